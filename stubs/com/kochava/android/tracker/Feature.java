// Stand-in for the Kochava tracker's Feature: keeps the events it is given and answers attribution requests.
package com.kochava.android.tracker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Feature {

    private static final String TAG = "KochavaTracker";
    private static final String REQUEST_ATTRIBUTION = "request_attribution";
    /** Nothing attributes the install here, so it is reported as organic. */
    private static final String ORGANIC_ATTRIBUTION = "{\"attribution\":\"false\"}";

    /** Each event given, oldest first: its name, or for a standard event its type. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static boolean debug;
    private static boolean errorDebug;
    private static Handler attributionHandler;
    private static String attributionData;

    /** Keys of the start dictionary. */
    public static class INPUTITEMS {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";
    }

    private final String appId;

    /**
     * Starts the tracker; when the start dictionary has request_attribution true, the attribution is
     * handed to the attribution handler under "attribution_data".
     */
    public Feature(Context context, HashMap<String, Object> startDict) {
        appId = (String) startDict.get(INPUTITEMS.KOCHAVA_APP_ID);
        if (appId == null && errorDebug) {
            Log.e(TAG, "No " + INPUTITEMS.KOCHAVA_APP_ID + " in the start dictionary");
        }
        if (Boolean.TRUE.equals(startDict.get(REQUEST_ATTRIBUTION))) {
            Handler handler;
            synchronized (Feature.class) {
                attributionData = ORGANIC_ATTRIBUTION;
                handler = attributionHandler;
            }
            if (handler != null) {
                Message message = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("attribution_data", ORGANIC_ATTRIBUTION);
                message.setData(data);
                handler.sendMessage(message);
            }
        }
    }

    public static synchronized void setErrorDebug(boolean enabled) {
        errorDebug = enabled;
    }

    public static synchronized void enableDebug(boolean enabled) {
        debug = enabled;
    }

    public static synchronized void setAttributionHandler(Handler handler) {
        attributionHandler = handler;
    }

    /** The attribution received, null before any was requested. */
    public static synchronized String getAttributionData() {
        return attributionData;
    }

    public void event(String name, String data) {
        record(name, name + " " + data);
    }

    public void eventStandard(EventParameters parameters) {
        record(parameters.getType().name(), parameters.toString());
    }

    private void record(String event, String details) {
        // Events are only kept and maybe logged here; the Kochava tracker sends them to its
        // servers.
        events.add(event);
        if (debug) {
            Log.d(TAG, appId + ": " + details);
        }
    }
}
