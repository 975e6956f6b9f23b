/*
 * Stand-in for the In-app Billing v3 helper's purchase (see IabHelper); none is ever made.
 */
package com.weldatra.paysdk.googlepay;

public class Purchase {
    private String sku;
    private String developerPayload;

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
