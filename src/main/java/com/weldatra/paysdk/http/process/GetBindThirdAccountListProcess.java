/*
 * Fetches the list of third-party accounts bound to the current user. getParamStr reads the user
 * id and game id from the singletons, and post encodes them and passes the caller's Handler to
 * GetBindThirdAccountListRequest for the MCHConstant bind-list address.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.GetBindThirdAccountListRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class GetBindThirdAccountListProcess {
	private final static String TAG = "GetBindThirdAccountListProcess";

	/**
	 * The user id is read at call time, so a request made before login carries whatever
	 * PersonalCenterModel holds then.
	 */
	private String getParamStr() {
		Map<String, String> tempMap = new HashMap<>();
		tempMap.put("user_id", PersonalCenterModel.getInstance().getUserId());
		tempMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		MCLog.e(TAG, "fun#ptb_pay params:" + tempMap.toString());
		String resultStr = RequestParamUtil.getRequestParamString(tempMap);
		return resultStr;
	}

	/**
	 * The body is built before the handler is checked, so a null handler still costs one map build
	 * and log line.
	 */
	public void post(Handler handler) {
		RequestParams params = new RequestParams();
		try {
			String postStr = getParamStr();
			StringEntity entity = new StringEntity(postStr);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			params = null;
			MCLog.e(TAG, "fun#noticeGameServerPayResult UnsupportedEncodingException:" + e);
		}

		// Both a handler and a built body are needed; otherwise the request is skipped and an
		// error is logged.
		if (handler != null && params != null) {
			GetBindThirdAccountListRequest request = new GetBindThirdAccountListRequest(handler);
			request.post(MCHConstant.getInstance().getBindList(), params);
		} else {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}
}
