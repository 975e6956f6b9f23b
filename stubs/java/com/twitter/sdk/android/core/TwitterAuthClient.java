/*
 * Stand-in for Twitter Kit's sign-in client (Twitter Kit is not served by any registry here).
 * There is no Twitter service: authorize() answers cancelled unless a test's own call of
 * setSignedInUser() has set a user, then it answers that user.
 */
package com.twitter.sdk.android.core;

import android.app.Activity;

public class TwitterAuthClient {
	private static TwitterSession sSignedInUser;
	private static TwitterSession sActiveSession;

	public interface Callback {
		void success(TwitterSession session);

		void failure(TwitterException exception);
	}

	public static void setSignedInUser(TwitterSession session) {
		sSignedInUser = session;
	}

	public void authorize(Activity activity, Callback callback) {
		if (sSignedInUser == null) {
			callback.failure(new TwitterException("Authorization failed, request was canceled."));
			return;
		}
		sActiveSession = sSignedInUser;
		callback.success(sSignedInUser);
	}

	public static TwitterSession getActiveSession() {
		return sActiveSession;
	}

	public static void clearActiveSession() {
		sActiveSession = null;
	}
}
