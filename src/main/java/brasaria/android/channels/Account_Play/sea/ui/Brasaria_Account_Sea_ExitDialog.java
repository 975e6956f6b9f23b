/*
 * Asks the user to confirm leaving the game. It shows a title and message; confirm dismisses the
 * dialog and calls Brasaria_Statics.exitGame, while cancel only dismisses it. The text comes from
 * the three-argument constructor; the two-argument one sets neither value.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class Brasaria_Account_Sea_ExitDialog extends Dialog {
	private Context mContext;


	private String mTitle;

	private String mMsg;

	public Brasaria_Account_Sea_ExitDialog(Context con, int theme) {
		super(con, Brasaria_GetResId.GetId(con, "brasaria_dialog_style_notitle", "style"));
		mContext = con;
		// Outside taps do not close it, so the user has to choose confirm or cancel.
		setCanceledOnTouchOutside(false);
	}

	public Brasaria_Account_Sea_ExitDialog(Context con, String title, String msg) {
		super(con, Brasaria_GetResId.GetId(con, "brasaria_dialog_style_notitle", "style"));
		mContext = con;
		setCanceledOnTouchOutside(false);
		mMsg = msg;
		mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_sea_layout_tip", "layout"));

		// Reapplies the user's saved locale to the shared activity when it differs from the
		// current one.
		Locale local = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, local)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		
		TextView Title = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_sea_tip_title", "id"));
		// A null or empty title keeps whatever text the layout supplies.
		if (!TextUtils.isEmpty(mTitle))
			Title.setText(mTitle);
		TextView context = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_sea_tip_msg", "id"));
		context.setText(mMsg);
		context.setGravity(Gravity.CENTER_HORIZONTAL);
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_sea_tip_confirm_btn", "id"));
		// dismiss runs before exitGame, so the dialog is closed before the exit starts.
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				Brasaria_Statics.exitGame();
			}
		});
		Button cancel1 = (Button) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_sea_tip_cancel_btn", "id"));
		cancel1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

	}
	
}
