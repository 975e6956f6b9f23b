/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import com.xiaomi.billingclient.api.AcknowledgePurchaseResponseListener;

/** The service's answer, read as e reads the page's. */
public class f extends e {
    public f(k manager, AcknowledgePurchaseResponseListener listener) {
        super(manager, listener);
    }
}
