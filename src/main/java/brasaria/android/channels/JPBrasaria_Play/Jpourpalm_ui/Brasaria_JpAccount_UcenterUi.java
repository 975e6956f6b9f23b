/*
 * Shows a user-centre dialog with switch, reset and close buttons. Each button first dismisses
 * this dialog, then either opens the switch or reset dialog on Brasaria_Entry_Model.mActivity, or
 * stops there for close. Only one of these dialogs is on screen at a time. Hardware keys follow
 * the same rules as the other account dialogs.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JpAccount_UcenterUi extends Dialog implements View.OnClickListener {
    private static final String Log_Tag = "Brasaria_JpAccount_UserCenterUi  ==>";
    private ImageView mCloseBtn;
    private Button mSwitchBtn, mResetBtn;
    /**
     * Read once from Brasaria_Entry_Model.mActivity when the instance is built. It is used for
     * every resource lookup, while the constructor's context only chooses the theme.
     */
    private Context mContext = Brasaria_Entry_Model.mActivity;

    public Brasaria_JpAccount_UcenterUi(Context context) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag+"onCreate ");
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_usercenter_dialog", "layout"));
        setCanceledOnTouchOutside(false);

        mCloseBtn = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jpaccount_usercenter_close_view", "id"));
        mSwitchBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jp_account_usercenter_switch_btn", "id"));
        mResetBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_jp_account_usercenter_changepwd_btn", "id"));
        mCloseBtn.setOnClickListener(this);
        mSwitchBtn.setOnClickListener(this);
        // One listener serves all three views, and onClick tells them apart by identity.
        mResetBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dismissing before opening the next dialog keeps only one account dialog showing; the new
        // dialog is built on the shared activity, not on mContext.
        if(v == mSwitchBtn){
            dismiss();
            new Brasaria_JPAccount_Ucenter_Switch(Brasaria_Entry_Model.mActivity).show();
        }else if(v == mResetBtn){
            dismiss();
            new Brasaria_JPAccount_Ucenter_Reset(Brasaria_Entry_Model.mActivity).show();
        }else if(v == mCloseBtn){
            // A click on any view other than these three does nothing.
            dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On release Back dismisses, while Search and Menu are consumed on down, repeat and
        // release, so none reaches the activity.
        if(event.getAction() == KeyEvent.ACTION_UP)
        {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                dismiss();
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }else if (event.getAction() == KeyEvent.ACTION_DOWN||event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
