/*
 * The answer is Base64-decoded before parsing, and 135 carries the default empty string as its
 * object.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

/**
 * google支付结果验证: 135 verified, 136 with the error.
 */
public class GooglePayCallRequest extends MCRequest {
    public GooglePayCallRequest(Handler handler) {
        super(handler, 135, 136, true);
    }
}
