/*
 * Hosts the SDK as an Activity that passes every lifecycle callback, activity result, permission
 * result, key event, touch event, and context attach to the matching static Brasaria_GameEntry
 * hook. Each override calls super first, logs, and then forwards. onCreate installs an
 * engine-message listener whose body is empty, so messages meant for a game engine are discarded
 * here.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import brasaria.tools.android.logs.Logs;

public class Brasaria_SDK_Activity extends Activity
{
	/**
	 * Also used as the prefix of the onCreate log text.
	 */
	private static final String LogTag = "Our_unityInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Logs.i(LogTag, LogTag+"Brasaria_GameEntry onCreate  ");
		
		// The listener is registered before Brasaria_GameEntry.onCreate, so any message sent
		// during that call already has a receiver.
		Brasaria_GameEntry.SetGameEngineMessageListener(new Brasaria_GameEntry.GameEngineMessageListener() 
		{
			@Override
			public void SendMessageToGameEngine(String event, String message) 
			{
			}
		});
		
		Brasaria_GameEntry.onCreate(this);
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		Logs.i(LogTag, "onPause");
		Brasaria_GameEntry.Brasaria_onPause(this);
	}
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		Logs.i(LogTag, "onRestart");
		Brasaria_GameEntry.Brasaria_onRestart(this);
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		Logs.i(LogTag, "onResume");
		Brasaria_GameEntry.Brasaria_onResume(this);
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		Logs.i(LogTag, "onStart");
		Brasaria_GameEntry.Brasaria_onStart(this);
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
		Logs.i(LogTag, "onStop");
		Brasaria_GameEntry.Brasaria_onStop(this);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		Logs.i(LogTag, "onDestroy");
		Brasaria_GameEntry.Brasaria_onDestroy(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		Logs.i(LogTag, "onActivityResult");
		Brasaria_GameEntry.Brasaria_onActivityResult(this, requestCode, resultCode, data);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Logs.i(LogTag, "onConfigurationChanged");
		Brasaria_GameEntry.Brasaria_onConfigurationChanged(this, newConfig);
	}
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		Logs.i(LogTag, "onNewIntent");
		Brasaria_GameEntry.Brasaria_onNewIntent(this, intent);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Logs.i(LogTag, "onRequestPermissionsResult");
		Brasaria_GameEntry.Brasaria_onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// The super result is discarded and the return value comes from Brasaria_GameEntry, which
		// decides whether the key counts as handled.
		super.dispatchKeyEvent(event);
		// Logs every key event, including both down and up.
		Logs.i(LogTag, "dispatchKeyEvent");
		return Brasaria_GameEntry.Brasaria_dispatchKeyEvent(this, event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Every touch event, moves included, is logged and then forwarded. The hook's result is
		// returned.
		super.dispatchTouchEvent(ev);
		Logs.i(LogTag, "dispatchTouchEvent");
		return Brasaria_GameEntry.Brasaria_dispatchTouchEvent(this, ev);
	}
	@Override
	protected void attachBaseContext(Context newBase) 
	{
		// super runs first so the base context is attached before the hook receives it.
		super.attachBaseContext(newBase);
		Logs.i(LogTag, "attachBaseContext");
		Brasaria_GameEntry.Brasaria_attchBassContext(this, newBase);
	}
	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed runs before the hook, so the default handling, such as finishing the
		// activity, happens first.
		super.onBackPressed();
		Logs.i(LogTag, "onBackPressed");
		Brasaria_GameEntry.Brasaria_onBackPressed(this);
	}
}
