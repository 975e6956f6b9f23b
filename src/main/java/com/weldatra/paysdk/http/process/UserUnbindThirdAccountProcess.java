/*
 * Builds a form-style body that unbinds a third-party login from the current user and posts it to
 * the unbind endpoint. Callers set the public fields and then call post with a Handler. post calls
 * getParamStr, which takes user_id and game_id from shared singletons, adds a login_type code and
 * credentials chosen by thirdLoginType, and serialises the map with RequestParamUtil.
 * UserUnbindThirdAccountRequest sends the request and takes the Handler for its result.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UserUnbindThirdAccountRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class UserUnbindThirdAccountProcess {
	private static final String TAG = "UserUnbindThirdAccountProcess";
	/**
	 * Chooses the branch in getParamStr: 1, 2, 3, 4, 6, 7, 8 and 9 each map to a login_type code,
	 * and any other value sends only user_id and game_id.
	 */
	public int thirdLoginType;		//登录类型
	public String qqopenid; 		//QQopenid
	public String accessToken;		//QQ accessToken
	public String wxCode; 			//微信code
	/**
	 * Sent as openid only for types 6 to 9, and left out when null or empty.
	 */
	public String userID;

	private String getParamStr() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", PersonalCenterModel.getInstance().getUserId());
		params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());

		switch (thirdLoginType) {
			case 2: // QQ
				params.put("login_type", "qq");
				// The QQ branch puts openid and accessToken whatever their values, so unset fields
				// go into the map as null.
				params.put("openid", qqopenid);
				params.put("accessToken", accessToken);
				break;

			case 1: // 微博
				params.put("login_type", "wb");

				break;

			case 4: // 百度
				params.put("login_type", "bd");

				break;
			case 3: // 微信
				params.put("login_type", "wx");
				params.put("code", wxCode);
				break;
			case 6:
				params.put("login_type", "fc");
				if (!TextUtils.isEmpty(userID)) {
					params.put("openid", userID);
				}
				break;
			case 7:
				params.put("login_type", "tw");
				if (!TextUtils.isEmpty(userID)) {
					params.put("openid", userID);
				}
				break;
			case 8:
				params.put("login_type", "ln");
				if (!TextUtils.isEmpty(userID)) {
					params.put("openid", userID);
				}
				break;
			case 9:
				params.put("login_type", "gp");
				if (!TextUtils.isEmpty(userID)) {
					params.put("openid", userID);
				}
				break;
			default:

				break;
		}
		MCLog.e(TAG, "fun#ptb_pay params:" + params.toString());
		return RequestParamUtil.getRequestParamString(params);
	}

	public void post(Handler handler) {

		RequestParams entity = new RequestParams();
		try {
			// StringEntity's constructor declares UnsupportedEncodingException; on that path
			// entity is set to null so the check below skips sending.
			entity.setBodyEntity(new StringEntity(getParamStr()));
		} catch (UnsupportedEncodingException e) {
			entity = null;
			MCLog.e(TAG, "fun#noticeGameServerPayResult UnsupportedEncodingException:" + e);
		}

		// When handler is null or the body could not be built, only a log line is written and no
		// request is made.
		if (handler == null || entity == null ) {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		} else {
			UserUnbindThirdAccountRequest request = new UserUnbindThirdAccountRequest(handler);
			request.post(MCHConstant.getInstance().getUserUnBindThirdAccount(), entity);
		}

	}

}
