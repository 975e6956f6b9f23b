/*
 * Presents a dialog where the current user binds an email address: they request a verification
 * code for the address, then submit the address, the code and a new password. Two network helpers
 * split the work, one sending the code and one performing the bind, and each reports to its own
 * callback. Both requests carry the user token from Brasaria_Entry_Model. A 60-second
 * CountDownTimer locks the send-code button between requests and is cancelled when the dialog is
 * closed by a button or key. After a successful bind the address is stored in
 * Brasaria_BasePlay_Static.BindEmail and a reminder box opens; confirming it notifies the
 * registered bind callback, triggers an implicit quick login and dismisses this dialog.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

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

/***
 * 邮箱绑定界面
 */
public class Brasaria_US_QuickEmailLogin extends Dialog implements View.OnClickListener {

	/**
	 * Carries the send-code request; its results arrive in mUS_Login_Net_callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;

	/**
	 * Email, password and verification code inputs, read only when a button is clicked.
	 */
	private EditText mAccount_edit, mPwd_edit, mCode_edit;
	private Button mRegist_btn;
	private TextView mCode_Send;

	private ImageView mBackButon;
	/**
	 * Starts false so the password field opens masked; each tap on mLook_Pwd flips it.
	 */
	private Boolean isLookPwd = false;
	private ImageView mLook_Pwd;// 设置偿试密码显示选择

	/**
	 * Snapshots of the inputs taken on click. mAccount is read again in the bind success callback,
	 * and a later send-code click overwrites it with whatever the email field then holds.
	 */
	private String mAccount, mPwd, mCode;

	private static final String Log_Tag = "Brasaria_EmailLogin  ==>";
	/**
	 * Carries the bind request; kept apart from the send-code helper so each result reaches its
	 * own callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;

	/**
	 * Both constructors resolve the dialog style by name against Brasaria_Entry_Model.mActivity
	 * rather than the passed context, so that activity must be set before construction.
	 */
	public Brasaria_US_QuickEmailLogin(Context context) {
		super(
				context,
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_LoginDialog", "style"));
	}

		public Brasaria_US_QuickEmailLogin(Context context, boolean cancelable) {
			super(
					context,
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
							"brasaria_LoginDialog", "style"));
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// The layout and every view id are resolved by name at runtime; if an id is absent from
		// this layout, findViewById returns null and the calls made on that view in initView
		// throw.
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_us_emaildialog", "layout"));

		/**点击对话框外部不可取消**/
		setCanceledOnTouchOutside(false);
		
		// 判断预设的语言设置是否匹配,并进行调整,并需要重新加载界面
		Locale mlocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		// Without braces this condition guards only the updateEnterLocale call below; initView and
		// initListener run either way.
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, mlocale))

		Brasaria_LocaleUtils
				.updateEnterLocale(Brasaria_Entry_Model.mActivity);

		// Views must be bound before listeners are attached, because initListener dereferences the
		// fields that initView fills.
		initView();
		initListener();// 设置点击 触摸事件监听

	}

	private void initView() {
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);

		mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);

		// 设置输入框
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_user_editText", "id"));
		mAccount_edit.requestFocus();// 得到焦点
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);// 设置字体
		// 设置输入框
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);// 设置字体

		// 验证码
		mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_code_editText", "id"));

		mAccount_edit.requestFocus();// 得到焦点
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);// 设置字体

		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_regist_button", "id"));

		mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_code_button", "id"));

		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_us_back", "id"));

		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emaildialog_input_see", "id"));

		// The icon and the masking are both derived from isLookPwd, so the initial state matches
		// what the toggle in onClick produces.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
				.getResources()
				.getDrawable(
						isLookPwd ? Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_eye_open", "drawable")
								: Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_close",
										"drawable")));

		if (isLookPwd)
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		else
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());

	}

	private void initListener() {
		mCode_Send.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	/**
	 * Back, search and menu are consumed on down, multiple and up actions, so Dialog's own
	 * handling never runs for them. Only the release of back does anything: it stops the
	 * countdown, closes this dialog and opens the bind-account dialog instead.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (timer != null)
					timer.cancel();

				dismiss();

				// Any exception while creating or showing the bind-account dialog is swallowed,
				// and the key still counts as handled.
				try {
					Brasaria_US_QuickLogin_BindAccount login_BindAccount = new Brasaria_US_QuickLogin_BindAccount(
							Brasaria_Entry_Model.mActivity);
					login_BindAccount.show();
				} catch (Exception e) {
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// Consuming the press as well as the release keeps Dialog's own back handling from
		// running, so only the release branch above reacts.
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

		// Checks run in a fixed order and only the first failing one shows a toast; the bind
		// request goes out only when every check passes, and the dialog stays open on any failure.
		if (v == mRegist_btn) { // 注册按钮
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mCode = mCode_edit.getText().toString();

			// The address check only requires an '@': matches needs the whole string to be free of
			// '@', so "user.mail" is rejected while "a@b" passes.
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_null_email"),
						Toast.LENGTH_SHORT);

			} else if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_emailerror"),
						Toast.LENGTH_SHORT);
			} else if (Brasaria_Statics.IsNull(mCode)) // 验证码
			{
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_binging_verify_null"),
						Toast.LENGTH_SHORT);
			} else if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_pwd"),
						Toast.LENGTH_SHORT);
			} else if (!(mPwd.length() >= 6 && mPwd.length() <= 14))// 检测输入密码的合法性
			{
				// Reached when the length lies outside 6 to 14 inclusive, for example 5 or 15
				// characters; exactly 6 or 14 pass.
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId
								.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_regist_tip_pwd_error"),
						Toast.LENGTH_SHORT);

			} else if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_allnum"),
						Toast.LENGTH_SHORT);

			} else if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_allenglish"),
						Toast.LENGTH_SHORT);

			} else if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_spaces"),
						Toast.LENGTH_SHORT);

			}

			else if (!Brasaria_Statics.isPassWord(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_formaterror"),
						Toast.LENGTH_SHORT);

			} else if (!(mPwd.length() == mPwd.getBytes().length)) {
				// The check before this compares characters to bytes in the default charset, UTF-8
				// on Android, so any non-ASCII character fails: "abc12é" has 6 characters but 7
				// bytes.
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);

			} else {
				// The loading view stays up until mUS_Login_Net_callback1 closes it, on success or
				// failure.
				showLoading();// 显示loading
				String userToken = Brasaria_Entry_Model.getInstance().userInfo
						.getUserToken();
				// The token comes from the shared user info, so userInfo must be non-null here or
				// this line throws.
				mBrasaria_US_LoginAuthority_Net1.BingEmail(userToken, mCode,
						mAccount, mPwd);
			}

		} else if (v == mLook_Pwd) { // 密码可视按钮
			// HideReturnsTransformationMethod shows the text plainly and
			// PasswordTransformationMethod masks it; the icon below follows the same flag.
			isLookPwd = !isLookPwd;
			if (isLookPwd)
				mPwd_edit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			else
				mPwd_edit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());

			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
					.getResources()
					.getDrawable(
							isLookPwd ? Brasaria_GetResId.GetId(
									Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_bt_eye_open", "drawable")
									: Brasaria_GetResId.GetId(
											Brasaria_Entry_Model.mActivity,
											"brasaria_usnew_bt_eye_close",
											"drawable")));

		}

		else if (v == mCode_Send) { // 发送验证码

			// Only the address is validated here, with the same two checks as the bind path;
			// password and code are not needed to request a code.
			mAccount = mAccount_edit.getText().toString();

			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_null_email"),
						Toast.LENGTH_SHORT);

			} else if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_emailerror"),
						Toast.LENGTH_SHORT);
			} else {

				mCode_Send
						.setBackground(Brasaria_GetResId.GetDrawable(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_send_pressed"));
				// The button is disabled and the countdown started before the request goes out, so
				// it stays locked for the full 60 seconds whatever the request returns; the result
				// goes to mUS_Login_Net_callback.
				mCode_Send.setEnabled(false);
				if (null != timer) {
					timer.start();
				}
				String userToken = Brasaria_Entry_Model.getInstance().userInfo
						.getUserToken();
				mBrasaria_US_LoginAuthority_Net.SendEmail(userToken, mAccount,
						"bind");
			}
		}

		else if (v == mBackButon) {
			// Cancelling first stops further ticks from updating the button after dismissal;
			// unlike the hardware back key, no other dialog opens.
			if (timer != null)
				timer.cancel();
			dismiss();
		}

	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_net_Regist_loading"), false);

	}

	/**
	 * Called at the start of every callback method, whether or not showLoading ran for that
	 * request.
	 */
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();

	}

	/**
	 * Counts 60 seconds in 1-second ticks; it is created with the dialog and restarted by each
	 * accepted send-code press.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division truncates, so 59400 ms left shows as "59s".
			mCode_Send.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {

			// Restores the button's enabled state, send-code text and normal background once the
			// countdown ends.
			mCode_Send.setEnabled(true);

			mCode_Send.setText(Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(
					Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_normal"));

		}
	};

	/**
	 * Result of SendEmail (the code request). On success it shows a message; the bind is reported
	 * only once the email is bound.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {

			CloseLoading();
			Logs.i("info", "flag:" + flag + "  json:" + userinfo.toString());

			Brasaria_Toast
					.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			Logs.i("info ", " flag = " + flag + "  msg = " + msg.toString()
					+ "  code = " + code);

			// Starts from the generic failure text and replaces it by code range: 1 to 8999 go to
			// GetToast_Ucenter, and anything else, including 0 and negatives, goes to
			// GetToast_Ucenter_us, whose null result keeps the fallback.
			String toast = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");

			if (code < 9000 && code > 0) { // 获取普通的失败消息
				toast = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, code);

			} else { // 获取需要服务器返回的错误信息
				String result = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity, code);
				if (result != null) {
					toast = result;
				}
			}

			// Checked last so it overrides the range lookup: 1194 first falls in 1 to 8999, then
			// its text is replaced by the one GetToast_Ucenter_us holds for 9088.
			if (code == 1194) {
				toast = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity,
						Integer.valueOf(9088).intValue());
			}

			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast,
					Toast.LENGTH_SHORT);

		}
	};

	/**
	 * Result of BingEmail. On success the address is stored in Brasaria_BasePlay_Static.BindEmail
	 * before the reminder box appears, because the confirm handler reads it from there rather than
	 * from this dialog.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {

			CloseLoading();
			Logs.i("info", "flag:" + flag + "  json:" + userinfo.toString());
			Logs.i("info", "Account:" + mAccount);

			// mAccount was set by the last bind click; a null here leaves any earlier BindEmail
			// value untouched.
			if (mAccount != null) {

				Brasaria_BasePlay_Static.BindEmail = mAccount;
			}

			// The flow is finished by the reminder box's confirm, handled in
			// mOnTipClickListener_Success, not by this success callback.
			Brasaria_USNew_ReminderBox part = new Brasaria_USNew_ReminderBox(
					Brasaria_Entry_Model.mActivity, true, Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_confirm"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_cancel"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_dialog_bindemail_tip"),
					mOnTipClickListener_Success);

			part.show();
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {

			CloseLoading();

			Logs.i("info ", " flag = " + flag + "  msg = " + msg.toString()
					+ "  code = " + code);

			// Same code-to-message mapping as the send-code failure handler, so a change to one
			// should be made in both.
			String toast = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");
			if (code < 9000 && code > 0) { // 获取普通的失败消息
				toast = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, code);

			} else { // 获取需要服务器返回的错误信息
				String result = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity, code);
				if (result != null) {
					toast = result;
				}
			}

			if (code == 1194) {
				toast = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity,
						Integer.valueOf(9088).intValue());
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast,
					Toast.LENGTH_SHORT);

		}
	};

	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {

			// The bind callback is notified only when mSpreadsCallBack is set; otherwise this
			// whole step is skipped.
			if (Brasaria_Statics.mSpreadsCallBack != null) {

				Logs.i("info", "Account:" + Brasaria_BasePlay_Static.BindEmail);

				// A non-empty address is wrapped in a JSON object under "name", which is only
				// logged; an exception while building it reports BindFail. An empty address still
				// reports BindSuccess.
				if (!TextUtils
						.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {

					try {

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("name",
								Brasaria_BasePlay_Static.BindEmail);

						Logs.i("info", "Account:" + jsonObject.toString());

						if (mQuickLib_Bind_callback != null) {
							mQuickLib_Bind_callback.BindSuccess();
						}

					} catch (Exception e) {
						e.printStackTrace();

						if (mQuickLib_Bind_callback != null) {
							mQuickLib_Bind_callback.BindFail();
						}

					}

				} else {

					if (mQuickLib_Bind_callback != null) {
						mQuickLib_Bind_callback.BindSuccess();
					}

				}

			}

			// 登录成功回调
			if (Brasaria_Entry_Model.getInstance().userInfo != null) {
				// Runs whether or not the bind callback was notified, as long as user info exists.
				Brasaria_BasePlay_Util
						.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			}
			dismiss();
		}

		// Cancel takes no action here, so this dialog stays open and no bind callback fires.
		@Override
		public void onClickCancel() {

		}
	};

	// 回调函数
	/**
	 * 快速绑定邮箱 回调函数
	 */
	public static interface QuickEmailLib_Bind_callback {
		/**
		 * Called only from the reminder box's confirm handler, never directly by the network
		 * callbacks.
		 */
		void BindSuccess();

		void BindFail();
	}

	/**
	 * Optional; while null, no bind result is reported. It must be set before the user confirms
	 * the reminder box to receive the outcome.
	 */
	QuickEmailLib_Bind_callback mQuickLib_Bind_callback;

	public void SetQuickEamilBindCallback(
			QuickEmailLib_Bind_callback quickLib_Bind_callback) {
		mQuickLib_Bind_callback = quickLib_Bind_callback;
	}
}
