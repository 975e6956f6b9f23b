/*
 * Stand-in for the Xiaomi billing client's connection manager (its obfuscated names kept, as the
 * first commit's copy of the client calls them; the library is not served by any registry here).
 * The Xiaomi payment service is a part of the device that this one does not have: connecting
 * answers "billing unavailable" (3), so the client is never ready and every call answers not-ready;
 * nothing is bought, unless a test's own call of setBuyable() has put a product in the store: then
 * the connection reaches the stand-in service q. The purchase listener is handed to the payment
 * screens as the library does.
 */
package a.a.a.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.ui.ClientPaymentWebActivity;
import com.xiaomi.billingclient.ui.ProxyBillingActivity;

public class k {
    private static final k INSTANCE = new k();
    public String a_5 = "BillingClient";
    public Context b_3;
    /** The payment service, once connected (never here). */
    public n c;
    /** 0: not connected, 1: connecting, 2: connected. */
    public int d;
    public BillingClientStateListener g;
    /** Whether the web payment page stands in for the service. */
    public boolean i;
    public ServiceConnection k = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            d = 0;
            c = null;
        }
    };

    private static String sBuyable;

    /** A product the stand-in service sells, as JSON {"sku","price","price_currency_code"}; null: none. */
    public static void setBuyable(String skuDetailsJson) {
        sBuyable = skuDetailsJson;
    }

    public static k a() {
        return INSTANCE;
    }

    public boolean b() {
        return d == 2 && (c != null || i);
    }

    public BillingResult g() {
        return a(-1, "Service not ready");
    }

    public BillingResult a(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public void e() {
        if (sBuyable != null) {
            c = new q(sBuyable);
            d = 2;
            g.onBillingSetupFinished(a(0, "Service connected"));
            return;
        }
        d = 0;
        if (g != null) {
            g.onBillingSetupFinished(a(3, "Xiaomi payment service is not available on this device"));
        }
    }

    public void a(PurchasesUpdatedListener listener) {
        ProxyBillingActivity.purchaseListener = listener;
        ClientPaymentWebActivity.purchaseListener = listener;
    }
}
