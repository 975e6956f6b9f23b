/*
 * Stand-in for the ONE store IAP client (com.gaa.sdk.iap; not served by any registry here), see PurchaseClient.
 */
package com.gaa.sdk.iap;

public interface ConsumeListener {
	void onConsumeResponse(IapResult result, PurchaseData purchaseData);
}
