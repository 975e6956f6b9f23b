/*
 * Keeps a static reference to the application context, set when the process starts, so other code
 * can reach a Context without one being passed in. onCreate stores the application itself and then
 * hands it to init_Push, which logs and stores the same context again. init_Application can create
 * a class by name and call one of its methods with a Context through reflection, logging any
 * failure instead of throwing.
 */
package brasaria.android.channels.Push.Info;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Application extends Application{
	private final String LOG_TAG = "our_push";
	private final String LOG_MSG = "Brasaria_Push_Application >> ";
	public static Context mBrasaria_Channels_Application; 
	@Override
	public void onCreate() {
		super.onCreate();
		mBrasaria_Channels_Application = this;
		init_Push(mBrasaria_Channels_Application);
	}

	/**
	 * 初始化推送
	 */
	public void init_Push(final Context mContext){
		Logs.i(LOG_TAG, LOG_MSG +" init_Push ");
		mBrasaria_Channels_Application = mContext;
	}
	/**
	 * Needs a public no-argument constructor on clsName and a public method mName taking exactly
	 * one Context; mArgs is ignored, and each failure is only logged, so the caller gets no
	 * signal.
	 */
	private void init_Application(Context mContext,String clsName,String mName,Object[] mArgs){
		Log.i(LOG_TAG,LOG_MSG + " init_Application ");
		try
		{
			Class <?> cls = Class.forName(clsName);
			if(cls != null){
				Object intance = cls.newInstance();   
				Method mPay = cls.getMethod(mName, new Class[]{Context.class});
				Log.i(LOG_TAG, LOG_MSG +"  init_Application = " + intance);
				if (intance != null) {
					mPay.invoke(intance, new Object[]{mContext});
				}
			}
		}
		catch (InstantiationException e) 
		{
			Log.i(LOG_TAG,LOG_MSG +"   InstantiationException e = " + e.getMessage());
		} 
		catch (IllegalAccessException e) 
		{
			Log.i(LOG_TAG,LOG_MSG +"   IllegalAccessException e = " + e.getMessage());
		} 
		catch (ClassNotFoundException e) 
		{
			Log.i(LOG_TAG,LOG_MSG +"   ClassNotFoundException e = " + e.getMessage());
		} 
		catch (Exception e)
		{
			Log.i(LOG_TAG,LOG_MSG +"   Exception e = " + e.getMessage());
		}
	}

	
}
