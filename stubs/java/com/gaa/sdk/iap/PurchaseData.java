/*
 * Stand-in for the ONE store IAP client (com.gaa.sdk.iap; not served by any registry here), see PurchaseClient.
 */
package com.gaa.sdk.iap;

public class PurchaseData {
	private final String productId;
	private final String orderId;
	private final String purchaseToken;

	public PurchaseData(String productId, String orderId, String purchaseToken) {
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseToken = purchaseToken;
	}

	public String getProductId() {
		return productId;
	}

	/** 0: purchased. */
	public int getPurchaseState() {
		return 0;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getSignature() {
		// Always empty, where the ONE store client gives the store's signature of the purchase.
		return "";
	}
}
