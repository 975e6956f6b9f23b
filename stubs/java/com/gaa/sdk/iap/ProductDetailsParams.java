/*
 * Stand-in for the ONE store IAP client (com.gaa.sdk.iap; not served by any registry here), see PurchaseClient.
 */
package com.gaa.sdk.iap;

import java.util.List;

public class ProductDetailsParams {
	List<String> productIdList;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final ProductDetailsParams params = new ProductDetailsParams();

		public Builder setProductIdList(List<String> productIdList) {
			params.productIdList = productIdList;
			return this;
		}

		public Builder setProductType(String productType) {
			// Ignored: the product type never reaches queryProductDetailsAsync.
			return this;
		}

		public ProductDetailsParams build() {
			return params;
		}
	}
}
