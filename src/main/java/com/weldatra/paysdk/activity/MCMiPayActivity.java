/*
 * Runs one Mi purchase for the pending order, has the server verify it, and reports the outcome
 * through the activity result: 2000 on success, 2001 on failure. onCreate requires the
 * order-number and notify-URL extras and a product id from ApiCallback.order(). If any is missing
 * it finishes without setting a result. OMMIPayManager.miPay receives the product id, an MD5 of
 * the user id as payload, the order number and the notify URL. A successful purchase is sent to
 * MiPayCallProcess, and the handler maps its reply, 146 or 147, to the result codes and finishes.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.http.process.MiPayCallProcess;
import com.weldatra.paysdk.log.OMLog;
import com.weldatra.paysdk.mipay.OMMIBillingListener;
import com.weldatra.paysdk.mipay.OMMIPayManager;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.Md5;
import android.text.TextUtils;
import com.meltatec.widget.DialogUtils;

public class MCMiPayActivity extends MCBaseActivity {
    private String TAG = MCMiPayActivity.class.getSimpleName();
    private Activity activity;
    private Dialog dialog;
    private String orderNo;
    /**
     * Required like orderNo; both go to the billing manager rather than to the verification
     * request's URL.
     */
    private String notifyUrl;
    private String purchaseId;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so any reply clears a showing loading dialog.
            disDialog();
            switch (msg.what) {
                // payment verified
                case 146:
                    paySuccessBack();
                    break;
                // payment verification failed
                case 147:
                    String hint2 = getString(R.string.XG_GooglePay_Hint_2);
                    ToastUtil.show(activity, hint2);
                    payFailBack();
                    break;

                default:
                    break;
            }
        }
    };

    private void disDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void payFailBack() {
        setResult(2001);
        finish();
    }

    private void paySuccessBack() {
        setResult(2000);
        finish();
    }

    private void showDialog() {
        dialog = DialogUtils.createLoadingDialog(this);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mch_common);
        activity = this;
        Intent pIntent = getIntent();
        orderNo = pIntent.getStringExtra("out_trade_no");
        notifyUrl = pIntent.getStringExtra("notify_url");
        // The product id is taken from the order held by ApiCallback, so that order must be set
        // before this activity starts; a null order finishes immediately.
        if (ApiCallback.order() == null) {
            MCLog.i(TAG, "order is null !");
            finish();
            return;
        } else {
            purchaseId = ApiCallback.order().getProductID();
        }
        if (TextUtils.isEmpty(orderNo)) {
            MCLog.i(TAG, "Mi orderno is null !");
            finish();
            return;
        }
        if (TextUtils.isEmpty(notifyUrl)) {
            MCLog.i(TAG, "Mi notifyUrl is null !");
            finish();
            return;
        }
        if (TextUtils.isEmpty(purchaseId)) {
            MCLog.i(TAG, "Mi purchaseId is null !");
            finish();
            return;
        }
        // Ties the purchase to the signed-in user by hashing the user id with Md5.md5.
        String payload = Md5.md5(PersonalCenterModel.getInstance().getUserId());
        OMMIBillingListener billinglis = new OMMIBillingListener() {
            @Override
            public void onBillingSuccess(String originalJson, String originalSign, String orderId, String price, String currency) {
                // Every callback field is logged before verification starts, but only originalJson
                // is forwarded.
                OMLog.d("Mi 支付成功originalJson：" + originalJson);
                OMLog.d("Mi 支付成功originalSign：" + originalSign);
                OMLog.d("Mi 支付成功orderId：" + orderId);
                OMLog.d("Mi 支付成功price：" + price);
                OMLog.d("Mi 支付成功currency：" + currency);
                OMLog.d("Mi 支付成功orderNo：" + orderNo);
                OMLog.d("Mi 支付成功productId：" + purchaseId);
                MiPayCallProcess process = new MiPayCallProcess();
                process.setPurchaseId(purchaseId);
                // The original JSON is sent as the purchase token, together with the product id,
                // this app's package name and the server order number; originalSign and the store
                // orderId are only logged.
                process.setPurchaseToken(originalJson);
                process.setPackageName(getPackageName());
                process.setOrderId(orderNo);
                process.post(handler);
            }

            @Override
            public void onBillingFail(String message, boolean isCancel) {
                OMLog.d("Mi 支付出错：" + message);
                // Errors and cancellation both end with 2001, because isCancel is not checked.
                payFailBack();
            }
        };
        // Unlike the Google flow, the order number and notify URL are passed to the billing
        // manager as well as being used for verification.
        OMMIPayManager.getInstance().miPay(this, purchaseId, payload, orderNo, notifyUrl, billinglis);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 捕获返回事件
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下
                    // A back press reports failure with 2001 before the default handling, even
                    // while a purchase or verification is still pending.
                    payFailBack();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
