/*
 * Stand-in for the In-app Billing v3 helper's owned purchases (see IabHelper): none.
 */
package com.weldatra.paysdk.googlepay;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }
}
