/*
 * Collects an email and password, checks them locally, and sends them to the email login request,
 * whose reply arrives through mUS_Login_Net_callback. On failure the callback chooses an error
 * string by code and toasts it. On success it closes the dialog, and unless
 * Brasaria_BasePlay_Static.recoverState accepts the user info, it rebuilds the shared user model,
 * saves it, stores the token and reports the switch. The loading indicator is shown just before
 * the request and stopped first in either callback branch. The back key and back image close the
 * dialog, and the forgot-password link opens a separate dialog on top.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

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
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_SwitchEmail_FindPassword;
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
 * Dialog that signs in with an email account and password and, on success, replaces the current
 * session's user data. All resources are looked up by name through Brasaria_Entry_Model.mActivity,
 * so that activity must be set before this dialog is created.
 */
public class Brasaria_EmailSwitch_Charging extends Dialog implements android.view.View.OnClickListener {
	private static final String Log_Tag = "Brasaria_Account_Kor_RegistDialog  ==>";
    /**
     * Built in initView with mUS_Login_Net_callback, so every Email_Login reply is delivered to
     * that callback.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
    private EditText mAccount_edit,mPwd_edit;
    private Button mRegist_btn;
   /**
    * Filled from the edit fields on each confirm tap and passed to Email_Login, so they always
    * hold the last submitted values.
    */
   private String mAccount,mPwd;
    /**
     * Starts false, so the password begins masked with the closed-eye icon; onClick flips it and
     * reapplies both.
     */
    private Boolean isLookPwd = false;
    private ImageView mLook_Pwd,mBackButton;
    private TextView mForgetPwdView;
	public Brasaria_EmailSwitch_Charging(Context context) {
		// The theme id is resolved by name from Brasaria_Entry_Model.mActivity, not from the
		// context passed in.
		super(context,Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog","style"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_emailswitch_dialog", "layout"));
		setCanceledOnTouchOutside(false);
		// The locale is checked and updated after the layout is set but before the views are
		// looked up and wired.
		Locale curLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,curLocale)) {
        	Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		initListener();
	}
	

	private void initView(){
		// The callback is an instance field initialised before the constructor body runs, so it is
		// non-null here.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,mUS_Login_Net_callback);
		mAccount_edit = (EditText)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitchdialog_user_editText", "id"));
		mAccount_edit.requestFocus(); 
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		
		mPwd_edit = (EditText)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitchdialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mRegist_btn = (Button)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitchdialog_confirm_button", "id"));
		mBackButton = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitch_back", "id"));
		
		mForgetPwdView = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emailswitch_forgot_password_tip", "id"));
		mLook_Pwd = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitchdialog_input_see", "id"));
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		
		if (isLookPwd) {// 显示密码
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {// 隐藏密码
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
	}
	
	private void initListener(){
		mForgetPwdView.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
			// Back acts only on key up, while down and multiple are consumed below, so the default
			// dialog cancel never sees it and dismiss runs once per press. Menu and search are
			// swallowed in both phases.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					backToUpPage();
					return true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
					return true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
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
		if(v==mRegist_btn){
				mPwd = mPwd_edit.getText().toString();
				mAccount = mAccount_edit.getText().toString();


				// The checks run in order, and the first that fails toasts its message and returns
				// without sending anything.
				if(Brasaria_Statics.IsNull(mAccount)){
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId
									.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_regist_tip_username_null_email"),
							Toast.LENGTH_SHORT);
					return;
				}else if (mAccount.matches("[^@]*")) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId
									.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_regist_tip_username_emailerror"),
							Toast.LENGTH_SHORT);
					return;
				}

			if(Brasaria_Statics.IsNull(mPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),
						Toast.LENGTH_SHORT);
				return;
			}else if(mPwd.length()<6|| mPwd.length()>14){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),
						Toast.LENGTH_SHORT);
				return;
			}else if(Brasaria_Statics.isNumeric(mPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),
						Toast.LENGTH_SHORT);
				return;
			}else if(Brasaria_Statics.isEnglish(mPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),
						Toast.LENGTH_SHORT);
				return;
			}else if(Brasaria_Statics.isSpaces(mPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),
						Toast.LENGTH_SHORT);
				return;
			}  else if(!Brasaria_Statics.isPassWord(mPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"),
						Toast.LENGTH_SHORT);
				return;
			}else if(mPwd.length()!= mPwd.getBytes().length){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
				return;
			}else if(mAccount.length()!= mAccount.getBytes().length){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
				return;
			}
				// The loading indicator appears only once every check has passed. CloseLoading in
				// LoginFail or LoginSuccess hides it again.
				showLoading();
				mBrasaria_US_LoginAuthority_Net.Email_Login(mAccount,mPwd);
		}else if(v ==mLook_Pwd){
			// Each tap flips the flag and then reapplies both the transformation method and the
			// eye icon from the new value.
			isLookPwd = !isLookPwd;
			if (isLookPwd) {// 显示密码
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {// 隐藏密码
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
			 
		}else if(v==mBackButton){
			backToUpPage();
		}else if(v == mForgetPwdView ) {
			// A new find-password dialog is created on each tap and shown on top, while this
			// dialog stays open beneath it.
			Brasaria_USNew_SwitchEmail_FindPassword mSwitchEmail_FindPassword = new Brasaria_USNew_SwitchEmail_FindPassword(Brasaria_Entry_Model.mActivity);
			mSwitchEmail_FindPassword.show();
		}
	}
	

	private void backToUpPage(){
		// Closing only dismisses the dialog. No session data has been changed by this point unless
		// LoginSuccess already ran.
		dismiss();
	}


	
	private void showLoading()  {
        // This is paired with CloseLoading, which both callback methods call before anything else.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
        		Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
        				"brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading()  {
		Brasaria_Loading.stop_Loading();
	}
	

	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        @Override
        public void LoginFail(int flag, int errorcode, String errorMsg) {
        	CloseLoading();
        	int ErrorCodeID;
        	// Codes above 9000 map to the "brasaria_us_ui_string_errorcode_<code>" strings, and all
        	// others to "brasaria_ucenter_<code>". For example, 9006 looks up
        	// "brasaria_us_ui_string_errorcode_9006".
        	if(errorcode>9000){
				ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"+errorcode, "string");
			}else{
				ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + errorcode, "string");
			}
			Logs.i("info", "ErrorCodeID :" +ErrorCodeID);
			// The fallback string is read on every failure and used when the code-specific lookup
			// gives an id of 0 or less.
			String defaultToast = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_binging_fail");
        	String errorToast=ErrorCodeID > 0 ? Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID) : defaultToast;
			// These three codes bypass the lookup above and share the message that
			// Brasaria_US_static gives for 9006.
			if(errorcode==1101
					|| errorcode == 9006
					|| errorcode==1134 ) {
				errorToast = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9006);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, errorToast, Toast.LENGTH_SHORT);
        }

        @Override
        public void LoginSuccess(int flag, String token, JSONObject userinfo) {
        	CloseLoading();
        	// The dialog is dismissed before any parsing, so it closes even if the reply turns out
        	// to be malformed.
        	dismiss();
        	Logs.i("info", "flag:" + flag + "  json:" + userinfo.toString());
			try {
				// getJSONObject throws if "userInfo" is missing. The catch below then skips every
				// later step, and no toast is shown.
				JSONObject ouserinfojson = userinfo.getJSONObject("userInfo");
				// The whole reply is turned into a string before the put, so "data" holds the
				// reply without itself. The nested object is changed in place, so the copy on the
				// next line includes it.
				ouserinfojson.put("data",userinfo.toString());
				JSONObject userinfoJsonObj = new JSONObject(userinfo.toString());
				String userinfostring = ouserinfojson.toString();
				// All the session work that follows, including saving the token and announcing the
				// switch, runs only when recoverState returns false.
				if(!Brasaria_BasePlay_Static.recoverState(userinfostring, true)) {
					
					// The shared user model is cleared first, so fields absent from this reply do
					// not carry over from the previous account.
					Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
					
					if (userinfoJsonObj.has("bindInfo")) {
						JSONObject bindinfo = userinfoJsonObj.getJSONObject("bindInfo");
						if (bindinfo.has("emailAccount")) {
							Brasaria_BasePlay_Static.BindEmail = bindinfo.getString("emailAccount");
						}
						if (bindinfo.has("userNameAccount")) {
							Brasaria_BasePlay_Static.BindAccount = bindinfo.getString("userNameAccount");
						}
						Logs.i("info", "BindEmail:" + Brasaria_BasePlay_Static.BindEmail + ", "+ "BindAccount:" + Brasaria_BasePlay_Static.BindAccount);
						if (bindinfo.has("thirdAccount")) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindinfo.getJSONArray("thirdAccount"));
						}
						// The map is reset only when "bindInfo" is present. With no bind info, the
						// earlier BindEmail, BindAccount and map values stay as they were.
						Brasaria_BasePlay_Static.mBindMap = null;
					}
					String DeviceUniqueId_Str;
					if (userinfoJsonObj.has("userInfo")) {
						// A userInfo without "deviceUniqueId" reads as empty, so no id is saved and
						// the later steps still run.
						DeviceUniqueId_Str = userinfoJsonObj.getJSONObject("userInfo").optString("deviceUniqueId", "");
						Logs.i("info", "deviceUniqueId == " + DeviceUniqueId_Str);
						if (!Brasaria_Statics.IsNull(DeviceUniqueId_Str))
							SaveDeviceUniqueId(DeviceUniqueId_Str);
					}
					// The model is filled from the reply as received, with the nested "data" added
					// above, and is then marked and saved through Brasaria_UserInfo.save.
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
					Brasaria_Entry_Model.getInstance().userInfo
							.setUserLoginFlag(1);
					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
							Brasaria_Entry_Model.getInstance().userInfo);
					Brasaria_Loading.stop_Loading();
					Logs.i("info", "SuccessUserinfo:" + userinfostring);

				// A reply without "tokenExpireAfter" stores an expiry of 0.
				long loginTokenExpireAfter = 0;
				if (userinfoJsonObj.has("tokenExpireAfter")) {
					loginTokenExpireAfter = userinfoJsonObj
							.getLong("tokenExpireAfter");
					Logs.i("info", "loginTokenExpireAfter" + ":"
							+ loginTokenExpireAfter);
				}
				Brasaria_BasePlay_Util.SaveLoginSuccessData(token,
						userinfo.toString(), loginTokenExpireAfter);
				// The user info string passed here includes the "data" field added earlier.
				Brasaria_Statics.SwitchingLoginSuccess(token, userinfostring);
				setLog("email");

			}
			} catch (JSONException e) {
				// When this catch is reached, the remaining steps after the throw are skipped and
				// the error is only printed.
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Called only from LoginSuccess with a non-empty id. commit writes synchronously and
	 * overwrites any earlier value under this key.
	 */
	public synchronized void SaveDeviceUniqueId(String DeviceUniqueId_Str) {
		SharedPreferences mPreferences = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString("Our_Overseas_DeviceUniqueId", DeviceUniqueId_Str);
		mEditor.commit();
	}

	public void setLog(String type) {
		// The event parameters are a JSON string such as {"success":"1","desc":"","type":"email"}.
		// A put with non-null keys and string values does not throw, so the catch exists only for
		// the checked exception.
		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> LogParamsValue = new HashMap<String, String>();
		try {
			jsonObject.put("success", "1");
			jsonObject.put("desc", "");
			jsonObject.put("type", type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
				LogParamsValue.put("eventKey",
						"sdk_switch_results");
				LogParamsValue.put("eventParams", jsonObject.toString());
		Logs.i("info ", "logValue =" + LogParamsValue.toString());
		// This is sent under the fixed arguments "118" and "sdk-act", with eventKey
		// "sdk_switch_results" and the JSON above as eventParams.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog(
						"118", "sdk-act",
						LogParamsValue);
	}
}
