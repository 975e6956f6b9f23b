/*
 * Callback set for a billing flow: failure with two flags, success with every purchase value
 * passed as a String, and a product detail report.
 */
package com.weldatra.paysdk.googlepay;

public interface OMGoogleBillingListener {
	public void onBillingFail(String errorMsg, boolean isUserCanceled,
			boolean isRecoverableError);

	public void onBillingSuccess(String purchaseState, String orderId,
			String purchaseToken, String purchaseTime, String acknowledged);

  public void onQueryDetail(String productId, String price, String title);
}
