/*
 * Modal two-button notice with configurable texts that reports presses to an OnTipClickListener.
 * Back, Search and Menu are swallowed and outside touches are ignored. The dialog therefore closes
 * itself only through its first button, which dismisses before notifying; the second button only
 * notifies and leaves closing to the listener.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Closure_Tip extends Dialog {
	private Context mContext;
	private boolean mHideExitGame;
	private String mConfirmText;
	private String mCancelText;
	private String mTipText;
	private OnTipClickListener mOnTipClickListener;
	

    public   interface OnTipClickListener {
            void onClickConfirm();
            void onClickCancel();
    }
	
	
	
	/**
	 * Any of the three strings may be null to keep the layout's own label. The listener must be
	 * non-null because both buttons call it without a check. hideexitgame removes the first
	 * button.
	 */
	public Brasaria_Account_Closure_Tip(Context context,boolean hideexitgame,String mconfirm,String mcancel,String mtiptext, OnTipClickListener listener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mHideExitGame=hideexitgame;
		mConfirmText=mconfirm;
		mCancelText=mcancel;
		mTipText=mtiptext;
		mOnTipClickListener = listener;
		//点击窗体以外区域无法取消窗体
		 setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_new_tip", "layout"));
		// The view with id brasaria_tip_cancel_btn receives mConfirmText and fires onClickConfirm
		// after dismissing.
		Button cancel = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
		
		if (mConfirmText!=null) {
			cancel.setText(mConfirmText);
		}
		
		//取消操作
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		
		//退出游戏按钮是否显示
		if(mHideExitGame){
			cancel.setVisibility(View.GONE);
		}
		
		// The view with id brasaria_tip_confirm_btn receives mCancelText and fires onClickCancel
		// without dismissing.
		Button confirm = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
		if (mCancelText!=null) {
			confirm.setText(mCancelText);
		}
		
		//确定操作
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mOnTipClickListener.onClickCancel();
			}
		});
		TextView et = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
		et.setText(mTipText);
	}
	
	/**
	 * Returning true consumes these keys before Dialog handles them, so Back can never close this
	 * dialog.
	 */
	@Override  
	    public boolean dispatchKeyEvent(KeyEvent event) {  
	        Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode() );  
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        	return true;
	        } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {  
	        	return true;
	        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {  
	        	return true;
	        }  
	        return super.dispatchKeyEvent(event);  
	    }
	
	
}
