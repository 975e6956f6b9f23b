/*
 * Stand-in for a part of the Xiaomi billing client's UI core (iap.sdk.core; not served by any
 * registry here), as the first commit's copy of the client calls it.
 */
package iap.sdk.core.util;

import android.app.Activity;
import android.view.Window;

public class WindowUtils {
    public static void setupWindow(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Whether the status bar was styled here (never: the caller styles it). */
    public static boolean applyStatusBar(Activity activity, boolean light) {
        return false;
    }
}
