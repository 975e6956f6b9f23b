/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import android.content.Context;
import android.util.Log;

/**
 * Runs a call in the web payment page. There is no payment page here (the web path is never
 * chosen, see k), so the call is only logged.
 */
public class a_2 {
    public static String a_5 = "BillingClientH5";

    public static void a(Context context, String script, j callback) {
        Log.d(a_5, "no payment page for " + script);
    }
}
