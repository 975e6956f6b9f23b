/*
 * Reads a plain JSON answer, and success carries the default empty-string result.
 */
package com.weldatra.paysdk.http.request;

/**
 * 绑定提示开关: the answer is only logged.
 */
public class GetBindTipStatusRequest extends MCRequest {
    public GetBindTipStatusRequest() {
        super(null, 0, 0, false);
    }
}
