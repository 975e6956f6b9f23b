/*
 * Runs one Google Play purchase for the pending order, has the server verify it, and reports the
 * outcome through the activity result: 2000 on success, 2001 on failure. onCreate needs the
 * public-key and order-number extras and a product id from ApiCallback.order(). If any is missing
 * it finishes without setting a result. The billing manager starts with an MD5 of the user id as
 * payload. On success, the purchase data and signature go to GooglePayCallProcess, whose reply
 * reaches the handler and ends the activity.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.googlepay.OMGoogleBillingListener;
import com.weldatra.paysdk.googlepay.OMGooglePayManager;
import com.weldatra.paysdk.http.process.GooglePayCallProcess;
import com.weldatra.paysdk.log.OMLog;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.Md5;
import android.text.TextUtils;
import com.meltatec.widget.DialogUtils;

public class MCGooglePayActivity extends MCBaseActivity {
	private String TAG = MCGooglePayActivity.class.getSimpleName();
	private String base64EncodedPublicKey;
	private String orderNo;
	private String purchaseId;
	private Activity activity;
	private Dialog dialog;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so any reply clears a showing loading dialog.
			disDialog();
			switch (msg.what) {
			// payment verified
			case 135:
				paySuccessBack();
				break;
			// payment verification failed
			case 136:
				String hint2 = getString(R.string.XG_GooglePay_Hint_2);
				ToastUtil.show(activity, hint2);
				payFailBack();
				break;

			default:
				break;
			}
		}
	};

	private void disDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void payFailBack() {
		setResult(2001);
		finish();
	}

	private void paySuccessBack() {
		setResult(2000);
		finish();
	}

	private void showDialog() {
		dialog = DialogUtils.createLoadingDialog(this);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mch_common);
		activity = this;
		Intent pIntent = getIntent();
		base64EncodedPublicKey = pIntent.getStringExtra("google_public_key");
		orderNo = pIntent.getStringExtra("out_trade_no");
		// The product id comes from the order held by ApiCallback, not from the intent, so that
		// order must be set before this activity starts.
		if (ApiCallback.order() == null) {
			MCLog.i(TAG, "order is null !");
			finish();
			return;
		} else {
			purchaseId = ApiCallback.order().getProductID();
		}
		if (TextUtils.isEmpty(base64EncodedPublicKey)) {
			MCLog.i(TAG, "GooglePay base64Key is null !");
			finish();
			return;
		}
		if (TextUtils.isEmpty(orderNo)) {
			MCLog.i(TAG, "GooglePay orderno is null !");
			finish();
			return;
		}
		if (TextUtils.isEmpty(purchaseId)) {
			MCLog.i(TAG, "GooglePay purchaseId is null !");
			finish();
			return;
		}
		// Ties the purchase to the signed-in user by hashing the user id with Md5.md5.
		String payload = Md5.md5(PersonalCenterModel.getInstance().getUserId());
		OMGoogleBillingListener billinglis = new OMGoogleBillingListener() {

			@Override
			public void onQueryDetail(String productId, String title, String price) {

			}

			@Override
			public void onBillingSuccess(String purchase, String dataSignature, String purchaseToken, String currency, String price) {
				GooglePayCallProcess process = new GooglePayCallProcess();
				process.setDataSignature(dataSignature);
				process.setPurchaseData(purchase);
				// The server order number from the intent links the verified purchase to the
				// order; the signature and purchase data are passed on as received.
				process.setOrderId(orderNo);
				process.post(handler);
			}

			@Override
			public void onBillingFail(String message, boolean isCancel, boolean resume) {
				OMLog.d("支付出错：" + message);
				// Errors and user cancellation both end with result 2001; isCancel and resume are
				// not distinguished.
				payFailBack();
			}
		};
		OMGooglePayManager.getInstance().googlePay(this, purchaseId, payload, billinglis);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 捕获返回事件
		case KeyEvent.KEYCODE_BACK:
			// A back press reports failure with 2001 before the default handling, even while a
			// purchase or verification is still pending.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下
				payFailBack();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
