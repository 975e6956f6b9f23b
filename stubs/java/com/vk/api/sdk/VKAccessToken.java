/*
 * Stand-in for the VK SDK's access token (see VK).
 */
package com.vk.api.sdk;

public class VKAccessToken {
	private final String mUserId;
	private final String mAccessToken;
	private final String mEmail;

	public VKAccessToken(String userId, String accessToken, String email) {
		mUserId = userId;
		mAccessToken = accessToken;
		mEmail = email;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getEmail() {
		return mEmail;
	}
}
