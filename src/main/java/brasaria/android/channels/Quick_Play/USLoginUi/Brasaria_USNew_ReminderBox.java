/*
 * A modal reminder dialog that shows one tip message with a confirm button, a cancel button that
 * can be hidden, and a close image. The constructor only stores the texts and the listener; the
 * views are looked up and wired in onCreate, after the entry activity's locale has been refreshed.
 * Every way out dismisses the dialog first and then reports either confirm or cancel to the
 * listener. Releasing the back key counts as cancel, while the search and menu keys are swallowed.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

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

/**
 * 提醒框
 *
 */
public class Brasaria_USNew_ReminderBox extends Dialog {

	private Context mContext;
	private String mConfirmText;
	private String mCancelText;
	private boolean mHideCancel;
	private String mTipText;
	/**
	 * Called on every close path with no null check, so callers must pass a non-null listener.
	 */
	private Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener;
	private ImageView mBackBtn;

	/**
	 * 提醒框
	 * ReminderBox
	 * @param context
	 * @param hidecancel    隐藏取消按钮
	 * @param confirm       确认按钮文字
	 * @param cancel        取消按钮文字
	 * @param tiptext       提示文字
	 * @param ClickListener 回调监听
	 */
	public Brasaria_USNew_ReminderBox(Context context, boolean hidecancel,String confirm,String cancel,String tiptext,
            Brasaria_New_USReminderBox_OnTipClickListener ClickListener) {
		// The no-title style is resolved by name at runtime through Brasaria_GetResId rather than
		// from a compile-time resource constant.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mHideCancel = hidecancel;
		mConfirmText = confirm;
		mCancelText=cancel;
		mTipText=tiptext;
		mOnTipClickListener = ClickListener;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set again when the box is built, so the rule holds once the window exists.
		setCanceledOnTouchOutside(false);
		// The locale check runs before setContentView, so the layout is inflated only after any
		// locale update has been applied.
		Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_reminderbox", "layout"));
		mBackBtn=(ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_tips_close_view", "id"));
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The close image behaves exactly like the cancel button: the dialog is dismissed
				// first and the listener is told afterwards.
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		
		// confirm
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminderbox_confirm", "id"));
		// A null label keeps the text the layout already defines for the button; the cancel label
		// follows the same rule below.
		if (mConfirmText != null) {
			confirm.setText(mConfirmText);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		// cancel
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminderbox_cancel", "id"));
		if (mCancelText != null) {
			cancel.setText(mCancelText);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		// GONE removes the cancel button from the layout entirely; its listener stays attached but
		// cannot be reached.
		if (mHideCancel) {
			cancel.setVisibility(View.GONE);
		}
		// tip
		TextView text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminder", "id"));
		text.setText(mTipText);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is acted on only when the key is released, so a single press fires onClickCancel
		// once. Down and multiple events for back, search and menu are consumed here, so the
		// Dialog's default back handling never runs. All other keys fall through to super.
		switch (event.getAction()) {
			case KeyEvent.ACTION_UP:
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					dismiss();
					mOnTipClickListener.onClickCancel();
					return true;		
				}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
					return true;
				}
				break;
				
			case KeyEvent.ACTION_DOWN:
			case KeyEvent.ACTION_MULTIPLE:
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					return true;
				}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
					return true;
				}
				break;
		}			
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * For each close through this dialog's own controls or the back key, exactly one of these two
	 * methods is called, always after dismiss().
	 */
	public interface Brasaria_New_USReminderBox_OnTipClickListener {
		public void onClickConfirm();
		public void onClickCancel();
	}

}
