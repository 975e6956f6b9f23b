/*
 * Stand-in for Twitter Kit's session (see TwitterAuthClient): the signed-in user and its token.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
	private final long mUserId;
	private final String mUserName;
	private final String mToken;
	private final String mSecret;

	public TwitterSession(long userId, String userName, String token, String secret) {
		mUserId = userId;
		mUserName = userName;
		mToken = token;
		mSecret = secret;
	}

	public long getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getToken() {
		return mToken;
	}

	public String getSecret() {
		return mSecret;
	}
}
