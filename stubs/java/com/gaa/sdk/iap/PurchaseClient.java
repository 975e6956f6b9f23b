/*
 * Stand-in for the ONE store IAP client (com.gaa.sdk.iap; not served by any registry here).
 * There is no ONE store app on this device: the connection answers "service unavailable" (2) and
 * every other call fails the same way; nothing is ever bought.
 */
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;

public class PurchaseClient {
	private static final IapResult UNAVAILABLE = new IapResult(2, "ONE store service is unavailable");

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		public Builder setListener(PurchasesUpdatedListener listener) {
			return this;
		}

		public PurchaseClient build() {
			return new PurchaseClient();
		}
	}

	public void startConnection(PurchaseClientStateListener listener) {
		listener.onSetupFinished(UNAVAILABLE);
	}

	public void endConnection() {
	}

	public void queryPurchasesAsync(String productType, QueryPurchasesListener listener) {
		listener.onPurchasesResponse(UNAVAILABLE, null);
	}

	public void consumeAsync(ConsumeParams params, ConsumeListener listener) {
		listener.onConsumeResponse(UNAVAILABLE, params.purchaseData);
	}

	public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener listener) {
		listener.onProductDetailsResponse(UNAVAILABLE, null);
	}

	public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
		return UNAVAILABLE;
	}

	public void launchUpdateOrInstallFlow(Activity activity, IapResultListener listener) {
		listener.onResponse(UNAVAILABLE);
	}

	public void launchLoginFlowAsync(Activity activity, IapResultListener listener) {
		listener.onResponse(UNAVAILABLE);
	}
}
