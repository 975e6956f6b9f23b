/*
 * Reports a finished Onestore purchase to the server, following the same steps as the MiPay
 * callback but with OnestorePayCallRequest and MCHConstant's Onestore call URL. The setters store
 * the package name, order id, purchase id and purchase token. post copies whichever values they
 * hold at that moment, null included, into the map as package_name, pay_order_number, purchase_id
 * and purchase_token. The encoded body and the Handler are then passed to the request object.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.OnestorePayCallRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class OnestorePayCallProcess {

    private static final String TAG = "OnestorePayCallProcess";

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
        map.put("sdk_version", "1");
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("purchase_token", purchaseToken);
        map.put("purchase_id", purchaseId);
        map.put("package_name", packageName);
        map.put("pay_order_number", orderId);
        // The ad id is optional: with an empty or null value no adid key is added at all.
        String adId = PersonalCenterModel.getInstance().channelAndGame.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            map.put("adid", adId);
        }

        // Encoded with the Encry variant of RequestParamUtil, as the other payment processes do;
        // the init, registration and token login processes use getRequestParamString instead.
        String param = RequestParamUtil.getRequestParamEncryString(map);
        RequestParams postSign = new RequestParams();
        MCLog.e(TAG, "fun#post postSign:" + map.toString());
        try {
            postSign.setBodyEntity(new StringEntity(param.toString()));
        } catch (UnsupportedEncodingException e) {
            postSign = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }

        // A null handler or a failed encoding both fall through to the log line in the else
        // branch.
        if (handler != null && postSign != null) {
            OnestorePayCallRequest request = new OnestorePayCallRequest(handler);
            String url = MCHConstant.getInstance().getOnestorePayCall();
            request.post(url, postSign);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

}
