/*
 * Reports a finished Google purchase to the server for the order it belongs to. The three setters
 * fill the purchase data, its signature and the order id; post adds the game id, a fixed
 * sdk_version and an optional ad id, builds the body with the encrypting helper, and hands the
 * caller's Handler to GooglePayCallRequest for the MCHConstant Google pay-call address.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.GooglePayCallRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class GooglePayCallProcess {
	private static final String TAG = "GooglePayCallProcess";
	private String dataSignature;
	private String purchaseData;
	private String orderId;

	/**
	 * Set the purchase data, signature and order id before calling; fields left unset go into the
	 * map as null.
	 */
	public void post(Handler handler) {
		Map<String, String> postSign = new HashMap<>();
		postSign.put("sdk_version", "1");// sdk版本
		postSign.put("game_id", ChannelAndGameInfo.getInstance().getGameId());// 游戏ID
		postSign.put("purchaseData", purchaseData);
		postSign.put("dataSignature", dataSignature);
		// This key, pay_order_number, is the one this class adds beyond the other Google process
		// in the package.
		postSign.put("pay_order_number", orderId);
		String mAdId = PersonalCenterModel.getInstance().channelAndGame.getAdId();
		if (!TextUtils.isEmpty(mAdId)) {
			postSign.put("adid", mAdId);
		}
		// Encrypting builder, as in GooglePayBudanProcess.
		String paramsString = RequestParamUtil.getRequestParamEncryString(postSign);
		RequestParams params = new RequestParams();
		MCLog.e(TAG, "fun#post postSign:" + postSign.toString());
		try {
			StringEntity entity = new StringEntity(paramsString.toString());
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			params = null;
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e1);
		}
		// Unlike GooglePayBudanProcess, the send is guarded, so a null handler or a failed body
		// means no request at all.
		if (handler != null && params != null) {
			GooglePayCallRequest request = new GooglePayCallRequest(handler);
			request.post(MCHConstant.getInstance().getGooglePayCall(), params);
		} else {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}

	public void setDataSignature(String dataSignature) {
		this.dataSignature = dataSignature;
	}

	/**
	 * The order id is sent as pay_order_number.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}
}
