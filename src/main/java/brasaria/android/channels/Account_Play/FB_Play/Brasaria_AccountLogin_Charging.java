/*
 * A modal dialog that signs the user in to a different account with a username and password.
 * onCreate applies the saved locale, inflates a layout looked up by name and binds every clickable
 * view to this dialog's onClick. Confirm runs a chain of input checks and, if all of them pass,
 * shows a loading indicator and passes the credentials to the network helper. The helper reports
 * back through the mUS_Login_Net_callback field, which on success rebuilds and saves the shared
 * user-info state and logs a switch event. The back button and the Back key both close the dialog
 * and reopen one of two earlier dialogs, chosen by the constructor flag. Every resource lookup and
 * every new dialog uses Brasaria_Entry_Model.mActivity as its context.
 */
package brasaria.android.channels.Account_Play.FB_Play;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_SwitchAccount_ChangePassword;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_SwitchAccount_FindPassword;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_SwitchFunction;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_Ucenter_SwitchAccount;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Acts as the click listener for all of its own controls, so onClick tells them apart by comparing
 * the view reference.
 */
public class Brasaria_AccountLogin_Charging extends Dialog implements android.view.View.OnClickListener {
    private static final String Log_Tag = "Brasaria_AccountLogin_Charging  ==>";
    private EditText mAccount_edit, mPwd_edit;
    private ImageView mBackButon, mLook_Pwd;
    private Button mConfirm_btn;
    /**
     * When false the password field masks its text and shows the closed-eye icon. The eye control
     * flips it, and initView reads it once to set the starting state.
     */
    private Boolean isLookPwd = false;
    private String mPwd, mAccount;
    private TextView mChangePassword_msg, mFindPassword_msg;
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
    /**
     * Set only in the constructor. backToUpPage reads it: true reopens
     * Brasaria_USNew_SwitchFunction, false reopens Brasaria_USNew_Ucenter_SwitchAccount.
     */
    private Boolean mSwitchFlag = false;

    public Brasaria_AccountLogin_Charging(Context context, Boolean flag) {
        // Uses the "brasaria_LoginDialog" style, which is looked up by name at runtime.
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
        this.mSwitchFlag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        // Taps outside the dialog do not close it. The only ways out are a successful login, which
        // dismisses it, or the back paths, which always reopen an earlier dialog.
        setCanceledOnTouchOutside(false);
        // The locale is refreshed before setContentView, so the layout is inflated after any
        // locale change has been made.
        Locale userloca = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userloca)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_accountswitch_dialog", "layout"));

        // initView must run first, because initListener attaches listeners to the views that
        // initView finds.
        initView();
        initListener();
    }

    private void initView() {
        // The callback field is set by its initializer while the dialog is being constructed, so
        // it is already non-null when onCreate reaches this line.
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
                mUS_Login_Net_callback);
        mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_accountdialog_user_editText", "id"));
        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);

        mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_accountdialog_pwd_editText", "id"));
        mPwd_edit.setTypeface(Typeface.SANS_SERIF);
        mChangePassword_msg = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_accountswitch_change_password_tip", "id"));
        mFindPassword_msg = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_accountswitch_find_password_tip", "id"));
        mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_Accountdialog_confirm_button", "id"));
        mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_accountdialog_update_back", "id"));
        mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_accountdialog_input_see", "id"));

        // isLookPwd is false on a fresh dialog, so this shows the closed-eye drawable and the
        // masking transformation below.
        mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
                isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable")
                        : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));

        if (isLookPwd) {
            mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

    private void initListener() {
        mLook_Pwd.setOnClickListener(this);
        mConfirm_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
        mFindPassword_msg.setOnClickListener(this);
        mChangePassword_msg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Checks run in a fixed order. The first one that fails shows its own toast and returns,
        // so the user sees one message and no request is sent.
        if (v == mConfirm_btn) {
            mPwd = mPwd_edit.getText().toString();
            mAccount = mAccount_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mAccount)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_null_username"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // Accepts 6 to 18 characters inclusive. For example, "abcde" (5) is rejected and
            // "abcdef" (6) passes.
            if (mAccount.length() < 6 || mAccount.length() > 18) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_error"),
                        Toast.LENGTH_SHORT);
                return;

            }
            if (Brasaria_Statics.isSpaces(mAccount)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_spaces"),
                        Toast.LENGTH_SHORT);
                return;
            }
            if (!Brasaria_Statics.isAccount(mAccount)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_formaterror"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // getBytes uses the platform default charset, which is UTF-8 on Android, so any
            // non-ASCII character takes more than one byte. For example, "abc中def" has 7
            // characters but 9 bytes, so it is rejected.
            if (mAccount.length() != mAccount.getBytes().length) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_tip_account_notchinese_error"),
                        Toast.LENGTH_SHORT);
                return;

            }
            if (Brasaria_Statics.IsNull(mPwd)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // The password range is narrower than the account range: 6 to 14 characters inclusive.
            if (mPwd.length() < 6 || mPwd.length() > 14) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),
                        Toast.LENGTH_SHORT);
                return;
            }
            if (Brasaria_Statics.isNumeric(mPwd)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),
                        Toast.LENGTH_SHORT);
                return;
            }
            if (Brasaria_Statics.isEnglish(mPwd)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),
                        Toast.LENGTH_SHORT);
                return;
            }
            if (Brasaria_Statics.isSpaces(mPwd)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),
                        Toast.LENGTH_SHORT);
                return;
            }
            if (!Brasaria_Statics.isPassWord(mPwd)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"),
                        Toast.LENGTH_SHORT);

                return;
            }
            // Applies the same character-versus-byte test to the password and reuses the account's
            // toast key.
            if (mPwd.length() != mPwd.getBytes().length) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_tip_account_notchinese_error"),
                        Toast.LENGTH_SHORT);
                return;

            }

            // 提示框
            showLoading();

            // Both callback methods call CloseLoading first, so the indicator shown just above is
            // closed whichever of them the helper calls.
            mBrasaria_US_LoginAuthority_Net.AccountLogin(mAccount, mPwd);

        } else if (v == mLook_Pwd) {
            // Swaps the masking and the eye icon together, so the icon always matches what the
            // field shows.
            isLookPwd = !isLookPwd;
            if (isLookPwd) {
                mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
                    isLookPwd ? Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable")
                            : Brasaria_GetResId
                            .GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")));
        } else if (v == mFindPassword_msg) {

            // The new dialog opens on top of this one, which is not dismissed, so closing it
            // returns the user here.
            new Brasaria_USNew_SwitchAccount_FindPassword(Brasaria_Entry_Model.mActivity).show();
        } else if (v == mChangePassword_msg) {

            new Brasaria_USNew_SwitchAccount_ChangePassword(Brasaria_Entry_Model.mActivity).show();

        } else if (v == mBackButon) {
            backToUpPage();
        }
    }

    /**
     * Runs the response handling for this dialog.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        @Override
        public void LoginFail(int flag, int code, String msg) {
            CloseLoading();
            // Starts from the generic message for the code. Codes 1101, 1134 and 9006 are then
            // replaced with the US-specific message for 9006, so those three show the same text.
            String toast = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
            if (code == 1101 || code == 1134 || code == 9006) {
                toast = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity,
                        Integer.valueOf(9006));
            }
            Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast, Toast.LENGTH_SHORT);
        }

        @Override
        public void LoginSuccess(int flag, String token, JSONObject json) {
            CloseLoading();
            // The dialog is closed before any parsing. If a JSONException is thrown later, it is
            // only printed and the dialog stays closed.
            Brasaria_AccountLogin_Charging.this.dismiss();
            Logs.i("info", "flag:" + flag + "  json:" + json.toString());

            try {
                // getJSONObject throws if "userInfo" is missing, which skips all the state updates
                // below. It returns the instance stored inside json, so the put on the next line
                // also changes json itself.
                JSONObject userinfo = json.getJSONObject("userInfo");
                // json.toString() is evaluated before the put, so "data" holds the response as it
                // was received. From here on, json and anything built from it carry userInfo.data.
                userinfo.put("data", json.toString());
                // An independent parsed copy. The optional fields below are read from it rather
                // than from json.
                JSONObject object = new JSONObject(json.toString());
                String SuccessUserinfo = userinfo.toString();
                // When recoverState returns true, the whole block is skipped. The dialog is
                // already dismissed and the loading indicator is closed, so nothing else visible
                // happens.
                if (!Brasaria_BasePlay_Static.recoverState(SuccessUserinfo, true)) {
                    // Each bind field is optional and is only written when present. mBindMap is
                    // reset only when "bindInfo" exists at all.
                    if (object.has("bindInfo")) {
                        JSONObject bindInfo_json = object.getJSONObject("bindInfo");
                        if (bindInfo_json.has("emailAccount")) {
                            Brasaria_BasePlay_Static.BindEmail = bindInfo_json.getString("emailAccount");
                        }
                        if (bindInfo_json.has("userNameAccount")) {
                            Brasaria_BasePlay_Static.BindAccount = bindInfo_json.getString("userNameAccount");
                        }
                        Logs.i("info", "BindEmail:" + Brasaria_BasePlay_Static.BindEmail);
                        if (bindInfo_json.has("thirdAccount")) {
                            Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindInfo_json
                                    .getJSONArray("thirdAccount"));
                        }
                        Brasaria_BasePlay_Static.mBindMap = null;
                    }
                    if (object.has("userInfo")) {
                        // A "userInfo" without "deviceUniqueId" reads as empty, so no id is saved and
                        // the remaining steps of this block still run.
                        String deviceUniqueId = object.getJSONObject("userInfo").optString("deviceUniqueId", "");
                        Logs.i("info", "deviceUniqueId == " + deviceUniqueId);
                        if (!Brasaria_Statics.IsNull(deviceUniqueId)) {
                            SaveDeviceUniqueId(deviceUniqueId);
                        }
                    }

                    // Clearing comes before parsing, so no field from the previous account
                    // survives. The fixed type and flag values are applied after parsing so they
                    // override whatever praseToBaseInfo set, and save then persists the combined
                    // record.
                    Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
                    Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
                    Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
                    Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
                    Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
                    Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);

                    Brasaria_Loading.stop_Loading();
                    Logs.i("info", "SuccessUserinfo:" + SuccessUserinfo);
                    // Stays 0 when the response has no "tokenExpireAfter". A non-numeric value
                    // makes getLong throw, which skips the three calls that follow.
                    long loginTokenExpireAfter = 0L;
                    if (object.has("tokenExpireAfter")) {
                        loginTokenExpireAfter = object.getLong("tokenExpireAfter");
                        Logs.i("info", "loginTokenExpireAfter:" + loginTokenExpireAfter);
                    }
                    // Stores the token, the full response and its expiry before the switch success
                    // is announced and the event is logged.
                    Brasaria_BasePlay_Util.SaveLoginSuccessData(token, json.toString(), loginTokenExpireAfter);
                    Brasaria_Statics.SwitchingLoginSuccess(token, SuccessUserinfo);
                    setLog("account");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Back acts only on ACTION_UP, so it runs once per press. Its DOWN and MULTIPLE events are
     * consumed, so the default Dialog cancel never fires. Menu and Search are swallowed in every
     * phase.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听返回事件
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                backToUpPage();
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }

        // Without these early returns, the base class would handle the key-down of Back and cancel
        // the dialog without reopening the earlier one.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * Dismisses before showing the next dialog, so only one of the two login dialogs is on screen
     * at a time.
     */
    private void backToUpPage() {
        dismiss();
        if (mSwitchFlag) {
            new Brasaria_USNew_SwitchFunction(Brasaria_Entry_Model.mActivity).show();
        } else {
            new Brasaria_USNew_Ucenter_SwitchAccount(Brasaria_Entry_Model.mActivity).show();
        }
    }

    private void showLoading() {
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
    }

    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }

    /**
     * Stores the id under "Our_Overseas_DeviceUniqueId" in the default shared preferences. commit
     * writes synchronously, and synchronized stops two calls on this dialog from overlapping.
     */
    public synchronized void SaveDeviceUniqueId(String deviceUniqueId) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
        edit.putString("Our_Overseas_DeviceUniqueId", deviceUniqueId);
        edit.commit();
    }

    /**
     * Builds a result event with success fixed at "1" and an empty desc. The JSON is wrapped as a
     * string under "eventParams", next to the event key "sdk_switch_results", and sent through
     * Brasaria_Entry. The only caller passes "account".
     */
    public void setLog(String type) {

        JSONObject json = new JSONObject();
        try {
            json.put("success", "1");
            json.put("desc", "");
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event parameters go in as a JSON string rather than a nested map, so whatever
        // receives the log gets one string value.
        HashMap<String, String> logValue = new HashMap<String, String>();
        logValue.put("eventKey", "sdk_switch_results");
        logValue.put("eventParams", json.toString());
        Logs.i("info ", "logValue =" + logValue.toString());
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);

    }

}
