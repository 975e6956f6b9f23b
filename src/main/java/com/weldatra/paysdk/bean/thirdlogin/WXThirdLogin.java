/*
 * A singleton that answers a WeChat bind at once with failure code -1 and a message, through the
 * listener held by MCApi. With no listener set, nothing happens.
 */
package com.weldatra.paysdk.bean.thirdlogin;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.callback.BindthreadAccountResultListener;

/**
 * The WeChat sign-in for binding: this build holds no WeChat SDK, so the bind screen hears that the
 * sign-in is unavailable.
 */
public class WXThirdLogin {
    private static final WXThirdLogin instance = new WXThirdLogin();

    public static WXThirdLogin Instance() {
        return instance;
    }

    public void lunchWXLogin(int intention, String appId) {
        BindthreadAccountResultListener listener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
        if (listener != null) {
            // The listener is called on the calling thread, before lunchWXLogin returns.
            listener.BindResult(-1, "WeChat sign-in is not available");
        }
    }
}
