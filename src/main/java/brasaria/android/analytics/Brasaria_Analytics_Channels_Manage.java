/*
 * Routes analytics and activity lifecycle calls to one channel-specific Brasaria_Base_Analytics
 * delegate that is chosen at run time. init reads a package name and a class name from a channel
 * info class by reflection, then instantiates the named class and calls its Init. When the channel
 * package is the GW one, no delegate is loaded. The delegate lives in a static field reached
 * through the lazily created singleton. Every forwarding method logs and returns while the
 * delegate is absent (Channel_Spreads returns null), so init must run before forwarded calls take
 * effect.
 */
package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_Channels_Manage {

	/**
	 * The loaded delegate, shared by all forwarding methods; it is null before init, after a GW
	 * match, or after a failed load.
	 */
	private static Brasaria_Base_Analytics mCharging_Base;
	private static Brasaria_Analytics_Channels_Manage mCharging;
	
	private static final String TAG = "Brasaria_Analytics_Channels_Manage";

	private Brasaria_Analytics_Channels_Manage() {

	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static Brasaria_Analytics_Channels_Manage getInstance() {
		if (mCharging == null) {
			mCharging = new Brasaria_Analytics_Channels_Manage();
		}
		return mCharging;
	}

	public Brasaria_Base_Analytics getCharging_Base() {
		return mCharging_Base;
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Clears any previous delegate first, so a repeated init that fails or matches GW leaves
		// no stale delegate behind.
		mCharging_Base = null;
		try {
			
			Logs.i("info", "Analytics init_BaseClass  init+++++++++++++++++++++++++++++");
			// A result of 1 means the GW channel, where nothing is loaded and Init is skipped. A
			// result of 0 covers both a loaded delegate and names that could not be read, so the
			// null check below decides whether Init runs.
			if (init_BaseClass()==1) {//GW
				return;
			}

			if (mCharging_Base != null) {
				mCharging_Base.Init();
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  ClassNotFoundException, e = "+e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  IllegalAccessException, e = "+e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  InstantiationException, e = "+e);
		}

	}

	/**
	 * Returns 1 when the channel info names the GW package, otherwise 0. On 0 it sets the delegate
	 * only when both names were read. A missing info class, a missing delegate class, or a failed
	 * instantiation propagates to the caller.
	 */
	private int init_BaseClass() throws IllegalAccessException,
			InstantiationException, ClassNotFoundException {
		String packageName = null, className = null;
		// The info class must exist at run time; otherwise ClassNotFoundException reaches the
		// caller instead of being caught below.
		Class<?> class_Brasaria_Channels_Info = Class.forName("brasaria.android.channels.analyticsInfo.Brasaria_Channels_Info");// 渠道Info名称
		Method getPackageName;
		Method getClassName;
		try {
			getPackageName = class_Brasaria_Channels_Info
					.getDeclaredMethod("getPackageName");
			getClassName = class_Brasaria_Channels_Info
					.getDeclaredMethod("getClassName");
			// Each getter is invoked on its own new instance of the info class, created through
			// its no-argument constructor.
			packageName = (String) getPackageName.invoke(class_Brasaria_Channels_Info
					.newInstance());
			className = (String) getClassName.invoke(class_Brasaria_Channels_Info
					.newInstance());
			Logs.i("info", "Analytics init_BaseClass  channels packageName = "+ packageName+" ,className = "+className);

			if (packageName!=null&&"brasaria.android.channels.GW".equals(packageName)) {
				return 1;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  SecurityException e = "+e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  NoSuchMethodException e = "+e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  IllegalArgumentException e = "+e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass  InvocationTargetException e = "+e);
		}
		
		// The delegate's fully qualified name is packageName plus a dot plus className. For
		// example, "x.y" and "Z" load x.y.Z, which needs an accessible no-argument constructor.
		if (Brasaria_Statics.IsNull(packageName)
				|| Brasaria_Statics.IsNull(className))
			return 0;
		// The loaded class must extend Brasaria_Base_Analytics, or a ClassCastException escapes,
		// since init does not catch it.
		mCharging_Base = (Brasaria_Base_Analytics) Class.forName(
				packageName + "." + className).newInstance();
		return 0;
	}
	
	/** 销毁 */
	public void Destroyed() {
		// Only forwards the call and does not clear the field, so later calls still reach the same
		// delegate after Destroyed.
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "Destroyed()"
					+ " mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Destroyed();
	}

	/**
	 * onConfigurationChanged
	 * 
	 * @param newConfig
	 */
	public void ConfigurationChanged(Configuration newConfig) {

		// Every lifecycle forward below follows this pattern: log and return when no delegate is
		// loaded, otherwise pass the arguments through unchanged.
		if (mCharging_Base == null) {
			Logs.i("info", TAG
					+ "--->"
					+ "ConfigurationChanged(Configuration newConfig)"
					+ " mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base
				.onConfigurationChanged(newConfig);
	}

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState) {

		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "onStart()"
					+ " mCharging_Base is NULL!!!");
			return;
		}

		mCharging_Base.onCreate(savedInstanceState);
	}

	/** onStart */
	public void onStart() {

		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "onStart()"
					+ " mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStart();
	}

	/**
	 * onResume
	 */
	public void onResume() {

		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "onResume()"
					+ " mCharging_Base is NULL!!!");
			return;
		}

		mCharging_Base.onResume();
	}

	/**
	 * onPause
	 */
	public void onPause() {

		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "onPause()"
					+ " mCharging_Base is NULL!!!");
			return;
		}

		mCharging_Base.onPause();
	}

	/**
	 * onStop
	 */
	public void onStop() {

		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "onStop()"
					+ " mCharging_Base is NULL!!!");
			return;
		}

		mCharging_Base.onStop();
	}

	/**
	 * ReStart 
	 */
	public void onRestart() {

		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "onRestart()"
					+ " mCharging_Base is NULL!!!");
			return;
		}

		mCharging_Base.onRestart();
	}

	/**
	 * onActivityResult 转发
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,Intent data) {

		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "onActivityResultBrasariaPay()"
					+ " mCharging_Base is NULL!!!");
			return;
		}

		mCharging_Base
				.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	/**
	 * onNewIntent()
	 */
	public void onNewIntent(Intent intent) {

		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "onNewIntent()"
					+ " mCharging_Base is NULL!!!");
			return;
		}

		mCharging_Base.onNewIntent(intent);

	}
	

	/**
	 * 推广相关
	 */
	public String Channel_Spreads(String... arg) {

		// The consent key loads the delegate when none is loaded yet, so consent can be set
		// before init. Any failure is swallowed, and the call then falls through to the normal
		// path. arg must hold at least one element, or indexing throws.
		if(arg[0].equals("appsflyer_SetConsent") ){
			try {
				// Loads a new instance without calling Init on it, only when no delegate is loaded
				// yet.
				if (mCharging_Base == null) {
					init_BaseClass();
				}

				if (mCharging_Base != null) {
					return mCharging_Base.Channel_Spreads(arg);
				}

			} catch (Exception e) {}
		}
		
		// For any other key, or when the consent path could not load a delegate, null tells the
		// caller there is no result.
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "Channel_Spreads()"
					+ " mCharging_Base is NULL!!!");
			return null;
		}
		return mCharging_Base.Channel_Spreads(arg);
	}
	


	/**
	 * 发送统计日志
	 */
	public void Brasaria_SendAnalyticsInfoLog(String logID,String logKey,HashMap<String, Object> logValue) {

		// The caller's logValue map is handed over as the same reference, so the delegate sees
		// exactly the entries the caller built.
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->" + "onNewIntent()"
					+ " mCharging_Base is NULL!!!");
			return;
		}

		mCharging_Base.SendAnalyticsInfoLog(logID,logKey,logValue);

	}
}
