/*
 * Stand-in for a part of the Xiaomi billing client's UI core (iap.sdk.core; not served by any
 * registry here), as the first commit's copy of the client calls it.
 */
package iap.sdk.core.view;

import android.app.Activity;
import android.webkit.WebView;

import iap.sdk.core.web.BaseWebView;

import org.json.JSONObject;

/** Once the payment page has loaded, hands it the pay order. */
public class PayInfoLoadListener implements BaseWebView.WebViewLoadListener {
    private final String payInfo;

    public PayInfoLoadListener(Activity activity, String payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public void onLoaded(WebView webView) {
        webView.loadUrl("javascript:window.payInfo(" + JSONObject.quote(payInfo) + ")");
    }
}
