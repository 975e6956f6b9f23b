/*
 * A dialog for signing in with another account. The user types an account and password, and
 * confirm sends them through Brasaria_Net_ChangeLogin with mLogin_Net_callback as the receiver.
 * onCreate inflates the layout, binds the widgets and attaches their listeners in one pass, and
 * onClick branches on the tapped view. On success the dialog closes and the token and user JSON go
 * to recoverState, with SwitchingLoginSuccess called when it returns false. On failure the dialog
 * stays open and shows a message chosen by the error code.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_ChangeLogin;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 切换账号对话框
 * @类名： Brasaria_JPAccount_Ucenter_Switch
 *
 */
@SuppressLint("UseValueOf")
public class Brasaria_JPAccount_Ucenter_Switch extends Dialog implements View.OnClickListener{
	private static final String Log_Tag = "Brasaria_JPAccount_Ucenter_Switch  ==>";
	/**
	 * The constructor's context, used for the style, the layout, most view ids and toasts.
	 */
	private Context mContext;
	/** 切换账号editText */
	private EditText mInheritance_code;
	/** 切换账号密码editText */
	private EditText mInheritance_Pwd;
	/** 密码是否可见button */
	private ImageView mLook_Pwd;
	/** 返回按钮 */
	private ImageView mBackImage;
	/** 密码是否可见 & true = 可见 */
	private Boolean isLookPwd = false;
	/** 切换账号协议提示 */
	private TextView mInheritance_UserAgreement;
	/** 切换账号button */
	private Button mConfirmBtn;
	/** 用户信息 */
	private JSONObject userinfo = null;
	/** 提示框 */
	private Brasaria_JPAccount_TipDialog mBrasaria_JPAccount_TipDialog;
	/** 提示框点击事件 */
	private Brasaria_JPAccount_TipDialog.OnTipClickListener mTipDialogClickListener = new Brasaria_JPAccount_TipDialog.OnTipClickListener() {
		
		@Override
		public void onClickConfirm() {
			// The dialog closes, then login success is reported only when recoverState returns
			// false. userinfo must already hold a non-null object from show(JSONObject, ...),
			// because toString() is called on it.
			dismiss();
			if (!Brasaria_BasePlay_Static.recoverState(userinfo.toString(), false)) {
				Brasaria_Statics.LoginSuccess( Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userinfo.toString());
			}
		}
		
		@Override
		public void onClickCancel() {
			
		}
	};
	public Brasaria_JPAccount_Ucenter_Switch(Context context) {
		// The theme is looked up by name, so a style called brasaria_dialog_style_notitle must
		// exist.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate " );
		// setContentView must come before the findViewById calls below, or they would return null.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_switch_dialog", "layout"));
		setCanceledOnTouchOutside(false);
		mInheritance_code = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_name_text", "id"));
		// The account field takes focus so the user can start typing there at once.
		mInheritance_code.requestFocus();
		mInheritance_code.setTypeface(Typeface.SANS_SERIF);
		mInheritance_Pwd = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_password_text", "id"));
		mInheritance_Pwd.setTypeface(Typeface.SANS_SERIF);
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_password_see", "id"));
		// isLookPwd starts false, so the password begins masked with the closed-eye icon. Icon and
		// masking are both driven by the one flag.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		if (isLookPwd) {
			mInheritance_Pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mInheritance_Pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mLook_Pwd.setOnClickListener(this);
		mConfirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_confirm_button", "id"));
		mConfirmBtn.setOnClickListener(this);
		mInheritance_UserAgreement = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_user_agreement", "id"));
		mInheritance_UserAgreement.setOnClickListener(this);
		mBackImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_usercenter_switch_back", "id"));
		mBackImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirmBtn) {
			String account_str = mInheritance_code.getText().toString();
			String pwd_str = mInheritance_Pwd.getText().toString();
			// The account format is checked first. An invalid account shows the format-error toast
			// even when the password is also empty.
			if (!Brasaria_Statics.isAccount(account_str)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_formaterror"), Toast.LENGTH_SHORT);
				return;
			}
			// Only an empty password is rejected here; no spaces check is made before the request.
			if (Brasaria_Statics.IsNull(pwd_str)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"), Toast.LENGTH_SHORT);
				return;
			}
			// A new request is built on each tap, and its result comes back only through
			// mLogin_Net_callback.
			new Brasaria_Net_ChangeLogin(Brasaria_Entry_Model.mActivity, mLogin_Net_callback).ChangeLogin(account_str, pwd_str);
		}else if (v == mInheritance_UserAgreement) {
			Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_jp_tip_loading", "string")),false);
			final Brasaria_JpAccount_New_Webview mJpAccount_New_Webview = new Brasaria_JpAccount_New_Webview(
					Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,"brasaria_jp_account_usercenter_switch_protocol_msg") ,Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_confirm"));
			JSONObject jb = new JSONObject();
			try {
				// Same redirect URL as the agreement link elsewhere, but with urlKey url2. It
				// encodes to %7B%22urlKey%22%3A%22url2%22%7D as the jsonStr parameter.
				jb.put("urlKey", "url2");
				mJpAccount_New_Webview.show_webview(Brasaria_JpAccount_New_Webview.Show_Type_Switch,Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/commons-redirect.do?jsonStr="+URLEncoder.encode(jb.toString(),"UTF-8"));
			} catch (Exception e) {
				// An encoding or web view exception is only printed, and the user sees nothing.
				e.printStackTrace();
			}
		} else if (v == mLook_Pwd) {
			// Each tap flips the flag, then swaps the masking method and the eye icon together.
			isLookPwd = !isLookPwd;
			if (isLookPwd) {
				mInheritance_Pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				mInheritance_Pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		} else if (v == mBackImage) {
			// The dialog is dismissed, then a new user center dialog is created and shown.
			this.dismiss();
			new Brasaria_JpAccount_UcenterUi(Brasaria_Entry_Model.mActivity).show();
		}
	}
	/**
	 * 显示切换账号对话框
	 * @param user_temp 用户信息
	 * @param account   账号
	 * @param pwd       密码
	 */
	public void show(JSONObject user_temp,String account,String pwd) {
		// super.show() comes first because the first show runs onCreate, which assigns the
		// EditText fields that setText then uses.
		super.show();
		this.userinfo = user_temp;
		mInheritance_code.setText(account);
		mInheritance_Pwd.setText(pwd);
	}
	
	Brasaria_Net_JPNet.JPNet_Net_callback mLogin_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {

		@Override
		public void JPNetSuccess(String token, JSONObject userInfo) {
			dismiss();
			// The token and user JSON come from the server response, not from the stored userinfo.
			// true is passed to recoverState, and when it returns false the result is handed to
			// SwitchingLoginSuccess.
			if (!Brasaria_BasePlay_Static.recoverState(userInfo.toString(), true)) {
				Brasaria_Statics.SwitchingLoginSuccess(token, userInfo.toString());
			}
		}

		@Override
		public void JPNetFail(int errOurCode, String msg) {
			// The error code is appended to brasaria_jp_ucenter_ to find a message. For example,
			// code 1003 looks up brasaria_jp_ucenter_1003, and the generic failure text is kept
			// when that lookup gives 0 or less.
			int msgResId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jp_ucenter_" + errOurCode, "string");
			// 前台的具体Tip msg
			String errorResMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_account_toast_binging_fail");
			if (msgResId > 0) {
				errorResMsg = Brasaria_Entry_Model.mActivity.getResources().getString(msgResId);
			}
			// The dialog is not dismissed, so the user can correct the account or password and try
			// again.
			Brasaria_Toast.makeText(mContext, errorResMsg, Toast.LENGTH_SHORT);
		}
	};
	
	/**
	 * Back, Search and Menu are swallowed on every action so the default dialog handling never
	 * sees them. A Back release closes this dialog and opens a new user center dialog. All other
	 * keys fall through to super.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) { 
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.dismiss();
				new Brasaria_JpAccount_UcenterUi(Brasaria_Entry_Model.mActivity).show();
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true; 
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true; 
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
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
	
}
