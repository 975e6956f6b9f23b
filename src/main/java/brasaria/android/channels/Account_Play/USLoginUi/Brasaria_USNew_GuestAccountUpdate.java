/*
 * Upgrades a guest account to a named account from a dialog. onClick reads the account name and
 * both password fields, checks them locally, shows a loading indicator and passes the user token,
 * account, password and user ID to Brasaria_USNew_LoginAuthority_Net.GuestAccountUpdate. The
 * network object answers through mUS_Login_Net_callback, which closes the loading indicator,
 * toasts the outcome and on success stores the account in Brasaria_BasePlay_Static.BindAccount.
 * The callback then hands the result to the injected QuickGuestAccountUpdateLib_Bind_callback, or
 * to the global listeners in Brasaria_Statics through bindAccountCallBack. The injected callback
 * must be set before the request completes, because it is read only when a result arrives.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Implements OnClickListener itself, so a single onClick handles the confirm button, the back
 * button and both eye icons by comparing view identity.
 */
public class Brasaria_USNew_GuestAccountUpdate extends Dialog implements android.view.View.OnClickListener{
	/**绑定游客接口回调**/
	private QuickGuestAccountUpdateLib_Bind_callback mQuickGuestAccountUpdateLib_Bind_callback;
	/**
	 * When set, results go only to this callback; when null, results go to the global listeners in
	 * Brasaria_Statics.
	 */
	public void setGuestAccountUpdateBindCallback(QuickGuestAccountUpdateLib_Bind_callback back) {
		this.mQuickGuestAccountUpdateLib_Bind_callback = back;
	}
	/**游客绑定接口回调**/
	public static interface QuickGuestAccountUpdateLib_Bind_callback {
		void BindFail();
		void BindSuccess();
	}
	private final static String Log_Tag="Brasaria_US_GuestAccountUpdate  ==>";
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private EditText mPwd_confirm_edit;
	private Button mConfirm_btn;
	private ImageView mBackButon;
	private ImageView mLook_Pwd;
	private ImageView mLook_confirm_Pwd;
	/**
	 * A single flag shared by both eye icons. Each tap flips it and reapplies the masking to the
	 * tapped field only, so the two fields can show different states while sharing this value.
	 */
	private Boolean isLookPwd=false;

	/**
	 * The three input fields are captured on confirm. mAccount must outlive the request because
	 * LoginSuccess copies it into BindAccount.
	 */
	private String mAccount;
	private String mPwd;
	private String mConfirmPwd;
	/**
	 * Null until initView runs, so a request can only start after onCreate.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;

	/*** 美国登陆授权网络回调**/
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback=new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {


		@Override
		public void LoginFail(int flag, int state, String data) {
			CloseLoading();
			String toast_info = Brasaria_GetResId
					.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
			if (state<9000&&state>0) {
				toast_info = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, state);
			}else {
				String TmpString=Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, state);
				if (TmpString!=null) {
					toast_info =TmpString;
				}
			}

			if(state==1194){
				toast_info = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9088);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					toast_info, Toast.LENGTH_SHORT);
			// Reports a global failure with flag "0" only when no injected callback is set.
			if(mQuickGuestAccountUpdateLib_Bind_callback==null){
				bindAccountCallBack("0", "account", "");
			}
		}

		@Override
		public void LoginSuccess(int flag, String key, JSONObject json) {
			CloseLoading();
			Logs.i("info", "mUS_Login_Net_callback success =flag:"+flag+"  json:"+json.toString());

			// Stored globally before dismiss so the global success payload can read the account
			// name.
			if(mAccount!=null){
				Brasaria_BasePlay_Static.BindAccount=mAccount;
			}
			dismiss();
			if(mQuickGuestAccountUpdateLib_Bind_callback!=null){
				mQuickGuestAccountUpdateLib_Bind_callback.BindSuccess();
			}else{
				Logs.i("info", "Account:"+Brasaria_BasePlay_Static.BindAccount);
				// Success is reported even if building {"name": account} throws; the payload is
				// then an empty string.
				if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)){
					try {
						JSONObject obj = new JSONObject();
						obj.put("name", Brasaria_BasePlay_Static.BindAccount);
						Logs.i("info", "Account:"+obj.toString());
						bindAccountCallBack("1", "account", obj.toString());
					} catch (Exception e1) {
						e1.printStackTrace();
						bindAccountCallBack("1", "account", "");
					}
				}else{
					bindAccountCallBack("1", "account", "");
				}
				// Re-runs a quick login with the current token when user info exists, which only
				// happens in the global path.
				if(Brasaria_Entry_Model.getInstance().userInfo!=null){
					Brasaria_BasePlay_Util.implicitQuickLogin(
							Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
				}
			}
		}
	};



	/**
	 * The theme is resolved from Brasaria_Entry_Model.mActivity, not from the given context, so
	 * that activity must be set before the dialog is constructed.
	 */
	public Brasaria_USNew_GuestAccountUpdate(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_updateguest_dialog", "layout"));
		// Touches outside the dialog do not close it, so only the back button or the back key can
		// close it.
		setCanceledOnTouchOutside(false);
		//强制切换语言
		Locale mLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		// Rewrites the entry activity's locale only when needUpdateLocale reports that it differs
		// from the user locale; this runs after setContentView.
		if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLocale)){
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// initView must run before initListener, because initListener dereferences the views that
		// initView finds.
		initView();
		initListener();
	}
	private void initView() {
		mBrasaria_US_LoginAuthority_Net=new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_accountdialog_user_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_accountdialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mPwd_confirm_edit=(EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_accountdialog_pwd_confirm_editText", "id"));
		mPwd_confirm_edit.setTypeface(Typeface.SANS_SERIF);
		mConfirm_btn=(Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_Accountdialog_confirm_button", "id"));
		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_accountdialog_update_back", "id"));
		mLook_Pwd=(ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
		"brasaria_usnew_accountdialog_input_see", "id"));
		// The icon and the masking both come from isLookPwd, so they start consistent. With the
		// default false, both fields are masked and show the closed-eye icon.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_open", "drawable"):
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_close", "drawable")));
		if(isLookPwd)
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		else
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mLook_confirm_Pwd=(ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
		"brasaria_usnew_accountdialog_pwd_confirm_input_see", "id"));
		mLook_confirm_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_open", "drawable"):
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_close", "drawable")));
		if(isLookPwd)
			mPwd_confirm_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		else
			mPwd_confirm_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
	private void initListener() {
		mLook_Pwd.setOnClickListener(this);
		mLook_confirm_Pwd.setOnClickListener(this);
		mConfirm_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and the first failure toasts and returns. For the account: not
		// empty, 6 to 18 characters inclusive ("abc" fails, "abcdef" passes), no spaces,
		// isAccount, then a character count equal to the byte count.
		if (v == mConfirm_btn) {
			mPwd=mPwd_edit.getText().toString();
			mConfirmPwd=mPwd_confirm_edit.getText().toString();
			mAccount=mAccount_edit.getText().toString();
			//账号
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_username"), Toast.LENGTH_SHORT);
				return;
			}

			if (mAccount.length() < 6 || mAccount.length() > 18) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_error"), Toast.LENGTH_SHORT);
				return;
			}
			// 判断是否包含空格

			if (Brasaria_Statics.isSpaces(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_spaces"), Toast.LENGTH_SHORT);
				return;
			}
			// 判断账号格式
			if (!Brasaria_Statics.isAccount(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_formaterror"), Toast.LENGTH_SHORT);
				return;
			}
			// getBytes uses the platform default charset, so any character encoded in more than
			// one byte makes the lengths differ and the account is rejected.
			if (mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
				return;
			}
			//密码
			if (Brasaria_Statics.IsNull(mPwd)||Brasaria_Statics.IsNull(mConfirmPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"), Toast.LENGTH_SHORT);
				return;
			}
			if (mPwd.length() < 6 || mPwd.length() > 14||mConfirmPwd.length() < 6 || mConfirmPwd.length() > 14) {

				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"), Toast.LENGTH_SHORT);
				return;
			}

			if (Brasaria_Statics.isNumeric(mPwd)||Brasaria_Statics.isNumeric(mConfirmPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"), Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isEnglish(mPwd)||Brasaria_Statics.isEnglish(mConfirmPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"), Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isSpaces(mPwd)||Brasaria_Statics.isSpaces(mConfirmPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"), Toast.LENGTH_SHORT);
				return;
			}
			// 验证密码格式
			if(!Brasaria_Statics.isPassWord(mPwd)||!Brasaria_Statics.isPassWord(mConfirmPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"), Toast.LENGTH_SHORT);
				return;
			}
			if (mPwd.length() != mPwd.getBytes().length||mConfirmPwd.length() != mConfirmPwd.getBytes().length) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
				return;
			}
			// Equality is checked last, so a mismatched pair that also breaks a format rule gets
			// the format message. Example: "abc123x" and "abc123y" pass every rule above and fail
			// only here.
			if (Brasaria_Statics.IsNull(mConfirmPwd)||!mConfirmPwd.equals(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_confirmpwd_error"), Toast.LENGTH_SHORT);
				return;
			}

			// The loading indicator shows before the request, and both callback methods close it.
			showLoading();
			// Requires a non-null userInfo; unlike LoginSuccess, nothing here checks it.
			String mUserToken=Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			String mUserID=Brasaria_Entry_Model.getInstance().userInfo.getUserID();
			mBrasaria_US_LoginAuthority_Net.GuestAccountUpdate(mUserToken,mAccount,mPwd,mUserID);
		} else if (v == mLook_Pwd) {
			isLookPwd=!isLookPwd;
			if(isLookPwd)
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			else
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_open", "drawable"):
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_close", "drawable")));
		} else if (v == mLook_confirm_Pwd) {
			isLookPwd=!isLookPwd;
			if(isLookPwd)
				mPwd_confirm_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			else
				mPwd_confirm_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mLook_confirm_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_open", "drawable"):
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_close", "drawable")));
		} else if(v==mBackButon){

			// Both branches dismiss. Only without an injected callback does the back button reopen
			// Brasaria_USNew_Ucenter_BindAccount, returning to the global bind screen.
			if(mQuickGuestAccountUpdateLib_Bind_callback!=null){
				dismiss();
			}else{
				dismiss();
				new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
			}

		}
	}
	/**
	 * Swallows back, search and menu on down and multiple events, so a back press acts once, on
	 * key up. Search and menu never reach the dialog.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// The back key only dismisses: it neither reopens the bind screen nor notifies any
				// callback, unlike the back button.
				dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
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
	/**
	 * Shared by onClick and the network callback, because the request shows the indicator and the
	 * response clears it.
	 */
	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * Flag "1" means success and any other value means failure. plattype is passed to both
	 * listeners unchanged.
	 */
	private void bindAccountCallBack(String flag, String plattype,
			final String platformJson) {
		if (flag.equals("1")) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Ucenter_BindAccount_Success",
						plattype, platformJson);

			}
			// 回调供外部调用
			if (Brasaria_Statics.mAccountBindListener != null) {
				try {
					// userInfo.toString() must parse as JSON. If it doesn't, or if userInfo is
					// null, the exception is only logged and mAccountBindListener is not called.
					JSONObject mObject = new JSONObject(Brasaria_Entry_Model.getInstance().userInfo.toString());
					mObject.put("bindType", plattype);
					mObject.put("bindPlatformJson", platformJson);
					Brasaria_Statics.mAccountBindListener
							.Brasaria_AccountBindSuccess(
									Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
									mObject.toString());
				} catch (Exception e) {
					Logs.i("info", "bindAccountCallBack e="+e);
				}

			}
		} else {
			// On failure the spreads callback gets the event name and the platform type only, with
			// no payload.
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack
						.Brasaria_Spreads(
								"Ucenter_BindAccount_Fail",
								plattype);

			}
			// 回调供外部调用
			if (Brasaria_Statics.mAccountBindListener != null) {

				// The bind listener receives the fixed code 42 for every failure, whatever state
				// the server returned.
				Brasaria_Statics.mAccountBindListener
						.Brasaria_AccountBindFail(42);
			}

		}

	}
}
