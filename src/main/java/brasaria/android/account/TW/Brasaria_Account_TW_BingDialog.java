/*
 * Collects an account name, password, password confirmation and email address, then asks the
 * network layer to bind them to the current user's token. The bind button runs a fixed chain of
 * local checks, and the first one that fails shows a toast and stops. When every check passes, a
 * loading dialog is shown and `BindAccount_tw` is called on the `Brasaria_LoginAuthority_Net`
 * created in `onCreate`. Its reply arrives in `mBind_Net_callback`. On success that callback
 * writes the captured values into the shared user info, saves it, and reports `BindMobile_Success`
 * after a three-second tip. The skip button, the title back image and the hardware Back key all
 * dismiss the dialog and report `BindMobile_skip`.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_TipDialog;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 绑定邮箱对话框
 *
 */

public class Brasaria_Account_TW_BingDialog extends Dialog implements View.OnClickListener {

	
	/**
	 * Result codes handed to `Binding_callback.callback`; the code here sends 1 on skip or back
	 * and 3 after a successful bind.
	 */
	public static final int BindMobile_skip = 1;
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;
	
	
	/**
	 * Taken from the entry activity when the dialog is built, not from the constructor's `context`
	 * argument; every resource lookup, toast and loading dialog here uses it.
	 */
	private Context mContext = Brasaria_Entry_Model.mActivity;

	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private EditText mEmali_edit;
	private EditText mPwdConfirm_edit;

	private Button mBind_btn;
	private Button mSkip_btn;
	
	private ImageView mBack;
	
	/**
	 * Snapshot of the inputs taken on each bind click; the success callback reads these later, so
	 * they hold whatever was entered at the last click that reached the request.
	 */
	private String mPwd;
	private String mAccount;
	private String mEmali;
	private String mConfirmPwd;
	
	/**
	 * Null until `onCreate`; it is built with `mBind_Net_callback` so that bind replies come back
	 * to this dialog.
	 */
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	
	private Binding_callback mCallback;
	
	public Brasaria_Account_TW_BingDialog(Context context, Binding_callback callback) {
		// The dialog theme is resolved by name from the entry activity's resources, not from
		// `context`.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
		this.mCallback = callback;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_tw_ourpalmbind", "layout"));
		setCanceledOnTouchOutside(false);
		// `mBind_Net_callback` is a field initializer, so it is already set here even though it is
		// declared further down; field initializers run during construction, before `onCreate`.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext, mBind_Net_callback);
		initView();
	}

	private void initView() {
		// Views are looked up by resource name at run time; if the layout lacks an id,
		// `findViewById` returns null and the next call on that view throws.
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mEmali_edit =  (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_emali_editText", "id"));
		mPwdConfirm_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_confirm_editText", "id"));
		mPwdConfirm_edit.setTypeface(Typeface.SANS_SERIF);
		
		mBind_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_btn", "id"));
		mBind_btn.setOnClickListener(this);
		mSkip_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_skip_btn", "id"));
		mSkip_btn.setOnClickListener(this);
		mBack = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_back", "id"));  
		mBack.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back, Menu and Search are consumed on down and repeat events so that only the key-up
		// acts: Back on release dismisses and reports skip, while Menu and Search do nothing at
		// all; other keys go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {

			/* 松开BACK时关闭并按跳过处理 */
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				if(mCallback != null){
					mCallback.callback(BindMobile_skip);
				}
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}

		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);

	}
	
	@Override
	public void onClick(View v) {
		// Skip, the back image and the hardware Back key all end the same way: dismiss, then
		// report `BindMobile_skip` if a callback was given.
		if(v == mSkip_btn){
			dismiss();
			if(mCallback != null){
				mCallback.callback(BindMobile_skip);
			}
		}else if(v == mBind_btn){
			// All four fields are read before validation, so the stored values always match the
			// last bind attempt.
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mEmali = mEmali_edit.getText().toString();
			mConfirmPwd = mPwdConfirm_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_username")
			,Toast.LENGTH_SHORT);
				return;
			}
			// The account must be 6 to 18 characters long, e.g. "abcde" (5) is rejected and an
			// 18-character name passes.
			if (mAccount.length() < 6 || mAccount.length() > 18) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_error")
			,Toast.LENGTH_SHORT);
				return;
			}
			if(Brasaria_Statics.isSpaces(mAccount)){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_spaces")
				,Toast.LENGTH_SHORT);
				return;
			}
			if (!Brasaria_Statics.isAccount(mAccount)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_formaterror")
		    	,Toast.LENGTH_SHORT);
				return;
			}
			// `getBytes()` uses Android's default UTF-8, where any non-ASCII character takes more
			// than one byte; e.g. "abc中" has length 4 but 6 bytes and is rejected.
			if (mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), 
				Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_pwd")
				,Toast.LENGTH_SHORT);
				return;
			}
			// The password must be 6 to 14 characters long, a narrower upper bound than the
			// account name's.
			if (mPwd.length() < 6 || mPwd.length() > 14) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_error")
				,Toast.LENGTH_SHORT);
				return;
			}
			// The password is rejected whenever `isNumeric` or `isEnglish` returns true for it.
			if(Brasaria_Statics.isNumeric(mPwd)){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_allnum")
				,Toast.LENGTH_SHORT);
				return;
			}
			if(Brasaria_Statics.isEnglish(mPwd)){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_allenglish")
				,Toast.LENGTH_SHORT);
				return;
			}
			if(Brasaria_Statics.isSpaces(mPwd)){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_spaces")
				,Toast.LENGTH_SHORT);
				return;
			}
			if(!Brasaria_Statics.isAccount(mPwd)){
    			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_formaterror")
    			,Toast.LENGTH_SHORT);
   			 	return;
			}
			if(mPwd.length() != mPwd.getBytes().length) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error")
				,Toast.LENGTH_SHORT);
				return;
			}
			if(Brasaria_Statics.IsNull(mConfirmPwd)){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_confirmpwd_error_null")
				,Toast.LENGTH_SHORT);
				return;
			}
			// The confirmation must equal the password exactly; `String.equals` is case-sensitive.
			if(Brasaria_Statics.IsNull(mConfirmPwd) || !mConfirmPwd.equals(mPwd)){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_confirmpwd_error")
				,Toast.LENGTH_SHORT);
				return;
			}
			if(Brasaria_Statics.IsNull(mEmali)){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_null_email")
				,Toast.LENGTH_SHORT);
				return;
			}
			// `matches` tests the whole string against `[^@]*`, so only text with no '@' at all
			// fails; e.g. "ab" is rejected while "a@" passes.
			if(mEmali.matches("[^@]*")){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_emailerror")
				,Toast.LENGTH_SHORT);
				return;
			}
			
			// The loading dialog stays up until the network reply, which closes it on both success
			// and failure.
			showLoading();
			// The token comes from the shared user info, so `getInstance().userInfo` must already
			// be set before binding.
			mLoginAuthority_Net.BindAccount_tw(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mAccount , mPwd, mEmali);
		}else if(mBack == v){
			dismiss();
			if(mCallback != null){
				mCallback.callback(BindMobile_skip);
			}
		}
	}
	
	private static final int Wait_time = 3000;
	private static final String Log_Tag = "Brasaria_Account_TW_RegistDialog  ==>";
	private Brasaria_LoginAuthority_Net.Login_Net_callback mBind_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int event, String msg, JSONObject obj) {
			// Loading and this dialog are closed first, then the user is marked as type 0 with
			// login flag 1, using the name, password and email captured at the click.
			CloseLoading();
			dismiss();
			
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mEmali);
			Brasaria_Entry_Model.getInstance().userInfo.setUserName(mAccount);
			
			// The updated user info is saved right away, so the bound credentials survive even if
			// the delayed result below never runs.
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			
			Brasaria_TipDialog.show_TipDialog(mContext, 
					Brasaria_GetResId.GetString(mContext,"brasaria_dialog_binding_success"), false);
			
			// The tip is always shown, but the delayed tip close and the result report happen only
			// when a callback was supplied.
			if(mCallback != null){
				// `new Handler()` binds to the looper of the thread that creates it, so it is
				// created inside `runOnUiThread` to land on the main thread whatever thread
				// delivered the reply; the report then fires 3000 ms later.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								/*
								 * 关闭提示框,回调结果
								 */
								Brasaria_TipDialog.Close_TipDialog();
								mCallback.callback(BindMobile_Success);
							}
						}, Wait_time);
					}
				});
				
			}
		}
		
		@Override
		public void LoginFail(int event,int error, String msg) {
			CloseLoading();
		}
	};
	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext, 
				Brasaria_GetResId.GetString(mContext,"brasaria_dialog_binding_email"), false);
		
	}
	
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
	
	/**
	 * Receives one of the `BindMobile_*` codes once this dialog has finished.
	 */
	public interface Binding_callback{
		public void callback(int event);
	}
}
