/*
 * Callback pair for a bill query: one method reports failure with a message, the other hands back
 * a token with a message.
 */
package com.weldatra.paysdk.googlepay;

public interface OMGoogleBillQueryListener {
	public void onBillingFail(String msg);

	public void onBillingVerfiy(String token,String msg);
}
