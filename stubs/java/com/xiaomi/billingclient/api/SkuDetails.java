/*
 * Stand-in for the part of the Xiaomi billing client (com.xiaomi.billingclient) that the first
 * commit does not hold; the library is not served by any registry here. See a.a.a.e.k.
 */
package com.xiaomi.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the payment service describes it in JSON. */
public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("sku");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
