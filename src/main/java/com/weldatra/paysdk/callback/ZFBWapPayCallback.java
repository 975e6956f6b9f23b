package com.weldatra.paysdk.callback;

/**
 * 支付宝wap支付回调
 */

public interface ZFBWapPayCallback {
    /**
     *
     * @param result 支付结果
     */
    void onResult(String result);
}
