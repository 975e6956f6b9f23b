/*
 * Displays a message with confirm and cancel buttons plus a close image, and reports the choice
 * through OnTipClickListener. Each control first dismisses the dialog and then calls the listener,
 * so the listener runs after the tip is gone. The close image and the back key count as cancel.
 * The texts and the hide-cancel flag are fixed at construction and applied in onCreate.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JPAccount_TipDialog extends Dialog {

	private static final String Log_Tag = "Brasaria_JP_JPAccount_LoginUi  ==>";
	private Context mContext;
	private String mTipText;
	private String mConfirmText;
	private String mCancelText;
	private OnTipClickListener mOnTipClickListener;
	private boolean mHideCancel;

	public Brasaria_JPAccount_TipDialog(Context context, boolean hidecancel,
			String confirm, String cancel, String tiptext,
			OnTipClickListener listenter) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mHideCancel = hidecancel;
		mConfirmText = confirm;
		mCancelText = cancel;
		mTipText = tiptext;
		// Every handler calls the listener without a null check, so a non-null listener is
		// required.
		mOnTipClickListener = listenter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_jpaccount_tip_dialog", "layout"));
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_jpaccount_tips_msg", "id")))
				.setText(mTipText);
		((Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_jpaccount_tips_msg_confirm", "id")))
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						mOnTipClickListener.onClickConfirm();
					}
				});
		Button mCancela = (Button) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_jpaccount_tips_msg_cancel",
				"id"));
		mCancela
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						mOnTipClickListener.onClickCancel();
					}
				});
		// Hiding removes only the cancel button; the close image and the back key still call
		// onClickCancel.
		if (mHideCancel) {
			mCancela.setVisibility(View.GONE);
		}

		ImageView mCancel = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_jpaccount_tips_close_view",
				"id"));
		mCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == "
				+ event.getKeyCode());
		// Reacts only to the first ACTION_DOWN (repeat count 0), so holding back fires cancel
		// once. Later back events, including the release, fall through to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			dismiss();
			mOnTipClickListener.onClickCancel();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Both callbacks are invoked only after the dialog has dismissed itself.
	 */
	public interface OnTipClickListener {
		void onClickConfirm();

		void onClickCancel();
	}

}
