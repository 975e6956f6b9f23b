/*
 * A dialog for binding an email address to the signed-in user. The user types an email, a
 * verification code and a password. The send control validates the email, starts a 60-second
 * countdown and asks the first network helper to mail a code. The register button validates all
 * three fields, shows a loading indicator and asks the second helper to bind the email. Each
 * helper reports to its own callback. A successful bind stores the email in a shared static, and
 * confirming the follow-up box notifies the caller, triggers an implicit quick login with the
 * current token, then closes the dialog.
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

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_QuickEmailLogin extends Dialog implements
		View.OnClickListener {
	private static final String Log_Tag = "Brasaria_EmailLogin  ==>";
	/**
	 * 账号EditText
	 **/
	private EditText mAccount_edit;
	/**
	 * 密码EditText
	 **/
	private EditText mPwd_edit;

	/**
	 * Verification-code input; its text is read only when the register button is pressed.
	 */
	private EditText mCode_edit;

	private ImageView mBackButon;

	/**
	 * 注册按钮
	 **/
	private Button mRegist_btn;
	/**
	 * 发送按钮
	 **/
	private TextView mCode_Send;
	/**
	 * 账号
	 **/
	private String mAccount;
	/**
	 * 密码
	 **/
	private String mPwd;

	/**
	 * Verification code captured at register time and passed to BingEmail together with the email
	 * and password.
	 */
	private String mCode;
	/**
	 * 是否查看密码
	 **/
	private Boolean isLookPwd = false;
	/**
	 * 查看密码按钮
	 **/
	private ImageView mLook_Pwd;
	/**
	 * 网络请求类
	 **/
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	/**
	 * 网络请求类2
	 **/
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;

	/**
	 * Caller-supplied listener set through SetQuickEamilBindCallback; may stay null, so every use
	 * checks it first.
	 */
	QuickEmailLib_Bind_callback mQuickLib_Bind_callback;
	
	/**
	 * One shared countdown of 60000 ms ticking every 1000 ms. The send control is disabled while
	 * it runs, so it cannot be started twice from a click. Both dismiss paths cancel it so it
	 * stops updating the dialog's views.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) { 
		  
        @Override
        public void onTick(long millisUntilFinished) { 
        	// Integer division drops the fraction, so 45999 ms remaining shows as "45s".
        	mCode_Send.setText(millisUntilFinished / 1000 +"s");
        } 

        @Override
        public void onFinish() { 
        	// Only the countdown's end re-enables the send control and restores its label and
        	// normal background, whatever the send request returned.
        	mCode_Send.setEnabled(true);
        	mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
        	mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_normal"));
        } 
     }; 

	public Brasaria_US_QuickEmailLogin(Context context) {
		// The theme is resolved by name against the shared entry activity, not against the context
		// argument.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	public Brasaria_US_QuickEmailLogin(Context context, boolean cancelable) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	/**
	 * Must be called before the bind is confirmed; otherwise the success and failure notifications
	 * are skipped.
	 */
	public void SetQuickEamilBindCallback(
			QuickEmailLib_Bind_callback call_back) {
		this.mQuickLib_Bind_callback = call_back;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_us_emaildialog", "layout"));
		setCanceledOnTouchOutside(false);
		Locale sysLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		boolean needUpdate = Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, sysLocale);
		// Reapplies the user's chosen locale before the layout's strings are resolved by initView,
		// when the stored locale differs from the current one.
		if (needUpdate) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		// Runs after initView because it attaches listeners to the views initView looks up.
		initListener();
	}

	private void initView() {
		/**
		 * 发送邮箱验证码的接口类
		 */
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		/**
		 * 绑定邮箱的接口类
		 */
		mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);
		/**
		 * 初始化邮箱账号
		 */
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_user_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		/**
		 * 初始化邮箱密码
		 */
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_code_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		/**
		 * 注册登录按钮的初始化
		 */
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_regist_button", "id"));
		mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_code_button", "id"));
		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_us_back", "id"));
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_input_see", "id"));
		// isLookPwd starts false, so the dialog opens with the closed-eye icon and a masked
		// password; the same pairing is kept by the toggle in onClick.
		mLook_Pwd
				.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								isLookPwd ? Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_open",
										"drawable")
										: Brasaria_GetResId.GetId(
												Brasaria_Entry_Model.mActivity,
												"brasaria_usnew_bt_eye_close",
												"drawable")));
		if (isLookPwd) {
			mPwd_edit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			mPwd_edit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

	}

	private void initListener() {
		mCode_Send.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The hardware back key acts only on release. It stops the countdown, closes this dialog
		// and opens the bind-account dialog; any exception from creating or showing that dialog is
		// swallowed and the key is still consumed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (timer != null) {
					timer.cancel();
				}
				dismiss();
				try {
					Brasaria_US_QuickLogin_BindAccount mBindAccount = new Brasaria_US_QuickLogin_BindAccount(
							Brasaria_Entry_Model.mActivity);
					mBindAccount.show();
				} catch (Exception e) {
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// Press and repeat events for back, menu and search are consumed, so menu and search never
		// reach the dialog and back acts only once, on release.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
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
	public void onClick(View mView) {
		// Checks run in a fixed order and stop at the first failure with a toast: email present,
		// email contains '@', code present, password present, length, then character rules.
		// Nothing is sent until all pass.
		if (mView == mRegist_btn) {
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mCode = mCode_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_null_email"),
						0);
				return;
			}
			// The pattern must match the whole string, so it matches only text with no '@': "abc"
			// is rejected, while "a@b" passes. No other email format check is made here.
			if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_emailerror"),
						0);
				return;
			}
			
			if (Brasaria_Statics.IsNull(mCode)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_binging_verify_null"),
						0);
				return;
			}

			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_null_pwd"),
						0);
				return;
			}
			// Allowed length is 6 to 14 characters inclusive: 5 or 15 characters are rejected.
			if (mPwd.length() < 6 || mPwd.length() > 14) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_error"),
						0);
				return;
			}
			if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_allnum"),
						0);
				return;
			}
			if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_allenglish"),
						0);
				return;
			}
			if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_spaces"),
						0);
				return;
			}
			if (!Brasaria_Statics.isPassWord(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_formaterror"),
						0);
				return;
			}

			// Any character that encodes to more than one byte in the default charset makes the
			// byte count exceed the character count. Under UTF-8, "abc中" is 4 characters but 6
			// bytes, so it is rejected.
			if (mPwd.length() != mPwd.getBytes().length) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_tip_account_notchinese_error"),
						0);
				return;
			}
			// The loading indicator shown here is closed by the bind callback on both success and
			// failure.
			showLoading();
			String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			// Sends the session token with the code, email and password through the bind helper;
			// the result arrives in mUS_Login_Net_callback1.
			mBrasaria_US_LoginAuthority_Net1.BingEmail(token, mCode, mAccount, mPwd);
		} else if (mView == mLook_Pwd) {
			// Flips visibility, then updates the transformation and the eye icon together so the
			// icon always matches what the field shows.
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
			mLook_Pwd
					.setImageDrawable(Brasaria_Entry_Model.mActivity
							.getResources()
							.getDrawable(
									isLookPwd ? Brasaria_GetResId.GetId(
											Brasaria_Entry_Model.mActivity,
											"brasaria_usnew_bt_eye_open",
											"drawable")
											: Brasaria_GetResId.GetId(
													Brasaria_Entry_Model.mActivity,
													"brasaria_usnew_bt_eye_close",
													"drawable")));
		}else if(mView == mCode_Send){
			// Only the email is checked before sending a code; the password and code fields are
			// ignored here.
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_null_email"),
						0);
				return;
			}
			if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_emailerror"),
						0);
				return;
			}
			// The control is disabled and the countdown started before the request is made, so a
			// failed send still leaves it disabled until the countdown ends.
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_pressed"));
			mCode_Send.setEnabled(false);
			if (timer != null) {
				timer.start();
			}
			String mToken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			// The "bind" argument is passed along with the token and email to the send helper; its
			// result arrives in mUS_Login_Net_callback.
			mBrasaria_US_LoginAuthority_Net.SendEmail(mToken,mAccount, "bind");
		}else if(mView == mBackButon){
			// Unlike the hardware back key, the on-screen back button only closes this dialog and
			// opens no other.
			if(timer != null){
				timer.cancel();
			}
			dismiss();
		}
	}

	/**
	 * Uses the registration loading text; the false argument is passed to the loading helper
	 * unchanged.
	 */
	private void showLoading() {
		Brasaria_Loading
				.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * 发送邮箱验证码的接口回调
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String msg, JSONObject json) {
			// A successful send only shows a toast; the countdown keeps running.
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  json:" + json.toString());
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_ucenter_1000"),
					0);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			Logs.i("info ", " flag = " + flag + "  msg = " + msg.toString()
					+ "  code = " + code);
			// Message choice: start from a generic failure text. Codes 1 to 8999 use the general
			// table. Zero, negative and codes of 9000 and up use the US table, keeping the generic
			// text if that lookup returns null. Code 1194 is then always replaced by the US
			// message for 9088.
			String showMsg = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");
			if (code < 9000 && code > 0) {
				showMsg = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, code);
			} else {
				String mMsg = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity, code);
				if (mMsg != null) {
					showMsg = mMsg;
				}
			}
			// Runs after the range mapping, so for 1194 the general-table lookup is overwritten.
			// Unlike the branch above, a null result from this lookup is not guarded.
			if (code == 1194) {
				showMsg = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity,
						9088);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, showMsg,
					0);
		}
	};

	/**
	 * 绑定邮箱的接口回调
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String msg, JSONObject json) {
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  json:" + json.toString());
			// mAccount still holds the email captured when register was pressed, because the bind
			// request was sent with that value.
			Logs.i("info", "Account:" + mAccount);
			if (mAccount != null) {
				// The email is stored in a shared static so the confirm handler can read it after
				// the reminder box is answered.
				Brasaria_BasePlay_Static.BindEmail = mAccount;
			}
			Brasaria_USNew_ReminderBox mReminderBox = new Brasaria_USNew_ReminderBox(
					Brasaria_Entry_Model.mActivity,
					true,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_confirm"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_cancel"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_dialog_bindemail_tip"),
					mOnTipClickListener_Success);
			mReminderBox.show();
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			Logs.i("info ", " flag = " + flag + "  msg = " + msg.toString()
					+ "  code = " + code);
			// Same message mapping as the send-code failure handler, including the 1194 override.
			String showMsg = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");
			if (code < 9000 && code > 0) {
				showMsg = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, code);
			} else {
				String mMsg = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity, code);
				if (mMsg != null) {
					showMsg = mMsg;
				}
			}
			if (code == 1194) {
				showMsg = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity,
						9088);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, showMsg,
					0);
		}
	};

	/**
	 * Handles the box shown after a successful bind.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		// Cancel does nothing: this dialog stays open and the caller is not notified.
		@Override
		public void onClickCancel() {
		}

		@Override
		public void onClickConfirm() {
			// The caller's listener is reached only when Brasaria_Statics.mSpreadsCallBack is set;
			// if it is null, neither BindSuccess nor BindFail is called, but the quick login and
			// dismiss below still run.
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Logs.i("info", "Account:" + Brasaria_BasePlay_Static.BindEmail);
				if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {
					try {
						// The JSON holding the bound email is built and logged only; it is not
						// passed to the caller.
						JSONObject json = new JSONObject();
						json.put("name", Brasaria_BasePlay_Static.BindEmail);
						Logs.i("info", "Account:" + json.toString());
						if(mQuickLib_Bind_callback != null){
							mQuickLib_Bind_callback.BindSuccess();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(mQuickLib_Bind_callback != null){
							mQuickLib_Bind_callback.BindFail();
						}
					}

				} else {
					// An empty stored email still reports BindSuccess.
					if(mQuickLib_Bind_callback != null){
						mQuickLib_Bind_callback.BindSuccess();
					}
				}
			}
			/*静默切换*/
			if(Brasaria_Entry_Model.getInstance().userInfo != null){
				// Runs after the caller is notified and before the dialog closes, using the token
				// currently held in the shared user info.
				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			}
			// The countdown is not cancelled on this path.
			dismiss();
		}
	};
	
	
	/**
	 * Implemented by the caller to hear the outcome. BindSuccess comes from confirming the bind
	 * box; BindFail only when building the confirm JSON throws.
	 */
	public interface QuickEmailLib_Bind_callback{
		/**
		 * Also called when the stored email is empty. Neither method is called when
		 * Brasaria_Statics.mSpreadsCallBack is null or the user cancels the box.
		 */
		public void BindSuccess();
		public void BindFail();
	}
}
