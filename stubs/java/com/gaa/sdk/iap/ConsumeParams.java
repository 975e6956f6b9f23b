/*
 * Stand-in for the ONE store IAP client (com.gaa.sdk.iap; not served by any registry here), see PurchaseClient.
 */
package com.gaa.sdk.iap;

public class ConsumeParams {
	PurchaseData purchaseData;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final ConsumeParams params = new ConsumeParams();

		public Builder setPurchaseData(PurchaseData purchaseData) {
			params.purchaseData = purchaseData;
			return this;
		}

		public ConsumeParams build() {
			return params;
		}
	}
}
