/*
 * Callback that receives purchase details when billing succeeds, or a message when it fails.
 */
package com.weldatra.paysdk.googlepay;

public interface OMGoogleBillingLisenter {
    public void onBillingSuccess(String orderNumber, String goodId, String kSing, String kData, String signature);
    public void onBillingFail(String msg);
}
