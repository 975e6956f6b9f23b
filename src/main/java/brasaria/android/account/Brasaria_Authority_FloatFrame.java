/*
 * Shows a short login-success banner as its own window above the given activity. One shared
 * instance builds a RelativeLayout with the tip background and a message formatted with the
 * nickname, adds it through the WindowManager, and schedules its own removal. Show always closes
 * any banner that is already up before it builds a new one. Close clears the stored window manager
 * and layout, so repeated calls are harmless. The Handler used for the timeout needs a thread with
 * a Looper.
 */
package brasaria.android.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Authority_FloatFrame {
	
	/**
	 * Created on the first getInstance call and reused after that, so every caller shares the one
	 * banner held in the fields below.
	 */
	private static Brasaria_Authority_FloatFrame mBrasaria_ShowFloatFrame = null;
	
	public static Brasaria_Authority_FloatFrame getInstance(){
		if(mBrasaria_ShowFloatFrame == null){
			mBrasaria_ShowFloatFrame = new Brasaria_Authority_FloatFrame();
		}
		return mBrasaria_ShowFloatFrame;
	}
	private WindowManager mWindowManager;
	private RelativeLayout mRelativeLayout;
	private AnimationSet mAnimationSet1;
	private static final int FloatFrame_TOP = 10;
	private WindowManager.LayoutParams mLayoutParams;
	
	/**
	 * Shows the banner for 2 seconds, because the private overload multiplies its second argument
	 * by 1000 to get milliseconds.
	 */
	public void Show(Activity mActivity,String nickname) {
		Show(mActivity,2,nickname);
	}

	private void Show(Activity mActivity,int Lengths,String nickname) {	
		// Removing the previous banner first keeps at most one view added; otherwise its reference
		// would be overwritten and Close could no longer remove it.
		Close();
		if (Lengths > 0) {
			// The timer calls Close on whatever banner is current when it fires, so a timer left
			// from an earlier Show can remove a newer banner. A zero or negative Lengths leaves
			// the banner up until Close is called.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Close();
				}
			}, Lengths * 1000);
		}
		mWindowManager = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		mAnimationSet1 = new AnimationSet(true);
		AlphaAnimation mAlphaAnimation1 = new AlphaAnimation(0, 1);
		mAlphaAnimation1.setDuration(1500);
		mAlphaAnimation1.setStartOffset(0);
		mAnimationSet1.addAnimation(mAlphaAnimation1);
		mAnimationSet1.setFillBefore(false);
		mAnimationSet1.setFillAfter(true);
		mRelativeLayout = new RelativeLayout(mActivity);
		mRelativeLayout.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		mRelativeLayout.setBackgroundResource(Brasaria_GetResId.GetId(mActivity,"brasaria_loginsuccess_tip", "drawable"));
		mRelativeLayout.setVisibility(View.VISIBLE);
		TextView mInfo = new TextView(mActivity);
		MarginLayoutParams mMarginLayoutParams = new MarginLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// FloatFrame_TOP is used as the left and right text margin here and as the window's y
		// offset below, 10 px in both places.
		mMarginLayoutParams.setMargins(FloatFrame_TOP, 0, FloatFrame_TOP, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mMarginLayoutParams);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, FloatFrame_TOP);
		mInfo.setTextColor(0xFFFFFFFF);
		mInfo.setTextSize(15);
		mInfo.setLayoutParams(lp);
		mInfo.setGravity(Gravity.CENTER);
		// The string resource is used as a format pattern, and nickname fills its placeholder.
		mInfo.setText(String.format(Brasaria_GetResId.GetString(mActivity, "brasaria_loginsuccess_tip"), nickname));
		mRelativeLayout.addView(mInfo);
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type = 1000;
		mLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = LayoutParams.WRAP_CONTENT;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.alpha = (float) 0.9;
		mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL;
		mLayoutParams.y = FloatFrame_TOP;
		// The window is not focusable, so key events keep going to the activity underneath while
		// the banner is shown.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// A failed addView is only logged, and the fields still point at the layout, so the next
		// Close calls removeView and then clears them.
		try {
			mWindowManager.addView(mRelativeLayout, mLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void Close() {
		// Does nothing when no banner is stored, so calling it twice or before any Show has no
		// effect.
		if (mWindowManager != null && mRelativeLayout != null) {
			try {
				mWindowManager.removeView(mRelativeLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The fields are cleared even when removeView failed, so the same view is never tried
			// again.
			mRelativeLayout = null;
			mWindowManager = null;
		}
	}

}
