/*
 * Shows a dialog telling the player that customer service needs a logged-in account; its confirm
 * button only closes it.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * Tells the player that customer service needs a logged-in account.
 */
public class Brasaria_OpService_Login_Dialog extends Dialog {
	private Activity mActivity;

	public Brasaria_OpService_Login_Dialog(Activity context, int themeResId) {
		super(context, themeResId);
		mActivity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout, view ids and text are looked up by name through Brasaria_GetResId, so these
		// names must exist in the app's resources.
		setContentView(Brasaria_GetResId.GetId(mActivity, "brasaria_service_login_dialog", "layout"));
		((TextView) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_msg", "id")))
				.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_service_login_tip"));
		((Button) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_confirm_btn", "id")))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm only closes the dialog; nothing else is triggered.
						dismiss();
					}
				});
	}
}
