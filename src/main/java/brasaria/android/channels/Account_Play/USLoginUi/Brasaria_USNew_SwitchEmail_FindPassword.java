/*
 * A dialog that resets an email account's password in two steps: it requests a verification code
 * for the entered address, then submits that code so the server resets the password. Each step
 * uses its own Brasaria_USNew_LoginAuthority_Net instance bound to its own callback, so send-code
 * results and reset results are handled separately. Tapping send disables that button and starts a
 * 60-second countdown that re-enables it. Confirm shows a loading indicator, which the callbacks
 * or the validation failures close. Every resource is resolved by name through Brasaria_GetResId
 * against Brasaria_Entry_Model.mActivity rather than the dialog's own context.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_SwitchEmail_FindPassword extends Dialog implements View.OnClickListener {

    private final static String Log_Tag = "Brasaria_USNew_Switch_FindPassword  ==>";

    private Button mConfirm_btn;
    private TextView mAccount_edit;
    private EditText mCode_edit;
    private TextView mCode_Send;
    private ImageView mBackButon;
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;//发送验证码
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;//提交验证码，重置密码

    private String mAccount = "";
    private String mCode = "";
    /**
     * Set to 1 just before the send-code request and to 2 just before the reset request; it is
     * read only in the send-code failure log.
     */
    private int mNetType = 0;
    private RelativeLayout mFindedLayout;
    private LinearLayout mConfirmLayout;

    /**
     * Created once with the dialog and reused for every send: 60000 ms in total, ticking every
     * 1000 ms, so the send button shows a seconds countdown until onFinish restores it.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4500 ms left shows as "4s".
            mCode_Send.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Reverses what onClick does to the send button (disabled, pressed background), so a
            // new code can be requested once the countdown ends.
            mCode_Send.setEnabled(true);
            mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_normal"));
        }
    };

    /**
     * The window style is resolved from mActivity, not from the passed context, so both must come
     * from the same package resources.
     */
    public Brasaria_USNew_SwitchEmail_FindPassword(Context context) {
        super(context,
                Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    /**
     * Builds the dialog with the same style lookup as the one-argument constructor.
     */
    public Brasaria_USNew_SwitchEmail_FindPassword(Context context, boolean cancelable) {
        super(context,
                Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        // Touching outside does not close the dialog; only the back key, the back button, or the
        // post-success delay dismisses it.
        setCanceledOnTouchOutside(false);
        // The user's stored locale is applied before the layout is inflated, so strings resolved
        // from the layout match the user's language choice.
        Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        // The content view must be set before initView, because every findViewById there depends
        // on this layout.
        super.setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassword", "layout"));
        initView();
        initListener();
    }

    private void initView() {
        // The two helpers share mActivity but report to different callbacks, which is how a
        // send-code response is told apart from a reset response.
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
        mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);
        mAccount_edit = findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassword_email_text", "id"));
        mCode_edit = findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_code_editText", "id"));
        // Focus starts on the email field, the first input both actions validate.
        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);
        mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_confirm_button", "id"));
        mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_code_button", "id"));
        mBackButon = findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassworddialog_back", "id"));
        mFindedLayout = findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_tip_layout", "id"));
        mConfirmLayout = findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_confirm_layout", "id"));
    }

    private void initListener() {
        mCode_Send.setOnClickListener(this);
        mConfirm_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    //log 发送
    public void setLog(String eventKey, String eventParams) {
        // eventParams is wrapped as {"type": eventParams}, and the map is forwarded under the
        // fixed "118" and "sdk-act" arguments; a JSONException only prints, leaving an empty JSON
        // object in the map.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", eventParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("eventKey", eventKey);
        map.put("eventParams", jsonObject.toString());//日志内容
        Logs.i("info ", "logValue =" + map.toString());
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back is acted on at key up: the countdown is cancelled so it stops ticking, then the
        // dialog closes; search and menu are consumed with no action.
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
        // Down and repeat events for the same three keys are consumed too, so only the key-up
        // branch above reacts to them; all other keys go to the default dispatch.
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

    @Override
    public void onClick(View view) {
        if (view == mConfirm_btn) {
            // The confirm path checks the code first and shows the loading indicator before it
            // checks the email, so each email failure below must close the indicator itself.
            mCode = mCode_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mCode)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"),
                        Toast.LENGTH_SHORT);
                return;
            } else {
                showLoading();
            }
            mAccount = mAccount_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mAccount)) {
                CloseLoading();
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                return;
            } else if (mAccount.matches("[^@]*")) {
                CloseLoading();
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // The loading indicator shown above stays up until mUS_Login_Net_callback1 closes it.
            mNetType = 2;
            mBrasaria_US_LoginAuthority_Net1.EmailFindPassword(mAccount, mCode, "reset-2-send-new-password");
            // Logged after the request is issued, with Brasaria_BasePlay_Static.BindEmail as the
            // event type.
            this.setLog("FindPasswordStart", Brasaria_BasePlay_Static.BindEmail);
        } else if (view == mCode_Send) {
            // The send-code path validates the email the same way but shows no loading indicator.
            mAccount = mAccount_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mAccount)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                return;
            } else if (mAccount.matches("[^@]*")) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),
                        Toast.LENGTH_SHORT);
                return;
            }
            // The button is disabled and the countdown started before the request, so a failed
            // request still locks sending until onFinish, about 60 seconds later.
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_pressed"));
            mCode_Send.setEnabled(false);
            if (timer != null) {
                timer.start();
            }
            mNetType = 1;
            // No code exists yet at this step, so an empty string is sent with the
            // "reset-1-send-verify-code" action.
            mBrasaria_US_LoginAuthority_Net.EmailFindPassword(mAccount, "", "reset-1-send-verify-code");
        } else if (view == mBackButon) {
            // Cancelling stops further ticks, so onFinish will not run and reset the button after
            // the dialog closes.
            if (timer != null) {
                timer.cancel();
            }
            dismiss();
        }
    }

    //重置密码接口回调
    private US_Login_Net_callback mUS_Login_Net_callback1 = new US_Login_Net_callback() {
        @Override
        public void LoginFail(int mType, int ErrorCode, String msg) {
            // Failure of the reset request: the loading indicator from confirm is closed before
            // the error is shown.
            Logs.i("info", "flag:" + mType + "  msg:" + msg);
            CloseLoading();
            try {
                int ErrorCodeID = 0;//网络返回code对应的字符串资源id
                // Codes above 9000 map to "brasaria_us_ui_string_errorcode_<code>"; others map to
                // "brasaria_ucenter_<code>". For example, 9001 looks up
                // brasaria_us_ui_string_errorcode_9001 and 1002 looks up brasaria_ucenter_1002.
                if (ErrorCode > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + ErrorCode, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + ErrorCode, "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                // The generic unknown-error text is used unless the lookup returned a positive
                // resource id; for example, a code with no matching string resource falls back to
                // it.
                String message = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
                message = ErrorCodeID > 0 ? Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID) : message;
                Brasaria_Toast.makeText_ex(message, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                // If any step above throws, Brasaria_Statics.GetToast_Ucenter builds the message
                // from the raw code instead.
                String message = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, ErrorCode);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, message, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        }

        @Override
        public void LoginSuccess(int mType, String Account, JSONObject msg) {
            Logs.i("info", "flag:" + mType + "  userinfo:" + msg.toString());
            try {
                // On success the tip layout is shown and the confirm block's margins are set to
                // 20, 10, 20 and 17.5 dp, converted to pixels, so the layout makes room for the
                // tip.
                mFindedLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) mConfirmLayout.getLayoutParams();
                paramsLin.setMargins(Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20), Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 10), Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20), Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 17.5f));
                mConfirmLayout.setLayoutParams(paramsLin);
                // The loading indicator stays visible for 3000 ms with the tip on screen, then it
                // is closed and the dialog dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloseLoading();
                        dismiss();
                    }
                }, 3000);
            } catch (Exception e) {
                // If the layout change fails, only the brasaria_ucenter_1000 toast is shown, and
                // the delayed close is never scheduled.
                e.printStackTrace();
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"),
                        Toast.LENGTH_SHORT);
            }
        }
    };

    //发送验证码接口回调
    private US_Login_Net_callback mUS_Login_Net_callback = new US_Login_Net_callback() {
        @Override
        public void LoginFail(int mType, int ErrorCode, String msg) {
            // Failure of the send-code request; mNetType is logged here to show which step ran
            // last.
            Logs.i("info", "flag:" + mType + "  msg:" + msg + "mNetType :" + mNetType);
            // No loading indicator is shown on the send path, so this close only matters if
            // confirm's indicator is still up.
            CloseLoading();
            try {
                int ErrorCodeID = 0;//网络返回code对应的字符串资源id
                // Same code-to-resource mapping as the reset callback: above 9000 uses the
                // errorcode_ prefix, otherwise the ucenter_ prefix.
                if (ErrorCode > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + ErrorCode, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + ErrorCode, "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String message = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
                message = ErrorCodeID > 0 ? Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID) : message;
                // makeText_ex takes no context argument, unlike the makeText fallback below.
                Brasaria_Toast.makeText_ex(message, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                String message = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, ErrorCode);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, message, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        }

        @Override
        public void LoginSuccess(int mType, String Account, JSONObject msg) {
            Logs.i("info", "flag:" + mType + "  userinfo:" + msg.toString());
            try {
                // Success only confirms that the code was sent: the countdown keeps running and
                // the dialog stays open for the user to enter the code.
                CloseLoading();
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"),
                        Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
                // The catch shows the same brasaria_ucenter_1000 text as the success path, so the
                // user sees one message either way.
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"),
                        Toast.LENGTH_SHORT);
            }
        }
    };

    // 显示LoadingDialog
    private void showLoading() {
        // The indicator is static, owned by Brasaria_Loading and attached to mActivity, not to
        // this dialog, so it is closed only by CloseLoading, not by dismissing the dialog.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
    }

    // 取消LoadingDialog
    private void CloseLoading() {
        // Called on every confirm validation failure and in the callbacks, so a shown indicator is
        // not left on screen.
        Brasaria_Loading.stop_Loading();
    }
}
