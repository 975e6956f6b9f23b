/*
 * Stand-in for the VK sign-in SDK (not served by any registry here). There is no VK service:
 * login() answers cancelled unless a test's own call of setSignedInUser() has set a user, then it
 * answers that user's token.
 */
package com.vk.api.sdk;

import android.app.Activity;

public class VK {
	public static final int CANCELLED = 1;
	private static VKAccessToken sSignedInUser;
	private static VKAccessToken sToken;

	public interface VKAuthCallback {
		void onLogin(VKAccessToken token);

		void onLoginFailed(int errorCode);
	}

	public static void setSignedInUser(VKAccessToken token) {
		sSignedInUser = token;
	}

	/**
	 * Answers at once; the VK SDK opens its sign-in screen and answers through
	 * VK.onActivityResult.
	 */
	public static void login(Activity activity, VKAuthCallback callback) {
		if (sSignedInUser == null) {
			callback.onLoginFailed(CANCELLED);
			return;
		}
		sToken = sSignedInUser;
		callback.onLogin(sSignedInUser);
	}

	public static boolean isLoggedIn() {
		return sToken != null;
	}

	public static void logout() {
		sToken = null;
	}
}
