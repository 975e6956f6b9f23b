/*
 * Reports a finished MiPay purchase to the server. Callers fill the four purchase fields through
 * the setters before post, since post only reads them and puts whatever they hold, null included,
 * into the request map. post adds the game id, sdk_version and, when present, the ad id. It then
 * encodes the map with RequestParamUtil.getRequestParamEncryString and hands it with the Handler
 * to MiPayCallRequest, which posts to MCHConstant's MiPay call URL.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.MiPayCallRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class MiPayCallProcess {

    private static final String TAG = "MiPayCallProcess";

    private String packageName;
    private String orderId;
    private String purchaseId;
    private String purchaseToken;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void post(Handler handler) {
        Map<String, String> map = new HashMap<String, String>();
        // This callback always sends sdk_version "1", unlike the "2.8.1" used by the pay order
        // processes.
        map.put("sdk_version", "1");
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("purchase_token", purchaseToken);
        map.put("purchase_id", purchaseId);
        map.put("package_name", packageName);
        map.put("pay_order_number", orderId);
        // adid is sent only when the ad id from PersonalCenterModel's channelAndGame is non-empty,
        // so an empty value leaves the key out entirely.
        String adId = PersonalCenterModel.getInstance().channelAndGame.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            map.put("adid", adId);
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

        // The handler is checked only here, after encoding, so a null handler still builds the
        // body but sends nothing.
        if (handler != null && postSign != null) {
            MiPayCallRequest request = new MiPayCallRequest(handler);
            String url = MCHConstant.getInstance().getMiPayCall();
            request.post(url, postSign);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

}
