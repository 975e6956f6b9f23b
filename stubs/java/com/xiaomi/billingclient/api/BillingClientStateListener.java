/*
 * Stand-in for the part of the Xiaomi billing client (com.xiaomi.billingclient) that the first
 * commit does not hold; the library is not served by any registry here. See a.a.a.e.k.
 */
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
