/*
 * Stand-in for a part of the Xiaomi billing client's UI core (iap.sdk.core; not served by any
 * registry here), as the first commit's copy of the client calls it.
 */
package iap.sdk.core.data;

import com.xiaomi.billingclient.api.Purchase;

import org.json.JSONException;

/** Reads the purchase the payment app hands back (JSON). */
public class PurchaseParser {
    public static boolean isInvalid(String signedData) {
        return parse(signedData) == null;
    }

    public static Purchase parse(String signedData) {
        try {
            return new Purchase(signedData);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
