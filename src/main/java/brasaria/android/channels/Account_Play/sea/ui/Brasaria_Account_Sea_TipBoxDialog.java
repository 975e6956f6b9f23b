/*
 * Shows a modal tip dialog with a message and confirm and cancel buttons, with its style, layout
 * and views all looked up by name at runtime. The constructor stores the texts and the listener,
 * and onCreate applies them to the layout. Each button dismisses the dialog and then notifies the
 * listener. Back, Menu and Search keys are swallowed and outside touches do not cancel the dialog,
 * so the two buttons are its only way out.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_TipBoxDialog extends Dialog {
	
	private OnTipClickListener mOnTipClickListener;
	private Context mContext;
	private String mConfirmText;
	private String mCancelText;
	private String mTipText;
	
	public interface OnTipClickListener {
		/** 点击确认按钮 **/
		public void onClickConfirm();
		/** 点击取消按钮 **/
		public void onClickCancel();
	}
	
	public Brasaria_Account_Sea_TipBoxDialog(Context context, boolean HideCancel,
			String ConfirmText, String CancelText, String TipText, OnTipClickListener ClickListener) {
		// The theme is resolved by name through GetId, so that style must exist in the host's
		// resources.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		
		mContext = context;
		mConfirmText = ConfirmText;
		mCancelText = CancelText;
		mTipText = TipText;
		mOnTipClickListener = ClickListener;
		
		// 触摸窗口区域外不关闭
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_layout_tipdialog", "layout"));
		
		// The locale is checked against the shared entry activity, not the dialog's own context,
		// and is refreshed only when needUpdateLocale reports a mismatch.
		Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		
		Button btn = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tipdialog_confirm_btn", "id"));
		// A null or empty text keeps whatever label the layout defines.
		if (!TextUtils.isEmpty(mConfirmText)) {
			btn.setText(mConfirmText);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when the listener runs.
				Brasaria_Account_Sea_TipBoxDialog.this.dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		btn = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tipdialog_cancel_btn", "id"));
		if (!TextUtils.isEmpty(mCancelText)) {
			btn.setText(mCancelText);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Brasaria_Account_Sea_TipBoxDialog.this.dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		
		TextView textView = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tip_msg", "id"));
		// The message is set even when it is null or empty, unlike the button labels.
		textView.setText(mTipText);
	}
	/** 拦截返回键等消息 **/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		// Returning true for down and up events alike keeps these keys from reaching the default
		// handling, which would otherwise cancel the dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
