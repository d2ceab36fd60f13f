// Stand-in for the Facebook SDK's AppEventsLogger: keeps the name of every app event logged.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    /** The name of every event logged, oldest first. */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    /**
     * Notes that the app was launched: logs the activated-app event.
     */
    public static void activateApp(Application application) {
        record(AppEventsConstants.EVENT_NAME_ACTIVATED_APP, "");
    }

    /**
     * Context ignored; unlike the SDK, nothing is sent to Facebook, events are only recorded.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, "");
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, String.valueOf(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        record(AppEventsConstants.EVENT_NAME_PURCHASED, purchaseAmount + " " + currency.getCurrencyCode());
    }

    private static void record(String eventName, String details) {
        loggedEvents.add(eventName);
        Log.d(TAG, eventName + " " + details);
    }
}
