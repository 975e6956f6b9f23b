/*
 * Sends a third-party login, or a bind when isBindAccount is true. The caller sets the three
 * public fields, then post() builds the form from them and from ChannelAndGameInfo's game and
 * channel values. user_id from PersonalCenterModel is added only when binding. The MCRequest
 * subclass turns success into a logged-in UserLogin and wraps any failure code and text in a
 * ResponseStatus.
 */
package com.weldatra.paysdk.http.thirdlogin;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.entity.ResponseStatus;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.request.MCRequest;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Logs in with a third-party account (login type 6 Facebook, 7 Twitter, 8 LINE, 9 Google), or binds
 * it to the logged-in account: 258 with the UserLogin, 259 with a ResponseStatus.
 */
public class ThirdLoginProcess {
    public boolean isBindAccount;
    public int thirdLoginType;
    /**
     * Sent as openid; if left null it goes out as an empty value.
     */
    public String userID;

    public void post(Handler handler) {
        Map<String, String> map = new HashMap<>();
        // The login type is sent as decimal text, so 9 becomes "9".
        map.put("login_type", String.valueOf(thirdLoginType));
        map.put("openid", userID);
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        if (isBindAccount) {
            map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        }
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(map)));
        } catch (UnsupportedEncodingException e) {
            // With params set to null, MCRequest.post sends 259 with ResponseStatus(400, "参数异常")
            // and makes no network call.
            params = null;
        }
        new MCRequest(handler, 258, 259, false) {
            @Override
            protected Object result(JSONObject json) {
                UserLogin user = new UserLogin();
                // Every success is marked with login status "1". is_uc falls back to "0" when
                // absent, and the other missing fields become "".
                user.setLoginStatus("1");
                user.setAccountUserId(json.optString("user_id"));
                user.setUserName(json.optString("account"));
                user.setToken(json.optString("token"));
                user.setIs_uc(json.optString("is_uc", "0"));
                return user;
            }

            @Override
            protected Object failure(int status, String msg) {
                return new ResponseStatus(status, msg);
            }
        }.post(MCHConstant.getInstance().getThirdLogin(), params);
    }
}
