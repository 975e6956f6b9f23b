/*
 * Builds an alert dialog on the given activity and returns it without showing it. The positive
 * button forwards to a View.OnClickListener. The negative button has no listener, so it only
 * closes the dialog.
 */
package com.weldatra.paysdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {
    /**
     * A question with an OK button (runs the listener) and a cancel button (closes).
     */
    public static AlertDialog mch_alert_msg(Context context, String title, String msg, Activity activity,
                                            String okText, String cancelText, final View.OnClickListener okListener) {
        // The builder uses activity, not context, and the caller must still call show() on the
        // returned dialog.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener always receives null as its view, so it must not read the
                        // clicked view.
                        okListener.onClick(null);
                    }
                })
                .setNegativeButton(cancelText, null)
                .create();
    }
}
