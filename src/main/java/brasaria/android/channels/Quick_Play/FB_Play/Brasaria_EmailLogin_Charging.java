/*
 * Shows a dialog that signs a user in with an email and password, checks the input locally, and
 * passes it to Brasaria_USNew_LoginAuthority_Net.Email_Login. onCreate builds the views, and a
 * click on the confirm button runs the checks in a fixed order, shows a loading indicator and
 * starts the request. The result comes back through mUS_Login_Net_callback, which closes the
 * indicator. On success the callback rebuilds user state from the response JSON, stores it, saves
 * a device id in default SharedPreferences and sends an event log; on failure it shows a message
 * picked from the error code. Back, from the key or the back image, dismisses this dialog and
 * opens one of two other dialogs, chosen by the constructor flag.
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
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Quick_SwitchFunction;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_SwitchEmail_FindPassword;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Ucenter_SwitchAccount;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_EmailLogin_Charging extends Dialog implements android.view.View.OnClickListener {
	private final static String Log_Tag = "Brasaria_Account_Kor_RegistDialog  ==>";
	private EditText mAccount_edit, mPwd_edit;
	private Button mRegist_btn;
	private ImageView mBackButton;
	private TextView mForgetPwdView ;
	private Boolean isLookPwd = false;
	private ImageView mLook_Pwd; // 密码可见
	private String mAccount, mPwd;
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	private boolean mSwitchFlag = false; //true 返回切换功能页面 false 返回用户中心切换账号页面
	/**
	 * The theme is resolved by name against Brasaria_Entry_Model.mActivity, not paramContext, so
	 * that activity must be set before this dialog is built. switchFlag only affects which dialog
	 * backToUpPage opens.
	 */
	public Brasaria_EmailLogin_Charging(Context paramContext, boolean switchFlag) {
		super(paramContext, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
		this.mSwitchFlag = switchFlag;
		

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setCanceledOnTouchOutside(false);
		// The locale check runs before setContentView, so any locale update it makes is already in
		// place when the layout and its strings are loaded.
		Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		// 检查语种是否有变化
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale))
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitch_dialog", "layout"));
		initView();
		initListener();
	}

	private void initView() {
		// mUS_Login_Net_callback is a field initializer, so it is already assigned when onCreate
		// reaches this line and the network helper never gets a null callback.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mAccount_edit = (EditText) this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitchdialog_user_editText", "id"));
		mAccount_edit.requestFocus();
		
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mPwd_edit = (EditText) this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitchdialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mRegist_btn = (Button) this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitchdialog_confirm_button", "id"));
		mBackButton = (ImageView) this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitch_back", "id"));
		mForgetPwdView  = (TextView) this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emailswitch_forgot_password_tip", "id"));
		mLook_Pwd = (ImageView) this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_emailswitchdialog_input_see", "id"));
		// isLookPwd starts false, so the dialog first shows the closed-eye icon with the password
		// masked; onClick keeps the icon and the masking in step after that.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		if (isLookPwd)
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		else
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());

	}

	private void initListener() {
		mForgetPwdView.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButton.setOnClickListener(this);

	}

	/**
	 * Back, search and menu are consumed on every down, repeat and up event, so the default dialog
	 * cancel never runs. Back acts only on its up event, which keeps a single press from firing
	 * backToUpPage twice. All other keys go to the superclass.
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
				} // 屏蔽其他键
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} // 屏蔽其他键
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View view) {
		if (view == mRegist_btn) { // 登录
			// Each check below shows its own toast and returns at the first failure, so only input
			// that passes all of them reaches the network call.
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
				return;
			}
			// matches() tests the whole string, so this rejects any account with no '@' at all:
			// "user.example" fails, while "a@b" passes.
			if(mAccount.matches("[^@]*")){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"), Toast.LENGTH_SHORT) ;
				return;
			}
			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"), Toast.LENGTH_SHORT);
				return;
			}
			// The allowed length is 6 to 14 characters inclusive: "abc12" (5) and a 15-character
			// password are rejected, "abc123" is accepted.
			if (mPwd.length() < 6 || mPwd.length() > 14) {
				Brasaria_Toast
						.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"), Toast.LENGTH_SHORT);
				return;
			}

			if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast
						.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"), Toast.LENGTH_SHORT);
				return;
			}

			if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"), Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"), Toast.LENGTH_SHORT);
				return;
			}
			if (!Brasaria_Statics.isPassWord(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"), Toast.LENGTH_SHORT);
				return;
			}

			// getBytes() uses the platform default charset, UTF-8 on Android, so any non-ASCII
			// character makes the byte count larger than the char count: "abc中" has length 4 but 6
			// bytes, and is rejected.
			if (mPwd.length() != mPwd.getBytes().length || mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast
						.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
				return;
			}
			// The loading indicator shown here is closed only by the callback, in LoginSuccess or
			// LoginFail.
			showLoading();
			mBrasaria_US_LoginAuthority_Net.Email_Login(mAccount, mPwd);
		} else if (view == mLook_Pwd) { // 查看密码
			isLookPwd = !isLookPwd;
			if (isLookPwd)
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			else
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
							"brasaria_usnew_bt_eye_close", "drawable")));
		} else if (view == mBackButton) {
			backToUpPage();
		}else if(view == mForgetPwdView){
			Brasaria_USNew_SwitchEmail_FindPassword brasaria_US_Quick_SwitchEmail_FindPassword = new Brasaria_USNew_SwitchEmail_FindPassword(Brasaria_Entry_Model.mActivity);
			brasaria_US_Quick_SwitchEmail_FindPassword.show();
		}
	}
    
	/**
	 * The dialog is dismissed before the next one is shown. Both targets are built on
	 * Brasaria_Entry_Model.mActivity.
	 */
	private void backToUpPage(){
		dismiss();
		if(mSwitchFlag){
		 Brasaria_USNew_Quick_SwitchFunction brasaria_US_Quick_EmailLogin = new Brasaria_USNew_Quick_SwitchFunction(Brasaria_Entry_Model.mActivity);
		 brasaria_US_Quick_EmailLogin.show();
		}else{
			Brasaria_USNew_Ucenter_SwitchAccount brasaria_US_Quick_EmailLogin = new Brasaria_USNew_Ucenter_SwitchAccount(Brasaria_Entry_Model.mActivity);
			brasaria_US_Quick_EmailLogin.show();
		}
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject json) {
			// The dialog is dismissed before the response is parsed, so it is closed even if
			// parsing fails below.
			CloseLoading();
			dismiss();
			Logs.i("info" ,"flag:" +flag  + "  json:"+ json.toString()) ;
			try {
				// getJSONObject returns the object stored inside json, so the put on the next line
				// also changes json itself. The "data" value is the response text from before the
				// put, while the later reparse, praseToBaseInfo and SaveLoginSuccessData all see
				// the userInfo object with the added "data" key. If json has no "userInfo", a
				// JSONException skips all remaining handling and no user state is saved.
				JSONObject data = json.getJSONObject("userInfo");
				data.put("data", json.toString()) ;
				JSONObject josnuserinfo = new JSONObject(json.toString());
			  	String SuccessUserinfo = data.toString() ;
			  	// All of the state updates, saving and logging below sit inside this block, so
			  	// when recoverState returns true the success path ends here.
			  	if(!Brasaria_BasePlay_Static.recoverState(SuccessUserinfo, true)){
					// The user info is cleared before any field is filled, so no values from a
					// previous account carry over into the one saved below.
					Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo(); // 登陆前先清除数据信息
					if (josnuserinfo.has("bindInfo")) {
						JSONObject bindInfo = josnuserinfo.getJSONObject("bindInfo");
						if (bindInfo.has("emailAccount")) {
							Brasaria_BasePlay_Static.BindEmail = bindInfo.getString("emailAccount");
						}
						if (bindInfo.has("userNameAccount")) {
							Brasaria_BasePlay_Static.BindAccount = bindInfo.getString("userNameAccount");
						}
						Logs.i("info", "BindEmail:" + Brasaria_BasePlay_Static.BindEmail + ", BindAccount:" + Brasaria_BasePlay_Static.BindAccount);
						
						//組裝third账号信息
						if(bindInfo.has("thirdAccount")){
							Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindInfo.getJSONArray("thirdAccount"));
						}
						// The cached bind map is reset only when the response carries bindInfo;
						// otherwise it is left as it was.
						Brasaria_BasePlay_Static.mBindMap = null ;
					}
					
					// 获取uniqueId
					if (josnuserinfo.has("userInfo")) {
						JSONObject userArray = josnuserinfo.getJSONObject("userInfo");
						// A missing "deviceUniqueId" reads as empty, so no id is saved and the rest
						// of the success handling still runs.
						String deviceUniqueId = userArray.optString("deviceUniqueId", "");
						Logs.i("info", "deviceUniqueId == " + deviceUniqueId);
						if(!Brasaria_Statics.IsNull(deviceUniqueId)){
							SaveDeviceUniqueId(deviceUniqueId);
						}
					}

				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1); // 1账号登陆
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1); // 登陆成功
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_Loading.stop_Loading();
				Logs.i("info", "SuccessUserinfo:" + SuccessUserinfo);
				// A response without "tokenExpireAfter" is saved with an expiry of 0.
				long loginTokenExpireAfter = 0;
				if (josnuserinfo.has("tokenExpireAfter")) {
					loginTokenExpireAfter = josnuserinfo.getLong("tokenExpireAfter");
					Logs.i("info", "loginTokenExpireAfter:" + loginTokenExpireAfter);
				}
				// The token, the full response and the expiry are stored before the switch-success
				// notice and the event log, in that order.
				Brasaria_BasePlay_Util.SaveLoginSuccessData(token,json.toString(), loginTokenExpireAfter);
				Brasaria_Statics.SwitchingLoginSuccess(token,SuccessUserinfo);
			    setLog("email");
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void LoginFail(int flag, int errorCode, String msg) {
			CloseLoading();
			int errCodeID = 0;
			// Codes above 9000 map to "brasaria_us_ui_string_errorcode_<code>", and all other codes
			// map to "brasaria_ucenter_<code>". A lookup result of 0 or less keeps the generic
			// failure text.
			if (errorCode > 9000) {
				errCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + errorCode, "string");
			} else {
				errCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + errorCode, "string");
			}
			Logs.i("info", "ErrorCodeID :" + errCodeID);
			String msg1 = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
			if (errCodeID > 0)
				msg1 = Brasaria_Entry_Model.mActivity.getResources().getString(errCodeID);
			// 这几个错误码统一显示 9006 的提示
			if (errorCode == 1134 || errorCode == 1101 || errorCode == 9006) {
				// This replaces whatever text the code lookup found above, so 1134, 1101 and 9006
				// all show the same message.
				msg1 = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9006);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg1, Toast.LENGTH_SHORT);
		}
	};
	/**
	 * The method is synchronized on this dialog instance. commit() writes the preference
	 * synchronously, and its boolean result is not checked. A later value overwrites the one
	 * stored under the same key.
	 */
	public synchronized void SaveDeviceUniqueId(String deviceUniqueId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Our_Overseas_DeviceUniqueId",deviceUniqueId);
		editor.commit();
	}
	/**
	 * Builds a small JSON record with success "1", an empty desc and the given type. It is sent as
	 * a string under "eventParams", with the event key "sdk_switch_results", and the "118" and
	 * "sdk-act" arguments are passed through unchanged. A JSONException while building the record
	 * is only printed, and the map is sent anyway.
	 */
	public void setLog(String logtype){
		JSONObject logjson = new JSONObject();
		try {
			logjson.put("success", "1");
			logjson.put("desc", "");
			logjson.put("type", logtype);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, Object> logValue = new HashMap<String, Object>();
		logValue.put("eventKey", "sdk_switch_results");
		logValue.put("eventParams", logjson.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);

	}
}
