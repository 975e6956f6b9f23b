/*
 * Shows a dialog that takes an account name and password, checks them on the device, and sends
 * them for login. On success it stores the returned user and binding data and reports the switch.
 * The constructor flag chooses which dialog the back path reopens. onCreate applies the stored
 * locale, inflates the layout, then runs initView and initListener in that order, since
 * initListener uses the views that initView looks up. One click handler dispatches by view
 * identity. The confirm path shows a loading indicator and passes the credentials to the network
 * helper, whose callback closes the indicator and then either saves the session or shows an error
 * toast.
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

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Quick_SwitchFunction;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_SwitchAccount_ChangePassword;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_SwitchAccount_FindPassword;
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

/**
 * Implements the click listener itself, so a single onClick serves all five clickable views, and
 * all resources are resolved through Brasaria_Entry_Model.mActivity rather than the dialog's own
 * context.
 */
public class Brasaria_AccountLogin_Charging extends Dialog implements View.OnClickListener{
	private EditText mAccount_edit, mPwd_edit;
	private TextView mChangePassword_msg, mFindPassword_msg;
	private Button mConfirm_btn;
	private ImageView mBackButon, mLook_Pwd;
	/**
	 * Whether the password is shown as plain text; it starts false, so the field opens masked, and
	 * both initView and the eye click read it.
	 */
	private Boolean isLookPwd = false;
	/**
	 * Hold the values read when confirm is pressed; they are overwritten on every press before any
	 * check runs.
	 */
	private String mAccount, mPwd;
	/**
	 * Created in initView with mUS_Login_Net_callback, so it stays null until onCreate has run.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	/**
	 * Picks the dialog that backToUpPage opens: true opens Brasaria_USNew_Quick_SwitchFunction,
	 * false opens Brasaria_USNew_Ucenter_SwitchAccount.
	 */
	private Boolean mSwitchFlag = false;
	private final static String Log_Tag = "Brasaria_AccountLogin_Charging  ==>";

	public Brasaria_AccountLogin_Charging(Context context,Boolean mSwitchFlag) {
		// The style id is looked up by name through the shared activity, not through the context
		// that was passed in.
		super(context,  Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));		
		this.mSwitchFlag = mSwitchFlag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// Touches outside the dialog do not cancel it, so it only closes through backToUpPage or a
		// successful login.
		setCanceledOnTouchOutside(false);
		// 更新配置
        Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        // The locale is updated before the layout is inflated, and only when the stored user
        // locale differs from the current one.
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
		// The layout must be inflated before initView, because findViewById only finds views after
		// setContentView.
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountswitch_dialog", "layout"));
		initView();
		initListener();
	}

	private void initView(){
		// The callback is an instance field initializer, so it is already set when the constructor
		// finishes and is never null here.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountdialog_user_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountdialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mChangePassword_msg = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_accountswitch_change_password_tip", "id"));
		mFindPassword_msg = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_accountswitch_find_password_tip", "id"));
		mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_Accountdialog_confirm_button", "id"));
		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountdialog_update_back", "id"));
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountdialog_input_see", "id"));
		// The icon and the transformation are both derived from isLookPwd so that they match;
		// onClick keeps the same pairing after each toggle.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		if(isLookPwd){
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	private void initListener(){
		mLook_Pwd.setOnClickListener(this);
		mConfirm_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
		mFindPassword_msg.setOnClickListener(this);
		mChangePassword_msg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) { 
		// The checks run in a fixed order, and each failing check shows its own toast and returns,
		// so only the first broken rule is reported and no request is sent.
		if(v == mConfirm_btn){
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			if(Brasaria_Statics.IsNull(mAccount)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_regist_tip_null_username"), 0);
				return;
			}
			// Accepts 6 to 18 characters inclusive: "abcde" with 5 fails, while "abcdef" with 6
			// passes.
			if(mAccount.length()<6 || mAccount.length()>18){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_regist_tip_username_error"), 0);
				return;
			}
			if (Brasaria_Statics.isSpaces(mAccount)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_spaces"), 0);
				return;
			}
			if (!Brasaria_Statics.isAccount(mAccount)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_formaterror"), 0);
				return;
			}
			// Android's default charset is UTF-8, so any non-ASCII character takes more than one
			// byte: "abc中" has 4 chars but 6 bytes and is rejected, while pure ASCII keeps both
			// counts equal.
			if (mAccount.length() != mAccount.getBytes().length) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), 0);
				return;
			}
			if(Brasaria_Statics.IsNull(mPwd)){
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"), 0);
				return;
			}
			// Passwords allow 6 to 14 characters, a lower upper limit than the 18 allowed for the
			// account.
			if(mPwd.length()<6 || mPwd.length()>14){
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"), 0);
				return;
			}
			// A password that isNumeric or isEnglish accepts is refused, each with its own
			// message, before the space and format checks run.
			if (Brasaria_Statics.isNumeric(mPwd)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"), 0);
				return;
			}
			if (Brasaria_Statics.isEnglish(mPwd)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"), 0);
				return;
			}
			if (Brasaria_Statics.isSpaces(mPwd)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"), 0);
				return;
			}
			if (!Brasaria_Statics.isPassWord(mPwd)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"), 0);
				return;
			}
			// Applies the same byte-length test as the account field and reuses the account's
			// message key.
			if (mPwd.length() != mPwd.getBytes().length) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), 0);
				return;
			}
			// The indicator goes up before the request, and both callback branches close it.
			showLoading();
			mBrasaria_US_LoginAuthority_Net.AccountLogin(mAccount, mPwd);  
		}else if(v == mLook_Pwd){
			// Flips the flag, then updates the field and the icon from the new value.
			isLookPwd = !isLookPwd;
			if(isLookPwd){
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{			
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		}else if(v == mFindPassword_msg){
			// The find-password and change-password dialogs open on top, and this dialog stays
			// shown underneath.
			Brasaria_USNew_SwitchAccount_FindPassword mBrasaria_US_SwitchAccount_FindPassword = new Brasaria_USNew_SwitchAccount_FindPassword(Brasaria_Entry_Model.mActivity);
			mBrasaria_US_SwitchAccount_FindPassword.show();
		}else if(v == mChangePassword_msg){
			Brasaria_USNew_SwitchAccount_ChangePassword mBrasaria_US_SwitchAccount_ChangePassword = new Brasaria_USNew_SwitchAccount_ChangePassword(Brasaria_Entry_Model.mActivity);
			mBrasaria_US_SwitchAccount_ChangePassword.show();		
		}else if(v == mBackButon){
			backToUpPage();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key up, back goes through backToUpPage, while menu and search are consumed with no
		// action.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				backToUpPage();
				return true;
			}
			if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true;	
			}
			if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;			
			}
		}
        // Down and repeat events for the same three keys are consumed as well, so Dialog's default
        // handling never sees them and each back press leads to exactly one backToUpPage call.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
		return super.dispatchKeyEvent(event);
	}

	// 返回上层界面
	private void backToUpPage(){
		// Dismisses this dialog before showing the chosen previous one.
		dismiss();
		if(mSwitchFlag){
			Brasaria_USNew_Quick_SwitchFunction mBrasaria_US_SwitchFunction = new Brasaria_USNew_Quick_SwitchFunction(Brasaria_Entry_Model.mActivity);			
			mBrasaria_US_SwitchFunction.show();
		}else{
			Brasaria_USNew_Ucenter_SwitchAccount mBrasaria_US_SwitchAccount_Second = new Brasaria_USNew_Ucenter_SwitchAccount(Brasaria_Entry_Model.mActivity);			
			mBrasaria_US_SwitchAccount_Second.show();
		}
	}

	private void showLoading(){
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
	}

	private void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}

	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String msg, JSONObject json) {
			CloseLoading();
			// The dialog is dismissed before any parsing, so a JSONException below only prints a
			// stack trace and leaves nothing on screen.
			dismiss();
			Logs.i("info", "flag:"+flag+"  json:"+json.toString());
			try {
				// jo is the response's userInfo object with the whole response text added under
				// "data", and Userinfo is its string form; bindjson is a separately parsed copy of
				// the full response.
				JSONObject jo = json.getJSONObject("userInfo"); 
				jo.put("data", json.toString());
				JSONObject bindjson =new JSONObject(json.toString());
				String Userinfo = jo.toString();
				// The remaining steps run only when recoverState returns false for this user info;
				// when it returns true, the handler ends after dismiss.
				if(!Brasaria_BasePlay_Static.recoverState(Userinfo, true)){
					// Clears the shared user info first, so fields from an earlier account do not
					// carry into the new one.
					Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
					if(bindjson.has("bindInfo")){
						JSONObject bind = bindjson.getJSONObject("bindInfo");
						if(bind.has("emailAccount")){
							Brasaria_BasePlay_Static.BindEmail = bind.getString("emailAccount");
						}
						if(bind.has("userNameAccount")){
							Brasaria_BasePlay_Static.BindAccount = bind.getString("userNameAccount");
						}
						Logs.i("info","BindEmail:"+ Brasaria_BasePlay_Static.BindEmail);
						if(bind.has("thirdAccount")){
							Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bind.getJSONArray("thirdAccount"));
						}
						// mBindMap is reset to null whenever the response contains bindInfo.
						Brasaria_BasePlay_Static.mBindMap = null;
					}
					if(bindjson.has("userInfo")){
						// A userInfo without deviceUniqueId reads as empty, so no id is saved and the
						// remaining success steps still run.
						String deviceUniqueId = bindjson.getJSONObject("userInfo").optString("deviceUniqueId", "");
						Logs.i("info", "deviceUniqueId == "+ deviceUniqueId);
						if(!Brasaria_Statics.IsNull(deviceUniqueId)){
							SaveDeviceUniqueId(deviceUniqueId);
						}
					}
					// The parsed base info, user type, login flag and password are all set on the
					// shared object before Brasaria_UserInfo.save persists it.
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");  
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);	
					Brasaria_Loading.stop_Loading();
					Logs.i("info","SuccessUserinfo:"+Userinfo);
					// Stays 0 unless the response has tokenExpireAfter, and is then passed into
					// SaveLoginSuccessData.
					long loginTokenExpireAfter = 0;
					if(bindjson.has("tokenExpireAfter")){
						loginTokenExpireAfter = bindjson.getLong("tokenExpireAfter");
						Logs.i("info","loginTokenExpireAfter:"+loginTokenExpireAfter);
					}
					Brasaria_BasePlay_Util.SaveLoginSuccessData(msg,json.toString(),loginTokenExpireAfter);
					Brasaria_Statics.SwitchingLoginSuccess(msg, Userinfo);
					// Reports the switch with type "account" only after the data has been saved
					// and SwitchingLoginSuccess has run.
					setLog("account");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void LoginFail(int flag, int error, String errorMsg) {
			CloseLoading();
			String Toast = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, error);
			// These three codes show the text that GetToast_Ucenter_us returns for 9006, and every
			// other code keeps the text from GetToast_Ucenter.
			if(error == 1101 || error == 1134 || error == 9006){
                Toast = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9006);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Toast, 0);
		}
	};

    /**
     * Writes the id under a fixed key in the activity's default shared preferences, and commit
     * writes it before returning. synchronized serializes calls made on the same dialog instance.
     */
    public synchronized void SaveDeviceUniqueId(String DeviceUniqueId) {
        SharedPreferences EntryDataPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        SharedPreferences.Editor editor = EntryDataPreferences.edit();
        editor.putString("Our_Overseas_DeviceUniqueId", DeviceUniqueId);
        editor.commit();
    }

    /**
     * Builds event parameters with success "1", an empty desc and the given type, wraps them in a
     * map under eventKey "sdk_switch_results", and passes them to Brasaria_SendGameInfoLog with
     * fixed arguments. A JSONException is printed, and the map is still sent.
     */
    public void setLog(String type) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("success", "1");
            jo.put("desc", "");
            jo.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> logValue = new HashMap<String, String>();

        logValue.put("eventKey", "sdk_switch_results");
        logValue.put("eventParams", jo.toString());

        Logs.i("info ", "logValue =" + logValue.toString());
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
    }

}
