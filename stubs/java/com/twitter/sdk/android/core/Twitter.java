/*
 * Stand-in for Twitter Kit's entry (see identity.TwitterAuthClient): nothing to set up.
 */
package com.twitter.sdk.android.core;

public class Twitter {
	public static void initialize(TwitterConfig config) {
	}
}
