/*
 * Registers a platform account by mail. The caller sets account, password and code, then calls
 * post. post adds game and channel data from ChannelAndGameInfo, encodes the map with
 * RequestParamUtil.getRequestParamString, and sends it to MCHConstant's mail register URL through
 * a RegisterPhoneRequest built from the Handler, account and password. A null handler or an empty
 * body ends the call with a log line and no request.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.RegisterPhoneRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class RegisterMailProcess {

    private static final String TAG = "RegisterMailProcess";

    /**
     * Set before post; post reads them into the map as account, password and code, and hands
     * account and password to the request object as well.
     */
    private String account;
    private String password;
    private String code;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void post(Handler handler) {
        String result = "";
        if (handler == null) {
            result = "fun#post handler is null";
            MCLog.e(TAG, result);
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("password", password);
        map.put("code", code);
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        // promote_id and promote_account carry the channel id and channel name from
        // ChannelAndGameInfo.
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        String param = RequestParamUtil.getRequestParamString(map);
        if (TextUtils.isEmpty(param)) {
            result = "fun#post param is null";
            MCLog.e(TAG, result);
            return;
        }
        RequestParams postSign = new RequestParams();
        // keep the password out of the log
        Map<String, String> logMap = new HashMap<String, String>(map);
        // Removing from a copy leaves map unchanged; the body was already encoded into param
        // before this point.
        logMap.remove("password");
        MCLog.e(TAG, "fun#post postSign:" + logMap.toString());
        try {
            postSign.setBodyEntity(new StringEntity(param.toString()));
        } catch (UnsupportedEncodingException e) {
            postSign = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if (postSign != null) {
            // Mail registration uses RegisterPhoneRequest, giving it the account and password
            // directly alongside the encoded body.
            RegisterPhoneRequest request = new RegisterPhoneRequest(handler, account,
                    password);
            String url = MCHConstant.getInstance().getplatformUserMailRegisterUrl();
            request.post(url, postSign);
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }

}
