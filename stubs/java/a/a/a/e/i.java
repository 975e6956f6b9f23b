/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import com.xiaomi.billingclient.api.ConsumeResponseListener;

/** The service's answer, read as h reads the page's. */
public class i extends h {
    public i(k manager, ConsumeResponseListener listener, String purchaseToken) {
        super(manager, listener, purchaseToken);
    }
}
