/*
 * Sends the floating init request: post reads the game id and channel id from the
 * ChannelAndGameInfo singleton, turns them into a body string with
 * RequestParamUtil.getRequestParamString, and wraps it in xUtils RequestParams. It then passes
 * that body, with the caller's Handler, to an InitFloatingRequest that posts to the URL from
 * MCHConstant. A null handler, an empty body or an encoding failure each end the call with a log
 * line and no request.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.http.request.InitFloatingRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class InitFloatingProcess {

    private static final String TAG = "InitFloatingProcess";

    /**
     * Nothing is returned to the caller; the only outcome is a log entry on failure or the request
     * handed to InitFloatingRequest.
     */
    public void post(Handler handler) {
        String result = "";
        if (handler == null) {
            result = "fun#post handler is null";
            MCLog.e(TAG, result);
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        String param = RequestParamUtil.getRequestParamString(map);
        if (TextUtils.isEmpty(param)) {
            result = "fun#post param is null";
            MCLog.e(TAG, result);
            return;
        }
        RequestParams postSign = new RequestParams();
        MCLog.w(TAG, "fun#post postSign:" + map.toString());
        try {
            postSign.setBodyEntity(new StringEntity(param.toString()));
        } catch (UnsupportedEncodingException e) {
            // Setting postSign to null is the flag the check below reads to skip sending.
            postSign = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if (postSign != null) {
            InitFloatingRequest request = new InitFloatingRequest(handler);
            String url = MCHConstant.getInstance().getInitFloatingUrl();
            request.post(url, postSign);
        }else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }
}
