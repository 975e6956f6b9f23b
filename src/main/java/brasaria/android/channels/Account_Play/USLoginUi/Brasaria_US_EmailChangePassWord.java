/*
 * A dialog lets a signed-in user change the password of their email account by typing the old and
 * the new password, with an eye icon beside each field that switches it between hidden and plain
 * text. onCreate applies the user's locale to the shared activity and inflates the layout;
 * initViews then looks up the views and builds the network helper, and initListener routes every
 * clickable view to onClick. Confirm checks both passwords locally and, if they pass, sends them
 * with the user token to ChangePassword, whose callback shows a toast and, on success, dismisses.
 * Close, the back key and the forgot-password link each dismiss this dialog and open another one.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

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

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_EmailChangePassWord extends Dialog implements View.OnClickListener{
	private Context mContext;
	private final static String Log_Tag = "Brasaria_US_EmailChangePassWord  ==>";
	private Button mConfirm_btn;
	private TextView mAccount_tv;

	/**
	 * Read once more on each confirm press, so edits made after a failed check are picked up.
	 */
	private EditText mOldPwd_edit; 	//原密码
	private EditText mNewPwd_edit;	//新密码
	private String mOldPwd;
	private String mNewPwd;
	/**
	 * Built in initViews with the callback field below, which the instance initializer has already
	 * set by the time onCreate runs.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	
	private ImageView mNewLook_Pwd;	//是否查看密码
	private ImageView mOldLook_Pwd;
	/**
	 * Visibility flags for the two fields; both start false, so the first creation shows both
	 * passwords masked with the closed-eye icon.
	 */
	private Boolean isOldLookPwd  =  false;
	private Boolean isNewLookPwd  =  false;
	
	private ImageView mClose_Btn;
	private TextView mFindPwdTextView;  //找回密码

	public Brasaria_US_EmailChangePassWord(Context context) {
		// The style is looked up by its resource name, not by a compiled constant.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the close button, the back key or a finished request end the dialog; a tap outside
		// does not.
		setCanceledOnTouchOutside(false);
		Logs.i("info", Log_Tag + "onCreate ");

		// Runs before setContentView, so any locale change is already in place when the layout is
		// inflated.
		Locale loale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, loale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		setContentView(Brasaria_GetResId.GetId(mContext,"brasaria_us_emailchangepassword", "layout"));

		// initViews must come first: initListener attaches listeners to fields that initViews
		// fills, and would hit null references otherwise.
		initViews();
		initListener();
	}

	public void initViews() {
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mAccount_tv = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_changepwd_email_text", "id"));//账号
		mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_changepwd_us_confirm", "id"));//确定 

		mOldPwd_edit =(EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_changepwd_old_password_editText", "id"));//原密码

		mOldPwd_edit.requestFocus();
		mOldPwd_edit.setTypeface(Typeface.SANS_SERIF);
		
		mNewPwd_edit =(EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_changepwd_new_password_editText", "id"));//新密码
		mNewPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mNewLook_Pwd = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_chagepwddialog_newpwd_see", "id"));	//查看密码
		// Icon and masking both follow the flag, so the icon always matches what the field shows.
		mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
				isNewLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));

	 	if (isNewLookPwd) {
			//设置为对应的密码查看
			mNewPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			//设置为对应的密码隐藏
			mNewPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	 	
	 	 mOldLook_Pwd = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_chagepwddialog_oldpwd_see", "id"));	//查看密码
		 mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					isOldLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));

		 	if (isOldLookPwd) {
				//设置为对应的密码查看
				mOldPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				//设置为对应的密码隐藏
				mOldPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

	 
		mClose_Btn = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_changepwd_us_back", "id"));//退出
		mFindPwdTextView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_changepwd_tip", "id"));//找回密码
	}

	private void initListener() {
		mConfirm_btn.setOnClickListener(this);//确定
		mNewLook_Pwd.setOnClickListener(this);
		mOldLook_Pwd.setOnClickListener(this);
		mClose_Btn.setOnClickListener(this);//后退
		mFindPwdTextView.setOnClickListener(this);//找回密码
	}

	/**
	 * Dialog.show() runs onCreate on the first display, so the text view exists only after show();
	 * setting the account before it would use a null field. The account field is disabled so it
	 * can be displayed but not edited.
	 */
	public void show(String account) {
		show();
		mAccount_tv.setText(account);
		mAccount_tv.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if(v==mConfirm_btn){//确定
			mOldPwd = mOldPwd_edit.getText().toString();
			mNewPwd = mNewPwd_edit.getText().toString();
			// Checks run in order and the first failure shows its toast and returns, so at most
			// one message appears per press.
			if (Brasaria_Statics.IsNull(mOldPwd)|| Brasaria_Statics.IsNull(mNewPwd)) {
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"), Toast.LENGTH_SHORT);
					return;
			} // 长度不合法
			else if (mNewPwd.length() < 6 || mNewPwd.length() > 14) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"), Toast.LENGTH_SHORT);
				return;
			} // 输入密码不能全为数字
			else if (Brasaria_Statics.isNumeric(mOldPwd)||Brasaria_Statics.isNumeric(mNewPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"), Toast.LENGTH_SHORT);
				return;
			} // 输入密码不能全为英文
			else if (Brasaria_Statics.isEnglish(mOldPwd)||Brasaria_Statics.isEnglish(mNewPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"), Toast.LENGTH_SHORT);
				return;
			} // 输入密码不能有空格
			else if (Brasaria_Statics.isSpaces(mOldPwd)||Brasaria_Statics.isSpaces(mNewPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"), Toast.LENGTH_SHORT);
				return;
			} // 密码格式校验
			else if (!Brasaria_Statics.isPassWord(mOldPwd)||!Brasaria_Statics.isPassWord(mNewPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"), Toast.LENGTH_SHORT);
				return;
			} 
			// The token comes from the shared user info; ChangePassword takes the new password
			// before the old one, so keep that order if the call is changed.
			String mToken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			mBrasaria_US_LoginAuthority_Net.ChangePassword(mToken, Brasaria_BasePlay_Static.BindEmail, mNewPwd, mOldPwd);
		}else if (v==mNewLook_Pwd) {//查看新密码
			// The flag flips first, and the masking and icon are then set from the new value:
			// pressing once from the start state shows the text and the open eye, pressing again
			// hides it.
			isNewLookPwd =  !isNewLookPwd;
		 	if (isNewLookPwd) {
				//设置为对应的密码查看
				mNewPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				//设置为对应的密码隐藏
				mNewPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					isNewLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") 
									:Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		}else if (v == mOldLook_Pwd) {  //查看原密码
			isOldLookPwd =  !isOldLookPwd;
		 	if (isOldLookPwd) {
				//设置为对应的密码查看
				mOldPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				//设置为对应的密码隐藏
				mOldPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					isOldLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") 
									: Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		}else if (v == mClose_Btn) {//关闭
			// Dismisses first, then opens the email detail dialog for the bound email, the same
			// step the back key takes.
			dismiss();
			new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
		}else if (v == mFindPwdTextView) {//忘记密码
			// Goes to the reset flow, which needs no old password.
			dismiss();
			new Brasaria_US_EmailResetPassWord(Brasaria_Entry_Model.mActivity).show();
		}
	}

	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int request_code, String userToken, JSONObject usetInfo) {
			CloseLoading();
			// On success the loading indicator is stopped, a success toast appears and the dialog
			// closes, leaving no other dialog open.
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_changepwd_success_tips_msg"),Toast.LENGTH_SHORT);
			dismiss();
		}

		@Override
		public void LoginFail(int request_code, int stateCode, String message) {
			Logs.i("info ", " flag = " + request_code + "  msg = " + message.toString() + "  code = " + stateCode);
			// 关闭loading层
			CloseLoading();
			// 按状态码提示错误信息
			String msg = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, stateCode);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg,Toast.LENGTH_SHORT);
		}
	};
	
	// 按键监听
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key up, search and menu are swallowed, and any other key goes to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 返回键
				dismiss();
				new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {//屏蔽搜索键
				return true;
			}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {//屏蔽MENU键
 				return true;
 			}
		}
		// The back, search and menu presses are also consumed on key down and repeat, so the
		// default handling never sees the press and cannot cancel the dialog; the only back
		// behaviour is the one on key up above.
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 返回键
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {//屏蔽搜索键
				return true;
			}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {//屏蔽MENU键
 				return true;
 			}
		}
		return super.dispatchKeyEvent(event);
	}
	 //显示loading层
	private void showLoading () {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
	}

	// 关闭loading层
	private void CloseLoading () {
		// Both callback paths call this before showing their toast, so the indicator is gone when
		// the result appears.
		Brasaria_Loading.stop_Loading();
	}
}
