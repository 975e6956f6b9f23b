/*
 * Drives a two-step password recovery dialog for an email account. Pressing the send-code control
 * checks the email text, disables the control, starts a 60-second countdown and asks the first
 * network helper for a verification code. Pressing confirm checks the code and the email, then
 * asks the second helper to finish the reset. Each helper reports to its own callback, which
 * closes the shared loading view and shows a toast. On success, the second callback reveals a tip
 * layout and dismisses the dialog three seconds later. The countdown timer is shared state, and
 * both the back key and the back button cancel it before dismissing.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * The dialog is its own click listener, so one onClick serves the send-code, confirm and back
 * views by comparing the clicked view against the stored fields.
 */
public class Brasaria_USNew_SwitchAccount_FindPassword extends Dialog implements View.OnClickListener {
    private static final String Log_Tag = "Brasaria_USNew_SwitchAccount_FindPassword  ==>";
    private Button mConfirm_btn;

    private String mCode;

    private TextView mCode_Send;

    private TextView mAccount_edit;

    private EditText mCode_edit;

    /**
     * The first helper carries only the send-code request and the second only the confirm request,
     * so each reply reaches the matching callback.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net, mBrasaria_US_LoginAuthority_Net2;

    private String mAccount;

    /**
     * Set to 1 before the send-code request and to 2 before the confirm request.
     */
    private int mNetType = 0;

    private ImageView mBackButon;
    private RelativeLayout mFindedLayout;

    /**
     * Counts down 60 seconds in one-second ticks while the send-code control is disabled. It is
     * created once with the dialog, so calling start again restarts it from the full 60 seconds.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59500 ms remaining shows as "59s".
            mCode_Send.setText(new StringBuilder().append(millisUntilFinished / 1000).append("s").toString());
        }

        public void onFinish() {
            // Only onFinish re-enables the control and restores its normal text and background, so
            // even a failed send waits out the whole countdown.
            mCode_Send.setEnabled(true);
            mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_send_code"));
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_send_normal"));

        }
    };

    /**
     * Receives the result of the send-code request.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
        @Override
        public void LoginFail(int flag, int code, String msg) {
            Logs.i("info", "flag:" + flag + "  msg:" + msg);
            CloseLoading();
            String toast;
            try {
                int ErrorCodeID;
                // Codes above 9000 look up a string named "brasaria_us_ui_string_errorcode_<code>",
                // and all others, including 9000 itself, use "brasaria_ucenter_<code>". For
                // example, code 9012 resolves "brasaria_us_ui_string_errorcode_9012".
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_errorcode_" + code,"string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_ucenter_" + code,"string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                // The unknown-error text stays in place when GetId returns 0 or less, meaning no
                // string resource by that name was found.
                toast = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_tip_unknownerror");
                if (ErrorCodeID > 0)
                    toast = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);

                // These four codes replace the looked-up text with what GetToast_Ucenter_us gives
                // for 9006, so code 1134 shows the same toast as 9006.
                if (code == 1101 || code == 1134 || code == 9006 || code == 9026) {
                    toast = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity,
                            Integer.valueOf(9006));
                }

                Brasaria_Toast.makeText_ex(toast, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                // Any exception from the lookups or the toast falls back to
                // Brasaria_Statics.GetToast_Ucenter for the raw code, shown through plain makeText
                // rather than makeText_ex.
                toast = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        }

        @Override
        public void LoginSuccess(int flag, String token, JSONObject userinfo) {
            // Success here only means the code request went through: the loading view closes and a
            // toast appears, but the dialog stays open so the code can be entered. The catch
            // repeats the same toast, so it is still attempted if an earlier step throws.
            Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
            try {
                CloseLoading();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Receives the result of the confirm request. Its failure path maps codes as the send-code
     * callback does, but returns right after the toast for the four overridden codes.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback2 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
        @Override
        public void LoginFail(int flag, int code, String msg) {
            Logs.i("info", "flag:" + flag + "  msg:" + msg);
            CloseLoading();
            String toast;
            String toast1;
            try {
                int ErrorCodeID;
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_errorcode_" + code,"string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_ucenter_" + code,"string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                toast = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_tip_unknownerror");
                if (ErrorCodeID > 0)
                    toast = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);

                if (code == 1101 || code == 1134 || code == 9006 || code == 9026) {
                    toast1 = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity,
                            Integer.valueOf(9006));
                    Brasaria_Toast.makeText_ex(toast1, Toast.LENGTH_SHORT);
                    return;
                }

                Brasaria_Toast.makeText_ex(toast, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                toast1 = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast1, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        }

        @Override
        public void LoginSuccess(int flag, String token, JSONObject userinfo) {
            Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
            try {
                // The tip layout appears while the loading view stays up. Both go away only when
                // the delayed runnable closes the loading view and dismisses the dialog 3000 ms
                // later.
                mFindedLayout.setVisibility(View.VISIBLE);
                // A Handler built with no argument binds to the calling thread's Looper, so this
                // code has to run on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloseLoading();
                        Brasaria_USNew_SwitchAccount_FindPassword.this.dismiss();
                    }
                }, 3000);
            } catch (Exception e) {
                e.printStackTrace();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * The cancelable argument is not passed on; both constructors build the same dialog. The style
     * is resolved against Brasaria_Entry_Model.mActivity, not the given context.
     */
    public Brasaria_USNew_SwitchAccount_FindPassword(Context context, boolean cancelable) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    public Brasaria_USNew_SwitchAccount_FindPassword(Context context) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    /**
     * The locale is updated before setContentView, so the layout is inflated after any locale
     * change. initView has to run before initListener, because the listeners are set on the views
     * it looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", "Brasaria_USNew_SwitchAccount_FindPassword  ==>onCreate ");
        // With outside touches ignored, this class closes the dialog only through the back key,
        // the back button or the delayed dismiss after a successful confirm.
        setCanceledOnTouchOutside(false);
        Locale mLoale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLoale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);

        }
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_findpassword", "layout"));
        initView();
        initListener();
    }

    private void initView() {
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
                Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
        mBrasaria_US_LoginAuthority_Net2 = new Brasaria_USNew_LoginAuthority_Net(
                Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback2);
        mAccount_edit = (TextView) findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpassword_email_text", "id"));
        mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_code_editText", "id"));
        // Focus goes to the email view first, since both requests begin by reading it.
        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);
        mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_confirm_button", "id"));
        mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_code_button", "id"));
        mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpassworddialog_back", "id"));
        mFindedLayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_tip_layout", "id"));
    }

    private void initListener() {
        mCode_Send.setOnClickListener(this);
        mConfirm_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    /**
     * Wraps value as {"type": value} in a JSON string and sends it with the event key through
     * Brasaria_SendGameInfoLog. For example, setLog("FindPasswordStart", X) sends eventParams
     * {"type":X}. A JSONException only prints its trace, and the event is still sent with an empty
     * object.
     */
    public void setLog(String event, String value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> logValue = new HashMap<String, String>();
        logValue.put("eventKey", event);
        logValue.put("eventParams", obj.toString());
        Logs.i("info ", "logValue =" + logValue.toString());
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
                .Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back, search and menu are consumed on key down and on repeat, so the default dialog
        // handling never sees them. Only the release of the back key acts, by cancelling the
        // countdown and dismissing. Search and menu releases are swallowed, and every other key
        // goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (timer != null) {
                    timer.cancel();
                }
                dismiss();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN
                || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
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

    @Override
    public void onClick(View view) {
        if (view == mConfirm_btn) {
            // The code is checked before the email, so when both are empty only the code-empty
            // toast appears.
            mCode = mCode_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mCode)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"), Toast.LENGTH_SHORT);
                return;
            }

            mAccount = mAccount_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mAccount)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(
                                Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                return;
            }

            // Reject input that contains no '@'
            if (mAccount.matches("[^@]*")) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(
                                Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_emailerror"),
                        Toast.LENGTH_SHORT);
                return;
            }

            // The loading view is shown before the request and is closed by the second callback on
            // either outcome. The log event is sent as soon as the request is started, not after
            // it succeeds.
            showLoading();
            mNetType = 2;
            mBrasaria_US_LoginAuthority_Net2.AccountFindPassword(mAccount,
                    mCode, "reset-2-send-new-password");
            setLog("FindPasswordStart", Brasaria_BasePlay_Static.BindEmail);
        }
        else if (view == mCode_Send) {
            mAccount = mAccount_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mAccount)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(
                                Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                return;
            }

            if (mAccount.matches("[^@]*")) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(
                                Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_emailerror"),
                        Toast.LENGTH_SHORT);

                return;
            }

            // The control is disabled and the countdown started before the request goes out, so
            // repeated taps cannot send another request until onFinish re-enables it.
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_send_pressed"));
            mCode_Send.setEnabled(false);
            if(timer != null){
            	timer.start();
            }
            
            mNetType = 1;
            // The first step sends an empty code string. No loading view is shown for this
            // request, although its callback still calls CloseLoading.
            mBrasaria_US_LoginAuthority_Net.AccountFindPassword(mAccount, "",
                    "reset-1-send-verify-code");
        } else if (view == mBackButon) {
            // Cancelling first stops onTick and onFinish from updating the views of the dismissed
            // dialog.
            if(timer != null){
            	timer.cancel();
            }          
            dismiss();
        }

    }

    /**
     * The false argument is passed to Brasaria_Loading with the text; the loading view is closed by
     * CloseLoading from the callbacks.
     */
    private void showLoading() {
        Brasaria_Loading
                .show_Loading(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_net_Regist_loading"), false);
    }

    /**
     * Called from both callbacks, including the send-code path that never showed a loading view.
     */
    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }

}
