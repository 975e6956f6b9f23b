/*
 * Stand-in for the ONE store IAP client (com.gaa.sdk.iap; not served by any registry here), see PurchaseClient.
 */
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(IapResult result, List<PurchaseData> purchases);
}
