/*
 * Runs one OneStore in-app purchase for a single product id, keeping that payment's state in the
 * fields of a shared singleton. onestorePay resets the state, builds a client and connects. Once
 * setup succeeds, startConsumeQuery consumes any pending purchase of the same product, then
 * startQuery looks up the product and startPay launches the purchase flow.
 * mPurchasesUpdatedListener picks the finished purchase, and startConsumeAsync consumes it before
 * onPaySuccess reports it. onPaySuccess and onPayFail both end in stopConnection, which clears the
 * state, so only one payment can be in progress at a time.
 */
package com.weldatra.paysdk.onestorepay;

import android.app.Activity;

import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;
import com.weldatra.paysdk.log.OMLog;

import java.util.ArrayList;
import java.util.List;

public class OMOnestorePayManager {

    /**
     * Created lazily by getInstance and shared by every caller; each onestorePay call overwrites
     * the fields of the previous payment.
     */
    private static OMOnestorePayManager instance;
    private PurchaseClient billingClient;

    /**
     * Set only after setup succeeds; stopConnection reads it to decide whether endConnection must
     * be called.
     */
    private boolean isInit = false;
    /**
     * Makes the purchase-history query start once per payment, even when setup finishes again
     * after an update, login or disconnect retry.
     */
    private boolean isQuery = false;

    /**
     * Counts reconnects made from onServiceDisconnected; with the cap of 3, disconnects one to
     * three reconnect and the fourth fails the payment.
     */
    private int retry;
    private int retryTime;

    private Activity mActivity;
    private String mPurchaseId;
    private String mAccountId;
    private String mOrderNo;
    private OMOnestoreBillingListener mBillingListener;

    /**
     * Set by startPay and needed by onPaySuccess for price and currency.
     */
    private ProductDetail currentSkuDetail;
    /**
     * Set by the purchase listener and needed by both startConsumeAsync and onPaySuccess.
     */
    private PurchaseData currentPurchase;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized OMOnestorePayManager getInstance() {
        if (instance == null) {
            instance = new OMOnestorePayManager();
        }
        return instance;
    }

    /**
     * 支付回调
     */
    private final PurchasesUpdatedListener mPurchasesUpdatedListener = (result, purchaseList) -> {
        // Called by the client with the outcome of launchPurchaseFlow; code 11 leads to the
        // update-or-install flow, code 10 to a login failure, and any other non-success to a
        // generic failure.
        OMLog.log("onPurchasesUpdated code: " + result.getResponseCode() + " message: " + result.getMessage());
        if (result.isSuccess() && purchaseList != null) {
            OMLog.log("支付成功" + ":" + purchaseList.size());
            // Stops at the first purchase of mPurchaseId with state 0; purchases for other
            // products are ignored.
            for (PurchaseData purchase : purchaseList) {
                OMLog.log("交易: " + purchase.getProductId());
                // 0: 已购买
                if (purchase.getProductId().equals(mPurchaseId)
                        && purchase.getPurchaseState() == 0) {
                    OMLog.log("已完成购买交易: " + purchase.getOrderId());
                    currentPurchase = purchase;
                    break;
                }
            }
            // currentPurchase is reset at the start of each payment, so null here means the list
            // had no matching completed purchase.
            if (currentPurchase != null) {
                startConsumeAsync();
            } else {
                onPayFail("未完成支付交易");
            }
        } else if (result.getResponseCode() == 11) {
            OMLog.log("去更新onestore");
            // A successful update reconnects, but isQuery is already true, so the query chain is
            // not started again.
            billingClient.launchUpdateOrInstallFlow(mActivity, new IapResultListener() {
                @Override
                public void onResponse(IapResult result) {
                    OMLog.log("onPurchasesUpdated code: " + result.getResponseCode() + " message: " + result.getMessage());
                    if (result.isSuccess()) {
                        startConnectionBillingService();
                    }
                }
            });
        } else if (result.getResponseCode() == 10) {
            onPayFail("支付出错, 需要登录onestore");
        } else {
            onPayFail("支付出错");
        }
    };

    /**
     * 确认消耗交易
     */
    private void startConsumeAsync() {
        // Requires currentPurchase to be set, as the purchase listener does just before calling
        // this.
        OMLog.log("开始确认购买：" + currentPurchase.getPurchaseToken());

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseData(currentPurchase).build();

        ConsumeListener listener = new ConsumeListener() {
            @Override
            public void onConsumeResponse(IapResult result, PurchaseData consumePurchaseData) {
                if (result.isSuccess()) {
                    OMLog.log("确认购买成功");
                } else {
                    OMLog.log("确认购买失败");
                }
                // Success is reported whether or not the consume call succeeded; only the log line
                // differs.
                onPaySuccess();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 查询内购记录
     */
    private void startConsumeQuery() {
        // billingClient is null after stopConnection, so a late call fails instead of
        // dereferencing it.
        if (billingClient == null) {
            onPayFail("支付失败");
            return;
        }
        OMLog.log("开始查询内购记录");
        QueryPurchasesListener purchasesListener = new QueryPurchasesListener() {
            @Override
            public void onPurchasesResponse(IapResult result, List<PurchaseData> purchases) {
                OMLog.log("onPurchasesResponse code: " + result.getResponseCode() + " message: " + result.getMessage());
                if (result.isSuccess() && purchases != null) {
                    // Only the first pending purchase of the same product is consumed, so the new
                    // purchase of that product is not blocked by an old one.
                    PurchaseData deletePurchaseItem = null;
                    for (PurchaseData purchase : purchases) {
                        OMLog.log("Purchase历史记录");
                        if (purchase.getPurchaseState() == 0
                                && purchase.getProductId().equals(mPurchaseId)) {
                            OMLog.log("存在未完成确认消费的交易，先完成消费");
                            deletePurchaseItem = purchase;
                            break;
                        }
                    }
                    if (deletePurchaseItem != null) {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseData(deletePurchaseItem).build();
                        ConsumeListener consumeListener = new ConsumeListener() {
                            @Override
                            public void onConsumeResponse(IapResult result, PurchaseData purchaseData) {
                                if (result.isSuccess()) {
                                    OMLog.log("确认购买成功");
                                    // The new purchase continues only after the old one is
                                    // consumed; a failed consume ends the payment.
                                    startQuery();
                                } else {
                                    OMLog.log("确认购买失败");
                                    onPayFail("确认交易失败");
                                }
                            }
                        };
                        billingClient.consumeAsync(consumeParams, consumeListener);
                    } else {
                        startQuery();
                    }
                } else {
                    OMLog.log("Onestore 查询内购记录失败");
                    onPayFail("查询内购记录失败");
                }
            }
        };
        // Queries in-app purchases only, matching the type used in startQuery.
        billingClient.queryPurchasesAsync("inapp", purchasesListener);
    }

    /**
     * 启动支付流程
     * @param skuDetails 要购买的商品
     */
    private void startPay(final ProductDetail skuDetails) {
        OMLog.log("开始商品购买");

        // Kept so onPaySuccess can report price and currency after the purchase completes.
        currentSkuDetail = skuDetails;

        // The purchase flow is launched on the activity's UI thread; mActivity must still be set,
        // and stopConnection clears it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The order number travels as developer payload and the account id as game user
                // id, always for a quantity of one.
                PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                        .setProductId(skuDetails.getProductId())
                        .setProductType(skuDetails.getType())
                        .setDeveloperPayload(mOrderNo)
                        .setQuantity(1)
                        .setGameUserId(mAccountId)
                        .setPromotionApplicable(false)
                        .build();

                IapResult result = billingClient.launchPurchaseFlow(mActivity, purchaseFlowParams);
                // Only a failure to launch is handled here; the purchase result itself arrives
                // through mPurchasesUpdatedListener.
                if (!result.isSuccess()) {
                    OMLog.log("启动购买 code: " + result.getResponseCode() + " message: " + result.getMessage());
                    OMLog.log("启动购买流程时错误");
                    onPayFail("商品支付失败");
                }
            }
        });
    }

    /**
     * 查询商品
     */
    private void startQuery() {

        OMLog.log("开始查询商品: " + mPurchaseId);

        // The list holds just the one product being bought.
        List<String> skuList = new ArrayList<>();
        skuList.add(mPurchaseId);

        ProductDetailsParams productDetailsParams = ProductDetailsParams.newBuilder().setProductIdList(skuList).setProductType("inapp").build();

        ProductDetailsListener productDetailsListener = new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult result, List<ProductDetail> productDetails) {
                if (result.isSuccess()) {
                    if (productDetails == null || productDetails.isEmpty()) {
                        OMLog.log("支付商品查询失败:" + result.getMessage());
                        onPayFail("支付商品查询失败");
                        return;
                    }

                    OMLog.log("商品查询列表个数: " + productDetails.size());
                    ProductDetail productDetail = null;

                    for (ProductDetail detail : productDetails) {
                        OMLog.log("商品查询成功: " + detail.getProductId());
                        // Exact match, as on purchases; if
                        // several details match, the last one wins.
                        if (mPurchaseId.equals(detail.getProductId())) {
                            productDetail = detail;
                        }
                    }

                    // A null here means no returned detail had exactly the requested id, which
                    // fails the payment.
                    if (productDetail != null) {
                        OMLog.log("商品查询成功");
                        // 开始支付
                        startPay(productDetail);
                    } else {
                        OMLog.log("商品查询失败");
                        onPayFail("商品查询失败");
                    }
                } else {
                    OMLog.log("商品查询失败");
                    onPayFail("商品查询失败");
                }
            }
        };
        billingClient.queryProductDetailsAsync(productDetailsParams, productDetailsListener);
    }

    /**
     * 支付失败
     */
    public void onPayFail(String msg) {
        // Reports the failure as not cancelled.
        onPayFail(msg, false);
    }

    public void onPayFail(String msg, boolean cancel) {
        // The listener is told before teardown, because stopConnection clears mBillingListener and
        // later callbacks can no longer reach it.
        if (mBillingListener != null) {
            mBillingListener.onBillingFail(msg, cancel);
        }
        stopConnection();
    }

    /**
     * 支付成功
     */
    public void onPaySuccess() {
        // All three must be present; a purchase without a stored product detail, for example, is
        // reported as a failure.
        if (mBillingListener != null && currentPurchase != null && currentSkuDetail != null) {
            String price = currentSkuDetail.getPrice();
            String currencyCode = currentSkuDetail.getPriceCurrencyCode();
            String orderId = currentPurchase.getOrderId();
            String purchaseToken = currentPurchase.getPurchaseToken();
            String signature = currentPurchase.getSignature();
            // The purchase's order id is passed in the goodsId position, and price and currency
            // come from the product detail, not from the purchase.
            mBillingListener.onBillingSuccess(purchaseToken, signature, orderId, price, currencyCode);
        } else {
            onPayFail("支付结果异常");
        }
        stopConnection();
    }

    /**
     * 初始化
     */
    public void onestorePay(Activity activity, String purchaseId, String accountId, String orderNo,
                            OMOnestoreBillingListener oneStoreBillingListener) {
        OMLog.log("初始化Onestore支付服务");
        // Any exception while building the client or starting the connection is reported through
        // onPayFail.
        try {
            // Clears the previous payment's results and counters so a stale purchase or product
            // detail cannot be reported.
            this.currentSkuDetail = null;
            this.currentPurchase = null;

            this.isInit = false;
            this.isQuery = false;
            this.retry = 0;
            this.retryTime = 3;

            this.mActivity = activity;
            this.mPurchaseId = purchaseId;
            this.mAccountId = accountId;
            this.mOrderNo = orderNo;
            this.mBillingListener = oneStoreBillingListener;
            // Each payment gets a new client bound to the shared purchase listener.
            this.billingClient = PurchaseClient.newBuilder(activity).setListener(mPurchasesUpdatedListener).build();
            OMLog.log("开始连接支付服务");
            startConnectionBillingService();
        } catch (Exception e) {
            onPayFail("Onestore service 连接失败: " + e.getMessage());
        }
    }

    /**
     * 建立连接
     */
    public void startConnectionBillingService() {
        // Called again after update, login and disconnect recoveries, each time with a new state
        // listener on the same client.
        if (billingClient != null) {
            PurchaseClientStateListener clientStateListener = new PurchaseClientStateListener() {

                @Override
                public void onSetupFinished(IapResult result) {
                    OMLog.log("onBillingSetupFinished code: " + result.getResponseCode() + " message: " + result.getMessage());
                    if (result.isSuccess()) {
                        OMLog.log("Onestore Play 建立连接");
                        isInit = true;
                        OMLog.log("Onestore Play 连接支付服务成功");
                        // Only the first successful setup of a payment starts the query; later
                        // reconnects just mark the client ready.
                        if(!isQuery){
                            isQuery = true;
                            startConsumeQuery();
                        }
                    } else if (result.getResponseCode() == 11) {
                        OMLog.log("去更新onestore");
                        // If the update flow does not succeed, nothing reconnects and no failure
                        // is reported from here.
                        billingClient.launchUpdateOrInstallFlow(mActivity, new IapResultListener() {
                            @Override
                            public void onResponse(IapResult result) {
                                if (result.isSuccess()) {
                                    startConnectionBillingService();
                                }
                            }
                        });
                    } else if (result.getResponseCode() == 10) {
                        OMLog.log("去登录onestore");
                        // On a successful login the connection is retried; otherwise the flow
                        // stops here without calling onPayFail.
                        billingClient.launchLoginFlowAsync(mActivity, new IapResultListener() {
                            @Override
                            public void onResponse(IapResult result) {
                                if (result.isSuccess()) {
                                    startConnectionBillingService();
                                }
                            }
                        });
                    } else {
                        isInit = false;
                        OMLog.log("连接服务失败");
                        onPayFail("连接服务失败");
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    // Example: with retry at 2 and retryTime 3, retry becomes 3 and reconnects;
                    // the next disconnect finds 3 < 3 false and fails the payment.
                    if (retry < retryTime) {
                        retry++;
                        OMLog.log("连接服务失败，第" + retry + "次重试");
                        startConnectionBillingService();
                    } else {
                        OMLog.log("连接服务失败");
                        isInit = false;
                        OMLog.log("连接上支付服务失败");
                        onPayFail("连接上支付服务失败");
                    }
                }
            };
            billingClient.startConnection(clientStateListener);
        } else {
            onPayFail("Onestore建立连接失败");
        }
    }

    /**
     * 断开连接
     */
    public void stopConnection() {
        OMLog.log("stopConnection");
        // endConnection is called only when setup had succeeded; the client reference is dropped
        // either way.
        if (billingClient != null && isInit) {
            OMLog.log("断开连接");
            billingClient.endConnection();
        }
        // A null client makes startConsumeQuery and startConnectionBillingService fail rather than
        // reuse a closed client.
        billingClient = null;

        currentSkuDetail = null;
        currentPurchase = null;

        this.isInit = false;
        this.isQuery = false;
        this.retry = 0;
        this.retryTime = 3;

        // Clearing the activity and listener means callbacks arriving after teardown reach no
        // caller code.
        this.mActivity = null;
        this.mPurchaseId = null;
        this.mAccountId = null;
        this.mBillingListener = null;
    }
}
