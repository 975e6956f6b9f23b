/*
 * A confirm dialog with a message, a confirm button and an optional cancel button, built at
 * onCreate from a layout looked up by name. Either button dismisses the dialog and then tells the
 * listener. Outside touches and the back, search and menu keys are ignored, so pressing a button
 * is the only way to close it.
 */
package brasaria.android.channels.Google;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Google_Tip extends Dialog {
	
	private Context mContext;
	private boolean mHideCancel;
	private String mConfirmText;
	private String mCancelText;
	private String mTipText;
	
	private OnGoogleTipClickListener mOnTipClickListener;
	
	public interface OnGoogleTipClickListener{
		
		public void onClickConfirm();
		public void onClickCancel();
		
	}

	/**
	 * A null confirm or cancel text keeps the layout's own button label, and hidecancel removes
	 * the cancel button entirely. The listener is called without a null check, so one must be
	 * given.
	 */
	public Brasaria_Google_Tip(Context context, boolean hidecancel, String confirm, 
			String cancel,String tiptext,OnGoogleTipClickListener onGoogleTipClickListener) {
		
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle",
				"style"));
		this.mContext = context;
		this.mHideCancel = hidecancel;
		this.mConfirmText = confirm;
		this.mCancelText = cancel;
		this.mTipText = tiptext;
		this.mOnTipClickListener = onGoogleTipClickListener;
		this.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_googlepay_tip", "layout"));
		Button confirm_btn=(Button) this.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_google_tip_confirm_btn", "id"));
		if(mConfirmText != null){
			
			confirm_btn.setText(mConfirmText);
		}
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		
		Button cancel_btn=(Button) this.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_google_tip_cancel_btn", "id"));
		if(mCancelText != null){
			
			cancel_btn.setText(mCancelText);
		}
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		
        if(mHideCancel){
			
        	// Uses GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        	cancel_btn.setVisibility(View.GONE);
        }
        TextView TextView_msg = (TextView)this.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_google_tip_msg", "id"));
        TextView_msg.setText(mTipText);
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		// Returning true consumes these keys so they never reach the dialog's default handling;
		// all other keys go on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) // 拦截返回键
			return true;
		else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) // 拦截搜索键
			return true;
		else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) // 拦截系统菜单
			return true;
		return super.dispatchKeyEvent(event);
	}
}
