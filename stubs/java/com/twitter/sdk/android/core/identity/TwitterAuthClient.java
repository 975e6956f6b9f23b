/*
 * Stand-in for Twitter Kit's sign-in client as its own API names it (identity package), sharing the
 * signed-in user of the core stand-in (com.twitter.sdk.android.core.TwitterAuthClient): cancelled
 * unless a test's own call of setSignedInUser() has set a user.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
	public void authorize(Activity activity, final Callback<TwitterSession> callback) {
		new com.twitter.sdk.android.core.TwitterAuthClient().authorize(activity,
				new com.twitter.sdk.android.core.TwitterAuthClient.Callback() {
					@Override
					public void success(TwitterSession session) {
						callback.success(new Result<TwitterSession>(session));
					}

					@Override
					public void failure(TwitterException exception) {
						callback.failure(exception);
					}
				});
	}

	/**
	 * Does nothing: the answer already came inside authorize(), whereas Twitter Kit delivers it
	 * from here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
