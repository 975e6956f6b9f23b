/*
 * Hosts the payment web page and reports outcomes to the static purchaseListener. onCreate loads
 * the page in an SdkWebView, and when a payInfo extra is present it attaches a PayInfoLoadListener
 * that carries it. Results from a child activity with request 100 are pushed into the page as
 * JavaScript calls: code 200 passes bindInfo and code 300 passes the pay type. If the activity is
 * destroyed before normalExit is set through setNormalExit, the listener gets response 9 "Payment
 * unknown" with an empty list.
 */
package com.xiaomi.billingclient.ui;

import iap.sdk.core.config.SdkConfig;
import iap.sdk.core.util.WindowUtils;
import iap.sdk.core.view.PayInfoLoadListener;
import iap.sdk.core.view.PayResultTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.xiaomi.billingclient.R;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.web.SdkWebView;

import org.json.JSONObject;

import java.util.Collections;

public class ClientPaymentWebActivity extends Activity {
    public final String logTag = ClientPaymentWebActivity.class.getSimpleName();
    /**
     * Stays false until setNormalExit marks a deliberate close. onDestroy reports an unknown
     * outcome whenever it is still false.
     */
    public boolean normalExit;
    public SdkWebView webView;
    /**
     * Only userCancel reads this. While it is false, pressing back on the first page does nothing.
     */
    public boolean cancelable = true;
    /**
     * It is static, so it must be set before launch and it outlives any one activity instance.
     * Within this class only onDestroy calls it.
     */
    public static PurchasesUpdatedListener purchaseListener;

    public void userCancel() {
        Log.d(logTag, "userCancel-cancelable = " + cancelable);
        if (cancelable) {
            // Posting to the web view queues PayResultTask on the UI thread after the current key
            // event, with type "3" and an empty second argument.
            webView.post(new PayResultTask(this, "3", ""));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
        WindowUtils.setupWindow(this);
        setContentView(R.layout.iap_activity_webview);
        this.webView = (SdkWebView) findViewById(R.id.web_view);
        Intent intent = getIntent();
        String callResult = intent.getStringExtra("payInfo");
        if (!TextUtils.isEmpty(callResult)) {
            this.webView.setWebViewLoadListener(new PayInfoLoadListener(this, callResult));
        }
        SdkWebView targetView = this.webView;
        String baseUrl = SdkConfig.baseUrl;
        targetView.loadUrl("https://iap.payment.example");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == 200) {
                String bridgeInfo = data.getStringExtra("bindInfo");
                if (!TextUtils.isEmpty(bridgeInfo)) {
                    // 以JS字符串字面量传入，避免脚本注入
                    this.webView.loadUrl("javascript:window.sendBindInfo" + "(" + JSONObject.quote(bridgeInfo) + ")");
                }
            } else if (resultCode == 300) {
                String payType = data.getStringExtra("type");
                Log.d(this.logTag, "type == " + payType);
                // String.valueOf turns a missing type into the text "null", which the page then
                // receives as a quoted string.
                this.webView.loadUrl("javascript:window.backPaymentPage" + "(" + JSONObject.quote(String.valueOf(payType)) + ")");
            }
        }

    }

    @Override
    public void onDestroy() {
        Log.d(this.logTag, "onDestroy.h5.mNormalExit == "
                + this.normalExit);
        if (!this.normalExit && purchaseListener != null) {
            BillingResult.Builder builder = BillingResult.newBuilder();
            builder.setDebugMessage("Payment unknown");
            builder.setResponseCode(9);
            purchaseListener.onPurchasesUpdated(builder.build(), Collections.emptyList());
        }

        super.onDestroy();
    }

    /**
     * Static setter that also returns the value it stored. For example, setNormalExit(a, true)
     * returns true.
     */
    public static boolean setNormalExit(ClientPaymentWebActivity activity, boolean normalExit) {
        activity.normalExit = normalExit;
        return normalExit;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setRequestedOrientation(SdkConfig.screenOrientation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) { //网页有返回键时先返回上一个界面
                webView.goBack();
            } else {
                userCancel();
            }
            // The back key is consumed here: web history first, then userCancel, which does
            // nothing while cancelable is false.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
