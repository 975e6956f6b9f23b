/*
 * Lets a user change an account password from a modal dialog: onCreate inflates the layout,
 * initView binds the fields and builds the network helper with this class's callback, and
 * initListener routes all clicks to onClick. Pressing confirm reads the account, old and new
 * password, runs them through a fixed sequence of checks that stop at the first failure with a
 * toast, then sends the change request with the stored user token. The network callback closes the
 * loading indicator and either toasts a mapped error or toasts success and dismisses. Two eye
 * icons toggle whether each password field is masked.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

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

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_SwitchAccount_ChangePassword extends Dialog implements View.OnClickListener {
	private static final String Log_Tag = "Brasaria_USNew_SwitchAccount_ChangePassword  ==>";
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	private String mAccount;
	private String mOldPwd;
	private String mNewPwd;
	private EditText mAccount_edit;
	private EditText mOldPassword_edit;
	private EditText mNewPassword_edit;
	private Button mConfirm_btn;
	private ImageView mBackButon;
	private ImageView mNewLook_Pwd;
	private ImageView mOldLook_Pwd;
	
	/**
	 * Both eye toggles start false, so each password field opens masked with the closed-eye icon;
	 * the fields are boxed Booleans and auto-unbox in the conditions.
	 */
	private Boolean isOldLookPwd = false;
	private Boolean isNewLookPwd = false;
	public Brasaria_USNew_SwitchAccount_ChangePassword(Context context) {
		// The context is handed to Dialog, but the style, layout, views and toasts all resolve
		// against Brasaria_Entry_Model.mActivity, so that activity must be set first.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style" ));
	}
	/**
	 * Builds the same dialog as the one-argument constructor.
	 */
	public Brasaria_USNew_SwitchAccount_ChangePassword(Context context,boolean islog) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style" ));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info",Log_Tag + "onCreate ");
		this.setCanceledOnTouchOutside(false);
		Locale userLocale =  Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if ( Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale) ) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountchangepassword", "layout" ));
		initView();
		initListener();
	}
	
	
	private void initView() {
		// The callback field is assigned by its initializer while the object is constructed, so it
		// is already set when passed here.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,mUS_Login_Net_callback);
		mAccount_edit = (EditText)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountdialog_user_editText", "id" ));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mOldPassword_edit = (EditText)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountdialog_old_password_editText", "id" ));
		mOldPassword_edit.setTypeface(Typeface.SANS_SERIF);
		mNewPassword_edit = (EditText)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountdialog_new_password_editText", "id" ));
		mNewPassword_edit.setTypeface(Typeface.SANS_SERIF);
		mConfirm_btn = (Button)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountdialog_changepwd_confirm", "id" ));
		mBackButon = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_account_changepwd_us_back", "id" ));
		mNewLook_Pwd = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountdialog_newpwd_see", "id" ));
		// Icon and masking are both derived from the same flag here and again in onClick, keeping
		// the eye picture in step with whether the text is shown.
		mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
				isNewLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open",  "drawable" ):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close",  "drawable" )));
		if(isNewLookPwd){
			mNewPassword_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			mNewPassword_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		
		mOldLook_Pwd = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountdialog_oldpwd_see", "id" ));
		mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
				isOldLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open",  "drawable" ):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close",  "drawable" )));
		if(isOldLookPwd){
			mOldPassword_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			mOldPassword_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
				
	}
	
	private void initListener() {
		mNewLook_Pwd.setOnClickListener(this);
		mOldLook_Pwd.setOnClickListener(this);
		mConfirm_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}
	
	/**
	 * Wraps eventParams as {"type": eventParams}, places that JSON text and the key in a map under
	 * eventKey and eventParams, and forwards the map through Brasaria_Entry's game info log call.
	 * A JSONException while building the object is only printed, leaving the JSON empty.
	 */
	public void setLog(String key,String eventParams)
	{
		JSONObject mainjson = new JSONObject();
		try {
			mainjson.put("type", eventParams);
						
		} catch (JSONException e){
			e.printStackTrace();
		}
		HashMap<String,String> logValue = new HashMap<String,String>();
		logValue.put("eventKey", key);
		logValue.put("eventParams", mainjson.toString());
		Logs.i("info ","logValue ="+logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
		
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Unlike the reminder box, a released back key here dismisses without any callback; DOWN
		// and MULTIPLE back, search and menu are swallowed so only that UP acts.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		if ((event.getAction() == KeyEvent.ACTION_DOWN) || (event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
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
	public void onClick(View view) {
		if(view == mConfirm_btn){
			// The values are kept in fields as well as sent, so they persist on the dialog after
			// confirm.
			mAccount = mAccount_edit.getText().toString();
			mOldPwd = mOldPassword_edit.getText().toString();
			mNewPwd = mNewPassword_edit.getText().toString();
			if(Brasaria_Statics.IsNull(mAccount)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_username"),0);
				return;
			}
			// Account length must be 6 to 18 characters inclusive; for example a 5-character name
			// stops here with the username error toast.
			if (mAccount.length()<6 || mAccount.length()>18) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_error"),0);
				return;
			}
			if (Brasaria_Statics.isSpaces(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_spaces"),0);
				return;
			}
			if(!Brasaria_Statics.isAccount(mAccount)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_formaterror"),0);
				return;
			}
	    	// Compares character count with the byte count of getBytes() in the platform default
	    	// charset, UTF-8 on Android, so any character needing more than one byte is rejected;
	    	// "abcdé1" has 6 characters but 7 bytes and fails.
	    	if (mAccount.length() != mAccount.getBytes().length) {
	    		 Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),0);
				return;
			}
			if(Brasaria_Statics.IsNull(mOldPwd) || Brasaria_Statics.IsNull(mNewPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),0);
				return;
			}
			
			// Only the new password's length is limited, to 6 through 14 characters; the old
			// password gets the content checks below but no length check.
			if(mNewPwd.length()<6 || mNewPwd.length()>14){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),0);
				return;
			}
			// Each content rule is tested on both passwords, and either one failing produces the
			// same toast, so the message does not say which field is wrong.
			if(Brasaria_Statics.isNumeric(mOldPwd) || Brasaria_Statics.isNumeric(mNewPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),0);
				return;
			}
			if(Brasaria_Statics.isEnglish(mOldPwd) || Brasaria_Statics.isEnglish(mNewPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),0);
				return;
			}
			if(Brasaria_Statics.isSpaces(mOldPwd) || Brasaria_Statics.isSpaces(mNewPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),0);
				return;
			}
			if(!Brasaria_Statics.isPassWord(mOldPwd) || !Brasaria_Statics.isPassWord(mNewPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"),0);
				return;
			}
			

			// The token comes from the shared user info, so the user must already be logged in
			// when confirm is pressed.
			String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			mBrasaria_US_LoginAuthority_Net.AccountChangePassword(token, mAccount, mOldPwd, mNewPwd);
		}else if(view == mNewLook_Pwd){
			isNewLookPwd = !isNewLookPwd;
			if(isNewLookPwd){
				mNewPassword_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mNewPassword_edit.setTransformationMethod(PasswordTransformationMethod .getInstance());
			}
			mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					isNewLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open",  "drawable" ):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close",  "drawable" )));
		}else if(view == mOldLook_Pwd){
			isOldLookPwd = !isOldLookPwd;
			if(isOldLookPwd){
				mOldPassword_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mOldPassword_edit.setTransformationMethod(PasswordTransformationMethod .getInstance());
			}
			mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					isOldLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open",  "drawable" ):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close",  "drawable" )));
		}else if(view == mBackButon){
			dismiss();
		}
	
	}
	/**
	 * Runs for the request sent from onClick; both outcomes first stop the loading indicator.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginFail(int flag, int ResultCode,String msg) {
			Logs.i("info", "flag:"+flag+"  msg:"+msg);
			CloseLoading();
			try {
				 // Codes 1 through 8999 use the general message table; any other code, including
				 // zero and negatives, first tries the US table and keeps the general message when
				 // that returns null. For example 1005 shows the general text, while 9001 shows
				 // the US text if one exists.
				 String toastString = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, ResultCode);
			     if(ResultCode < 9000 && ResultCode > 0){
			    	 toastString = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, ResultCode);
				    }else{
					String tips_string = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, ResultCode);
						if(tips_string != null)
							{
								toastString = tips_string;
							}
					}
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toastString, 0);
				} catch (Exception e) {
					String toastString = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, ResultCode);
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toastString, 0);
					e.printStackTrace();
				}
		}

		@Override
		public void LoginSuccess(int flag, String result,JSONObject userinfo) {
			Logs.i("info", "flag:"+flag+"  userinfo:"+userinfo.toString());
			
			CloseLoading();
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), 0);
			// Only success closes the dialog; after a failure it stays open with the entered
			// values so the user can retry.
			dismiss();
		}

	};
	
	private void showLoading(){
    	Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
    }
	
	private void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}
}
