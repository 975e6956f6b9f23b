/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class m extends j {
    private final SkuDetailsResponseListener listener;

    public m(k manager, SkuDetailsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(String answer) {
        JSONObject json = json(answer);
        List<SkuDetails> details = new ArrayList<>();
        JSONArray array = json.optJSONArray("skuDetails");
        for (int index = 0; array != null && index < array.length(); index++) {
            try {
                details.add(new SkuDetails(array.optString(index)));
            } catch (JSONException ignored) {
            }
        }
        listener.onSkuDetailsResponse(result(json), details);
    }
}
