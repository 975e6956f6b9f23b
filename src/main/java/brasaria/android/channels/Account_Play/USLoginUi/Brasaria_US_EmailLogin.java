/*
 * A dialog that binds an email address to the currently logged-in user. The user types an email,
 * taps send to request a verification code, then enters the code and a password and submits. Two
 * network helper instances each have their own callback. The one behind the send-code request only
 * shows toasts. The one behind the bind request does the follow-up work on success: it stores the
 * email in a shared static, logs an event, notifies the registered listeners, passes the token to
 * a quick-login call and closes the dialog. Both the back key and the back image cancel the
 * countdown, dismiss the dialog and open the bind-account dialog.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_EmailLogin extends Dialog implements
		android.view.View.OnClickListener {
	private final static String Log_Tag = "Brasaria_EmailLogin  ==>";
	private EditText mAccount_edit, mPwd_edit, mCode_edit;
	private Button mRegist_btn;
	private ImageView mBackButon;
	private ImageView mLook_Pwd;
	private Boolean isAgreement = true;
	/**
	 * False means the password is masked. The eye icon toggles it, and the same flag picks both
	 * the transformation method and the eye drawable.
	 */
	private Boolean isLookPwd = false;
	private TextView mCode_Send;

	private String mAccount;
	private String mPwd;
	private String mCode;
	/**
	 * This instance is wired to mUS_Login_Net_callback and is only used for SendEmail; the next
	 * one is wired to mUS_Login_Net_callback1 and is only used for BingEmail.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;

	/**
	 * A 60-second countdown that ticks once per second. The send button is disabled when it starts
	 * and is re-enabled only in onFinish.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the milliseconds, so a tick with 59,990 ms remaining
			// shows "59s".
			mCode_Send.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {

			// This undoes the disabled state and pressed background set in onClick, so a new code
			// can be requested.
			mCode_Send.setEnabled(true);
			mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_normal"));
		}
	};

	/**
	 * Handles the result of the send-code request. Both branches first close the loading indicator
	 * and then only toast; nothing here changes the dialog state or the countdown.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String username, JSONObject json) {
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  json:" + json.toString());

			// On success this only confirms that the code was sent; no state is stored.
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_ucenter_1000"), 0);
		}

		@Override
		public void LoginFail(int flag, int dialog_type, String msg) {
			CloseLoading();
			Logs.i("info ", " flag = " + flag + "  msg = " + msg.toString()
					+ "  code = " + dialog_type);
			int ErrorCodeID;
			String String_Binging_Username = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");

			// Codes above 9000 map to "brasaria_us_ui_string_errorcode_<code>", the rest to
			// "brasaria_ucenter_<code>". If no string resource exists the id is not positive and
			// the generic bind-fail text is kept.
			if (dialog_type > 9000) {
				ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_string_errorcode_" + dialog_type,
						"string");
			} else {
				ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_ucenter_" + dialog_type, "string");
			}
            
            Logs.i("info" ,"ErrorCodeID :" + ErrorCodeID);
            if(ErrorCodeID > 0) {
            	String_Binging_Username = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			}

			Brasaria_Toast.makeText_ex(String_Binging_Username, 0);

		}

	};

	/**
	 * Handles the result of the bind request started from the submit button.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String username, JSONObject json) {
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  json:" + json.toString());
			Logs.i("info", "Account:" + mAccount);
			// The analytics event is sent before the email is stored or any listener is notified.
			setBindSuccessLog("email");
			// mAccount holds the email that was read from the field when submit was tapped. It is
			// copied into the shared static BindEmail so other code can read the bound address.
			if (null != mAccount) {
				Brasaria_BasePlay_Static.BindEmail = mAccount;
			}

			Brasaria_Toast
					.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId
									.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_usnew_ui_usercenter_bind_success_tips_msg"),
							0);

			Logs.i("info", "Account:" + Brasaria_BasePlay_Static.BindEmail);
			// If BindEmail is empty, success is still reported, but with an empty platform JSON
			// instead of {"name": <email>}.
			if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {

				try {

					JSONObject jb_platformJson = new JSONObject();

					jb_platformJson.put("name",
							Brasaria_BasePlay_Static.BindEmail);
					Logs.i("info", "Account:" + jb_platformJson.toString());
					bindAccountCallBack("1", "email", jb_platformJson.toString());
				} catch (Exception e) {
					e.printStackTrace();
					bindAccountCallBack("1", "email", "");
				}

			} else {

				bindAccountCallBack("1", "email", "");
			}

			// When user info exists, its token is passed to implicitQuickLogin after the bind.
			if (Brasaria_Entry_Model.getInstance().userInfo != null) {
				Brasaria_BasePlay_Util
						.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo
								.getUserToken());
			}
			// Only the success path dismisses the dialog; on failure it stays open so the user can
			// retry.
			dismiss();
		}

		@Override
		public void LoginFail(int flag, int dialog_type, String msg) {
			CloseLoading();
			Logs.i("info ", " flag = " + flag + "  msg = " + msg.toString()
					+ "  code = " + dialog_type);
			String String_Binging_Username = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");
			
			// Codes 1 to 8999 use the ucenter toast table. Codes 0, negative codes and codes of
			// 9000 or more use the US table, and the generic bind-fail text is kept if that lookup
			// returns null.
			if (dialog_type < 9000 && dialog_type > 0) {
				String_Binging_Username = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, dialog_type);
			} else {
				String errorToast = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity, dialog_type);
				if (null != errorToast) {
					String_Binging_Username = errorToast;
				}
			}
			// alread binded email
			if (dialog_type == 1194) {
				// This replaces whatever text was chosen above with the US-table text for code
				// 9088.
				String errToast = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9088);
				String_Binging_Username = errToast;
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, String_Binging_Username, 0);
			// Failure is reported to the listeners with code "0" and no platform JSON.
			bindAccountCallBack("0", "email", "");
		}
	};

	/**
	 * The theme is looked up by the name "brasaria_LoginDialog" through mActivity's resources
	 * rather than through the passed context.
	 */
	public Brasaria_US_EmailLogin(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog",
				"style"));

	}

	public Brasaria_US_EmailLogin(Context context, boolean cancelable) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog",
				"style"));

	}

	/**
	 * Inflates the layout and blocks dismissal by an outside touch. It refreshes the activity
	 * locale if the user locale differs, and then finds the views and attaches the listeners.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		this.setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_us_emaildialog", "layout"));
		this.setCanceledOnTouchOutside(false);// 不可取消
		Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		// This must run after initView, because it attaches listeners to the views found there.
		initListener();

	}

	private void initView() {

		// Both helpers are created here, so onClick and the callbacks rely on onCreate having run
		// first.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);

		mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);

		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_user_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);

		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);

		mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_code_editText", "id"));
		
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_regist_button", "id"));

		mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_code_button", "id"));

		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_us_back", "id"));

		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_input_see", "id"));
		// The initial eye icon and password masking are derived from isLookPwd. It starts false,
		// so the icon is closed and the password is masked.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
				(isLookPwd) ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_bt_eye_open", "drawable")
						: Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_eye_close",
								"drawable")));

		if (isLookPwd) {
			mPwd_edit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			mPwd_edit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

	}

	private void initListener() {
		mCode_Send.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	/**
	 * The back key is handled on key-up: it cancels the countdown, dismisses, and opens the
	 * bind-account dialog. Any exception while opening that dialog is swallowed. Down and multiple
	 * events for back are consumed, so Dialog's default back handling never cancels the dialog.
	 * Menu and search are swallowed in both phases.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (timer != null) {
					// Cancelling stops onTick from writing to the send button after the dialog is
					// gone.
					timer.cancel();
				}
				dismiss();
				try {
					new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
				} catch (Exception e) {
				}

				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 拦截返回
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The fields are read fresh on each tap and checked in a fixed order. The first failing
		// check shows its toast and nothing is sent. The request is only made when every check
		// passes.
		if (v == mRegist_btn) {
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mCode = mCode_edit.getText().toString();

			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_regist_tip_username_null_email"),
								0);
			} else if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),
						0);
			} else if (Brasaria_Statics.IsNull(mCode)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"),
						0);
			} else if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),
						0);
			} else if (mPwd.length() < 6 || mPwd.length() > 14) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),
						0);
			} else if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),
						0);
			} else if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),
						0);
			} else if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),
						0);
			} else if (!Brasaria_Statics.isPassWord(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId
								.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_formaterror"),
						0);
			} else if (mPwd.length() != mPwd.getBytes().length) { // 检验密码是否存在中文
				Brasaria_Toast
						.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_account_notchinese_error"),
								0);

			} else {
				// The loading indicator shown here is closed by both branches of
				// mUS_Login_Net_callback1.
				showLoading();
				// This requires userInfo to be set on the shared model; its token identifies the
				// account the email is bound to.
				String UserToken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
				mBrasaria_US_LoginAuthority_Net1.BingEmail(UserToken, mCode,
						mAccount, mPwd);
			}
		} else if (v == mLook_Pwd) {
			// The flag, the masking and the icon are updated together, so they stay in step with
			// each tap.
			isLookPwd = !isLookPwd;
			if (isLookPwd) {
				mPwd_edit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mPwd_edit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}

			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					(isLookPwd) ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
							"brasaria_usnew_bt_eye_open", "drawable")
							: Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_bt_eye_close",
									"drawable")));
		} else if (v == mCode_Send) {

			// Sending a code applies the same empty and '@' checks as submit, but not the password
			// checks.
			mAccount = mAccount_edit.getText().toString();

			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_regist_tip_username_null_email"),
								0);
			} else if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),
						0);
			} else {
				// The button is disabled before the request, so repeated taps cannot start a
				// second request while the countdown runs.
				mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_pressed"));
				mCode_Send.setEnabled(false); // 按钮只能按一次
				if (timer != null) {
					timer.start();
				}
				String UserToken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
				// The purpose "bind" is sent with the request, and the result arrives in
				// mUS_Login_Net_callback.
				mBrasaria_US_LoginAuthority_Net
						.SendEmail(UserToken, mAccount, "bind");
			} 
		} else if (v == mBackButon) {
			// This follows the same sequence as the back key in dispatchKeyEvent.
			if (timer != null) {
				timer.cancel();
			}
			dismiss();
			try {
				new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
			} catch (Exception e) {
			}

		}

	}

	// 绑定成功log
	private void setBindSuccessLog(String message) {
		// Builds event params such as {"message":"email"} and sends them under the key
		// sdk_ucenter_bind_success. If the put fails, the params become an empty JSON object.
		JSONObject logValue = new JSONObject();
		try {
			logValue.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("eventKey", "sdk_ucenter_bind_success");
		map.put("eventParams", logValue.toString());
		Logs.i("info ", "logValue =" + map.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
	}

	private void showLoading() {
		// The message shown is the registration loading text.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * A code of "1" is treated as success and any other value as failure. Each of the two static
	 * listeners is only called when it is set.
	 */
	private void bindAccountCallBack(String code,String bindType, String bindPlatformJson) {
		// 第三方回调
		if (code.equals("1")) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Ucenter_BindAccount_Success", bindType,
						bindPlatformJson);
			}
			if (Brasaria_Statics.mAccountBindListener != null) {

				try {
					// The bind info starts from userInfo's string form parsed as JSON, then adds
					// bindType and bindPlatformJson. If parsing fails, the exception is logged and
					// mAccountBindListener is not called.
					JSONObject jb_bindInfo = new JSONObject(
							Brasaria_Entry_Model.getInstance().userInfo.toString());
					jb_bindInfo.put("bindType", bindType);
					jb_bindInfo.put("bindPlatformJson", bindPlatformJson);

					Brasaria_Statics.mAccountBindListener
							.Brasaria_AccountBindSuccess(
									Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
									jb_bindInfo.toString());
				} catch (Exception e) {
					Logs.i("info", "bindAccountCallBack e=" + e);
				}

			}

		} else {
			// The failure path passes no platform JSON to either listener.
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Ucenter_BindAccount_Fail", bindType);
			}
			if (Brasaria_Statics.mAccountBindListener != null) {

				Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(42);

			}
		}
	}

}
