/*
 * Defines the contract every analytics delegate loaded by the channel manager must fulfil. It
 * covers an Init step, the activity lifecycle hooks, forwarding of activity results and new
 * intents, and sending analytics logs, all of them abstract. Channel_Spreads is the only method
 * with a body, so subclasses may leave it as it is.
 */
package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import brasaria.tools.android.logs.Logs;

/**
 * Brasaria_Base_Analytics基类 , 统计部分
 * 
 */
public abstract class Brasaria_Base_Analytics {
	protected static final String Log_Tag = "Analytics_Base_Charging";

	// 初始化
	public abstract void Init();

	// onConfigurationChanged(Configuration newConfig)
	public abstract void onConfigurationChanged(Configuration newConfig);

	// onCreate()
	public abstract void onCreate(Bundle savedInstanceState);

	// onStart
	public abstract void onStart();

	// onResume()
	public abstract void onResume();

	// onPause
	public abstract void onPause();

	// onStop
	public abstract void onStop();

	// Destroyed
	public abstract void Destroyed();

	// ReStart
	public abstract void onRestart();

	// onNewIntent();
	public abstract void onNewIntent(Intent intent);
	
	// onActivityResultBrasariaPay
	public abstract void onActivityResultBrasariaPay(int requestCode,
			int resultCode, Intent data);

	// Channel_Spreads
	public String Channel_Spreads(String... arg){
		// Default for channels without promotion handling: it logs and returns null, which the
		// manager passes straight back to its caller.
		Logs.i("info", Log_Tag + " Channel_Spreads " + "data =" + arg);
		return null;
	};
	
	//SendAnalyticsInfoLog
	public abstract void SendAnalyticsInfoLog(String logID,String logKey,HashMap<String, Object> logValue);
	
}
