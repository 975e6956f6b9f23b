/*
 * Exposes a billing API whose methods all share state in the k singleton. The listener-based calls
 * first check manager.b(); when it is false they answer the listener at once with manager.g().
 * When it is true, manager.i picks one of two transports: a script string of the form
 * javascript:window.name(argument) handed to a_2.a with a callback object, or a call on manager.c
 * that can throw RemoteException. newBuilder has to run first, since it stores the application
 * context and package name the other calls read.
 */
package com.xiaomi.billingclient.api;

import a.a.a.e.a_2;
import a.a.a.e.c;
import a.a.a.e.e;
import a.a.a.e.f;
import a.a.a.e.h;
import a.a.a.e.i;
import a.a.a.e.k;
import a.a.a.e.l;
import a.a.a.e.m;
import a.a.a.e.o;
import a.a.a.e.p;
import a.a.a.e.s;
import a.a.a.g.b;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

   /**
    * Stores the application context, not the given one, in k and the package name in s;
    * queryPurchasesAsync later matches stored orders against that package name.
    */
   public static BillingClient.Builder newBuilder(Context context) {

        k manager = k.a();
        manager.b_3 = context.getApplicationContext();

        s sdkState = s.a();
        sdkState.a = manager.b_3.getPackageName();
        return (new BillingClient.Builder());
    }

    public void acknowledgePurchase(final String orderId, final AcknowledgePurchaseResponseListener listener) {

        k manager = k.a();
        // When not ready, nothing is sent and the listener receives manager.g() synchronously.
        if (manager.b()) {
            b.c(10);
            if (manager.i) {

                Context context = manager.b_3;
                e callback = new e(manager, listener);
                Log.d(a_2.a_5, "acknowledgePurchaseH5");
                // JSONObject.quote wraps the id in double quotes and escapes it, so it reaches the
                // script as one JavaScript string literal.
                a_2.a(context, "javascript:window.acknowledgePurchase(" + JSONObject.quote(orderId) + ")", callback);
            } else {
                try {
                    manager.c.a(orderId, new f(manager, listener));
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            listener.onAcknowledgePurchaseResponse(manager.g());
        }
    }

    public void consumeAsync(final String orderId, final ConsumeResponseListener listener) {

        k manager = k.a();
        if (manager.b()) {
            b.c(11);
            if (manager.i) {

                Context context = manager.b_3;
                h callback = new h(manager, listener, orderId);
                Log.d(a_2.a_5, "consumePurchaseH5");
                a_2.a(context, "javascript:window.consumePurchase(" + JSONObject.quote(orderId) + ")", callback);
            } else {

                try {
                    manager.c.c(orderId, new i(manager, listener, orderId));
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // This early failure reports an empty string rather than the given orderId.
            listener.onConsumeResponse(manager.g(), "");
        }
    }

   public void endConnection() {

        k manager = k.a();
        // The H5 flag is cleared first, so later calls take the service path until it is set
        // again; if a.a.a.g.a_2.a returns true the method stops before unbinding.
        manager.i = false;
        if (a.a.a.g.a_2.a(manager.b_3, manager.k)) {
            return;
        }
        if(manager.b()) {
            Log.d(manager.a_5, "endConnection");
            // After unbinding, clearing manager.c and resetting d to 0 lets startConnection treat
            // the client as disconnected rather than as connecting, which is d == 1.
            manager.b_3.unbindService(manager.k);
            manager.c = null;
            manager.d = 0;
        }
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        k manager = k.a();
        if(!manager.b()) {
            return manager.g();
        } else {
            Log.d(manager.a_5, "launchBillingFlow");
            b.c(7);
            SkuDetails skuDetails = params.getSkuDetails();
            if(manager.i) {


                String sku = skuDetails.getSku();
                String obfuscatedAccountId = params.getObfuscatedAccountId();
                String obfuscatedProfileId = params.getObfuscatedProfileId();
                String webHookUrl = params.getWebHookUrl();

                o callback = new o(manager,activity);
                Log.d(a_2.a_5, "launchBillingFlowH5");
                // The four values go into one JSON object that is serialized and then quoted, so
                // the script receives a single string argument; put with a null value removes the
                // key, so unset ids are absent from the request.
                JSONObject request = new JSONObject();
                try {
                    request.put("sku", sku);
                    request.put("obfuscatedAccountId", obfuscatedAccountId);
                    request.put("obfuscatedProfileId", obfuscatedProfileId);
                    request.put("webhook", webHookUrl);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                a_2.a(activity, "javascript:window.launchBillingFlow(" + JSONObject.quote(request.toString()) + ")", callback);
            } else {
                try {
                    // On the service path the webhook URL is sent in its own call before the
                    // purchase call.
                    manager.c.b(params.getWebHookUrl());
                    manager.c.a(skuDetails.getSku(),params.getObfuscatedAccountId(),params.getObfuscatedProfileId(),new p(manager,activity));
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
            // Code 0 is returned once the request is handed off on either path; the purchase
            // outcome arrives later through the o or p callback.
            return manager.a(0, "launch billing success");

        }


    }

    public void queryPurchasesAsync(final @BillingClient.SkuType String skuType, final PurchasesResponseListener listener) {
        k manager = k.a();
        if(!manager.b()) {
            listener.onQueryPurchasesResponse(manager.g(), Collections.<Purchase>emptyList());
        } else {
            b.c(9);
            if(manager.i) {
                Context context = manager.b_3;
                a.a.a.e.b callback = new a.a.a.e.b(manager,listener);
                Log.d(a_2.a_5, "queryPurchasesH5");
                JSONObject request = new JSONObject();
                try {
                    request.put("skuType", skuType);
                    // Stored unknown_orders is a JSON array of objects with orderTime, pkg and
                    // orderId; an exact "[]" sends "{purchases:[]}" to the callback and returns
                    // without any script call.
                    String unknownOrders = context.getApplicationContext().getSharedPreferences("sdk_shareP_Name", 0)
                            .getString("unknown_orders", "");
                    if (TextUtils.equals(unknownOrders, "[]")) {
                        callback.a("{purchases:[]}");
                        return;
                    }
                    // With nothing stored, the default empty string makes this constructor throw
                    // JSONException, which skips the pruning and sends a request holding only
                    // skuType.
                    JSONArray orders = new JSONArray(unknownOrders);
                    JSONArray orderList = new JSONArray();
                    int length = orders.length();
                    for (int index = 0; index < length; index++) {
                        JSONObject order = orders.optJSONObject(index);
                        long orderTime = order.optLong("orderTime");
                        String orderPackage = order.optString("pkg");
                        // orders older than four days are dropped from the stored list
                        if (new Date().getTime() - orderTime > 345600000L) {
                            orders.remove(index);
                            length--;
                            index--;
                        } else if (TextUtils.equals(orderPackage, s.a().a)) {
                            orderList.put(new JSONObject().put("id", order.optString("orderId")));
                        }
                    }
                    // The pruned array is written back, so stale orders leave storage on every H5
                    // query that parses the list.
                    a.a.a.g.a_2.a(context, "unknown_orders", orders.toString());
                    request.put("orderList", orderList);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                a_2.a(context, "javascript:window.queryPurchases(" + JSONObject.quote(request.toString()) + ")", callback);
            } else {
                try {
                    manager.c.b(skuType,new c(manager,listener));
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

   public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        k manager = k.a();
        if(!manager.b()) {
            listener.onSkuDetailsResponse(manager.g(), Collections.emptyList());
        } else {
            Log.d(manager.a_5, "querySkuDetailsAsync");
            b.c(6);
            if(manager.i) {
                Context context = manager.b_3;
                String skuType = params.getSkuType();
                List<String> skuList = params.getSkuList();
                l callback = new l(manager,listener);
                Log.d(a_2.a_5, "querySkuDetailsH5");
                JSONObject request = new JSONObject();
                try {
                    request.put("skuType", skuType);
                    JSONArray skus = new JSONArray();
                    // Each sku becomes an object of the form {"id": sku}, the same shape as the
                    // orderList in queryPurchasesAsync.
                    for (int index = 0; index < skuList.size(); index++) {
                        skus.put(new JSONObject().put("id", skuList.get(index)));
                    }
                    request.put("skuList", skus);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                a_2.a(context, "javascript:window.querySkuList(" + JSONObject.quote(request.toString()) + ")", callback);

            } else {
                try {
                    manager.c.a(params.getSkuType(),params.getSkuList(),new m(manager,listener));
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


   public void setScreenOrientation(@BillingClient.OrientationType int screenOrientation) {
        k manager = k.a();
        // When the client is not ready the orientation is dropped, and no listener exists to
        // report it.
        if(manager.b()) {
            b.c(12);
            Log.d(manager.a_5, "setScreenOrientation");
            if(manager.i) {
                // In H5 mode the value is only stored in a static field; no call is made.
                a.a.a.c.a_2.b = screenOrientation;
            } else {
                try {
                    manager.c.a(screenOrientation);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    public void startConnection(BillingClientStateListener listener) {
        k manager = k.a();
        // The listener is stored before any check, so it replaces any earlier one even when this
        // call answers at once.
        manager.g = listener;
        int responseCode;
        String debugMessage;
        if(manager.b()) {
            responseCode = 0;
            debugMessage = "Service connection is valid. No need to reConnect";
        } else {
            // A d of 1 is answered with -1, SERVICE_DISCONNECTED, instead of starting a second
            // connection.
            if(manager.d == 1) {
                responseCode = -1;
                debugMessage = "Client is already in the process of connecting to billing service";
            } else {
                // On this path s.a().c is cleared and manager.e() is called; the listener is not
                // invoked here, only kept in manager.g.
                s.a().c = "";
                b.c(1);
                manager.e();
                return;
            }
        }
        // Both early cases report synchronously through manager.a with the chosen code and
        // message.
        listener.onBillingSetupFinished(manager.a(responseCode, debugMessage));
    }

    private BillingClient(BillingClient.Builder builder) {
        k manager = k.a();
        // Every client shares the k singleton, so building another client hands its purchase
        // listener to the same manager.
        manager.a(builder.purchasesUpdatedListener);
    }

    public boolean isReady() {
        return k.a().b();
    }

    /**
     * Source-retention annotations that only mark which values a parameter expects; the constants
     * are the strings and ints passed through unchanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        /**
         * 0 is success; negative codes cover connection states such as the -1 that startConnection
         * returns while a connection is in progress.
         */
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int USER_CANCELED = 1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_TIMEOUT = -3;
        public static final int PAYMENT_UNKNOWN = 9;
        public static final int PAYMENT_SHOW_DIALOG = 10;
        public static final int NET_NOT_WORK = -4;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationType {
        public static final int LANDSCAPE = 0;
        public static final int PORTRAIT = 1;
    }
    public static final class Builder {
        private PurchasesUpdatedListener purchasesUpdatedListener;

        private Builder() {
        }

        public BillingClient build() {
            return new BillingClient(this);
        }

        public BillingClient.Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }
    }
}
