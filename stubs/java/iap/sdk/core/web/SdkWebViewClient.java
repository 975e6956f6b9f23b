/*
 * Stand-in for a part of the Xiaomi billing client's UI core (iap.sdk.core; not served by any
 * registry here), as the first commit's copy of the client calls it.
 */
package iap.sdk.core.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SdkWebViewClient extends WebViewClient {
    public SdkWebViewClient(Activity activity) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof BaseWebView) {
            ((BaseWebView) view).loaded();
        }
    }
}
