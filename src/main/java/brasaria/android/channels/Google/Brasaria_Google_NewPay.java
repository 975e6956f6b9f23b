/*
 * Routes a purchase either to the Brasaria_Entry payment flow or to Brasaria_Google_Pay, depending
 * on the IP region in Brasaria_Entry_Model's netInitData. Only a non-null netInitData whose region
 * name equals "RU" takes the Brasaria_Entry path. On that path, a static flag and a one-shot Timer
 * reject further calls for 2000 ms, and the SDK's callback results are translated onto
 * GooglePayListener methods. All state is static, so each call overwrites whatever the previous
 * call left.
 */
package brasaria.android.channels.Google;

import android.app.Activity;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;

public class Brasaria_Google_NewPay {

	public static final int SUBS_TYPE = 1;
	public static final int INAPP_TYPE = 0;

	/**
	 * These hold the values of the last call only; startNewPay overwrites them before any
	 * branching, even when the call is then rejected as a repeat.
	 */
	public static Activity mActivity;
	public static GooglePayListener mListener;
	public static String mExtParams;
	public static int mPropType;
	public static String mPropId;

	/**
	 * Set true when the "RU" path starts and cleared by the timer task on the Timer's own thread.
	 * A second call within 2000 ms therefore gets PayRepeatClick instead of starting a new
	 * payment.
	 */
	public static boolean isPayExecute = false;
	public static Timer mTimer = null;

	public static void startNewPay(Activity activity, String propId, int propType,
			String extParams,String propCount,String serverId,String roleId,String roleName,String vipLv,String serverUrl,String gameid,
            String recallPara,String GameSignUrl,String GameSign,
            String buyLotsId,
			GooglePayListener listener) {

		mPropId = propId;
		mPropType = propType;
		mExtParams = extParams;
		mActivity = activity;
		mListener = listener;
		
		// A null netInitData (for example, before network init has filled it) always falls through
		// to the Brasaria_Google_Pay path.
		if (Brasaria_Entry_Model.getInstance().netInitData != null) {
			if (Brasaria_Entry_Model.getInstance().netInitData.getIpRegionName().equals("RU")) {
				Log.i("msg", "startPay isPayExecute == " + isPayExecute);
				// repeated clicks within 2 seconds are rejected
				if (isPayExecute) {
					if (listener != null) {
						listener.PayRepeatClick(-1, propId, extParams);
					}
					return;
				}

				isPayExecute = true;
				// A timer is scheduled only when none is pending. The task cancels and nulls it,
				// so the next accepted call creates a fresh one.
				if (mTimer == null) {
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							isPayExecute = false;
							mTimer.cancel();
							mTimer = null;
						}
					}, 2000);
				}
				// Arguments are forwarded by position: success passes purchaseData in the orderId
				// slot and ext as purchaseJsonData; failure passes msg as orderId with errorCode
				// -1; order success passes productId before orderId.
				Brasaria_PaymentCallBack paymentCallback = new Brasaria_PaymentCallBack() {
					
					@Override
					public void Brasaria_PaymentSuccess(int code, String ext, String purchaseJsonData,
							String purchaseData) {
						listener.paySuccess(code, purchaseData, ext, "");
					}
					
					@Override
					public void Brasaria_PaymentFail(int code, String ext, String purchaseData,
							String msg) {
						listener.payFail(code, msg, ext, -1, "");
					}
					
					@Override
					public void Brasaria_OrderSuccess(int code, String orderId, String msg, String productId) {
						listener.PayOrderSuccess(code, productId, orderId);
					}
				};
				// propType is not forwarded on this path; only the fallback calls receive it.
				Brasaria_Entry.getInstance(activity).Brasaria_Pay(propId, propCount,
						serverId,roleId,roleName,vipLv,serverUrl,extParams,
						paymentCallback,
						gameid,recallPara,GameSignUrl,GameSign,
						buyLotsId);
			} else {
				Brasaria_Google_Pay.startPay(activity, propId, propType, extParams, listener);
			}
		} else {
			Brasaria_Google_Pay.startPay(activity, propId, propType, extParams, listener);
		}
	}

	public static void startQuery(Activity activity, GooglePayListener listener) {
		Brasaria_Google_Pay.startQuery(activity, listener);
	}

	public interface GooglePayListener {
		public void paySuccess(int payType, String orderId, String purchaseJsonData,String purchaseData);
		public void payFail(int payType, String orderId, String purchaseData,int errorCode, String ext);
		public void PayRepeatClick(int payType, String orderId, String purchaseData);
		public void querySuccess(String orderId, String purchaseJsonData,String purchaseData);
		public void PayOrderSuccess(int payType, String orderId, String purchaseJsonData);
	}

}
