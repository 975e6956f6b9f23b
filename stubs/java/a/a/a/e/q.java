/*
 * Stand-in for the Xiaomi payment service on a device (see k), reached only when a test's own call
 * of k.setBuyable() has put a product in the store. It lists that product, owns no purchase until
 * the payment app hands one back, hands the pay order to the payment screen, and consumes.
 */
package a.a.a.e;

import java.util.List;

import org.json.JSONObject;

class q implements n {
    private final String skuDetails;

    q(String skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public void a(String orderId, f callback) {
        callback.a("{\"code\":0}");
    }

    @Override
    public void c(String purchaseToken, i callback) {
        callback.a("{\"code\":0}");
    }

    @Override
    public void b(String webHookUrl) {
    }

    @Override
    public void a(String sku, String obfuscatedAccountId, String obfuscatedProfileId, p callback) {
        try {
            callback.a(new JSONObject().put("sku", sku).put("obfuscatedAccountId", obfuscatedAccountId)
                    .put("obfuscatedProfileId", obfuscatedProfileId).toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void b(String skuType, c callback) {
        callback.a("{\"code\":0,\"purchases\":[]}");
    }

    @Override
    public void a(String skuType, List<String> skus, m callback) {
        try {
            boolean listed = skus.contains(new JSONObject(skuDetails).optString("sku"));
            callback.a(new JSONObject().put("code", 0).put("skuDetails",
                    listed ? new org.json.JSONArray().put(skuDetails) : new org.json.JSONArray()).toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void a(int screenOrientation) {
        a.a.a.c.a_2.b = screenOrientation;
    }
}
