/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.billingclient.ui.ClientPaymentWebActivity;

/** The pay order the service or page answered: the payment screen takes it on. */
public class o extends j {
    private final Activity activity;

    public o(k manager, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String answer) {
        activity.startActivity(new Intent(activity, ClientPaymentWebActivity.class)
                .putExtra("packageName", activity.getPackageName()).putExtra("payInfo", answer));
    }
}
