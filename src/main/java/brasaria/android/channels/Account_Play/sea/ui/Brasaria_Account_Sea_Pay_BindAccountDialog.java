/*
 * Shows a modal dialog in which the current guest user binds a new username and password to their
 * account. onClick checks the inputs locally, in a fixed order, and on the first failure shows a
 * toast and stops. If all checks pass, it shows a loading indicator and sends GuestAccountUpdate
 * through the network helper, using the token and user ID stored in the shared user info. The
 * reply arrives in mBind_Net_callback, which saves the new credentials on success or shows an
 * error toast on failure. The caller's Binding_callback receives BindMobile_skip when the close
 * icon or the back key is used and BindMobile_Success when binding succeeds.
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
import android.widget.TextView;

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

public class Brasaria_Account_Sea_Pay_BindAccountDialog extends Dialog implements
		View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_Sea_Pay_BindAccountDialog  ==>";

	private Button mSkip_btn;//跳过
	private Button mBind_btn;
	private EditText mAccount_edit;
	private EditText mPwd_edit,mPwd_edit2;
	private ImageView mLook_Pwd,mLook_Pwd2,mClose;
	private TextView mBindTipMsg_view;
	/**
	 * Whether each password field shows plain text. Both start false, so both fields open masked,
	 * and each eye icon flips its own flag.
	 */
	private Boolean isLookPwd = false,isLookPwd2 = false;
	/**
	 * Captured when the bind button is tapped and read again in LoginSuccess, so they must still
	 * hold the submitted values when the server replies.
	 */
	private String mAccount,mPwd;

	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net;
	private final static int Wait_time = 3000;

	private Binding_callback mCallback;

	/**
	 * Result codes passed to Binding_callback.callback.
	 */
	public final static int BindMobile_skip = 1;
	public final static int BindMobile_Fail = 2;
	public final static int BindMobile_Success = 3;

	public Brasaria_Account_Sea_Pay_BindAccountDialog(Context context,
			Binding_callback callback) {
		// The theme is resolved by resource name against the shared activity rather than the
		// passed context.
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
		// Touches outside do not cancel the dialog, so it closes only through the close icon, the
		// back key or a successful bind, and each of these reports to the callback.
		this.setCanceledOnTouchOutside(false);

		// Updates the activity's locale when needUpdateLocale reports that it differs from the
		// user's saved locale, before the views are set up.
		Locale l = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				l)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		initListener();
	}

	private void initView() {
		// mBind_Net_callback is a field initializer, so it is already set when onCreate runs, and
		// this helper can be built with it safely.
		mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mBind_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_editText_user", "id"));
		mAccount_edit.requestFocus();
		
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_pwd_editText", "id"));
		// An explicit sans-serif face keeps both password fields in the same typeface whichever
		// transformation is applied below.
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mPwd_edit2 = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_pwd_editText_com", "id"));
		mPwd_edit2.setTypeface(Typeface.SANS_SERIF);
		
		
		mBind_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_bindnow_button", "id"));
		mClose = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_title_close", "id"));
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_input_see", "id"));
		
		// The icon and the masking both follow isLookPwd. At creation it is false, so the field
		// shows the closed-eye icon and masked text. onClick repeats the same logic when the flag
		// is toggled.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
				.getDrawable(
						isLookPwd ? Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_eye_open", "drawable")
								: Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_close",
										"drawable")));
		if (isLookPwd) {
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mLook_Pwd2 = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_input_com_see2", "id"));
		
		mLook_Pwd2.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
				.getDrawable(
						isLookPwd2 ? Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_eye_open", "drawable")
								: Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_close",
										"drawable")));
		if (isLookPwd2) {
			mPwd_edit2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mPwd_edit2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mBindTipMsg_view = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_tips_msg_view", "id"));
		// The tip text is loaded by string-resource name rather than from the layout.
		mBindTipMsg_view.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_new_pay_bind_tips_msg"));
	}

	/**
	 * Must run after initView, because it attaches listeners to the views found there.
	 */
	private void initListener() {
		mBind_btn.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mLook_Pwd2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSkip_btn) {//跳过
			dismiss();
			if (mCallback != null) {
				mCallback.callback(BindMobile_skip);
			}
		} else if (v == mBind_btn) {//马上绑定
			// Stored in fields rather than locals because the network success callback later saves
			// these exact values.
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();

			// Account checks run in this order, and the first one to fail shows its own tip and
			// returns.
			if(Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_username"), 0);
				return;
			} else if(mAccount.length() < 6 || mAccount.length() > 18){// 长度 6-18 字符
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_error"), 0);
				return;
			} else if(Brasaria_Statics.isSpaces(mAccount)){// 包含空格 
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_spaces"), 0);
				return;
			} else if(!Brasaria_Statics.isAccount(mAccount)){
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_formaterror"), 0);
				return;
			} else if(mAccount.length() != mAccount.getBytes().length){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), 0);
				return;
			}

			// Password checks start only after the account has passed every check, and they follow
			// the same first-failure-returns pattern.
			if(Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_pwd"), 0);
				return;
			} else if(mPwd.length() < 6 || mPwd.length() > 14){
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_error"), 0);
				return;
			} else if(Brasaria_Statics.isNumeric(mPwd)){
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_allnum"), 0);
				return;
			} else if(Brasaria_Statics.isEnglish(mPwd)){
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_allenglish"), 0);
				return;
			} else if(Brasaria_Statics.isSpaces(mPwd)){
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_spaces"), 0);
				return;
			} else if(!Brasaria_Statics.isPassWord(mPwd)){
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_formaterror"), 0);
				return;
			} else if(mPwd.length() != mPwd.getBytes().length){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), 0);
				return;
			} else if(!mPwd.equals(mPwd_edit2.getText().toString())){
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_confirmpwd_error"), 0);
				return;
			}
			
			// The loading indicator is closed in both LoginSuccess and LoginFail. The dialog stays
			// open underneath it until the reply arrives.
			showLoading();
			// The token and user ID identify the guest session being upgraded, and both come from
			// the shared userInfo.
			String token = Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken();
			String userID = Brasaria_Entry_Model.getInstance().userInfo
					.getUserID();
			// mPwd_edit2 is used only for confirmation, so only mAccount and mPwd are sent.
			mLoginAuthority_Net.GuestAccountUpdate(token, mAccount, mPwd, userID);
		} else if(v == mLook_Pwd){//是否查看
			// Toggles the flag first and then applies the matching transformation and icon, so the
			// view always reflects the new state.
			isLookPwd = !isLookPwd;
			if(isLookPwd){
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
			}
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
					.getDrawable(
							isLookPwd ? Brasaria_GetResId.GetId(
									Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_bt_eye_open", "drawable")
									: Brasaria_GetResId.GetId(
											Brasaria_Entry_Model.mActivity,
											"brasaria_usnew_bt_eye_close",
											"drawable")));
		}else if(v == mLook_Pwd2){
			isLookPwd2 = !isLookPwd2;
			if(isLookPwd2){
				mPwd_edit2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mPwd_edit2.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
			}
			mLook_Pwd2.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
					.getDrawable(
							isLookPwd2 ? Brasaria_GetResId.GetId(
									Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_bt_eye_open", "drawable")
									: Brasaria_GetResId.GetId(
											Brasaria_Entry_Model.mActivity,
											"brasaria_usnew_bt_eye_close",
											"drawable")));
		}else if(v == mClose){
			// The dialog closes before the callback runs. The back-key path in dispatchKeyEvent
			// uses the opposite order.
			dismiss();
			if (mCallback != null) {
				mCallback.callback(BindMobile_skip);
			}
		}
	}

	/**
	 * Network reply handler. On success it updates the shared userInfo with the bound name and
	 * password, clears the email, copies the name into Brasaria_BasePlay_Static.BindAccount and
	 * saves userInfo through Brasaria_UserInfo.save.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mBind_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			CloseLoading();
			dismiss();
			// These flag values are written exactly as shown. The fields they set are read
			// elsewhere.
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail("");
			Brasaria_Entry_Model.getInstance().userInfo.setUserName(mAccount);
			Brasaria_BasePlay_Static.BindAccount = mAccount;
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_string_sea_bindaccount_success"), 0);

			if (mCallback != null) {
				// Posted through runOnUiThread, so the caller's callback runs on the activity's UI
				// thread whichever thread LoginSuccess is invoked on.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						mCallback.callback(BindMobile_Success);
					}
				});
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			String toast = Brasaria_Statics.GetToast_Ucenter(
					Brasaria_Entry_Model.mActivity, code);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast, 0);

		}

	};

	// 显示加载框
	private void showLoading() {
		// The final false is passed through to show_Loading. Its text comes from the
		// "brasaria_dialog_binding_email" string.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_dialog_binding_email"), false);
	}

	private void CloseLoading() {
		// Stops the indicator started by showLoading and is called on both reply paths.
		Brasaria_Loading.stop_Loading();
	}

	// 屏蔽物理键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 可以监听到按键的按下和抬起
		if (event.getAction() == KeyEvent.ACTION_UP) // 按键抬起事件
		{
			// On release, the back key reports skip and then dismisses. It returns true so that
			// Dialog's default cancel does not also run.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 如果是返回键
				if (mCallback != null) {
					mCallback.callback(BindMobile_skip);
				}
				dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				// Search and menu are consumed on release and have no effect.
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}

		}

		// Down and repeat events for back, search and menu are consumed too. This way back acts
		// only on release and fires skip once per press.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				return true;
			else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
				return true;
			else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				return true;
		}
		// All other keys, including text input for the edit fields, pass through to the default
		// handling.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Implemented by the caller. It receives BindMobile_skip or BindMobile_Success.
	 */
	public interface Binding_callback {
		public void callback(int result);
	}
}
