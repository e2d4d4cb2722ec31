/*
 * Resolves resource ids by name at run time through Resources.getIdentifier, within the context's
 * own package. Each public method fixes the resource type.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class GetResUtils {

    private static int getResId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource matches, so callers get 0, not an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static String getString(Context context, String name) {
        // A string name that does not exist gives id 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }
}
