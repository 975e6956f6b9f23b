/*
 * Stand-in for AppsFlyer's LVL module (com.appsflyer:lvl, not served by any registry here), which
 * AppsFlyer 6.13.0 asks for Google Play's licence answer when it logs an event. It is a licence
 * check with no licence service behind it, so it always refuses (onLvlFailure).
 */
package com.appsflyer.lvl;

import android.content.Context;

public class AppsFlyerLVL {

	public interface resultListener {
		void onLvlResult(String signedData, String signature);

		void onLvlFailure(Exception error);
	}

	public static void checkLicense(long nonce, Context context, resultListener listener) {
		listener.onLvlFailure(new Exception("no licence service on this device"));
	}
}
