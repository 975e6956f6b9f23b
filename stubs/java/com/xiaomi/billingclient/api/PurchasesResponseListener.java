/*
 * Stand-in for the part of the Xiaomi billing client (com.xiaomi.billingclient) that the first
 * commit does not hold; the library is not served by any registry here. See a.a.a.e.k.
 */
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
