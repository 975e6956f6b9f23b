/*
 * Requests the account-binding status for the current game. getParamStr sends only the game id
 * from ChannelAndGameInfo, and post encodes it and fires GetBindTipStatusRequest at the
 * MCHConstant bind-status address with no handler.
 */
package com.weldatra.paysdk.http.process;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.GetBindTipStatusRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

//获取账号绑定状态
public class GetBindTipStatusProcess {
	private final static String TAG = "GetBindTipStatusProcess";

	/**
	 * With a single key the body does not depend on any user being logged in.
	 */
	private String getParamStr() {
		Map<String, String> tempMap = new HashMap<>();
		tempMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		String resultStr = RequestParamUtil.getRequestParamString(tempMap);
		return resultStr;
	}

	/**
	 * Takes no handler, so whatever GetBindTipStatusRequest does with the response stays inside
	 * that request class.
	 */
	public void post() {
		RequestParams params = new RequestParams();
		try {
			String postStr = getParamStr();
			StringEntity entity = new StringEntity(postStr);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			params = null;
			MCLog.e(TAG, "fun#noticeGameServerPayResult UnsupportedEncodingException:" + e);
		}

		// params is null only when the body failed to build, and then no request is made.
		if (params != null) {
			GetBindTipStatusRequest request = new GetBindTipStatusRequest();
			request.post(MCHConstant.getInstance().getGetBindStatus(), params);
		} else {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}
}
