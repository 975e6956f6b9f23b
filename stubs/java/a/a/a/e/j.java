/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import com.xiaomi.billingclient.api.BillingResult;

import org.json.JSONException;
import org.json.JSONObject;

/** An answer of the payment service or page: JSON with "code" and "msg". */
public abstract class j {
    public abstract void a(String answer);

    static JSONObject json(String answer) {
        try {
            return new JSONObject(answer);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static BillingResult result(JSONObject answer) {
        return k.a().a(answer.optInt("code"), answer.optString("msg"));
    }
}
