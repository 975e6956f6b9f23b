/*
 * Shows a form that turns the current guest login into a named account: the user enters an account
 * name, a password and a confirmation of it. onCreate inflates the layout, then runs initView,
 * which builds the network helper around mBind_Net_callback and finds the views, and then
 * initListener, which wires the click handler. onClick checks the inputs in a fixed order and
 * stops at the first failure with a toast. Once all checks pass, it shows a loading indicator and
 * sends the guest token, user ID and new credentials through GuestAccountUpdate. The result
 * arrives in mBind_Net_callback, which on success rewrites and saves the shared user info in
 * Brasaria_Entry_Model and reports a status to the caller's Binding_callback.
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
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_BindAccountDialog extends Dialog implements
		View.OnClickListener {

	private final static int Wait_time = 3000;
	private Button mSkip_btn, mBind_btn;
	private ImageView mClose, mLook_Pwd, mLook_Pwd2;
	private Binding_callback mCallback;
	private EditText mAccount_edit, mPwd_edit, mPwd_edit2;
	/**
	 * Captured from the edit fields at the moment Bind is pressed. The success callback reads
	 * these same fields, so it stores the values that were actually sent, not whatever the fields
	 * contain later.
	 */
	private String mAccount, mPwd;
	private static final String Log_Tag = "Brasaria_Account_Sea_BindAccountDialog  ==>";
	/**
	 * Whether each password field currently shows plain text. Both start hidden, and each flip in
	 * onClick swaps the transformation method and the eye icon together so they never disagree.
	 */
	private Boolean isLookPwd = false, isLookPwd2 = false;
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net;
	
	/**
	 * Status values passed to Binding_callback: the close button and the Back key report
	 * BindMobile_skip, and a confirmed bind reports BindMobile_Success.
	 */
	public static final int BindMobile_skip = 1;
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;

	public interface Binding_callback {
		public void callback(int status);
	}

	/**
	 * The dialog theme is looked up by name against the shared activity rather than the passed
	 * context. The callback may be null, and every place that reports a status checks it first.
	 */
	public Brasaria_Account_Sea_BindAccountDialog(Context context,
			Binding_callback callback) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_bind", "layout"));
		// Outside taps must not close the form silently; leaving goes through the close button or
		// the Back key, both of which report a skip status.
		setCanceledOnTouchOutside(false);

		// Reapplies the user's saved locale to the shared activity when needUpdateLocale reports a
		// mismatch, so later string lookups against that activity, such as the toast messages, use
		// it.
		Locale local = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, local)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		initView();
		initListener();
	}

	private void initView() {
		// Bound to mBind_Net_callback, so every GuestAccountUpdate result comes back to this
		// dialog's success and failure handlers.
		mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mBind_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_editText_user", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_binddialog_pwd_editText",
				"id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mPwd_edit2 = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_pwd_editText_com", "id"));
		mPwd_edit2.setTypeface(Typeface.SANS_SERIF);
		mBind_btn = (Button) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_binddialog_bindnow_button",
				"id"));
		mClose = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_binddialog_title_close",
				"id"));
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId
				.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_binddialog_input_see",
						"id"));
		// Sets the initial eye icon and transformation from isLookPwd (false, so hidden text and a
		// closed eye), matching the state that onClick toggles from.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
				.getDrawable(
						isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_open","drawable")
						: Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_close","drawable")));
		if (isLookPwd) {
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod//密碼顯示或隱藏
					.getInstance());
		} else {
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		mLook_Pwd2 = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_binddialog_input_com_see2",
				"id"));
		mLook_Pwd2.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
				.getDrawable(
						isLookPwd2 ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_open","drawable")
						: Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_eye_close","drawable")));
		if (isLookPwd2) {
			mPwd_edit2.setTransformationMethod(HideReturnsTransformationMethod//密碼顯示或隱藏
					.getInstance());
		} else {
			mPwd_edit2.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}

	private void initListener() {
		mBind_btn.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mLook_Pwd2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSkip_btn) {
			Brasaria_Account_Sea_BindAccountDialog.this.dismiss();
			if(mCallback != null){
				mCallback.callback(BindMobile_skip);
			}

		} else if (v == mBind_btn) {
			// Both fields are read fresh on each press. The account checks run first, and the
			// password is only checked once the account passes.
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			// Account rules in order: non-empty, length 6 to 18 inclusive, then the
			// Brasaria_Statics space and format checks, then ASCII-only. For example, "abc" fails
			// the length check and never reaches the format check.
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_username"),
						Toast.LENGTH_SHORT);
				return;
			} else if (mAccount.length() < 6 || mAccount.length() > 18) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_error"),
						Toast.LENGTH_SHORT);
				return;
			} else if (Brasaria_Statics.isSpaces(mAccount)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_spaces"),
						Toast.LENGTH_SHORT);
				return;
			} else if (!Brasaria_Statics.isAccount(mAccount)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_formaterror"),
						Toast.LENGTH_SHORT);
				return;
			} else if (mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
				return;
			}
				
			// Password rules in order: non-empty, length 6 to 14 inclusive, the Brasaria_Statics
			// numeric, letter, space and format checks, the same ASCII-only byte test, and finally
			// an exact, case-sensitive match with the confirmation field. For example, "12345"
			// fails on length, while "1234567" passes the length check and goes on to the numeric
			// check.
			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_pwd"),
						Toast.LENGTH_SHORT);
				return;
			} else if (mPwd.length() < 6 || mPwd.length() > 14) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_error"),
						Toast.LENGTH_SHORT);
				return;
			} else if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_allnum"),
						Toast.LENGTH_SHORT);
				return;
			} else if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_allenglish"),
						Toast.LENGTH_SHORT);
				return;
			} else if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_spaces"),
						Toast.LENGTH_SHORT);
				return;
			} else if (!Brasaria_Statics.isPassWord(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_formaterror"),
						Toast.LENGTH_SHORT);
				return;
			}
			else if (mPwd.length() != mPwd.getBytes().length) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
				return;
			} else if (!mPwd.equals(mPwd_edit2.getText().toString())) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_confirmpwd_error"),
						Toast.LENGTH_SHORT);
				return;
			}
			// The loader shown here is closed by both LoginSuccess and LoginFail, so each request
			// must end in one of them.
			showLoading();
			// The user token is sent as the first argument and the user ID as the last, in the
			// order GuestAccountUpdate is called with here.
			String mUid = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			String mDid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
			mLoginAuthority_Net.GuestAccountUpdate(mUid, mAccount, mPwd, mDid);

		} else if (v == mLook_Pwd) {
			// Flips the flag first, then applies the matching transformation and icon, keeping
			// them in step with the flag.
			isLookPwd = !isLookPwd;
			if (isLookPwd) {
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod//密碼顯示或隱藏
						.getInstance());
			} else {
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}

			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
					.getDrawable(
							isLookPwd ? Brasaria_GetResId
									.GetId(Brasaria_Entry_Model.mActivity,
											"brasaria_usnew_bt_eye_open",
											"drawable")
									: Brasaria_GetResId
											.GetId(Brasaria_Entry_Model.mActivity,
													"brasaria_usnew_bt_eye_close",
													"drawable")));
		
		} else if (v == mLook_Pwd2) {
			isLookPwd2 = !isLookPwd2;
			if (isLookPwd2) {
				mPwd_edit2.setTransformationMethod(HideReturnsTransformationMethod//密碼顯示或隱藏
						.getInstance());
			} else {
				mPwd_edit2.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}

			mLook_Pwd2.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
					.getDrawable(
							isLookPwd2 ? Brasaria_GetResId
									.GetId(Brasaria_Entry_Model.mActivity,
											"brasaria_usnew_bt_eye_open",
											"drawable")
									: Brasaria_GetResId
											.GetId(Brasaria_Entry_Model.mActivity,
													"brasaria_usnew_bt_eye_close",
													"drawable")));
		
		} else if (v == mClose) {
			// Same outcome as the Back key: the dialog closes and the caller gets BindMobile_skip.
			// Here dismiss runs before the callback.
			Brasaria_Account_Sea_BindAccountDialog.this.dismiss();
			if(mCallback != null){
				mCallback.callback(BindMobile_skip);
			}

		}
	}
	
	/**
	 * Receives the result of GuestAccountUpdate. Both branches close the loader first.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mBind_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int type, String user, JSONObject j_user) {
			// The dialog is dismissed only on success. The shared user info then becomes a named
			// account: type 0, login flag 1, the password and account that were sent, and an empty
			// email. That info is saved and the account is also published in
			// Brasaria_BasePlay_Static.BindAccount before the caller is told.
			CloseLoading();
			Brasaria_Account_Sea_BindAccountDialog.this.dismiss();
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail("");
			Brasaria_Entry_Model.getInstance().userInfo.setUserName(mAccount);
			Brasaria_BasePlay_Static.BindAccount = Brasaria_Account_Sea_BindAccountDialog.this.mAccount;
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_string_sea_bindaccount_success"), Toast.LENGTH_SHORT);
			
			if(mCallback != null){
				// Posted through runOnUiThread, so the caller's handler runs on the UI thread
				// whichever thread delivered this result.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCallback.callback(BindMobile_Success);
					}
				});
			}
		}

		@Override
		public void LoginFail(int type, int code, String aMsg) {
			// The dialog stays open with its inputs so the user can correct them and retry. The
			// message comes from mapping the error code, and the caller is not notified.
			CloseLoading();
			String ms = Brasaria_Statics.GetToast_Ucenter(
					Brasaria_Entry_Model.mActivity, code);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ms,
					Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Shows the shared loading indicator with the binding message. CloseLoading stops that same
	 * indicator.
	 */
	private void showLoading() {
		Brasaria_Loading
				.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId
								.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_dialog_binding_email"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	 /**
	  * Back is acted on only when it is released. Its down and repeat events are consumed so the
	  * default Dialog cancel never runs; on release the caller gets BindMobile_skip before
	  * dismiss. Search and Menu are swallowed in every phase, and all other keys fall through to
	  * the default handling.
	  */
	 @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 监听键
            	if(mCallback != null){
    				mCallback.callback(BindMobile_skip);
    			}
                this.dismiss();
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {// 屏蔽搜索按键事件
                return true;

            }  
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {// 屏蔽menu按键事件
                return true;
            }  
            
        }else if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE)
        {          
            // 监听BACK、Search、Menu按键事件
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }            
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {// 屏蔽搜索按键事件
                return true;
            }            
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {// 屏蔽menu按键事件
                return true;
            }
            
        }        
        return super.dispatchKeyEvent(event);
    }
}
