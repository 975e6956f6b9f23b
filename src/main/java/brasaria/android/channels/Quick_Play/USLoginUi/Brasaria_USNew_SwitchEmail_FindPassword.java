/*
 * Runs a two-step password reset by email inside a dialog: the user requests a verification code
 * for an email address, then submits that code so the server sends a new password. Each step has
 * its own network helper bound to its own callback, so the two responses are handled separately. A
 * send-code click starts a 60-second countdown that keeps the send button disabled. A confirm
 * click shows a loading indicator and, on success, reveals a tip and closes the dialog three
 * seconds later. Failures on either step turn the error code into a string resource shown as a
 * toast, and the back key and back icon both cancel the countdown before dismissing.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Implements OnClickListener so a single onClick serves the send, confirm and back views, telling
 * them apart by reference.
 */
public class Brasaria_USNew_SwitchEmail_FindPassword extends Dialog implements
		View.OnClickListener {
	private EditText mCode_edit;
	/**
	 * Holds the email address; its text is read again on every send and confirm click, so both
	 * steps use whatever it shows at that moment.
	 */
	private TextView mAccount_edit;
	private Button mConfirm_btn;
	private TextView mCode_Send;
	private ImageView mBackButon;
	/**
	 * Tip area that is made visible only after the confirm step succeeds.
	 */
	private RelativeLayout mFindedLayout;
	private LinearLayout mConfirmLayout;
	private String mCode;
	private String mAccount;
	/**
	 * Used only for the send-code step and reports to mUS_Login_Net_callback; the second helper
	 * below is used only for confirm and reports to mUS_Login_Net_callback1.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;
	private int mNetType = 0;
	private static final String Log_Tag = "Brasaria_USNew_Switch_FindPassword  ==>";

	/**
	 * Both constructors look up the brasaria_LoginDialog style by name from the shared activity;
	 * the second one takes a cancelable flag but builds the dialog the same way.
	 */
	public Brasaria_USNew_SwitchEmail_FindPassword(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));

	}

	public Brasaria_USNew_SwitchEmail_FindPassword(Context context,
			boolean cancelable) {
		super(context,
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// The content view must be set before initView, because every findViewById there searches
		// this layout.
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpassword", "layout"));
		// Taps outside the dialog do not close it, so it closes only through the back key, the
		// back icon or a successful confirm.
		setCanceledOnTouchOutside(false);
		Locale mLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		initListener();
	}

	/**
	 * Creates both network helpers and binds the views by resource name through Brasaria_GetResId,
	 * so renaming an id in the layout means changing the matching string here.
	 */
	private void initView() {
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);
		mAccount_edit = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpassword_email_text", "id"));
		mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpasswordedialog_code_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpasswordedialog_confirm_button", "id"));
		mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpasswordedialog_code_button", "id"));
		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpassworddialog_back", "id"));
		mFindedLayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpasswordedialog_tip_layout", "id"));
		mConfirmLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpasswordedialog_confirm_layout", "id"));
	}

	/**
	 * Only these three views get click handling, and onClick compares the clicked view against
	 * exactly these fields.
	 */
	private void initListener() {
		mCode_Send.setOnClickListener(this);
		mConfirm_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}


	/**
	 * Wraps type as {"type": type}, stores it with eventKey in a map and sends it under "118" and
	 * "sdk-act"; if the JSON put fails the error is only printed and the log still goes out with
	 * empty params.
	 */
	public void setLog(String eventKey, String type) {
		JSONObject params = new JSONObject();
		try {
			params.put("type", type);
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", eventKey);
		logValue.put("eventParams", params.toString());
		Logs.i("info ", ("logValue =" + logValue.toString()));
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}

	/**
	 * Back, search and menu are consumed on ACTION_DOWN and ACTION_MULTIPLE, so only the release
	 * of back takes effect; search and menu are swallowed entirely, and all other keys reach the
	 * default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// The countdown runs on its own after dismiss, so it is cancelled first to stop
				// onTick and onFinish from touching this dialog's views.
				if (timer != null)
					timer.cancel();
				dismiss();
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
				return true;
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				return true;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				return true;
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
				return true;
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {

		// The code is checked before the email, and loading is shown before the email checks,
		// which is why each failing email check closes it again.
		if (v == mConfirm_btn) {
			mCode = mCode_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mCode)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_binging_verify_null"),
						Toast.LENGTH_SHORT);
			} else {
				showLoading();
				mAccount = mAccount_edit.getText().toString();
				
				if (Brasaria_Statics.IsNull(mAccount)) {
					CloseLoading();
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_username_null_email"),
							Toast.LENGTH_SHORT);
					return;
				} else if (mAccount.matches("[^@]*")) {
					CloseLoading();
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_username_emailerror"),
							Toast.LENGTH_SHORT);
					return;
				}
				mNetType = 2;
				// Step two sends the typed code with the "reset-2-send-new-password" action; the
				// log event is sent right after the request, not when the response arrives.
				mBrasaria_US_LoginAuthority_Net1.EmailFindPassword(mAccount,
						mCode, "reset-2-send-new-password");
				setLog("FindPasswordStart", Brasaria_BasePlay_Static.BindEmail);
			}

		}
		 else if (v == mCode_Send) {
				// Same email checks as confirm, but no loading indicator is shown for this step.
				mAccount = mAccount_edit.getText().toString();
				if (Brasaria_Statics.IsNull(mAccount)) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_username_null_email"),
							Toast.LENGTH_SHORT);
					return;
				} else if (mAccount.matches("[^@]*")) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_username_emailerror"),
							Toast.LENGTH_SHORT);
					return;
				}
			// The button is greyed and disabled before the request goes out, and only the timer's
			// onFinish restores it, so it stays locked for the full 60 seconds whatever the
			// response is.
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(
					Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_bt_send_pressed"));
			mCode_Send.setEnabled(false);
			if (timer != null)
				timer.start();
			mNetType = 1;
			// Step one sends an empty code, since the code does not exist yet.
			mBrasaria_US_LoginAuthority_Net.EmailFindPassword(mAccount, "",
					"reset-1-send-verify-code");
		} else if (v == mBackButon) {
			if (timer != null)
				timer.cancel();
			dismiss();
		}
	}

	/**
	 * Counts down 60000 ms in 1000 ms ticks and shows whole seconds, e.g. 59999 / 1000 gives
	 * "59s"; the same instance is reused, and start() restarts it from 60 seconds.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			mCode_Send.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			mCode_Send.setEnabled(true);
			mCode_Send.setText(Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_dialog_send_code"));
			mCode_Send.setBackground(Brasaria_GetResId
					.GetDrawable(Brasaria_Entry_Model.mActivity,
							"brasaria_usnew_bt_send_normal"));
		}
	};

	private void showLoading() {
		Brasaria_Loading
				.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId
								.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * Callback for the first step, sending the verification code. Success only shows the
	 * "brasaria_ucenter_1000" message, and the dialog stays open so the code can be typed in.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(final int flag, String token,
				final JSONObject userinfo) {
			// Success here only closes loading and shows a message; the dialog stays open for the
			// user to type the code.
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			try {
				CloseLoading();
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_ucenter_1000"),
								Toast.LENGTH_SHORT);
			} catch (Exception e) {
				e.printStackTrace();

				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_ucenter_1000"),
								Toast.LENGTH_SHORT);

			}
		}

		@Override
		public void LoginFail(final int flag, final int errorcode,
				final String msg) {
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			CloseLoading();
			// Any exception from the id or string lookup falls through to GetToast_Ucenter, so
			// some toast is still shown for the error code.
			try {
				int ErrorCodeID = 0;
				// Codes above 9000 map to "brasaria_us_ui_string_errorcode_<code>" strings, and all
				// others map to "brasaria_ucenter_<code>". An id of 0 or less means no string
				// exists, so the unknown-error text is shown instead.
				if (errorcode > 9000) {
					ErrorCodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_errorcode_" + errorcode,
							"string");
				} else {
					ErrorCodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"
									+ errorcode, "string");
				}
				Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
				String unknown = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_tip_unknownerror");
				String ErrorCodeString = ErrorCodeID > 0 ? Brasaria_Entry_Model.mActivity
						.getResources().getString(ErrorCodeID) : unknown;
				Brasaria_Toast.makeText_ex(ErrorCodeString, Toast.LENGTH_SHORT);

			} catch (Exception e) {
				String toastText = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, errorcode);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toastText,
						Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}

	};



	/**
	 * Callback for the confirm step: success shows the tip, adjusts the confirm area's margins and
	 * closes the dialog after a delay, while failure uses the same error mapping as the first
	 * callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(final int flag, String token,
				final JSONObject userinfo) {
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			try {
				mFindedLayout.setVisibility(View.VISIBLE);
				 // The cast requires the confirm area's parent to be a LinearLayout; margins 20,
				 // 10, 20 and 17.5 dp are converted to pixels for the current screen density.
				 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mConfirmLayout.getLayoutParams();
				 params. setMargins(Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20),Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 10),Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20),Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 17.5f));
				  mConfirmLayout.setLayoutParams(params);
				// keep the tip visible for a moment before closing the dialog
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Loading stays on screen during the three-second delay and is closed just
						// before the dialog goes away.
						CloseLoading();
			    		dismiss();
					}
				}, 3000);
			} catch (Exception e) {
				// Any failure while showing the tip falls back to the brasaria_ucenter_1000
				// message.
				e.printStackTrace();

				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
		    					"brasaria_ucenter_1000"), Toast.LENGTH_SHORT);

			}
		}

		@Override
		public void LoginFail(final int flag, final int errorcode,
				final String msg) {
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			CloseLoading();
			try {
				int ErrorCodeID = 0;
				// Same mapping as the first callback: errorcode 9001 looks up
				// "brasaria_us_ui_string_errorcode_9001", while 1002 looks up
				// "brasaria_ucenter_1002".
				if (errorcode > 9000) {
					ErrorCodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_errorcode_" + errorcode,
							"string");
				} else {
					ErrorCodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"
									+ errorcode, "string");
				}
				Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
				String unknown = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_tip_unknownerror");
				String ErrorCodeString = ErrorCodeID > 0 ? Brasaria_Entry_Model.mActivity
						.getResources().getString(ErrorCodeID) : unknown;
				Brasaria_Toast.makeText_ex(ErrorCodeString, Toast.LENGTH_SHORT);

			} catch (Exception e) {
				String toastText = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, errorcode);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toastText,
						Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}

	};
}
