/*
 * Logs under the fixed tag OMSDK. String.valueOf prints a null message as "null" instead of
 * failing.
 */
package com.weldatra.paysdk.log;

import android.util.Log;

public class OMLog {
    private static final String TAG = "OMSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
