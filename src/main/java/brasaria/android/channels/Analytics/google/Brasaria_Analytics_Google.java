/*
 * Connects a plugin lifecycle base class to Firebase Analytics. Init gets the FirebaseAnalytics
 * instance and asynchronously fetches the app instance id, which is stored in preferences, passed
 * to the spreads callback and reported as a game log. SendAnalyticsInfoLog turns a value map into
 * a Bundle and logs it as a Firebase event, optionally dropping test purchases according to a
 * stored switch, while Channel_Spreads sets consent. Both skip their Firebase calls while
 * mFirebaseAnalytics is null, so Init must run first for anything to be logged or any consent to
 * be applied. The lifecycle overrides only log.
 */
package brasaria.android.channels.Analytics.google;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_Google extends Brasaria_Analytics_Base {

	private final String LogTag = "Brasaria_Analytics_Google >>";
	/**
	 * Set by Init; it stays null before Init or if getInstance throws, and then the consent and
	 * event calls do nothing.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	@Override
	public void Init(Context mContext){
		Logs.i("info", LogTag + " Init ");
		try{
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
			// The listener runs later, when the task completes; a failed task is only logged, and
			// an id that Brasaria_Statics.IsNull rejects is not forwarded.
			mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					if(!task.isSuccessful()){
						Logs.i("info", LogTag + "getAppInstanceId failed = " + task.getException());
						return;
					}
					String id = task.getResult();
					if(!Brasaria_Statics.IsNull(id)){
						sendAppInstanceIdToBI(id);
					}
					Logs.i("info", LogTag + " getAppInstanceId = " + id);
				}
			});
			
		}catch(Exception e){
			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.i("info", LogTag + " onCreate ");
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
	public void onNewIntent(Intent intent) {
		Logs.i("info", LogTag + " onNewIntent() ");
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		Logs.i("info", LogTag + " onActivityResultBrasariaPay requestCode =" + requestCode + ",resultCode = " + resultCode + ",data = " + data);
	}
	@Override
	public String Channel_Spreads(String... data) {
		// Needs at least two elements in data; with fewer, indexing throws out of this method,
		// since nothing here catches it.
		Logs.i("info","Analytics_Base_Charging Channel_Spreads data[0] =" + data[0] + ", data[1]=" + data[1]);
		if(data[0].equals("firebase_SetConsent")){
			 Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings =
					 new EnumMap<>(FirebaseAnalytics.ConsentType.class);
			// "0" denies both analytics and ad storage; any other value, such as "1", grants both.
			if(data[1].equals("0")){
				consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,
						FirebaseAnalytics.ConsentStatus.DENIED);
				consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE,
						FirebaseAnalytics.ConsentStatus.DENIED);
				if(mFirebaseAnalytics != null)
					mFirebaseAnalytics.setConsent(consentSettings);
			}else{
				consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,
						FirebaseAnalytics.ConsentStatus.GRANTED);
				consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE,
						FirebaseAnalytics.ConsentStatus.GRANTED);
				if(mFirebaseAnalytics != null)
					mFirebaseAnalytics.setConsent(consentSettings);
			}
		}
		// Returns null for every command, recognised or not.
		return null;
	}

	@Override
	public void SendAnalyticsInfoLog(Context mContext, String logKey,String brasariaKey, HashMap<String, Object> logValue) {
		Logs.i("info", LogTag + " SendAnalyticsInfoLog logKey =" + logKey + ",brasariaKey = " + brasariaKey +
				",logValue = " + logValue );
		Bundle firebaseParam = new Bundle();
		// A null logValue throws here, outside the try. Conversion runs even when Firebase is not
		// yet initialised.
		for(String key : logValue.keySet()){
			param_instance(firebaseParam, key, logValue.get(key));
		}
		try {
			if (mFirebaseAnalytics != null) {
				// A null brasariaKey throws inside the try and is swallowed, so the event is
				// silently not logged.
				if (brasariaKey.equals("purchase")){
					boolean isTest = firebaseParam.getBoolean("istest", false);
					String traceLog = getIgnoreTestOrderTraceLogSwitch();
					Logs.i("info", LogTag + "SendAnalyticsInfoLog isTest =" + isTest + ", traceLog =" + traceLog);
					// The switch defaults to "0" when unset, which logs every purchase. Any other
					// value, such as "1", logs only when istest is absent or false. Because istest
					// is read with getBoolean, a String "true" stored under that key counts as not
					// a test.
					if (traceLog.equals("0")) {
						mFirebaseAnalytics.logEvent(logKey, firebaseParam);
						} else {
						if (!isTest) {
							mFirebaseAnalytics.logEvent(logKey, firebaseParam);
						}
					}
				}else{
					mFirebaseAnalytics.logEvent(logKey, firebaseParam);
				}
			}
		}catch(Exception e){

		}
	}
	/**
	 * Each boxed type goes to the matching typed Bundle put, and parsing its own toString yields
	 * the same value. Any other type, such as a List, is stored as its toString, and null is
	 * stored as a null String.
	 */
	private void param_instance(Bundle firebaseParam,String logkey,Object param){
		if(param instanceof Integer){
			firebaseParam.putInt(logkey, Integer.parseInt(param.toString()));
		}else if(param instanceof String){
			firebaseParam.putString(logkey, param.toString());
		}else if(param instanceof Double){
			firebaseParam.putDouble(logkey, Double.parseDouble(param.toString()));
		}else if(param instanceof Float){
			firebaseParam.putFloat(logkey, Float.parseFloat(param.toString()));
		}else if(param instanceof Long){
			firebaseParam.putLong(logkey, Long.parseLong(param.toString()));
		}else if(param instanceof Boolean){
			firebaseParam.putBoolean(logkey, Boolean.parseBoolean(param.toString()));
		}else{
			firebaseParam.putString(logkey, param == null ? null : param.toString());
		}

	}

	private String getIgnoreTestOrderTraceLogSwitch() {
		// Reads the default preferences of Brasaria_Entry_Model.mActivity, so that activity must
		// already be set when a purchase event is sent.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		return preferences.getString("Our_Overseas_IgnoreTestOrderTraceLogSwitch", "0");
	}

	/**
	 * Runs on the task callback and needs Brasaria_Entry_Model.mActivity already set, or the
	 * preference calls throw.
	 */
	private void sendAppInstanceIdToBI(String id){
		// commit writes synchronously, so the id is saved before the callback and the log below
		// see it.
		SharedPreferences.Editor editor=Brasaria_Entry_Model.mActivity.getSharedPreferences("firebase_appid",Context.MODE_PRIVATE).edit();
		editor.putString("appInstanceId",id);
		editor.commit();
		if(Brasaria_Statics.mSpreadsCallBack != null)
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAppInstanceId",id);
		HashMap<String, Object> logValue = new HashMap<String, Object>();
		logValue.put("roleLevel","");
		logValue.put("roleVipLevel","");
		logValue.put("actId","track_firebase_app_instance_id");
		logValue.put("actName","track_firebase_app_instance_id");
		logValue.put("detail",id);
		// Reports the id as a "role-act" game log with code "1003", blank role levels and the id
		// as detail.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).
				Brasaria_SendGameInfoLog("1003", "role-act",logValue);
		Log.i("brasaria_msg", "appInstanceId =" + id);
	}

}
