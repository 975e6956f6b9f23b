/*
 * Stand-in for the ONE store IAP client (com.gaa.sdk.iap; not served by any registry here).
 * There is no ONE store app on this device: the connection answers "service unavailable" (2) and
 * nothing is bought, unless a test's own call of setBuyable() has put a product in the store; then
 * the store lists it, a purchase flow buys it (the purchase comes to the listener as the store
 * would hand it), and the purchase is consumed.
 */
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseClient {
	private static final IapResult UNAVAILABLE = new IapResult(2, "ONE store service is unavailable");
	private static final IapResult OK = new IapResult(0, "ok");
	private static ProductDetail sBuyable;
	private static int sOrders;
	private final List<PurchaseData> owned = new ArrayList<PurchaseData>();
	private PurchasesUpdatedListener listener;

	public static void setBuyable(String productId, String price, String currency) {
		sBuyable = productId == null ? null : new ProductDetail(productId, price, currency);
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public PurchaseClient build() {
			PurchaseClient client = new PurchaseClient();
			client.listener = listener;
			return client;
		}
	}

	private static IapResult state() {
		return sBuyable == null ? UNAVAILABLE : OK;
	}

	public void startConnection(PurchaseClientStateListener listener) {
		// Every answer comes back at once on the caller's thread, whereas the ONE store client
		// answers after binding its service.
		listener.onSetupFinished(state());
	}

	public void endConnection() {
	}

	public void queryPurchasesAsync(String productType, QueryPurchasesListener listener) {
		listener.onPurchasesResponse(state(), sBuyable == null ? null : new ArrayList<PurchaseData>(owned));
	}

	public void consumeAsync(ConsumeParams params, ConsumeListener listener) {
		listener.onConsumeResponse(sBuyable != null && owned.remove(params.purchaseData) ? OK : state(), params.purchaseData);
	}

	public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener listener) {
		boolean listed = sBuyable != null && params.productIdList.contains(sBuyable.getProductId());
		listener.onProductDetailsResponse(state(), listed ? Collections.singletonList(sBuyable) : new ArrayList<ProductDetail>());
	}

	public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
		if (sBuyable == null || !sBuyable.getProductId().equals(params.productId)) {
			return state();
		}
		sOrders++;
		PurchaseData purchase = new PurchaseData(params.productId, "ONESTORE-" + sOrders, "token-" + sOrders);
		owned.add(purchase);
		// The listener hears of the purchase before launchPurchaseFlow returns, with no payment
		// screen, whereas the ONE store client reports it after its screen closes.
		listener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
		return OK;
	}

	public void launchUpdateOrInstallFlow(Activity activity, IapResultListener listener) {
		listener.onResponse(state());
	}

	public void launchLoginFlowAsync(Activity activity, IapResultListener listener) {
		listener.onResponse(state());
	}
}
