/*
 * Receives the results of Facebook SDK app calls through FacebookBroadcastReceiver and only logs
 * them, writing the call id and extras bundle to the info log on success and on failure.
 */
package brasaria.android.channels.FB;

import android.os.Bundle;

import com.facebook.FacebookBroadcastReceiver;

import brasaria.tools.android.logs.Logs;

/**
 *@types Facebook广播 
 */
public class FBroadcastReceiver extends FacebookBroadcastReceiver {
	@Override
    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
        // App call succeded.
        Logs.i("info","onSuccessfulAppCall appCallId = " + appCallId + "  extras = " + extras);
    }
 
    @Override
    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
        // App call failed.
    	Logs.i("info","onFailedAppCall appCallId = " + appCallId + "  extras = " + extras);
    }
}
