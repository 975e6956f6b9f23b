/*
 * Abstract payment callback in which success, failure and order success each receive a code,
 * credits, a product id and a message; subclasses must implement all three.
 */
package brasaria.android.callback;

/**
 * 支付请求回调函数
 * 
 * 
 */
public abstract class Brasaria_PaymentCallBack {
	public abstract void Brasaria_PaymentSuccess(int code, String credits,
			String product_id, String message);

	public abstract void Brasaria_PaymentFail(int code, String credits,
			String product_id, String message);

	public abstract void Brasaria_OrderSuccess(int code, String credits,
			String product_id, String message);
}
