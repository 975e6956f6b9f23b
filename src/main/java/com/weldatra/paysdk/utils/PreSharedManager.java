/*
 * Writes a string into the private mch_sdk preferences file. apply() saves asynchronously, so the
 * call returns before the write reaches disk.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

public class PreSharedManager {
    private static final String NAME = "mch_sdk";

    public static void setString(String key, String value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
