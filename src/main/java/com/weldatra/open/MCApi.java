/*
 * Holds the bind-result listener that QQThirdLogin and WXThirdLogin read to report back. The
 * listener stays until it is replaced, and offLineAnnounce clears the login state through
 * LoginModel.
 */
package com.weldatra.open;

import android.app.Activity;

import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.callback.BindthreadAccountResultListener;

/**
 * The SDK's API object (from MCApiFactory.getMCApi()): the listener that the bind screen hands to
 * the third-party login screens, and the logout notice.
 */
public class MCApi {
    private BindthreadAccountResultListener bindthreadAccountResultListener;

    /**
     * Replaces any earlier listener; passing null makes the third-party logins report to no one.
     */
    public void initBindthreadAccountResultListener(BindthreadAccountResultListener listener) {
        bindthreadAccountResultListener = listener;
    }

    public BindthreadAccountResultListener getBindThreadAccountResultListener() {
        return bindthreadAccountResultListener;
    }

    /**
     * The account went off line: the SDK is no longer logged in.
     */
    public void offLineAnnounce(Activity activity) {
        // Only FlagControl.isLogin changes; PersonalCenterModel keeps its stored user.
        LoginModel.instance().logout();
    }
}
