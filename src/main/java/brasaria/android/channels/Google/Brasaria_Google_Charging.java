/*
 * Sells in-app products and subscriptions through the Play Billing library and reports each
 * outcome to the game. Pay picks the product, looks up its details, saves a local order record and
 * launches the purchase sheet. Each returned purchase has its signature checked on the device, is
 * posted to the billing server, and is then consumed (one-time) or acknowledged (subscription).
 * Owned purchases are queried again on resume and on request, so unfinished ones are replayed, and
 * purchases without an order are held as gift-card, points, eap or pre-registration codes that
 * Channel_Spreads commands redeem. Many async callbacks share this state, so Init must run first.
 */
package brasaria.android.channels.Google;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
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

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateMD5;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Holds one BillingClient and the state of one purchase at a time. SKU, mSkuType, mSkuDetails and
 * the flags are plain instance fields that the billing callbacks, the worker threads and the two
 * Handlers all read and write. Outcomes reach the game in two ways:
 * Brasaria_Statics.PaymentSuccess, PaymentFail and PaymentOrderSuccess for purchases, and
 * Brasaria_Statics.mSpreadsCallBack events for lookups and code redemption.
 */
public class Brasaria_Google_Charging {

    /**
     * Name of the manifest meta-data entry that ReadMetaData reads into base64EncodedPublicKey. If
     * the entry is absent the key stays null, Security.verifyPurchase then returns false for every
     * purchase, and handlePurchase rejects them all.
     */
    private static final String  App_KEY                    = "EncodedPublicKey";
    /**
     * Path suffix for one-time purchases that carry an SDK order id. server_check and GetData
     * append it to the billing base URL. It ends in '?', so any query string follows directly.
     */
    public static final String  App_Url                    = "/palmBilling/googlePlayPayv2/query.do?";
    /**
     * Path suffix for every subscription, whether or not it has an order id. It is chosen when
     * skuType is 1 (server_check) or "1" (GetData).
     */
    public static final String  SubApp_Url                 = "/palmBilling/googleSubPayv2/query.do?";
    /**
     * Path suffix for one-time purchases with no SDK order id, such as purchases found by a query
     * that were not started by Pay. Only these requests go through noOrderPayVerify and GetData,
     * so only they can fall back to getBilling_Url2.
     */
    public static final String  App_NoOrder_Url            = "/palmBilling/googlePlayPay/receiver.do?";

    /**
     * The only client. InitGoogle builds it, and every connection, query, launch, consume and
     * acknowledge goes through it. Destroyed sets it to null, but only when it was ready at that
     * moment.
     */
    private BillingClient mBillingClient;
    /**
     * Written only by the setup and disconnect listeners and by the catch blocks around
     * startConnection. Pay will not launch while this is false; it reconnects and fails instead.
     */
    private boolean isConnected;
    /**
     * Set by Pay and cleared by onPurchasesUpdated or by the launch and lookup failure paths.
     * While it is true, onResume and ConnectionGoogle's listener skip the owned-purchase query, so
     * a purchase in flight is not also replayed from the owned list.
     */
    private boolean isPaying;
    /**
     * Set on every onResume. Only ConnectionGoogle's setup listener reads it. When that listener
     * sees OK with no payment running, it clears the flag and runs one QueryPurchase(true).
     */
    private boolean isResumePay;
    private String  base64EncodedPublicKey;
    /**
     * Verification URL that server_check chooses. noOrderPayVerify's worker thread reads it again,
     * so the URL it uses is whatever server_check last wrote.
     */
    private String  SYNOK_URL;
    /**
     * JSON array rebuilt by getNewSkuDetails or getOldSkuDetails on each catalogue request, one
     * object per product found. Its string form travels to iapHandler in msg.obj.
     */
    private JSONArray sku_list;
    /**
     * Owned INAPP purchases whose first product equals the pre-registration gift id. The check
     * methods rebuild it and consumeGooglePreRegistrationCode searches it. handlePurchase removes
     * a purchase before verifying it, so a repeated consume request finds nothing and the game
     * hears "0".
     */
    private ArrayList<Purchase> packageCodeList;
    /**
     * Gift product id stored by consumeGooglePreRegistrationCode. When a one-time purchase has no
     * order id, handlePurchase tests its first product against this id before any other code id.
     */
    private String mPreRegistrationId;
    /**
     * JSON with the price data of the last matched product: productId, price, priceAmountMicros,
     * title, type, priceCurrencyCode and description. Every lookup empties it first. server_check
     * copies three fields into the request and empties it again, so each lookup feeds at most one
     * verification.
     */
    private String mSkuDetails;

    /**
     * Role, server, delivery URL and extend params sent with a code redemption. The verify*Code
     * methods or consumeGooglePreRegistrationCode overwrite them just before each request, so they
     * always hold the values of the most recent redemption.
     */
    private String mRoleId;
    private String mRoleName;
    private String mGameServerId;
    private String mDeliverUrl;
    private String mExtendParams;
    /**
     * Product ids of the gift-card, points and eap purchases currently offered to the player. The
     * check*Code methods take each from the first entry of the matching list. handlePurchase and
     * the consume*Code methods then match purchases against them.
     */
    private String mGooglePromotionId;
    private String mGooglePointsId;
    private String mGoogleEapId;
    
    /**
     * Delivery URL and extend params that the game supplied for each kind of code. The check*Code
     * methods store them, and the matching verify*Code method reads them when the player confirms.
     */
    private String mPromotionDeliverUrl;
    private String mGiftCardExtendParams;
    private String mPointsCodeDeliverUrl;
    private String mPointsExtendParams;
    private String mEapCodeDeliverUrl;
    private String mEapExtendParams;

    /**
     * Owned purchases sorted by the purchase queries. promotionCodeList holds purchases whose Play
     * order id is empty. The other three hold purchases with no SDK order id whose first product
     * appears in the matching *PropId list. All seven lists are emptied whenever a query returns a
     * non-empty result.
     */
    private ArrayList<Purchase> promotionCodeList;
    private ArrayList<Purchase> giftCardCodeList;
    private ArrayList<Purchase> pointsCodeList;
    private ArrayList<Purchase> eapCodeList;
    /**
     * Product ids fetched from the server through Brasaria_Google_PromotionId_Net and split by
     * each row's productType. They are loaded only when a query meets a purchase with no SDK order
     * id while all three lists are empty.
     */
    private ArrayList<String>   giftCardPropId;
    private ArrayList<String>   pointsPropId;
    private ArrayList<String>   eapPropId;
    
    /**
     * Product id of the current purchase, set by Pay from getChannelPropId or by
     * Analysis_ChargrInfo from google_product_id. onPurchasesUpdated ignores any purchase whose
     * first product differs from it.
     */
    private String SKU;
    /**
     * 0 for a one-time product and 1 for a subscription. It chooses INAPP or SUBS for the lookup.
     * Later, handlePurchase uses it to choose between the consume branch and the acknowledge
     * branch.
     */
    private int mSkuType;

    /**
     * Reports catalogue lookups to the game through mSpreadsCallBack. Handler's no-argument
     * constructor binds it to the Looper of the thread that creates this object. handleMessage
     * therefore runs there, even though getNewSkuDetails and getOldSkuDetails send from a worker
     * thread or a billing callback.
     */
    Handler iapHandler = new Handler() {
        public void handleMessage(Message msg) {
            // arg1 chooses the event name: 0 gives "SkuDetails" and any other value gives
            // "SubsSkuDetails". arg2 0 means success, with msg.obj holding the JSON array string.
            // Any other arg2 sends an empty string, so the game tells failure from success by the
            // empty payload.
            if (msg.arg1 == 0) {
                if (msg.arg2 == 0) {
                    Logs.i("msg", "Brasaria_Google_Charging iapHandler == \u83B7\u53D6\u6210\u529F ");
                    if (Brasaria_Statics.mSpreadsCallBack != null)
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SkuDetails", (String)msg.obj);
                } else {
                    Logs.i("msg", "Brasaria_Google_Charging iapHandler == \u83B7\u53D6\u5931\u8D25 ");
                    if (Brasaria_Statics.mSpreadsCallBack != null)
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SkuDetails", "");
                }
            } else {
                // Same handling as the INAPP branch above, under the subscription event name
                // "SubsSkuDetails", which is what the SubsSkuDetails command expects back.
                if (msg.arg2 == 0) {
                    Logs.i("msg", "Brasaria_Google_Charging iapHandler == \u83B7\u53D6\u6210\u529F ");
                    if (Brasaria_Statics.mSpreadsCallBack != null)
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SubsSkuDetails", (String)msg.obj);
                } else {
                    Logs.i("msg", "Brasaria_Google_Charging iapHandler == \u83B7\u53D6\u5931\u8D25 ");
                    if (Brasaria_Statics.mSpreadsCallBack != null)
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SubsSkuDetails", "");
                }
            }
        };
    };

    /**
     * Turns the what codes posted by billing and network callbacks into user-visible results on
     * this Handler's Looper thread, so dialogs and toasts are built there and not on a worker
     * thread. Unknown codes are logged and ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Logs.i("msg", "google pay handler msg =" + msg.what);
            switch (msg.what) {
                // Posted by Result when the server accepts a purchase that the player started
                // (flag "1"). This is the only path that calls PaymentSuccess.
                case 10000:
                    Brasaria_Statics.PaymentSuccess();
                    break;
                // Posted when the server verification answer is missing (-1 from
                // Ourplam_Google_PayVerify_Net, or an unusable envelope in Result). The game hears
                // 102, unlike the -4 used for billing failures.
                case 10001:
                    Brasaria_Statics.PaymentFail(102);
                    break;
                // Posted by onPurchasesUpdated for ITEM_ALREADY_OWNED, just before
                // QueryPurchase(false) replays owned purchases.
                case 10002:
                    Brasaria_Statics.PaymentFail(-4);
                    break;
                // Posted by handlePurchase for a PENDING purchase that the player started. The
                // game gets PaymentOrderSuccess and not PaymentSuccess, because the purchase state
                // is still pending.
                case 10003:
                    Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_string_pay_pending"), Toast.LENGTH_SHORT);
                    Brasaria_Statics.PaymentOrderSuccess();
                    break;
                // Posted by Result when resultCode is "22102". The single-button tip only informs
                // the player, and the payment is still reported as failure 102. Result goes on to
                // consume or acknowledge the purchase anyway.
                case 10004:
                    String attr_1 = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_Resubscribing_msg");
                    Brasaria_Google_Tip googleTip = new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity,
                            true,
                            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"),
                            "",
                            attr_1,
                            new Brasaria_Google_Tip.OnGoogleTipClickListener() {
                                @Override
                                public void onClickConfirm() {
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                    googleTip.show();
                    Brasaria_Statics.PaymentFail(102);
                    break;
                // Posted by checkGooglePromotionCode. Only this tip has two labels (exchange and
                // cancel). Confirm starts consumeGooglePromotionCode; cancel leaves the purchase
                // in giftCardCodeList for a later offer.
                case 10005:
                    String attr_2 = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotioncode_msg");
                    Brasaria_Google_Tip googleTip1 = new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity,
                            false,
                            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotion_btn_exchange_string"),
                            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_cancel"),
                            attr_2,
                            new Brasaria_Google_Tip.OnGoogleTipClickListener() {
                                @Override
                                public void onClickConfirm() {
                                    consumeGooglePromotionCode();
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                    googleTip1.show();
                    break;
                // Success tip posted by verifyGooglePromotionCode when the server answers status 0
                // with code 21000. Unlike points and eap codes, the gift-card result is shown in a
                // dialog and not sent to the game.
                case 10006:
                    String attr_3 = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotioncode_success_msg");
                    Brasaria_Google_Tip googleTip2 = new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity,
                            true,
                            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"),
                            "",
                            attr_3,
                            new Brasaria_Google_Tip.OnGoogleTipClickListener() {
                                @Override
                                public void onClickConfirm() {
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                    googleTip2.show();
                    break;
                // Failure tip for any other gift-card verification answer, and also when reading
                // that answer throws.
                case 10007:
                    String attr_4 = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotioncode_fail_msg");
                    Brasaria_Google_Tip googleTip3 = new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity,
                            true,
                            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"),
                            "",
                            attr_4,
                            new Brasaria_Google_Tip.OnGoogleTipClickListener() {
                                @Override
                                public void onClickConfirm() {
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                    googleTip3.show();
                    break;
                // Posted by checkGooglePointsCode. The tip is built like the informational ones
                // (true and an empty second label), yet its confirm starts
                // consumeGooglePointsCode.
                case 10008:
                    String attr_5 = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_pointscode_msg");
                    Brasaria_Google_Tip googleTip4 = new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity,
                            true,
                            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"),
                            "",
                            attr_5,
                            new Brasaria_Google_Tip.OnGoogleTipClickListener() {
                                @Override
                                public void onClickConfirm() {
                                    consumeGooglePointsCode();
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                    googleTip4.show();
                    break;
                // Posted by checkGoogleEapCode. It works like the points tip, and confirm starts
                // consumeGoogleEapCode.
                case 10009:
                    String attr_6 = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_eapcode_msg");
                    Brasaria_Google_Tip googleTip5 = new Brasaria_Google_Tip(Brasaria_Entry_Model.mActivity,
                            true,
                            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"),
                            "",
                            attr_6,
                            new Brasaria_Google_Tip.OnGoogleTipClickListener() {
                                @Override
                                public void onClickConfirm() {
                                    consumeGoogleEapCode();
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                    googleTip5.show();
                    break;
            }
        };
    };

    /**
     * Must run once before Pay, QueryPurchase, onResume or Channel_Spreads. Other methods call
     * clear, add and size on these lists without null checks. The connection result arrives later,
     * so isConnected is still false when Init returns, and a Pay made at once fails with -4 while
     * it reconnects.
     */
    public void Init(){
        Logs.i("msg", "Brasaria_Google_Charging, Init start...");

        isConnected = false;
        isPaying = false;
        isResumePay = false;  
        packageCodeList = new ArrayList<Purchase>();
        mPreRegistrationId = "";
        mSkuDetails = "";
        promotionCodeList = new ArrayList<Purchase>();
        mGooglePromotionId = "";
        
        giftCardCodeList = new ArrayList<Purchase>();
        giftCardPropId = new ArrayList<String>();
        pointsCodeList = new ArrayList<Purchase>();
        pointsPropId = new ArrayList<String>();
        eapCodeList = new ArrayList<Purchase>();
        eapPropId = new ArrayList<String>();
        
        // The order matters. The key has to be read before any purchase arrives, and InitGoogle
        // has to build the client before ConnectionGoogle calls startConnection on it.
        ReadMetaData();
        InitGoogle();
        ConnectionGoogle();
        // Clears stale records from the local order store that saveOrderInfo fills. The rule for
        // which records count as invalid belongs to Brasaria_GoogleOrderDb_Option.
        Brasaria_GoogleOrderDb_Option.deleteInvalidData(Brasaria_Entry_Model.mActivity);
    }

    /**
     * Reads the signature key from the application's manifest meta-data. Only
     * NameNotFoundException is caught. A missing entry is not an error here; it shows up later as
     * a failed signature check on every purchase.
     */
    private void ReadMetaData() {
        try {
            ApplicationInfo appInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // getString returns null for an absent key, so base64EncodedPublicKey is either the
            // manifest value or null.
            base64EncodedPublicKey = appInfo.metaData.getString(App_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            Logs.e("msg", "Brasaria_Google_Charging, ReadMetaData get base64EncodedPublicKey is error, e == " + e);
        }
        Logs.i("msg", "Brasaria_Google_Charging, ReadMetaData base64EncodedPublicKey == " + base64EncodedPublicKey);
    }

    // /////////////////////////////Google////////////////////////////////////////
    private void InitGoogle() {

        // Builds the client with pending purchases enabled, which lets handlePurchase receive
        // PENDING purchases. The single PurchasesUpdatedListener receives the result of every
        // launchBillingFlow call. Any exception is only logged and leaves mBillingClient null.
        try{
            mBillingClient = BillingClient.newBuilder(Brasaria_Entry_Model.mActivity)
                    .enablePendingPurchases()
                    .setListener(new PurchasesUpdatedListener() {
                        // Runs once per billing flow. The six strings are snapshots of the active
                        // charge, used only for the payment-flow logs, and stay empty when
                        // mChargeInfo is null. Each failure branch reports its own code: -4 for a
                        // null result or other errors, 103 for cancel.
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                            // Cleared first on every path, so onResume and the setup listener can
                            // query owned purchases again.
                            isPaying = false;
                            String orderid = "";
                            String payInfo = "";
                            String CpInfo = "";
                            String GameInfo = "";
                            String PayPoint = "";
                            String PayUrl = "";

                            if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                            {
                                orderid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
                                payInfo = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
                                CpInfo = Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo();
                                GameInfo = Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams();
                                PayPoint = Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign();
                                PayUrl = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
                            }

                            // A null result cannot be read for a code. The flow log carries "999"
                            // where the other branches put the response code, and the game hears
                            // -4.
                            if (billingResult == null) {
                                Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated other error billingResult is null");
                                sendSdkPayLogs("onPurchasesUpdated billingResult null", orderid, "", "");
                                Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("payment_failed_information", payInfo, CpInfo, GameInfo, PayPoint, PayUrl, "", "-4", "", "999","","0");
                                Brasaria_Statics.PaymentFail(-4);
                                return;
                            }
                            int responseCode = billingResult.getResponseCode();
                            final String baseMsg = "Brasaria_Google_Charging, onPurchasesUpdated code =" + responseCode;
                            Logs.i("msg", baseMsg);
                            // OK with a null list is not handled here. It falls to the last branch
                            // and is reported as failure -4 with response code 0. Flag "1" marks a
                            // purchase the player started, so handlePurchase reports its failures
                            // to the game.
                            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                                String errorMsg = "BillingResponseCode.OK...";
                                Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated " + errorMsg);
                                for (Purchase purchase : purchases) {
                                    // Only purchases of the product that Pay launched are handled.
                                    // A purchase of another product in the same callback is left
                                    // owned, for QueryPurchase to find and verify.
                                    if(purchase.getProducts().get(0).equals(SKU)){
                                        // The SDK order id is read back from the profile
                                        // identifier that googleNewPurchase or googlePurchase set
                                        // at launch. This ties the purchase to the saved order
                                        // record.
                                        String ssid = getOrderIdFromPurchase(purchase);
                                        Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated ssid =" + ssid);
                                        handlePurchase(ssid,purchase,mSkuType,"1");
                                    }
                                }

                            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                                String errorMsg = "BillingResponseCode.USER_CANCELED...";
                                Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated " + errorMsg);
                                sendSdkPayLogs("onPurchasesUpdated user canceled", orderid, "", "PayGoogleCancel");
                                Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("payment_failed_information", payInfo, CpInfo, GameInfo, PayPoint, PayUrl, "", "103", "", "" + responseCode,"","0");
                                Brasaria_Statics.PaymentFail(103);
                            } else {
                                final String errorMsg = "other error codes..." + "BillingResponseCode == " + responseCode;
                                Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated " + errorMsg);
                                // The product is still owned because an earlier purchase was never
                                // consumed. The game hears -4 through mHandler, then
                                // QueryPurchase(false) replays owned purchases through
                                // verification, so the old one can be delivered and consumed.
                                if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {//7
                                    mHandler.sendEmptyMessage(10002);
                                    QueryPurchase(false);   //RestoreOrder

                                    sendSdkPayLogs("onPurchasesUpdated item already owned", orderid, "", "");
                                    Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("payment_failed_information", payInfo, CpInfo, GameInfo, PayPoint, PayUrl, "", "-4", "", "" + responseCode,billingResult.getDebugMessage(),"0");
                                }else {
                                    sendSdkPayLogs("onPurchasesUpdated other error =" + responseCode, orderid, billingResult.getDebugMessage(), "");
                                    Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("payment_failed_information", payInfo, CpInfo, GameInfo, PayPoint, PayUrl, "", "-4", "", "" + responseCode,billingResult.getDebugMessage(),"0");
                                    Brasaria_Statics.PaymentFail(-4);
                                }
                            }
                        }
                    })
                    .build();
        } catch (Exception e) {
            Logs.e("msg", "Brasaria_Google_Charging, InitGoogle is error, e == " + e);
        }
    }
    
    /**
     * Starts the connection for Init, and for Pay when the client is not ready. Failures during a
     * payment are only logged here, because Pay has already reported -4 before this listener can
     * answer.
     */
    private void ConnectionGoogle() {

        try{
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    String orderid = "";
                    String payInfo = "";
                    String CpInfo = "";
                    String GameInfo = "";
                    String PayPoint = "";
                    String PayUrl = "";

                    // The same snapshot of the active charge as in onPurchasesUpdated, used only
                    // to log setup failures that happen while a payment is marked as running.
                    if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                    {
                        orderid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
                        payInfo = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
                        CpInfo = Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo();
                        GameInfo = Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams();
                        PayPoint = Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign();
                        PayUrl = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
                    }

                    // A null result counts as not connected. Only a payment in progress gets the
                    // failure logged.
                    if (billingResult == null) {
                        isConnected = false;
                        if(isPaying){
                            sendSdkPayLogs("onBillingSetupFinished billingResult null", orderid, "", "PayGoogleFail");
                        }
                        return;
                    }
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        Logs.i("msg", "Brasaria_Google_Charging, startConnection onBillingSetupFinished, BillingResponseCode.OK...");       
                        isConnected = true;
                        // The deferred resume query from onResume runs only here, and only once
                        // per onResume, because the flag is cleared before querying. If a payment
                        // is running, the flag stays set for a later setup.
                        if(!isPaying && isResumePay)
                        {
                            isResumePay = false;
                            QueryPurchase(true);
                        }
                    }else{
                        // Setup failed: the client is not ready, so the next Pay fails with -4 and
                        // tries again. The failure is sent to both logs only when a payment is
                        // running.
                        Logs.i("msg", "Brasaria_Google_Charging, startConnection onBillingSetupFinished, other error code=" + billingResult.getResponseCode());
                        isConnected = false;
                        if(isPaying){
                            sendSdkPayLogs("onBillingSetupFinished other error=" + billingResult.getResponseCode(), orderid, billingResult.getDebugMessage(), "PayGoogleFail");
                            Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("payment_failed_information", payInfo, CpInfo, GameInfo, PayPoint, PayUrl, "", "-4", "", "" + billingResult.getResponseCode(),billingResult.getDebugMessage(), "0");
                        }
                    }
                }

                // Only records the state; no reconnect happens here. The next Pay, or an onResume
                // with the client not ready, reconnects.
                @Override
                public void onBillingServiceDisconnected() {
                    Logs.i("msg", "Brasaria_Google_Charging, startConnection onBillingServiceDisconnected...");
                    isConnected = false;
                }
            });  
        }catch (Exception e) {
            Logs.e("msg", "Brasaria_Google_Charging, ConnectionGoogle is error, e == " + e);
            isConnected = false;
        }
    }
    
    /**
     * Reconnect used by onResume. The listener only updates isConnected: it never queries and
     * never logs payment events. isResumePay therefore stays set, and the next successful
     * ConnectionGoogle setup uses it.
     */
    private void ResumeConnectionGoogle() {

        try{
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult == null) {
                        isConnected = false;
                        return;
                    }
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        Logs.i("msg", "Brasaria_Google_Charging, ResumeConnectionGoogle onBillingSetupFinished, BillingResponseCode.OK...");       
                        isConnected = true;
                    }else{
                        Logs.i("msg", "Brasaria_Google_Charging, ResumeConnectionGoogle onBillingSetupFinished, other error code=" + billingResult.getResponseCode());
                        isConnected = false;
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Logs.i("msg", "Brasaria_Google_Charging, ResumeConnectionGoogle onBillingServiceDisconnected...");
                    isConnected = false;
                }
            });  
        }catch (Exception e) {
            Logs.e("msg", "Brasaria_Google_Charging, ResumeConnectionGoogle is error, e == " + e);
            isConnected = false;
        }
    }
    
    /**
     * Second step of Pay, run only when the client is connected and ready. It logs
     * channel_query_information for the active charge, then looks up SKU and ends either in
     * launchBillingFlow or in a -4 failure.
     */
    private void querySkuDetailsAndPay(final int skuType) {

        if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
        {
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("channel_query_information",
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),
                Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),"","","");
        }

        // Chooses between the two library APIs. When isFeatureSupported("fff") returns OK, the
        // ProductDetails path is used; any other code, or null, uses the SkuDetails path.
        // queryGooglePurchases, getSkuDetails and checkGooglePreRegistrationCode make the same
        // choice, so one flow never mixes the two.
        BillingResult billingResult = mBillingClient.isFeatureSupported("fff");
        if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            newQuerySkuDetailsAndPay(skuType);
        }else{
            oldQuerySkuDetailsAndPay(skuType);
        }
        
    }
    
    /**
     * Queries ProductDetails for SKU alone and launches the flow for the entry whose id matches.
     * skuType 1 asks for SUBS and any other value asks for INAPP, so a product requested with the
     * wrong type comes back empty and fails with -4.
     */
    private void newQuerySkuDetailsAndPay(int skuType)
    {
        String productType = skuType == 1 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId(SKU).setProductType(productType).build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // Emptied before the query, so a later server_check cannot send the previous product's
        // price if this lookup finds nothing.
        mSkuDetails = "";
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // A null result fails at once with -4. The flow log records
                        // channel_return_information with "999" in the response-code position.
                        if (billingResult == null) {
                            if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                            {
                                Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("channel_return_information",Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
                                        Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(),
                                        Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),"","-4","","999","","0");
                            }
                            Brasaria_Statics.PaymentFail(-4);
                            return;
                        }
                        final String baseMsg = "queryProductDetailsAsync onProductDetailsResponse, ResponseCode == " + billingResult.getResponseCode();
                        Logs.i("msg", baseMsg);
                        // Success needs OK and a non-empty list. An OK with an empty list, for
                        // example for an id the store does not know, goes to the else branch. It
                        // clears isPaying and fails with -4, logging the response code and the
                        // debug message.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null && productDetailsList.size() > 0){
                            for(ProductDetails productDetails : productDetailsList){
                                try {
                                    Logs.i("msg", "queryProductDetailsAsync onProductDetailsResponse, productDetailsList sku");
                                    String sku = productDetails.getProductId();
                                    // The result is matched by id, not taken by position, so only
                                    // the product that Pay asked for can be launched.
                                    if(SKU.equals(sku)){
                                        String productPrice = "";
                                        String priceCurrencyCode = "";
                                        long priceAmountMicros = -1;
                                        String productType = productDetails.getProductType();
                                        // A one-time product has a single price in
                                        // getOneTimePurchaseOfferDetails. A subscription takes the
                                        // first pricing phase of its first offer.
                                        // priceAmountMicros is the price times one million: a
                                        // price of 4.99 becomes 4990000.
                                        if(productType.equals(BillingClient.ProductType.INAPP))
                                        {
                                            productPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                            priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                        }else{
                                            productPrice = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                                            priceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                        }
                                        String description = productDetails.getDescription();
                                        String title = productDetails.getTitle();
                                        Logs.i("msg", "getProductDetails, sku == " + sku + ", price == "
                                                + productPrice + ", PriceCurrencyCode == " + priceCurrencyCode + ", Description == " + description
                                                + ", priceAmountMicros == "+ priceAmountMicros
                                                + ", Title == " + title + ", Type == " + productType);

                                        // The same seven keys appear in every product JSON in this
                                        // class. server_check and the catalogue callback therefore
                                        // read the output of either API the same way.
                                        JSONObject productJson = new JSONObject();
                                        productJson.put("productId", sku);
                                        productJson.put("price", productPrice);
                                        productJson.put("priceAmountMicros", priceAmountMicros);
                                        productJson.put("title", title);
                                        productJson.put("type", productType);
                                        productJson.put("priceCurrencyCode", priceCurrencyCode);
                                        productJson.put("description", description);

                                        // Kept for the server_check that follows this purchase. It
                                        // reads price, priceCurrencyCode and priceAmountMicros
                                        // from here and then empties the field.
                                        mSkuDetails = productJson.toString();
                                        // Logged before the launch, with "1" in the last position,
                                        // so the flow log shows that the channel lookup succeeded
                                        // even if launching fails afterwards.
                                        if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                                        {
                                            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("channel_return_information",
                                                    Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),
                                                    Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),
                                                    Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),"","","1");
                                        }
                                        // break stops after the first match, so one flow is
                                        // launched even if the list repeats the id.
                                        googleNewPurchase(productDetails);
                                        break;
                                    }
                                }catch (Exception e){
                                    // Reached when reading prices or launching throws, for example
                                    // a subscription with no offer, which makes get(0) fail.
                                    // isPaying is cleared so onResume can query again, and the
                                    // game hears -4.
                                    isPaying = false;
                                    Log.i("msg", "Brasaria_Google_Charging, queryProductDetailsAsync e=" + e);
                                    Brasaria_Statics.PaymentFail(-4);
                                }
                            }
                        }else{
                            // Lookup failed. isPaying is cleared here because no purchase sheet
                            // will open and no onPurchasesUpdated call will come to clear it.
                            isPaying = false;
                            Logs.i("msg", "Brasaria_Google_Charging, queryProductDetailsAsync onProductDetailsResponse other error code =" + billingResult.getResponseCode() + ", message =" + billingResult.getDebugMessage());
                            String orderid = "";

                            if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                                orderid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();

                            String errorCode = "" + billingResult.getResponseCode();
                            String errorMsg = billingResult.getDebugMessage();
                            // Logged under the default event key PayGoogleFail, with the library's
                            // response code folded into the message.
                            sendSdkPayLogs("onProductDetailsResponse error code =" + errorCode, orderid, errorMsg, "");
                            if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                            {
                                Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("channel_return_information",Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
                                        Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(),
                                        Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),"","-4","",errorCode,errorMsg,"0");
                            }
                            Brasaria_Statics.PaymentFail(-4);
                        }
                    }
                });
    }
    
    /**
     * Same flow as newQuerySkuDetailsAndPay through the SkuDetails API. The matched SkuDetails
     * object itself goes to googlePurchase, because that API builds the flow from it.
     */
    private void oldQuerySkuDetailsAndPay(int skuType)
    {
        List<String> skuString = new ArrayList<String>();
        skuString.add(SKU);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // The literal type strings "subs" and "inapp" play the role of the ProductType constants
        // used on the other path.
        String skuType_str = skuType == 1 ? "subs" : "inapp";
        params.setSkusList(skuString).setType(skuType_str);
        // Emptied for the same reason as on the ProductDetails path: a failed lookup must not
        // leave an old price for server_check.
        mSkuDetails = "";
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult == null) {
                            if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                            {
                                Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("channel_return_information",Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
                                        Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(),
                                        Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),"","-4","","999","","0");
                            }
                            Brasaria_Statics.PaymentFail(-4);
                            return;
                        }
                        final String baseMsg = "querySkuDetailsAsync onSkuDetailsResponse, ResponseCode == " + billingResult.getResponseCode();
                        Logs.i("msg", baseMsg);
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0){
                            for(SkuDetails skuDetails : skuDetailsList){
                                try {
                                    Logs.i("msg", "querySkuDetailsAsync onSkuDetailsResponse, skuDetailsList sku");
                                    String sku = skuDetails.getSku();
                                    // As on the other path, only the entry whose id equals SKU is
                                    // used, and the break below stops after the first.
                                    if(SKU.equals(sku)){
                                        String price = skuDetails.getPrice();
                                        String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                                        String description = skuDetails.getDescription();
                                        // getOriginalPrice appears only in the log line; it is not
                                        // stored in mSkuDetails.
                                        String originalPrice = skuDetails.getOriginalPrice();
                                        String title = skuDetails.getTitle();
                                        String type = skuDetails.getType();
                                        Logs.i("msg", "getSkuDetails, sku == " + sku + ", price == "
                                                + price + ", PriceCurrencyCode == " + priceCurrencyCode + ", Description == " + description
                                                + ", OriginalPrice == " + originalPrice + ", Title == " + title + ", Type == " + type);

                                        JSONObject productJson = new JSONObject();
                                        productJson.put("productId", sku);
                                        productJson.put("price", price);
                                        // Read straight from SkuDetails, in micros as on the other
                                        // path. 0.99 is stored as 990000.
                                        productJson.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
                                        productJson.put("title", title);
                                        productJson.put("type", type);
                                        productJson.put("priceCurrencyCode", priceCurrencyCode);
                                        productJson.put("description", description);

                                        mSkuDetails = productJson.toString();
                                        if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                                        {
                                            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("channel_return_information",Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
                                                    Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(),
                                                    Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),"","","1");
                                        }
                                        // Launches with the SkuDetails object. Exceptions thrown
                                        // inside are caught by googlePurchase itself; the catch
                                        // below only covers reading the fields.
                                        googlePurchase(skuDetails);
                                        break;
                                    }
                                }catch (Exception e){
                                    isPaying = false;
                                    Log.i("msg", "Brasaria_Google_Charging, querySkuDetailsAsync e=" + e);
                                    Brasaria_Statics.PaymentFail(-4);
                                }
                            }
                        }else{
                            isPaying = false;
                            Logs.i("msg", "Brasaria_Google_Charging, querySkuDetailsAsync onSkuDetailsResponse other error code =" + billingResult.getResponseCode() + ", message =" + billingResult.getDebugMessage());
                            String orderid = "";

                            if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                                orderid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();

                            String errorCode = "" + billingResult.getResponseCode();
                            String errorMsg = billingResult.getDebugMessage();
                            sendSdkPayLogs("onSkuDetailsResponse error code =" + errorCode, orderid, errorMsg, "");
                            if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                            {
                                Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("channel_return_information",Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
                                        Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(),
                                        Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),"","-4","",errorCode,errorMsg,"0");
                            }
                            Brasaria_Statics.PaymentFail(-4);
                        }
                    }   
                });
    }
    
    /**
     * Opens the purchase sheet for a ProductDetails. The user id is attached as the account
     * identifier and the SDK order id as the profile identifier. getOrderIdFromPurchase reads that
     * profile id back, which ties a returned or queried purchase to its order.
     */
    private void googleNewPurchase(ProductDetails productDetails){
        String ssid = "";
        try{
            String userId = "";
            if (Brasaria_Entry_Model.getInstance().userInfo != null) {
                userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
            }
            if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
            {
                ssid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
            }

            Logs.i("msg", "Brasaria_Google_Charging, launchBillingFlow BillingResult payUdId = " + ssid);
            // The order record is stored before launching. It is keyed by payUdId and deleted only
            // after Play confirms a consume or acknowledge of the verified purchase.
            saveOrderInfo(ssid, userId);

            // Only logging. A subscription must carry an offer token, and the first offer's token
            // is used when the parameters are built below.
            if(productDetails.getSubscriptionOfferDetails() != null){
                Logs.i("msg", "Brasaria_Google_Charging, getSubscriptionOfferDetails is not null =" + productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
            }else{
                Logs.i("msg", "Brasaria_Google_Charging, getSubscriptionOfferDetails is null ");
            }
            // INAPP products are launched with the details alone. Any other type needs
            // setOfferToken; the first subscription offer is used, so a subscription with no
            // offers throws here and ends in -4.
            String productType = productDetails.getProductType();
            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    productType.equals(BillingClient.ProductType.INAPP)? ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails).build()
                    ) : ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build()
                    );

            // An empty userId or ssid is still passed. Such a purchase then carries an empty
            // profile id, and later queries treat it as having no SDK order.
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(userId)
                    .setObfuscatedProfileId(ssid)
                    .build();

            // The launch code is only logged. The outcome of the purchase arrives later in
            // onPurchasesUpdated, which clears isPaying.
            BillingResult result = mBillingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity, params);

            final String baseMsg = "Brasaria_Google_Charging, launchBillingFlow BillingResult responseCode == " + result.getResponseCode();
            Logs.i("msg", baseMsg);
        }catch (Exception e){
            // Any exception before or during the launch clears isPaying and reports -4, logged
            // with the SDK order id read so far.
            isPaying = false;
            Logs.e("msg", "Brasaria_Google_Charging, googlePurchase is error, e == " + e);
            sendSdkPayLogs("googlePurchase error", ssid, "", "");
            Brasaria_Statics.PaymentFail(-4);
        }
    }

    /**
     * Opens the purchase sheet for a SkuDetails, with the same identifiers and local order record
     * as googleNewPurchase, so both paths produce purchases that the query methods can match to
     * orders.
     */
    private void googlePurchase(SkuDetails skuDetails) {
        
        String ssid = "";
        try{
            String userId = "";
            if (Brasaria_Entry_Model.getInstance().userInfo != null) {
                userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
            }
            if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
            {
                ssid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
            }

            Logs.i("msg", "Brasaria_Google_Charging, launchBillingFlow BillingResult payUdId = " + ssid);
            // Same rule as in googleNewPurchase: the record is written before the launch and
            // removed after consume or acknowledge.
            saveOrderInfo(ssid, userId);

            // SkuDetails carries its own type, so no offer token is set, even for subscriptions.
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(userId)
                    .setObfuscatedProfileId(ssid)
                    .build();

            BillingResult result = mBillingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity, params);

            final String baseMsg = "Brasaria_Google_Charging, launchBillingFlow BillingResult responseCode == " + result.getResponseCode();
            Logs.i("msg", baseMsg);
        }catch (Exception e){
            isPaying = false;
            Logs.e("msg", "Brasaria_Google_Charging, googlePurchase is error, e == " + e);
            sendSdkPayLogs("googlePurchase error", ssid, "", "");
            Brasaria_Statics.PaymentFail(-4);
        }
    }

    /**
     * Stores the current charge, game and user data for payUdId in the local order store. Any
     * failure is swallowed, including a null mChargeInfo or mGameInfo, so the purchase still
     * launches, only without a record.
     */
    private void saveOrderInfo(String payUdId, String userId) {

        try {
            // Fields mirror the active charge and game info at launch time, so the record keeps
            // those values even if the charge changes before the purchase completes.
            JSONObject orderJson = new JSONObject();
            orderJson.put("chargeCash", Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
            orderJson.put("currencyType", Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType());
            orderJson.put("deliverUrl", Brasaria_Entry_Model.getInstance().mChargeInfo.getGameUrl());
            orderJson.put("extendParams", Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams());
            orderJson.put("gameServerId", Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
            orderJson.put("propCount", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
            orderJson.put("propId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
            orderJson.put("propName", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());
            orderJson.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
            orderJson.put("roleName", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
            orderJson.put("userId", userId);
            orderJson.put("purchaseInfo", Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo());
            orderJson.put("payUdId", payUdId);
            orderJson.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
            orderJson.put("payOrderSign", Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign());

            // The record is built from the JSON by Brasaria_GoogleOrder_Data and written through
            // Brasaria_GoogleOrderDb_Option.save. googleBillingConsumeAsync and
            // googleBillingAcknowledgePurchase later delete it by the same payUdId.
            Brasaria_GoogleOrder_Data orderData = new Brasaria_GoogleOrder_Data(orderJson);
            Brasaria_GoogleOrderDb_Option.save(Brasaria_Entry_Model.mActivity, orderData);
        } catch (Exception e) {
        }
    }

    /**
     * Checks one purchase. The purchase callback calls it with flag "1"; queries and code
     * redemption call it with flag "0". Only flag "1" reports failures to the game, so replays of
     * owned purchases stay silent. payUdId is the SDK order id, and an empty one marks a purchase
     * not started by Pay.
     */
    private void handlePurchase(final String payUdId, final Purchase purchase,final int skuType,final String flag)
    {
        // A null purchase cannot be checked. It is logged, and it counts as a failure only for a
        // purchase the player started.
        if(purchase == null){
            Logs.i("msg", "Brasaria_Google_Charging handlePurchase purchase is null...");
            sendSdkPayLogs("handlePurchase purchase null", payUdId, "", "");
            if(flag.equals("1")){
                Brasaria_Statics.PaymentFail(-4);
            }
            return;
        }
        Logs.i("msg", "Brasaria_Google_Charging handlePurchase ssid =" + payUdId + ", purchase =" + purchase.toString() + ", flag =" + flag);
        try{
            Logs.i("msg", "Brasaria_Google_Charging  getPurchaseState =" + purchase.getPurchaseState());
            // Only PURCHASED items are verified, delivered and consumed or acknowledged. PENDING
            // items wait, and any other state is a failure.
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                //验证签名（必须）
                Logs.i("msg", "Brasaria_Google_Charging  getOriginalJson =" + purchase.getOriginalJson());
                // The signature covers the exact JSON from getOriginalJson. That string must reach
                // Security unchanged, or verification fails. A failed check stops here, before any
                // server call or consume.
                boolean verify = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                // Rejected purchases are not consumed or acknowledged, so they stay owned and come
                // back in the next query, where they fail again.
                if (!verify) {
                    //这里做相关回调
                    Logs.i("msg", "Brasaria_Google_Charging, handlePurchase verifyValidSignature is fail...");
                    sendSdkPayLogs("handlePurchase verifyValidSignature is fail", payUdId, "", "");
                    if(flag.equals("1")){
                        Brasaria_Statics.PaymentFail(-4);
                    }
                    return;
                }

                // Analytics event 118/sdk-act. The event key is PayGooglePurchaseSuccess for flag
                // "1" and PayGoogleQuerySuccess otherwise. Failures while building it are ignored,
                // so logging never blocks delivery.
                try {
                    JSONObject log = new JSONObject();
                    if(flag.equals("1")){
                        log.put("message", "handlePurchase purchase is success");
                    }else{
                        log.put("message", "handlePurchase query is success");
                    }
                    log.put("propId", purchase.getProducts().get(0));
                    log.put("orderId", payUdId);
                    log.put("googleOrderId", purchase.getOrderId());
                    log.put("googlePurchaseTime", purchase.getPurchaseTime());
                    log.put("loginUUID", Brasaria_Statics.loginUUID);
                    log.put("payUUID", Brasaria_Statics.payUUID);
                    Map<String, Object> params = new HashMap<String, Object>();
                    if(flag.equals("1")){
                        params.put("eventKey", "PayGooglePurchaseSuccess");
                    }else{
                        params.put("eventKey", "PayGoogleQuerySuccess");
                    }
                    params.put("eventParams", log.toString());
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", params);
                } catch (Exception e) {
                }
                // One-time purchases. The four redemption branches apply only when payUdId is
                // empty and the first product equals an id the game chose. Example: empty payUdId
                // and a product equal to mGooglePointsId go to verifyGooglePointsCode. The
                // pre-registration id is tested first, so it wins if ids repeat.
                if (skuType == 0){
                    if(Brasaria_Statics.IsNull(payUdId) && !Brasaria_Statics.IsNull(mPreRegistrationId) && mPreRegistrationId.equals(purchase.getProducts().get(0)))
                    {
                        // The purchase is taken out of the list before verifying, so the list no
                        // longer offers it. ArrayList.remove relies on Purchase.equals to find it.
                        if ((packageCodeList != null) && (packageCodeList.size() > 0)) {
                            packageCodeList.remove(purchase);
                        }
                        verifyGooglePreRegistrationCode(purchase);
                        
                    }else if(Brasaria_Statics.IsNull(payUdId) && !Brasaria_Statics.IsNull(mGooglePromotionId) && mGooglePromotionId.equals(purchase.getProducts().get(0)))
                    {
                        if ((giftCardCodeList != null) && (giftCardCodeList.size() > 0)) {
                            giftCardCodeList.remove(purchase);
                        }
                        verifyGooglePromotionCode(purchase);
                    }else if(Brasaria_Statics.IsNull(payUdId) && !Brasaria_Statics.IsNull(mGooglePointsId) && mGooglePointsId.equals(purchase.getProducts().get(0)))
                    {
                        if ((pointsCodeList != null) && (pointsCodeList.size() > 0)) {
                            pointsCodeList.remove(purchase);
                        }
                        verifyGooglePointsCode(purchase);
                    }else if(Brasaria_Statics.IsNull(payUdId) && !Brasaria_Statics.IsNull(mGoogleEapId) && mGoogleEapId.equals(purchase.getProducts().get(0)))
                    {
                        if ((eapCodeList != null) && (eapCodeList.size() > 0)) {
                            eapCodeList.remove(purchase);
                        }
                        verifyGoogleEapCode(purchase);
                    }else{
                        // Ordinary one-time purchases return here. Their consume happens in
                        // Result, and only after the server answers with a result, so a purchase
                        // the server never answered stays owned and the next query sees it again.
                        server_check(payUdId, purchase, 0, flag);
                        return;
                    }

                    //consume
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    // Redemption purchases are consumed here. The consume is requested right after
                    // the verifier's request starts, not after its answer arrives. A consume
                    // failure is logged, and it is reported only for flag "1".
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult paramBillingResult, String paramString) {
                            // The consume result carries no order record to delete, because
                            // redemption purchases have no SDK order id and saveOrderInfo never
                            // stored one.
                            if(paramBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                Logs.i("msg", "Brasaria_Google_Charging, handlePurchase onConsumeResponse success, brasaria_order == " + payUdId);
                            }else{
                                sendSdkPayLogs("handlePurchase onConsumeResponse fail code =" + paramBillingResult.getResponseCode(), payUdId,paramBillingResult.getDebugMessage(), "");
                                if(flag.equals("1")){
                                    Brasaria_Statics.PaymentFail(-4);
                                }
                            }
                        }
                    };
                    mBillingClient.consumeAsync(consumeParams, listener);
                }else{
                    // Subscriptions are never consumed. An unacknowledged one goes to server_check
                    // and ends in googleBillingAcknowledgePurchase. One that is already
                    // acknowledged is skipped with no report.
                    if(!purchase.isAcknowledged())
                    {
                        //send to server
                        server_check(payUdId,purchase,1,flag);
                    }
                }
            }else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                // Pending payments are neither verified nor consumed. A later query returns them
                // again, and once the state is PURCHASED they pass through this method with flag
                // "0".
                Logs.i("msg", "Brasaria_Google_Charging handlePurchase getPurchaseState is PENDING...");
                try {
                    JSONObject log = new JSONObject();
                    if(flag.equals("1")){
                        log.put("message", "handlePurchase purchase is pending");
                    }else{
                        log.put("message", "handlePurchase query is pending");
                    }
                    log.put("propId", purchase.getProducts().get(0));
                    log.put("orderId", payUdId);
                    log.put("googleOrderId", purchase.getOrderId());
                    log.put("googlePurchaseTime", purchase.getPurchaseTime());
                    log.put("loginUUID", Brasaria_Statics.loginUUID);
                    log.put("payUUID", Brasaria_Statics.payUUID);
                    Map<String, Object> params = new HashMap<String, Object>();
                    if(flag.equals("1")){
                        params.put("eventKey", "PayGooglePurchasePending");
                    }else{
                        params.put("eventKey", "PayGoogleQueryPending");
                    }
                    params.put("eventParams", log.toString());
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", params);
                } catch (Exception e) {
                }
                // Only a purchase the player started shows the pending toast and the order-success
                // callback. Pending purchases found by a query are only logged.
                if(flag.equals("1")){
                    mHandler.sendEmptyMessage(10003);
                }
            }else{
                // Any other state gets a log entry, and a failure report for flag "1" only.
                String errorMsg = "Brasaria_Google_Charging handlePurchase getPurchaseState is not PURCHASED...";
                Logs.i("msg", errorMsg);
                sendSdkPayLogs("handlePurchase not PURCHASED", payUdId, "", "");
                if(flag.equals("1")){
                    Brasaria_Statics.PaymentFail(-4);
                }
            }
        }catch (Exception e){
            // Catches errors anywhere above, for example a purchase with no products, where get(0)
            // throws. It logs the exception text and reports -4 for flag "1".
            Logs.e("msg", "Brasaria_Google_Charging, handlePurchase is error, e == " + e);
            sendSdkPayLogs("handlePurchase is error, e =" + e, payUdId, "", "");
            if(flag.equals("1")){
                Brasaria_Statics.PaymentFail(-4);
            }
        }
    }
    
    /**
     * Returns the profile identifier set at launch, which holds the SDK order id, or an empty
     * string for a null purchase. Queries test the result with Brasaria_Statics.IsNull to tell
     * purchases made through Pay from others.
     */
    private static String getOrderIdFromPurchase(final Purchase purchase) {
        if (purchase == null) {
            return "";
        }
        // The profile id is read from the purchase's account identifiers, the same field the
        // launch parameters filled.
        String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        Logs.i("msg", "Brasaria_Google_Charging getOrderIdFromPurchase orderId =" + orderId);
        return orderId;
    }

    /**
     * Wraps Security.verifyPurchase. An unusable key (IOException from generatePublicKey) counts
     * as a failed check. Runtime exceptions pass up to handlePurchase's catch.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try{
            // A new Security instance per call. It keeps no state, so nothing carries over between
            // checks.
            return new Security().verifyPurchase(base64EncodedPublicKey, signedData, signature);
        }catch (IOException e) {
            Logs.e("msg", "Brasaria_Google_Charging, verifyValidSignature is error, e == " + e);
            return false;
        }
    }
    
    /**
     * Re-reads owned purchases, INAPP first and then SUBS. With isResumeQuery true, only
     * redemption codes are sorted and announced. Purchases tied to orders are re-verified only
     * when it is false.
     */
    public void QueryPurchase(final boolean isResumeQuery) {
        // Returns silently when the client is missing or not connected. There is no retry, so a
        // caller before setup finishes gets nothing.
        if(mBillingClient == null || !mBillingClient.isReady()){
            return;
        }
        // The two queries start from a new thread, so callers such as Channel_Spreads and the
        // setup listener return at once. The queries are async, and their results arrive on the
        // library's callback thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //query INAPP && SUBS list
                try{
                    //INAPP
                    queryGooglePurchases(0,isResumeQuery);
                    //SUBS
                    queryGooglePurchases(1,isResumeQuery);
                }catch (Exception e){
                }
            }
        }).start();
    }
    
    /**
     * Chooses the purchase query API with the same isFeatureSupported("fff") test used for
     * lookups, so a re-verified purchase is looked up with the matching details API.
     */
    private void queryGooglePurchases(final int skuType,final boolean isResumeQuery){
        // mBillingClient is not checked for null here. Callers other than QueryPurchase, such as
        // onResume, check isReady before calling.
        BillingResult billingResult = mBillingClient.isFeatureSupported("fff");
        if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            newQueryGooglePurchases(skuType,isResumeQuery);
        }else{
            oldQueryGooglePurchases(skuType,isResumeQuery);
        }
    }
    
    /**
     * Sorts the owned purchases of one type. Empty or failed results are ignored and leave the
     * lists as they were. Purchases with an empty Play order id go to promotionCodeList. Those
     * with an SDK order id are re-verified. Others are matched against the server's gift-card,
     * points and eap ids, and any that match none are re-verified.
     */
    private void newQueryGooglePurchases(final int skuType,final boolean isResumeQuery){
        // skuType 1 queries SUBS; any other value queries INAPP.
        String skuType_str = skuType == 1 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(skuType_str)
                .build();

        PurchasesResponseListener purchasesResponseListener =
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        // A null result is dropped with no report. The caller is a background
                        // query, so nobody waits on it.
                        if (billingResult == null) {
                            return;
                        }
                        final String baseMsg = "Brasaria_Google_Charging newQueryGooglePurchases, skuType = " + skuType + ", isResumeQuery =" + isResumeQuery 
                                + ",ResponseCode == " + billingResult.getResponseCode();
                        Logs.i("msg", baseMsg);
                        // Results that are empty or not OK leave the lists untouched, so an
                        // earlier query's codes are still offered.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null && purchaseList.size() > 0){
                            // All seven lists are emptied, the id lists too, so the server ids are
                            // fetched again. INAPP and SUBS results each clear all seven, so the
                            // callback that arrives second decides their contents.
                            promotionCodeList.clear();
                            giftCardCodeList.clear();
                            giftCardPropId.clear();
                            pointsCodeList.clear();
                            pointsPropId.clear();
                            eapCodeList.clear();
                            eapPropId.clear();
                            for (Purchase purchase : purchaseList) {
                                Logs.i("msg", "---------------------");
                                Logs.i("msg", "Brasaria_Google_Charging newQueryGooglePurchases, purchase == " + purchase);
                                String ssid = getOrderIdFromPurchase(purchase);
                                Logs.i("msg", "brasaria newQueryGooglePurchases ssid =" + ssid);
                                // An empty Play order id sends the purchase to promotionCodeList,
                                // skipping verification.
                                if(!Brasaria_Statics.IsNull(purchase.getOrderId())){
                                    // A purchase made through Pay carries its SDK order id. It is
                                    // re-verified at its recorded price, with flag "0" so the game
                                    // hears nothing on failure.
                                    if(!Brasaria_Statics.IsNull(ssid)){
                                        //get sku info and verify server
                                        newQueryProductDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
                                    }else{
                                        // The three sizes are read once. With any ids already
                                        // loaded in this pass, this purchase is matched against
                                        // them directly instead of being fetched again.
                                        int giftCardPropId_size = giftCardPropId.size();
                                        int pointsPropId_size = pointsPropId.size();
                                        int eapPropId_size = eapPropId.size();
                                        if(giftCardPropId_size > 0 || pointsPropId_size > 0 || eapPropId_size > 0)
                                        {
                                            // Each loop stops at the first matching id. A product
                                            // listed under more than one type still lands in more
                                            // than one list, and each match sends its own resume
                                            // event.
                                            for(int i=0; i<giftCardPropId_size; i++)
                                            {
                                                if(purchase.getProducts().get(0).equals(giftCardPropId.get(i)))
                                                {
                                                    giftCardCodeList.add(purchase);
                                                    if(isResumeQuery)
                                                    {
                                                        if(Brasaria_Statics.mSpreadsCallBack != null){
                                                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleGiftCardCodeResume", "1");
                                                        }
                                                    }
                                                    break;
                                                }

                                            }
                                            
                                            for(int i=0; i<pointsPropId_size; i++)
                                            {
                                                if(purchase.getProducts().get(0).equals(pointsPropId.get(i)))
                                                {
                                                    pointsCodeList.add(purchase);
                                                    if(isResumeQuery)
                                                    {
                                                        if(Brasaria_Statics.mSpreadsCallBack != null){
                                                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GooglePointsCodeResume", "1");
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            
                                            for(int i=0; i<eapPropId_size; i++)
                                            {
                                                if(purchase.getProducts().get(0).equals(eapPropId.get(i)))
                                                {
                                                    eapCodeList.add(purchase);
                                                    if(isResumeQuery)
                                                    {
                                                        if(Brasaria_Statics.mSpreadsCallBack != null){
                                                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleEapCodeResume", "1");
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            
                                            // When no code list holds anything, this purchase is
                                            // treated as an ordinary one and re-verified at its
                                            // recorded price.
                                            if(pointsCodeList.size() == 0 && giftCardCodeList.size() == 0 && eapCodeList.size() ==0)
                                            {
                                                newQueryProductDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
                                            }
                                        }else{
                                            // No ids loaded yet. The server list is fetched, and
                                            // this purchase is sorted inside the response
                                            // callback. The outcome for this purchase therefore
                                            // arrives after the loop has moved on.
                                            Brasaria_Google_PromotionId_Net Net_Other = new Brasaria_Google_PromotionId_Net(Brasaria_Entry_Model.mActivity);
                                            Net_Other.start_getPromotionId(new Brasaria_Google_PromotionId_Net.GetPromotionIdInfo_Listener() {
                                                @Override
                                                public void start() {
                                                }

                                                @Override
                                                public void GetIdInfo_Res(int status, int code,JSONObject res) {
                                                    JSONObject obj = res;
                                                    try {
                                                        // Status 1 with a data array fills the id lists by
                                                        // each row's productType: "10006" to giftCardPropId,
                                                        // "10007" to pointsPropId, "10008" to eapPropId.
                                                        // Example: row
                                                        // {"productType":"10007","gamePropId":"p1"} adds
                                                        // "p1" to pointsPropId. Rows of other types are
                                                        // skipped.
                                                        if (status == 1) {
                                                            JSONArray jsonArray = obj.optJSONArray("data");
                                                            if(jsonArray != null){
                                                                int jsonLength = jsonArray.length();
                                                                for(int i=0;i<jsonLength;++i)
                                                                {
                                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                    // getString throws when a row lacks productType or
                                                                    // gamePropId. The empty catch below then drops this
                                                                    // purchase with nothing logged.
                                                                    String productType = jsonObject.getString("productType");
                                                                    if(productType.equals("10006"))
                                                                    {
                                                                        String v = jsonObject.getString("gamePropId");
                                                                        giftCardPropId.add(v);
                                                                    }

                                                                    if(productType.equals("10007"))
                                                                    {
                                                                        String v = jsonObject.getString("gamePropId");
                                                                        pointsPropId.add(v);
                                                                    }
                                                                    
                                                                    if(productType.equals("10008"))
                                                                    {
                                                                        String v = jsonObject.getString("gamePropId");
                                                                        eapPropId.add(v);
                                                                    }
                                                                }
                                                                
                                                                // Same matching as the direct branch, now against
                                                                // the freshly loaded ids. A resume query announces a
                                                                // match with GoogleGiftCardCodeResume "1", and the
                                                                // later CheckGooglePromotionCode command reads this
                                                                // list.
                                                                for(int i=0; i<giftCardPropId.size(); i++)
                                                                {
                                                                    if(purchase.getProducts().get(0).equals(giftCardPropId.get(i)))
                                                                    {
                                                                        giftCardCodeList.add(purchase);
                                                                        // Announced only on resume queries; explicit queries
                                                                        // sort silently.
                                                                        if(isResumeQuery)
                                                                        {
                                                                            Logs.i("msg", "google giftCardCode resume");
                                                                            if(Brasaria_Statics.mSpreadsCallBack != null){
                                                                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleGiftCardCodeResume", "1");
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                                Logs.i("msg", "google giftCardCodeList size =" + giftCardCodeList.size());
                                                                
                                                                for(int i=0; i<pointsPropId.size(); i++)
                                                                {
                                                                    if(purchase.getProducts().get(0).equals(pointsPropId.get(i)))
                                                                    {
                                                                        pointsCodeList.add(purchase);
                                                                        if(isResumeQuery)
                                                                        {
                                                                            Logs.i("msg", "google pointsCode resume");
                                                                            if(Brasaria_Statics.mSpreadsCallBack != null){
                                                                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GooglePointsCodeResume", "1");
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                                Logs.i("msg", "google pointsCodeList size =" + pointsCodeList.size());
                                                                
                                                                for(int i=0; i<eapPropId.size(); i++)
                                                                {
                                                                    if(purchase.getProducts().get(0).equals(eapPropId.get(i)))
                                                                    {
                                                                        eapCodeList.add(purchase);
                                                                        if(isResumeQuery)
                                                                        {
                                                                            Logs.i("msg", "google eapCode resume");
                                                                            if(Brasaria_Statics.mSpreadsCallBack != null){
                                                                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleEapCodeResume", "1");
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                                Logs.i("msg", "google eapCodeList size =" + eapCodeList.size());
                                                                
                                                                // If no code list holds anything after loading, this
                                                                // purchase is not a code of any known type and is
                                                                // re-verified.
                                                                if(giftCardCodeList.size() == 0 && pointsCodeList.size() == 0 && eapCodeList.size()==0)
                                                                {
                                                                    newQueryProductDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
                                                                }
                                                            }else{
                                                                // An answer without a data array treats the purchase
                                                                // as ordinary and re-verifies it.
                                                                newQueryProductDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
                                                            }
                                                        }else{
                                                            // A status other than 1 means no ids could be
                                                            // loaded, so the purchase is re-verified as
                                                            // ordinary.
                                                            newQueryProductDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });
                                        }
                                    }
                                }else{
                                    // Purchases with an empty Play order id are only collected.
                                    // The consume methods log promotionCodeList, but no branch
                                    // here redeems from it.
                                    promotionCodeList.add(purchase);
                                }
                                Logs.i("msg", "---------------------");
                            }
                        }
                    }
                };
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }
    
    /**
     * Same sorting as newQueryGooglePurchases, using the type-string overload of
     * queryPurchasesAsync. Matching purchases are re-verified through the SkuDetails lookup, so a
     * purchase found by the SkuDetails query API is looked up with the same API.
     */
    private void oldQueryGooglePurchases(final int skuType,final boolean isResumeQuery){
        // SkuType constants match the type strings given to querySkuDetailsAsync in
        // querySkuDetailsAndHandlePurchase.
        String skuType_str = skuType == 1 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        //query (INAPP or SUBS) info
        mBillingClient.queryPurchasesAsync(skuType_str,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchaseList) {      
                        if (billingResult == null) {
                            return;
                        }
                        final String baseMsg = "Brasaria_Google_Charging QueryPurchase, skuType = " + skuType + ", isResumeQuery =" + isResumeQuery 
                                + ",ResponseCode == " + billingResult.getResponseCode();
                        Logs.i("msg", baseMsg);
                        // As on the other path, only an OK and non-empty result clears and
                        // rebuilds the lists.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null && purchaseList.size() > 0){
                            promotionCodeList.clear();
                            giftCardCodeList.clear();
                            giftCardPropId.clear();
                            pointsCodeList.clear();
                            pointsPropId.clear();
                            eapCodeList.clear();
                            eapPropId.clear();
                            for (Purchase purchase : purchaseList) {
                                Logs.i("msg", "---------------------");
                                Logs.i("msg", "Brasaria_Google_Charging QueryPurchase, purchase == " + purchase);
                                String ssid = getOrderIdFromPurchase(purchase);
                                Logs.i("msg", "brasaria QueryPurchase ssid =" + ssid);
                                // Same routing by Play order id and SDK order id as in
                                // newQueryGooglePurchases.
                                if(!Brasaria_Statics.IsNull(purchase.getOrderId())){
                                    if(!Brasaria_Statics.IsNull(ssid)){
                                        //get sku info and verify server
                                        querySkuDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
                                    }else{
                                        int giftCardPropId_size = giftCardPropId.size();
                                        int pointsPropId_size = pointsPropId.size();
                                        int eapPropId_size = eapPropId.size();
                                        if(giftCardPropId_size > 0 || pointsPropId_size > 0 || eapPropId_size > 0)
                                        {
                                            for(int i=0; i<giftCardPropId_size; i++)
                                            {
                                                if(purchase.getProducts().get(0).equals(giftCardPropId.get(i)))
                                                {
                                                    giftCardCodeList.add(purchase);
                                                    if(isResumeQuery)
                                                    {
                                                        if(Brasaria_Statics.mSpreadsCallBack != null){
                                                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleGiftCardCodeResume", "1");
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            
                                            for(int i=0; i<pointsPropId_size; i++)
                                            {
                                                if(purchase.getProducts().get(0).equals(pointsPropId.get(i)))
                                                {
                                                    pointsCodeList.add(purchase);
                                                    if(isResumeQuery)
                                                    {
                                                        if(Brasaria_Statics.mSpreadsCallBack != null){
                                                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GooglePointsCodeResume", "1");
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            
                                            for(int i=0; i<eapPropId_size; i++)
                                            {
                                                if(purchase.getProducts().get(0).equals(eapPropId.get(i)))
                                                {
                                                    eapCodeList.add(purchase);
                                                    if(isResumeQuery)
                                                    {
                                                        if(Brasaria_Statics.mSpreadsCallBack != null){
                                                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleEapCodeResume", "1");
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            
                                            if(pointsCodeList.size() == 0 && giftCardCodeList.size() == 0 && eapCodeList.size() ==0)
                                            {
                                                querySkuDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
                                            }
                                        }else{
                                            Brasaria_Google_PromotionId_Net Net_Other = new Brasaria_Google_PromotionId_Net(Brasaria_Entry_Model.mActivity);
                                            Net_Other.start_getPromotionId(new Brasaria_Google_PromotionId_Net.GetPromotionIdInfo_Listener() {
                                                @Override
                                                public void start() {
                                                }

                                                @Override
                                                public void GetIdInfo_Res(int status, int code,JSONObject res) {
                                                    JSONObject obj = res;
                                                    try {
                                                        if (status == 1) {
                                                            JSONArray jsonArray = obj.optJSONArray("data");
                                                            if(jsonArray != null){
                                                                int jsonLength = jsonArray.length();
                                                                for(int i=0;i<jsonLength;++i)
                                                                {
                                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                    String productType = jsonObject.getString("productType");
                                                                    if(productType.equals("10006"))
                                                                    {
                                                                        String v = jsonObject.getString("gamePropId");
                                                                        giftCardPropId.add(v);
                                                                    }

                                                                    if(productType.equals("10007"))
                                                                    {
                                                                        String v = jsonObject.getString("gamePropId");
                                                                        pointsPropId.add(v);
                                                                    }
                                                                    
                                                                    if(productType.equals("10008"))
                                                                    {
                                                                        String v = jsonObject.getString("gamePropId");
                                                                        eapPropId.add(v);
                                                                    }
                                                                }
                                                                
                                                                for(int i=0; i<giftCardPropId.size(); i++)
                                                                {
                                                                    if(purchase.getProducts().get(0).equals(giftCardPropId.get(i)))
                                                                    {
                                                                        giftCardCodeList.add(purchase);
                                                                        if(isResumeQuery)
                                                                        {
                                                                            Logs.i("msg", "google giftCardCode resume");
                                                                            if(Brasaria_Statics.mSpreadsCallBack != null){
                                                                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleGiftCardCodeResume", "1");
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                                Logs.i("msg", "google giftCardCodeList size =" + giftCardCodeList.size());
                                                                
                                                                for(int i=0; i<pointsPropId.size(); i++)
                                                                {
                                                                    if(purchase.getProducts().get(0).equals(pointsPropId.get(i)))
                                                                    {
                                                                        pointsCodeList.add(purchase);
                                                                        if(isResumeQuery)
                                                                        {
                                                                            Logs.i("msg", "google pointsCode resume");
                                                                            if(Brasaria_Statics.mSpreadsCallBack != null){
                                                                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GooglePointsCodeResume", "1");
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                                Logs.i("msg", "google pointsCodeList size =" + pointsCodeList.size());
                                                                
                                                                for(int i=0; i<eapPropId.size(); i++)
                                                                {
                                                                    if(purchase.getProducts().get(0).equals(eapPropId.get(i)))
                                                                    {
                                                                        eapCodeList.add(purchase);
                                                                        if(isResumeQuery)
                                                                        {
                                                                            Logs.i("msg", "google eapCode resume");
                                                                            if(Brasaria_Statics.mSpreadsCallBack != null){
                                                                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleEapCodeResume", "1");
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                                Logs.i("msg", "google eapCodeList size =" + eapCodeList.size());
                                                                
                                                                if(giftCardCodeList.size() == 0 && pointsCodeList.size() == 0 && eapCodeList.size()==0)
                                                                {
                                                                    querySkuDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
                                                                }
                                                            }else{
                                                                querySkuDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
                                                            }
                                                        }else{
                                                            querySkuDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });
                                        }
                                    }
                                }else{
                                    promotionCodeList.add(purchase);
                                }
                                Logs.i("msg", "---------------------");
                            }
                        }
                    }
                });
    }
    
    /**
     * Looks up the product's price, fills mSkuDetails, then hands the purchase to handlePurchase,
     * so server_check can send the local price with the receipt. A failed or non-matching lookup
     * drops the purchase until the next query.
     */
    private void newQueryProductDetailsAndHandlePurchase(final String ProductId,final String ssid,final Purchase purchase,final int skuType,final String flag,final boolean isResume)
    {
        // Resume queries never re-verify: their only task is announcing codes, so the purchase
        // stays owned until an explicit query.
        if(isResume)    //skipped on resume query
        {
            return;
        }
        Logs.i("msg", "newQueryProductDetailsAndHandlePurchase ProductId =" + ProductId + ", skuType =" + skuType);
        String skuType_str = skuType == 1 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId(ProductId).setProductType(skuType_str).build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // Emptied before the query so a price from another purchase is never sent with this one.
        mSkuDetails = "";
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        final String baseMsg = "newQueryProductDetailsAndHandlePurchase onProductDetailsResponse, ResponseCode == " + billingResult.getResponseCode();
                        Logs.i("msg", baseMsg);
                        // An empty but OK list just ends the loop, and the purchase waits for the
                        // next query.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null){
                            for(ProductDetails productDetails : productDetailsList){
                                try {
                                    String sku = productDetails.getProductId();
                                    // Matching by id keeps a product returned under another id
                                    // from being priced for this purchase.
                                    if(ProductId.equals(sku)){
                                        String productPrice = "";
                                        String priceCurrencyCode = "";
                                        long priceAmountMicros = -1;
                                        String productType = productDetails.getProductType();
                                        if(productType.equals(BillingClient.ProductType.INAPP))
                                        {
                                            productPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                            priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                        }else{
                                            productPrice = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                                            priceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                        }
                                        String description = productDetails.getDescription();
                                        String title = productDetails.getTitle();
                                        Logs.i("msg", "newQueryProductDetailsAndHandlePurchase getProductDetails, sku == " + sku + ", price == "
                                                + productPrice + ", priceCurrencyCode == " + priceCurrencyCode + ", Description == " + description
                                                + ", priceAmountMicros == "+ priceAmountMicros
                                                + ", Title == " + title + ", Type == " + productType);

                                        JSONObject productJson = new JSONObject();
                                        productJson.put("productId", sku);
                                        productJson.put("price", productPrice);
                                        productJson.put("priceAmountMicros", priceAmountMicros);
                                        productJson.put("title", title);
                                        productJson.put("type", productType);
                                        productJson.put("priceCurrencyCode", priceCurrencyCode);
                                        productJson.put("description", description);

                                        mSkuDetails = productJson.toString();

                                        // Verification starts only after the price is known,
                                        // because server_check reads mSkuDetails when it builds
                                        // the request.
                                        handlePurchase(ssid,purchase,skuType,flag);
                                        break;
                                    }
                                }catch (Exception e){
                                }
                            }
                        }
                    }
                });
    }

    /**
     * SkuDetails counterpart of newQueryProductDetailsAndHandlePurchase, with the same resume
     * skip, price capture and handoff to handlePurchase.
     */
    private void querySkuDetailsAndHandlePurchase(final String Sku,final String ssid,final Purchase purchase,final int skuType,final String flag,final boolean isResume){
        if(isResume)    //skipped on resume query
        {
            return;
        }
        List<String> skuString = new ArrayList<String>();
        skuString.add(Sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        String skuType_str = skuType == 1 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        params.setSkusList(skuString).setType(skuType_str);
        // Emptied first, as on the ProductDetails path.
        mSkuDetails = "";
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        final String baseMsg = "querySkuDetailsAndHandlePurchase onSkuDetailsResponse, ResponseCode == " + billingResult.getResponseCode();
                        Logs.i("msg", baseMsg);
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null){
                            for(SkuDetails skuDetails : skuDetailsList){
                                try {
                                    String sku = skuDetails.getSku();
                                    if(Sku.equals(sku)){
                                        String price = skuDetails.getPrice();
                                        String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                                        String description = skuDetails.getDescription();
                                        String originalPrice = skuDetails.getOriginalPrice();
                                        String title = skuDetails.getTitle();
                                        String type = skuDetails.getType();
                                        Logs.i("msg", "querySkuDetailsAndHandlePurchase getSkuDetails, sku == " + sku + ", price == "
                                                + price + ", PriceCurrencyCode == " + priceCurrencyCode + ", Description == " + description
                                                + ", OriginalPrice == " + originalPrice + ", Title == " + title + ", Type == " + type);

                                        JSONObject productJson = new JSONObject();
                                        productJson.put("productId", sku);
                                        productJson.put("price", price);
                                        productJson.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
                                        productJson.put("title", title);
                                        productJson.put("type", type);
                                        productJson.put("priceCurrencyCode", priceCurrencyCode);
                                        productJson.put("description", description);

                                        mSkuDetails = productJson.toString();

                                        // Hands off with the flag the query passed ("0"), so a
                                        // failure here is never reported to the game.
                                        handlePurchase(ssid,purchase,skuType,flag);
                                        break;
                                    }
                                }catch (Exception e){
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds the verification request for one purchase and sends it. skuType 1 means subscription,
     * 0 one-time. An empty ssid marks a purchase with no SDK order; such a purchase is identified
     * by userId and goes through noOrderPayVerify.
     */
    private void server_check(final String ssid,final Purchase purchase,final int skuType, final String flag) {

        Logs.i("msg", "google server_check payUdId =" + ssid + ", skuType =" + skuType + ", flag =" + flag);

        String userId = "";
        if (Brasaria_Entry_Model.getInstance().userInfo != null) {
            userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
        }
        // sign is Create_MD5 over pipe-joined fields ending in "null". Example: ssid "A1", order
        // "GPA.1", state 1, product "gem" gives Create_MD5("A1|GPA.1|1|gem|null"). Without ssid
        // the first field and its pipe are dropped: "GPA.1|1|gem|null".
        String sign = "";
        if(Brasaria_Statics.IsNull(ssid))
            sign = DK_CreateMD5.Create_MD5(purchase.getOrderId() + "|" + purchase.getPurchaseState() + "|" + purchase.getProducts().get(0) + "|null");
        else
            sign = DK_CreateMD5.Create_MD5(ssid + "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState() + "|" + purchase.getProducts().get(0) + "|null");
        // Without a billing base URL nothing is sent and -4 is reported, whatever the flag.
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url())) {
            Brasaria_Statics.PaymentFail(-4);
            return;
        }
        // Subscriptions use SubApp_Url. One-time purchases use App_Url with an order id and
        // App_NoOrder_Url without. Any other skuType leaves SYNOK_URL as it was.
        if(skuType == 1){
            SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + SubApp_Url;
        }else if(skuType == 0){
            if(Brasaria_Statics.IsNull(ssid))
                SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + App_NoOrder_Url;
            else
                SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + App_Url;
        }		
        // Request body; its field names are the ones the billing server reads.
        JSONObject data = new JSONObject();
        try {
            // Orderless purchases are identified by the user id and the rest by the SDK order id;
            // only one of the two keys is sent.
            if(Brasaria_Statics.IsNull(ssid))
                data.put("userId", userId);
            else
                data.put("ssid", ssid);
            data.put("result", purchase.getPurchaseState());
            data.put("other_ssid", purchase.getOrderId());
            data.put("goodid", purchase.getProducts().get(0));
            data.put("sign", sign);
            data.put("purchase_Info", purchase.getOriginalJson());
            data.put("purchase_sign", purchase.getSignature());
            data.put("price", "");

            // The local price is added only when a lookup filled mSkuDetails. Emptying it
            // afterwards keeps the next verification from reusing this price.
            if(!Brasaria_Statics.IsNull(mSkuDetails)){
                JSONObject skuObject = new JSONObject(mSkuDetails);
                data.put("localCurrencyCode", skuObject.getString("priceCurrencyCode"));
                data.put("localPrice", skuObject.getString("price"));
                data.put("price_amount_micros", "" + skuObject.getLong("priceAmountMicros"));
                // Reached only after all three fields were read. If one is missing, getString
                // throws, the catch below logs it, and the price stays in mSkuDetails.
                mSkuDetails = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.i("msg", "Brasaria_Google_Charging server_check, reqdata == " + data.toString());
        // The Play order id is stored on the active charge, whichever purchase this is.
        if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
        {
            Brasaria_Entry_Model.getInstance().mChargeInfo.setChannelOrderId(purchase.getOrderId());
        }
        // Orderless purchases go through noOrderPayVerify, with an encrypted body and the backup
        // URL. The rest go through Ourplam_Google_PayVerify_Net.
        if(Brasaria_Statics.IsNull(ssid))    //not order
        {
           noOrderPayVerify(data.toString(), ssid, skuType, flag, purchase);
        }else{
            // The verifier receives the URL, the body, the SDK order id, the flag, the Play order
            // id and the type as a string.
            new Ourplam_Google_PayVerify_Net(Brasaria_Entry_Model.mActivity).start_PayVerify(SYNOK_URL, data.toString(), ssid, flag,
                    purchase.getOrderId(), Integer.toString(skuType),new Ourplam_Google_PayVerify_Net.GetPayVerify_Listener() {

                        @Override
                        public void GetPayVerify_Res(int code, String res) {
                            // Any code but -1 passes res straight to Result. Result reads flag,
                            // brasaria_ssid, skuType and res from it, so the response must have
                            // that shape.
                            if (code != -1) {
                                Result(res, purchase);

                            } else {
                                // A failed request is reported as 102, and only for a purchase the
                                // player started. The purchase stays owned for the next query.
                                if (flag.equals("1"))
                                    mHandler.sendEmptyMessage(10001);
                            }
                        }
                    });
        }
    }
    
    /**
     * Sends an orderless verification from a worker thread, because GetData is a blocking HTTP
     * call. Result runs on that thread too; it only posts to mHandler or starts async consume or
     * acknowledge calls.
     */
    private void noOrderPayVerify(String data,final String ssid, final int skuType, final String flag,final Purchase purchase)
    {
        // The body is transformed with DK_CreateSecret.EncryptByDESFromStringKey and
        // Brasaria_Statics.SecretKey before it becomes the jsonStr parameter.
        final String reqData = DK_CreateSecret.EncryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
        new Thread(new Runnable() {
            String res = "";

            public void run() {
                // The arguments are placed so that GetData's ssid parameter receives the Play
                // order id and its brasaria_order parameter receives the SDK order id, which is
                // empty on this path. SYNOK_URL is read when the thread runs.
                res = GetData(SYNOK_URL, "jsonStr=" + reqData + "&dk=" + Brasaria_Statics.SecretDK, flag, purchase.getOrderId(), ssid, Integer.toString(skuType));
                Result(res, purchase);
            }
        }).start();
    }    

    /**
     * Starts a purchase for the active charge and always returns true. The outcome arrives later
     * through Brasaria_Statics. When getChannelPropId is set, it overrides SKU, and productType
     * "10005" selects a subscription. Otherwise SKU and mSkuType keep what Analysis_ChargrInfo
     * set.
     */
    public boolean Pay() {
        // Set before any check, so every path below either clears it or leaves the purchase
        // callback to clear it.
        isPaying = true;
        // No active charge: failure 100, and nothing is logged or launched.
        if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
            Logs.i("msg", "Brasaria_Google_Charging, SKU is error...");
            Brasaria_Statics.PaymentFail(100);
            return true;
        }
        // An empty channel product id keeps the SKU parsed earlier, for example by
        // Analysis_ChargrInfo.
        if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelPropId())){
            SKU = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelPropId();
            String productTypeTemp = Brasaria_Entry_Model.getInstance().mChargeInfo.getProductType();
            // Only "10005" means subscription; every other value, for example "10006", is treated
            // as one-time.
            if(productTypeTemp.equals("10005")){
                mSkuType = 1;
            }else{
                mSkuType = 0;
            }
        }

        Logs.i("msg", "Brasaria_Google_Charging Pay start SKU =" + SKU + ", mSkuType =" + mSkuType);
        // Logs the start of the flow under PayGoogleStart with the charge's SDK order id, before
        // the connection is checked.
        sendSdkPayLogs("googlePurchase launchBillingFlow", Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId(), "", "PayGoogleStart");
        // The single | evaluates both sides. A false isConnected, or a client that exists but is
        // not ready, reports -4 and reconnects; the player has to pay again once connected.
        if(!isConnected | (mBillingClient != null && !mBillingClient.isReady())){
            Logs.i("msg", "Brasaria_Google_Charging, billingClient is not ready...");
            ConnectionGoogle();
            Brasaria_Statics.PaymentFail(-4);
            return true;
        }

        // Exceptions thrown while starting the lookup are caught here. Failures inside the async
        // callbacks are handled by the callbacks themselves.
        try{
            querySkuDetailsAndPay(mSkuType);
        }catch (Exception e){
            isPaying = false;
            Logs.e("msg", "Brasaria_Google_Charging, querySkuDetailsAndPay is error, e == " + e);
            Brasaria_Statics.PaymentFail(-4);
        }
        return true;
    }

    /**
     * Closes the given dialog if present, then runs Pay(). chargeinfo is not read; the charge
     * comes from Brasaria_Entry_Model. Any exception is reported as -4.
     */
    public boolean Pay(JSONObject chargeinfo, final Brasaria_GW_ShowDialog gw) {
        try {
            if (gw != null) {
                gw.closeDialog();
            }

            Pay();
        } catch (Exception e) {
            Brasaria_Statics.PaymentFail(-4);
        }
        return true;
    }

    /**
     * Login and Exit are not handled by this channel and return false.
     */
    public boolean Login() {
        return false;
    }

    public boolean Exit() {
        return false;
    }

    public void SwitchAccount() {
    }

    public void Goto_UserCenter() {

    }
    
    public void onStart() {
    }
    
    public void onRestart() {
    }
    
    /**
     * Runs when the host activity resumes. It sets isResumePay. If the client is ready and no
     * payment is running, it queries INAPP only (not SUBS) in resume mode; if the client exists
     * but is not ready, it reconnects.
     */
    public void onResume() {

        // Set even when the query runs now. ConnectionGoogle's next successful setup would then
        // run another resume query.
        isResumePay = true;
        //check connection status
        if(mBillingClient != null && mBillingClient.isReady() && !isPaying)
        {
            // Called on the calling thread, not through QueryPurchase. In resume mode the result
            // only sorts and announces codes.
            queryGooglePurchases(0,true);
        }else if(mBillingClient != null && !mBillingClient.isReady()){
            // The reconnect listener does not query; the codes are announced only after a later
            // setup or query.
            ResumeConnectionGoogle();
        }
    }
    
    public void onPause() {
    }
    
    public void onStop() {
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
    }
    
    /**
     * Ends the connection and drops the client only when it is ready. A client that is connecting
     * or disconnected is left as it is.
     */
    public void Destroyed() {
        // Very important to release the connect to Google Play.
        if (mBillingClient != null && mBillingClient.isReady()) {
            // After endConnection the client cannot be reused, so the field is cleared along with
            // it.
            mBillingClient.endConnection();
            mBillingClient=null;
        }
    }

    public void logout() {
    }

    /**
     * Reads the product id and type from the charge JSON. It returns false only when
     * google_product_id is missing, and then SKU and mSkuType keep their previous values.
     */
    public boolean Analysis_ChargrInfo(JSONObject j_ChargeInfo) {
        Logs.i("msg", "Analysis_ChargrInfo, data == " + j_ChargeInfo.toString());
        try {
            // Read first: if this throws, mSkuType is not touched.
            SKU = j_ChargeInfo.getString("google_product_id");

            // Resets to one-time before reading productType, so a charge without that key never
            // inherits a subscription type.
            mSkuType = 0;

            // Example: {"google_product_id":"gem","productType":"10005"} gives SKU "gem" and
            // mSkuType 1; the same without productType gives 0.
            if (j_ChargeInfo.has("productType")) {
                String productTypeTemp = j_ChargeInfo.getString("productType");
                if(productTypeTemp.equals("10005")){
                    mSkuType = 1;
                }else{
                    mSkuType = 0;
                }
            }else{
                mSkuType = 0;
            }
            Logs.i("msg", "google pay mSkuType =" + mSkuType);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Command entry from the game. args[0] names the command, and args[1], where used, is its JSON
     * or string payload. Catalogue lookups answer through iapHandler; code commands answer through
     * mSpreadsCallBack events. Always returns null, and unknown commands and DownloadObb do
     * nothing.
     */
    public String Channel_Spreads(String... args) {

        // args[0] is read without a length check, so at least one argument is required. The lookup
        // commands also need args[1], a JSON array of ids.
        if (args[0].equals("SkuDetails")) {
            ExecuteSkuDetails(0, args);
        } else if (args[0].equals("SubsSkuDetails")) {
            ExecuteSkuDetails(1, args);
        } else if (args[0].equals("DownloadObb")) {

        } else if (args[0].equals("QueryInventoryPurchase")) {        //login(for resume)
            // Only when Brasaria_Statics.GameRoleLoginType is 2 does this run a full query, which
            // re-verifies purchases tied to orders.
            if(Brasaria_Statics.GameRoleLoginType == 2)
                QueryPurchase(false);
        } else if (args[0].equals("CheckGooglePreRegistrationCode")) {
            // Fills packageCodeList and answers CheckGooglePreRegistrationCode. It must run before
            // ConsumeGooglePreRegistrationCode, which only searches that list.
            checkGooglePreRegistrationCode(args[1]);
        } else if (args[0].equals("ConsumeGooglePreRegistrationCode")) {
            // Its payload is the JSON object with pregift and role fields that
            // consumeGooglePreRegistrationCode parses.
            consumeGooglePreRegistrationCode(args[1]);
        }else if (args[0].equals("CheckGooglePromotionCode")) {
            checkGooglePromotionCode(args[1]);
        }
        else if (args[0].equals("CheckGooglePointsCode")) {
            checkGooglePointsCode(args[1]);
        }
        else if (args[0].equals("CheckGoogleEapCode")) {
            checkGoogleEapCode(args[1]);
        }
        else if (args[0].equals("forceConsumeGooglePay")) {
            forceConsumeGooglePay(args[1]);
        }
        return null;
    }

    /**
     * Only logs a null or empty intent. Purchase results arrive through the billing listener, not
     * through this callback.
     */
    public void onActivityResultBrasariaPay(int requestCode, int resultCode,
                                           Intent data) {
        if ((data == null) || (Brasaria_Statics.IsNull(data.toString()))) {
            Logs.i("msg", "Brasaria_Google_Charging onActivityResultBrasariaPay null");
            return;
        }
    }

    // ------------------------------------------------------  Google verify_signature

    class Security {
        /**
         * Tag used by this class's log lines, apart from the "msg" tag used elsewhere.
         */
        private static final String TAG                  = "IABUtil/Security";

        /**
         * verify pairs an RSA key with SHA1withRSA. The key must be a Base64 X.509
         * SubjectPublicKeyInfo, which generatePublicKey decodes.
         */
        private static final String KEY_FACTORY_ALGORITHM = "RSA";
        private static final String SIGNATURE_ALGORITHM  = "SHA1withRSA";

        /**
         * Verifies that the data was signed with the given signature. The data is in JSON
         * format and signed with a private key.
         * 
         * @param base64PublicKey the base64-encoded public key to use for verifying.
         * @param signedData the signed JSON string (signed, not encrypted)
         * @param signature the signature for the data, signed with the private key
         */

        public boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
            // Any empty input fails the check before decoding, so a missing manifest key rejects
            // every purchase instead of throwing.
            if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
                Logs.i("IABUtil/Security", "Purchase verification failed: missing data.");
                return false;
            }

            // An invalid key spec throws IOException, which verifyValidSignature turns into false.
            PublicKey key = generatePublicKey(base64PublicKey);
            return verify(key, signedData, signature);
        }

        /**
         * Generates a PublicKey instance from a string containing the Base64-encoded public key.
         * 
         * @param encodedPublicKey Base64-encoded public key
         * @throws IOException
         */
        public PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
            try {
                // Input that is not valid Base64 throws IllegalArgumentException. It is not caught
                // here, so it reaches handlePurchase's catch.
                byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
                KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
                return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            } catch (NoSuchAlgorithmException e) {
                // "RSA" is guaranteed to be available.
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e) {
                String msg = "Invalid key specification: " + e;
                Logs.i(TAG, msg);
                throw new IOException(msg);
            }
        }

        /**
         * Verifies that the signature from the server matches the computed signature on the data.
         * Returns true if the data is correctly signed.
         * 
         * @param publicKey public key associated with the developer account
         * @param signedData signed data from server
         * @param signature server signature
         * @return true if the data and signature match
         */
        public boolean verify(PublicKey publicKey, String signedData, String signature) {
            byte[] signatureBytes;
            try {
                // A malformed signature string is a failed check, not an error.
                signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                Logs.i(TAG, "Base64 decoding failed.");
                return false;
            }
            try {
                Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
                sig.initVerify(publicKey);
                // getBytes uses the platform default charset, which on Android is UTF-8, so the
                // bytes match the JSON that was signed.
                sig.update(signedData.getBytes());
                if (!sig.verify(signatureBytes)) {
                    Logs.i(TAG, "Signature verification failed.");
                    return false;
                }
                return true;
            } catch (NoSuchAlgorithmException e) {
                // "SHA1withRSA" is guaranteed to be available.
                throw new RuntimeException(e);
            } catch (InvalidKeyException e) {
                Logs.i(TAG, "Invalid key specification.");
            } catch (SignatureException e) {
                Logs.i(TAG, "Signature exception.");
            }
            return false;
        }
    }

    // ----------------------------------------------------------------google

    //google promotion
    private void checkGooglePromotionCode(String promotionCodeInfo)
    {
        // Handles CheckGooglePromotionCode. It stores gameUrl and the optional extendParams. If
        // the last query found a gift-card purchase, it keeps that purchase's product as
        // mGooglePromotionId and posts the offer dialog. gameUrl is required: without it the JSON
        // error is only logged and nothing is shown.
        try {
            Logs.i("msg", "googleplay checkGooglePromotionCode giftCardCodeList =" + giftCardCodeList.toString());
            JSONObject GiftCardCodeJson = new JSONObject(promotionCodeInfo);
            String giftGameUrl = GiftCardCodeJson.getString("gameUrl");
            String giftExtendParams = "";
            // Here extendParams is optional and defaults to empty. The points and eap checks
            // require it.
            if(GiftCardCodeJson.has("extendParams"))
                giftExtendParams = GiftCardCodeJson.getString("extendParams");
            mPromotionDeliverUrl = giftGameUrl;
            mGiftCardExtendParams = giftExtendParams;
            // With no gift-card purchase, nothing is shown and no event is sent, so the game gets
            // no answer.
            if((giftCardCodeList != null) && (giftCardCodeList.size() > 0)){
                // Only the first gift-card purchase is offered. Others are offered by later calls,
                // once handlePurchase has removed this one from the list.
                mGooglePromotionId = giftCardCodeList.get(0).getProducts().get(0);
                mHandler.sendEmptyMessage(10005);
            }
        } catch (Exception e) {
            Logs.i("msg", "googleplay checkGooglePromotionCode e =" + e);
        }
    }
    
    private void checkGooglePointsCode(String pointsCodeInfo)
    {
        // Handles CheckGooglePointsCode: it stores the delivery data and offers the first points
        // purchase. Unlike the gift-card check, extendParams is required: getString throws without
        // it, so nothing is stored or shown.
        try {
            Logs.i("msg", "googleplay checkGooglePointsCode pointsCodeList =" + pointsCodeList.toString());
            JSONObject GiftCardCodeJson = new JSONObject(pointsCodeInfo);
            String pointsCodeUrl = GiftCardCodeJson.getString("gameUrl");
            String pointsCodeParams = "";
            // A missing extendParams ends the method in the catch below, after gameUrl has been
            // read but before either value is stored.
            pointsCodeParams = GiftCardCodeJson.getString("extendParams");
            mPointsCodeDeliverUrl = pointsCodeUrl;
            mPointsExtendParams = pointsCodeParams;
            if((pointsCodeList != null) && (pointsCodeList.size() > 0)){
                mGooglePointsId = pointsCodeList.get(0).getProducts().get(0);
                mHandler.sendEmptyMessage(10008);
            }
        } catch (Exception e) {
            Logs.i("msg", "googleplay checkGooglePointsCode e =" + e);
        }
    }
    
    private void checkGoogleEapCode(String eapCode)
    {
        // Handles CheckGoogleEapCode like the points check, with extendParams required, and offers
        // the first eap purchase through what 10009.
        try {
            Logs.i("msg", "googleplay checkGoogleEapCode eapCodeList =" + eapCodeList.toString());
            JSONObject GiftCardCodeJson = new JSONObject(eapCode);
            String eapUrl = GiftCardCodeJson.getString("gameUrl");
            String eapParams = "";
            // Same required-key rule as the points check: without extendParams nothing is stored
            // and no tip appears.
            eapParams = GiftCardCodeJson.getString("extendParams");
            mEapCodeDeliverUrl = eapUrl;
            mEapExtendParams = eapParams;
            if((eapCodeList != null) && (eapCodeList.size() > 0)){
                mGoogleEapId = eapCodeList.get(0).getProducts().get(0);
                mHandler.sendEmptyMessage(10009);
            }
        } catch (Exception e) {
            Logs.i("msg", "googleplay checkGoogleEapCode e =" + e);
        }
    }
    
    private void consumeGooglePromotionCode()
    {
        // Runs on the UI thread after the player confirms. It finds the first gift-card purchase
        // whose product equals mGooglePromotionId and checks it with an empty order id and flag
        // "0". That routes it to verifyGooglePromotionCode and then to the consume.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logs.i("info", "googleplay consumeGooglePromotionCode promotionCodeList =" + promotionCodeList.toString());
                    if ((giftCardCodeList != null) && (giftCardCodeList.size() > 0)) {
                        for (Purchase purchase : giftCardCodeList) {
                            String skuId = purchase.getProducts().get(0);
                            // Matched by id and not by position, because the list may have been
                            // rebuilt by a query since the offer was shown.
                            if (skuId.equals(mGooglePromotionId)) {
                                // The empty order id is what makes handlePurchase take the
                                // redemption branch instead of server_check.
                                handlePurchase("",purchase,0,"0");
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logs.i("info", "googleplay consumeGooglePromotionCode e =" + e);
                }
            }
        });
    }

    private void consumeGooglePointsCode()
    {
        // The same for points codes: the first purchase matching mGooglePointsId goes to
        // handlePurchase, which calls verifyGooglePointsCode. The game then hears
        // CheckGooglePointsCode.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logs.i("info", "googleplay consumeGooglePointsCode pointsCodeList =" + promotionCodeList.toString());
                    if ((pointsCodeList != null) && (pointsCodeList.size() > 0)) {
                        for (Purchase purchase : pointsCodeList) {
                            String skuId = purchase.getProducts().get(0);
                            if (skuId.equals(mGooglePointsId)) {
                                handlePurchase("",purchase,0,"0");
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logs.i("info", "googleplay consumeGooglePointsCode e =" + e);
                }
            }
        });
    }
    
    private void consumeGoogleEapCode()
    {
        // The same for eap codes, matched against mGoogleEapId and ending in verifyGoogleEapCode.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logs.i("info", "googleplay consumeGoogleEapCode eapCodeList =" + eapCodeList.toString());
                    if ((eapCodeList != null) && (eapCodeList.size() > 0)) {
                        for (Purchase purchase : eapCodeList) {
                            String skuId = purchase.getProducts().get(0);
                            if (skuId.equals(mGoogleEapId)) {
                                handlePurchase("",purchase,0,"0");
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logs.i("info", "googleplay consumeGoogleEapCode e =" + e);
                }
            }
        });
    }
    
    private void verifyGooglePromotionCode(Purchase purchase)
    {
        // Sends the gift-card redemption through Brasaria_Google_PromotionCode_Net. sign uses
        // server_check's field order with an empty order id in front: product "gem", order
        // "GPA.1", state 1 gives Create_MD5("|GPA.1|1|gem|null"). Role and server come from
        // mGameInfo; delivery data comes from the check.
        final String sign = DK_CreateMD5.Create_MD5("|" + purchase.getOrderId() + "|" + purchase.getPurchaseState()
        + "|" + purchase.getProducts().get(0) + "|" + "null");
        // Same request body as server_check without a user id or local price, and with ssid always
        // empty.
        JSONObject data = new JSONObject();
        try {
            data.put("ssid", "");
            data.put("result", purchase.getPurchaseState());
            data.put("other_ssid", purchase.getOrderId());
            data.put("goodid", purchase.getProducts().get(0));
            data.put("sign", sign);
            data.put("purchase_Info", purchase.getOriginalJson());
            data.put("purchase_sign", purchase.getSignature());
            data.put("price", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The role fields are overwritten with the current game info, so this redemption goes to
        // the role that is active now.
        mRoleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
        mRoleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
        mGameServerId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
        mExtendParams = mGiftCardExtendParams;
        Logs.i("msg", "google verifyGooglePromotionCode data =" + data);
        // A loading overlay shows while the request runs and is removed when the answer arrives.
        // Status 0 with code 21000 posts the success tip (10006); any other answer, or an
        // exception, posts the failure tip (10007).
        Brasaria_Google_PromotionCode_Net Net = new Brasaria_Google_PromotionCode_Net(Brasaria_Entry_Model.mActivity);
        Net.start_verifyPromotionCode(mGooglePromotionId, mRoleId, mRoleName, mGameServerId,data, mExtendParams, mPromotionDeliverUrl, new Brasaria_Google_PromotionCode_Net.GetPromotionCodeInfo_Listener() {

            // start shows a non-cancellable loading view, and GetCodeInfo_Res stops it first,
            // before reading the answer.
            @Override
            public void start() {
                Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),
                        false);
            }

            @Override
            public void GetCodeInfo_Res(int status, int code,
                                        JSONObject res) {
                try {
                    Brasaria_Loading.stop_Loading();
                    Logs.i("msg", "google verifyGooglePromotionCode status =" + status + ", code="
                            + code + ", res=" + res.toString());
                    // Only this exact pair counts as success; for example status 0 with code 21001
                    // shows the failure tip.
                    if (code == 21000 && status == 0) {
                        mHandler.sendEmptyMessage(10006);
                    } else {
                        mHandler.sendEmptyMessage(10007);
                    }
                } catch (Exception e) {
                    Logs.i("msg", "google verifyGooglePromotionCode e =" + e);
                    mHandler.sendEmptyMessage(10007);
                }
            }

        });
    }
    
    private void verifyGooglePointsCode(Purchase purchase)
    {
        // Sends the points redemption through Brasaria_Google_PointsCode_Net, with the same sign
        // and body as the gift-card request. The result goes to the game as CheckGooglePointsCode
        // "1" or "0", not to a dialog.
        final String sign = DK_CreateMD5.Create_MD5("|" + purchase.getOrderId() + "|" + purchase.getPurchaseState()
                + "|" + purchase.getProducts().get(0) + "|" + "null");
        JSONObject data = new JSONObject();
        try {
            data.put("ssid", "");
            data.put("result", purchase.getPurchaseState());
            data.put("other_ssid", purchase.getOrderId());
            data.put("goodid", purchase.getProducts().get(0));
            data.put("sign", sign);
            data.put("purchase_Info", purchase.getOriginalJson());
            data.put("purchase_sign", purchase.getSignature());
            data.put("price", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        mRoleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
        mRoleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
        mGameServerId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
        mExtendParams = mPointsExtendParams;
        Logs.i("msg", "google verifyGooglePointsCode data =" + data);
        // Uses the points delivery URL and extend params that checkGooglePointsCode stored.
        Brasaria_Google_PointsCode_Net Net = new Brasaria_Google_PointsCode_Net(Brasaria_Entry_Model.mActivity);
        Net.start_verifyPointsCode(mGooglePointsId, mRoleId, mRoleName, mGameServerId,data, mExtendParams, mPointsCodeDeliverUrl, new Brasaria_Google_PointsCode_Net.GetPointsCodeInfo_Listener() {

            @Override
            public void start() {
                Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),
                        false);
            }

            @Override
            public void GetCodeInfo_Res(int status, int code,
                                        JSONObject res) {
                try {
                    Brasaria_Loading.stop_Loading();
                    Logs.i("msg", "google verifyGooglePointsCode status =" + status + ", code="
                            + code + ", res=" + res.toString());
                    // Success needs status 0 with code 21000; everything else, exceptions
                    // included, sends "0".
                    if (code == 21000 && status == 0) {
                        //back game
                        if(Brasaria_Statics.mSpreadsCallBack != null)
                        {
                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePointsCode", "1");
                        }
                    } else {
                        if(Brasaria_Statics.mSpreadsCallBack != null)
                        {
                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePointsCode", "0");
                        } 
                    }
                } catch (Exception e) {
                    Logs.i("msg", "google verifyGooglePointsCode e =" + e);
                    if(Brasaria_Statics.mSpreadsCallBack != null)
                    {
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePointsCode", "0");
                    } 
                }
            }

        });
    }
    
    private void verifyGoogleEapCode(Purchase purchase)
    {
        // Sends the eap redemption through the same Brasaria_Google_PointsCode_Net request as
        // points, but with mGoogleEapId and the eap delivery data. The result goes to the game as
        // CheckGoogleEapCode "1" or "0".
        final String sign = DK_CreateMD5.Create_MD5("|" + purchase.getOrderId() + "|" + purchase.getPurchaseState()
                + "|" + purchase.getProducts().get(0) + "|" + "null");
        JSONObject data = new JSONObject();
        try {
            data.put("ssid", "");
            data.put("result", purchase.getPurchaseState());
            data.put("other_ssid", purchase.getOrderId());
            data.put("goodid", purchase.getProducts().get(0));
            data.put("sign", sign);
            data.put("purchase_Info", purchase.getOriginalJson());
            data.put("purchase_sign", purchase.getSignature());
            data.put("price", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        mRoleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
        mRoleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
        mGameServerId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
        mExtendParams = mEapExtendParams;
        Logs.i("msg", "google verifyGoogleEapCode data =" + data);
        // The request carries mGoogleEapId and mEapCodeDeliverUrl, so the server tells the two
        // kinds apart by product id and URL.
        Brasaria_Google_PointsCode_Net Net = new Brasaria_Google_PointsCode_Net(Brasaria_Entry_Model.mActivity);
        Net.start_verifyPointsCode(mGoogleEapId, mRoleId, mRoleName, mGameServerId,data, mExtendParams, mEapCodeDeliverUrl, new Brasaria_Google_PointsCode_Net.GetPointsCodeInfo_Listener() {

            @Override
            public void start() {
                Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),
                        false);
            }

            @Override
            public void GetCodeInfo_Res(int status, int code,
                                        JSONObject res) {
                try {
                    Brasaria_Loading.stop_Loading();
                    Logs.i("msg", "google verifyGoogleEapCode status =" + status + ", code="
                            + code + ", res=" + res.toString());
                    if (code == 21000 && status == 0) {
                        //back game
                        if(Brasaria_Statics.mSpreadsCallBack != null)
                        {
                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGoogleEapCode", "1");
                        }
                    } else {
                        if(Brasaria_Statics.mSpreadsCallBack != null)
                        {
                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGoogleEapCode", "0");
                        } 
                    }
                } catch (Exception e) {
                    Logs.i("msg", "google verifyGoogleEapCode e =" + e);
                    if(Brasaria_Statics.mSpreadsCallBack != null)
                    {
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGoogleEapCode", "0");
                    } 
                }
            }

        });
    }

    //pregiftId
    private void checkGooglePreRegistrationCode(String preRegistrationCode)
    {
        // Handles CheckGooglePreRegistrationCode. It reads the pregift product id and looks it up
        // among owned INAPP purchases with the API chosen by isFeatureSupported("fff").
        String pregiftId = "";
        try
        {
            JSONObject PreRegistrationJson = new JSONObject(preRegistrationCode);
            // A payload without pregift sends "0" to the game, and the lookup below still runs
            // with an empty id.
            pregiftId = PreRegistrationJson.getString("pregift");
        }catch (Exception e){
            if(Brasaria_Statics.mSpreadsCallBack != null)
            {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
            }
        }
        // Pre-registration gifts are searched among INAPP purchases only.
        BillingResult billingResult = mBillingClient.isFeatureSupported("fff");
        if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            checkNewGooglePreRegistrationCode(pregiftId);
        }else{
            checkOldGooglePreRegistrationCode(pregiftId);
        }
    }
    
    private void checkNewGooglePreRegistrationCode(final String PreRegistrationId)
    {
        // Rebuilds packageCodeList from owned INAPP purchases, keeping only the first whose first
        // product equals the id. It sends CheckGooglePreRegistrationCode "1" when one is found.
        // Example: owned products [a, gift] with id "gift" keep the gift purchase and send "1";
        // [a] sends "0".
        final String baseMsg = "google checkNewGooglePreRegistrationCode preRegistrationId=" + PreRegistrationId;
        Logs.i("msg", baseMsg);
        // The query returns purchases that are still owned, so a gift consumed earlier is no
        // longer found.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                .build();

        PurchasesResponseListener purchasesResponseListener =
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        // A null result sends "0" and leaves packageCodeList as it was.
                        if(billingResult == null){
                            if(Brasaria_Statics.mSpreadsCallBack != null)
                            {
                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
                            }
                            return;
                        }
                        // OK with a list, even an empty one, rebuilds the list. An empty list
                        // therefore clears old entries, and the check below sends "0".
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null){
                            // Cleared before matching, so a consume after a failed check finds
                            // nothing.
                            packageCodeList.clear();
                            if(purchaseList.size() > 0){
                                String purchaseSize = purchaseList.toString();
                                Logs.i("msg", "google checkGooglePreRegistrationCode purchaseSize=" + purchaseSize);
                                for (Purchase purchase : purchaseList) {
                                    String skuId = purchase.getProducts().get(0);
                                    Logs.i("msg", "google checkGooglePreRegistrationCode, purchase == " + purchase);
                                    // break keeps just one purchase and sends "1" only once.
                                    if (PreRegistrationId.equals(skuId)) {
                                        packageCodeList.add(purchase);
                                        if(Brasaria_Statics.mSpreadsCallBack != null)
                                        {
                                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "1");
                                        }
                                        break;
                                    }
                                }
                            }
                            // No purchase of this gift: the game hears "0" too.
                            if(packageCodeList.isEmpty() && Brasaria_Statics.mSpreadsCallBack != null){
                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
                            }
                        }else{
                            if(Brasaria_Statics.mSpreadsCallBack != null)
                            {
                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
                            }
                        }
                    }
                };

        mBillingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }
    
    private void checkOldGooglePreRegistrationCode(final String PreRegistrationId){
        // Same check through the type-string overload of queryPurchasesAsync, with the same list
        // rebuild and the same "1" and "0" answers.
        final String baseMsg = "google checkOldGooglePreRegistrationCode preRegistrationId=" + PreRegistrationId;
        Logs.i("msg", baseMsg);
        //query INAPP
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchaseList) {
                        if(billingResult == null){
                            if(Brasaria_Statics.mSpreadsCallBack != null)
                            {
                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
                            }
                            return;
                        }
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null){
                            packageCodeList.clear();
                            if(purchaseList.size() > 0){
                                String purchaseSize = purchaseList.toString();
                                Logs.i("msg", "google checkGooglePreRegistrationCode purchaseSize=" + purchaseSize);
                                for (Purchase purchase : purchaseList) {
                                    String skuId = purchase.getProducts().get(0);
                                    Logs.i("msg", "google checkGooglePreRegistrationCode, purchase == " + purchase);
                                    if (PreRegistrationId.equals(skuId)) {
                                        packageCodeList.add(purchase);
                                        if(Brasaria_Statics.mSpreadsCallBack != null)
                                        {
                                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "1");
                                        }
                                        break;
                                    }
                                }
                            }
                            // No purchase of this gift: the game hears "0" too.
                            if(packageCodeList.isEmpty() && Brasaria_Statics.mSpreadsCallBack != null){
                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
                            }
                        }else{
                            if(Brasaria_Statics.mSpreadsCallBack != null)
                            {
                                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
                            }
                        }
                    }
                });
    }
    
    private void consumeGooglePreRegistrationCode(String preRegistrationCode) {
        // Handles ConsumeGooglePreRegistrationCode. All six keys are required, and a missing one
        // aborts silently with no event. CheckGooglePreRegistrationCode must run first, since only
        // it fills packageCodeList.
        try
        {
            // Parsed on the calling thread; the fields are stored and the purchase is searched on
            // the UI thread.
            JSONObject PreRegistrationJson = new JSONObject(preRegistrationCode);
            final String preRegistrationId = PreRegistrationJson.getString("pregift");
            final String roleId = PreRegistrationJson.getString("roleId");
            final String roleName = PreRegistrationJson.getString("roleName");
            final String serverId = PreRegistrationJson.getString("serverId");
            final String gameUrl =PreRegistrationJson.getString("gameUrl");
            final String extendParams = PreRegistrationJson.getString("extendParams");
            // The shared fields are written on the UI thread, just before handlePurchase reads
            // mPreRegistrationId and verifyGooglePreRegistrationCode reads the rest.
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String baseMsg = "googleplay consumeGooglePreRegistrationCode preRegistrationId ="+preRegistrationId+", roleId =" + roleId +", roleName =" + roleName
                            + ", gameServerId =" + serverId
                            + ", deliverUrl =" + gameUrl + ", extendParams =" + extendParams;
                    Logs.i("msg", baseMsg);
                    // Set before handlePurchase runs. handlePurchase compares the purchase's
                    // product with this id to choose the pre-registration branch.
                    mPreRegistrationId = preRegistrationId;
                    mRoleId = roleId;
                    mRoleName = roleName;
                    mGameServerId = serverId;
                    mDeliverUrl = gameUrl;
                    mExtendParams = extendParams;
                    try {
                        Logs.i("info", "googleplay consumeGooglePreRegistrationCode packageCodeList =" + packageCodeList.toString());
                        // The first purchase with the gift id goes to handlePurchase with an empty
                        // order id and flag "0". The return then skips the "0" event, and the
                        // answer comes from verifyGooglePreRegistrationCode.
                        if ((packageCodeList != null) && (packageCodeList.size() > 0)) {
                            for (Purchase purchase : packageCodeList) {
                                String skuId = purchase.getProducts().get(0);
                                if (skuId.equals(preRegistrationId)) {
                                    // handlePurchase removes the purchase from packageCodeList,
                                    // verifies it and consumes it.
                                    handlePurchase("",purchase,0,"0");
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logs.i("info", "googleplay consumeGooglePreRegistrationCode e =" + e);
                    }
                    // Reached when no purchase matched or the search threw. The game hears "0" at
                    // once.
                    if(Brasaria_Statics.mSpreadsCallBack != null)
                    {
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "0");
                    }
                }
            });
        }catch (Exception e){
        }
    }
    
    private void verifyGooglePreRegistrationCode(Purchase purchase) {
        // Sends the pre-registration redemption through Brasaria_Google_PreRegistrationCode_Net.
        // Role, server and extend params come from the fields consumeGooglePreRegistrationCode
        // stored, not from mGameInfo as in the other verifiers. The sign and body are the same as
        // for gift cards.
        final String sign = DK_CreateMD5.Create_MD5("|" + purchase.getOrderId() + "|" + purchase.getPurchaseState()
                + "|" + purchase.getProducts().get(0) + "|" + "null");
        JSONObject data = new JSONObject();
        try {
            data.put("ssid", "");
            data.put("result", purchase.getPurchaseState());
            data.put("other_ssid", purchase.getOrderId());
            data.put("goodid", purchase.getProducts().get(0));
            data.put("sign", sign);
            data.put("purchase_Info", purchase.getOriginalJson());
            data.put("purchase_sign", purchase.getSignature());
            data.put("price", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Logs.i("msg", "google verifyGooglePreRegistrationCode data =" + data);
        // The request uses mDeliverUrl, which only consumeGooglePreRegistrationCode sets, so this
        // method depends on that call running first.
        Brasaria_Google_PreRegistrationCode_Net Net = new Brasaria_Google_PreRegistrationCode_Net(Brasaria_Entry_Model.mActivity);
        Net.start_verifyPreRegistrationCode(mPreRegistrationId, mRoleId, mRoleName, mGameServerId,data, mExtendParams, mDeliverUrl, new Brasaria_Google_PreRegistrationCode_Net.GetCodeInfo_Listener() {

            @Override
            public void start() {
                Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),
                        false);
            }

            @Override
            public void GetCodeInfo_Res(int status, int code,
                                        JSONObject res) {
                try {
                    Brasaria_Loading.stop_Loading();
                    Logs.i("msg", "google PreRegistrationCode status =" + status + ", code="
                            + code + ", res=" + res.toString());
                    // Status 0 with code 21000 sends ConsumeGooglePreRegistrationCode "1"; any
                    // other answer, or an exception, sends "0".
                    if (code == 21000 && status == 0) {
                        //back game
                        if(Brasaria_Statics.mSpreadsCallBack != null)
                        {
                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "1");
                        }
                    } else {
                        if(Brasaria_Statics.mSpreadsCallBack != null)
                        {
                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "0");
                        } 
                    }
                } catch (Exception e) {
                    Logs.i("msg", "google PreRegistrationCode e =" + e);
                    if(Brasaria_Statics.mSpreadsCallBack != null)
                    {
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "0");
                    } 
                }
            }

        });
    }

    //--
    private void ExecuteSkuDetails(final int skuType, final String... param) {

        // Runs the catalogue lookup on a new thread. args are passed through, so param[1] is the
        // JSON array of product ids. Exceptions that escape getSkuDetails are dropped.
        new Thread() {
            public void run() {
                try {
                    getSkuDetails(skuType, param);
                } catch (Exception e) {
                }
            };
        }.start();
    }

    private void getSkuDetails(final int skuType, final String... param) {
        // Chooses the details API with the same isFeatureSupported("fff") test as the purchase
        // path.
        BillingResult billingResult = mBillingClient.isFeatureSupported("fff");
        if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            getNewSkuDetails(skuType,param);
        }else{
            getOldSkuDetails(skuType,param);
        }
    }
    
    private void getNewSkuDetails(final int skuType, final String... param){
        // Queries every id in param[1] as one product type and sends one message to iapHandler.
        // arg1 is 0 for INAPP and 1 for SUBS. arg2 is 0 with the JSON array string in obj, or 1 on
        // any failure. Example: ["a","b"] where only "a" exists returns a one-element array as
        // success.
        final List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
        String skuType_str = skuType == 1 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        Message msg = new Message();
        // arg1 is fixed before anything can fail, so every message, failures included, reaches the
        // right event name.
        if(skuType == 0){
            msg.arg1 = 0;
        }else{
            msg.arg1 = 1;
        }
        try
        {
            // A fresh array for each request, so products from an earlier lookup are not sent
            // again.
            sku_list = null;
            sku_list = new JSONArray();
            // param[1] must be a JSON array string. Anything else throws, and the outer catch
            // sends arg2 1.
            JSONArray sku = new JSONArray(param[1]);
            for (int i = 0; i < sku.length(); i++) {
                Logs.i("msg", "getNewSkuDetails skuArray[" + i + "]=" + sku.getString(i));
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku.getString(i))
                        .setProductType(skuType_str)
                        .build());
            }


            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            // With no client, the failure goes to the game at once.
            if (mBillingClient == null) {
                msg.arg2 = 1;
                iapHandler.sendMessage(msg);
                return;
            }



            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                            try {

                                final String baseMsg = "getNewSkuDetails queryProductDetailsAsync, ResponseCode == " + billingResult.getResponseCode();
                                Logs.i("msg", baseMsg);
                                // An OK result with no matching products still counts as success
                                // and sends "[]". Only a non-OK result, or a null list, sets arg2
                                // to 1.
                                if ((billingResult != null) && (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                        && (productDetailsList != null)) {
                                    for(ProductDetails productDetails : productDetailsList){
                                        JSONObject productJson = new JSONObject();
                                        String productType = productDetails.getProductType();
                                        String sku = productDetails.getProductId();
                                        String productPrice = "";
                                        String priceCurrencyCode = "";
                                        long priceAmountMicros = -1;
                                        if(productType.equals(BillingClient.ProductType.INAPP))
                                        {
                                            productPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                            priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                        }else{
                                            productPrice = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                                            priceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                        }
                                        String description = productDetails.getDescription();
                                        String title = productDetails.getTitle();
                                        productJson.put("productId", sku);
                                        productJson.put("price", productPrice);
                                        productJson.put("priceAmountMicros", priceAmountMicros);
                                        productJson.put("title", title);
                                        productJson.put("type", productType);
                                        productJson.put("priceCurrencyCode", priceCurrencyCode);
                                        productJson.put("description", description);

                                        sku_list.put(productJson);
                                    }
                                    // The array string travels in obj. iapHandler forwards it as
                                    // is under SkuDetails or SubsSkuDetails.
                                    msg.arg2 = 0;
                                    msg.obj = sku_list.toString();
                                } else {
                                    Logs.i("info", "getNewSkuDetails responseList = null ");
                                    msg.arg2 = 1;
                                }
                                iapHandler.sendMessage(msg);
                            } catch (Exception e) {
                                Logs.i("msg", "google getNewSkuDetails e =" + e);
                                // A new Message is built for the failure report. The type in arg1
                                // is set again so the game gets the right event name.
                                Message msg = new Message();
                                if(skuType == 0){
                                    msg.arg1 = 0;
                                }else{
                                    msg.arg1 = 1;
                                }
                                msg.arg2 = 1;
                                iapHandler.sendMessage(msg);
                            }
                        }
                    });                       
        }catch (Exception e){
            Logs.e("msg", "getNewSkuDetails e =" + e);
            msg.arg2 = 1;
            iapHandler.sendMessage(msg);
        }
        
    }
    
    private void getOldSkuDetails(final int skuType, final String... param){
        // SkuDetails counterpart of getNewSkuDetails. It builds the same seven-key objects and
        // uses the same arg1 and arg2 rules, so the game cannot tell which API answered.
        final List<String> skuString = new ArrayList<String>();
        Message msg = new Message();
        if(skuType == 0){
            msg.arg1 = 0;
        }else{
            msg.arg1 = 1;
        }
        try
        {
            sku_list = null;
            sku_list = new JSONArray();
            // param[1] is parsed the same way: a JSON array of ids, otherwise arg2 1.
            JSONArray sku = new JSONArray(param[1]);
            for (int i = 0; i < sku.length(); i++) {
                skuString.add(sku.getString(i));
            }

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            String skuType_str = skuType == 1 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
            params.setSkusList(skuString).setType(skuType_str);


            // Same early failure when the client is missing.
            if (mBillingClient == null) {
                msg.arg2 = 1;
                iapHandler.sendMessage(msg);
                return;
            }

            mBillingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            try {

                                final String baseMsg = "getSkuDetails onSkuDetailsResponse, ResponseCode == " + billingResult.getResponseCode();
                                Logs.i("msg", baseMsg);
                                // Same success rule as the ProductDetails path: OK with any list,
                                // even an empty one, sends arg2 0.
                                if ((billingResult != null) && (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                        && (skuDetailsList != null)) {
                                    for(SkuDetails skuDetails : skuDetailsList){
                                        JSONObject productJson = new JSONObject();
                                        productJson.put("productId", skuDetails.getSku());
                                        productJson.put("price", skuDetails.getPrice());
                                        productJson.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
                                        productJson.put("title", skuDetails.getTitle());
                                        productJson.put("type", skuDetails.getType());
                                        productJson.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
                                        productJson.put("description", skuDetails.getDescription());

                                        sku_list.put(productJson);
                                    }
                                    msg.arg2 = 0;
                                    msg.obj = sku_list.toString();
                                } else {
                                    Logs.i("info", "getSkuDetails responseList = null ");
                                    msg.arg2 = 1;
                                }
                                iapHandler.sendMessage(msg);
                            } catch (Exception e) {
                                Logs.i("msg", "google getSkuDetails e =" + e);
                                Message msg = new Message();
                                if(skuType == 0){
                                    msg.arg1 = 0;
                                }else{
                                    msg.arg1 = 1;
                                }
                                msg.arg2 = 1;
                                iapHandler.sendMessage(msg);
                            }
                        }
                    });                       
        }catch (Exception e){
            Logs.e("msg", "getSkuDetails e =" + e);
            msg.arg2 = 1;
            iapHandler.sendMessage(msg);
        }

    }

    // 访问网络
    private String GetData(String url, String reqdata, String flag,
                           String ssid, String brasaria_order,String skuType) {
        // Blocking GET of reqdata to url through Brasaria_Go_Http. On an empty answer it logs
        // PayOrderReceiptFail and retries once on getBilling_Url2, logging again if that also
        // fails. It always returns the envelope {flag, ssid, brasaria_ssid, skuType, res} that
        // Result parses.
        String res = null;
        try {
            Brasaria_Go_Http httpGet = new Brasaria_Go_Http(
                    Brasaria_Entry_Model.mActivity);

            // The two booleans and the trailing 0 are passed through unchanged to Get_HttpString.
            // Headers come from Brasaria_Statics.getHeader.
            res = httpGet.Get_HttpString(url, reqdata, false, true,
                    Brasaria_Statics.getHeader(), 0);
            // The log records the failing URL, error message and error code that Brasaria_Go_Http
            // kept from the request.
            if (Brasaria_Statics.IsNull(res)) {
                JSONObject log = new JSONObject();
                log.put("message", "sdk pay order main receipt fail");
                log.put("errorUrl", httpGet.URL);
                log.put("errorMsg", httpGet.errorMsg);
                log.put("errorCode", httpGet.mErrorCode);
                log.put("loginUUID", Brasaria_Statics.loginUUID);
                log.put("payUUID", Brasaria_Statics.payUUID);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("eventKey", "PayOrderReceiptFail");
                params.put("eventParams", log.toString());
                Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
                        .Brasaria_SendGameInfoLog("118", "sdk-act", params);
            }

            // The backup is tried only when the first answer is empty and a second base URL
            // exists.
            if (Brasaria_Statics.IsNull(res)) {
                if (Brasaria_Entry_Model.getInstance().netInitData
                        .getBilling_Url2() != null) {
                    String url2 = "";
                    // Same path rule as server_check: "1" uses SubApp_Url, and "0" uses
                    // App_NoOrder_Url when brasaria_order (the SDK order id) is empty, otherwise
                    // App_Url.
                    if (skuType.equals("1")) {
                        url2 = Brasaria_Entry_Model.getInstance().netInitData
                                .getBilling_Url2()
                                + SubApp_Url;
                    } else if (skuType.equals("0")) {
                        if (Brasaria_Statics.IsNull(brasaria_order))
                            url2 = Brasaria_Entry_Model.getInstance().netInitData
                                    .getBilling_Url2()
                                    + App_NoOrder_Url;
                        else
                            url2 = Brasaria_Entry_Model.getInstance().netInitData
                                    .getBilling_Url2()
                                    + App_Url;
                    }

                    Logs.i("msg",
                            "Brasaria_Google_Charging GetData getBilling_Url2 ="
                                    + Brasaria_Entry_Model.getInstance().netInitData
                                    .getBilling_Url2());
                    Logs.i("msg", "Brasaria_Google_Charging GetData url2 ="
                            + url2);
                    httpGet = new Brasaria_Go_Http(
                            Brasaria_Entry_Model.mActivity);

                    // A new Brasaria_Go_Http for the retry, so the failure log below reports the
                    // backup request's URL and errors.
                    res = httpGet.Get_HttpString(url2, reqdata, false,
                            true, Brasaria_Statics.getHeader(), 0);
                    if (Brasaria_Statics.IsNull(res)) {
                        try {
                            JSONObject log = new JSONObject();
                            log.put("message", "sdk pay order url2 receipt fail");
                            log.put("errorUrl", httpGet.URL);
                            log.put("errorMsg", httpGet.errorMsg);
                            log.put("errorCode", httpGet.mErrorCode);
                            log.put("loginUUID", Brasaria_Statics.loginUUID);
                            log.put("payUUID", Brasaria_Statics.payUUID);
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("eventKey", "PayOrderReceiptFail");
                            params.put("eventParams", log.toString());
                            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
                                    .Brasaria_SendGameInfoLog("118", "sdk-act", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
            Logs.e("msg",
                    "Brasaria_Google_Charging, GetData is error, e == " + e);
        }
        // The envelope is built even when both requests failed, so Result always gets flag and
        // skuType.
        JSONObject json = new JSONObject();
        try {
            json.put("flag", flag);
            json.put("ssid", ssid);
            json.put("brasaria_ssid", brasaria_order);
            json.put("skuType", skuType);
            // No answer gives res an empty string, so Result's getJSONObject throws and flag "1"
            // is reported as 10001. A non-empty answer that is not JSON throws here instead, and
            // res is left out of the envelope.
            json.put("res", res == null ? "" : new JSONObject(res));
        } catch (JSONException e) {
            Logs.e("msg",
                    "Brasaria_Google_Charging, GetData create result json is error, e == "
                            + e);
        }
        return json.toString();
    }

    // 处理返回结果
    private void Result(String json, Purchase purchase) {
        // Parses the envelope and finishes the purchase. Only the presence of a result key in res
        // decides what happens, not its value. With one, the purchase is reported and then
        // consumed (skuType "0") or acknowledged.
        Logs.i("msg", "Server Check Result, json == " + json.toString());
        JSONObject res = null;
        // Defaults: if the envelope cannot be read, flag stays "0", so a broken answer is never
        // reported to the game.
        String flag = "0";
        String brasaria_order = null;
        String skuType = "0";
        try {
            JSONObject temp = new JSONObject(json);
            flag = temp.getString("flag");
            brasaria_order = temp.getString("brasaria_ssid");
            skuType = temp.getString("skuType");
            res = temp.getJSONObject("res");
        } catch (JSONException e) {
            Logs.e("msg",
                    "Server Check Result, get json params res is error, e1 == "
                            + e);
        }
        // No usable res: flag "1" hears 102 through 10001. Nothing is consumed, so the purchase
        // stays owned for the next query.
        if (res == null) {
            if (flag.equals("1"))
                mHandler.sendEmptyMessage(10001);
            return;
        }
        String result = null;
        String resultCode = null;
        try {
            result = res.getString("result");
            if (res.has("resultCode"))
                resultCode = res.getString("resultCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A res without result is ignored: no report, no consume, no acknowledge.
        if (result != null) {
            // "22102" posts the resubscribe tip instead of success, even for flag "1". Otherwise a
            // purchase the player started gets PaymentSuccess, and query replays stay silent.
            if (!Brasaria_Statics.IsNull(resultCode) && resultCode.equals("22102"))
                mHandler.sendEmptyMessage(10004);
            else if (flag.equals("1"))
                mHandler.sendEmptyMessage(10000);

            // brasaria_ssid carries the SDK order id, which is the key saveOrderInfo stored. The
            // consume or acknowledge below deletes that record once Play confirms.
            if(skuType.equals("0"))
            {
                googleBillingConsumeAsync(brasaria_order,flag,purchase);
            }else {
                googleBillingAcknowledgePurchase(brasaria_order,flag,purchase);
            }
            
        }
    }

    //consumeAsync
    private void googleBillingConsumeAsync(final String ssid,final String flag,final Purchase purchase){
        // Consumes a verified one-time purchase, which makes the product purchasable again. On OK
        // it deletes the local order record keyed by ssid. A failure is logged and, for flag "1",
        // reported as -4.
        if (purchase == null) {
            return;
        }
        // The purchase token identifies the purchase to Play, so it must be the token of the
        // verified purchase.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult paramBillingResult, String paramString) {
                // Only a confirmed consume removes the record. After a failed consume the record
                // stays, along with the owned purchase.
                if(paramBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    Logs.i("msg", "Brasaria_Google_Charging, handlePurchase onConsumeResponse success, brasaria_order == " + ssid);
                    // With an empty ssid (orderless purchases), the delete is called with an empty
                    // key.
                    Brasaria_GoogleOrderDb_Option.delete(Brasaria_Entry_Model.mActivity, ssid);
                }else{
                    sendSdkPayLogs("handlePurchase onConsumeResponse fail code =" + paramBillingResult.getResponseCode(), ssid,paramBillingResult.getDebugMessage(), "");
                    if(flag.equals("1")){
                        Brasaria_Statics.PaymentFail(-4);
                    }
                }
            }
        };
        mBillingClient.consumeAsync(consumeParams, listener);
    }
    
    //acknowledge
    private void googleBillingAcknowledgePurchase(final String ssid,final String flag,final Purchase purchase)
    {
        // Acknowledges a verified subscription and deletes its local record on OK. Subscriptions
        // are never consumed. An already acknowledged purchase, or a failed acknowledge, is
        // reported as -4 for flag "1".
        if (purchase == null) {
            return;
        }
        // handlePurchase sends only unacknowledged subscriptions to server_check, so the else
        // branch is reached only if the purchase changes in between.
        if(!purchase.isAcknowledged())
        {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            
            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult paramBillingResult) {
                    final String baseMsg = "Brasaria_Google_Charging, handlePurchase onAcknowledgePurchaseResponse ResponseCode == " + paramBillingResult.getResponseCode()
                            + ", brasaria_order == " + ssid;
                    Logs.i("msg", baseMsg);
                    if(paramBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        // Same record rule as the consume path: the record is deleted only after
                        // Play confirms.
                        Brasaria_GoogleOrderDb_Option.delete(Brasaria_Entry_Model.mActivity, ssid);
                    }else{
                        sendSdkPayLogs("handlePurchase onAcknowledge PurchaseResponse fail code =" + paramBillingResult.getResponseCode(), ssid,paramBillingResult.getDebugMessage(), "");
                        if(flag.equals("1")){
                            Brasaria_Statics.PaymentFail(-4);
                        }
                    }
                }
            };

            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }else{
            // For a purchase the player started, an already acknowledged subscription is reported
            // as failure -4.
            String errorMsg = "Brasaria_Google_Charging handlePurchase getPurchaseState is isAcknowledged...";
            Logs.i("msg", errorMsg);
            if(flag.equals("1")){
                Brasaria_Statics.PaymentFail(-4);
            }
        }
        
    }
    
    
    /**
     * Sends one analytics event (118, sdk-act) for the payment flow. It uses the given message and
     * sdkUdId, falling back to the active charge's SDK order id. It adds order, prop and purchase
     * info when a charge exists, plus loginUUID and payUUID. Exceptions are only logged, so
     * logging never interrupts the payment path.
     */
    private void sendSdkPayLogs(String message,String sdkUdId,String errormessage,String eventKey){
        try{
            JSONObject log = new JSONObject();
            if(!Brasaria_Statics.IsNull(message))
                log.put("message", message);
            // An empty sdkUdId argument falls back to the charge's id. Example:
            // sendSdkPayLogs("x", "", "", "") logs the active charge's getSdkPayUdId.
            if(!Brasaria_Statics.IsNull(sdkUdId))
                log.put("sdkUdId", sdkUdId);
            else if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
                log.put("sdkUdId", Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId());
            if(Brasaria_Entry_Model.getInstance().mChargeInfo != null)
            {
                log.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
                log.put("propId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
                String purchaseInfo = Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo();
                if(!Brasaria_Statics.IsNull(purchaseInfo))
                    log.put("purchaseInfo", purchaseInfo);
            }
            if(!Brasaria_Statics.IsNull(errormessage))
                log.put("errormessage", errormessage);
            Map<String, Object> params = new HashMap<String, Object>(); // 参数
            // An empty eventKey becomes PayGoogleFail. Most callers pass "", so failures share
            // that key, while PayGoogleStart and PayGoogleCancel mark other steps.
            if(!Brasaria_Statics.IsNull(eventKey))
                params.put("eventKey", eventKey);
            else{
                eventKey = "PayGoogleFail";
                params.put("eventKey", "PayGoogleFail");
            }
            log.put("loginUUID", Brasaria_Statics.loginUUID);
            log.put("payUUID", Brasaria_Statics.payUUID);
            params.put("eventParams", log.toString());
            Logs.i("msg", "sendSdkPayLogs message =" + message + ", eventKey =" + eventKey);
            // Sent through Brasaria_Entry with the same 118 and sdk-act values as the other
            // analytics events in this class.
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", params);
        }catch(Exception e){
            Logs.e("info", "google sendSdkPayLogs e =" + e);
        }
    }
    
    private void forceConsumeGooglePay(String preRegistrationCode)
    {
    }

    private void testPurchaseQuery() {
    }
    
}
