/*
 * Receives purchase results: the purchase details on success, or a message and cancel-order flag
 * on failure.
 */
package com.weldatra.paysdk.mipay;

public interface OMMIBillingListener
{
	/** 当购买成功后会被回调 */
	void onBillingSuccess(String sku,String type,String token,String payType,String orderNo);
	
	/** 当购买失败后会被回调 */
	void onBillingFail(String msg, boolean needCancelOrder);
}
