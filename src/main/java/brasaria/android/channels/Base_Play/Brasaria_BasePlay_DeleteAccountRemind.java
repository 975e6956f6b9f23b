/*
 * Shows a title-less reminder dialog before account deletion, with its layout and view ids looked
 * up by resource name. initViews fills the reminder text from a string resource, colors its first
 * "72" red, and wires three clickable views to onClick. Cancel, close and back dismiss the dialog.
 * Confirm dismisses it and then opens Brasaria_BasePlay_DeleteAccountImageCode on the activity's
 * UI thread. Search and menu keys are swallowed.
 */
package brasaria.android.channels.Base_Play;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 注销账号提醒
 *
 */
public class Brasaria_BasePlay_DeleteAccountRemind extends Dialog implements android.view.View.OnClickListener {
	private static final String Log_Tag = "Brasaria_BasePlay_DeleteAccountRemind  ==>";
	private Context mContext;
	private Button mConfirmButton,mCancelButton;
	private ImageView mCloseView;
	private TextView mRemindText;

	public Brasaria_BasePlay_DeleteAccountRemind(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		// Resources are resolved against Brasaria_Entry_Model.mActivity, not the constructor
		// argument, which only supplies the style lookup. That activity must be set before
		// onCreate runs.
		mContext = Brasaria_Entry_Model.mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountremind", "layout"));
		setCanceledOnTouchOutside(false);
		initViews();
	}

	public void initViews() {
		mCancelButton = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountremind_cancel", "id"));
		mConfirmButton = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountremind_confirm", "id"));
		mCloseView = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountremind_close_view", "id"));
		mRemindText = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountreminder", "id"));

		// Must follow the findViewById calls, since setRemindColor writes into mRemindText.
		setRemindColor(Brasaria_GetResId.GetString(mContext, "brasaria_usnew_deletaaccount_des"));

		mCancelButton.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
		mCloseView.setOnClickListener(this);
	}

	private void setRemindColor(String msg){
		SpannableString spStr = new SpannableString(msg);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#CB3838"));
		// Only the first "72" is colored, and the span is two characters wide. For "ab72c72" the
		// index is 2 and the span covers 2 up to 4. If "72" is absent, the text is shown plain.
		int index = msg.indexOf("72");
		if(index != -1) {
			spStr.setSpan(span, index, index + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		mRemindText.setText(spStr);
	}
	@Override
	public void onClick(final View v) {
		if (v == mCancelButton || v == mCloseView) {
			dismiss();
		}else if (v == mConfirmButton) {
            Logs.i("msg", "click delete button");
            // This dialog is dismissed before the next one is posted, so the two are never on
            // screen together.
            dismiss();
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Brasaria_BasePlay_DeleteAccountImageCode(Brasaria_Entry_Model.mActivity).show();
                }
            });
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// Down and repeat events for these keys are consumed too, so Dialog's own back handling
		// never sees them. Back closes the dialog only through the key-up branch above.
		if (event.getAction() == KeyEvent.ACTION_DOWN|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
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
