/*
 * Shows a progress tip as a fragment that the user cannot cancel. Builder.setMessage stores the
 * text in a Bundle, and show() attaches that bundle as the arguments and adds the fragment under
 * TAG. onCreateDialog later reads the text back to build the ProgressDialog. The caller keeps the
 * returned fragment so it can dismiss the tip.
 */
package com.weldatra.paysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A waiting tip with a message, shown until dismissed.
 */
public class MCTipDialog extends DialogFragment {
    private static final String TAG = "MCTipDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // This needs the arguments set by Builder.show; if a message was never set, the dialog
        // shows null.
        dialog.setMessage(getArguments().getString("message"));
        return dialog;
    }

    public static class Builder {
        private final Bundle mBundle = new Bundle();

        public Builder setMessage(String message) {
            mBundle.putString("message", message);
            return this;
        }

        public MCTipDialog show(Activity activity, FragmentManager manager) {
            MCTipDialog dialog = new MCTipDialog();
            dialog.setArguments(mBundle);
            dialog.setCancelable(false);
            // commitAllowingStateLoss lets the tip be added even after the activity has saved its
            // state, instead of throwing.
            manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
            return dialog;
        }
    }
}
