/*
 * Adds a small account for a user in a game. The three setters must run before post(), which sends
 * small_account, user_id and game_id through MCProcess. The MCRequest subclass turns the answer's
 * small_list array into UserLogin.SmallAccountEntity objects. It wraps them in a new UserLogin
 * whose only set field is that list, and that object goes to the handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.request.MCRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a small account: 114 with the account's new small-account list (UserLogin), 115 with the
 * error.
 */
public class AddSmallAccountProgress {
    /**
     * A field whose setter was never called goes out as an empty value, because RequestParamUtil
     * writes null as "".
     */
    private String smaleAccount;
    private String userId;
    private String gameId;

    public void setSmaleAccount(String smaleAccount) {
        this.smaleAccount = smaleAccount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void post(Handler handler) {
        Map<String, String> map = new HashMap<>();
        map.put("small_account", smaleAccount);
        map.put("user_id", userId);
        map.put("game_id", gameId);
        MCProcess.post("AddSmallAccountProgress", map, new MCRequest(handler, 114, 115, false) {
            @Override
            protected Object result(JSONObject json) throws Exception {
                // getJSONArray throws when small_list is missing or is not an array. MCRequest
                // then sends 115 with its parse-failure message instead of an empty list.
                JSONArray array = json.getJSONArray("small_list");
                List<UserLogin.SmallAccountEntity> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    UserLogin.SmallAccountEntity entity = new UserLogin.SmallAccountEntity();
                    // optString turns an item field that is absent into "", so each entity's three
                    // fields are always set.
                    entity.setSmallAccount(item.optString("account"));
                    entity.setSmallUserAccount(item.optString("user_account"));
                    entity.setSmallUserId(item.optString("user_id"));
                    list.add(entity);
                }
                UserLogin user = new UserLogin();
                user.setSmallAccountList(list);
                return user;
            }
        }, MCHConstant.getInstance().getAddSmallAccount());
    }
}
