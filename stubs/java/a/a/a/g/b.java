/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.g;

import android.util.Log;

/** Counts the client's calls by number (logged). */
public class b {
    public static void c(int call) {
        Log.d("BillingClient", "call " + call);
    }
}
