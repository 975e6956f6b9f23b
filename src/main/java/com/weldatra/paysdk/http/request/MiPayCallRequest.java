/*
 * The answer is Base64-decoded before parsing, and success carries the default empty string.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

/**
 * 小米支付结果验证: 146 verified, 147 with the error.
 */
public class MiPayCallRequest extends MCRequest {
    public MiPayCallRequest(Handler handler) {
        super(handler, 146, 147, true);
    }
}
