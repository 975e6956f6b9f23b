/*
 * Stand-in for the ONE store IAP client (com.gaa.sdk.iap; not served by any registry here), see PurchaseClient.
 */
package com.gaa.sdk.iap;

public class ProductDetail {
	private final String productId;
	private final String price;
	private final String currency;

	public ProductDetail(String productId, String price, String currency) {
		this.productId = productId;
		this.price = price;
		this.currency = currency;
	}

	public String getProductId() {
		return productId;
	}

	public String getType() {
		// Fixed for every product, whereas the ONE store client's detail carries each product's
		// own type.
		return "inapp";
	}

	public String getPrice() {
		return price;
	}

	public String getPriceCurrencyCode() {
		return currency;
	}
}
