/*
 * Shows a launch splash image, then up to five game logos, each for a configured delay, and then
 * starts the game activity named in the app's manifest meta-data. onCreate reads the settings,
 * initLogo shows the splash, and displayLogo either starts the logo chain or goes straight to
 * enterGameActivity. Each logo step loads the next drawable into the shared mDrawable, shows it in
 * the one ImageView built by setActivtiylayout, and posts the next step with Handler.postDelayed.
 * A missing drawable at any step ends the chain early, and enterGameActivity is the single exit.
 */
package brasaria.android.logo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_LogoScreen_Activity extends Activity{
	private Class<?> gameIntent = null;
	private String mGameClass;
	/**
	 * Static, so it outlives instances; onCreate resets it to 0 before reading the meta-data, and
	 * only the value 1 turns the game-logo chain on.
	 */
	private static int mGameLogoFlag;
	private String mScreenFlag;// "landscape" 为横屏，其它为竖屏
	/**
	 * Static handle used by closeLogoActivity and enterGameActivity to finish the splash; it is
	 * set in onCreate and cleared only by closeLogoActivity.
	 */
	public static Activity mLogoActivity;
	private long mLogoTime;
	private Drawable mDrawable;
	/**
	 * True until the first setActivtiylayout call builds the view tree; after that, calls only
	 * swap the image.
	 */
	private boolean mInitLayoutFlag;
	private ImageView mLogoImg;
	private RelativeLayout relativeLayout = null;
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app is already running and the launcher sends ACTION_MAIN again, this extra
		// instance closes at once so the existing task is shown instead of a second splash.
		if (!this.isTaskRoot()) {  
			Intent intent = getIntent();  
			String action = intent.getAction();  
			if (action != null && action.equals(Intent.ACTION_MAIN)) {  
				Log.i("msg", "!this.isTaskRoot(), finish it");  
				finish();  
				return;  
			}  
		}  
		
		mGameLogoFlag = 0;
		mInitLayoutFlag = true;
		mDrawable = null;
		// requestWindowFeature must run before any content is set; the layout is attached only
		// later in setActivtiylayout, so this order holds.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			// Bundle.getInt returns 0 for a missing key, so the zero checks below act as defaults;
			// any failure here, including a class that can't be loaded, is only logged and leaves
			// gameIntent null.
			ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			mGameClass = applicationInfo.metaData.getString("brasaria_class_name");
			mGameLogoFlag = applicationInfo.metaData.getInt("ourplam_logo_flag");
			if(mGameClass!=null){
				gameIntent = Class.forName(mGameClass);	
			}
			// Delay in ms for each image: with the default 2000 and all five game logos present,
			// the splash and each logo stay 2 s, so the game starts about 12 s after launch.
			mLogoTime = applicationInfo.metaData.getInt("ourplam_logotime");
			if(mLogoTime == 0){
				mLogoTime = 2000;
			}
			mScreenFlag = applicationInfo.metaData.getString("brasaria_screenOrientation");
			if(mScreenFlag == null){
				mScreenFlag = "landscape";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mLogoActivity = this;
		initLogo();
		
	}
	/**
	 * Lets other code end the splash; clearing the field turns a second call into a no-op.
	 */
	public static void closeLogoActivity(){
		if(mLogoActivity!=null){
			mLogoActivity.finish();
			mLogoActivity = null;
		}
	}
	@Override
	public void onNewIntent(Intent intent) {
		Log.i("info", "logo onNewIntent");
		super.onNewIntent(intent);
		
		// The new intent reaches the channel manager twice: in the map under "onNewIntent" and as
		// the second argument.
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();	
		parameterMap.put("onNewIntent", intent);
		Brasaria_Channels_Manage.getInstance().Channel_Spreads(parameterMap, intent);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("info", "logo onPause");
	}
	
	@Override
	protected void onResume() {
		Log.i("info", "logo onResume");
		super.onResume();
	}
	private void initLogo() {
		
		// Handlers created inside this Runnable use the UI thread's looper, so every delayed step
		// below also runs on the UI thread.
		mLogoActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 try {
					 if(mScreenFlag.equals("landscape")){
						 mDrawable = Brasaria_GetResId.GetDrawable(mLogoActivity, "brasaria_logo_landscape");
					 }else{
						 mDrawable = Brasaria_GetResId.GetDrawable(mLogoActivity, "brasaria_logo_protrait");
					 }
				 } catch (Exception e) {
					 mDrawable = null;
				 }
				    Log.i("info","Brasaria_LogoScreen_Activity onCreate mLogoTime = "+mLogoTime);
					Log.i("info","Brasaria_LogoScreen_Activity onCreate mGameLogoFlag = "+mGameLogoFlag);
					// Without a splash image there is no delay, and the flow moves on at once.
					if(mDrawable == null){
						displayLogo();
					}else{
						setActivtiylayout();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								displayLogo();
							}
						}, mLogoTime); 
					}
			}
		});
		
	}

	/**
	 * Runs after the splash delay, or at once when there is no splash image.
	 */
	private void displayLogo() {
		if(mGameLogoFlag == 1){
			displayGameLogo1();
			// Relies on displayGameLogo1 having just set mDrawable: null means there is no first
			// game logo, so the game starts.
			displayGameLogoOrEnterGame();
		}else{
			enterGameActivity();
		}
	}
	
	@SuppressLint("InlinedApi")
	private void setActivtiylayout() {
		if(mDrawable!=null){
			// The first call builds a full-screen RelativeLayout holding one FIT_XY ImageView and
			// makes it the content view; the flag keeps this to once per instance.
			if(mInitLayoutFlag == true){
				relativeLayout = new RelativeLayout(this);
				mLogoImg = new ImageView(this);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				relativeLayout.setLayoutParams(lp);
				mInitLayoutFlag = false;
				mLogoImg.setImageDrawable(mDrawable);
				mLogoImg.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				mLogoImg.setLayoutParams(params2);
				relativeLayout.addView(mLogoImg);
				setContentView(relativeLayout);
				Log.i("info", "logo setActivtiylayout");
			}else{
				mLogoImg.setImageDrawable(mDrawable);
			}
		}
	}

	private void displayGameLogo1() {
		try {
			if(mScreenFlag.equals("landscape")){
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_gamelogo_landscape1");
			}else{
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_gamelogo_portrait1");
			}
		} catch (Exception e) {
			mDrawable = null;
		}
		 Log.i("info","dispalyGameLogo1 mDrawable ="+mDrawable);
		if(mDrawable!=null){
			setActivtiylayout();
		}
	}

	private void displayGameLogoOrEnterGame() {
		if(mDrawable == null){
			enterGameActivity();
		}
		else{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dispalyGameLogo2();
				}
			}, mLogoTime); 
		}
	}
	/**
	 * Steps 2 to 5 share one pattern: load the numbered drawable for the current orientation; if
	 * it is absent, start the game; otherwise show it and schedule the next step after mLogoTime.
	 */
	private void dispalyGameLogo2() {
		try {
			if(mScreenFlag.equals("landscape")){
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_gamelogo_landscape2");
			}else{
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_gamelogo_portrait2");
			}
		} catch (Exception e) {
			mDrawable = null;
		}
		if(mDrawable == null){
			enterGameActivity();
		}else{
			setActivtiylayout();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dispalyGameLogo3();
				}
			}, mLogoTime); 
		}
	}
	private void dispalyGameLogo3() {
		try {
			if(mScreenFlag.equals("landscape")){
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_gamelogo_landscape3");
			}else{
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_gamelogo_portrait3");
			}
		} catch (Exception e) {
			mDrawable = null;
		}
		if(mDrawable == null){
			enterGameActivity();
		}else{
			setActivtiylayout();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dispalyGameLogo4();
				}
			}, mLogoTime); 
		}
	}
	private void dispalyGameLogo4() {
		try {
			if(mScreenFlag.equals("landscape")){
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_gamelogo_landscape4");
			}else{
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_gamelogo_portrait4");
			}
		} catch (Exception e) {
			mDrawable = null;
		}
		if(mDrawable == null){
			enterGameActivity();
		}else{
			setActivtiylayout();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dispalyGameLogo5();
				}
			}, mLogoTime); 
		}
	}
	/**
	 * Last step: after the fifth logo, the game starts after one more delay instead of a further
	 * image being loaded.
	 */
	private void dispalyGameLogo5() {
		try {
			if(mScreenFlag.equals("landscape")){
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_gamelogo_landscape5");
			}else{
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_gamelogo_portrait5");
			}
		} catch (Exception e) {
			mDrawable = null;
		}
		if(mDrawable == null){
			enterGameActivity();
		}else{
			setActivtiylayout();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					enterGameActivity();
				}
			}, mLogoTime); 
		}
	}
	/**
	 * Every path ends here; without a game class, the whole process exits.
	 */
	private void enterGameActivity(){
        if(gameIntent!=null){
			Intent intent = new Intent(Brasaria_LogoScreen_Activity.this, gameIntent);
	    	startActivity(intent);
	    	if(mLogoActivity!=null){
	    		mLogoActivity.finish();
	    	}
	    	// Called right after startActivity and finish so that this switch uses the in and out
	    	// animations from the anim resources.
	    	overridePendingTransition(Brasaria_GetResId.GetId(this,"brasaria_in_anim","anim"), Brasaria_GetResId.GetId(this,"brasaria_out_anim","anim"));
		}else{
			System.exit(0);
		}
		
	}
	
}
