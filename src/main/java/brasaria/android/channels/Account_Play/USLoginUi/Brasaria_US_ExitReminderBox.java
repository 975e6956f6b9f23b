/*
 * Shows a confirmation dialog that quits the game only when the user confirms. The constructor
 * stores the tip text to display and applies a title-less style. onCreate inflates the layout and
 * wires the two buttons. Confirm reports an "ExitConfirm" event to the channel manager, closes the
 * dialog and calls Brasaria_Statics.exitGame(); cancel and the back key only close it.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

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

public class Brasaria_US_ExitReminderBox extends Dialog{
	
	private String mTipText;
	private Context mContext;
	private boolean mHideCancel;
	
	public Brasaria_US_ExitReminderBox(Context context,boolean Cencel,String uitip) {
		// Resources for this dialog are looked up through the context passed in, while the locale
		// helpers below use Brasaria_Entry_Model.mActivity.
		super(context,Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
		this.mHideCancel = Cencel;
		this.mTipText = uitip;
		// Set again in onCreate, so touches outside stay blocked whichever call runs last.
		this.setCanceledOnTouchOutside(false);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		
		Locale SdcCardLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		boolean needUpdate = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, SdcCardLocale);
		if (needUpdate) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_exit","layout"));
		
		Button OKBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminderbox_confirm","id"));
		OKBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event is reported before dismissing and exiting, so it is sent while the
				// game is still running.
				Brasaria_Channels_Manage.getInstance().Channel_Spreads("ExitConfirm");
				Brasaria_US_ExitReminderBox.this.dismiss();
				Brasaria_Statics.exitGame();
			}
		});
		
		Button Cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminderbox_cancel","id"));
		Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Brasaria_US_ExitReminderBox.this.dismiss();
			}
		});
		TextView mTipTextView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminder","id"));
		// mTipText is applied only here, so a text passed to the constructor is shown once the
		// dialog is created.
		mTipTextView.setText(mTipText);
		

	}
	


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back closes the dialog on key release without exiting. Menu and search are swallowed,
		// and the DOWN and MULTIPLE events for all three keys are consumed, so none of them
		// reaches the window behind.
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				Brasaria_US_ExitReminderBox.this.dismiss();
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	
	
	

}
