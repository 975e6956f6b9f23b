/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

import android.os.RemoteException;

import java.util.List;

/** The payment service's calls. */
public interface n {
    void a(String orderId, f callback) throws RemoteException;

    void c(String purchaseToken, i callback) throws RemoteException;

    void b(String webHookUrl) throws RemoteException;

    void a(String sku, String obfuscatedAccountId, String obfuscatedProfileId, p callback) throws RemoteException;

    void b(String skuType, c callback) throws RemoteException;

    void a(String skuType, List<String> skus, m callback) throws RemoteException;

    void a(int screenOrientation) throws RemoteException;
}
