package com.zallato.sdk.abroad.utils;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log under the tag "ZallaToSDK".
 */
public class ZallaToLogger {

    private static final String TAG = "ZallaToSDK";
    private static final ZallaToLogger INSTANCE = new ZallaToLogger();

    public static ZallaToLogger getInstance() {
        return INSTANCE;
    }

    /**
     * String.valueOf writes a null msg as the text "null".
     */
    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Trace line; code and level (the callers use 1 to 4 for the area) are written before msg.
     */
    public void setTesting(int code, int level, String msg) {
        // For example, code 7, level 2 and msg "x" are written as "[7-2] x".
        Log.d(TAG, "[" + code + "-" + level + "] " + msg);
    }
}
