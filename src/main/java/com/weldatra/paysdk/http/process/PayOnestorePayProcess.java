/*
 * Creates a Onestore order on the server. The setters hold the order values the caller supplies.
 * post builds a map from them plus game id, name and app id from ChannelAndGameInfo, and account,
 * user id and small account user id from PersonalCenterModel. The map is encoded with
 * RequestParamUtil.getRequestParamEncryString and sent, together with the Handler, through
 * PayOnestorePayRequest to MCHConstant's Onestore pay URL.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.PayOnestorePayRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class PayOnestorePayProcess {

    private static final String TAG = "PayOnestorePayProcess";
    private String goodsName;

    /**
     * Each field is only read by post and goes into the map under its own key: goodsName as title,
     * goodsDesc as body, goodsPrice as price, payType as code.
     */
    private String goodsDesc;
    private String goodsPrice;
    private String payType;
    private String roleName;
    private String serverName;
    private String extend;

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }


    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void post(Handler handler) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("sdk_version", "2.8.1");
        map.put("title", goodsName);
        map.put("price", goodsPrice);
        map.put("body", goodsDesc);
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        // Game data comes from the ChannelAndGameInfo singleton at call time, so it reflects
        // whatever was set there before post.
        map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        map.put("code", payType);
        map.put("account", PersonalCenterModel.getInstance().getAccount());
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("extend", extend);
        if (!TextUtils.isEmpty(PersonalCenterModel.getInstance().getIs_uc())) {
            map.put("is_uc", PersonalCenterModel.getInstance().getIs_uc());
        }
        map.put("small_user_id", PersonalCenterModel.getInstance().getSmallAccountUserID());
        // server and role are only sent for pay type "1"
        if (!TextUtils.isEmpty(serverName) && !TextUtils.isEmpty(roleName) && payType.equals("1")) {
            // Only reached when serverName and roleName are both non-empty and payType equals "1";
            // with payType "1" and serverName null, the order is sent without server_name or
            // game_player_name.
            map.put("server_name", serverName);
            map.put("game_player_name", roleName);
        }

        String param = RequestParamUtil.getRequestParamEncryString(map);
        RequestParams postSign = new RequestParams();
        MCLog.e(TAG, "fun#post postSign:" + map.toString());
        try {
            postSign.setBodyEntity(new StringEntity(param.toString()));
        } catch (UnsupportedEncodingException e) {
            postSign = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }

        // Encoding failure and a null handler share this else branch, so the log line alone does
        // not say which occurred.
        if (handler != null && postSign != null) {
            PayOnestorePayRequest request = new PayOnestorePayRequest(handler);
            String url = MCHConstant.getInstance().getPayOnestorePay();
            request.post(url, postSign);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

}
