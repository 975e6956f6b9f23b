/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

/** The service's answer, read as l reads the page's. */
public class m extends l {
    public m(k manager, SkuDetailsResponseListener listener) {
        super(manager, listener);
    }
}
