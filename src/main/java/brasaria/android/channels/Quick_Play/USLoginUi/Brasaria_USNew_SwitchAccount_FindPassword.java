/*
 * A two-step password-reset dialog. The user enters an email and requests a verification code,
 * then submits that code to ask for a new password. The two requests go through separate network
 * helpers, each with its own callback. Both failure callbacks turn server codes into string
 * resources. On a successful confirm, the tip layout is shown and the dialog closes three seconds
 * later. A 60-second countdown on the send button blocks repeat code requests, and every path that
 * closes the dialog cancels that countdown first.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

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

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_SwitchAccount_FindPassword extends Dialog
                                                    implements android.view.View.OnClickListener {
    /**
     * Prefix for every log line this dialog writes, so its entries can be filtered together.
     */
    private static final String Log_Tag = "Brasaria_USNew_Switch_FindPassword  ==>";
    private Button mConfirm_btn;
    private TextView mCode_Send;
    private EditText mCode_edit;
    /**
     * Holds the email the user types; it is read as plain text on both the send and confirm paths.
     */
    private TextView mAccount_edit;
    private ImageView mBackButon;
    /**
     * Tip area that the confirm-success callback makes visible.
     */
    private RelativeLayout mFindedLayout;
    /**
     * Its margins are rewritten in place when the confirm request succeeds.
     */
    private LinearLayout mConfirmLayout;


    /**
     * Set to 1 just before the code request and to 2 just before the confirm request.
     */
    private int mNetType = 0;
    /**
     * Last values read from the inputs, refreshed on each click rather than kept in sync with
     * typing.
     */
    private String mCode;
    private String mAccount;
    /**
     * Helper for the code request only; its results arrive in mUS_Login_Net_callback.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net ;


    public Brasaria_USNew_SwitchAccount_FindPassword(Context context) {
        // The dialog style is looked up by resource name through the entry activity, not through
        // the context argument.
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog", "style"));
    }
    /**
     * The boolean argument is not read; it builds the same dialog as the one-argument constructor.
     */
    public Brasaria_USNew_SwitchAccount_FindPassword(Context context, boolean t) {
        super(context,  Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog", "style"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        // Tapping outside cannot close the dialog, so the only ways out are the back key, the back
        // button and the delayed dismiss, and the first two cancel the countdown.
        this.setCanceledOnTouchOutside(false);
        Locale mCurrent = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        // Any locale update runs before setContentView, so the layout is inflated after the user's
        // locale has been applied.
        boolean whetherChage = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,mCurrent);
        if (whetherChage) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
         }
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassword", "layout"));


        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up.
        initView();
        initListener();

    }

    private void initView() {
        // Both callback fields are instance initializers. They are set when the dialog is
        // constructed, before onCreate runs, so they are non-null here even though they are
        // declared further down.
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
                Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
        mBrasaria_US_LoginAuthority_Net2 = new Brasaria_USNew_LoginAuthority_Net(
                Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback2);
        mAccount_edit       = (TextView)  findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_findpassword_email_text", "id"));
        mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_findpasswordedialog_code_editText", "id"));
        // The email field gets focus first, since the code request needs an email before a code
        // exists.
        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);
        mConfirm_btn        = (Button)    findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_findpasswordedialog_confirm_button", "id"));
        mCode_Send         = (TextView)    findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_findpasswordedialog_code_button", "id"));
        mBackButon        = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_findpassworddialog_back", "id"));
        mFindedLayout        = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_findpasswordedialog_tip_layout", "id"));
        mConfirmLayout        = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_findpasswordedialog_confirm_layout", "id"));
    }

    private void initListener() {
        mCode_Send.setOnClickListener(this);
        mConfirm_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    /**
     * Back, search and menu are consumed on both the down and the up action, so the platform's
     * default handling never sees them. Only the back key's up action closes the dialog, and it
     * stops the countdown first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (timer != null) {
                    timer.cancel();
                }
               this.dismiss();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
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


    /**
     * Runs 60 seconds with ticks about once a second. It only touches mCode_Send, which is
     * assigned in onCreate; the timer is started only from a click, so that view already exists.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: for example, 45300 ms left shows as "45s".
            mCode_Send.setText(millisUntilFinished / 1000 + "s");
        }

        // Once the countdown ends, this is the only place that re-enables the send button and
        // restores its normal label and background.
        public void onFinish() {
            mCode_Send.setEnabled(true);
            mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_send_normal"));
        }
    };

    @Override
    public void onClick(View v) {
        if (v == mConfirm_btn) {
            // An empty code is rejected before the loading indicator appears, so no spinner
            // flashes for that case.
            mCode = mCode_edit.getText().toString();
            if(Brasaria_Statics.IsNull(mCode)){
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"),
                        Toast.LENGTH_SHORT);
                    return;
            }
            // From here on, every early return calls CloseLoading before showing its toast, so the
            // indicator is not left running.
            showLoading();
            mAccount = mAccount_edit.getText().toString();
            if(Brasaria_Statics.IsNull(mAccount)){
                CloseLoading();
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                    return;
            }else{
                // This pattern matches any string that contains no '@', so "user.example" is
                // rejected while "a@b" passes. Only the presence of '@' is checked.
                if(mAccount.matches("[^@]*")){
                    CloseLoading();
                    Brasaria_Toast.makeText(
                            Brasaria_Entry_Model.mActivity,
                            Brasaria_GetResId.GetString(
                                    Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),
                            Toast.LENGTH_SHORT);
                    return;
                }
            }
            mNetType = 2;
            // Sends the email together with the entered code; the result arrives in
            // mUS_Login_Net_callback2.
            mBrasaria_US_LoginAuthority_Net2.AccountFindPassword( mAccount, mCode, "reset-2-send-new-password");
        }else if(v == mCode_Send){
            mAccount = mAccount_edit.getText().toString();
            if(Brasaria_Statics.IsNull(mAccount)){
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                return;
            }else{
                if(mAccount.matches("[^@]*")){
                    Brasaria_Toast.makeText(
                            Brasaria_Entry_Model.mActivity,
                            Brasaria_GetResId.GetString(
                                    Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),
                            Toast.LENGTH_SHORT);
                    return;
                }
            }
            // The button is disabled and the countdown started before the request is sent,
            // whatever the result. A failed request still locks the button for the full 60
            // seconds.
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_send_pressed"));
            mCode_Send.setEnabled(false);
            if (timer != null) {
                timer.start();
            }
            mNetType = 1;
            // An empty code is passed because this step only asks the server to send one.
            mBrasaria_US_LoginAuthority_Net.AccountFindPassword(mAccount, "", "reset-1-send-verify-code");
        }else if(v == mBackButon){
            // Cancelling the countdown before dismissing stops onFinish from updating the send
            // button after the dialog has closed.
            if (timer != null) {
                timer.cancel();
            }
            this.dismiss();
        }
    }



    /**
     * Receives results of the verification-code request.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        /** 网络操作失败
         * @param msg:错误提示信息
         */
        @Override
        public void LoginFail(int flag,int code, String msg) {
            Logs.i("info","flag:"+flag+"  msg:"+msg);
            CloseLoading();
            try {
                int ErrorCodeID = 0;
                // Codes above 9000 use the "brasaria_us_ui_string_errorcode_" resources, and all
                // others use "brasaria_ucenter_". A missing resource leaves the id at 0, so the
                // generic unknown-error text is kept.
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(
                            Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + code, "string");
                }else{
                    ErrorCodeID = Brasaria_GetResId.GetId(
                            Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code, "string");
                }

                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String showMessage = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
                if (ErrorCodeID > 0) {
                    showMessage = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                // These four codes replace any looked-up text with the message built for 9006. For
                // example, code 1101 first resolves "brasaria_ucenter_1101" and is then
                // overridden. Code 9000 takes the else branch, because the test is strictly
                // greater than 9000.
                if(code==1101 || code ==1134 ||code ==9006||code == 9026){
                    showMessage = Brasaria_US_static.GetToast_Ucenter_us( Brasaria_Entry_Model.mActivity,Integer.valueOf(9006));
                }
                Brasaria_Toast.makeText_ex( showMessage, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                // If resource lookup or the toast throws, the message comes from
                // Brasaria_Statics.GetToast_Ucenter for the same code instead.
                String msg_error = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg_error, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        }

        /** 网络操作成功
         * @param userinfo:用户信息，json格式
         */
        @Override
        public void LoginSuccess(int flag,String token, JSONObject userinfo) {
            Logs.i("info","flag:"+flag+"  userinfo:"+userinfo.toString());
            try {
                // Closes the indicator even though the send path never opened one; with no spinner
                // showing, this simply has nothing to stop.
                CloseLoading();
                // Success shows the "brasaria_ucenter_1000" string and leaves the dialog open, so
                // the user can type the code while the countdown runs.
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Helper for the confirm request only. Using a second instance lets its success handling
     * differ from the code request's.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net2 ;
    /**
     * Receives results of the confirm request. Its failure handling uses the same mapping as the
     * first callback.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback2 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        /** 网络操作失败
         * @param msg:错误提示信息
         */
        @Override
        public void LoginFail(int flag,int code, String msg) {
            Logs.i("info","flag:"+flag+"  msg:"+msg);
            // Stops the indicator that the confirm click showed.
            CloseLoading();
            try {
                int ErrorCodeID = 0;
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(
                            Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + code, "string");
                }else{
                    ErrorCodeID = Brasaria_GetResId.GetId(
                            Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code, "string");
                }

                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String showMessage = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
                if (ErrorCodeID > 0) {
                    showMessage = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                if(code==1101 || code ==1134 ||code ==9006||code == 9026){
                    showMessage = Brasaria_US_static.GetToast_Ucenter_us( Brasaria_Entry_Model.mActivity,Integer.valueOf(9006));
                }
                Brasaria_Toast.makeText_ex( showMessage, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                String msg_error = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg_error, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        }

        /** 网络操作成功
         * @param userinfo:用户信息，json格式
         */
        @Override
        public void LoginSuccess(int flag,String token, JSONObject userinfo) {
            Logs.i("info","flag:"+flag+"  userinfo:"+userinfo.toString());
            try {
                // The loading indicator is deliberately left running here; it is closed by the
                // delayed task together with the dismiss.
                mFindedLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mConfirmLayout.getLayoutParams();
                // Margins of 20, 10, 20 and 17.5 dp, in left, top, right, bottom order, are
                // converted to pixels for the current display and written into the existing layout
                // params object.
                layoutParams.setMargins( brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20),  brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 10), brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20), brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 17.5f));
                // The Handler is bound to the looper of the thread running this callback. After
                // 3000 ms it closes the indicator and the dialog; the countdown is not cancelled
                // on this path.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloseLoading();
                        dismiss();
                    }
                }, 3000);
            } catch (Exception e) {
                e.printStackTrace();
                // If the layout change throws, the same success text is shown as a toast and the
                // dialog stays open.
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            }
        }
    };


    /**
     * Every call here is paired with a CloseLoading call on each path that follows: a validation
     * failure, either failure callback, or the delayed task after a confirm succeeds.
     */
    private void showLoading() {
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"),
                false);
    }
    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }
}
