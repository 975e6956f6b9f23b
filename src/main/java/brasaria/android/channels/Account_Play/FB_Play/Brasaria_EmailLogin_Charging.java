/*
 * Shows an email-and-password sign-in dialog used when switching accounts. onCreate sets the
 * layout and locale, then initView finds the views and creates the login network helper with the
 * callback below. onClick checks the input in a fixed order and starts Email_Login. The callback
 * then closes the loading indicator and either stores the new session in shared static state, the
 * user info object and preferences, or shows an error toast. The back key and back button dismiss
 * the dialog and open one of two previous screens, chosen by the flag passed to the constructor.
 */
package brasaria.android.channels.Account_Play.FB_Play;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_SwitchEmail_FindPassword;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_SwitchFunction;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_Ucenter_SwitchAccount;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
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

/***
 * 业务：邮箱登录切换账号
 * */
 public class Brasaria_EmailLogin_Charging extends Dialog implements
		View.OnClickListener {
	private static final String Log_Tag = "Brasaria_Account_Kor_RegistDialog  ==>";
	private ImageView mBackButton;
	private EditText mPwd_edit, mAccount_edit;
	private TextView mForgetPwdView;
	private String mAccount;
	private String mPwd;
	private Button mRegist_btn;
	private ImageView mLook_Pwd;
	/**
	 * Starts false, so the password is masked when the dialog opens; initView and the eye toggle
	 * both read it to pick the transformation method and the eye icon.
	 */
	private Boolean isLookPwd = false;
	/**
	 * Set once in the constructor; backToUpPage reads it to choose which screen to reopen.
	 */
	private boolean mSwitchFlag= false;
	/**
	 * Created in initView, so onClick must not reach the login branch before onCreate has run.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	
	/**
	 * The theme id is resolved through the shared activity in Brasaria_Entry_Model, not through
	 * the context passed in.
	 */
	public Brasaria_EmailLogin_Charging(Context context,boolean switchflag) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog", "style"));
		mSwitchFlag= switchflag;
	}

	/**
	 * The content view must be set before initView, because findViewById returns views only from
	 * the inflated layout; the locale is refreshed first so the views pick up the updated locale.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_emailswitch_dialog", "layout"));
		setCanceledOnTouchOutside(false);
		Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, userLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		initListener();
	}

	private void initView() {
		// The callback field is an instance initializer, so it is already assigned by the time
		// onCreate runs and can be handed to the helper here.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_emailswitchdialog_user_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_emailswitchdialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_emailswitchdialog_confirm_button", "id"));
		mBackButton = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitch_back",
				"id"));
		mForgetPwdView = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emailswitch_forgot_password_tip", "id"));
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_emailswitchdialog_input_see", "id"));
		// The icon follows isLookPwd, so with the default false it shows the closed eye to match
		// the masked text.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
				.getResources().getDrawable(isLookPwd ? Brasaria_GetResId
				.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_bt_eye_open", "drawable")
				: Brasaria_GetResId
				.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_bt_eye_close",
						"drawable")));
		if (isLookPwd) {
			mPwd_edit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}

	private void initListener() {
		mForgetPwdView.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}

	/**
	 * Back, Search and Menu are consumed on down, multiple and up events, so the base dialog never
	 * handles them. Only the up event of Back calls backToUpPage, so one press navigates once. All
	 * other keys go to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				backToUpPage();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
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

	public void onClick(View v) {
		// Each failed check shows one toast and returns, so only the first problem found is
		// reported and no request is sent.
		if (v==mRegist_btn) {
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_null_email"),
						0);
				return;
			} else if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_emailerror"),
						0);
				return;
			} else if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_pwd"),
						0);
				return;
			} else if ((mPwd.length()) < 6 || (mPwd.length() > 14)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_error"),
						0);
				return;
			} else if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_allnum"),
						0);
				return;
			} else if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_allenglish"),
						0);
				return;
			} else if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_spaces"),
						0);
				return;
			} else if (!Brasaria_Statics.isPassWord(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_formaterror"),
						0);
				return;
			} else if (mPwd.length() != mPwd.getBytes().length || mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_account_notchinese_error"),
						0);
				return;
			} else {
				// The loading indicator shown here is closed at the start of both LoginSuccess and
				// LoginFail.
				showLoading();
				mBrasaria_US_LoginAuthority_Net.Email_Login(mAccount, mPwd);
			}
		}else if (v == mLook_Pwd) {
			// Flips the state and then reapplies both the transformation and the icon, so the two
			// stay in step.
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
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
					.getResources().getDrawable(isLookPwd ? Brasaria_GetResId
					.GetId(Brasaria_Entry_Model.mActivity,
							"brasaria_usnew_bt_eye_open", "drawable")
					: Brasaria_GetResId
					.GetId(Brasaria_Entry_Model.mActivity,
							"brasaria_usnew_bt_eye_close",
							"drawable")));
		} else if (v == mBackButton) {
			backToUpPage();
		} else if (v == mForgetPwdView) {
			// The find-password dialog opens on top of this one; this dialog is not dismissed.
			new Brasaria_USNew_SwitchEmail_FindPassword(
					Brasaria_Entry_Model.mActivity).show();
		}
	}
	
	/**
	 * Dismisses first and then shows the previous screen: a true flag opens
	 * Brasaria_USNew_SwitchFunction, and a false flag opens Brasaria_USNew_Ucenter_SwitchAccount.
	 */
	private void backToUpPage() {
		dismiss();
		if(mSwitchFlag){
			new Brasaria_USNew_SwitchFunction(
					Brasaria_Entry_Model.mActivity).show();
		}else{
			new Brasaria_USNew_Ucenter_SwitchAccount(
					Brasaria_Entry_Model.mActivity).show();
		}
	}
	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		// The dialog is closed before the response is parsed, so a parse failure leaves no dialog
		// on screen. Any JSONException, such as a missing "userInfo", jumps to the catch, and
		// nothing after the failing step is saved.
		public void LoginSuccess(int flag, String accessToken, JSONObject json) {
			CloseLoading();
			Brasaria_EmailLogin_Charging.this.dismiss();
			Logs.i("info", "flag:" + flag + "  json:" + json.toString());
			try {
				JSONObject jobj = json.getJSONObject("userInfo");
				// The argument is evaluated before put, so "data" holds the response text from
				// before this change. jobj is the nested object inside json, so json itself now
				// carries userInfo.data too. The copy made next, praseToBaseInfo(json) and
				// SaveLoginSuccessData all see that extra key.
				jobj.put("data", json.toString());
				JSONObject object=new JSONObject(json.toString());
				String userinfo = jobj.toString();

				// When recoverState returns true, the method ends here, so the bind info, user
				// info, saved login data and log event are all skipped.
				if(Brasaria_BasePlay_Static.recoverState(userinfo, true)){
					return;
				}
				if (object.has("bindInfo")) {
					JSONObject interBindInfo = object
							.getJSONObject("bindInfo");
					if (interBindInfo.has("emailAccount")) {
						Brasaria_BasePlay_Static.BindEmail = interBindInfo
								.getString("emailAccount");
					}
					if (interBindInfo.has("userNameAccount")) {
						Brasaria_BasePlay_Static.BindAccount = interBindInfo
								.getString("userNameAccount");
					}
					Logs.i("info", "BindEmail:"
							+ Brasaria_BasePlay_Static.BindEmail
							+ ", BindAccount:"
							+ Brasaria_BasePlay_Static.BindAccount);
					if (interBindInfo.has("thirdAccount")) {
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserBindingInfo(interBindInfo
										.getJSONArray("thirdAccount"));
					}
					// mBindMap is set to null whenever a "bindInfo" block was present, after the
					// bound email, account and third-party list have been updated.
					Brasaria_BasePlay_Static.mBindMap = null;
				}
				String deviceUniqueId = "";
				if (object.has("userInfo")) {
					JSONObject uInfo = object
							.getJSONObject("userInfo");
					// A "userInfo" without "deviceUniqueId" reads as empty, so no id is saved and
					// the remaining steps still run.
					deviceUniqueId = uInfo.optString("deviceUniqueId", "");
					Logs.i("info", "deviceUniqueId == " + deviceUniqueId);
					if (!Brasaria_Statics.IsNull(deviceUniqueId)) {
						SaveDeviceUniqueId(deviceUniqueId);
					}
				}
				// The shared user info is reset, filled from json, given type 1, login flag 1 and
				// a fixed password string, and then saved. Save runs last, so it stores all of
				// these values.
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_Loading.stop_Loading();
				Logs.i("info", "SuccessUserinfo:" + userinfo);
				// Stays 0 when the response has no "tokenExpireAfter"; a value that is not numeric
				// makes getLong throw, which lands in the catch before anything is saved.
				long loginTokenTime=0;
				if(object.has("tokenExpireAfter")){
					loginTokenTime=(object.getLong("tokenExpireAfter"));
					Logs.i("info", "loginTokenExpireAfter:" + loginTokenTime);
				}
				// The login data is saved before SwitchingLoginSuccess is called, and the "email"
				// log event is sent last, only after both have returned.
				Brasaria_BasePlay_Util.SaveLoginSuccessData(accessToken, json.toString(),loginTokenTime );
				Brasaria_Statics.SwitchingLoginSuccess(accessToken, userinfo);
				setLog("email");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		 
		// Always shows exactly one toast. It starts from the generic
		// "brasaria_us_ui_string_binging_fail" text, which is replaced by a per-code string when
		// one is found and then by the 9006 text for the listed codes.
		public void LoginFail(int flag, int errorcode, String errormsg) {
			CloseLoading();
			int ErrorCodeID = 0;
			// Codes above 9000 map to "brasaria_us_ui_string_errorcode_<code>", others to
			// "brasaria_ucenter_<code>"; e.g. 9003 looks up "brasaria_us_ui_string_errorcode_9003".
			if(errorcode>9000){
				ErrorCodeID = Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"
								+ errorcode, "string");
			}else{
				ErrorCodeID = Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"
								+ errorcode, "string");
			}
			Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
			String toast = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");
			// Only a positive resource id replaces the generic text; when the lookup finds
			// nothing, the fallback message stays.
			if (ErrorCodeID > 0) {
				toast = Brasaria_Entry_Model.mActivity.getResources().getString(
						ErrorCodeID);
			}
			// Codes 1101, 1134 and 9006 all show the same message as 9006, whatever the lookup
			// above found.
			if(errorcode==1101||errorcode==1134||errorcode==9006){
				toast=Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity,9006);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast,
					0);
		}
	};

	/**
	 * Writes to the activity's default shared preferences under "Our_Overseas_DeviceUniqueId".
	 * commit writes synchronously, and the method is synchronized on this dialog instance.
	 */
	public synchronized void SaveDeviceUniqueId(String deviceUniqueId) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Our_Overseas_DeviceUniqueId", deviceUniqueId);
		editor.commit();
	}

	/**
	 * Builds an "sdk_switch_results" event whose params are success "1", an empty desc and the
	 * given type, and sends it with "118" and "sdk-act". In this code it is called only at the end
	 * of LoginSuccess, with "email". If a put fails, the partial JSON is still sent.
	 */
	public void setLog(String type) {
		JSONObject valueJson = new JSONObject();
		try {
			valueJson.put("success", "1");
		    valueJson.put("desc", "");
		    valueJson.put("type", type);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", "sdk_switch_results");
		logValue.put("eventParams",
		    valueJson.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
		    .Brasaria_SendGameInfoLog(
		        "118", "sdk-act", logValue);
	}
}
