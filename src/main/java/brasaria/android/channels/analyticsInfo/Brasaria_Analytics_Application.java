/*
 * Stores the application context in a static field when the app starts, or when init_Analytics is
 * called directly.
 */
package brasaria.android.channels.analyticsInfo;

import android.app.Application;
import android.content.Context;

import brasaria.tools.android.logs.Logs;

/**
 * Keeps the application context for the analytics modules; Brasaria_Channels_Application calls
 * init_Analytics by reflection.
 */
public class Brasaria_Analytics_Application extends Application {
	/**
	 * Stays null until onCreate or init_Analytics has run.
	 */
	public static Context mBrasaria_Channels_Application;

	@Override
	public void onCreate() {
		super.onCreate();
		init_Analytics(this);
	}

	/**
	 * Kept public and separate from onCreate so that it can also be called with another context.
	 */
	public void init_Analytics(Context mContext) {
		Logs.i("info", "Brasaria_Analytics_Application init_Analytics");
		mBrasaria_Channels_Application = mContext;
	}
}
