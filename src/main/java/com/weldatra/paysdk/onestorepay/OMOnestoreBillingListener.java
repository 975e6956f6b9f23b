package com.weldatra.paysdk.onestorepay;

/**
 * Callbacks for one purchase run; each run ends with at most one call on this listener, since the
 * manager drops its listener reference after reporting.
 */
public interface OMOnestoreBillingListener {

    /**
     *onestore计费成功回调
     * @param purchaseToken 交易Token
     * @param signature 签名
     * @param goodsId 订单id
     * @param goodsPrice 商品价格
     * @param currencyCode 货币代码 如: KRW
     */
    void onBillingSuccess(String purchaseToken, String signature, String goodsId,String goodsPrice, String currencyCode);

    /**
     * onestore计费失败回调
     * @param msg 失败信息
     * @param isCancel 是否取消
     */
    void onBillingFail(String msg, boolean isCancel);

}
