package com.zallato.sdk.abroad.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class TimerUtils {

    /** Today's local date as yyyy-MM-dd. */
    public static String getToday() {
        // Locale.US keeps ASCII digits whatever the device language, so stored dates compare
        // alike. A new format per call avoids sharing a SimpleDateFormat between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
