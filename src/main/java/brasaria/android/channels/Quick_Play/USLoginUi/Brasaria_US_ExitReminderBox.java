/*
 * Asks the user to confirm leaving the game, showing the caller's tip text above confirm and
 * cancel buttons. Confirm reports "ExitConfirm" through Brasaria_Channels_Manage, dismisses the
 * dialog and calls Brasaria_Statics.exitGame. Cancel and a released Back key only dismiss it.
 * Search and Menu are swallowed, and outside taps do not close it.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class Brasaria_US_ExitReminderBox extends Dialog {
    private String mTipText;
    private Context mContext;
    private boolean mHideCancel;

    public Brasaria_US_ExitReminderBox(Context context, boolean hidecancel, String tiptext) {
        // The style is looked up through the passed context, while onCreate's locale check goes
        // through Brasaria_Entry_Model.mActivity, so both must be available.
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        mContext = context;
        mHideCancel = hidecancel;
        mTipText = tiptext;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        /** 初始化语言环境 **/
        Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        // The locale check runs before setContentView, so any update is in place when the layout
        // is inflated.
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_exit", "layout"));

        Button ok = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminderbox_confirm", "id"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义渠道提交的数据：主要是退出游戏时
                Brasaria_Channels_Manage.getInstance().Channel_Spreads("ExitConfirm");
                dismiss();
                /** 退出游戏 **/
                Brasaria_Statics.exitGame();

            }
        });
        Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminderbox_cancel", "id"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView mtViewTips = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminder", "id"));
        // mTipText comes unchanged from the constructor, and a TextView shows null as empty text.
        mtViewTips.setText(mTipText);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back acts only on release, closing the dialog without exiting. Its press is consumed
        // below, so the default Dialog handling never sees it.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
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

}
