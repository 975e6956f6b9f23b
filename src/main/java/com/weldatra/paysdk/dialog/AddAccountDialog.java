package com.weldatra.paysdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.weldatra.paysdk.callback.AddAccountCallback;

/**
 * Asks for the new small account's name; its button hands the text to the callback, which closes
 * the dialog when the name is good.
 */
public class AddAccountDialog extends DialogFragment {
    private static final String TAG = "AddAccountDialog";
    private AddAccountCallback sureClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // one the system recreates (after a rotation, say) has lost its callback, and its builder
        // is gone with the old screen: it closes, and the player opens it again
        if (sureClick == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText account = new EditText(getActivity());
        account.setHint("小号帐号");
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("添加小号").setView(account)
                .setPositiveButton(android.R.string.ok, null).create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureClick != null) {
                    sureClick.addAccount(account.getText().toString().trim());
                }
            }
        }));
        return dialog;
    }

    public static class addAccountBuilder {
        private AddAccountCallback sureClick;
        private AddAccountDialog dialog;

        public addAccountBuilder setSureClick(AddAccountCallback sureClick) {
            this.sureClick = sureClick;
            return this;
        }

        public AddAccountDialog show(Activity activity, FragmentManager manager) {
            dialog = new AddAccountDialog();
            dialog.sureClick = sureClick;
            manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
            return dialog;
        }

        public void closeDialog(FragmentManager manager) {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}
