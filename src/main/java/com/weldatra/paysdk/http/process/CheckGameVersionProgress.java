/*
 * Asks the server whether a newer game version exists. getParamStr sends the channel id as
 * promote_id together with the game id, both read from ChannelAndGameInfo, and post wraps them in
 * a body and hands the caller's Handler to CheckGameVersionRequest for the MCHConstant check
 * address.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CheckGameVersionRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class CheckGameVersionProgress {
	private final static String TAG = "UpdateNikeNameProcess";

	/**
	 * Only two keys are sent; no user data is involved, so this can run before a user is known.
	 */
	private String getParamStr() {
		Map<String, String> tempMap = new HashMap<>();
		tempMap.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
		tempMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		MCLog.e(TAG, "fun#ptb_pay params:" + tempMap.toString());
		String resultStr = RequestParamUtil.getRequestParamString(tempMap);
		return resultStr;
	}

	/**
	 * The body is built first; the request is created only if that worked and a handler was given.
	 */
	public void post(Handler handler) {
		RequestParams params = new RequestParams();
		try {
			String postStr = getParamStr();
			StringEntity entity = new StringEntity(postStr);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			params = null;
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
		}

		// A null handler or a failed body both end in a log line and no request, so the caller
		// gets nothing on its handler.
		if (handler != null && params != null) {
			CheckGameVersionRequest request = new CheckGameVersionRequest(handler);
			request.post(MCHConstant.getInstance().getCheckGameUp(), params);
		} else {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}
}
