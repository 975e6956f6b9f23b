/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class b extends j {
    private final PurchasesResponseListener listener;

    public b(k manager, PurchasesResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(String answer) {
        JSONObject json = json(answer);
        List<Purchase> purchases = new ArrayList<>();
        JSONArray array = json.optJSONArray("purchases");
        for (int index = 0; array != null && index < array.length(); index++) {
            try {
                purchases.add(new Purchase(array.optString(index)));
            } catch (JSONException ignored) {
            }
        }
        listener.onQueryPurchasesResponse(result(json), purchases);
    }
}
