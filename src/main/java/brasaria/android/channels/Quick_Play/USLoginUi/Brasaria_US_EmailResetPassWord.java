/*
 * Shows a dialog that passes the bound address in Brasaria_BasePlay_Static.BindEmail to SendEmail
 * with "reset-directly" as the third argument. onCreate checks the user's locale and inflates the
 * layout. initView then builds the net object with mUS_Login_Net_callback and finds the views, and
 * initListener wires the send and back buttons. A send click checks the address, shows the loading
 * spinner and makes the request. The callback then either reveals the sent-tip layout and closes
 * everything after three seconds, or closes the spinner and shows an error toast. Back, by key or
 * by button, replaces this dialog with Brasaria_US_EmailChangePassWord.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog that sends a reset-password email to the address held in
 * Brasaria_BasePlay_Static.BindEmail. That address is shown read-only, and the user never types it
 * here.
 */
public class Brasaria_US_EmailResetPassWord extends Dialog implements
        View.OnClickListener {
    private static final String Log_Tag = "Brasaria_US_EmailResetPassWord  ==>";
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
    private TextView mAccountName;
    private LinearLayout mConfirmLayout;
    private RelativeLayout mFindedLayout;
    private Button mRegist_btn;
    private ImageView mBackButon;
    private String mEmali;
    /**
     * Passed to the net object in initView. The only request made here is SendEmail, so both paths
     * answer that request, and both must close the spinner opened by showLoading.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        @Override
        public void LoginSuccess(int flag, String token, JSONObject userinfo) {
            // Reveals the tip layout and sets the confirm layout's margins to 20, 10, 20 and 17.5
            // dp, each converted to pixels by dip2px. setLayoutParams is what makes the changed
            // margins take effect in layout.
            mFindedLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mConfirmLayout.getLayoutParams();
            layoutParams.setMargins(Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity,20f),
                    Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity,10f), Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity,20f),
                    Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity,17.5f));
            mConfirmLayout.setLayoutParams(layoutParams);
            // After success the spinner and the dialog stay up for 3000 ms, then CloseLoading runs
            // before dismiss.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CloseLoading();
                    dismiss();
                }
            }, 3000);
        }

        @Override
        public void LoginFail(int flag, int ReasonType, String Remindermsg) {
            CloseLoading();
            int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + ReasonType,
                    "string");
            String msg = Brasaria_GetResId
                    .GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
            Logs.i("info", "ErrorCodeID : " + ErrorCodeID);
            // For ReasonType 1 to 8999 a resolved "brasaria_ucenter_<ReasonType>" string is used.
            // Any other code falls back to GetToast_Ucenter_us. If that returns null, the
            // generic unknown-error text is kept.
            if (ReasonType < 9000 && ReasonType > 0 && ErrorCodeID > 0) {
                msg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
            } else {
                String ucenterMsg = Brasaria_US_static.GetToast_Ucenter_us(
                        Brasaria_Entry_Model.mActivity, ReasonType);
                if (ucenterMsg != null) {
                    msg = ucenterMsg;
                }
                Logs.i("info", "Remindermsg:" + msg);
            }
            Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_SHORT);
        }
    };
    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

        @Override
        public void onClickConfirm() {
            if (isShowing()) {
                dismiss();
            }
        }

        @Override
        public void onClickCancel() {
        }
    };

    /**
     * The style is resolved through Brasaria_Entry_Model.mActivity, not the given context, so
     * mActivity must be set before either constructor runs.
     */
    public Brasaria_US_EmailResetPassWord(Context context) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    /**
     * The cancelable flag is ignored. Both constructors build the same dialog with the
     * "brasaria_LoginDialog" style.
     */
    public Brasaria_US_EmailResetPassWord(Context context, boolean cancelable) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        // Outside taps are ignored, so in this class the dialog closes only through the buttons,
        // Back, or the success timer.
        setCanceledOnTouchOutside(false);
        /** 初始化语言环境 **/
        Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        // The locale check runs before setContentView, so any update it makes is in place when the
        // layout is inflated.
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emailresetpwd", "layout"));
        // initView must run first: it creates the net object and finds the buttons that
        // initListener then registers.
        initView();
        initListener();
    }

    private void initView() {
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
                Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
        mAccountName = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emailresetpwddialog_user_text", "id"));
        // The bound address is shown but disabled, so it cannot be edited here. onClick reads
        // BindEmail again rather than reading this text.
        mAccountName.setText(Brasaria_BasePlay_Static.BindEmail);
        mAccountName.setEnabled(false);
        mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emailresetpwd_regist_button", "id"));
        mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emailresetpwddialog_us_back", "id"));
        mFindedLayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_tip_layout", "id"));
        mConfirmLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_confirm_layout", "id"));
    }

    private void initListener() {
        mRegist_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On release of Back, the dialog returns to Brasaria_US_EmailChangePassWord instead of
        // simply closing. Search and Menu are swallowed on both press and release.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dismiss();
                new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        // Consuming the press of Back keeps the default Dialog handling from seeing it, so the
        // release branch above is the only place Back acts.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v == mRegist_btn) {
            // Read at click time from the shared static, so the request uses whatever BindEmail
            // holds then, even if it changed after the view was filled.
            mEmali = Brasaria_BasePlay_Static.BindEmail;
            if (Brasaria_Statics.IsNull(mEmali)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId
                                .GetString(Brasaria_Entry_Model.mActivity,
                                        "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                return;
            } else {
                // matches tests the whole string, so this is true exactly when the address has no
                // '@'. For example, "name.mail" is rejected and "a@b" passes. No other format
                // check is made.
                if (mEmali.matches("[^@]*")) {
                    Brasaria_Toast.makeText(
                            Brasaria_Entry_Model.mActivity,
                            Brasaria_GetResId
                                    .GetString(
                                            Brasaria_Entry_Model.mActivity,
                                            "brasaria_regist_tip_username_emailerror"),
                            Toast.LENGTH_SHORT);
                    return;
                }
            }
            // The spinner opened here is closed by CloseLoading, either in LoginFail or in
            // LoginSuccess after the delay.
            showLoading();
            // The current user's token is sent with the address, and "reset-directly" is passed
            // unchanged as the third argument.
            String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
            mBrasaria_US_LoginAuthority_Net.SendEmail(token, mEmali, "reset-directly");
        } else if (v == mBackButon) {
            // Dismisses first, then opens a new Brasaria_US_EmailChangePassWord for the same bound
            // address. The Back key follows the same path.
            dismiss();
            new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
        }

    }

    private void showLoading() {
        Brasaria_Loading.show_Loading(
                Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_net_Regist_loading"), false);
    }

    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }
}
