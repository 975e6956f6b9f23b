/*
 * Runs one in-app purchase for a single product through the Xiaomi billing client, with state kept
 * in fields of a shared singleton. miPay resets that state, builds a client and connects; the
 * first successful setup queries existing in-app purchases and consumes a leftover one for the
 * same product, then queries that product's details and launches the billing flow on the UI
 * thread. mPurchasesUpdatedListener receives the flow's result, consumes the matching purchase and
 * reports success. Outcomes reach the listener through onPayFail or onPaySuccess, and both end in
 * stopConnection, which clears the state, so one payment should finish before the next miPay call.
 */
package com.weldatra.paysdk.mipay;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.weldatra.paysdk.log.OMLog;
import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.ConsumeResponseListener;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class OMMIPayManager {

    /**
     * Built anew by each miPay call and set to null by stopConnection, so callbacks arriving after
     * a stop find no client.
     */
    private BillingClient billingClient;
    private static OMMIPayManager instance = null;
    private Activity mActivity;

    /**
     * The one product id that purchase updates, the purchase history query and the detail query
     * all match against.
     */
    private String mPurchaseId;
    private SkuDetails currentSkuDetail;
    private Purchase currentPurchase;

    private String mAccountId;
    private String mOrderNo;
    private String mNotifyUrl;
    /**
     * isInit records a finished setup and decides whether stopConnection calls endConnection;
     * isQuery keeps the history query to one run per payment even if setup finishes again after a
     * reconnect.
     */
    private boolean isInit = false;
    private boolean isQuery = false;
    private OMMIBillingListener mBillingListener;
    /**
     * Shared counter for setup failures and disconnects; with retryTime 3, failures raise retry to
     * 1, 2 and 3, and the fourth failure sees 3 < 3 false and reports failure.
     */
    private int retry;
    private int retryTime;

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls get
     * the same object.
     */
    public static synchronized OMMIPayManager getInstance(){
        if(instance == null){
            instance = new OMMIPayManager();
        }
        return instance;
    }

    /**
     * Registered on the client in miPay; receives the result of launchBillingFlow.
     */
    private final PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            OMLog.log("onPurchasesUpdated"+" code: "+ billingResult.getResponseCode()+" message: "+billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == 0
                    && purchases != null) {
                OMLog.log("支付成功:"+purchases.size());
                for (Purchase purchase : purchases) {
                    OMLog.log("交易: "+purchase.getSkus());
                    // Takes only the first purchase in state 1 whose skus contain the requested
                    // product; other entries are ignored.
                    if (purchase.getSkus().contains(mPurchaseId) && purchase.getPurchaseState() == 1) {
                        OMLog.log("已完成购买交易: "+purchase.getOrderId());
                        currentPurchase = purchase;
                        break;
                    }
                }

                // currentPurchase was reset by miPay, so it is non-null here only if the loop
                // above found a match.
                if(currentPurchase != null){
                    startConsumeAsync();
                }else{
                   onPayFail("未完成支付交易");
                }
            } else if (billingResult.getResponseCode() == 1) {
                // 用户点击取消
                OMLog.log("支付取消");
                // The only place that reports a failure with isCancel set to true.
                onPayFail("用户取消支付", true);
            } else if(billingResult.getResponseCode() == 10){
                // Code 10 is only logged and nothing ends the payment, so the flow waits for a
                // later callback.
                OMLog.log("显示支付弹窗");
            }else{
                // 其他意外情况
                onPayFail("支付出错");
            }
        }
    };

    /**
     * onPaySuccess is called whatever code the consume returns; that code is only logged.
     */
    private void startConsumeAsync(){
        OMLog.log("开始确认购买："+currentPurchase.getPurchaseToken());
        billingClient.consumeAsync(
                currentPurchase.getPurchaseToken(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        OMLog.log("确认购买完成");
                        OMLog.log(billingResult.getResponseCode() == 0?"确认购买成功":"确认购买失败");
                        onPaySuccess();
                    }
                }
        );
    }

    /**
     * Runs after the first successful setup; a purchase in state 1 for the same product that is
     * still on record is consumed before the new purchase begins.
     */
    private void startConsumeQuery(){
        if(billingClient == null){
            onPayFail("支付失败");
            return;
        }

        OMLog.log("开始查询内购记录");

        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                OMLog.log("onQueryPurchasesResponse"+" code: "+ billingResult.getResponseCode()+" message: "+billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == 0){
                    Purchase needPurchase = null;
                    // The list is iterated without a null check, so the code relies on a non-null
                    // list when the response code is 0.
                    for (Purchase pru: list) {
                        OMLog.log("Purchase历史记录");
                        if(pru.getPurchaseState() == 1 && pru.getSkus().contains(mPurchaseId)){
                            OMLog.log("存在未完成确认消费的交易，先完成消费");
                            needPurchase = pru;
                            break;
                        }
                    }

                    // Both branches continue to startQuery, but a failed consume of the leftover
                    // purchase ends the payment instead.
                    if(needPurchase != null){
                        billingClient.consumeAsync(needPurchase.getPurchaseToken(), new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String s) {
                                if(billingResult.getResponseCode() == 0){
                                    OMLog.log("确认购买成功");
                                    startQuery();
                                }else{
                                    OMLog.log("确认购买失败");
                                    onPayFail("确认交易失败");
                                }
                            }
                        });
                    }else{
                        startQuery();
                    }
                }else{
                    OMLog.log("Mi 查询内购记录失败");
                    onPayFail("查询内购记录失败");
                }
            }
        });
    }

    /**
     * Passed to startConnection; decides between continuing, retrying and failing.
     */
    private final BillingClientStateListener mClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            OMLog.log("onBillingSetupFinished"+" code: "+ billingResult.getResponseCode()+" message: "+billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == 0) {
                OMLog.log("MI Play 建立连接");
                // 连接成功
                isInit = true;
                OMLog.log("MI Play 连接支付服务成功");
                // Guards against starting the history query a second time when a reconnect
                // finishes setup again.
                if(!isQuery){
                    isQuery = true;
                    startConsumeQuery();
                }
            }else{
                if(retry < retryTime){
                    retry++;
                    OMLog.log("Mi Play 建立连接失败，第"+retry+"次重试");
                    startConnectionBillingService();
                }else{
                    OMLog.log("Mi Play 建立连接失败");
                    isInit = false;
                    OMLog.log("Mi Play 建立连接支付服务失败");
                    onPayFail("连接上支付服务失败");
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Disconnects draw on the same retry budget as setup failures, so mixed failures still
            // allow three reconnects in total.
            if(retry < retryTime){
                retry++;
                OMLog.log("连接服务失败，第"+retry+"次重试");
                startConnectionBillingService();
            }else{
                OMLog.log("连接服务失败");
                isInit = false;
                OMLog.log("连接上支付服务失败");
                onPayFail("连接上支付服务失败");
            }
        }
    };

    /**
     * currentSkuDetail is kept so that onPaySuccess can read the price and currency.
     */
    private void startPay(SkuDetails skuDetails){
        OMLog.log("开始商品购买");
        currentSkuDetail = skuDetails;

        // mActivity must still be set when this runs; stopConnection clears it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(mAccountId)
                        .setObfuscatedProfileId(mOrderNo)
                        .setWebHookUrl(mNotifyUrl)
                        .build();

                BillingResult billingResult = billingClient.launchBillingFlow(mActivity,
                        billingFlowParams);
                int responseCode = billingResult.getResponseCode();
                // A non-zero launch code fails at once; on code 0 the outcome arrives later
                // through mPurchasesUpdatedListener.
                if (responseCode != 0) {
                    OMLog.log("启动购买流程时错误");
                    onPayFail("商品支付失败");
                }
            }
        });
    }

    /**
     * Queries details for the single requested product only.
     */
    private void startQuery(){
        OMLog.log("开始查询商品: "+mPurchaseId);

        List<String> skuList = new ArrayList<>();
        skuList.add(mPurchaseId);
        final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType("inapp")
                .setSkusList(skuList)
                .build();

        billingClient.querySkuDetailsAsync(params,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if(billingResult.getResponseCode() == 0){
                            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                OMLog.log("支付商品查询失败:" + billingResult.getDebugMessage());
                                onPayFail("支付商品查询失败");
                                return;
                            } else {
                                OMLog.log("商品查询列表个数: " + skuDetailsList.size());
                                SkuDetails skuDetails = null;
                                // The loop does not break, so if several entries share the id the
                                // last one wins.
                                for (SkuDetails detail : skuDetailsList) {
                                    OMLog.log("商品查询成功: " + detail.getSku());
                                    if (mPurchaseId.equals(detail.getSku())) {
                                        skuDetails = detail;
                                    }
                                }

                                if (skuDetails != null) {
                                    OMLog.log("商品查询成功");
                                    startPay(skuDetails);
                                    return;
                                }
                            }
                        }

                        // Reached when the response code is not 0 or no returned detail matches
                        // the requested id.
                        OMLog.log("商品查询失败");
                        onPayFail("商品查询失败");
                    }
                });
    }

    /**
     * Entry point for a payment. It overwrites all per-payment state, so a new call replaces any
     * payment still in progress. Only exceptions thrown while building the client or starting the
     * connection are caught here; later failures arrive through the callbacks.
     */
    public void miPay(Activity activity, String productId, String accountId, String orderNo, String notifyUrl, OMMIBillingListener listener){
        OMLog.log("初始化Mi支付服务");
        try {
            this.currentSkuDetail = null;
            this.currentPurchase = null;
            this.isInit = false;
            this.isQuery = false;
            this.retry = 0;
            this.retryTime = 3;
            this.mActivity = activity;
            this.mPurchaseId = productId;
            this.mAccountId = accountId;
            this.mOrderNo = orderNo;
            this.mNotifyUrl = notifyUrl;
            this.mBillingListener = listener;
            this.billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(mPurchasesUpdatedListener)
                    .build();
            // Fixes the billing screen to landscape orientation.
            this.billingClient.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            OMLog.log("开始连接支付服务");
            startConnectionBillingService();
        } catch (Exception e) {
            onPayFail("google pay service 连接失败: " + e.getMessage());
        }
    }

    /**
     * Reports a failure that is not a user cancellation.
     */
    public void onPayFail(String msg){
        onPayFail(msg, false);
    }

    /**
     * The listener is notified before stopConnection clears it, so later failure reports for the
     * same payment reach no listener.
     */
    public void onPayFail(String msg, boolean isCancel){
        if(mBillingListener != null){
            mBillingListener.onBillingFail(msg, isCancel);
        }
        stopConnection();
    }

    /**
     * Needs the listener, the purchase and the product details. It passes the purchase token as
     * the receipt, the order id as transId and the price and currency from the details; if any of
     * them is missing it reports a failure instead, and that failure path already stops the
     * connection before the stop below runs again.
     */
    public void onPaySuccess(){
        if(this.mBillingListener != null && currentPurchase != null && currentSkuDetail != null){
            String price = currentSkuDetail.getPrice();
            String currencyCode = currentSkuDetail.getPriceCurrencyCode();
            String transId = currentPurchase.getOrderId();
            String reciept = currentPurchase.getPurchaseToken();
            String notifyShowInfo = currentPurchase.getObfuscatedProfileId();
            this.mBillingListener.onBillingSuccess(reciept, notifyShowInfo, transId, price, currencyCode);
        }else{
            onPayFail("支付结果异常");
        }
        stopConnection();
    }

    /**
     * The connection starts asynchronously; its result arrives at mClientStateListener.
     */
    public void startConnectionBillingService(){
        if(billingClient != null){
            billingClient.startConnection(mClientStateListener);
        }else{
            onPayFail(" Google Play 建立连接失败");
        }
    }

    /**
     * endConnection is called only after a successful setup, but the fields are cleared in either
     * case. mOrderNo and mNotifyUrl are not cleared here and keep their values until the next
     * miPay call overwrites them.
     */
    public void stopConnection(){
        OMLog.log("stopConnection");
        if(billingClient != null && isInit){
            OMLog.log("断开连接");
            billingClient.endConnection();
        }
        this.billingClient = null;
        this.currentSkuDetail = null;
        this.currentPurchase = null;
        this.isInit = false;
        this.isQuery = false;
        this.retry = 0;
        this.retryTime = 3;
        this.mActivity = null;
        this.mPurchaseId = null;
        this.mAccountId = null;
        this.mBillingListener = null;
    }
}
