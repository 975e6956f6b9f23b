/*
 * Two argument-free callbacks, one for a service that failed and one for a service that succeeded.
 */
package com.weldatra.paysdk.googlepay;

public interface OMGooglePayServiceListener {

	public void onServiceFail();

	public void onServiceSuccess();

}
