/*
 * Sends a user's Adjust identifiers to the server. The constructor stores the four ids,
 * getParamStr merges them with the user id from PersonalCenterModel and the game id from
 * ChannelAndGameInfo, and post turns the result into a request body. The request goes to the
 * MCHConstant adjust-id address with no handler, so callers get no result back from this class.
 */
package com.weldatra.paysdk.http.process;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.AdjustRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

// 上传adjustID
public class AdjustIdProcess {
	private static final String TAG = "AdjustIdProcess";

	private String adjustId;
	private String adjustToken;
	private String androidId;
	private String googleAdId;

	public AdjustIdProcess(String adjustId, String adjustToken, String googleAdId, String androidId) {
		this.adjustId = adjustId;
		this.adjustToken = adjustToken;
		this.googleAdId = googleAdId;
		this.androidId = androidId;
	}

	/**
	 * Builds the body from six keys; any id passed to the constructor as null is stored in the map
	 * as null, and how RequestParamUtil encodes it is left to that class.
	 */
	private String getParamStr() {
		Map<String, String> tempMap = new HashMap<>();
		tempMap.put("user_id", PersonalCenterModel.getInstance().getUserId());
		tempMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		tempMap.put("adid", adjustId);
		tempMap.put("adjust_app_token", adjustToken);
		tempMap.put("android_id", androidId);
		tempMap.put("gps_adid", googleAdId);
		MCLog.d(TAG, "fun#ptb_pay params:" + tempMap.toString());
		// HashMap gives no key order, so any order the body needs must come from RequestParamUtil.
		String resultStr = RequestParamUtil.getRequestParamString(tempMap);
		return resultStr;
	}

	/**
	 * Call only after the user and game singletons are filled in, because getParamStr reads them
	 * when post runs, not when the object is built.
	 */
	public void post() {
		RequestParams params = new RequestParams();
		try {
			String postStr = getParamStr();
			StringEntity entity = new StringEntity(postStr);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// Setting params to null here is what stops the send below when the body can't be
			// built.
			params = null;
			MCLog.e(TAG, "fun#noticeGameServerPayResult UnsupportedEncodingException:" + e);
		}

		// Only the body is checked here; unlike the handler-based processes, there is no callback
		// to check.
		if (params != null) {
			AdjustRequest request = new AdjustRequest();
			request.post(MCHConstant.getInstance().getUserAdjustId(), params);
		} else {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}
}
