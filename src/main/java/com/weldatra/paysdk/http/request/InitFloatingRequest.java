/*
 * Parses a plain JSON answer into an InitBean for the handler.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.bean.InitBean;

import org.json.JSONObject;

/**
 * 悬浮球初始化: 112 with the InitBean (logo, status), 113 with the error.
 */
public class InitFloatingRequest extends MCRequest {
    public InitFloatingRequest(Handler handler) {
        super(handler, 112, 113, false);
    }

    @Override
    protected Object result(JSONObject json) {
        InitBean bean = new InitBean();
        bean.setLogo(json.optString("logo"));
        // A missing floating_status becomes 0 and a missing logo becomes "", so both bean fields
        // are always set.
        bean.setStatus(json.optInt("floating_status"));
        return bean;
    }
}
