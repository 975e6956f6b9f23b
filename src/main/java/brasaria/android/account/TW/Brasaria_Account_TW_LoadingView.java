/*
 * Keeps at most one loading dialog at a time in static state, so all callers share it.
 * `show_Loading` dismisses any current dialog, then builds a new one from a layout with an
 * animated image and a message line. It also wires a "switch user" row to a static callback set
 * through `Setuser_callback`. `stop_Loading` dismisses the shared dialog and clears it.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 进度条
 *
 */

public class Brasaria_Account_TW_LoadingView{
	
	/**
	 * The single shared dialog; it is non-null only between a successful create in `show_Loading`
	 * and a dismissal in `show_Loading` or `stop_Loading`.
	 */
	private static Dialog mDialog;
	
	/**
	 * Read when the row is clicked, not when the dialog is built, so a callback set after
	 * `show_Loading` still takes effect; while it is null, clicks do nothing.
	 */
	private static Swittch_user_callback mSwittch_user_callback;
	
	public interface Swittch_user_callback{
		void OnClickListener();
	}
	
	public static void Setuser_callback(Swittch_user_callback callback){
		mSwittch_user_callback = callback;
	}

	private static Dialog createLoadingDialog(Context context, String msg, boolean isCanCancel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(Brasaria_GetResId.GetId(context, "brasaria_account_tw_loading", "layout"), null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_account_loading", "id"));// 加载布局
        ImageView loadingImg = (ImageView)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingimg", "id"));
        TextView mUserName = (TextView)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_username", "id"));
        LinearLayout mSwittch_user = (LinearLayout)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_swittch_user", "id"));
        
        mSwittch_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSwittch_user_callback != null){
					mSwittch_user_callback.OnClickListener();
				}
			}
		});
        
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, Brasaria_GetResId.GetId(context, "brasaria_loading_anim", "anim"));
        // 使用ImageView显示动画
        loadingImg.startAnimation(hyperspaceJumpAnimation);
        
        // The `msg` text goes into the view whose id name is `brasaria_username`; `show_Loading`
        // passes its `username` argument here.
        mUserName.setText(msg);
        Dialog loadingDialog = new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_account_loading_style", "style"));// 创建自定义样式dialog
        DisplayMetrics dm = new DisplayMetrics();
		dm= context.getApplicationContext().getResources().getDisplayMetrics();   
		int screenWidth = dm.widthPixels;   
		int screenHeight = dm.heightPixels;
        
        Window dialogWindow = loadingDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
    	// A fresh `LayoutParams` has `y` of 0, so this sets `y` to minus one eighth of the screen
    	// height, e.g. -240 on a 1920-pixel-high screen.
    	lp.y = lp.y - (screenHeight / 8);
    	// The window width is 70% of the screen width in landscape and 90% otherwise, e.g. 972 px
    	// on a 1080-px-wide portrait screen.
    	if(Brasaria_Statics.IsLANDSCAPE()){
    		lp.width = 7*screenWidth/10;
    	}else{
    		 lp.width = 9*screenWidth/10;
    	}
        dialogWindow.setAttributes(lp);
        loadingDialog.setCancelable(isCanCancel);
        // The content gets the same width as the window and wraps its height.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(lp.width,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;

    }

	/**
	 * Any existing dialog is dismissed first, so repeated calls replace it instead of stacking
	 * dialogs.
	 */
	public static void show_Loading(Context context, String username, boolean isCanCancel) {
		
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
		
		Logs.i("info", "username == " + username + ", con == " + context);
		
		
		// Exceptions while building or showing are swallowed, so the caller goes on even if no
		// dialog appears.
		try{
			mDialog = createLoadingDialog(context, username, isCanCancel);
			mDialog.show();
		}catch(Exception e){
			
		}
	}
	

	
	//关闭dialog
	public static void stop_Loading() {
		// The dialog is dismissed and cleared only while the entry activity exists and is not
		// finishing; otherwise the reference is kept.
		if (mDialog != null && Brasaria_Entry_Model.mActivity != null && !Brasaria_Entry_Model.mActivity.isFinishing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
