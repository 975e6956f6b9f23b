/*
 * Shows the error dialog that replaces the web view dialog when its page fails to load, and offers
 * retry, close and confirm. The constructor keeps the title, button text, show type and URL of the
 * failed dialog. Retry dismisses this dialog and builds a fresh web view dialog from those values,
 * then calls show_webview, so the failing page loads again. Close and confirm only dismiss, and
 * hardware keys are handled the same way as in the web view dialog.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_JpAccount_New_Webview_Fail extends Dialog{
    private ImageView mCloseImageView;
    private ImageView mRetryImageView;
    private Context mContext;
    private Button mConfirmBtn;
    private TextView mTitleView;
    private String mTitleMsg;
    private String mConfirmBtnMsg;
    private int mShowType;
    private String mUrl;

    /**
     * Everything stored here is what retry needs to rebuild the web view dialog; nothing else in
     * this class reads mShowType or mUrl.
     */
    public Brasaria_JpAccount_New_Webview_Fail(Context context,  String title_msg, String confirm_btn_msg, int show_type, String url) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        mContext = context;
        mTitleMsg = title_msg;
        mConfirmBtnMsg = confirm_btn_msg;
        mShowType = show_type;
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by name against Brasaria_Entry_Model.mActivity rather than mContext.
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_protocol_fail_dialog", "layout"));
        setCanceledOnTouchOutside(false);
        mRetryImageView = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_protocol_fail_retry", "id"));
        mRetryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                // A new web view dialog is created each time because the old one cleared its
                // WebView in onStop. Each failed retry produces another failure dialog, so the
                // loop lasts until the user closes it.
                new Brasaria_JpAccount_New_Webview(Brasaria_Entry_Model.mActivity, mTitleMsg, mConfirmBtnMsg).show_webview(mShowType, mUrl);
            }
        });
        // Uses the same close, confirm and title ids as the web view dialog's layout, under a
        // different layout name.
        mCloseImageView = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_protocol_tips_close_view", "id"));
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        // The confirm button shows the caller's text but behaves exactly like close.
        mConfirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_protocol_cofirm_button", "id"));
        mConfirmBtn.setText(mConfirmBtnMsg);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        mTitleView = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_protocol_tips_title", "id"));
        mTitleView.setText(mTitleMsg);
    }


    public void closeDialog(){
        dismiss();
    }

    @Override
    protected void onStop() {
        // Unlike the web view dialog, this dialog holds no WebView, so stopping only delegates.
        super.onStop();
    }

    /**
     * Back closes on release, while Search and Menu are consumed on down, repeat and release, so
     * none of them reaches the activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_UP)
        {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                closeDialog();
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
