/*
 * Stand-in for a part of the Xiaomi billing client's UI core (iap.sdk.core; not served by any
 * registry here), as the first commit's copy of the client calls it.
 */
package iap.sdk.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** A question with two buttons, as the builder sets it. */
public class PaymentDialog {
    private final Activity activity;
    public Builder builder;

    public PaymentDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity).setMessage(builder.message).setCancelable(builder.cancelable)
                .setNegativeButton(builder.negativeText, builder.negativeListener)
                .setPositiveButton(builder.positiveText, builder.positiveListener).show();
    }

    public static class Builder {
        public String message;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        private boolean cancelable = true;

        public Builder(Object unused) {
        }

        public static void setCancelable(Builder builder, boolean cancelable) {
            builder.cancelable = cancelable;
        }
    }
}
