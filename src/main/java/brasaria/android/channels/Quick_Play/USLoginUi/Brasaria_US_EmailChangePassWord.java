/*
 * Shows a dialog where a signed-in email user changes their password: the bound account is shown
 * read-only above two masked fields, each with an eye icon that toggles visibility. Confirm checks
 * both passwords locally and, if they pass, sends the user token, the bound email, and the new and
 * old passwords through the network helper. The answer comes back in the callback field, which
 * closes the loading indicator and toasts the result. Close and the back key return to the email
 * detail dialog, and the tip text switches to the reset-password dialog.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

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

public class Brasaria_US_EmailChangePassWord
		extends Dialog
		implements View.OnClickListener
{
	private static final String Log_Tag = "Brasaria_US_EmailChangePassWord" + "  ==>";
	private ImageView mClose_Btn;
	private Context mContext;
	private Button mConfirm_btn;
	private EditText mOldPwd_edit,mNewPwd_edit;
	private TextView mAccount_tv;
	private String mOldPwd,mNewPwd;
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	/**
	 * Boxed flags that start false, so both fields open masked with the closed-eye icon.
	 */
	private Boolean isOldLookPwd = false,isNewLookPwd = false;
	private ImageView mOldLook_Pwd,mNewLook_Pwd;
	private TextView mFindPwdTextView;
	
	public Brasaria_US_EmailChangePassWord(Context paramContext)
	{
		// The dialog style is looked up by resource name at runtime, not through R.
		super(paramContext,  Brasaria_GetResId.GetId(paramContext,"brasaria_dialog_style_notitle","style"));
		this.mContext = paramContext;
	}
	
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		// A touch outside does not dismiss; the close button, back key or a successful change are
		// the ways out.
		setCanceledOnTouchOutside(false);
		Logs.i("info", "Brasaria_US_EmailChangePassWord" + "  ==>onCreate ");
		// The locale update runs before setContentView, so any change is in place when the layout
		// is inflated.
		Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) 
		{
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		setContentView(Brasaria_GetResId.GetId(this.mContext, "brasaria_us_emailchangepassword","layout"));
		// initListener must follow initViews, because it attaches listeners to the views that
		// initViews finds.
		initViews();
		initListener();
	}
	
	public void initViews()
	{
		// mUS_Login_Net_callback is a field initializer, so it is already set when onCreate
		// reaches this line.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		this.mAccount_tv = ((TextView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_changepwd_email_text", "id")));
		this.mConfirm_btn = ((Button)findViewById(Brasaria_GetResId.GetId(this.mContext, "brasaria_changepwd_us_confirm", "id")));
		this.mOldPwd_edit =((EditText)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_changepwd_old_password_editText", "id")));
		mOldPwd_edit.requestFocus();
		mOldPwd_edit.setTypeface(Typeface.SANS_SERIF);
		this.mNewPwd_edit =((EditText)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_changepwd_new_password_editText", "id")));
		mNewPwd_edit.setTypeface(Typeface.SANS_SERIF);
		
		mNewLook_Pwd = ((ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_chagepwddialog_newpwd_see", "id")));
		// The icon and the transformation both come from the same flag, so the first drawing
		// matches the state later flipped in onClick.
		mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isNewLookPwd?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable"):Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		if (isNewLookPwd) {
			mNewPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mNewPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		mOldLook_Pwd = ((ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_chagepwddialog_oldpwd_see", "id")));
		mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isOldLookPwd ?  Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable"): Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		if (isOldLookPwd) {
			mOldPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mOldPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		this.mClose_Btn =((ImageView)findViewById(Brasaria_GetResId.GetId(this.mContext, "brasaria_changepwd_us_back", "id")));
		mFindPwdTextView = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_changepwd_tip", "id"));
	}
	
	private void initListener()
	{
		this.mConfirm_btn.setOnClickListener(this);
		this.mNewLook_Pwd.setOnClickListener(this);
		this.mOldLook_Pwd.setOnClickListener(this);
		this.mClose_Btn.setOnClickListener(this);
		this.mFindPwdTextView.setOnClickListener(this);
	}
	
	/**
	 * show() comes first because it triggers onCreate on the first show. Before that mAccount_tv
	 * is null and setText would throw.
	 */
	public void show(String account)
	{
		show();
		mAccount_tv.setText(account);
		// Disabling the view displays the account in its disabled state.
		mAccount_tv.setEnabled(false);
		
	}
	
	public void onClick(View v)
	{

		if (v == this.mConfirm_btn)
		{
			// The checks run in a fixed order and the first failure shows one toast and stops. For
			// example, a 5-character new password stops at the length check even if it is also all
			// digits.
			mOldPwd = mOldPwd_edit.getText().toString();
			mNewPwd = mNewPwd_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mOldPwd)|| Brasaria_Statics.IsNull(mNewPwd))
			{
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"), Toast.LENGTH_SHORT);
				return;
			}
			// The new password must be 6 to 14 characters inclusive: 6 passes and 15 fails. The
			// old password gets no length check, but the checks below apply to both.
			if (mNewPwd.length() < 6 || mNewPwd.length() > 14)
			{
				//密码长度必须是6-14个字符
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"), Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isNumeric(mOldPwd) || Brasaria_Statics.isNumeric(mNewPwd))
			{
				//请注意，密码不能全部是数字
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"), Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isEnglish(mOldPwd) || Brasaria_Statics.isEnglish(mNewPwd))
			{
				//请注意，密码不能全部是字母
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"), Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isSpaces(mOldPwd)|| Brasaria_Statics.isSpaces(mNewPwd))
			{
				//请注意，密码不能有空格
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"), Toast.LENGTH_SHORT);
				return;
			}
			if(!Brasaria_Statics.isPassWord(mOldPwd) || !Brasaria_Statics.isPassWord(mNewPwd)){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"), Toast.LENGTH_SHORT);
				return;
			}

			// No loading indicator is shown here, yet both callback paths close one. The outcome
			// arrives only through mUS_Login_Net_callback.
			String utoken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			mBrasaria_US_LoginAuthority_Net.ChangePassword(utoken, Brasaria_BasePlay_Static.BindEmail, mNewPwd, mOldPwd);
		} else if (v == mNewLook_Pwd) {
			// The flag flips first, then the transformation and the eye icon follow it, keeping
			// the field and the icon in step.
			isNewLookPwd = !isNewLookPwd;
			if( isNewLookPwd) {
				mNewPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				mNewPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isNewLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		} else if (v == mOldLook_Pwd) {
			isOldLookPwd = !isOldLookPwd;
			if( isOldLookPwd) {
				mOldPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				mOldPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isOldLookPwd ?  Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable"): Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
		} else if(v == mClose_Btn) {
			// Same path as the back key: this dialog closes and the email detail dialog opens for
			// the bound email.
			this.dismiss();
			Brasaria_US_EmailDetail o = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
			o.show(Brasaria_BasePlay_Static.BindEmail);
		} else if(v == mFindPwdTextView) {
			// The tip text leads to the reset-password dialog and does not come back here.
			this.dismiss();
			Brasaria_US_EmailResetPassWord o = new Brasaria_US_EmailResetPassWord(Brasaria_Entry_Model.mActivity);
			o.show();
		}
	}
	
	/**
	 * Back is acted on only at ACTION_UP. Menu and search are swallowed so the dialog ignores
	 * them.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.dismiss();
				Brasaria_US_EmailDetail o = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
				o.show(Brasaria_BasePlay_Static.BindEmail);
				return true;
			}else if( event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			{
				return true;
			}else if( event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			{
				return true;
			}
		}
		// Consuming the down and multiple events for these keys keeps them from super, so the
		// dialog's own back handling does not also run alongside the navigation done at ACTION_UP.
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}else if( event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			{
				return true;
			}else if( event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			{
				return true;
			}
		}
		// Every other key, including text input into the fields, goes through normal dispatch.
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Shared by both outcomes of ChangePassword. The flag and obj values are not used here.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		
		// On success the dialog only dismisses; unlike close and back, it does not reopen the
		// email detail dialog.
		public void LoginSuccess(int flag, String Token, JSONObject obj) {
			CloseLoading();
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_changepwd_success_tips_msg"), Toast.LENGTH_SHORT);
			Brasaria_US_EmailChangePassWord.this.dismiss();
		}
		
		// On failure the dialog stays open with the typed passwords, so the user can edit them and
		// confirm again.
		public void LoginFail(int flag, int Cause, String msg) {
			Logs.i("info ",  " flag = "+flag +"  msg = "+msg.toString()+"  code = "+Cause);
			CloseLoading();
			// The toast text is chosen from the numeric Cause, not from msg.
			String toastmsg = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, Cause);
			// The 0 here has the same value as Toast.LENGTH_SHORT used elsewhere.
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toastmsg, 0);
		}  
	};
	/**
	 * Shows the shared loading indicator over the activity, using the registration loading string.
	 */
	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_net_Regist_loading"),false);
	}
	
	/**
	 * Closes the shared indicator from either callback path.
	 */
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
}
