package com.zallato.sdk.abroad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string values the SDK keeps on the device (udid, server configuration).
 */
public class AppCacheUtils {

    private final SharedPreferences mPrefs;

    private AppCacheUtils(Context context) {
        // A file separate from Utils' "zallato_sdk", so keys here never clash with the keys kept
        // there.
        mPrefs = context.getSharedPreferences("zallato_cache", Context.MODE_PRIVATE);
    }

    public static AppCacheUtils get(Context context) {
        // A new wrapper per call is cheap, because Android caches the SharedPreferences for each
        // file name.
        return new AppCacheUtils(context);
    }

    /** The stored value, or null when unset. */
    public String getString(String key) {
        return mPrefs.getString(key, null);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        mPrefs.edit().putString(key, value).apply();
    }
}
