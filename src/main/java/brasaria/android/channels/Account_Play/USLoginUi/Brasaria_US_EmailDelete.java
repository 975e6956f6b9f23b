/*
 * Lets the user remove the email bound to the current account by requesting a code for it and
 * submitting that code. Send-code taps go through mBrasaria_US_LoginAuthority_Net and land in
 * mUS_Login_Net_callback, while submit taps go through mBrasaria_US_LoginAuthority_Net1 and land
 * in mUS_Login_Net_callback1. The address comes from the shared static
 * Brasaria_BasePlay_Static.BindEmail, which a successful delete clears. A 60-second CountDownTimer
 * holds the send button disabled between requests. Closing by back key or back button cancels that
 * timer before dismissing.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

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
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog that removes the bound email from the current account: the user asks for a code sent to
 * Brasaria_BasePlay_Static.BindEmail, types it in, and submits it. Two network helpers are kept so
 * that send-code replies and delete replies reach separate callbacks.
 */
public class Brasaria_US_EmailDelete extends Dialog implements View.OnClickListener {
    private static final String Log_Tag = "Brasaria_EmailLogin  ==>";

    private Button mRegist_btn;
    private TextView mAccount_edit;
    private EditText mCode_edit;
    /**
     * Two helpers on purpose: each is built with its own callback, so a reply is handled by the
     * callback of the request that caused it.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net,mBrasaria_US_LoginAuthority_Net1;
    private TextView mCode_Send;
    private ImageView mBackButon;
    /**
     * Holds the code from the most recent submit; it is read from the input on every submit tap
     * rather than kept in sync.
     */
    private   String mCode;
    public Brasaria_US_EmailDelete(Context context) {
        super(context,Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog", "style"));
    }
    public Brasaria_US_EmailDelete(Context context, boolean cancelable) {
        // The cancelable flag is ignored; both constructors build the same dialog with the
        // brasaria_LoginDialog style.
        super(context,  Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog", "style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info",Log_Tag + "onCreate ");
        setCanceledOnTouchOutside(false);
        // The locale check runs before setContentView, so any locale change it makes is in place
        // when the layout is inflated.
        Locale systemLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        boolean isOK = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, systemLocale);
        if (isOK) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        // Views exist only after this call, so initView and initListener must follow it in this
        // order.
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emaildelete", "layout"));
        initView();
        initListener();
    }

    private void initView() {
        // The user's email comes from the shared static, not a constructor argument, so it must be
        // set before the dialog is shown.
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,mUS_Login_Net_callback);
        mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,mUS_Login_Net_callback1);

        mAccount_edit = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_user_editText", "id"));
        mAccount_edit.setText(Brasaria_BasePlay_Static.BindEmail);
        // The address field is display-only; the code field is the only input the user fills in.
        mAccount_edit.setFocusable(false);
        mAccount_edit.setEnabled(false);
        mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_code_editText", "id"));
        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface( Typeface.SANS_SERIF);
        mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_regist_button", "id"));
        mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_code_button", "id"));
        mBackButon =(ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_us_back", "id"));
    }

    private void initListener() {
        mCode_Send.setOnClickListener(this);
        mRegist_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    // Back closes the dialog on release; search and menu keys are swallowed
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The timer is cancelled before dismissing, so its onTick and onFinish stop
                // writing to the send button of a closed dialog.
                if(timer!=null) timer.cancel();
                dismiss();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }

        // Swallowing the down and repeat events keeps them from reaching the default Dialog
        // handling, so only the release above acts on back.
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

    /**
     * Counts down 60 s in 1 s steps and shows whole seconds left, truncated by integer division:
     * 42500 ms remaining shows "42s".
     */
    private  CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mCode_Send.setText(millisUntilFinished / 1000+"s");
        }

        @Override
        public void onFinish() {
            // Restores the send button to its tappable state, label and normal background once the
            // minute has passed.
            mCode_Send.setEnabled(true);
            mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_send_code"));
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_send_normal"));
        }
    };
    @Override
    public void onClick(View v) {
        if(v == mRegist_btn){
             mCode = mCode_edit.getText().toString();
            // An empty code shows a toast and returns before the loading view is shown or any
            // request is sent.
            if(Brasaria_Statics.IsNull(mCode)){
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"),Toast.LENGTH_SHORT);
                return;
            }
            // The loading view opened here is closed by CloseLoading in mUS_Login_Net_callback1,
            // on both success and failure.
            showLoading();
            String userToken =  Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
            mBrasaria_US_LoginAuthority_Net1.DeleteEmail(userToken,Brasaria_BasePlay_Static.BindEmail,mCode);
        }else if(v== mCode_Send){
            // The button is disabled and the countdown started before the request is sent, so
            // repeated taps cannot resend the code within 60 s whatever the reply.
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_send_pressed"));
            mCode_Send.setEnabled(false);
            if(timer!=null){
                timer.start();
            }
            String userToken =  Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
            // The "unbind" argument is passed with the address and token to the send-code request.
            mBrasaria_US_LoginAuthority_Net.SendEmail(userToken,Brasaria_BasePlay_Static.BindEmail,"unbind");
        } else if(v == mBackButon){
            if(timer!=null) {
                timer.cancel();
            }
            dismiss();
        }
    }
    private  void showLoading() {
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
    }

    private  void CloseLoading(){
        Brasaria_Loading.stop_Loading();
    }

    /**
     * Receives replies to send-code requests only. Success shows the string brasaria_ucenter_1000,
     * and failure shows the text Brasaria_Statics.GetToast_Ucenter maps from the tip code.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
        @Override
        public void LoginSuccess(int flag, String sType, JSONObject userinfo) {
            Logs.i("info","flag:"+flag+"  userinfo:"+userinfo.toString());
            CloseLoading();
           try {
               Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
           }catch (Exception e){
               e.printStackTrace();
               Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
           }

        }

        @Override
        public void LoginFail(int flag, int tip, String msg) {
            Logs.i("info","flag:"+flag+"  msg:"+msg);
            CloseLoading();
            try {
                String Tips = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, tip);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Tips, Toast.LENGTH_SHORT);
            }catch (Exception e){
                String Tips = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, tip);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Tips, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        }

    };

    /**
     * Receives replies to delete requests only, after showLoading in onClick.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
        @Override
        public void LoginSuccess(int flag, String sType, JSONObject userinfo) {
            Logs.i("info","flag:"+flag+"  userinfo:"+userinfo.toString());
            CloseLoading();
           try {
               // Clearing the shared BindEmail comes first, so screens opened next, including the
               // bind-account dialog below, see no bound email.
               Brasaria_BasePlay_Static.BindEmail = "";
               Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_email_delete_success_tips_msg"),
                       Toast.LENGTH_SHORT);
               try {
                   if(Brasaria_Statics.mSpreadsCallBack!=null){
                       // The spreads callback is optional; the event is reported only when one is
                       // registered.
                       Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success","email");
                   }
                   // The bind-account dialog is shown before this one is dismissed; a failure in
                   // this inner block is only printed, leaving this dialog open.
                   new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
                   dismiss();
               }catch (Exception e){
                   e.printStackTrace();
               }
           }catch (Exception e){
               e.printStackTrace();
               Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
           }

        }

        @Override
        public void LoginFail(int flag, int tip, String msg) {
            Logs.i("info","flag:"+flag+"  msg:"+msg);
            CloseLoading();
            try {
                if(Brasaria_Statics.mSpreadsCallBack!=null){
                    // A failed delete is also reported to the spreads callback when one is
                    // registered, before the toast for the tip code.
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail","email");
                }
                String Tips = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, tip);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Tips, Toast.LENGTH_SHORT);
            }catch (Exception e){
                String Tips = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, tip);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Tips, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        }
    };

    /**
     * On confirm it reports the same success event as mUS_Login_Net_callback1, then opens the
     * bind-account dialog and dismisses this one; cancel does nothing.
     */
    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {


        @Override
        public void onClickConfirm() {
            try {
                if(Brasaria_Statics.mSpreadsCallBack!=null){
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success","email");
                }
                new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
                dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onClickCancel() {

        }
    };

}
