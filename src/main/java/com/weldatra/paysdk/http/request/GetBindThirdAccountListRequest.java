/*
 * Reads a plain JSON answer; on success the handler gets the data string, or "" when the answer
 * has no data field.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 已绑定的第三方账号: 121 with the bound types ("fc,gp", …), 122 with the error.
 */
public class GetBindThirdAccountListRequest extends MCRequest {
    public GetBindThirdAccountListRequest(Handler handler) {
        super(handler, 121, 122, false);
    }

    @Override
    protected Object result(JSONObject json) {
        return json.optString("data");
    }
}
