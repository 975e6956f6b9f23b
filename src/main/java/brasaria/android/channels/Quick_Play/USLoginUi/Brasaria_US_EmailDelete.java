/*
 * Shows a dialog that removes the email bound to the current account. It displays the shared bound
 * address read-only, sends a verification code to it, and submits that code to unbind it. Two
 * network helpers each carry their own callback, so the send-code result and the unbind result are
 * handled on separate paths. A 60-second countdown keeps the send control disabled between
 * requests. On a successful unbind, the shared address is cleared, a quick login is repeated with
 * the user token, the result is reported through the static spreads callback, and the bind-account
 * dialog replaces this one.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * @Description 邮箱解绑
 */
public class Brasaria_US_EmailDelete extends Dialog implements View.OnClickListener {

    private static final String Log_Tag = "Brasaria_EmailLogin  ==>";

    private ImageView mBackButon;

    private TextView mAccount_edit; // 账号输入框

    private EditText mCode_edit; // 验证码输入框

    private Button mRegist_btn;

    private TextView mCode_Send;

    /**
     * Code typed by the user, read from the code field only when the unbind button is pressed.
     */
    private String mCode;

    /**
     * First eight characters of the service id, compared against a fixed id to choose how unbind
     * results are reported.
     */
    private String mProductId;

    /**
     * Sends the verification code; its results arrive in mUS_Login_Net_callback.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
    /**
     * Sends the unbind request; its results arrive in mUS_Login_Net_callback1.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;

    /**
     * The dialog style is looked up by name through the activity held in Brasaria_Entry_Model, not
     * through the context passed in.
     */
    public Brasaria_US_EmailDelete(Context context) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    public Brasaria_US_EmailDelete(Context context, boolean cancelable) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        // Outside touches do not close the dialog; it closes through the back key, the back image,
        // or a successful unbind.
        setCanceledOnTouchOutside(false);
        // substring(0, 8) needs a service id of at least eight characters; a shorter one throws
        // StringIndexOutOfBoundsException and onCreate fails.
        mProductId = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getServiceId().substring(0, 8);
        Logs.i("info", Log_Tag + " mProductId=" + mProductId);
        Locale mSystemLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        // The locale is updated before the layout is inflated, so the text resolved from resources
        // while the views are built follows the user's locale.
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mSystemLocale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emaildelete", "layout"));
        initView();
        initListener();


    }

    private void initView() {
        // Two separate helpers mean a send-code result and an unbind result never reach the same
        // callback.
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
        mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);
        mAccount_edit = (TextView) findViewById((Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_emaildeletedialog_user_editText", "id")));//账号输入框
        // The address comes from the shared static BindEmail, so it must be set before this dialog
        // is shown; it is displayed but cannot be edited.
        mAccount_edit.setText(Brasaria_BasePlay_Static.BindEmail);
        mAccount_edit.setFocusable(false);
        mAccount_edit.setEnabled(false);

        mCode_edit = (EditText) findViewById((Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_emaildeletedialog_code_editText", "id")));//验证码输入框

        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);
        mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_emaildeletedialog_regist_button", "id"));//解绑按钮
        mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_emaildeletedialog_code_button", "id"));//发送验证码
        mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_emaildeletedialog_us_back", "id"));
    }

    private void initListener() {
        mCode_Send.setOnClickListener(this);
        mRegist_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    /**
     * On key down, back, menu and search are consumed so that only the key-up can act. On key up,
     * back cancels the countdown and closes the dialog, while menu and search are swallowed. Other
     * keys go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
            case KeyEvent.ACTION_MULTIPLE:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                        return true;
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                }
            // Key-down events for any other key fall through to here, match none of these cases,
            // and reach super.
            case KeyEvent.ACTION_UP:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // Cancelling stops further onTick calls from updating the send control
                        // after the dialog is gone.
                        if (null != timer) {
                            timer.cancel();
                        }
                        dismiss();
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                        return true;
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    // 按钮监听
    @Override
    public void onClick(View v) {
        if (v == mRegist_btn) {// 解绑按钮
            // An empty code stops here with a toast and sends no request; Brasaria_Statics.IsNull
            // decides what counts as empty.
            mCode = mCode_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mCode)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // The spinner started here is closed only by the callback of
            // mBrasaria_US_LoginAuthority_Net1, on either success or failure.
            showLoading();
            // The token and the shared bound address go with the code; the same address is the one
            // the code was sent to.
            String mToken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
            mBrasaria_US_LoginAuthority_Net1.DeleteEmail(mToken, Brasaria_BasePlay_Static.BindEmail, mCode);

        } else if (v == mCode_Send) {
            // The control is shown as pressed and disabled before the request. Repeated taps
            // therefore cannot send again until the countdown's onFinish re-enables it, even if
            // sending fails.
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_pressed"));
            mCode_Send.setEnabled(false);
            if (null != timer) {
                // start() runs the 60-second countdown from its beginning.
                timer.start();
            }
            String mToken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
            // The purpose value "unbind" is sent with the address; the result is handled by
            // mUS_Login_Net_callback.
            mBrasaria_US_LoginAuthority_Net.SendEmail(mToken, Brasaria_BasePlay_Static.BindEmail, "unbind");

        } else if (v == mBackButon) {
            if (null != timer) {
                timer.cancel();
            }
            dismiss();
        }
    }

    /**
     * 重新发送验证码等待时间
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mCode_Send.setText((millisUntilFinished / 1000) + "s");

        }

        @Override
        public void onFinish() {
            mCode_Send.setEnabled(true);
            mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_normal"));
        }

    };

    private void showLoading() {
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
    }

    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }


    /**
     * Handles the send-code result. Success shows a fixed message; failure shows the message
     * mapped from the failure flag. Neither path touches the countdown, so the send control stays
     * disabled until it runs out.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback =
            new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

                @Override
                public void LoginSuccess(int requestId, String account, JSONObject userinfo) {
                    Logs.i("info", "flag:" + requestId + "  userinfo:" + userinfo.toString());
                    CloseLoading();
                    try {
                        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"),
                                Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        // The catch repeats the same toast, so a failed first attempt gets one
                        // more try after the exception is printed.
                        e.printStackTrace();
                        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"),
                                Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void LoginFail(int requestId, int flag, String failMsg) {
                    Logs.i("info", "flag:" + requestId + "  msg:" + failMsg);
                    CloseLoading();
                    try {
                        // GetToast_Ucenter maps the numeric flag to the text shown; failMsg is
                        // only logged.
                        final String toast = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, flag);
                        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        final String toast = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, flag);
                        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast, Toast.LENGTH_SHORT);
                        e.printStackTrace();
                    }

                }
            };


    /**
     * This callback handles the result of the unbind request on mBrasaria_US_LoginAuthority_Net1.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 =
            new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

                @Override
                public void LoginSuccess(int requestId, String account, JSONObject userinfo) {
                    Logs.i("info", "flag:" + requestId + "  userinfo:" + userinfo.toString());
                    CloseLoading();
                    try {
                        // The address is cleared before the other steps, so the shared state
                        // reflects the unbind even if a later step throws.
                        Brasaria_BasePlay_Static.BindEmail = "";
                        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_email_delete_success_tips_msg"),
                                Toast.LENGTH_SHORT);
                        try {
                            // The quick login is repeated with the current token only when user
                            // info exists.
                            if (Brasaria_Entry_Model.getInstance().userInfo != null) {
                                Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
                            }
                            // For the product id 20000149, the success event goes straight to the
                            // spreads callback with type "email". For any other id, or when that
                            // callback is null, unBindAccountCallBack sends a JSON result instead,
                            // and that method does nothing when the callback is null.
                            if (Brasaria_Statics.mSpreadsCallBack != null && mProductId.equals("20000149")) {
                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
                                        "Ucenter_unBindAccount_Success", "email");
                            } else {
                                unBindAccountCallBack("1", "email");
                            }
                            // The bind-account dialog opens before this one is dismissed. If any
                            // step in this inner try throws, the later steps are skipped and this
                            // dialog stays open.
                            new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
                            dismiss(); // 关闭
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // Reached only if clearing the address or showing the success toast
                        // throws; a fixed message is shown instead.
                        e.printStackTrace();
                        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"),
                                Toast.LENGTH_SHORT);
                    }


                }

                @Override
                public void LoginFail(int requestId, int flag, String failMsg) {
                    Logs.i("info", "flag:" + requestId + "  msg:" + failMsg);
                    CloseLoading();
                    try {
                        // Failure is reported the same way as success: Fail replaces Success for
                        // the fixed product id, and "0" replaces "1" otherwise. The report happens
                        // before the error toast.
                        if (Brasaria_Statics.mSpreadsCallBack != null && mProductId.equals("20000149")) {
                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
                                    "Ucenter_unBindAccount_Fail", "email");
                        } else {
                            unBindAccountCallBack("0", "email");
                        }
                        final String toast = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, flag);
                        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        final String toast = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, flag);
                        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast, Toast.LENGTH_SHORT);
                        e.printStackTrace();
                    }

                }
            };

    /**
     * 解除绑定后回调
     *
     * @param success 是否成功，1：成功 0：失败
     * @param type    解除绑定账号类型
     */
    private void unBindAccountCallBack(String success, String type) {
        try {
            // Builds a result such as
            // {"success":"1","code":"0","unBindType":"email","userId":"..."}, where code is always
            // "0".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", success); //是否成功回调1：成功 0：失败
            jsonObject.put("code", "0"); //状态码
            jsonObject.put("unBindType", type); //解除绑定账号类型
            String userId = "";
            // userId stays empty when no user info exists.
            if (Brasaria_Entry_Model.getInstance().userInfo != null) {
                userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
            }
            jsonObject.put("userId", userId); //用户id

            // Nothing is delivered when no spreads callback is registered; any exception while
            // building is logged and dropped.
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
                        "Callback_Brasaria_AccountUnBind", jsonObject.toString());
            }
        } catch (Exception e) {
            Logs.i("info", "unBindAccountCallBack" + " e=" + e);

        }
    }
}
