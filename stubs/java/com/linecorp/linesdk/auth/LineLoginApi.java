/*
 * Stand-in for the LINE SDK's login API (not served by any registry here). There is no LINE app or
 * service: the login intent names no app, and its result is cancelled unless a test's own call of
 * setSignedInUser() has set a user, then it is that user's profile.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
	private static String sSignedInUser;

	public static void setSignedInUser(String userId) {
		sSignedInUser = userId;
	}

	public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
		return new Intent("com.linecorp.linesdk.LOGIN").putExtra("channelId", channelId);
	}

	public static LineLoginResult getLoginResultFromIntent(Intent intent) {
		// The intent is never read; only setSignedInUser decides the result, where the LINE SDK
		// reads it from the intent.
		if (sSignedInUser == null) {
			return new LineLoginResult(LineApiResponseCode.CANCEL, null);
		}
		return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(sSignedInUser));
	}
}
