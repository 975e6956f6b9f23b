/*
 * Shows a temporary banner with a tip text across the top of the screen, as an overlay window that
 * takes no focus. A single shared instance holds the window manager and view of the banner now on
 * screen. Show closes any earlier banner, adds the new one, and schedules Close after the given
 * number of seconds. Close removes the view and clears both fields, so calling it again does
 * nothing.
 */
package brasaria.android.channels.GoogleLogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import brasaria.android.account.Brasaria_HasNotchInScreen;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_GoogleAchievements_FloatFrame{

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static Brasaria_GoogleAchievements_FloatFrame mBrasaria_ShowFloatFrame;
	private WindowManager mWindowManager;
	private View WelcomeView;
	private WindowManager.LayoutParams mLayoutParams;
	private AnimationSet mAnimationSet1;
	/**
	 * Default vertical offset in pixels from the top. It is used whenever the portrait-notch case
	 * in FloatFrameMarginTop does not apply.
	 */
	private static final int FloatFrame_TOP = 25;
	
	public static Brasaria_GoogleAchievements_FloatFrame getInstance(){
		if(mBrasaria_ShowFloatFrame == null){
			mBrasaria_ShowFloatFrame = new Brasaria_GoogleAchievements_FloatFrame();
		}
		return mBrasaria_ShowFloatFrame;
	}
	
	/**
	 * Public entry point that keeps the banner on screen for 3 seconds.
	 */
	public void Show(final Activity context , String tipName)
	{
		Show(context, 3, tipName);
	}
	
	private void Show(final Activity context ,int times , String tipName)
	{
		// Removes the banner already shown first, so only one view is ever attached by this
		// instance.
		Close();
				
		// When times is zero or less, no removal is scheduled and the banner stays until Close is
		// called. new Handler() binds to the calling thread's Looper, so Show must run on a thread
		// that has one, such as the UI thread.
		if(times > 0)
		{
			// The delay converts seconds to milliseconds, so times 3 gives 3000 ms.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Close();
				}
			}, times * 1000);
		}
		
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mAnimationSet1 = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0, 1.0f);
		alpha.setDuration(1500);
		alpha.setStartOffset(0);
		mAnimationSet1.addAnimation(alpha);
		mAnimationSet1.setFillBefore(false);
		mAnimationSet1.setFillAfter(true);
		// The layout and text-view ids are looked up by resource name at run time through
		// Brasaria_GetResId.
		WelcomeView = LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(context, "brasaria_loginwelcome_bg", "layout"), null);
		TextView mTipname = (TextView)WelcomeView.findViewById(Brasaria_GetResId.GetId(context, "brasaria_ui_loginwelcome_tipname", "id"));
		mTipname.setText(tipName);
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type = 1003; 
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mLayoutParams.format = 1;
		mLayoutParams.alpha = 0.9f;
		mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		// The banner is full width and as tall as its content, centred at the top, and pushed down
		// by the computed margin.
		mLayoutParams.y = FloatFrameMarginTop();
		// Not being focusable lets key input keep going to the activity underneath.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowManager.addView(WelcomeView, mLayoutParams);
	}
	
	/**
	 * In portrait on a screen with a notch, this returns the notch height, or 90 when the reported
	 * height is not positive. Otherwise it returns 25. For example, a notch height of 80 gives y =
	 * 80. It checks Brasaria_Entry_Model.mActivity, not the context passed to Show.
	 */
	private int FloatFrameMarginTop(){
		if(!Brasaria_Statics.IsLANDSCAPE() && Brasaria_HasNotchInScreen.hasNotchInScreen_CurrentState(Brasaria_Entry_Model.mActivity)){
			int notchTop = Brasaria_HasNotchInScreen.getNotchPixelSize_height(Brasaria_Entry_Model.mActivity);
			return notchTop > 0 ? notchTop : 90;
		}
		return FloatFrame_TOP;
	}
	
	/**
	 * Converts dp to px, rounded to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 =
	 * 28.0, which becomes 28.
	 */
	public static int dip2px(Context ctx, float dpValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	public void Close()
	{
		// Nulling both fields after removeView makes later calls do nothing until Show attaches a
		// new view.
		if(mWindowManager != null && WelcomeView != null)
		{
			mWindowManager.removeView(WelcomeView);
			WelcomeView = null;
			mWindowManager = null;
		}
	}
}
