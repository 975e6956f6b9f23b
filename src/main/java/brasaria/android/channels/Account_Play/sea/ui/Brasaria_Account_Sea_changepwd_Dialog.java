/*
 * A modal dialog that changes an account's password. It reads the account, old-password and
 * new-password fields and checks both passwords against a chain of format rules. If they pass, it
 * sends them with the stored user token to a network helper. The helper reports back through a
 * callback field, which closes the loading indicator and then either confirms and dismisses the
 * dialog or shows a message mapped from the error code. Eye icons switch each password field
 * between masked and plain text, and the back key or back button replaces this dialog with the
 * login dialog.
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

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Every view, style, string and drawable is resolved by name against
 * Brasaria_Entry_Model.mActivity, so that activity must be set before this dialog is built or
 * shown.
 */
public class Brasaria_Account_Sea_changepwd_Dialog extends Dialog implements
		View.OnClickListener {

	private EditText mOldPwd_edit;
	private EditText mNewPwd_edit;
	private EditText mAccount_edit;
	private Button mRegist_btn;
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net;
	private ImageView mNewLook_Pwd;
	private ImageView mOldLook_Pwd;
	private ImageView mBackButon;

	private String mOldPwd;
	private String mNewPwd;
	private String mAccount;
	private boolean isBack = false;

	private static final String Log_Tag = "Brasaria_Account_Sea_changepwd_Dialog  ==>";
	/**
	 * Display flags for the two password fields: false means masked with the closed-eye icon.
	 * initView applies them and onClick flips them; both start false.
	 */
	private Boolean isNewLookPwd = false;
	private Boolean isOldLookPwd = false;

	/**
	 * The theme is looked up through the shared activity rather than the passed context, so a
	 * missing activity fails here at construction.
	 */
	public Brasaria_Account_Sea_changepwd_Dialog(Context context,
			boolean flag) {
		super(
				context,
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_LoginDialog", "style"));

		isBack = flag;
	}

	public Brasaria_Account_Sea_changepwd_Dialog(Context context) {
		super(
				context,
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_LoginDialog", "style"));
		isBack = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		int contentId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_layout_pwd", "layout");
		setContentView(contentId);
		// Touches outside the dialog do not close it, so it is left only through the back key, the
		// back button or a successful change.
		setCanceledOnTouchOutside(false);

		Locale locale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		// The activity's locale is updated only when needUpdateLocale returns true for the user's
		// stored locale.
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				locale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// initView must run first, because initListener attaches click handlers to the views that
		// initView finds.
		initView();
		initListener();
	}

	private void initView() {
		// The callback field is initialized before any constructor body runs, so it is already
		// non-null when handed to the network helper here.
		mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);

		int Account_editId = Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_pwddialog_user_editText", "id");
		mAccount_edit = (EditText) findViewById(Account_editId);

		// Input focus starts on the account field.
		mAccount_edit.requestFocus();

		int OldPwd_editId = Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_pwddialog_old_pwd",
				"id");
		mOldPwd_edit = (EditText) findViewById(OldPwd_editId);
		mOldPwd_edit.setTypeface(Typeface.SANS_SERIF);

		int NewPwd_editId = Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_pwddialog_new_pwd",
				"id");
		mNewPwd_edit = (EditText) findViewById(NewPwd_editId);
		mNewPwd_edit.setTypeface(Typeface.SANS_SERIF);

		int Regist_btnId;
		int BackBtnId;
		Regist_btnId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_pwddialog_button", "id");
		mRegist_btn = (Button) findViewById(Regist_btnId);

		BackBtnId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_pwddialog_back", "id");
		mBackButon = (ImageView) findViewById(BackBtnId);

		// 显示or隐藏原密码->open eye
		int id_imgbtn_show = Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_pwddialog_input_see_old", "id");
		mOldLook_Pwd = (ImageView) findViewById(id_imgbtn_show);
		// The icon follows the flag: the open eye when the text is shown, the closed eye when it
		// is masked. Since the flag starts false, the dialog opens masked with a closed eye.
		mOldLook_Pwd
				.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								isOldLookPwd ? Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_open",
										"drawable") : Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_close",
										"drawable")));
		// HideReturnsTransformationMethod shows the typed characters, and
		// PasswordTransformationMethod replaces them with dots.
		if (isOldLookPwd) {
			mOldPwd_edit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			mOldPwd_edit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

		// 显示or隐藏新密码
		int id_imgbtn_show_new = Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_pwddialog_input_see_new", "id");
		mNewLook_Pwd = (ImageView) findViewById(id_imgbtn_show_new);
		mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
				.getResources().getDrawable(
						isNewLookPwd ? Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_eye_open", "drawable")
								: Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_close",
										"drawable")));
		if (isNewLookPwd) {
			mNewPwd_edit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			mNewPwd_edit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
	}

	private void initListener() {
		mNewLook_Pwd.setOnClickListener(this);
		mOldLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_UP)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				new Brasaria_Account_Sea_LoginDialog(
						Brasaria_Entry_Model.mActivity).show();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				// 拦截菜单键和搜索键
				return true;
			}
		} else if ((event.getAction() == KeyEvent.ACTION_DOWN)
				|| (event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// 如果是退出键
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				// 拦截菜单键和搜索键
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == mRegist_btn) {
			// The checks run in order, and the first one that fails shows its toast and returns
			// before any request is sent. The account text is passed along without any check.
			mOldPwd = mOldPwd_edit.getText().toString();
			mNewPwd = mNewPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			// This check fires only when both passwords are empty. If only the old one is empty,
			// the length check below catches it, because a length of 0 is below 6.
			if (Brasaria_Statics.IsNull(mOldPwd)
					&& Brasaria_Statics.IsNull(mNewPwd)) {
				String resString_null_pwd = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_null_pwd");
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						resString_null_pwd, 0);
				return;
			}
			// Accepted lengths are 6 to 14 inclusive. For example, "abc123" (6) passes and
			// "abcdefghijk1234" (15) fails with the pwd_error message.
			if ((mOldPwd.length() < 6 || mOldPwd.length() > 14)) {
				String resString_null_pwd = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_error");
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						resString_null_pwd, 0);
				return;
			}
			if ((mNewPwd.length() < 6 || mNewPwd.length() > 14)) {
				String resString_null_pwd = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_error");
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						resString_null_pwd, 0);
				return;
			}
			// Each of the following rules is tested on both passwords, and a failure in either one
			// stops the submit with that rule's message.
			if (Brasaria_Statics.isNumeric(mOldPwd)
					|| Brasaria_Statics.isNumeric(mNewPwd)) {
				String resString_null_pwd = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_allnum");
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						resString_null_pwd, 0);
				return;
			}
			if (Brasaria_Statics.isEnglish(mOldPwd)
					|| Brasaria_Statics.isEnglish(mNewPwd)) {
				String resString_null_pwd = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_allenglish");
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						resString_null_pwd, 0);
				return;
			}
			if (Brasaria_Statics.isSpaces(mOldPwd)
					|| Brasaria_Statics.isSpaces(mNewPwd)) {
				String resString_null_pwd = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_spaces");
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						resString_null_pwd, 0);
				return;
			}
			// Unlike the rules above, this one fails when isPassWord returns false for either
			// password.
			if (!Brasaria_Statics.isPassWord(mOldPwd)
					|| !Brasaria_Statics.isPassWord(mNewPwd)) {
				String resString_null_pwd = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_formaterror");
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						resString_null_pwd, 0);
				return;
			}
			// The loading indicator is shown before the request and is closed in both callback
			// branches, so it stays up until the server answers.
			showLoading();
			// The token comes from the signed-in user held by the Brasaria_Entry_Model singleton,
			// and it is sent along with the account and both passwords.
			String token = Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken();
			mLoginAuthority_Net.AccountChangePassword(token, mAccount, mOldPwd,
					mNewPwd);
		} else if (v == mOldLook_Pwd) {
			// The flag is flipped first, and both the transformation and the icon are then derived
			// from the new value so the two stay consistent. For example, a first tap turns false
			// into true, showing plain text with the open-eye icon.
			isOldLookPwd = !isOldLookPwd;
			if (isOldLookPwd) {
				mOldPwd_edit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mOldPwd_edit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
					.getResources().getDrawable(
							isOldLookPwd ? Brasaria_GetResId.GetId(
									Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_bt_eye_open", "drawable")
									: Brasaria_GetResId.GetId(
											Brasaria_Entry_Model.mActivity,
											"brasaria_usnew_bt_eye_close",
											"drawable")));
		} else if (v == mNewLook_Pwd) {
			// Same toggle as for the old password, applied to the new-password field and its own
			// flag.
			isNewLookPwd = !isNewLookPwd;
			if (isNewLookPwd) {
				mNewPwd_edit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mNewPwd_edit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
					.getResources().getDrawable(
							isNewLookPwd ? Brasaria_GetResId.GetId(
									Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_bt_eye_open", "drawable")
									: Brasaria_GetResId.GetId(
											Brasaria_Entry_Model.mActivity,
											"brasaria_usnew_bt_eye_close",
											"drawable")));
		} else if (v == mBackButon) {
			// The back button behaves like a back key release: it dismisses this dialog and opens
			// a fresh login dialog.
			dismiss();
			new Brasaria_Account_Sea_LoginDialog(Brasaria_Entry_Model.mActivity)
					.show();
		}
	}

	/**
	 * The network helper calls back into this listener for the change request. The success path
	 * ignores operateType, requestKey and the response object.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int operateType, String requestKey,
				JSONObject object) {
			// On success, the loading indicator is closed, the confirmation string is shown and
			// the dialog is dismissed, with no return to the login dialog.
			CloseLoading();

			String modified = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000");
			Brasaria_Toast
					.makeText(Brasaria_Entry_Model.mActivity, modified, 0);
			dismiss();
		}

		@Override
		public void LoginFail(int operateType, int errorCode, String msg) {
			// On failure, the dialog stays open with the typed values kept, so the user can
			// correct them and submit again.
			Logs.i("info ", " flag = " + operateType + "  msg = "
					+ msg.toString() + "  code = " + errorCode);

			CloseLoading();

			// The message shown is chosen from errorCode by GetToast_Ucenter, not from the
			// server's msg text, which is only logged.
			String error = Brasaria_Statics.GetToast_Ucenter(
					Brasaria_Entry_Model.mActivity, errorCode);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, error, 0);

		}
	};

	/**
	 * The loading text is taken from the string resource named brasaria_net_Regist_loading.
	 */
	private void showLoading() {
		String LoadingMsg = Brasaria_GetResId.GetString(
				Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading");
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, LoadingMsg,
				false);
	}

	/**
	 * Closes the indicator opened by showLoading, and is called from both callback outcomes.
	 */
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

}
