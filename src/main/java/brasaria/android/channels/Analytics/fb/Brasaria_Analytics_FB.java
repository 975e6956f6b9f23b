/*
 * Forwards analytics to the Facebook SDK as one channel implementation of Brasaria_Analytics_Base.
 * Init must run first: it initializes the SDK with the application context of
 * Brasaria_Entry_Model.mActivity, activates app event tracking, creates the logger, and turns on
 * SDK debug logging when the manifest meta-data flag our_fb_debug is true. SendAnalyticsInfoLog
 * converts the caller's map into a Bundle and logs either a purchase or a named event. The
 * lifecycle callbacks only write log lines.
 */
package brasaria.android.channels.Analytics.fb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_FB extends Brasaria_Analytics_Base {
	private final String LogTag = "Brasaria_Analytics_FB >>";
	/**
	 * Stays null until Init reaches newLogger; while it is null, SendAnalyticsInfoLog builds the
	 * Bundle but sends nothing.
	 */
	private AppEventsLogger mAppEventsLogger = null;

	private Context mContext;

	@Override
	public void Init(Context context) {
		Logs.i("info", LogTag + " Init ");
		mContext = context;
		// The outer catch turns any exception from the steps below into a log line, so Init
		// reports failures through Logs rather than to its caller.
		try {
			ApplicationInfo appInfo = null;
			try {
				appInfo = Brasaria_Entry_Model.mActivity.getPackageManager()
						.getApplicationInfo(
								Brasaria_Entry_Model.mActivity.getPackageName(),
								PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			FacebookSdk.sdkInitialize(Brasaria_Entry_Model.mActivity
					.getApplicationContext());
			AppEventsLogger.activateApp(Brasaria_Entry_Model.mActivity
					.getApplication());
			mAppEventsLogger = AppEventsLogger.newLogger(context);
			// Defaults to false when the meta-data key is absent.
			boolean fbAppEvent_debug = appInfo.metaData.getBoolean(
					"our_fb_debug", false);
			Logs.i("info", LogTag + " fbAppEvent_debug = " + fbAppEvent_debug);
			if (fbAppEvent_debug) {
				FacebookSdk.setIsDebugEnabled(true);
				FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
			}
		} catch (Exception e) {
			Logs.i("info", LogTag + " Init  e " + e.getMessage());
		}
	}

	@Override
	public void Destroyed() {
		Logs.i("info", LogTag + " Destroyed ");
	}

	@Override
	public void onStart() {
		Logs.i("info", LogTag + " onStart ");
	}

	@Override
	public void onResume() {
		Logs.i("info", LogTag + " onResume ");
	}

	@Override
	public void onPause() {
		Logs.i("info", LogTag + " onPause ");
	}

	@Override
	public void onStop() {
		Logs.i("info", LogTag + " onStop ");
	}

	@Override
	public void onRestart() {
		Logs.i("info", LogTag + " onRestart ");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logs.i("info", LogTag + " onConfigurationChanged ");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.i("info", LogTag + " onCreate ");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logs.i("info", LogTag + " onNewIntent ");
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		Logs.i("info", LogTag + " onActivityResultBrasariaPay requestCode ="
				+ requestCode + ",resultCode = " + resultCode + ",data = "
				+ data);
	}

	/**
	 * brasariaKey chooses the path: "purchase" logs a purchase and every other key logs a named
	 * event. Nothing is sent until Init has created the logger.
	 */
	@Override
	public void SendAnalyticsInfoLog(Context context, String logKey,
			String brasariaKey, HashMap<String, Object> logValue) {
		mContext = context;
		Logs.i("info", LogTag + " SendAnalyticsInfoLog logKey =" + logKey
				+ ",brasariaKey = " + brasariaKey + ",logValue = " + logValue);
		// Each map entry goes through param_instance, so its Java type picks the Bundle put
		// method; e.g. {"price": 4.99, "currency": "USD"} becomes a double and a string.
		Bundle param = new Bundle();
		for (String key : logValue.keySet()) {
			param_instance(param, key, logValue.get(key));
		}
		try {
			if (mAppEventsLogger != null) {
				if (brasariaKey.equals("purchase")) {
					// The switch is read from default SharedPreferences and is "0" unless
					// something stored another value. With "0" every purchase is logged; with any
					// other value, purchases whose "istest" boolean is true are skipped.
					String traceLog = getIgnoreTestOrderTraceLogSwitch();
					boolean isTest = param.getBoolean("istest", false);
					Logs.i("info", LogTag + "SendAnalyticsInfoLog isTest ="
							+ isTest + ", traceLog =" + traceLog);
					if (traceLog.equals("0")) {
						// getDouble yields 0.0 when "price" is missing or not stored as a double.
						// A missing or unknown currency code makes Currency.getInstance throw, and
						// the catch below logs it.
						mAppEventsLogger.logPurchase(
								BigDecimal.valueOf(param.getDouble("price")),
								Currency.getInstance(param
										.getString("currency")));
					} else {
						if (!isTest) {
							mAppEventsLogger.logPurchase(
									BigDecimal
											.valueOf(param.getDouble("price")),
									Currency.getInstance(param
											.getString("currency")));
						}
					}
				} else {
					Logs.i("info", LogTag
							+ " SendAnalyticsInfoLog  logEvent start ");
					// The event name is logKey and the whole Bundle goes along as its parameters.
					mAppEventsLogger.logEvent(logKey, param);
					Logs.i("info", LogTag
							+ " SendAnalyticsInfoLog  logEvent  end ");
				}
			}
		} catch (Exception e) {
			Logs.i("info", LogTag + " SendAnalyticsInfoLog  e " + e.getMessage());
		}
	}

	/**
	 * Integer, String, Double, Float, Long and Boolean keep their own type. Anything else is
	 * stored as its string form.
	 */
	private void param_instance(Bundle params, String logkey, Object object) {
		// Bundle getters are type-specific, so an Integer price stored here with putInt, e.g. 5,
		// is read as 0.0 by getDouble in the purchase path.
		if (object instanceof Integer)
			params.putInt(logkey, (Integer) object);
		else if (object instanceof String)
			params.putString(logkey, (String) object);
		else if (object instanceof Double)
			params.putDouble(logkey, (Double) object);
		else if (object instanceof Float)
			params.putFloat(logkey, (Float) object);
		else if (object instanceof Long)
			params.putLong(logkey, (Long) object);
		else if (object instanceof Boolean)
			params.putBoolean(logkey, (Boolean) object);
		else {
			// A null value is still stored under its key, as a null String.
			params.putString(logkey, object != null ? object.toString() : null);
		}
	}

	/**
	 * Read on every purchase call, so a changed preference applies to the next purchase without
	 * running Init again.
	 */
	private String getIgnoreTestOrderTraceLogSwitch() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		return sp.getString("Our_Overseas_IgnoreTestOrderTraceLogSwitch", "0");

	}

}
