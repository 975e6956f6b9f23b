/*
 * Stand-in for the ONE store IAP client (com.gaa.sdk.iap; not served by any registry here), see PurchaseClient.
 */
package com.gaa.sdk.iap;

public class PurchaseFlowParams {
	String productId;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final PurchaseFlowParams params = new PurchaseFlowParams();

		public Builder setProductId(String productId) {
			params.productId = productId;
			return this;
		}

		/**
		 * This and the setters after it keep nothing; only the product id reaches
		 * launchPurchaseFlow.
		 */
		public Builder setProductType(String productType) {
			return this;
		}

		public Builder setDeveloperPayload(String developerPayload) {
			return this;
		}

		public Builder setQuantity(int quantity) {
			return this;
		}

		public Builder setGameUserId(String gameUserId) {
			return this;
		}

		public Builder setPromotionApplicable(boolean promotionApplicable) {
			return this;
		}

		public PurchaseFlowParams build() {
			return params;
		}
	}
}
