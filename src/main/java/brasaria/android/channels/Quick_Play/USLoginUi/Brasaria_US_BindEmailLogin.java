/*
 * Runs a modal dialog in which a signed-in user binds an email address to their account: they
 * enter an email, ask for a verification code, then submit the code together with a new password.
 * Two network helpers are built in initView, each tied to its own callback. The first sends the
 * code email and only reports the outcome in a toast. The second performs the bind, and on success
 * records the email in Brasaria_BasePlay_Static.BindEmail, logs an event, repeats the quick login
 * with the user's token, dismisses the dialog and notifies the EmailLib_Bind_callback. A 60-second
 * CountDownTimer keeps the send-code control disabled between requests. Layout, strings, drawables
 * and view ids are all resolved by name against Brasaria_Entry_Model.mActivity, and views exist
 * only once onCreate has run.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * The dialog is the click listener for four views, and onClick tells them apart by comparing the
 * clicked view against each stored field.
 */
public class Brasaria_US_BindEmailLogin extends Dialog implements View.OnClickListener  {
	
	/**
	 * Holds the email read by the most recent send-code or submit click; the bind-success callback
	 * stores whatever value is here when the response arrives.
	 */
	private String mAccount;
	
	private String mPwd;
	
	private Button mRegist_btn;
	
	private ImageView mBackButon;
	
	private ImageView mLook_Pwd;
	
	private EditText mAccount_edit;
	
	private EditText mPwd_edit;
	
	private TextView mCode_Send;
	
	/**
	 * Used for SendEmail, so its responses reach mUS_Login_Net_callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	/**
	 * Used for BingEmail, so its responses reach mUS_Login_Net_callback1; which handler runs
	 * depends on which instance made the request.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;
	
	private static final String Log_Tag = "Brasaria_US_BindEmailLogin  ==>";
	
	private EditText mCode_edit;
	
	private String mCode;
	
	private Boolean isAgreement = true;
	/**
	 * False means the password field is masked; initView and the eye toggle in onClick both read
	 * it to pick the transformation and the icon.
	 */
	private Boolean isLookPwd = false;
	
	private EmailLib_Bind_callback mLib_Bind_callback;
	/**
	 * Counts 60000 ms in 1000 ms steps and is started by the send-code branch of onClick; the back
	 * key and the back button cancel it before dismissing.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            // Integer division drops the fraction, so 42500 ms remaining shows "42s".
            mCode_Send.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Undoes the disabled state and pressed background set in the send-code branch, so a
            // new code can be requested.
            mCode_Send.setEnabled(true);
            mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_normal"));
        }
    };
	public Brasaria_US_BindEmailLogin(Context context,EmailLib_Bind_callback callback) {
		// The style and layout ids are resolved by name at runtime through Brasaria_GetResId, not
		// through R constants.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
		mLib_Bind_callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		
        setCanceledOnTouchOutside(false);

        // Runs before setContentView, so any locale change it applies is already in place when the
        // layout is inflated.
        Locale mUserLocale = Brasaria_LocaleUtils.getUserLocale(
				Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, mUserLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emaildialog", "layout"));
		// initView must come first, because initListener attaches listeners to the views it looks
		// up.
		initView();
		initListener();
	}

	/**
	 * Handles SendEmail responses; success only shows a toast and leaves the countdown running.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int flag, String message, JSONObject json) {
			CloseLoading();
			Logs.i("info", "flag:"+flag+"  json:"+json.toString());
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
		}
		
		@Override
		public void LoginFail(int flag, int code, String message) {
			CloseLoading();
			Logs.i("info ", " flag = "+flag+"  msg = "+message.toString()+"  code = "+code);
			int ErrorCodeID_1;
			// Codes above 9000 are looked up under the "brasaria_us_ui_string_errorcode_" prefix,
			// and all others under "brasaria_ucenter_". When no resource matches, the id is 0 or
			// less and the generic bind-failure text is kept.
			if(code > 9000){
				// For example, code 9050 looks up "brasaria_us_ui_string_errorcode_9050", while
				// code 1003 looks up "brasaria_ucenter_1003".
				ErrorCodeID_1 = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"+code, "string");
			}else{
				ErrorCodeID_1 = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+code, "string");
			}
			Logs.i("info", "ErrorCodeID :"+ErrorCodeID_1);
			String ERROR_MSG = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
				"brasaria_us_ui_string_binging_fail");
			if(ErrorCodeID_1 >0)
				ERROR_MSG = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID_1);
			Brasaria_Toast.makeText_ex(ERROR_MSG,
					Toast.LENGTH_SHORT);
		}
	};
	
	/**
	 * Handles BingEmail responses and is the only path that reaches mLib_Bind_callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int flag, String message, JSONObject json) {
			CloseLoading();
			Logs.i("info", "flag:"+flag+"  json:"+json.toString());
			Logs.i("info", "Account:"+mAccount);
			// The event is sent with type "email" before the stored email is updated, whatever
			// mAccount holds.
			setBindSuccessLog("email");
			// BindEmail is a static shared outside this dialog, and it is overwritten only when
			// mAccount is non-null.
			if(mAccount!=null){
				Brasaria_BasePlay_Static.BindEmail = mAccount;
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_ui_usercenter_bind_success_tips_msg"), Toast.LENGTH_SHORT);

			Logs.i("info", "Account:"+Brasaria_BasePlay_Static.BindEmail);
			// Repeats the quick login with the current token; this step is skipped when no user
			// info is held.
			if(Brasaria_Entry_Model.getInstance().userInfo!=null){
				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			}
			// Dismisses first, so the caller's BindSuccess runs after the dialog has closed.
			dismiss();
			// The caller gets the stored email, or "" when it is null or empty.
			if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
				if(mLib_Bind_callback != null){
					mLib_Bind_callback.BindSuccess(Brasaria_BasePlay_Static.BindEmail);
				}
			}else {
				if(mLib_Bind_callback != null){
					mLib_Bind_callback.BindSuccess("");
				}
			}

		}
		
		@Override
		public void LoginFail(int flag, int code, String message) {
			CloseLoading();
			Logs.i("info ", " flag = "+flag+"  msg = "+message.toString()+"  code = "+code);
			String ERROR_MSG = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");
			// Codes 1 to 8999 use the general table and everything else, including 0, negatives
			// and 9000 itself, uses the US table. The default failure text is kept when the US
			// lookup returns null. The split differs from the send-code handler, which divides at
			// codes above 9000.
			if (code < 9000 && code > 0) {
				ERROR_MSG = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, code);
			} else {
				String statics_toast = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity, code);
				
				if (statics_toast != null) {
					ERROR_MSG = statics_toast;
				}
			}
			// Code 1194 would otherwise use the general table; here its text is replaced by the
			// US-table text for 9088.
			if(1194 == code) {
				ERROR_MSG = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity, Integer.valueOf(9088));
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ERROR_MSG,
					Toast.LENGTH_SHORT);
		}
	};
	
	/**
	 * Both network helpers are created here, before any view is looked up, so they exist before a
	 * click can use them.
	 */
	private void initView(){
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		
		mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_user_editText", "id"));
		
		
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		
		mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_code_editText", "id"));
		
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_regist_button", "id"));
		
		mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_code_button", "id"));
		
		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_us_back",
				"id"));
		
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_input_see",
				"id"));
		// Sets the initial icon and masking from isLookPwd so the view agrees with the flag; with
		// the default false the password is masked and the closed-eye icon shows.
		Drawable drawable = Brasaria_Entry_Model.mActivity.getResources()
				.getDrawable(isLookPwd?Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open",
						"drawable"):Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close",
						"drawable"));
		mLook_Pwd.setImageDrawable(drawable);
		
		if(isLookPwd){
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		}else{
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		
		
	}
	
	private void initListener() {
		mCode_Send.setOnClickListener(this);
		
		mLook_Pwd.setOnClickListener(this);
		
		mRegist_btn.setOnClickListener(this);
		
		mBackButon.setOnClickListener(this);
		
	}
	
	
	
	/**
	 * Back, search and menu are consumed on key-down and repeat, so only the key-up event acts. On
	 * key-up, back cancels the timer and dismisses, while search and menu are swallowed. Every
	 * other key passes to the default handling.
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(timer!=null) {
					timer.cancel();
				}
				this.dismiss();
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
	
	@Override
	public void onClick(View v) {
		// Each check below shows a toast and returns on the first failure. The order is email
		// present, email shape, code present, password present, length, not all digits, not all
		// English, no spaces, password format and single-byte characters.
		if (v == mRegist_btn) {
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mCode = mCode_edit.getText().toString();
			
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
				return;
			}

			// The pattern must match the whole string, so it rejects only input with no "@" at
			// all: "abc" fails, while "a@" passes.
			if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_emailerror"), Toast.LENGTH_SHORT);
				return;

			}
			if (Brasaria_Statics.IsNull(mCode)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_binging_verify_null"), Toast.LENGTH_SHORT);
				return;
			}

			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_pwd"),
						Toast.LENGTH_SHORT);
				return;
			}
			// Accepts 6 to 14 characters inclusive, so 5 characters are rejected and 14 are
			// accepted.
			if (mPwd.length() < 6 || mPwd.length() > 14) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_error"),
						Toast.LENGTH_SHORT);
				return;
			} else {
				if (Brasaria_Statics.isNumeric(mPwd)) {

					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_pwd_allnum"),
							Toast.LENGTH_SHORT);
					return;
				}
				if (Brasaria_Statics.isEnglish(mPwd)) {
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_pwd_allenglish"),
							Toast.LENGTH_SHORT);
					return;

				}
				if (Brasaria_Statics.isSpaces(mPwd)) {
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_pwd_spaces"),
							Toast.LENGTH_SHORT);
					return;

				}
				if (!Brasaria_Statics.isPassWord(mPwd)) {
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_pwd_formaterror"),
							Toast.LENGTH_SHORT);
					return;

				}

				// Compares the character count with the byte count in the platform default
				// charset; on Android that is UTF-8, where any non-ASCII character takes more than
				// one byte and makes the counts differ.
				if (mPwd.length() != mPwd.getBytes().length) {
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
					return;
				}
				
			}
			// The loading view opened here is closed by both branches of the bind callback.
			showLoading();
			String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			mBrasaria_US_LoginAuthority_Net1.BingEmail(token, mCode, mAccount, mPwd);
			
			
		} else if (v == mLook_Pwd ) {
			// Flips the flag, then applies the matching transformation and eye icon, mirroring the
			// setup in initView.
			isLookPwd = !isLookPwd;
			if (isLookPwd) {
				
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			
			Drawable drawable = Brasaria_Entry_Model.mActivity.getResources()
					.getDrawable(isLookPwd?Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open",
							"drawable"):Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close",
							"drawable"));
			mLook_Pwd.setImageDrawable(drawable);
		}else if (v == mCode_Send ) {
			// Requesting a code validates only the email; the code and password fields are ignored
			// here.
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
				return;
			}

			if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId .GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_emailerror"), Toast.LENGTH_SHORT);
				return;

			}
			
			// The control is disabled and the timer started before the request is sent, so the
			// countdown runs even when sending fails.
			mCode_Send.setBackground(
					Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_pressed"));
			mCode_Send.setEnabled(false);
			if(timer!=null) {
				timer.start();
			}
			String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			// "bind" is passed as the third argument of SendEmail.
			mBrasaria_US_LoginAuthority_Net.SendEmail(token, mAccount, "bind");
		}else if(v==mBackButon){
			// Behaves like the back key: stops the countdown so it does not keep updating the
			// closed dialog's view.
			if(timer!=null) {
				timer.cancel();
			}
			this.dismiss();
		}
	}
	/**
	 * Sends the "sdk_ucenter_bind_success" event with eventParams as JSON {"message": type}
	 * through Brasaria_SendGameInfoLog under "118" and "sdk-act". If the put fails, the params are
	 * sent as "{}".
	 */
	private void setBindSuccessLog(String type){
        JSONObject json = new JSONObject();
        try {
            json.put("message",type);//绑定邮箱成功
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> loginGoogleJsonTemp = new HashMap<String, String>();
        loginGoogleJsonTemp.put("eventKey","sdk_ucenter_bind_success");
        loginGoogleJsonTemp.put("eventParams",json.toString());
        Logs.i("info ", "logValue ="+loginGoogleJsonTemp.toString());
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act",loginGoogleJsonTemp);
    }
	/**
	 * Called only from the submit branch; the second argument is the message text taken from the
	 * "brasaria_net_Regist_loading" string.
	 */
	private void showLoading() {

		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
				Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"),
				false);
	}
	
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
	
	/**
	 * Implemented by the code that opens the dialog. BindSuccess is called once per successful
	 * bind, after dismiss, with the bound email or "".
	 */
	public interface EmailLib_Bind_callback{
		void BindSuccess(String bindAccount);
	}
}
