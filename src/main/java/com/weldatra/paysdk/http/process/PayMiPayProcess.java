/*
 * Creates a MiPay order on the server with the same fields and steps as the Google Pay order
 * process, differing only in PayMiPayRequest and MCHConstant's MiPay URL. The caller sets goods
 * name, description, price, pay type, role, server and extend before calling post. post merges
 * them with game data from ChannelAndGameInfo and user data from PersonalCenterModel, encodes the
 * map with the Encry variant of RequestParamUtil, and passes the body and Handler to the request.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.PayMiPayRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class PayMiPayProcess {

    /**
     * Log entries for this class appear under the tag "PayMiProcess", not the class name.
     */
    private static final String TAG = "PayMiProcess";
    /**
     * Caller-set order values; post reads them as they stand, so any setter not called leaves a
     * null in the map.
     */
    private String goodsName;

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
        map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        // payType is sent under the code key and also decides below whether server and role are
        // included.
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
            // Both names must be non-empty before payType is compared; with serverName "S1",
            // roleName "" and payType "1" the two keys are still left out.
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

        // A null handler is caught only at this point, after the body is built, and the request is
        // dropped with a log line.
        if (handler != null && postSign != null) {
            PayMiPayRequest request = new PayMiPayRequest(handler);
            String url = MCHConstant.getInstance().getPayMiPay();
            request.post(url, postSign);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

}
