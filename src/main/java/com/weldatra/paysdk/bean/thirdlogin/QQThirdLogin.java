/*
 * A singleton that answers a QQ bind at once with failure code -1 and a message, through the
 * listener held by MCApi. With no listener set, nothing happens.
 */
package com.weldatra.paysdk.bean.thirdlogin;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.callback.BindthreadAccountResultListener;

/**
 * The QQ sign-in for binding: this build holds no QQ SDK, so the bind screen hears that the
 * sign-in is unavailable.
 */
public class QQThirdLogin {
    private static final QQThirdLogin instance = new QQThirdLogin();

    public static QQThirdLogin Instance() {
        return instance;
    }

    public void lunchQQLogin(int intention, String appId) {
        BindthreadAccountResultListener listener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
        if (listener != null) {
            // The listener is called on the calling thread, before lunchQQLogin returns.
            listener.BindResult(-1, "QQ sign-in is not available");
        }
    }
}
