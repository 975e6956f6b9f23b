/*
 * Like the other pay checks, the answer is Base64-decoded and success carries the default empty
 * string.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

/**
 * onestore支付结果验证: 150 verified, 151 with the error.
 */
public class OnestorePayCallRequest extends MCRequest {
    public OnestorePayCallRequest(Handler handler) {
        super(handler, 150, 151, true);
    }
}
