/*
 * Serves as the fallback pay and query path for Brasaria_Google_NewPay. Each entry point takes the
 * caller's activity and listener and posts a Runnable through runOnUiThread, so that work runs on
 * the main thread whatever thread the caller is on.
 */
package brasaria.android.channels.Google;

import android.app.Activity;

public class Brasaria_Google_Pay {

	public static void startPay(final Activity activity, final String propId,final int propType,final String extParams,final Brasaria_Google_NewPay.GooglePayListener listener){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
	}

	public static void startQuery(final Activity activity,final Brasaria_Google_NewPay.GooglePayListener listener){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
	}
}
