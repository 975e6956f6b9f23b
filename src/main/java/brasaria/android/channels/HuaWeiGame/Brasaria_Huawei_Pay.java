/*
 * Defines the two product-type codes and the callback contract for a Huawei payment channel.
 * startPay and startQuery each post a Runnable to the given activity's UI thread. INAPP_TYPE or
 * SUBS_TYPE is the value the type argument of startPay takes. HuaweiPayListener gathers the
 * results that callers expect: product price queries, payment failure with retry count, success
 * with data, repeated clicks, and order success.
 */
package brasaria.android.channels.HuaWeiGame;

import android.app.Activity;

public class Brasaria_Huawei_Pay {

	/**
	 * In-app purchases.
	 */
	public final static int INAPP_TYPE = 0;

	/**
	 * Subscription.
	 */
	public  final static int SUBS_TYPE = 1;
	
	/**
	 * querySuccess reports a price and currency for each productId. payFail additionally carries
	 * retryTimes and tradeMsg. paySuccess carries a data string. All the payment callbacks include
	 * an error code and message alongside the product name.
	 */
	public interface HuaweiPayListener {
	    void querySuccess(String productId, String price, String currency);

	    void payFail(int errorCode, String errorMsg,
	                                String productName, int retryTimes, String tradeMsg);

	    void paySuccess(int errorCode, String errorMsg, String productName,String data );
	    
	    void PayRepeatClick(int errorCode, String errorMsg, String productName) ;
	    
	    void PayOrderSuccess(int errorCode, String errorMsg, String productName);
	}
	
	/**
	 * Start a payment request.
	 *  @param activity        Activity context used to start the caller, and it should be of the Activity type.
	 * @param productId       IDs of the in-app purchases and subscription to be created.
	 *
	 * @param type            Type of the product you want to query or purchase.
	 * @param developerPayload Custom information that uniquely identifies a service product.
	 */
	public static void startPay(final Activity activity, final String productId,
	                                           final int type, final String developerPayload,final HuaweiPayListener listener) {

		// The Runnable runs on the activity's UI thread, not on the caller's thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 
			}
		});
	}
	public static void startQuery(final Activity activity,final HuaweiPayListener listener) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			 
			}
		});
	}
}
