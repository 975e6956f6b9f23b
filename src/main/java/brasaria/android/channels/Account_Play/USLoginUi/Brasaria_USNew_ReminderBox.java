/*
 * Shows a modal tip dialog with a message, a confirm button, an optional cancel button and a close
 * icon, and reports the user's choice through Brasaria_New_USReminderBox_OnTipClickListener. The
 * constructor only stores the texts, flags and listener; onCreate later inflates the layout and
 * applies them. The close icon, the cancel button and a released back key each dismiss the dialog
 * and then call onClickCancel, while confirm dismisses and calls onClickConfirm. Search and menu
 * keys are swallowed.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class Brasaria_USNew_ReminderBox extends Dialog {

	private Context mContext;
	/**
	 * Must be non-null: every close path calls it after dismiss without a check.
	 */
	private Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener;
	private ImageView mBackBtn;
	private boolean mHideCancel;
	private String mConfirmText;
	private String mCancelText;
	private String mTipText;
	public Brasaria_USNew_ReminderBox(Context context,boolean hidecancel,String confirm,
			String cancel,String tiptext,Brasaria_New_USReminderBox_OnTipClickListener ClickListener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
		this.mHideCancel = hidecancel;
		this.mConfirmText = confirm;
		this.mCancelText = cancel;
		this.mTipText = tiptext;
		this.mOnTipClickListener = ClickListener;
		this.setCanceledOnTouchOutside(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		// The locale check runs before setContentView, so any locale change it makes is in place
		// when the layout is inflated.
		Locale userLocale =  Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if ( Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale) ) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_reminderbox", "layout"));
		mBackBtn = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_tips_close_view", "id"));
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Brasaria_USNew_ReminderBox.this.dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		Button Confirmbtn = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminderbox_confirm", "id"));
		// A null confirm or cancel text keeps whatever label the layout defines.
		if(mConfirmText != null) {
			Confirmbtn.setText(mConfirmText);
		}
		Confirmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Brasaria_USNew_ReminderBox.this.dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		Button Cancelbtn = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminderbox_cancel", "id"));
		if(mCancelText != null) {
			Cancelbtn.setText(mCancelText);
		}
		Cancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Brasaria_USNew_ReminderBox.this.dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		// Hiding uses GONE, so the cancel button is removed from layout, not merely made
		// invisible; its listener is still attached.
		if(mHideCancel) {
			Cancelbtn.setVisibility(View.GONE);
		}
		TextView tip = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminder", "id"));
		tip.setText(mTipText);
	}
	public interface Brasaria_New_USReminderBox_OnTipClickListener {
		public void onClickConfirm();
		public void onClickCancel();
	}
	/**
	 * Back is consumed on DOWN and MULTIPLE so only the UP event acts, which dismisses and reports
	 * cancel once per press instead of letting Dialog's own back handling cancel silently.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				mOnTipClickListener.onClickCancel();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				|| (event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
