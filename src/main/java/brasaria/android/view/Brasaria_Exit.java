/*
 * Exit confirmation dialog that shows the host app's launcher icon. Confirming reports an
 * "ExitConfirm" event to the channel manager, closes the dialog and calls
 * Brasaria_Statics.exitGame. Cancelling only closes the dialog.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Exit extends Dialog {
	private Context mContext;

	/**
	 * The style argument is never used; the dialog always takes the brasaria_dialog_style_notitle
	 * style, resolved by name.
	 */
	public Brasaria_Exit(Context context, int style) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		// 点击窗体以外区域无法取消窗体
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_exit",
				"layout"));

		ImageView title = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_exit_title_img", "id"));
		// Uses the host application's icon resource id, so the layout needs no icon asset of its
		// own.
		title.setBackgroundResource(mContext.getApplicationInfo().icon);
		Button cfm = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_exit_confirm_btn", "id"));
		cfm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Brasaria_Channels_Manage chaanel = Brasaria_Channels_Manage.getInstance();
				// The event is reported first; then the dialog is dismissed, before exitGame runs.
				chaanel.Channel_Spreads("ExitConfirm");
				
				dismiss();
				Brasaria_Statics.exitGame();
			}
		});

		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_exit_cancel_btn", "id"));
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
