/*
 * Posts a Google purchase to the server through GooglePayBudanRequest at the MCHConstant Google
 * address. Callers must set the purchase data and its signature before post, which adds the game
 * id, a fixed sdk_version and the ad id when one exists, then builds the body with
 * RequestParamUtil's encrypting variant.
 */
package com.weldatra.paysdk.http.process;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.GooglePayBudanRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class GooglePayBudanProcess {
	private static final String TAG = "GooglePayBudanProcess";
	private String dataSignature;
	private String purchaseData;

	/**
	 * sdk_version is always sent as the literal "1".
	 */
	public void post() {
		Map<String, String> postSign = new HashMap<>();
		postSign.put("sdk_version", "1");// sdk版本
		postSign.put("game_id", ChannelAndGameInfo.getInstance().getGameId());// 游戏ID
		postSign.put("purchaseData", purchaseData);
		postSign.put("dataSignature", dataSignature);
		// The ad id is read through the channelAndGame field of PersonalCenterModel, not from the
		// ChannelAndGameInfo singleton used for game_id.
		String mAdId = PersonalCenterModel.getInstance().channelAndGame.getAdId();
		// TextUtils.isEmpty covers both null and "", so in either case the adid key is left out of
		// the map altogether.
		if (!TextUtils.isEmpty(mAdId)) {
			postSign.put("adid", mAdId);
		}
		// The encrypting builder is used here, unlike the plain getRequestParamString of the
		// account processes.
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
		// The request is created and posted whatever the catch above did, with no null check on
		// params.
		GooglePayBudanRequest request = new GooglePayBudanRequest();
		request.post(MCHConstant.getInstance().getGooglePayBudan(), params);
	}

	public void setDataSignature(String dataSignature) {
		this.dataSignature = dataSignature;
	}

	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}
}
