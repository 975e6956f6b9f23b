/*
 * Callback that reports service success or failure and passes no arguments either way.
 */
package com.weldatra.paysdk.googlepay;

public interface OMGooglePayServiceLisenter {
    public void onServiceSuccess();
    public void onServiceFail();
}
