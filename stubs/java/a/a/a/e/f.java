/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import com.xiaomi.billingclient.api.AcknowledgePurchaseResponseListener;

public class f extends j {
    private final AcknowledgePurchaseResponseListener listener;

    public f(k manager, AcknowledgePurchaseResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(String answer) {
        listener.onAcknowledgePurchaseResponse(result(json(answer)));
    }
}
