/*
 * Asks the server which pay methods the current game offers, sending only the game_id taken from
 * ChannelAndGameInfo.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.entity.GamePayTypeEntity;
import com.weldatra.paysdk.http.request.MCRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The pay methods the game offers: 80 with the GamePayTypeEntity, 81 with the error.
 */
public class PayTypeProcess {
    public void post(Handler handler) {
        Map<String, String> map = new HashMap<>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        MCProcess.post("PayTypeProcess", map, new MCRequest(handler, 80, 81, false) {
            @Override
            protected Object result(JSONObject json) {
                // A flag is true only when its value reads as the integer 1. optInt gives 0 for a
                // missing key, so a missing key, 0 or 2 all give false.
                return new GamePayTypeEntity(json.optInt("google_pay") == 1, json.optInt("mi_pay") == 1,
                        json.optInt("onestore_pay") == 1);
            }
        }, MCHConstant.getInstance().getPayType());
    }
}
