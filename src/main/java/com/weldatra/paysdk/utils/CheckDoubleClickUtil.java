package com.weldatra.paysdk.utils;

import android.os.SystemClock;

/**
 * One static timestamp serves every caller, so a tap on any button counts against the last tap
 * anywhere. For example, taps at 5000 and 5800 ms of uptime give a fast result for the second, and
 * a later tap at 6900 ms does not.
 */
public class CheckDoubleClickUtil {
    private static long lastClickTime;

    /** True for a tap within a second of the one before. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }
}
