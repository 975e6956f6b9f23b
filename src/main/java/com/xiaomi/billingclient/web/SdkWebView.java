/*
 * WebView subclass that installs an SdkWebViewClient bound to the hosting activity when it is
 * created from XML.
 */
package com.xiaomi.billingclient.web;

import iap.sdk.core.web.BaseWebView;
import iap.sdk.core.web.SdkWebViewClient;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

public class SdkWebView extends BaseWebView {
    /**
     * This constructor installs no view client.
     */
    public SdkWebView(Context context) {
        super(context);
    }

    public SdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        super.setViewClient(new SdkWebViewClient((Activity) context));
    }

    public SdkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setViewClient(new SdkWebViewClient((Activity) context));
    }
}
