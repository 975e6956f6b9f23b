/*
 * Shows the email bound to the account and routes to the next step: changing the password,
 * unbinding the email after a confirmation box, or going back to the bind-account dialog. Every
 * route except the confirmation box dismisses this dialog and opens the next one. Callers open it
 * through show(String) so the address is filled in.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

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

/**
 * @Description 邮箱详情
 */
public class Brasaria_US_EmailDetail extends Dialog implements View.OnClickListener {
    private String mAccoun;
    private static final String Log_Tag = "Brasaria_US_EmailDetail  ==>";

    private ImageView mBackButon;

    private TextView mAccount_tv;

    private Button mRegist_btn;

    private Button mUnregist_button;

    public Brasaria_US_EmailDetail(Context context) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    public Brasaria_US_EmailDetail(Context context, boolean cancelable) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        // Outside touches do not close it; the back key and the back image both lead back to the
        // bind-account dialog.
        setCanceledOnTouchOutside(false);
        Locale mSystemLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mSystemLocale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emaildetail", "layout"));
        initView();
        initListener();


    }

    private void initView() {
        mAccount_tv = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_emaildetaildialog_email_textview", "id"));
        mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_emaildetaildialog_cgpwd_button", "id"));
        mUnregist_button = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_emaildetaildialog_unregist_button", "id"));
        mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_emaildetaildialog_us_back", "id"));

    }

    private void initListener() {
        mUnregist_button.setOnClickListener(this);
        mRegist_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    /**
     * On key down, back, menu and search are consumed. On key up, back closes this dialog and
     * reopens the bind-account dialog, while menu and search are ignored; other keys get the
     * default handling.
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
            case KeyEvent.ACTION_UP:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                        return true;
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示对话框并展示绑定的邮箱
     *
     * @param account 绑定的邮箱
     */
    public void show(String account) {
        // show() must come first: a dialog's onCreate runs on its first show, and only then is
        // mAccount_tv found, so setting the text earlier would hit a null field.
        show();
        mAccount_tv.setText(account);
        mAccount_tv.setEnabled(false);
    }

    // 按钮监听
    @Override
    public void onClick(View v) {
        if (v == mRegist_btn) {// 修改密码按钮
            this.dismiss();
            // The password dialog receives the shared BindEmail, not the account passed to
            // show(String).
            new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
        } else if (v == mUnregist_button) {
            // 弹出解除绑定框
            new Brasaria_USNew_ReminderBox(
                    Brasaria_Entry_Model.mActivity,
                    false,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_deleteemail_msg"),
                    new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

                        @Override
                        public void onClickConfirm() {
                            // Only confirming moves on: this dialog closes and the delete dialog
                            // opens, which reads its address from the shared BindEmail.
                            Brasaria_US_EmailDetail.this.dismiss();
                            new Brasaria_US_EmailDelete(Brasaria_Entry_Model.mActivity).show();
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    }).show();

        } else if (v == mBackButon) {
            // Gives the same result as the back key: this dialog closes and the bind-account
            // dialog opens.
            dismiss();
            new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
        }
    }
}
