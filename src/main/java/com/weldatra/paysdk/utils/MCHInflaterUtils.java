/*
 * Looks up resource ids by type and name in the host app's package at run time, so no compile-time
 * R is needed. getIdentifier returns 0 when nothing matches.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by type and name.
 */
public class MCHInflaterUtils {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getControl(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getLayout(Context context, String name) {
        return getIdByName(context, "layout", name);
    }
}
