/*
 * Android screen that pays for the pending order held by ApiCallback.order() using one of three
 * billing flows (the Google, Mi and Onestore branches). It first asks the server which pay types
 * are available, then creates a server order for the chosen type, then passes the returned order
 * number to the matching billing manager, and finally posts the purchase proof back to the server.
 * Every server reply reaches cpHandler as a message code. The outcome goes to MCPayModel's
 * callback as "0" (success) or "-1" (failure or cancel) just before the activity finishes, and the
 * dialog field holds the loading spinner across these async steps.
 */
package com.weldatra.paysdk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.entity.GamePayTypeEntity;
import com.weldatra.paysdk.entity.PayGooglePayEntity;
import com.weldatra.paysdk.entity.PayMiPayEntity;
import com.weldatra.paysdk.entity.PayOnesorePayEntity;
import com.weldatra.paysdk.googlepay.OMGoogleBillingListener;
import com.weldatra.paysdk.googlepay.OMGooglePayManager;
import com.weldatra.paysdk.http.process.GooglePayCallProcess;
import com.weldatra.paysdk.http.process.MiPayCallProcess;
import com.weldatra.paysdk.http.process.OnestorePayCallProcess;
import com.weldatra.paysdk.http.process.PayGooglePayProcess;
import com.weldatra.paysdk.http.process.PayMiPayProcess;
import com.weldatra.paysdk.http.process.PayOnestorePayProcess;
import com.weldatra.paysdk.http.process.PayTypeProcess;
import com.weldatra.paysdk.log.OMLog;
import com.weldatra.paysdk.mipay.OMMIBillingListener;
import com.weldatra.paysdk.mipay.OMMIPayManager;
import com.weldatra.paysdk.onestorepay.OMOnestoreBillingListener;
import com.weldatra.paysdk.onestorepay.OMOnestorePayManager;
import com.weldatra.paysdk.utils.CheckDoubleClickUtil;
import com.weldatra.paysdk.utils.Md5;
import com.meltatec.widget.DialogUtils;

public class MCNewChoosePayActivity extends MCBaseActivity {

    /**
     * Containers for the three pay-type rows; handlerGamePayType shows or hides each one from the
     * server's pay-type answer.
     */
    private LinearLayout llGoogleLayout, llMiLayout, llOnestoreLayout;

    private final int PAYTYPE_PTB = 0;// 平台币支付
    private final int PAYTYPE_WX = 1;// 微信
    private final int PAYTYPE_ZFB = 2;// 支付宝
    /**
     * createOrder has branches only for values 3, 4 and 5; any other selectType falls through to
     * the failure result.
     */
    private final int PAYTYPE_GOOGLE_PAY = 3;
    private final int PAYTYPE_MI_PAY = 4;
    private final int PAYTYPE_ONESTORE_PAY = 5;

    /**
     * Starts at Google and is overwritten by handlerGamePayType; the button click later reads it
     * to choose which order request to send.
     */
    private int selectType = PAYTYPE_GOOGLE_PAY;
    private Dialog dialog;
    private Button btnPay;


    /**
     * If there is no pending order this finishes the activity and returns early; onCreate then
     * checks isFinishing() so that it does not query pay types for a missing order.
     */
    private void initView() {
        if (ApiCallback.order() == null) {
            this.finish();
            return;
        }
        btnPay = (Button) findViewById(R.id.btn_mc_pay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a rapid repeat tap so one click does not create two server orders.
                if (CheckDoubleClickUtil.isFastDoubleClick()){
                    return;
                }
                // The spinner stays up until a handler branch calls disDialog or the billing flow
                // ends.
                showDialog();
                createOrder();
            }
        });

        llGoogleLayout = (LinearLayout) findViewById(R.id.ll_google_pay);
        llMiLayout = (LinearLayout) findViewById(R.id.ll_mi_pay);
        llOnestoreLayout = (LinearLayout) findViewById(R.id.ll_onestore_pay);


        TextView goodNameTv = findViewById(R.id.tv_goodname);
        TextView priceTv = findViewById(R.id.textView5);
        // Wraps the label and product name in full-width parentheses, e.g. label "Item:" and name
        // "Gems" give "（Item:Gems）".
        goodNameTv.setText(String.format("（%s%s）",getString(R.string.XG_Recharge_Commodity_Name), ApiCallback.order().getProductName()));
        priceTv.setText(String.format("%s%s", ApiCallback.order().getGoodsPriceYuan(), getString(R.string.XG_Recharge_Yuan)));

        ImageView backIv = findViewById(R.id.iv_mch_pay_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back icon counts as a failed payment, so the caller gets
                // "-1" before the screen closes.
                MCPayModel.Instance().getPck().callback("-1");
                finish();
            }
        });

    }

    /**
     * Builds the order request for the selected type from the pending order, always with pay type
     * "1", and posts it with cpHandler as the reply target. A created order comes back as code
     * 133, 144 or 148 and carries the order number that starts billing.
     */
    private void createOrder() {
        if (selectType == PAYTYPE_GOOGLE_PAY) {
            PayGooglePayProcess payGooglePayProcess = new PayGooglePayProcess();
            payGooglePayProcess.setGoodsName(ApiCallback.order().getProductName());
            payGooglePayProcess.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
            payGooglePayProcess.setGoodsDesc(ApiCallback.order().getProductDesc());
            payGooglePayProcess.setExtend(ApiCallback.order().getExtendInfo());
            payGooglePayProcess.setPayType("1");
            payGooglePayProcess.setRoleName(ApiCallback.order().getRoleName());
            payGooglePayProcess.setServerName(ApiCallback.order().getServerName());
            payGooglePayProcess.post(cpHandler);
        } else if (selectType == PAYTYPE_MI_PAY) {
            PayMiPayProcess payMiPayProcess = new PayMiPayProcess();
            payMiPayProcess.setGoodsName(ApiCallback.order().getProductName());
            payMiPayProcess.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
            payMiPayProcess.setGoodsDesc(ApiCallback.order().getProductDesc());
            payMiPayProcess.setExtend(ApiCallback.order().getExtendInfo());
            payMiPayProcess.setPayType("1");
            payMiPayProcess.setRoleName(ApiCallback.order().getRoleName());
            payMiPayProcess.setServerName(ApiCallback.order().getServerName());
            payMiPayProcess.post(cpHandler);
        } else if (selectType == PAYTYPE_ONESTORE_PAY) {
            PayOnestorePayProcess payOnestorePayProcess = new PayOnestorePayProcess();
            payOnestorePayProcess.setGoodsName(ApiCallback.order().getProductName());
            payOnestorePayProcess.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
            payOnestorePayProcess.setGoodsDesc(ApiCallback.order().getProductDesc());
            payOnestorePayProcess.setExtend(ApiCallback.order().getExtendInfo());
            payOnestorePayProcess.setPayType("1");
            payOnestorePayProcess.setRoleName(ApiCallback.order().getRoleName());
            payOnestorePayProcess.setServerName(ApiCallback.order().getServerName());
            payOnestorePayProcess.post(cpHandler);

        } else {
            returnPayFailResult();
        }
    }

    /**
     * The null check covers a call before any spinner was created, and isShowing() avoids
     * dismissing one that is already gone.
     */
    private void disDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mch_choosepay);

        initView();
        // initView may have called finish(); stopping here keeps initPay from calling
        // ApiCallback.order() when it is null.
        if (isFinishing()) {
            return;
        }

        initPay();
    }

    /**
     * Shows the spinner and asks the server for the available pay types; the answer arrives as
     * code 80, or as code 81 on failure.
     */
    private void initPay() {
        showDialog();
        PayTypeProcess payTypeProcess = new PayTypeProcess();
        payTypeProcess.post(cpHandler);
    }


    /**
     * The checks run in a fixed order, so the last available type wins: Onestore over Google over
     * Mi. For example, if Mi and Google are both offered, selectType ends as PAYTYPE_GOOGLE_PAY.
     * When at least one type is available, an order is created at once without waiting for a
     * button tap, and the spinner from initPay stays up.
     */
    private void handlerGamePayType(GamePayTypeEntity payTypeEntity) {
        if (payTypeEntity != null) {
            OMLog.d(payTypeEntity.toString());

            if (payTypeEntity.isHaveMiPay()) {
                selectType = PAYTYPE_MI_PAY;
            }

            if (payTypeEntity.isHaveGooglePay()) {
                selectType = PAYTYPE_GOOGLE_PAY;
            }

            if (payTypeEntity.isHaveOneStore()){
                selectType = PAYTYPE_ONESTORE_PAY;
            }

            // Each row's visibility follows its own flag, independent of which type was selected
            // above.
            llGoogleLayout.setVisibility(payTypeEntity.isHaveGooglePay() ? View.VISIBLE : View.GONE);
            llMiLayout.setVisibility(payTypeEntity.isHaveMiPay() ? View.VISIBLE : View.GONE);
            llOnestoreLayout.setVisibility(payTypeEntity.isHaveOneStore() ? View.VISIBLE : View.GONE);
            if (payTypeEntity.isHaveMiPay() || payTypeEntity.isHaveGooglePay() || payTypeEntity.isHaveOneStore()) {
                createOrder();
            } else {
                // None of the three types is available, so only the spinner is dismissed and the
                // screen stays open.
                disDialog();
            }
        } else {
            disDialog();
        }
        // Runs in every branch, including a null entity, so the user can still retry through the
        // pay button.
        btnPay.setVisibility(View.VISIBLE);
    }

    private void show(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * Starts Google billing for the order's product ID and ties the purchase to the server order
     * number. The order number is final so the listener callbacks can forward it.
     */
    private void googlepay(final String orderNo) {
        final String goodId = ApiCallback.order().getProductID();
        OMGooglePayManager.getInstance().googlePay(MCNewChoosePayActivity.this, goodId,
                orderNo, new OMGoogleBillingListener() {
                    @Override
                    public void onQueryDetail(String productId, String priceMicros,
                                              String priceCurrencyCode) {

                    }

                    @Override
                    public void onBillingSuccess(String purchaseData, String dataSignature, String productId,
                                                 String developerPayload, String originalJson) {

                        // Sends the purchase data and its signature, keyed by the server order
                        // number, for server-side checking; the verdict returns on cpHandler.
                        GooglePayCallProcess process = new GooglePayCallProcess();
                        process.setDataSignature(dataSignature);
                        process.setPurchaseData(purchaseData);
                        process.setOrderId(orderNo);
                        process.post(cpHandler);
                    }

                    @Override
                    public void onBillingFail(String msg, boolean payCancel, boolean payNotResult) {
                        OMLog.d("支付出错：" + msg);
                        OMLog.d("google 支付出错：" + msg);
                        // 提示支付失败
                        String errorShowMsg = getString(R.string.XG_GooglePay_Hint_2);
                        // payNotResult is checked after payCancel, so when both are true the
                        // unknown-result message is the one shown.
                        if (payCancel) {
                            // 支付取消
                            errorShowMsg = getString(R.string.XG_GooglePay_Hint_3);
                        }
                        if (payNotResult) {
                            // 支付结果未知
                            errorShowMsg = getString(R.string.XG_GooglePay_Hint_4);
                        }

                        ToastUtil.show(MCNewChoosePayActivity.this, errorShowMsg);

                        // 返回客户端失败
                        returnPayFailResult();
                    }
                });
    }

    /**
     * Starts Onestore billing with the product ID, an MD5 hash of the current user ID as the
     * account identifier, and the server order number.
     */
    private void onestorepay(final String orderNo) {
        final String goodId = ApiCallback.order().getProductID();
        OMOnestorePayManager.getInstance().onestorePay(MCNewChoosePayActivity.this, goodId,
                Md5.md5(PersonalCenterModel.getInstance().getUserId()), orderNo, new OMOnestoreBillingListener() {
                    @Override
                    public void onBillingSuccess(String purchaseToken, String dataSignature, String productId,
                                                 String developerPayload, String originalJson) {
                        OMLog.d("支付完成：" + purchaseToken);
                        // Reports the purchase token with the product ID, this app's package name
                        // and the order number, and the server's verdict comes back through
                        // cpHandler.
                        OnestorePayCallProcess process = new OnestorePayCallProcess();
                        process.setPurchaseId(goodId);
                        process.setPurchaseToken(purchaseToken);
                        process.setPackageName(getPackageName());
                        process.setOrderId(orderNo);
                        process.post(cpHandler);
                    }

                    @Override
                    public void onBillingFail(String msg, boolean payCancel) {
                        OMLog.d("支付出错：" + msg);
                        OMLog.d("google 支付出错：" + msg);
                        // 提示支付失败
                        String errorShowMsg = getString(R.string.XG_GooglePay_Hint_2);

                        ToastUtil.show(MCNewChoosePayActivity.this, errorShowMsg);

                        // 返回客户端失败
                        returnPayFailResult();
                    }
                });
    }


    /**
     * Like the other flows, but the Mi order reply also supplies a notify URL, which is passed to
     * the billing manager together with the hashed user ID.
     */
    private void mipay(final String orderNo, final String notifyUrl) {
        final String goodId = ApiCallback.order().getProductID();
        OMMIPayManager.getInstance().miPay(MCNewChoosePayActivity.this, goodId,
                Md5.md5(PersonalCenterModel.getInstance().getUserId()), orderNo, notifyUrl, new OMMIBillingListener() {
                    @Override
                    public void onBillingSuccess(String purchaseToken, String dataSignature, String productId,
                                                 String developerPayload, String originalJson) {
                        OMLog.d("Mi 支付成功originalJson：" + purchaseToken);
                        OMLog.d("Mi 支付成功originalSign：" + dataSignature);
                        OMLog.d("Mi 支付成功orderId：" + productId);
                        OMLog.d("Mi 支付成功price：" + developerPayload);
                        OMLog.d("Mi 支付成功currency：" + originalJson);
                        OMLog.d("Mi 支付成功orderNo：" + orderNo);
                        OMLog.d("Mi 支付成功productId：" + goodId);
                        // Verification uses the same fields as the Onestore flow: product ID,
                        // purchase token, package name and order number.
                        MiPayCallProcess process = new MiPayCallProcess();
                        process.setPurchaseId(goodId);
                        process.setPurchaseToken(purchaseToken);
                        process.setPackageName(getPackageName());
                        process.setOrderId(orderNo);
                        process.post(cpHandler);
                    }

                    @Override
                    public void onBillingFail(String msg, boolean payCancel) {
                        disDialog();
                        OMLog.d("Mi 支付出错：" + msg);
                        // 提示支付失败
                        String errorShowMsg = getString(R.string.XG_GooglePay_Hint_2);

                        ToastUtil.show(MCNewChoosePayActivity.this, errorShowMsg);

                        // 返回客户端失败
                        returnPayFailResult();
                    }
                });
    }


    /**
     * Each call creates a new dialog and stores it in the field, so disDialog can reach only the
     * most recent one.
     */
    private void showDialog(){
        dialog = DialogUtils.createLoadingDialog(MCNewChoosePayActivity.this);
        dialog.show();
    }

    /**
     * Routes every server reply by message code. 80/81 are the pay-type answer, and 133, 144 and
     * 148 are created orders that start billing. The three code groups that follow are handled
     * alike: generic failure, verified success, and billing failure.
     */
    public Handler cpHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 80: // 支付方式查询结果
                    // The entity can be null; handlerGamePayType treats that as no pay types.
                    GamePayTypeEntity payTypeEntity = (GamePayTypeEntity) msg.obj;
                    handlerGamePayType(payTypeEntity);
                    break;
                case 81: // 支付方式查询失败
                    String failMsg = getString(R.string.XG_Pay_fail_tip);
                    ToastUtil.show(MCNewChoosePayActivity.this, failMsg);
                    returnPayFailResult();
                    break;
                case 133:
                    PayGooglePayEntity googlePayEntity = (PayGooglePayEntity) msg.obj;
                    googlepay(googlePayEntity.getOrderNo());
                    break;
                case 134:
                case 145:
                case 149:
                    show(getString(R.string.XG_Pay_fail_tip));
                    // 返回客户端失败
                    returnPayFailResult();
                    break;
                case 135:
                case 146:
                case 150:
                    // When isYk() is true, the user is first offered account binding; either
                    // choice in that prompt still ends as a success result.
                    if (PersonalCenterModel.getInstance().channelAndGame.isYk()) {
                        showLoginNoBindMessageTip();
                    } else {
                        returnPaySuccessResult();
                    }
                    break;
                case 136:
                case 147:
                case 151:
                    String errorMsg = getString(R.string.XG_GooglePay_Hint_2);
                    ToastUtil.show(MCNewChoosePayActivity.this, errorMsg);
                    // 返回客户端失败
                    returnPayFailResult();
                    break;
                case 144:
                    PayMiPayEntity miPayEntity = (PayMiPayEntity) msg.obj;
                    mipay(miPayEntity.getOrderNo(), miPayEntity.getNotifyUrl());
                    break;
                case 148:
                    PayOnesorePayEntity onesorePayEntity = (PayOnesorePayEntity) msg.obj;
                    onestorepay(onesorePayEntity.getOrderNo());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Success path: dismiss the spinner, report "0" to the caller, close the screen.
     */
    private void returnPaySuccessResult() {
        disDialog();
        MCPayModel.Instance().getPck().callback("0");
        finish();
    }

    /**
     * Failure path, shared by every error and cancel branch: dismiss the spinner, report "-1",
     * close.
     */
    private void returnPayFailResult() {
        disDialog();
        MCPayModel.Instance().getPck().callback("-1");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports "-1" on the back key press, and the default handling below then closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            MCPayModel.Instance().getPck().callback("-1");
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a prompt that cannot be cancelled, so the user has to pick one of the two buttons.
     * Bind opens the binding screen and waits for its result under BIND_REQUEST_CODE; the other
     * button reports success at once. The local dialog shadows the field, so disDialog never
     * dismisses this prompt.
     */
    public void showLoginNoBindMessageTip() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final View builderView = LayoutInflater.from(this).inflate(R.layout.dialog_mch_alert_bind_tip, null);
        Dialog dialog = builder
                .create();
        builderView.findViewById(R.id.bind_button)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivityForResult(
                                new Intent(MCNewChoosePayActivity.this, MCBindThirdAccountActivity.class),
                                BIND_REQUEST_CODE);
                    }
                });
        builderView.findViewById(R.id.unbind_button)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        returnPaySuccessResult();
                    }
                });
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window is made non-focusable before it is shown, and the show listener makes it
            // focusable again once the prompt is on screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            });
        }
        dialog.show();
        // Called after show(), because the AlertDialog installs its default content when first
        // shown; setting the view afterwards replaces that content with the custom layout.
        dialog.getWindow().setContentView(builderView);

    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; only
     * BIND_REQUEST_CODE is started in this class.
     */
    private static final int BIND_REQUEST_CODE = 1001;
    private static final int GOOGLE_PAY_REQUEST_CODE = 1000;
    private static final int MI_PAY_REQUEST_CODE = 1002;

    /**
     * For the two pay request codes, result code 2000 is the only success value and any other
     * result reports failure. A return from the binding screen always reports success, whatever
     * its result code, because that screen is opened only after a payment has already succeeded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_PAY_REQUEST_CODE) {
            if (resultCode == 2000) {
                if (PersonalCenterModel.getInstance().channelAndGame.isYk()) {
                    showLoginNoBindMessageTip();
                } else {
                    returnPaySuccessResult();
                }
            } else {
                returnPayFailResult();
            }
        }
        if (requestCode == MI_PAY_REQUEST_CODE) {
            if (resultCode == 2000) {
                if (PersonalCenterModel.getInstance().channelAndGame.isYk()) {
                    showLoginNoBindMessageTip();
                } else {
                    returnPaySuccessResult();
                }
            } else {
                returnPayFailResult();
            }
        }
        if (requestCode == BIND_REQUEST_CODE) {
            returnPaySuccessResult();
        }
    }
}
