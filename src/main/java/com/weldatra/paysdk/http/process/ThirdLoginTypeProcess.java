/*
 * Asks which third-party sign-ins the current game offers, sending its game_id. The handler gets
 * the answer's data field as one comma-separated string, which the receiver must split.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.MCRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The third-party sign-ins the game offers: 83 with their types ("qq,wx,fc", …), 84 with the error.
 */
public class ThirdLoginTypeProcess {
    public void post(Handler handler) {
        Map<String, String> map = new HashMap<>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        MCProcess.post("ThirdLoginTypeProcess", map, new MCRequest(handler, 83, 84, false) {
            @Override
            protected Object result(JSONObject json) {
                // An absent data field gives "" rather than null.
                return json.optString("data");
            }
        }, MCHConstant.getInstance().getThirdLoginType());
    }
}
