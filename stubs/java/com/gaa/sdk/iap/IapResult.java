/*
 * Stand-in for the ONE store IAP client (com.gaa.sdk.iap; not served by any registry here), see PurchaseClient.
 */
package com.gaa.sdk.iap;

public class IapResult {
	private final int responseCode;
	private final String message;

	public IapResult(int responseCode, String message) {
		this.responseCode = responseCode;
		this.message = message;
	}

	public boolean isSuccess() {
		return responseCode == 0;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getMessage() {
		return message;
	}
}
