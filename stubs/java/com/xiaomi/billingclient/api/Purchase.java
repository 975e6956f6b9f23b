/*
 * Stand-in for the part of the Xiaomi billing client (com.xiaomi.billingclient) that the first
 * commit does not hold; the library is not served by any registry here. See a.a.a.e.k.
 */
package com.xiaomi.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A purchase as the payment service describes it in JSON. */
public class Purchase {
    private final JSONObject json;

    public Purchase(String originalJson) throws JSONException {
        json = new JSONObject(originalJson);
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        JSONArray array = json.optJSONArray("skus");
        for (int i = 0; array != null && i < array.length(); i++) {
            skus.add(array.optString(i));
        }
        return skus;
    }

    /** 1: purchased. */
    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getObfuscatedProfileId() {
        return json.optString("obfuscatedProfileId");
    }
}
