/*
 * Shows a modal account-and-password login dialog whose fields are pre-filled from the first
 * stored user record, or from an entry picked in the pull-down list. The login button checks the
 * input, shows a loading indicator and hands the credentials to the login network helper. That
 * helper's callback closes the indicator and then either toasts the failure, or dismisses the
 * dialog, stores the returned user info and reports success. Other controls open the registration
 * dialog, open the forgot-password page in a web view, toggle the remember flag, or return to the
 * account entry screen, and the back key does the same as the back arrow.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority_Account_PullList;
import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Every listener set in onCreate points back to this instance, so all button clicks arrive in
 * onClick.
 */
public class Ourplam_Account_TW_LoginDialog extends Dialog implements View.OnClickListener {
    private static final String Log_Tag = "Ourplam_Account_TW_LoginDialog  ==>";
    private Context mContext;
    private EditText mAccount_edit, mPwd_edit;
    private Button mLogin_btn, mRigest_btn;
    private RelativeLayout mRemember_layout, mFindpwd_layout;
    /**
     * Starts true, so the box is drawn checked and a successful login sets login flag 1 unless the
     * user unchecks it first.
     */
    private Boolean isRemember = true;
    private ImageView mRememberBox, mPullImag, mBack;
    private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
    /**
     * Both are read from the text fields on each login or forgot-password attempt, so the success
     * callback saves the password that was submitted, not whatever the field holds when the reply
     * arrives.
     */
    private String mAccount, mPwd;
    private Brasaria_Authority_Webview mWebview;
    /**
     * Copies the name and password of the account picked in the pull-down list into the two
     * fields; it does not start a login.
     */
    private Brasaria_Authority_Account_PullList.PullList_Touch_callback mTouch_callback = new Brasaria_Authority_Account_PullList.PullList_Touch_callback() {
        @Override
        public void onTouch(int id, String username, String password) {
            Logs.i("info", "========= mTouch_callback ====");
            mAccount_edit.setText(username);
            mPwd_edit.setText(password);
        }
    };
    /**
     * Results of mLoginAuthority_Net.Login arrive here, and both branches close the loading
     * indicator started in Login_onClick.
     */
    private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
        @Override
        public void LoginSuccess(int id, String data, JSONObject json) {
            CloseLoading();
            // The dialog is dismissed and the success toast shown before the reply is examined, so
            // a reply without userInfo leaves no dialog on screen and is reported only through
            // Brasaria_Statics.LoginFail with code 10.
            dismiss();
            Brasaria_Toast.makeText(mContext,
                    mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_login_success", "string")),
                    0);
            // The userInfo object is turned into a string only to pass it on to LoginSuccess; if
            // it is missing, the user record is neither parsed nor saved.
            String value = "";
            try {
                value = json.getJSONObject("userInfo").toString();
            } catch (JSONException e) {
                e.printStackTrace();
                Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_LoginFail_Login_Error"));
                return;
            }
            Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
            // The password comes from the value captured at submit time, not from the reply.
            Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
            // With the box unchecked the login flag is left as it is here rather than being
            // cleared.
            if (isRemember)
                Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
            Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
            // Saved after all the setters so that the stored record includes the password, login
            // flag and type 0.
            Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
            // The token is read back from the shared user info that was just updated from the
            // reply.
            Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), value);
        }

        @Override
        public void LoginFail(int id, int mark, String data) {
            CloseLoading();
            // The failure mark is turned into the text shown in the toast.
            String Value = Brasaria_Statics.GetToast_Ucenter(mContext, mark);
            Brasaria_Toast.makeText(mContext, Value, 0);
        }
    };

    public Ourplam_Account_TW_LoginDialog(Context context) {
        // The theme and every later resource lookup use the entry model's activity, and mContext
        // holds that activity too, so the context argument only reaches the Dialog superclass.
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
        mContext = Brasaria_Entry_Model.mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_tw_ourpalmlogin", "layout"));
        // Taps outside do not close the dialog; it is left through the back arrow, the back key,
        // registration or a completed login.
        setCanceledOnTouchOutside(false);
        // Built with this dialog's callback so that login replies come back to this instance.
        mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext, mLogin_Net_callback);
        // Most controls are looked up inside the binding-account container, while the back arrow
        // is looked up on the whole dialog.
        View mBinding_account =
                findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binding_account", "id"));
        mAccount_edit =
                (EditText) mBinding_account.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_editText", "id"));
        mAccount_edit.requestFocus();
        mPwd_edit =
                (EditText) mBinding_account
                        .findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_pwd_editText", "id"));
        mRigest_btn =
                (Button) mBinding_account.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_quick_btn",
                        "id"));
        mRigest_btn.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_btn_regist_string"));
        mLogin_btn =
                (Button) mBinding_account.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_btn", "id"));
        mRemember_layout =
                (RelativeLayout) mBinding_account.findViewById(Brasaria_GetResId.GetId(mContext,
                        "brasaria_login_remember_layout", "id"));
        mFindpwd_layout =
                (RelativeLayout) mBinding_account.findViewById(Brasaria_GetResId.GetId(mContext,
                        "brasaria_login_findpwd_layout", "id"));
        mRememberBox =
                (ImageView) mBinding_account.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_remember_box",
                        "id"));
        mPullImag =
                (ImageView) mBinding_account.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_input_pull",
                        "id"));
        mBack =
                (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_back",
                        "id"));

        // Created once and reused by every forgot-password request.
        mWebview = new Brasaria_Authority_Webview(mContext, 0);

        // Draws the checkbox to match the starting value of isRemember.
        mRememberBox.setImageDrawable(mContext.getResources().getDrawable(
                isRemember ? Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on", "drawable") : Brasaria_GetResId
                        .GetId(mContext, "brasaria_checkbox_off", "drawable")));
        mRigest_btn.setOnClickListener(this);
        mLogin_btn.setOnClickListener(this);
        mRemember_layout.setOnClickListener(this);
        mFindpwd_layout.setOnClickListener(this);
        mPullImag.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Runs after the fields are bound, because it writes into them.
        setUserinfo();
    }

    /**
     * Fills the fields from the first entry of the stored user list and leaves them as they are
     * when the list is empty.
     */
    private void setUserinfo() {
        List<Brasaria_UserInfo> mUserList =
                Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, true);
        Logs.i("info", "Login mUserList.size = " + mUserList.size());
        if (mUserList != null && mUserList.size() > 0) {
            Brasaria_UserInfo mBrasaria_UserInfo = mUserList.get(0);
            mAccount_edit.setText(mBrasaria_UserInfo.getUserName());
            mPwd_edit.setText(mBrasaria_UserInfo.getUserPwd());
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, so a click on any other view
        // does nothing.
        if (v == mRigest_btn) {
            this.dismiss();
            // Registration replaces this dialog rather than opening on top of it.
            new Brasaria_Account_TW_RegistDialog(mContext).show();
        } else if (v == mLogin_btn) {
            Login_onClick();
        } else if (v == mRemember_layout) {
            // Only the flag and the icon change here; the flag takes effect when a later login
            // succeeds.
            isRemember = !isRemember;
            mRememberBox.setImageDrawable(mContext.getResources().getDrawable(
                    isRemember ? Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on", "drawable") : Brasaria_GetResId
                            .GetId(mContext, "brasaria_checkbox_off", "drawable")));
        } else if (v == mFindpwd_layout) {
            showFindpwd_Web();
        } else if (v == mPullImag) {
            // The pull-down list uses the same dialog style, and a pick comes back through
            // mTouch_callback.
            new Brasaria_Authority_Account_PullList(mContext, mTouch_callback,
                    Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style")).show();
        } else if (v == mBack) {
            this.dismiss();
            Brasaria_Account_TW_Account.Login_Show();
        }
    }

    /**
     * Back, search and menu are consumed on key down and repeat so that the default Dialog
     * handling never sees them. On key up, back dismisses the dialog and reopens the account entry
     * screen, while search and menu are simply ignored.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                this.dismiss();
                Brasaria_Account_TW_Account.Login_Show();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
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
        // All other keys get the normal Dialog handling.
        return super.dispatchKeyEvent(event);
    }

    private void showFindpwd_Web() {
        mAccount = mAccount_edit.getText().toString();
        // A character count that differs from the encoded byte count means multi-byte input; for
        // example, "ab中" has length 3 but encodes to 5 bytes under UTF-8, which is Android's
        // default charset, so it is rejected. An empty account passes this check.
        if (mAccount.length() != mAccount.getBytes().length) {
            Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), 0);
            return;
        }
        // The account is base64-encoded, stored as uname in a JSON object, and that object's text
        // is appended to the forgot-password address as the jsonStr parameter.
        String account = Brasaria_Statics.base64encode(mAccount);
        JSONObject mjson = new JSONObject();
        try {
            mjson.put("uname", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/forgetPwd.do?jsonStr=" + mjson.toString());
    }

    /**
     * Checks run in order, empty fields first and then multi-byte characters, and only input that
     * passes both starts the loading indicator and the network login.
     */
    private void Login_onClick() {
        mPwd = mPwd_edit.getText().toString();
        mAccount = mAccount_edit.getText().toString();
        if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
            Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_login_up_error"),
                    0);
        } else if (mPwd.length() != mPwd.getBytes().length || mAccount.length() != mAccount.getBytes().length) {
            // multi-byte characters are not accepted in account or password
            Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), 0);
        } else {
            showLoading();
            Logs.i("info", "  mAccount = " + mAccount);
            mLoginAuthority_Net.Login(mAccount, mPwd);
        }
    }

    /**
     * Paired with CloseLoading, which both branches of mLogin_Net_callback call.
     */
    private void showLoading() {
        Brasaria_Loading.show_Loading(mContext,
                Brasaria_GetResId.GetString(mContext, "brasaria_net_login_loading"), false);
    }

    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }
}
