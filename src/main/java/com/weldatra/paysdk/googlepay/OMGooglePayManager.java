/*
 * Runs Google Play Billing for one-time in-app products in three flows: buy one product, fetch
 * details for a list of products, and report an owned purchase. Each flow builds a new
 * BillingClient and connects with up to three retries. Each flow ends by telling its listener and
 * then calling stopConnection, which closes the client and resets every field. The buy flow
 * connects, consumes a leftover purchase of the same product, fetches the product's details,
 * launches the billing screen, consumes the new purchase and reports its receipt. All flows share
 * the singleton's fields, so only one can run at a time.
 */
package com.weldatra.paysdk.googlepay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;
import com.weldatra.paysdk.log.OMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OMGooglePayManager {

    /**
     * Created lazily by getInstance. There is one manager per process, so every flow reads and
     * writes the same fields below.
     */
    private static OMGooglePayManager instance = null;
    private BillingClient billingClient;
    /**
     * Set to true only when the pay connection finishes setup with OK. stopConnection calls
     * endConnection only while it is true.
     */
    private boolean isInit = false;
    /**
     * Guards startConsumeQuery so the pay steps start once per googlePay call, even if setup
     * reports OK again. googlePay and stopConnection reset it to false.
     */
    private boolean isPayIng = false;
    /**
     * Reconnect counter, checked against retryTime. Starting from 0 with a limit of 3, a
     * connection gets a first attempt plus three retries before the flow fails.
     */
    private int retry;
    private int retryTime;
    private Activity mActivity;
    /**
     * Id of the product being bought. startConsumeQuery uses it to find a leftover purchase, and
     * startQuery uses it to fetch that product's details.
     */
    private String mPurchaseId;
    /**
     * Ids for the product-info flow. Both googlePay and stopConnection set it to null.
     */
    private List<String> mQueryProductIdList = new ArrayList<>();
    private OMGoogleBillingListener mBillingListener;
    private OMGoogleProductListener mProductListener;
    private OMGoogleBillQueryListener mQueryVeriyListener;
    private String mAccountId;
    /**
     * Details of the product being bought, set by the matching startPay overload. onPaySuccess
     * reads them to report the price and currency.
     */
    private ProductDetails currentSkuDetail;
    private SkuDetails currentSkuDetailOld;

    /**
     * Synchronized so that two threads calling at once cannot each create a manager.
     */
    public synchronized static OMGooglePayManager getInstance() {
        if (instance == null) {
            instance = new OMGooglePayManager();
        }
        return instance;
    }

    /**
     * Entry point of the pay flow. It resets the per-flow state, builds a client whose purchase
     * listener decides the outcome, and connects. All later steps run in callbacks, starting in
     * startConnectionBillingService.
     */
    public void googlePay(final Activity activity, final String purchaseId, final String accountId, final OMGoogleBillingListener billingListener) {
        OMLog.log("google play service init");
        try {
            this.isInit = false;
            this.isPayIng = false;
            this.retry = 0;
            this.retryTime = 3;
            this.mActivity = activity;
            this.mPurchaseId = purchaseId;
            this.mAccountId = accountId;
            this.mBillingListener = billingListener;
            // Clears the product-query fields so this flow carries no id list or product listener
            // from an earlier query.
            this.mQueryProductIdList = null;
            this.mProductListener = null;
            // Receives the result of the billing screen that startPay opens. Every path through it
            // either consumes a purchase or ends the flow with onPayFail.
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    OMLog.log("google play pay result code: " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
                    //购买成功
                    if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (purchases != null)) {
                        Purchase hasPurchased = null;
                        Purchase hasPending = null;
                        // If several purchases arrive, the last PURCHASED one wins. A PENDING
                        // purchase counts only when none is PURCHASED, and it is reported as a
                        // failure with isPending set to true.
                        for (int i = 0; i < purchases.size(); i++) {
                            Purchase purchase = purchases.get(i);
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                hasPurchased = purchase;
                            }
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                hasPending = purchase;
                            }
                        }
                        if (hasPurchased != null) {
                            startConsumeAsync(hasPurchased);
                        } else if (hasPending != null) {
                            // order state is PENDING
                            onPayFail("google play pay fail code: " + BillingClient.BillingResponseCode.OK + " message: " + "google order state PENDING", false, true);
                        } else {
                            // order state is UNSPECIFIED_STATE
                            onPayFail("google play pay fail code: " + BillingClient.BillingResponseCode.OK + " message: " + "google order state UNSPECIFIED_STATE");
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        //用户取消
                        onPayFail("google play pay order cancel by user", true, false);
                    } else {
                        // Handle any other error codes.
                        onPayFail("google play pay fail code: " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
                    }
                }
            };
            // enablePendingPurchases lets Play return purchases still in the PENDING state, which
            // the listener above reports as pending failures.
            billingClient = BillingClient.newBuilder(mActivity.getApplicationContext()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
            // Connecting is asynchronous. googlePay returns here, and the flow goes on in the
            // connection callbacks.
            startConnectionBillingService();
        } catch (Exception e) {
            onPayFail("google play pay service connect fail: " + e.getMessage());
        }
    }


    /**
     * Entry point of the product-info flow. It stores the ids and the listener, then connects
     * through startConnectionQueryService. Its purchase listener only logs, because this flow
     * never opens a billing screen.
     */
    public void queryProduct(final Activity activity, final List<String> skuList, final OMGoogleProductListener productListener) {
        OMLog.log("google play query init");
        try {
            this.retry = 0;
            this.retryTime = 3;
            this.mActivity = activity;
            // The list is kept by reference and read later in startQueryProductInfo, once the
            // connection is ready.
            this.mQueryProductIdList = skuList;
            this.mProductListener = productListener;
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    OMLog.log("google play query result code: " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
                }
            };
            billingClient = BillingClient.newBuilder(mActivity.getApplicationContext()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
            startConnectionQueryService();
        } catch (Exception e) {
            onQueryFail("google play query service fail: " + e.getMessage());
        }
    }


    /**
     * Entry point of the purchases flow. It connects through startConnectionResumeService, which
     * queries owned INAPP purchases once setup succeeds.
     */
    public void queryPurchases(final Activity activity, final OMGoogleBillQueryListener billQueryListener) {
        OMLog.log("google play queryPurchases init");
        try {
            this.retry = 0;
            this.retryTime = 3;
            this.mActivity = activity;
            this.mQueryVeriyListener = billQueryListener;
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    OMLog.log("google play queryPurchases code: " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
                }
            };
            billingClient = BillingClient.newBuilder(mActivity.getApplicationContext()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
            startConnectionResumeService();
        } catch (Exception e) {
            onQueryVeriyFail("google play service connect: " + e.getMessage());
        }
    }


    /**
     * Ends the product-info flow with a failure. The listener is told first; then stopConnection
     * clears every field, including this listener.
     */
    public void onQueryFail(String message) {
        if (mProductListener != null) {
            mProductListener.onQueryFail(message);
        }
        stopConnection();
    }

    /**
     * Ends the purchases flow with a failure. It reports through onBillingFail, then resets all
     * state.
     */
    public void onQueryVeriyFail(String message) {
        if (mQueryVeriyListener != null) {
            mQueryVeriyListener.onBillingFail(message);
        }
        stopConnection();
    }

    /**
     * Gives the purchase's original JSON and its signature to the purchases listener, then resets
     * all state.
     */
    public void onQueryVeriySuccess(Purchase purchase) {
        String receipt = purchase.getOriginalJson();
        String receiptSignature = purchase.getSignature();
        mQueryVeriyListener.onBillingVerfiy(receipt, receiptSignature);
        stopConnection();
    }

    /**
     * Ends the product-info flow successfully. The array holds one JSON object per product that
     * Play returned.
     */
    public void onQuerySuccess(JSONArray products) {
        if (mProductListener != null) {
            mProductListener.onProductInfo(products);
        }
        stopConnection();
    }

    /**
     * Reports a completed purchase. The price is the micros amount divided by one million: for
     * example, 4990000 micros gives 4.99, sent as "4.99". With no details recorded, it sends 0.0
     * and HKD. If SkuDetails are set they override the ProductDetails values, but a flow only ever
     * sets one of them.
     */
    public void onPaySuccess(Purchase purchase) {
        double price = 0.00d;
        String currency = "HKD";
        if (currentSkuDetail != null) {
            price = 1.0d * currentSkuDetail.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000;
            currency = currentSkuDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
        if (currentSkuDetailOld != null) {
            price = 1.0d * currentSkuDetailOld.getPriceAmountMicros() / 1000000;
            currency = currentSkuDetailOld.getPriceCurrencyCode();
        }
        String transactionId = purchase.getOrderId();
        String receipt = purchase.getOriginalJson();
        String receiptSignature = purchase.getSignature();
        // The listener runs before stopConnection. A flow started from inside this callback would
        // have its fields reset as soon as the callback returns.
        mBillingListener.onBillingSuccess(receipt, receiptSignature, transactionId, String.valueOf(price), currency);
        stopConnection();
    }

    /**
     * isCancel marks a purchase the user cancelled, and isPending marks a purchase Play has not
     * finished. The listener is null-checked before use.
     */
    public void onPayFail(String message, boolean isCancel, boolean isPending) {
        if (mBillingListener != null) {
            mBillingListener.onBillingFail(message, isCancel, isPending);
        }
        stopConnection();
    }

    /**
     * A plain failure, neither cancelled nor pending.
     */
    public void onPayFail(String message) {
        onPayFail(message, false, false);
    }

    /**
     * Consumes a bought purchase so the same one-time product can be bought again, then reports
     * success. The consume result is only logged.
     */
    private void startConsumeAsync(final Purchase purchase) {
        OMLog.log("google play startConsumeAsync");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            OMLog.log("google play pay success, try consumeAsync");
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    OMLog.log("google play startConsumeAsync result");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        OMLog.log("google play startConsumeAsync result success");
                    } else {
                        OMLog.log("google play startConsumeAsync result fail : " + billingResult.getDebugMessage());
                    }
                    // Success is reported even if the consume failed, so the caller receives the
                    // receipt either way.
                    onPaySuccess(purchase);
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        } else {
            // Any state other than PURCHASED is not consumed and goes straight to onPaySuccess.
            OMLog.log("google play pay waiting, return");
            onPaySuccess(purchase);
        }
    }

    /**
     * Records the details for onPaySuccess and reports the product id, price and currency through
     * onQueryDetail before the billing screen opens. It then launches the flow; the outcome
     * arrives later in the purchase listener built by googlePay.
     */
    private void startPay(ProductDetails skuDetails) {
        currentSkuDetail = skuDetails;
        if (mBillingListener != null && skuDetails != null) {
            // The price is in micros: 1990000 becomes 1.99, and String.valueOf gives "1.99".
            double price = 1.0d * skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000;
            String currency = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            mBillingListener.onQueryDetail(skuDetails.getProductId(), String.valueOf(price), currency);
        }
        OMLog.log("google play start pay");


        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "skuDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(skuDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(mAccountId)
                .setIsOfferPersonalized(true)
                .build();

        // An OK result only means the billing screen opened. Only a non-OK launch ends the flow
        // here.
        BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPayFail("google play launch fail code : " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
        }
    }

    /**
     * The same steps as the ProductDetails overload, using the older SkuDetails API. startQuery
     * chooses this one when the PRODUCT_DETAILS feature is not supported.
     */
    private void startPay(SkuDetails skuDetails) {
        currentSkuDetailOld = skuDetails;
        if (mBillingListener != null && skuDetails != null) {
            double price = 1.0d * skuDetails.getPriceAmountMicros() / 1000000;
            String currency = skuDetails.getPriceCurrencyCode();
            mBillingListener.onQueryDetail(skuDetails.getSku(), String.valueOf(price), currency);
        }
        OMLog.log("google play start pay");
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(mAccountId)
                .setIsOfferPersonalized(true)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(mActivity, flowParams);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPayFail("google play launch fail code : " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Runs once the query connection is set up. It uses the ProductDetails API when the
     * PRODUCT_DETAILS feature is supported and falls back to SkuDetails otherwise. Both branches
     * map each result to one JSON object with the same six keys.
     */
    private void startQueryProductInfo() {
        OMLog.log("Google Play query: " + String.valueOf(mQueryProductIdList));
        // A null or empty id list ends the flow before any request is sent.
        if (mQueryProductIdList == null || mQueryProductIdList.isEmpty()) {
            onQueryFail("query product list is null");
            return;
        }

        BillingResult queryResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Every id is queried as a one-time INAPP product.
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String product : mQueryProductIdList) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(product)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                    OMLog.log("google play query product fail code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                    JSONArray productArray = new JSONArray();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // An OK result that returns no details is treated as a failure.
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            onQueryFail("google play query product fail code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                            return;
                        }
                        try {
                            for (ProductDetails skuDetails : skuDetailsList) {
                                JSONObject productJson = new JSONObject();
                                productJson.put("product_id", skuDetails.getProductId());
                                productJson.put("product_name", skuDetails.getName());
                                productJson.put("product_description", skuDetails.getDescription());
                                // The price is formatted to two decimals in the device locale:
                                // 4990000 micros gives "4.99", or "4,99" where a decimal comma is
                                // used. price_text carries Play's own display string.
                                productJson.put("price", String.format(Locale.getDefault(), "%.2f", 1.0d * skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000));
                                productJson.put("price_text", skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                productJson.put("currency", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                productArray.put(productJson);
                            }
                            // Only the products Play returned appear in the array, so it can hold
                            // fewer entries than the ids requested.
                            onQuerySuccess(productArray);
                        } catch (JSONException e) {
                            // A JSON error on any product ends the whole query as a failure; no
                            // partial array is sent.
                            onQueryFail("google play query product fail :" + e.getMessage());
                        }
                    } else {
                        onQueryFail("google play query product fail code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                    }
                }
            };

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
        } else {
            // The SkuDetails request takes the id list as is, queried as INAPP.
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(mQueryProductIdList);
            SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    OMLog.log("google play query product fail code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                    JSONArray productArray = new JSONArray();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // As in the ProductDetails branch, an OK result with no details ends the
                        // flow as a failure.
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            onQueryFail("google play query product fail code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                            return;
                        }
                        try {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                JSONObject productJson = new JSONObject();
                                productJson.put("product_id", skuDetails.getSku());
                                productJson.put("product_name", skuDetails.getTitle());
                                productJson.put("product_description", skuDetails.getDescription());
                                // Uses the same micros-to-two-decimals rule as the ProductDetails
                                // branch.
                                productJson.put("price", String.format(Locale.getDefault(), "%.2f", 1.0d * skuDetails.getPriceAmountMicros() / 1000000));
                                productJson.put("price_text", skuDetails.getPrice());
                                productJson.put("currency", skuDetails.getPriceCurrencyCode());
                                productArray.put(productJson);
                            }
                            onQuerySuccess(productArray);
                        } catch (JSONException e) {
                            onQueryFail("google play query product fail :" + e.getMessage());
                        }
                    } else {
                        onQueryFail("google play query product fail code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                    }
                }
            };

            billingClient.querySkuDetailsAsync(params.build(), listener);
        }
    }


    /**
     * Fetches details for the one product being bought and passes the first result to the matching
     * startPay overload. Any failure here ends the pay flow through onPayFail.
     */
    private void startQuery() {
        OMLog.log("Google Play start query: " + mPurchaseId);
        BillingResult queryResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            OMLog.log("Google Play 支持版本查询: " + mPurchaseId);
            // Asks for mPurchaseId alone, as a one-time INAPP product.
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    ImmutableList.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(mPurchaseId)
                                                    .setProductType(BillingClient.ProductType.INAPP)
                                                    .build()))
                            .build();
            ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                    OMLog.log("google play  onProductDetailsResponse code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            onPayFail("google play query product fail code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                            return;
                        }
                        // Only one id was queried, so the first entry is that product.
                        startPay(skuDetailsList.get(0));
                    } else {
                        onPayFail("google play query product fail code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                    }
                }
            };

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
        } else {
            OMLog.log("Google Play 不支持版本查询: " + mPurchaseId);
            // The older API needs a list, so the single id is wrapped in one.
            List<String> skuList = new ArrayList<>();
            skuList.add(mPurchaseId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skuList);
            SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            onPayFail("google play query product fail code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                            return;
                        }
                        startPay(skuDetailsList.get(0));
                    } else {
                        onPayFail("google play query product fail code:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                    }
                }
            };

            billingClient.querySkuDetailsAsync(params.build(), listener);
        }
    }

    /**
     * The first step after the pay connection succeeds. It lists owned INAPP purchases so that an
     * unconsumed purchase of the same product is cleared before buying it again.
     */
    private void startConsumeQuery() {
        OMLog.log("start query consume order");
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        OMLog.log("google play startConsumeQuery onQueryPurchasesResponse:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Purchase purchase = null;
                            // Only a PURCHASED purchase of the same product is consumed first; a
                            // leftover for a different product does not stop this purchase. A
                            // non-OK result ends the pay as a failure.
                            for (Purchase tem : purchases) {
                                if (tem.getPurchaseState() == Purchase.PurchaseState.PURCHASED && tem.getProducts().contains(mPurchaseId)) {
                                    OMLog.log("google play has consume order");
                                    purchase = tem;
                                    break;
                                }
                            }
                            if (purchase != null) {
                                // consume the leftover purchase of this product before buying it again
                                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                // The consume result is ignored, and startQuery runs whether or
                                // not the consume succeeded.
                                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                        startQuery();
                                    }
                                });
                            } else {
                                startQuery();
                            }
                        } else {
                            onPayFail("google play query purchases fail code: " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
                        }
                    }
                }
        );
    }

    /**
     * Connects the purchases flow. On OK it asks Play for owned INAPP purchases. A disconnect or a
     * non-OK setup retries until retry reaches retryTime, then fails.
     */
    public void startConnectionResumeService() {
        if (billingClient == null) {
            onQueryVeriyFail("google play service connect fail");
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Tracing the retries: retry goes 0→1, 1→2, 2→3 on three reconnects; on the next
                // disconnect 3 < 3 is false, so the flow fails.
                if (retry < retryTime) {
                    retry++;
                    startConnectionResumeService();
                } else {
                    onQueryVeriyFail("google play service connect fail");
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                OMLog.log("onBillingSetupFinished code: " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            new PurchasesResponseListener() {
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                    OMLog.log("google play  onQueryPurchasesResponse:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                                    Purchase purchase = null;
                                    // Only an OK result sets purchase, so a non-OK result and an
                                    // empty list both end in onQueryVeriyFail.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // the last purchase in the list is reported
                                        for (Purchase tem : purchases) {
                                            purchase = tem;
                                            OMLog.log("getPurchaseState :" + tem.getPurchaseState());
                                            OMLog.log("getObfuscatedAccountId :" + tem.getAccountIdentifiers().getObfuscatedAccountId());
                                            OMLog.log("getSignature :" + tem.getSignature());
                                            OMLog.log("getOrderId :" + tem.getOrderId());
                                        }
                                    }
                                    if (purchase != null) {
                                        onQueryVeriySuccess(purchase);
                                    } else {
                                        onQueryVeriyFail("google play onQueryPurchasesResponse:" + billingResult.getResponseCode() + "   message: " + billingResult.getDebugMessage());
                                    }
                                }
                            }
                    );
                } else {
                    if (retry < retryTime) {
                        retry++;
                        startConnectionResumeService();
                    } else {
                        onQueryVeriyFail("google play service connect fail");
                    }
                }
            }
        });
    }

    /**
     * Connects the product-info flow and runs startQueryProductInfo on OK. It uses the same retry
     * rule as the other connect methods, with failures going to onQueryFail.
     */
    private void startConnectionQueryService() {
        if (billingClient == null) {
            onQueryFail("Google Play query service connect fail");
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (retry < retryTime) {
                    retry++;
                    startConnectionQueryService();
                } else {
                    onQueryFail("Google Play query service connect fail");
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                OMLog.log("onBillingSetupFinished code: " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    startQueryProductInfo();
                } else {
                    if (retry < retryTime) {
                        retry++;
                        startConnectionQueryService();
                    } else {
                        onQueryFail("Google Play query service connect fail");
                    }
                }
            }
        });
    }

    /**
     * Connects the pay flow. googlePay calls it first, and it calls itself to retry. On OK it
     * starts startConsumeQuery once; after the last retry it fails through onPayFail.
     */
    public void startConnectionBillingService() {
        if (billingClient == null) {
            onPayFail("google play pay service connect fail");
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (retry < retryTime) {
                    retry++;
                    startConnectionBillingService();
                } else {
                    onPayFail("google play pay service connect fail");
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                OMLog.log("onBillingSetupFinished code: " + billingResult.getResponseCode() + " message: " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Marks the client as connected so stopConnection knows to call endConnection.
                    isInit = true;
                    OMLog.log("google play pay service connect success");
                    // Setup can report OK again for the same client, and this check keeps the pay
                    // steps from starting twice.
                    if (!isPayIng) {
                        isPayIng = true;
                        startConsumeQuery();
                    }
                } else {
                    if (retry < retryTime) {
                        retry++;
                        startConnectionBillingService();
                    } else {
                        // The connection never became usable, so stopConnection will skip
                        // endConnection.
                        isInit = false;
                        onPayFail("google play pay service connect fail");
                    }
                }

            }
        });
    }

    /**
     * Closes the client if setup had succeeded, then returns every field to its starting value. It
     * drops the activity and all listeners so none is held once the flow ends. Each success and
     * failure method calls it last, after telling its listener.
     */
    public void stopConnection() {
        OMLog.log("stopConnection");
        if (billingClient != null) {
            if (isInit) {
                billingClient.endConnection();
            }
        }
        // With billingClient null, a later call to any startConnection method fails at its null
        // check until an entry point builds a new client.
        billingClient = null;
        currentSkuDetail = null;
        currentSkuDetailOld = null;
        isInit = false;
        isPayIng = false;
        retry = 0;
        // Restores the limit that every entry point also sets, so a later flow gets the same four
        // connection attempts.
        retryTime = 3;
        mActivity = null;
        mPurchaseId = null;
        mQueryProductIdList = null;
        mAccountId = null;
        mBillingListener = null;
        mProductListener = null;
        mQueryVeriyListener = null;
    }


}
