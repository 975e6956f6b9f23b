/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import com.xiaomi.billingclient.api.PurchasesResponseListener;

/** The service's answer, read as b reads the page's. */
public class c extends b {
    public c(k manager, PurchasesResponseListener listener) {
        super(manager, listener);
    }
}
