/*
 * Shows a registration form with account, password, confirmation and email fields. onClick checks
 * every field in a fixed order and only then starts the network registration. The reply arrives
 * through mRegist_Net_callback, which first closes the loading indicator opened by showLoading. On
 * success the callback fills the shared model's userInfo, saves it and reports login success; on
 * failure it shows a toast chosen by the error code. The agreement flag in isAgreement gates
 * submission, and both the back key and the back image close this dialog and open the TW login
 * dialog.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressWarnings("deprecation")
public class Brasaria_Account_TW_RegistDialog extends Dialog implements
		View.OnClickListener {

	private final static String Log_Tag = "Brasaria_Account_TW_RegistDialog  ==>";
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private EditText mPwdConfirm_edit;
	private EditText mEmali_edit;
	private Button mRegist_btn;
	private ImageView mBack;
	private ImageView mAgreement_img;
	private TextView mAgreement_tip;
	private TextView mAgreement_link;
	private Context mContext;
	/**
	 * Starts true, so onCreate draws the agreement box checked and the user can register without
	 * touching it; tapping the box or its tip text flips it.
	 */
	private Boolean isAgreement = true;

	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	/**
	 * These hold the values read at submit time; the success callback later reads mPwd and mEmali
	 * from here, so they must match what was sent to Regist.
	 */
	private String mEmali;
	private String mPwd;
	private String mConfirmPwd;
	private String mAccount;

	/**
	 * Handles the reply to the Regist call made in onClick; both branches close the loading
	 * indicator before anything else.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mRegist_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int NetState, String Info, JSONObject mInfo) {
			// 关闭loading提示
			CloseLoading();
			// 关闭窗口
			Brasaria_Account_TW_RegistDialog.this.dismiss();
			// 提示
			Brasaria_Toast.makeText(
					mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_net_Regist_success", "string")),
					Toast.LENGTH_SHORT);

			// If the reply has no "userInfo" object, failure is reported with code 10 and nothing
			// is saved; by then the dialog has already been dismissed and the success toast shown.
			String UserInfo = "";
			try {
				UserInfo = mInfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();

				Brasaria_Statics
						.LoginFail(
								10,
								Brasaria_GetResId
										.GetString(Brasaria_Entry_Model.mActivity,
												"brasaria_LoginFail_Login_Error"));

				return;
			}
			// Fills the shared user record from the whole reply, then sets type 0 for a manual
			// registration, the password and email the user typed, and login flag 1 before the
			// record is saved.
			Brasaria_Entry_Model.getInstance().userInfo
					.praseToBaseInfo(mInfo);
			// 手动注册
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserType(0);

			Brasaria_Entry_Model.getInstance().userInfo
					.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserEmail(mEmali);
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserLoginFlag(1);
			// 保存用户信息
			Brasaria_UserInfo.save(mContext, 
					Brasaria_Entry_Model.getInstance().userInfo);
			// 注册成功回调
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken(), UserInfo);

		}

		@Override
		public void LoginFail(int NetState, int error, String Info) {

			// 关闭loading提示
			CloseLoading();
			// 提示
			String mInfo = Brasaria_Statics.GetToast_Ucenter(mContext, error);
			Brasaria_Toast.makeText(mContext, mInfo,
					Toast.LENGTH_SHORT);

		}
	};

	/**
	 * The argument only reaches Dialog; the style lookup and mContext both use the shared
	 * Brasaria_Entry_Model.mActivity, so that activity must be set before this dialog is built.
	 */
	public Brasaria_Account_TW_RegistDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity,
						"brasaria_LoginDialog", "style"));
		mContext = Brasaria_Entry_Model.mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_tw_ourpalmregist", "layout"));
		setCanceledOnTouchOutside(false);
		// Bound to the callback here, once per onCreate; Regist is called on it only from onClick.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mRegist_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mEmali_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_emali_editText", "id"));
		mPwdConfirm_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_pwd_confirm_editText", "id"));
		mPwdConfirm_edit.setTypeface(Typeface.SANS_SERIF);
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_btn", "id"));
		mRegist_btn.setOnClickListener(this);
		// 协议
		mAgreement_img = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_box", "id"));
		mAgreement_tip = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_tip", "id"));
		mAgreement_link = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_tip_ex", "id"));
		mAgreement_img.setOnClickListener(this);
		mAgreement_tip.setOnClickListener(this);
		mAgreement_link.setOnClickListener(this);
		// Draws the initial checkbox image from isAgreement; the same expression is repeated when
		// the flag is toggled.
		mAgreement_img.setImageDrawable(mContext.getResources().getDrawable(
				isAgreement ? Brasaria_GetResId.GetId(mContext,
						"brasaria_checkbox_on", "drawable") : Brasaria_GetResId
						.GetId(mContext, "brasaria_checkbox_off", "drawable")));
		// 返回
		mBack = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_title_back", "id"));
		mBack.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-up closes this dialog and opens the login dialog; menu and search are
		// swallowed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				dismiss();
				new Ourplam_Account_TW_LoginDialog(mContext).show();
				return true;
			case KeyEvent.KEYCODE_MENU:
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			}
		}
		// Down and repeat events for the same keys are consumed too, so the default Dialog back
		// handling, which would cancel the dialog without opening login, never sees them.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			case KeyEvent.KEYCODE_MENU:
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Checks run in a fixed order and stop at the first failing rule with a single toast, so
		// the user sees one error at a time.
		if (v == mRegist_btn) {
			//勾选
			if (!isAgreement) {
				Brasaria_Toast.makeText(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_dialog_regist_readagreement", "string")),
						Toast.LENGTH_SHORT);
				return;
			}
			// 提交

			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mEmali = mEmali_edit.getText().toString();
			mConfirmPwd = mPwdConfirm_edit.getText().toString();

			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_regist_tip_null_username"),
								Toast.LENGTH_SHORT);

				return;
			}
			// Account length must be 6 to 18 characters inclusive; for example "abcde" (5) is
			// rejected, as is any 19-character name.
			if (mAccount.length() < 6
					|| mAccount.length() > 18) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_regist_tip_username_error"),
								Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isSpaces(mAccount)) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_regist_tip_username_spaces"),
								Toast.LENGTH_SHORT);
				return;
			}

			if (!Brasaria_Statics.isAccount(mAccount)) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_regist_tip_username_formaterror"),
								Toast.LENGTH_SHORT);
				return;
			}
			// With Android's default UTF-8, any non-ASCII character takes more than one byte, so
			// the lengths differ; "abcdef中" is 7 characters but 9 bytes and is rejected.
			if (mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_tip_account_notchinese_error"),
								Toast.LENGTH_SHORT);
				return;
			}

			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast
						.makeText(mContext, Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_null_pwd"),
								Toast.LENGTH_SHORT);
				return;
			}
			// Password length must be 6 to 14 characters inclusive, a tighter upper bound than the
			// account's 18.
			if (mPwd.length() < 6
					|| mPwd.length() > 14) {
				Brasaria_Toast
						.makeText(mContext, Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_pwd_error"),
								Toast.LENGTH_SHORT);
				return;
			}
			// This check and the next reject the password when their helper returns true; the
			// string resources they show name all-digit and all-English passwords.
			if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast
						.makeText(mContext, Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_pwd_allnum"),
								Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_regist_tip_pwd_allenglish"),
								Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
						"brasaria_regist_tip_pwd_spaces"), Toast.LENGTH_SHORT);
				return;
			}

			// The same format helper used for the account is applied to the password, followed by
			// the same single-byte test.
			if (!Brasaria_Statics.isAccount(mPwd)) {
				Brasaria_Toast
						.makeText(mContext, Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_pwd_formaterror"),
								Toast.LENGTH_SHORT);
				return;
			}
			if (mPwd.length() != mPwd.getBytes().length) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(mContext,
												"brasaria_tip_account_notchinese_error"),
								Toast.LENGTH_SHORT);
				return;
			}
				// An empty confirmation gets its own message before the mismatch check; the
				// comparison with equals is exact and case-sensitive.
				if (Brasaria_Statics.IsNull(mConfirmPwd)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
					"brasaria_regist_tip_confirmpwd_error_null"),
					Toast.LENGTH_SHORT);
			return;
		}

		if (Brasaria_Statics.IsNull(mConfirmPwd)
				|| !mConfirmPwd.equals(mPwd)) {
				Brasaria_Toast
						.makeText(mContext, Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_confirmpwd_error"),
								Toast.LENGTH_SHORT);
				return;
			}
			
		
			if (Brasaria_Statics.IsNull(mEmali)) {
			Brasaria_Toast
					.makeText(mContext, Brasaria_GetResId.GetString(mContext,
							"brasaria_regist_tip_username_null_email"),
							Toast.LENGTH_SHORT);
			return;
		}
		// 邮箱中必须包含@
		if(mEmali.matches("[^@]*")){
			Brasaria_Toast
					.makeText(mContext, Brasaria_GetResId.GetString(mContext,
							"brasaria_regist_tip_username_emailerror"),
							Toast.LENGTH_SHORT);
			return;
		}
			// 显示loading
			showLoading();
			// 开始注册
			mLoginAuthority_Net.Regist("", mAccount, mPwd, mEmali);

		} else if (v == mAgreement_img || v == mAgreement_tip) {
			// Either the box or its tip text flips the flag and redraws the image with the
			// matching on or off drawable.
			isAgreement = !isAgreement;
			mAgreement_img.setImageDrawable(mContext.getResources().getDrawable(
					isAgreement ? Brasaria_GetResId.GetId(mContext,
							"brasaria_checkbox_on", "drawable") : Brasaria_GetResId
							.GetId(mContext, "brasaria_checkbox_off", "drawable")));
		} else if (v == mAgreement_link) {
			// Opens the protocol page in a full-screen web view; the address is the user URL from
			// the shared init data plus a fixed path.
			new Brasaria_Authority_Webview(mContext,android.R.style.Theme_Black_NoTitleBar_Fullscreen).show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
					+ "/sdk/toProtocol.do");
		} else if (v == mBack) {
			// Mirrors the back key: this dialog closes and a new login dialog is shown.
			dismiss();
			new Ourplam_Account_TW_LoginDialog(mContext).show();
		}

	}

	/**
	 * 显示loading
	 */
	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_loading"), false);
	}

	/**
	 * 隐藏loading
	 */
	private void CloseLoading() {
		// Stops the indicator started by showLoading; both callback branches call it first.
		Brasaria_Loading.stop_Loading();
	}

}
