/*
 * A dialog where the user enters an account name, the old password and a new password, checks them
 * locally one rule at a time, and sends a change request through Brasaria_USNew_LoginAuthority_Net
 * together with the stored user token. onCreate inflates the layout and refreshes the locale.
 * initView then looks up the views and builds the network helper around the callback field, and
 * initListener routes four clickable views to the single onClick. Two eye icons toggle whether
 * each password field shows plain text. The network callback closes the loading indicator and
 * shows a result toast, dismissing the dialog only on success.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 美国UI修改密码界面
 * 
 * */
public class Brasaria_USNew_SwitchAccount_ChangePassword extends Dialog implements
		OnClickListener {

	/**
	 * Created in initView with mUS_Login_Net_callback, so every reply to the password request
	 * comes back through that callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;

	private EditText mAccount_edit;
	private EditText mOldPassword_edit;
	private EditText mNewPassword_edit;

	private ImageView mNewLook_Pwd;
	private ImageView mOldLook_Pwd;

	private Button mConfirm_btn;
	private ImageView mBackButon;

	/**
	 * Both flags start false, so both password fields begin masked and show the closed-eye icon;
	 * they are unboxed wherever they are read or toggled.
	 */
	private Boolean isOldLookPwd = false;
	private Boolean isNewLookPwd = false;

	/**
	 * These hold the values read from the fields on the most recent confirm click.
	 */
	private String mAccount;
	private String mOldPwd;
	private String mNewPwd;

	private final static String Log_Tag = "Brasaria_USNew_SwitchAccount_ChangePassword  ==>";

	public Brasaria_USNew_SwitchAccount_ChangePassword(Context context) {
		// The style id is resolved against Brasaria_Entry_Model.mActivity, not the context
		// argument; the argument is used only as the Dialog's own context.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	public Brasaria_USNew_SwitchAccount_ChangePassword(Context context,
			boolean cancelable) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// The layout must be inflated before initView, because every findViewById call there
		// depends on it.
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_accountchangepassword", "layout"));
		setCanceledOnTouchOutside(false);
		Locale locale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, locale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// initView has to run before initListener, which attaches listeners to the views that
		// initView finds.
		initView();
		
		initListener();

	}

	private void initView() {

		// A new network helper is built on every onCreate, bound to this dialog's callback.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);

		mAccount_edit = (EditText) this
				.findViewById(Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_accountdialog_user_editText", "id"));
		// The account field takes focus first, since it is the first field the confirm checks
		// read.
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);

		mOldPassword_edit = (EditText) this
				.findViewById(Brasaria_GetResId
						.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_accountdialog_old_password_editText",
								"id"));
		mOldPassword_edit.setTypeface(Typeface.SANS_SERIF);

		mNewPassword_edit = (EditText) this
				.findViewById(Brasaria_GetResId
						.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_accountdialog_new_password_editText",
								"id"));
		mNewPassword_edit.setTypeface(Typeface.SANS_SERIF);

		mConfirm_btn = (Button) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_accountdialog_changepwd_confirm", "id"));
		mBackButon = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_account_changepwd_us_back", "id"));

		mNewLook_Pwd = (ImageView) this.findViewById(Brasaria_GetResId
				.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_accountdialog_newpwd_see", "id"));
		// The icon follows the current flag, which is false here, so the closed-eye drawable is
		// shown at first.
		mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
				.getDrawable(
						isNewLookPwd ? Brasaria_GetResId
								.GetId(Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_open",
										"drawable") : Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_eye_close", "drawable")));

		// HideReturnsTransformationMethod shows the characters as typed, and
		// PasswordTransformationMethod masks them; the field's mode is kept in step with the icon
		// above.
		if (isNewLookPwd) {
			mNewPassword_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mNewPassword_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		mOldLook_Pwd = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_accountdialog_oldpwd_see", "id"));
		mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
				.getDrawable(
						isOldLookPwd ? Brasaria_GetResId
								.GetId(Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_open",
										"drawable") : Brasaria_GetResId
								.GetId(Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_eye_close",
										"drawable")));

		if (isOldLookPwd) {
			mOldPassword_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mOldPassword_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

	}

	/**
	 * All four views share this dialog's onClick, which tells them apart by comparing view
	 * references.
	 */
	private void initListener() {

		mNewLook_Pwd.setOnClickListener(this);

		mOldLook_Pwd.setOnClickListener(this);

		mConfirm_btn.setOnClickListener(this);

		mBackButon.setOnClickListener(this);

	}
	
	/**
     * 上传日志埋点接口
     * 
     * @param eventKey
     * @param eventParams
     */
    public void setLog(String eventKey,String eventParams){
    	// The data is wrapped as a JSON object with one "type" entry, then sent as a map whose
    	// eventParams value is that JSON string. For example, setLog("k", "v") sends eventKey=k
    	// and eventParams={"type":"v"} with the fixed arguments "118" and "sdk-act".
    	JSONObject json = new JSONObject();
    	try {
			json.put("type", eventParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("eventKey", eventKey);
    	map.put("eventParams", json.toString());
    	Logs.i("info ", "logValue ="+map.toString());
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118","sdk-act",map);
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Same key rules as the reminder box, except that a back release only dismisses the dialog
		// and notifies no one.
		switch (event.getAction()) {
		case KeyEvent.ACTION_UP:
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			break;

		case KeyEvent.ACTION_DOWN:
		case KeyEvent.ACTION_MULTIPLE:
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
    public void onClick(View v) {
        // The checks run in a fixed order, and the first failure shows its toast and returns, so
        // the user sees only one message per click. For example, the account "ab" fails the length
        // rule below before the format check is reached.
        if (v == mConfirm_btn) {
        	mAccount = mAccount_edit.getText().toString();
        	mOldPwd = mOldPassword_edit.getText().toString();
        	mNewPwd = mNewPassword_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mAccount)) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_regist_tip_null_username"),
                                Toast.LENGTH_SHORT);
                return;
            }

            // The account length must be between 6 and 18 characters inclusive.
            if (mAccount.length() < 6 || mAccount.length() > 18) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_regist_tip_username_error"),
                                Toast.LENGTH_SHORT);
                return;
            }

            if (Brasaria_Statics.isSpaces(mAccount)) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_regist_tip_username_spaces"),
                                Toast.LENGTH_SHORT);
                return;
            }

            if (!Brasaria_Statics.isAccount(mAccount)) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_regist_tip_username_formaterror"),
                                Toast.LENGTH_SHORT);
                return;
            }

            // getBytes uses the platform default charset, which is UTF-8 on Android, so any
            // non-ASCII character takes more than one byte. For example, "abcdé1" has length 6 but
            // 7 bytes, so it is rejected here.
            if (mAccount.length() != mAccount.getBytes().length) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_tip_account_notchinese_error"),
                                Toast.LENGTH_SHORT);
                return;
            }

            // Both passwords must be non-empty, but only the new one is length-checked (6 to 14
            // inclusive) below.
            if (Brasaria_Statics.IsNull(mOldPwd) || Brasaria_Statics.IsNull(mNewPwd)) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_regist_tip_null_pwd"),
                                Toast.LENGTH_SHORT);
                return;
            }

            if (mNewPwd.length() < 6 || mNewPwd.length() > 14) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_regist_tip_pwd_error"),
                                Toast.LENGTH_SHORT);
                return;
            }

            // From here on, each content rule is applied to both the old and the new password, and
            // one failing field is enough to stop the request.
            if (Brasaria_Statics.isNumeric(mOldPwd) || Brasaria_Statics.isNumeric(mNewPwd)) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_regist_tip_pwd_allnum"),
                                Toast.LENGTH_SHORT);
                return;
            }

            if (Brasaria_Statics.isEnglish(mOldPwd) || Brasaria_Statics.isEnglish(mNewPwd)) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_regist_tip_pwd_allenglish"),
                                Toast.LENGTH_SHORT);
                return;
            }

            if (Brasaria_Statics.isSpaces(mOldPwd) || Brasaria_Statics.isSpaces(mNewPwd)) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_regist_tip_pwd_spaces"),
                                Toast.LENGTH_SHORT);
                return;
            }

            if (!Brasaria_Statics.isPassWord(mOldPwd) || !Brasaria_Statics.isPassWord(mNewPwd)) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_regist_tip_pwd_formaterror"),
                                Toast.LENGTH_SHORT);
                return;
            }
      
                // The token is taken from the shared user info model at the moment of the request.
                // The outcome arrives asynchronously through mUS_Login_Net_callback, so this
                // method returns without waiting.
                String userToken = Brasaria_Entry_Model.getInstance()
                        .userInfo.getUserToken();
                mBrasaria_US_LoginAuthority_Net.AccountChangePassword(userToken,
                        mAccount, mOldPwd, mNewPwd);

        } else if (v == mNewLook_Pwd) {
            // The flag is toggled first, and then the transformation and the icon are both derived
            // from it, so the two stay consistent.
            isNewLookPwd = !isNewLookPwd;
            if (isNewLookPwd) {
            	mNewPassword_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        	} else {
        		mNewPassword_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        	}
            mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
                    .getDrawable(
                            isNewLookPwd ? Brasaria_GetResId
                                    .GetId(Brasaria_Entry_Model.mActivity,
                                            "brasaria_usnew_bt_eye_open",
                                            "drawable") : Brasaria_GetResId
                                    .GetId(Brasaria_Entry_Model.mActivity,
                                            "brasaria_usnew_bt_eye_close",
                                            "drawable")));
        } else if (v == mOldLook_Pwd) {
            // This mirrors the new-password toggle, but for the old-password field and its icon.
            isOldLookPwd= !isOldLookPwd;
            
            if (isOldLookPwd) {
            	mOldPassword_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        	} else {
        		mOldPassword_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        	}
            
            mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
                    .getDrawable(
                            isOldLookPwd ? Brasaria_GetResId
                                    .GetId(Brasaria_Entry_Model.mActivity,
                                            "brasaria_usnew_bt_eye_open",
                                            "drawable") : Brasaria_GetResId
                                    .GetId(Brasaria_Entry_Model.mActivity,
                                            "brasaria_usnew_bt_eye_close",
                                            "drawable")));
            
        } else if (v == mBackButon) {
            // Closing here sends no request and calls no callback.
            dismiss();
            return;
        }
    }
	
	  /**
     * 开启loading
     * */
    private void showLoading() {
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId
                        .GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_net_Regist_loading"), false);
    }

    /***
     * 关闭loading
     * */
    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }

    /**
     * The callback's LoginFail and LoginSuccess methods are used here to report the result of the
     * password change.
     */
    private US_Login_Net_callback mUS_Login_Net_callback = new US_Login_Net_callback() {

        @Override
        public void LoginFail(int flag, int code, String msg) {
            Logs.i("info", "flag:" + flag + "  " + "msg:" + msg);
            // On failure the loading indicator is closed, but the dialog stays open so the user
            // can correct the input and try again.
            CloseLoading();

            try {
                    // The toast text is looked up from the result code through GetToast_Ucenter,
                    // not taken from msg.
                    String fail = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
                    Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, fail, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                String fail = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, fail, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        }

        @Override
        public void LoginSuccess(int flag, String token, JSONObject userinfo) {
        	Logs.i("info", "flag:" + flag + "  " + "userinfo:" + userinfo.toString());        	
        	// On success the loading indicator is closed, a fixed success string resource is
        	// shown, and then the dialog is dismissed.
        	CloseLoading();
        	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
        	dismiss();
        }
    };

}
