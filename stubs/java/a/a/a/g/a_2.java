/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.g;

import android.content.Context;
import android.content.ServiceConnection;

public class a_2 {
    /** True when there is nothing to unbind. */
    public static boolean a(Context context, ServiceConnection connection) {
        return context == null || connection == null;
    }

    public static void a(Context context, String key, String value) {
        context.getSharedPreferences("sdk_shareP_Name", 0).edit().putString(key, value).apply();
    }
}
