/*
 * A registration dialog collects an account name and a password typed twice, checks them locally,
 * then hands the account and password to a network helper whose outcome arrives through the
 * callback field. Creation runs in a fixed order: onCreate inflates the layout, initView builds
 * the helper and looks up every view, and initListener routes all clicks to onClick. The fields
 * mAccount and mOldPwd are filled on the register click and read again when the success callback
 * saves the new user. The back key and the back button both dismiss this dialog and open the sea
 * login dialog in its place.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Acts as its own click listener, so onClick tells views apart by comparing references against the
 * fields found in initView.
 */
public class Brasaria_Account_Sea_RegistDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Prefix prepended to this class's log lines.
	 */
	private static final String Log_Tag = "Brasaria_Account_Sea_RegistDialog  ==>";
	private ImageView mAgreement_img;
	private TextView mAgreement_link;
	/**
	 * Starts true, so the agreement box is ticked and registration is allowed until the user
	 * unticks it.
	 */
	private Boolean isAgreement = true;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private EditText mPwd_edit2;


	private Button mRegist_btn;
	private ImageView mBackButon;
	private ImageView mLook_Pwd;
	private ImageView mPLook_Pwd;
	/**
	 * False means the matching password field is masked and shows the closed-eye icon; each flag
	 * is flipped by its own eye button.
	 */
	private Boolean isLookPwd = false;
	private Boolean isPLookPwd = false;

	/**
	 * Captured from the fields on each register click; mOldPwd is the value sent to the server and
	 * later stored in the user info.
	 */
	private String mAccount;
	private String mOldPwd;
	private String mNewPwd;

	/**
	 * Built in initView with mRegist_Net_callback, which already exists then because field
	 * initializers run before the constructor body.
	 */
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net;
	private boolean isBack = false;

	/**
	 * The dialog style is looked up by name against the shared activity, not against the context
	 * that is passed in.
	 */
	public Brasaria_Account_Sea_RegistDialog(Context context) {

		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		isBack = false;
	}

	public Brasaria_Account_Sea_RegistDialog(Context context, boolean isback) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		isBack = isback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_layout_registerdialog", "layout"));
		// Outside touches never cancel the dialog; only the back key, the back button or the
		// callbacks close it.
		setCanceledOnTouchOutside(false);

		// The locale is refreshed through Brasaria_LocaleUtils only when needUpdateLocale reports
		// that the user's locale differs.
		Locale curLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		boolean flg = Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, curLocale);
		if (flg) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		// initView must run first, because initListener attaches listeners to the views it finds.
		initView();
		initListener();
	}

	private void initView() {

		mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mRegist_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_user_editText", "id"));
		// The account field gets focus first, so typing starts there.
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_pwd_editText1", "id"));
		// Both password fields get an explicit sans-serif typeface.
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mPwd_edit2 = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_pwd_editText2", "id"));
		mPwd_edit2.setTypeface(Typeface.SANS_SERIF);

		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_regist_button", "id"));
		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_sea_regist_back", "id"));
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_input_see1", "id"));
		// The icon follows isLookPwd, which is false at creation, so the field opens masked with
		// the closed eye.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
				.getResources().getDrawable(
						isLookPwd ? Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_eye_open", "drawable")
								: Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_close",
										"drawable")));
		// HideReturnsTransformationMethod shows the text in plain form, while
		// PasswordTransformationMethod masks each character.
		if (isLookPwd) {
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			mPwd_edit
					.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mPLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_input_see2", "id"));
		mPLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
				.getResources().getDrawable(
						isPLookPwd ? Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_eye_open", "drawable")
								: Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_close",
										"drawable")));
		if (isPLookPwd) {
			mPwd_edit2
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			mPwd_edit2
					.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mAgreement_img = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_remember_box", "id"));
		mAgreement_link = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_agreement_tip_ex", "id"));
		// The checkbox icon follows isAgreement, which starts true, so the open tick icon shows
		// first.
		mAgreement_img.setImageDrawable(Brasaria_Entry_Model.mActivity
				.getResources().getDrawable(
						isAgreement ? Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_account_sea_icon_ok_open", "drawable")
								: Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_account_sea_icon_ok_close",
										"drawable")));
	}

	private void initListener() {
		// All six clickable views share the single onClick handler below.
		mAgreement_img.setOnClickListener(this);
		mAgreement_link.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mPLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	/**
	 * Releasing back closes this dialog and opens the login dialog; search and menu are swallowed;
	 * every other key goes to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				new Brasaria_Account_Sea_LoginDialog(Brasaria_Entry_Model.mActivity).show();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// Consuming the press events too means the default back handling never receives the key,
		// so the release branch above is the only thing that runs.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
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
		// Registration checks run in a fixed order, and the first one that fails shows its own
		// toast and returns before any request is sent.
		if (v == mRegist_btn) {
			// The agreement tick is checked before anything is read from the fields.
			if (!isAgreement)
			{
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_Entry_Model.mActivity
										.getString(Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_dialog_regist_readagreement",
														"string")), 0);
				return;
			}

			mOldPwd = mPwd_edit.getText().toString();
			mNewPwd = mPwd_edit2.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_null_username"), 0);
				return;
			}
			// Accepts 6 to 18 characters inclusive: a 5-character name such as "abc12" is
			// rejected, and a name of exactly 18 characters passes.
			if (mAccount.length() < 6
					|| mAccount.length() > 18) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_username_error"), 0);
				return;
			}
			if (Brasaria_Statics.isSpaces(mAccount)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_username_spaces"),
								0);
				return;
			}
			if (!Brasaria_Statics.isAccount(mAccount)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_username_formaterror"),
								0);
				return;
			}
			// String.getBytes uses the platform default charset, UTF-8 on Android, so any
			// non-ASCII character takes two or more bytes; "abcdeé" has 6 characters but 7 bytes
			// and is rejected.
			if(mAccount.length()!=mAccount.getBytes().length){
				Brasaria_Toast
				.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
				return;
			}
			// The toast fires only when both entries are empty; a single empty entry falls through
			// to the length checks below, which reject it because 0 is less than 6.
			if (Brasaria_Statics.IsNull(mOldPwd)&&Brasaria_Statics.IsNull(mNewPwd)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_null_pwd"), 0);
				return;
			}
			// Each password entry must have 6 to 14 characters inclusive, and each is checked on
			// its own with the same message.
			if (mOldPwd.length() < 6
					|| mOldPwd.length() > 14) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_error"), 0);
				return;
			}
			if (mNewPwd.length() < 6
					|| mNewPwd.length() > 14) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_error"), 0);
				return;
			}

			// Each content check covers both entries, so a failure in either one rejects the
			// input.
			if (Brasaria_Statics.isNumeric(mOldPwd)||Brasaria_Statics.isNumeric(mNewPwd)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_allnum"), 0);
				return;
			}
			if (Brasaria_Statics.isEnglish(mOldPwd)||Brasaria_Statics.isEnglish(mNewPwd)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_allenglish"), 0);
				return;
			}
			if (Brasaria_Statics.isSpaces(mOldPwd)||Brasaria_Statics.isSpaces(mNewPwd)) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_spaces"), 0);
				return;
			}
			if (!Brasaria_Statics.isPassWord(mOldPwd)||!Brasaria_Statics.isPassWord(mNewPwd))
			{
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_formaterror"), 0);
				return;
			}
			// The mismatch message appears only after both entries have passed every format check
			// on their own.
			if(!mOldPwd.equals(mNewPwd)){
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_confirmpwd_error"), 0);
				return;
			}
			// Both callback methods close this loading indicator, so every request path clears it.
			showLoading();

			// Only mOldPwd is sent; it equals mNewPwd by this point.
			mLoginAuthority_Net.Regist(mAccount, mOldPwd);
		}
		else if (v == mLook_Pwd) {
			// Flips between plain and masked text and swaps the eye icon to match; the second
			// password field has its own flag below.
			isLookPwd = !isLookPwd;
			if (isLookPwd) {
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			mLook_Pwd
					.setImageDrawable(Brasaria_Entry_Model.mActivity
							.getResources()
							.getDrawable(
									isLookPwd ? Brasaria_GetResId
											.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open",
													"drawable")
											: Brasaria_GetResId
													.GetId(Brasaria_Entry_Model.mActivity,
															"brasaria_usnew_bt_eye_close",
															"drawable")));
		} else if (v == mPLook_Pwd) {
			isPLookPwd = !isPLookPwd;
			if (isPLookPwd) {
				mPwd_edit2
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mPwd_edit2
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			mPLook_Pwd
					.setImageDrawable(Brasaria_Entry_Model.mActivity
							.getResources()
							.getDrawable(
									isPLookPwd ? Brasaria_GetResId
											.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open",
													"drawable")
											: Brasaria_GetResId
													.GetId(Brasaria_Entry_Model.mActivity,
															"brasaria_usnew_bt_eye_close",
															"drawable")));
		} else if (v == mBackButon) {
			// The same switch back to the login dialog as releasing the back key.
			dismiss();
			new Brasaria_Account_Sea_LoginDialog(Brasaria_Entry_Model.mActivity).show();
		}
		else if (v == mAgreement_img) {
			// Toggling only changes the flag and the icon; the flag is read on the next register
			// click.
			isAgreement = !isAgreement;
			mAgreement_img
					.setImageDrawable(Brasaria_Entry_Model.mActivity
							.getResources()
							.getDrawable(
									isAgreement ? Brasaria_GetResId
											.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_sea_icon_ok_open",
													"drawable")
											: Brasaria_GetResId
													.GetId(Brasaria_Entry_Model.mActivity,
															"brasaria_account_sea_icon_ok_close",
															"drawable")));
		}
		else if (v == mAgreement_link) {
			// Opens the agreement page in a full-screen translucent webview, at the user URL from
			// netInitData with "/sdk/toProtocol.do" appended.
			Brasaria_Account_Sea_Webview mAccount_Sea_Webview = new Brasaria_Account_Sea_Webview(
					Brasaria_Entry_Model.mActivity,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			mAccount_Sea_Webview.show_webview(Brasaria_Entry_Model.getInstance()
					.netInitData.getUser_url()
					+ "/sdk/toProtocol.do");
		}
	}

	/**
	 * Shows a loading message from the "brasaria_net_Regist_loading" string resource while the
	 * request is pending.
	 */
	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * Receives the outcome of Regist; the success path persists the new user and reports login,
	 * and the failure path either closes the dialog or leaves it open with a toast.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mRegist_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int level, String token,
				JSONObject myJsonObject) {
			// Loading is closed and the dialog dismissed before any parsing, so they stay closed
			// even if the JSON handling below throws.
			CloseLoading();
			dismiss();

			Brasaria_Toast
					.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_Entry_Model.mActivity
									.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
											"brasaria_net_Regist_success",
											"string")), Toast.LENGTH_SHORT);


			// mAccount is set on the register click before Regist is called, so this normally
			// records the typed account name.
			if (mAccount != null) {
				Brasaria_BasePlay_Static.BindAccount = mAccount;
			}
			// A missing "userInfo" object or "deviceUniqueId" field throws JSONException and jumps
			// to the catch, skipping every save that follows.
			try {

				String userObj = myJsonObject.getJSONObject("userInfo")
						.toString();

				String deviceUniqueId = myJsonObject.getJSONObject("userInfo").getString(
						"deviceUniqueId");
				Logs.i("info", "deviceUniqueId == " + deviceUniqueId);
				Brasaria_BasePlay_Util.SaveDeviceUniqueId(deviceUniqueId);

				// The parsed base info is then overwritten field by field: type 0, the typed
				// password, an empty email and login flag 1, and the result is saved.
				Brasaria_Entry_Model.getInstance().userInfo
						.praseToBaseInfo(myJsonObject);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				Brasaria_Entry_Model.getInstance().userInfo
						.setUserPwd(mOldPwd);
				Brasaria_Entry_Model.getInstance().userInfo.setUserEmail("");
				Brasaria_Entry_Model.getInstance().userInfo
						.setUserLoginFlag(1);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.getInstance().userInfo);

				// Stays 0 when the response has no "tokenExpireAfter" field.
				long logintokenExpireAfter = 0;
				if (myJsonObject.has("tokenExpireAfter")) {
					logintokenExpireAfter = myJsonObject
							.getLong("tokenExpireAfter");
					Logs.i("info", "loginTokenExpireAfter:"
							+ logintokenExpireAfter);
				}

				// The token, the whole response and the expiry are stored after the user info has
				// been saved.
				Brasaria_BasePlay_Util.SaveLoginSuccessData(token,
						myJsonObject.toString(), logintokenExpireAfter);

				Brasaria_Account_Sea_WelcomeFloatFrame info = Brasaria_Account_Sea_WelcomeFloatFrame
						.getInstance();

				info.Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model
						.getInstance().userInfo.getUserName());

				// Login success is reported only when recoverState returns false for the user
				// JSON.
				boolean needRecover = Brasaria_BasePlay_Static.recoverState(
						userObj, false);

				if (!needRecover) {

					Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model
							.getInstance().userInfo.getUserToken(), userObj);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure is reported as a login failure with code 10 and the
				// "brasaria_LoginFail_Login_Error" message.
				Brasaria_Statics
						.LoginFail(
								10,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_LoginFail_Login_Error"));

			}

		}

		@Override
		public void LoginFail(int level, int code, String msg) {
			CloseLoading();
			Logs.i("info", "  code = " + code + " + msg = " + msg);
			// Code -3 closes the dialog, sends a failure event with error code "104" and reports
			// the failure; any other code shows the message from GetToast_Ucenter and leaves the
			// dialog open so the user can try again.
			if (code == -3) {
				dismiss();
				Logs.i("info", "  code = -3");
				setLoginFailLog("104");
				Brasaria_Statics.LoginFail(code);

				return;
			}

			String message = Brasaria_Statics.GetToast_Ucenter(
					Brasaria_Entry_Model.mActivity, code);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, message,
					Toast.LENGTH_SHORT);

		}

	};

	/**
	 * Wraps the message in a JSON object under "message" and sends it as event "sdk_account_login"
	 * through Brasaria_SendGameInfoLog with "118" and "sdk-act".
	 */
	public void setLog(String message) {
		JSONObject logMessage = new JSONObject();
		try {
			logMessage.put("message", message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", "sdk_account_login");
		logValue.put("eventParams", logMessage.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		Brasaria_Entry instance = Brasaria_Entry
				.getInstance(Brasaria_Entry_Model.mActivity);
		instance.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}

	/**
	 * Same event path as setLog, under the key "sdk_account_login_fail" with "message" set to
	 * "account" and the given error code; the -3 failure path calls it with "104".
	 */
	public void setLoginFailLog(String errcode) {
		JSONObject logMessage = new JSONObject();
		try {
			logMessage.put("message", "account");
			logMessage.put("errorcode", errcode);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", "sdk_account_login_fail");
		logValue.put("eventParams", logMessage.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		Brasaria_Entry instance = Brasaria_Entry
				.getInstance(Brasaria_Entry_Model.mActivity);
		instance.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}

}
