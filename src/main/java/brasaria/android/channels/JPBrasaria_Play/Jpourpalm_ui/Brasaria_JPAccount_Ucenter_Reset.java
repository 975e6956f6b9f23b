/*
 * A dialog that lets the signed-in user set an inheritance password for the account it displays,
 * along with an email field. onCreate inflates the layout, and initView then binds the widgets and
 * pre-fills the email from Brasaria_BasePlay_Static.JPBindEmail. After that, initListener sends
 * every click to onClick; it must run after initView or it would attach listeners to null fields.
 * Confirm checks the password and sends it with the email through Brasaria_Net_JPResetPwd, whose
 * answer arrives at mJPNet_Net_callback. The back image and the Back key both close this dialog
 * and open a new user center dialog.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPResetPwd;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 继承密码对话框
 * @类名： Brasaria_JPAccount_Ucenter_Reset
 *
 */
@SuppressLint("UseValueOf")
public class Brasaria_JPAccount_Ucenter_Reset extends Dialog implements View.OnClickListener{
	private static final String Log_Tag = "Brasaria_JPAccount_Ucenter_Reset  ==>";
	/**
	 * The context given to the constructor. It is used for the style, layout, some view ids and
	 * toasts, while other lookups go through Brasaria_Entry_Model.mActivity.
	 */
	private Context mContext;
	/** 继承密码editText */
	private EditText mInheritance_Pwd;
	/** 继承密码邮箱 */
	private EditText mInheritance_Email;
	/** 复制账号image */
	private ImageView mCopyNameImage;
	/** 返回按钮 */
	private ImageView mBackImage;
	/** 显示账号的textView */
	private TextView mInheritance_code;
	/** 继承密码协议提示 */
	private TextView mInheritance_UserAgreement;
	/** 确认按钮 */
	private Button mConfirmBtn;
	/** 密码是否可见button */
	private ImageView mLook_Pwd;
	/** 密码是否可见 & true = 可见 */
	private Boolean isLookPwd = false;
	/** 用户信息 */
	private JSONObject userinfo = null;
	/** 提示框 */
	private Brasaria_JPAccount_TipDialog mBrasaria_JPAccount_TipDialog;
	/** 提示框点击事件 */
	private Brasaria_JPAccount_TipDialog.OnTipClickListener mTipDialogClickListener = new Brasaria_JPAccount_TipDialog.OnTipClickListener() {
		
		@Override
		public void onClickConfirm() {
			// The dialog is closed first. Then, only when recoverState returns false, login
			// success is reported with the model's token and the JSON stored by show(). userinfo
			// must have been set to a non-null object by show(JSONObject, ...), because toString()
			// is called on it here.
			dismiss();
			if (!Brasaria_BasePlay_Static.recoverState(userinfo.toString(), false)) {
				Brasaria_Statics.LoginSuccess( Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userinfo.toString());
			}
		}
		
		@Override
		public void onClickCancel() {
			
		}
	};
	public Brasaria_JPAccount_Ucenter_Reset(Context context) {
		// The no-title theme is resolved by name at runtime, so a style called
		// brasaria_dialog_style_notitle must exist.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate " );
		// The layout must be set before initView, because every findViewById there depends on it.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_resetpwd_dialog", "layout"));
		// Outside touches are ignored, so the dialog closes only through the paths in onClick,
		// dispatchKeyEvent and the network callback.
		setCanceledOnTouchOutside(false);
		initView();
		initListener();
	}
	
	private void initView() {
		mInheritance_code = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_usercenter_resetpwd_name_text", "id"));
		// The account starts as the model's user name and is made unfocusable and disabled so it
		// cannot be edited. show() may replace this text later.
		mInheritance_code.setText(Brasaria_Entry_Model.getInstance().userInfo.getUserName());
		mInheritance_code.setFocusable(false);
		mInheritance_code.setEnabled(false);//设置不可用状态
		mInheritance_Pwd = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_password_text", "id"));
		mInheritance_Email = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_email_edittext", "id"));
		// The email is pre-filled only when IsNull reports a value. Otherwise the field keeps the
		// layout's default.
		if(!Brasaria_Statics.IsNull(Brasaria_BasePlay_Static.JPBindEmail)){
			mInheritance_Email.setText(Brasaria_BasePlay_Static.JPBindEmail);
		}
		mCopyNameImage = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_usercenter_resetpwd_copy_name", "id"));
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_password_see", "id"));
		// isLookPwd starts false, so the dialog opens with the closed-eye icon and a masked
		// password. The icon and the transformation method are chosen from the same flag, which
		// keeps them in step.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		if (isLookPwd) {
			mInheritance_Pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mInheritance_Pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mConfirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_usercenter_resetpwd_confirm_button", "id"));
		mInheritance_UserAgreement = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_usercenter_resetpwd_protol_tip", "id"));
		mBackImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_usercenter_resetpwd_back", "id"));
	}
	
	private void initListener(){
		mCopyNameImage.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mInheritance_UserAgreement.setOnClickListener(this);
		mBackImage.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mConfirmBtn) {
			String inheritancePwd = mInheritance_Pwd.getText().toString();
			String email = mInheritance_Email.getText().toString();
			Logs.i("info", "reset email =" + email);
			// An empty password is rejected with a toast before any request is made. The email is
			// not checked and is sent as typed, even if blank.
			if (Brasaria_Statics.IsNull(inheritancePwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"), Toast.LENGTH_SHORT);
				return;
			}
			// A second check rejects the password when Brasaria_Statics.isSpaces flags it, showing
			// its own toast.
			if (Brasaria_Statics.isSpaces(inheritancePwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"), Toast.LENGTH_SHORT);
				return;
			}
			// A new request object is built on every tap. Success or failure comes back only
			// through mJPNet_Net_callback.
			new Brasaria_Net_JPResetPwd(Brasaria_Entry_Model.mActivity, mJPNet_Net_callback).ResetPwd(inheritancePwd,email);
		}else if (v == mInheritance_UserAgreement) {
			// A loading indicator is shown before the agreement web view is built; this method
			// does not close it.
			Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_jp_tip_loading", "string")),false);
			final Brasaria_JpAccount_New_Webview mJpAccount_New_Webview = new Brasaria_JpAccount_New_Webview(
					Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,"brasaria_jp_account_usercenter_changepwd_protocol_msg") ,Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_confirm"));
			JSONObject jb = new JSONObject();
			try {
				// {"urlKey":"url3"} is URL-encoded to %7B%22urlKey%22%3A%22url3%22%7D. It is then
				// appended as jsonStr to the user URL plus /sdk/commons-redirect.do.
				jb.put("urlKey", "url3");
				mJpAccount_New_Webview.show_webview(Brasaria_JpAccount_New_Webview.Show_Type_Reset,Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/commons-redirect.do?jsonStr="+URLEncoder.encode(jb.toString(),"UTF-8"));
			} catch (Exception e) {
				// Any exception here, from encoding or from show_webview, is only printed, so no
				// web view appears and no message is shown.
				e.printStackTrace();
			}
		}else if (v == mLook_Pwd) {
			// The flag is flipped on every tap. HideReturnsTransformationMethod shows the password
			// as plain text and PasswordTransformationMethod masks it, and the eye icon is swapped
			// to match.
			isLookPwd = !isLookPwd;
			if (isLookPwd) {
				mInheritance_Pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				mInheritance_Pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		}else if (v == mBackImage) {
			// The dialog is dismissed before a new user center dialog is created and shown, so
			// only one of the two stays visible.
			this.dismiss();
			new Brasaria_JpAccount_UcenterUi(Brasaria_Entry_Model.mActivity).show();
		}else if (v == mCopyNameImage) {
			ClipboardManager cmb = (ClipboardManager) 
					Brasaria_Entry_Model.mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
			// The model's user name is copied, not the TextView's text. If show() put a different
			// account on screen, the clipboard still gets the model's name.
			cmb.setPrimaryClip(ClipData.newPlainText("text",  
					Brasaria_Entry_Model.getInstance().userInfo.getUserName()));
			Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,"brasaria_jp_clipboard_copy"), Toast.LENGTH_SHORT);
		}
	}
	/**
	 * 显示继承密码对话框
	 * @param user_temp 用户信息
	 * @param account   账号
	 * @param pwd       密码
	 */
	public void show(JSONObject user_temp,String account,String pwd) {
		// super.show() runs onCreate on the first call, which creates the views. It must come
		// before the setText calls, which would otherwise hit null fields.
		super.show();
		this.userinfo = user_temp;
		mInheritance_code.setText(account);
		mInheritance_Pwd.setText(pwd);
	}
	
	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {

		@Override
		public void JPNetSuccess(String userId, JSONObject userInfo) {
			// On success the dialog closes and a fixed message is shown. The userId and userInfo
			// arguments are not used.
			dismiss();
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
		}
		
		@Override
		public void JPNetFail(int errOurCode, String msg) {
			// The error code selects a string resource, e.g. code 1003 looks up
			// "brasaria_jp_ucenter_1003"; an id of 0 or less means no such resource, so the generic
			// failure text is used.
			int msgResId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jp_ucenter_" + errOurCode, "string");
			
			//前台的具体Tip msg
			String errorResMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_account_toast_binging_fail");
			if (msgResId > 0) {
				errorResMsg = Brasaria_Entry_Model.mActivity.getResources().getString(msgResId);
			}
			Logs.i("info", "reset netFail =" + errorResMsg);
			// The dialog stays open on failure, so the user can edit the password and confirm
			// again.
			Brasaria_Toast.makeText(mContext, errorResMsg, Toast.LENGTH_SHORT);
		}};
		
	/**
	 * Back, Search and Menu are consumed on down, multiple and up actions, so the dialog's default
	 * handling never sees them. Only Back on ACTION_UP acts: it closes this dialog and opens a new
	 * user center dialog. All other keys go to super.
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
