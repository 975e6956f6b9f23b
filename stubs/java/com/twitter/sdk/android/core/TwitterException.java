/*
 * Stand-in for Twitter Kit's error type (see TwitterAuthClient).
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
	public TwitterException(String message) {
		super(message);
	}
}
