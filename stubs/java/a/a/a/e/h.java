/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import com.xiaomi.billingclient.api.ConsumeResponseListener;

public class h extends j {
    private final ConsumeResponseListener listener;
    private final String purchaseToken;

    public h(k manager, ConsumeResponseListener listener, String purchaseToken) {
        this.listener = listener;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void a(String answer) {
        listener.onConsumeResponse(result(json(answer)), purchaseToken);
    }
}
