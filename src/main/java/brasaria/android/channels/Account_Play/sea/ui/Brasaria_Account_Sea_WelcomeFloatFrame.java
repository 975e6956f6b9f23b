/*
 * Shows a brief welcome banner with the logged-in user's name, added directly to the window
 * manager at the top centre of the screen. A single shared instance holds the current window
 * manager and view. Show removes any banner still up and schedules Close for two seconds later.
 * The inner view inflates its layout by resource name and fills the login-success string with the
 * user name.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;

/** 
 * 描述:欢迎弹框
 */
public class Brasaria_Account_Sea_WelcomeFloatFrame {
	
	private WindowManager	mWindowManager;
	private WelcomeFloatFrame_View mRelativeLayout;
    private WindowManager.LayoutParams mLayoutParams;
    private AnimationSet	mAnimationSet1;
	private static Brasaria_Account_Sea_WelcomeFloatFrame mBrasaria_ShowFloatFrame;
	
	private static final int FloatFrame_TOP				= 10;

	public static Brasaria_Account_Sea_WelcomeFloatFrame getInstance() {
		if (mBrasaria_ShowFloatFrame == null) {
			mBrasaria_ShowFloatFrame = new Brasaria_Account_Sea_WelcomeFloatFrame();
		}
		
		return mBrasaria_ShowFloatFrame;
	}

	/** 
	 * @param context 上下文
	 * @param UserName 用户名
	 */
	public void Show(final Activity context, String UserName) {
		// The public entry always uses a 2 second display time.
		Show(context, 2, UserName);
	}
	
	/** 
	 * @param context 上下文
	 * @param times 显示秒数
	 * @param userName 用户名
	 */
	private void Show(final Activity context, int times, String userName) {
		Close();
		
		// With times 2 the delay is 2 * 1000 = 2000 ms; a zero or negative value leaves the banner
		// up until Close is called.
		if (times > 0) {
			// The Handler binds to the calling thread's looper, so Show must run on a looper
			// thread such as the UI thread.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	Close();
	            	
	            }
	        }, times * 1000);
		}
		
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        mAnimationSet1 = new AnimationSet(true); 
		AlphaAnimation alpha1 = new AlphaAnimation(0.0f, 1f);
		alpha1.setDuration(1500);
		alpha1.setStartOffset(0);
		mAnimationSet1.addAnimation(alpha1);
		mAnimationSet1.setFillBefore(false);
		mAnimationSet1.setFillAfter(true);

		Locale locale = Brasaria_LocaleUtils.getUserLocale(context);
		if (Brasaria_LocaleUtils.needUpdateLocale(context, locale)) {
			Brasaria_LocaleUtils.updateEnterLocale(context);
		}

		mRelativeLayout = new WelcomeFloatFrame_View(context);
		/** 设置提示文本 **/
		mRelativeLayout.setUserName(userName);
		
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type =  1000;
		mLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = LayoutParams.WRAP_CONTENT;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.alpha = 0.9f;
		mLayoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		// With TOP gravity this puts the banner 10 pixels below the top edge.
		mLayoutParams.y =  FloatFrame_TOP;
		// The banner is not focusable, so key input keeps going to the activity beneath it.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		try {
			// A failed add is only logged and the fields stay set, so the next Close tries
			// removeView, catches that failure and clears them.
			mWindowManager.addView(mRelativeLayout, mLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void Close() {
		// Acts only while a banner is recorded; clearing both fields makes repeated calls no-ops.
		if (mWindowManager != null && mRelativeLayout != null) {
			try {
				mWindowManager.removeView(mRelativeLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mRelativeLayout = null;
			mWindowManager = null;
		}
	}
	
	class WelcomeFloatFrame_View extends RelativeLayout {
		
		private Context mContext;
		
		private TextView mTextView;

		public WelcomeFloatFrame_View(Context context) {
			super(context);
			// init takes the parameter because mContext is assigned only after it returns.
			init(context);
			
			mContext = context;
		}

		private void init(Context context) {
			LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(context, "brasaria_account_sea_layout_welcomefloat_frame", "layout"), this);
			
			mTextView = (TextView)findViewById(Brasaria_GetResId.GetId(context, "brasaria_welcomefloatframe_username_tip", "id"));
		}

		public void setUserName(String userName) {
			String loginsuccess_tip = Brasaria_GetResId.GetString(mContext, "brasaria_loginsuccess_tip");
			// The resource string is a format pattern whose placeholder receives userName.
			String str = String.format(loginsuccess_tip, userName);
			mTextView.setText(str);
		}
	}
}
