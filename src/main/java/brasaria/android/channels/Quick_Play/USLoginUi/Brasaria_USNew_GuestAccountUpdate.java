/*
 * Shows a dialog in which a guest user picks an account name and password to upgrade the guest
 * account into a bound account. onCreate loads the layout and adjusts the locale. initView then
 * finds the views and builds the network helper around the mUS_Login_Net_callback field, and
 * initListener sends four clicks to onClick. A confirm click checks the inputs in a fixed order,
 * shows a loading indicator and sends token, account, password and user id through
 * GuestAccountUpdate. The reply closes the loading, then either calls the caller's bind callback
 * or reports through bindAccountCallBack to static listeners.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 游客账号升级,美国版
 */
public class Brasaria_USNew_GuestAccountUpdate extends Dialog implements android.view.View.OnClickListener {
    private static final String Log_Tag = "Brasaria_US_GuestAccountUpdate  ==>";

    /**
     * Read again from the edit fields on every confirm tap. mAccount is read later by
     * LoginSuccess, so it holds the value from the most recent submission when the reply arrives.
     */
    private String mAccount, mPwd, mConfirmPwd;

    private ImageView mBackButon;

    private Button mConfirm_btn;

    private EditText mAccount_edit, mPwd_edit, mPwd_confirm_edit;

    private ImageView mLook_Pwd, mLook_confirm_Pwd;

    /**
     * One flag is shared by both eye icons. Each tap flips it and applies the new value only to
     * the field and icon that was tapped.
     */
    private Boolean isLookPwd = false;

    /**
     * Created in initView with mUS_Login_Net_callback, so every GuestAccountUpdate reply comes
     * back to that callback object.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;

    /**
     * Optional. When set, success calls BindSuccess instead of bindAccountCallBack, and failure
     * skips bindAccountCallBack. It also makes the back button only dismiss instead of opening the
     * bind-account dialog.
     */
    private QuickGuestAccountUpdateLib_Bind_callback mQuickGuestAccountUpdateLib_Bind_callback;

    /**
     * Set this before the dialog is used, because both the back button and the network reply read
     * it at the moment they run.
     */
    public void setGuestAccountUpdateBindCallback(QuickGuestAccountUpdateLib_Bind_callback bindcallback) {
        mQuickGuestAccountUpdateLib_Bind_callback = bindcallback;
    }

    public Brasaria_USNew_GuestAccountUpdate(Context context) {
        // The theme is resolved by name against Brasaria_Entry_Model.mActivity rather than the
        // passed context, so that static activity must already be set when the dialog is
        // constructed.
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", "Brasaria_US_GuestAccountUpdate  ==>onCreate ");
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_updateguest_dialog", "layout"));
        // A touch outside the dialog does not close it, so only the back button view or the back
        // key can leave without submitting.
        setCanceledOnTouchOutside(false);
        Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        // Calls updateEnterLocale on the activity only when needUpdateLocale reports a difference
        // from the user's stored locale.
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        // initView must run before initListener, since the listeners are attached to views that
        // initView finds; reversing the order would dereference null fields.
        initView();
        initListener();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Instance field initializers run before the constructor body and long before onCreate, so
        // mUS_Login_Net_callback is already non-null when it is passed here.
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
                mUS_Login_Net_callback);
        mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_accountdialog_user_editText", "id"));
        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);
        mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_accountdialog_pwd_editText", "id"));
        mPwd_edit.setTypeface(Typeface.SANS_SERIF);
        mPwd_confirm_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_accountdialog_pwd_confirm_editText", "id"));
        mPwd_confirm_edit.setTypeface(Typeface.SANS_SERIF);
        mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_Accountdialog_confirm_button", "id"));
        mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_accountdialog_update_back", "id"));
        mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_accountdialog_input_see", "id"));
        // The icon and masking follow isLookPwd as it stands at creation: false gives the
        // closed-eye drawable and PasswordTransformationMethod, and true gives the open eye and
        // HideReturnsTransformationMethod, which shows plain text.
        mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
                isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                        "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(
                        Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
        if (isLookPwd) {
            mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            mPwd_edit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        mLook_confirm_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_accountdialog_pwd_confirm_input_see", "id"));
        mLook_confirm_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
                isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                        "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(
                        Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
        if (isLookPwd) {
            mPwd_confirm_edit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            mPwd_confirm_edit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    /**
     * 点击事件的监听
     */
    private void initListener() {
        mLook_Pwd.setOnClickListener(this);
        mLook_confirm_Pwd.setOnClickListener(this);
        mConfirm_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirm_btn) {
            // All three values are read fresh on each tap, so edits made after a failed check are
            // picked up on the next attempt.
            mPwd = mPwd_edit.getText().toString();
            mConfirmPwd = mPwd_confirm_edit.getText().toString();

            mAccount = mAccount_edit.getText().toString();

            // The checks run in this order, and the first failure shows its toast and returns. So
            // each tap shows at most one message and sends no request unless every check passes.
            if (Brasaria_Statics.IsNull(mAccount)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_username"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // 限定用户输入长度
            if (mAccount.length() < 6 || mAccount.length() > 18) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_error"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // 禁止输入空格
            if (Brasaria_Statics.isSpaces(mAccount)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_spaces"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // 检查输入格式
            if (!Brasaria_Statics.isAccount(mAccount)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_formaterror"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // 禁止输入中文
            if (mAccount.length() != mAccount.getBytes().length) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),
                        Toast.LENGTH_SHORT);
                return;
            }

            // 上面是验证账号是否有误
            if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mConfirmPwd)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // 限定用户输入长度
            if (mPwd.length() < 6 || mPwd.length() > 14 || mConfirmPwd.length() < 6
                    || mConfirmPwd.length() > 14) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // 密码全是数字
            if (Brasaria_Statics.isNumeric(mPwd) || Brasaria_Statics.isNumeric(mConfirmPwd)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // 密码全是字母
            if (Brasaria_Statics.isEnglish(mPwd) || Brasaria_Statics.isEnglish(mConfirmPwd)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // 禁止输入空格
            if (Brasaria_Statics.isSpaces(mPwd) || Brasaria_Statics.isSpaces(mConfirmPwd)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),
                        Toast.LENGTH_SHORT);
                return;
            }

            // 密码格式
            if (!Brasaria_Statics.isPassWord(mPwd) || !Brasaria_Statics.isPassWord(mConfirmPwd)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // 禁止输入中文
            if (mPwd.length() != mPwd.getBytes().length
                    || mConfirmPwd.length() != mConfirmPwd.getBytes().length) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),
                        Toast.LENGTH_SHORT);
                return;
            }

            // Equality is checked only after both strings pass every format rule, so the mismatch
            // message appears only when each value is valid by itself.
            if(Brasaria_Statics.IsNull(mConfirmPwd) || !mConfirmPwd.equals(mPwd)){
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_confirmpwd_error"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // Shown before the request is sent; both LoginSuccess and LoginFail close it, so every
            // reply clears the indicator.
            showLoading();
            // Reads from the entry model's userInfo without a null check, so a guest session must
            // already exist when confirm passes validation.
            String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();// 获取token
            String userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();// 获取用户ID
            mBrasaria_US_LoginAuthority_Net.GuestAccountUpdate(token, mAccount,mPwd,userId);
        } else if (v == mLook_Pwd) {
            // Flips the shared flag, then applies it to the password field and its icon only; the
            // confirm field keeps its current masking.
            isLookPwd = !isLookPwd;
            if (isLookPwd) {
                mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                mPwd_edit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
                    isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(
                            Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close",
                            "drawable")));
        } else if (v == mLook_confirm_Pwd) {
            // The same shared flag is flipped here, and only the confirm field and its icon
            // change.
            isLookPwd = !isLookPwd;
            if (isLookPwd) {
                mPwd_confirm_edit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                mPwd_confirm_edit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            mLook_confirm_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
                    .getDrawable(isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(
                            Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close",
                            "drawable")));
        } else if (v == mBackButon) {
            // With a caller callback the dialog only closes. Without one it closes and opens
            // Brasaria_USNew_Ucenter_BindAccount on the entry activity.
            if (null != mQuickGuestAccountUpdateLib_Bind_callback) {
                this.dismiss();
            } else {
                this.dismiss();
                new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
            }
        }
    }

    /*
     * 返回键关闭对话框,屏蔽搜索键和菜单键
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key closes the dialog only on release. Unlike the back button view, it never
        // opens the bind-account dialog.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                this.dismiss();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        // Down and repeat events for back, search and menu are consumed so they reach neither the
        // dialog's default handling nor the activity. Together with the release branch, search and
        // menu do nothing at all.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        // Every other key, including text input keys, goes through the normal dialog dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 正在加载Loading
     */
    private void showLoading() {
        // Uses the static Brasaria_Loading, so CloseLoading needs no stored reference to the
        // indicator.
        Brasaria_Loading.show_Loading(
                Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_tip_loading"), false);
    }

    /**
     * 关闭Loading
     */
    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }
    /**
     * Shared with the network helper from initView. flag and the token argument are only logged in
     * LoginSuccess and never used otherwise.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
        public void LoginSuccess(int flag, String token, JSONObject json) {
            CloseLoading();
            Logs.i("info", "mUS_Login_Net_callback success =flag:" + flag + "  json:"
                    + json.toString());
            // Copies the submitted name into the static BindAccount so other code can read the
            // bound account after this dialog is gone.
            if(mAccount!=null){
                Brasaria_BasePlay_Static.BindAccount = mAccount;
            }
            // The dialog is dismissed before any listener is notified, so a listener that opens
            // another screen is not covered by this one.
            dismiss();
            if (null!=mQuickGuestAccountUpdateLib_Bind_callback) {
                mQuickGuestAccountUpdateLib_Bind_callback.BindSuccess();
            }else{
                Logs.i("info", "Account:" + Brasaria_BasePlay_Static.BindAccount);
                // Reports success with a {"name": account} JSON string. If building it throws, or
                // BindAccount is empty, success is still reported with an empty name.
                if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
                    try {
                        JSONObject account_jsonObject = new JSONObject();
                            account_jsonObject.put("name", Brasaria_BasePlay_Static.BindAccount);
                        Logs.i("info", "Account:"+account_jsonObject.toString());
                        bindAccountCallBack("1", "account", account_jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        bindAccountCallBack("1", "account", "");
                    }
                } else {
                    bindAccountCallBack("1", "account", "");
                }
                // After reporting, runs implicitQuickLogin with the current token when userInfo
                // exists, which happens only on the path without a caller callback.
                if (null != Brasaria_Entry_Model.getInstance().userInfo) {
                    Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
                }
            }
        };

        public void LoginFail(int flag, int code, String msg) {
            CloseLoading();
            String toast = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_ui_string_binging_fail");
            // Codes 1 to 8999 use the general Ucenter table. Any other code, zero, negative or
            // 9000 and above, tries the US table and keeps the default fail text if that returns
            // null.
            if (code < 9000 && code > 0) {
                toast = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
            } else {
                String toast_us = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, code);
                if (null != toast_us) {
                    toast = toast_us;
                }
            }
            // Code 1194 overrides whatever was chosen above with the US text for 9088. For
            // example, 1194 first gets the general table's text and is then replaced.
            if (code == 1194) {
                toast = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9088);
            }
            Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast,
                    Toast.LENGTH_SHORT);
            // Only without a caller callback is the failure reported to the static listeners, as
            // flag "0".
            if (null == mQuickGuestAccountUpdateLib_Bind_callback) {
                bindAccountCallBack("0", "account", "");
            }
        }
    };

    /**
     * Implemented by callers that want the result themselves; setting it switches off the static
     * listener reporting in this dialog.
     */
    public interface QuickGuestAccountUpdateLib_Bind_callback {
        public void BindSuccess();

        public void BindFail();

    }

    /**
     * 绑定账号返回信息的处理
     *
     * @param BindFlag "1"为成功
     * @param BindType
     * @param BindName
     */
    private void bindAccountCallBack(String BindFlag, String BindType, String BindName) {
        // BindFlag must be non-null because equals is called on it. Only "1" counts as success,
        // and any other value takes the failure branch.
        if (BindFlag.equals("1")) {
            if (null != Brasaria_Statics.mSpreadsCallBack)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success",
                        BindType, BindName);
            if (Brasaria_Statics.mAccountBindListener != null) {
                try {
                    // userInfo.toString() must be valid JSON for this parse. If it is not, or
                    // userInfo is null, the exception is only logged and the bind listener is not
                    // called, though the spreads event has already been sent.
                    JSONObject json = new JSONObject(Brasaria_Entry_Model.getInstance().userInfo
                            .toString());
                    json.put("bindType", BindType);
                    json.put("bindPlatformJson", BindName);
                    Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(
                            Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
                            json.toString());
                } catch (Exception e) {
                    Logs.i("info", "bindAccountCallBack e=" + e);
                }
            }
        } else {
            // On failure the spreads event gets only the type, without a name, and the bind
            // listener receives the fixed code 42.
            if (null != Brasaria_Statics.mSpreadsCallBack)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Fail",
                        BindType);
            if (Brasaria_Statics.mAccountBindListener != null) {
                Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(42);
            }
        }
    }

}
