/*
 * Logs in with a saved token. The constructor fixes the token and user id, and post sends them
 * with game data from ChannelAndGameInfo, encoded by RequestParamUtil.getRequestParamString,
 * through a TokenLoginRequest built on the Handler. The user id drives both the body and the
 * endpoint, so a request carrying user_id always goes to the v2 token login URL and one without it
 * to the plain token login URL.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.TokenLoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class TokenLoginProcess {

    private static final String TAG = "TokenLoginProcess";

    private String token;

    private String userId;

    /**
     * post checks userId for null or empty but puts the token into the map as given, null
     * included.
     */
    public TokenLoginProcess(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public void post(Handler handler) {
        String result = "";
        if (handler == null) {
            result = "fun#post handler is null";
            MCLog.e(TAG, result);
            return;
        }
        MCLog.d(TAG, "user id:" + this.userId);
        Map<String, String> map = new HashMap<String, String>();
        // sdk_version is sent as "0" for token login.
        map.put("sdk_version", "0");
        map.put("token", token);
        // For example userId "" leaves user_id out of the body, and the same test below then picks
        // getPlatformUserTokenLoginUrl.
        if (userId != null && !TextUtils.isEmpty(userId)) {
            map.put("user_id", this.userId);
        }
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        String param = RequestParamUtil.getRequestParamString(map);
        if (TextUtils.isEmpty(param)) {
            result = "fun#post param is null";
            MCLog.e(TAG, result);
            return;
        }
        RequestParams postSign = new RequestParams();
        // keep the login token out of the log
        Map<String, String> logMap = new HashMap<String, String>(map);
        // Only the token is dropped from the copy used for logging; map itself, already encoded
        // into param, is left unchanged.
        logMap.remove("token");
        MCLog.w(TAG, "fun#post postSign:" + logMap.toString());
        try {
            postSign.setBodyEntity(new StringEntity(param.toString()));
        } catch (UnsupportedEncodingException e) {
            postSign = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if (postSign != null) {
            TokenLoginRequest request = new TokenLoginRequest(handler);
            // a known user id selects the v2 token login
            String url = userId != null && !TextUtils.isEmpty(userId) ? MCHConstant.getInstance().getPlatformUserV2TokenLoginUrl() : MCHConstant.getInstance().getPlatformUserTokenLoginUrl();
            request.post(url, postSign);
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }
}
