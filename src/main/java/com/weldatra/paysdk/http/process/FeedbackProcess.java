/*
 * Sends user feedback text to the server. setMessage stores the text, getParamStr adds the user
 * id, the game id and a device_code read from PersonalCenterModel, and post encodes that body and
 * gives the caller's Handler to FeedbackRequest for the MCHConstant feedback address.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.FeedbackRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class FeedbackProcess {
	private final static String TAG = "GetBindThirdAccountListProcess";

	// 反馈内容
	private String message;

	/**
	 * device_code is filled from getUserId(), the same call used for user_id, so both keys carry
	 * the same value.
	 */
	private String getParamStr() {
		Map<String, String> tempMap = new HashMap<>();
		tempMap.put("user_id", PersonalCenterModel.getInstance().getUserId());
		tempMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		tempMap.put("message", message);
		tempMap.put("device_code",PersonalCenterModel.getInstance().getUserId());
		MCLog.e(TAG, "fun#ptb_pay params:" + tempMap.toString());
		String resultStr = RequestParamUtil.getRequestParamString(tempMap);
		return resultStr;
	}

	/**
	 * Call setMessage first; otherwise message is still null when the map is built.
	 */
	public void post(Handler handler) {
		// getParamStr runs here for the log and again below for the body, so the map is rebuilt
		// from the current singletons and message each time.
		MCLog.e(TAG, "request str:" + getParamStr());
		RequestParams params = new RequestParams();
		try {
			String postStr = getParamStr();
			StringEntity entity = new StringEntity(postStr);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			params = null;
			MCLog.e(TAG, "fun#noticeGameServerPayResult UnsupportedEncodingException:" + e);
		}

		// When the handler is null or params became null in the catch, nothing is sent and only an
		// error is logged.
		if (handler != null && params != null) {
			FeedbackRequest request = new FeedbackRequest(handler);
			request.post(MCHConstant.getInstance().getUserFeedback(), params);
		} else {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}

	/**
	 * Stores the text as given; an empty or null message is not rejected here.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
