/*
 * Detects whether the Facebook app is installed by looking up its package; the
 * NameNotFoundException thrown when it is absent selects the plain URL.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    /**
     * The page in the Facebook app when it is installed ("fb://facewebmodal/f?href=" + url), else
     * the web page itself.
     */
    public static String getFacebookPageURL(Context context, String url) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return "fb://facewebmodal/f?href=" + url;
        } catch (PackageManager.NameNotFoundException e) {
            return url;
        }
    }
}
