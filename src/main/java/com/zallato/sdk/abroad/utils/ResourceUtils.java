/*
 * Each lookup asks the given context's Resources for a named id of one resource type, inside that
 * context's own package. The SDK uses this to find its layouts, views, strings, drawables and
 * animations by name rather than through compiled R fields.
 */
package com.zallato.sdk.abroad.utils;

import android.content.Context;

/**
 * Looks up the app's resource ids by name (0 when there is none).
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
