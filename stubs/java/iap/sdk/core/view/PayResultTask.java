/*
 * Stand-in for a part of the Xiaomi billing client's UI core (iap.sdk.core; not served by any
 * registry here), as the first commit's copy of the client calls it.
 */
package iap.sdk.core.view;

import android.app.Activity;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.ui.ClientPaymentWebActivity;

import java.util.Collections;

/** Ends the payment page with its result ("3": the user cancelled). */
public class PayResultTask implements Runnable {
    private final Activity activity;
    private final String type;

    public PayResultTask(Activity activity, String type, String purchase) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        if ("3".equals(type) && ClientPaymentWebActivity.purchaseListener != null) {
            ClientPaymentWebActivity.purchaseListener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1)
                    .setDebugMessage("User pressed back or canceled a dialog").build(), Collections.emptyList());
        }
        if (activity instanceof ClientPaymentWebActivity) {
            ClientPaymentWebActivity.setNormalExit((ClientPaymentWebActivity) activity, true);
        }
        activity.finish();
    }
}
