package com.zallato.sdk.abroad.utils;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        // Whitespace counts as content, so " " is not empty.
        return s == null || s.length() == 0;
    }

    /** s, or "" for null. */
    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
