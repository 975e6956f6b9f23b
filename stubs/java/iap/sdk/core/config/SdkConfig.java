/*
 * Stand-in for a part of the Xiaomi billing client's UI core (iap.sdk.core; not served by any
 * registry here), as the first commit's copy of the client calls it.
 */
package iap.sdk.core.config;

import android.content.pm.ActivityInfo;

public class SdkConfig {
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public static String baseUrl = "";
}
