/*
 * Dialog that binds an email address to the signed-in user by sending a verification code and then
 * submitting email, code and password. It keeps two network helpers, each with its own callback:
 * the first sends the code and reports only a toast, and the second performs the bind. A
 * successful bind stores the email in Brasaria_BasePlay_Static.BindEmail, logs an event, notifies
 * any registered spread or bind listeners, starts an implicit quick login and closes the dialog.
 * The field mAccount is shared between onClick and the bind callback, and a 60-second timer locks
 * the send-code control between requests. Leaving through the back key or back button cancels the
 * timer and reopens the bind-account dialog.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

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

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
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
	private static final String Log_Tag = "Brasaria_EmailLogin  ==>";
	private ImageView mBackButon;
	private ImageView mLook_Pwd;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private EditText mCode_edit;
	private Button mRegist_btn;
	private TextView mCode_Send;

	private String mAccount;
	private String mPwd;
	private String mCode;

	/**
	 * Sends the verification code; its results go to mUS_Login_Net_callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	/**
	 * Performs the bind itself; its results go to mUS_Login_Net_callback1, which also reads
	 * mAccount.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;

	private Boolean isAgreement = true;
	/**
	 * Password visibility state, toggled by the eye icon; false means the password is masked and
	 * the closed-eye image is shown.
	 */
	private Boolean isLookPwd = false;
	/**
	 * 验证码定时器
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 42500 ms remaining shows "42s".
			mCode_Send.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			// Restores the send-code control that onClick disabled when the countdown started.
			mCode_Send.setEnabled(true);
			mCode_Send.setText(Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_dialog_send_code"));
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(
							Brasaria_Entry_Model.mActivity,
							"brasaria_usnew_bt_send_normal"));
		}
	};

	/**
	 * The dialog style is resolved by name through Brasaria_Entry_Model.mActivity, not through the
	 * context that is passed in.
	 */
	public Brasaria_US_EmailLogin(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	public Brasaria_US_EmailLogin(Context context, boolean cancelable) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logs.i("info", Log_Tag + "onCreate ");
		// The layout must be set before initView, because every findViewById there depends on it.
		this.setContentView(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_us_emaildialog",
				"layout"));
		this.setCanceledOnTouchOutside(false);
		// 设置语言
		Locale userLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		// The locale check and update run before any view is looked up or filled in.
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, userLocale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		initListener();
	}

	private void initView() {
		// Both network helpers are created before the listeners are attached, so a click can never
		// reach a null helper.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_user_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_code_editText", "id"));

		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);

		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_regist_button", "id"));
		mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_code_button", "id"));
		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_us_back",
				"id"));
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_input_see",
				"id"));
		// The icon and transformation method are set from isLookPwd so the first screen matches
		// the toggle state that onClick flips later.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
				.getResources()
				.getDrawable(
						isLookPwd ? Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_eye_open", "drawable")
								: Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_close",
										"drawable")));
		if (isLookPwd)
			mPwd_edit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		else
			mPwd_edit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
	}

	private void initListener() {
		mCode_Send.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back, search and menu are acted on only on key up; the down and multiple events below
		// are consumed so the default dialog handling never runs for them.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// 返回键回到绑定账号页面
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Cancelling stops further ticks that would keep writing to mCode_Send after the
				// dialog is gone.
				if (timer != null)
					timer.cancel();
				this.dismiss();
				// Any exception from building or showing the bind-account dialog is swallowed, and
				// the key is still reported as handled.
				try {
					new Brasaria_USNew_Ucenter_BindAccount(
							Brasaria_Entry_Model.mActivity).show();
				} catch (Exception e) {
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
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

	@Override
	public void onClick(View v) {
		 if (v == mRegist_btn) {
			// Each check below shows its own toast and returns at the first failure; the bind
			// request is sent only when every check passes.
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mCode = mCode_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_username_null_email"),
								0);
				return;
			}
			// The pattern matches only when the whole string has no '@', so "user.mail.com" is
			// rejected while "a@b" passes; nothing else about the address is checked.
			if (mAccount.matches("[^@]*")) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_username_emailerror"),
								0);
				return;
			}
			if (Brasaria_Statics.IsNull(mCode)) {
				Brasaria_Toast.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_binging_verify_null"),
								0);
				return;
			}
			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_null_pwd"),
								0);
				return;
			}
			// Length is counted in chars, so "abc12" (5) fails and "abc123" (6) passes this check.
			if (mPwd.length() < 6 || mPwd.length() > 14) {
				// 密码必须为6-14位字符
				Brasaria_Toast.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_error"),
								0);
				return;
			}
			if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_allnum"),
								0);
				return;
			}
			if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_allenglish"),
								0);
				return;
			}
			if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_spaces"),
								0);
				return;
			}
			if (!Brasaria_Statics.isPassWord(mPwd)) {
				// 密码必须为6-14位数字和英文的组合
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_formaterror"),
								0);
				return;
			}
			// Java's length counts chars while getBytes encodes with the platform default charset,
			// which is UTF-8 on Android; "abc12中" has 6 chars but 8 bytes, so any character that
			// needs more than one byte is rejected.
			if (mPwd.length() != mPwd.getBytes().length) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_tip_account_notchinese_error"),
								0);
				return;
			}
			// The loading indicator opened here is closed in both callbacks of
			// mUS_Login_Net_callback1.
			showLoading();
			String uToken = Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken();
			// The token comes from the current user info, so a user must already be signed in
			// before the bind is submitted.
			mBrasaria_US_LoginAuthority_Net1.BingEmail(uToken, mCode, mAccount,
					mPwd);

		} else
		if (v == mLook_Pwd) {
			// Flipping the state and then applying it keeps the text masking and the eye image in
			// step.
			isLookPwd = !isLookPwd;
			if (isLookPwd)
				mPwd_edit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			else
				mPwd_edit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
					.getResources()
					.getDrawable(
							isLookPwd ? Brasaria_GetResId.GetId(
									Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_bt_eye_open", "drawable")
									: Brasaria_GetResId.GetId(
											Brasaria_Entry_Model.mActivity,
											"brasaria_usnew_bt_eye_close",
											"drawable")));
	
		} else if (v == mCode_Send) {
			// The same two email checks as on submit run here, but the code and password are not
			// needed to request a code.
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_username_null_email"),
								0);
				return;
			}
			if (mAccount.matches("[^@]*")) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_username_emailerror"),
								0);
				return;
			}
			// The control is disabled and the timer started before the request goes out, so repeat
			// taps are blocked for 60 seconds whether or not the send succeeds.
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(
					Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_bt_send_pressed"));
			mCode_Send.setEnabled(false);
			if (timer != null) {
				timer.start();
			}
			String uToken = Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken();
			// The "bind" argument is passed with the address so the code is requested for the bind
			// flow.
			mBrasaria_US_LoginAuthority_Net.SendEmail(uToken, mAccount, "bind");
		} else if (v == mBackButon) {
			if (timer != null)
				timer.cancel();
			this.dismiss();
			try {
				new Brasaria_USNew_Ucenter_BindAccount(
						Brasaria_Entry_Model.mActivity).show();
			} catch (Exception e) {
			}
		}

	}

	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String uToken, JSONObject json) {
			// CloseLoading runs even though the send-code path never calls showLoading.
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  json:"
					+ json.toString());
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_ucenter_1000"), 0);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			// A failed send does not stop the countdown, so the send control stays disabled until
			// onFinish.
			CloseLoading();
			Logs.i("info ", " flag = " + flag + "  msg = "
					+ msg.toString() + "  code = " + code);
			int ErrorCodeID = 0;
			// Codes above 9000 map to "brasaria_us_ui_string_errorcode_<code>", and all others map
			// to "brasaria_ucenter_<code>". When no such string resource exists, the id is not
			// positive and the generic bind-fail text is kept.
			if (code > 9000) {
				ErrorCodeID = Brasaria_GetResId
						.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_errorcode_" + code,
								"string");
			} else {
				ErrorCodeID = Brasaria_GetResId
						.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_ucenter_" + code, "string");
			}
			Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
			String error = Brasaria_GetResId
					.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_binging_fail");
			// Resource ids that are not positive mean no matching string resource was found.
			if (ErrorCodeID > 0) {
				error = Brasaria_Entry_Model.mActivity.getResources().getString(
						ErrorCodeID);
			}
			Brasaria_Toast.makeText_ex(error, 0);
		}
	};

	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String uToken, JSONObject json) {
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  json:"
					+ json.toString());
			// mAccount still holds the address read on the last submit, because a new submit or
			// send-code tap is the only thing that overwrites it.
			Logs.i("info", "Account:" + mAccount);

			setBindSuccessLog("email");

			// BindEmail is only overwritten when an account was read, so a null mAccount keeps the
			// earlier stored value.
			if (mAccount != null) {
				Brasaria_BasePlay_Static.BindEmail = mAccount;
			}

			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId
							.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_ui_usercenter_bind_success_tips_msg"),
					0);
			Logs.i("info", "Account:"
					+ Brasaria_BasePlay_Static.BindEmail);

			// The platform payload is {"name": email}; if it is empty or building the JSON throws,
			// success is still reported, with an empty payload.
			if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {
				try {
					JSONObject platformObject = new JSONObject();
					platformObject.put("name",
							Brasaria_BasePlay_Static.BindEmail);
					Logs.i("info",
							"Account:" + platformObject.toString());
					bindAccountCallBack("1", "email",
							platformObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
					bindAccountCallBack("1", "email", "");
				}
			} else {
				bindAccountCallBack("1", "email", "");
			}

			// The quick login is started with the current user token only when user info exists.
			if (Brasaria_Entry_Model.getInstance().userInfo != null) {
				Brasaria_BasePlay_Util
						.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo
								.getUserToken());
			}
			// The dialog closes only on success; on failure it stays open so the user can retry.
			Brasaria_US_EmailLogin.this.dismiss();

		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			Logs.i("info ", " flag = " + flag + "  msg = "
					+ msg.toString() + "  code = " + code);
			// Codes from 1 to 8999 use the ucenter table, and any other code, including 0,
			// negatives and 9000 itself, uses the US table, where a null result keeps the generic
			// bind-fail text.
			String error = Brasaria_GetResId
					.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_binging_fail");
			if (code < 9000 && code > 0) {
				error = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, code);
			} else {
				String errors = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity, code);
				if (errors != null)
					error = errors;
			}
			// Code 1194 is checked last, so it always replaces the text chosen above with the US
			// text for 9088.
			if (code == 1194) {
				error = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity,
						9088);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, error,
					0);
			// Failure is reported to listeners after the toast, with an empty payload.
			bindAccountCallBack("0", "email", "");
		}
	};

	/**
	 * @desc 绑定邮箱日志
	 * */
	private void setBindSuccessLog(String Platformd) {

		// The event parameters become {"message": "email"} for the only caller here; a
		// JSONException leaves the object empty but the log is still sent.
		JSONObject json = new JSONObject();
		try {
			json.put("message", Platformd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logMap = new HashMap<String, String>();
		logMap.put("eventKey", "sdk_ucenter_bind_success");
		logMap.put("eventParams", json.toString());
		Logs.i("info ", "logValue =" + logMap.toString());
		// The log is sent through the entry singleton with the fixed type "118" and channel
		// "sdk-act".
		Brasaria_Entry
				.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", logMap);
	}

	private void showLoading() {
		// The final false argument is passed to show_Loading alongside the loading text looked up
		// by name.
		Brasaria_Loading
				.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * A loadType of "1" reports success and any other value reports failure; each listener is
	 * notified only when it is registered.
	 */
	private void bindAccountCallBack(String loadType, String bindThreeID,
			String bindThreeParam) {
		//绑定成功
		if (loadType.equals("1")) {
			//如果推广回调接口不为空则返回绑定结果
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				// The spread callback receives the event name, the bind type and the platform
				// payload string.
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Ucenter_BindAccount_Success", bindThreeID,
						bindThreeParam);
			}
			//如果绑定回调接口不为空则返回绑定结果
			if (Brasaria_Statics.mAccountBindListener != null) {
				try {
					// The bind listener receives the user token and a copy of the user info as
					// JSON, extended with bindType and bindPlatformJson; any exception here is
					// logged and the listener is skipped.
					JSONObject object = new JSONObject(Brasaria_Entry_Model
							.getInstance().userInfo.toString());
					object.put("bindType", bindThreeID);
					object.put("bindPlatformJson", bindThreeParam);
					Brasaria_Statics.mAccountBindListener
							.Brasaria_AccountBindSuccess(
									Brasaria_Entry_Model.getInstance().userInfo
											.getUserToken(),
									object.toString());
				} catch (Exception e) {
					Logs.i("info", "bindAccountCallBack e="
							+ e);
				}
			}
		} else {
			//如果推广回调接口不为空则返回绑定结果
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				// On failure the spread callback gets only the event name and bind type, with no
				// payload.
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Ucenter_BindAccount_Fail", bindThreeID);
			}
			//如果绑定回调接口不为空则返回绑定结果
			if (Brasaria_Statics.mAccountBindListener != null) {
				// The bind listener is given a fixed code for every failure, whatever code the
				// server returned.
				Brasaria_Statics.mAccountBindListener
						.Brasaria_AccountBindFail(42);
			}
		}
	}
}
