/*
 * Stand-in for a part of the Xiaomi billing client's UI core (iap.sdk.core; not served by any
 * registry here), as the first commit's copy of the client calls it.
 */
package iap.sdk.core.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebView extends WebView {
    private WebViewLoadListener loadListener;

    public interface WebViewLoadListener {
        void onLoaded(WebView webView);
    }

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewClient(WebViewClient client) {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(client);
    }

    public void setWebViewLoadListener(WebViewLoadListener listener) {
        loadListener = listener;
    }

    void loaded() {
        if (loadListener != null) {
            loadListener.onLoaded(this);
        }
    }
}
