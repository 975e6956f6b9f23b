/*
 * A DialogFragment with a fixed message and an OK button. aboutBuilder.show adds it to the given
 * manager under its tag.
 */
package com.weldatra.paysdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * What small accounts are.
 */
public class AboutAddAccountDialog extends DialogFragment {
    private static final String TAG = "AboutAddAccountDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button has no listener, so clicking it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage("小号是同一账号下的独立游戏角色，每个账号可创建10个小号，创建后不可删除或修改。")
                .setPositiveButton(android.R.string.ok, null).create();
    }

    public static class aboutBuilder {
        public AboutAddAccountDialog show(Activity activity, FragmentManager manager) {
            AboutAddAccountDialog dialog = new AboutAddAccountDialog();
            // commitAllowingStateLoss lets show work even after the activity has saved its state,
            // but then the dialog is not restored with that state. The commit runs later, so the
            // dialog is not yet showing when show returns.
            manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
            return dialog;
        }
    }
}
