/*
 * Shows the email bound to the account and offers three ways onward, each closing this dialog. The
 * password-change button opens Brasaria_US_EmailChangePassWord for
 * Brasaria_BasePlay_Static.BindEmail. The remove button asks for confirmation in a
 * Brasaria_USNew_ReminderBox and opens Brasaria_US_EmailDelete only when confirmed. Back, by
 * button or key, returns to Brasaria_USNew_Ucenter_BindAccount.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_EmailDetail extends Dialog implements View.OnClickListener {
    private static final String Log_Tag = "Brasaria_US_EmailDetail  ==>";

    /**
     * Bound to the emaildetaildialog_cgpwd_button view; tapping it opens password change, not
     * registration.
     */
    private Button mRegist_btn;
    private TextView mAccount_tv;
    private String mAccoun;
    private Button mUnregist_button;
    private ImageView mBackButon;

    public Brasaria_US_EmailDetail(Context context) {
        super(context,Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog", "style"));
    }
    /**
     * The cancelable flag is not used; both constructors build the same dialog with the
     * brasaria_LoginDialog style.
     */
    public Brasaria_US_EmailDetail(Context context, boolean cancelable) {
        super(context,  Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog", "style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info",Log_Tag + "onCreate ");
        setCanceledOnTouchOutside(false);
        Locale systemLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        boolean isOK = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, systemLocale);
        if (isOK) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        // Views are looked up only after the layout is set here, so initView and initListener must
        // run after it.
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emaildetail", "layout"));
        initView();
        initListener();
    }

    private void initView() {

        mAccount_tv = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_email_textview", "id"));
        mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_cgpwd_button", "id"));
        mUnregist_button = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_unregist_button", "id"));
        mBackButon =(ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_us_back", "id"));
    }

    private void initListener() {
        mUnregist_button.setOnClickListener(this);
        mRegist_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    // Back returns to the bind-account screen on release; search and menu keys are swallowed
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // This dialog is dismissed before the bind-account dialog is created and shown.
                dismiss();
                new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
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
        return super.dispatchKeyEvent(event);
    }

    /**
     * The text is set after super.show(), because the first show runs onCreate, which finds
     * mAccount_tv; set before that, the field would still be null. The plain show() leaves the
     * address blank.
     */
    public void show(String account) {

        super.show();
        mAccount_tv.setText(account);
        mAccount_tv.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if(v == mRegist_btn){
            dismiss();
            // The address passed on is the shared BindEmail, not the text shown in mAccount_tv.
            new  Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
        } else if(v == mUnregist_button){

            // The removal only starts from the confirm button; cancel leaves this dialog open as
            // it is.
            Brasaria_USNew_ReminderBox mBrasaria_US_Dialog_ToastTip = new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_confirm"),Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_cancel"),Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_deleteemail_msg"),
                    new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
                        @Override
                        public void onClickConfirm() {

                            // On confirm, this dialog closes and the delete dialog opens; it reads
                            // the email from BindEmail by itself.
                            dismiss();
                            Brasaria_US_EmailDelete mBrasaria_US_EmailDelete = new Brasaria_US_EmailDelete(Brasaria_Entry_Model.mActivity);
                            mBrasaria_US_EmailDelete.show();

                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
            mBrasaria_US_Dialog_ToastTip.show();
        } else if(v == mBackButon){
            // Same exit as the back key: close this dialog, then show the bind-account dialog.
            dismiss();
            new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
        }
    }
}
