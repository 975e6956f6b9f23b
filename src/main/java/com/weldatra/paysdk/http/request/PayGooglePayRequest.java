/*
 * Sends a POST through xUtils HttpUtils to fetch Google payment data and reports the outcome to a
 * caller-supplied Handler. post checks its inputs first. The callback then either builds a
 * PayGooglePayEntity and posts it with what 133, or posts a Chinese error string with what 134.
 * Every result goes through noticeResult and arrives asynchronously, after post has returned.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.entity.PayGooglePayEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * google支付请求任务类
 */

public class PayGooglePayRequest {
    private final String TAG = "PayGooglePayRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * A null handler leaves mHandler null, so noticeResult later drops every result without
     * delivering it.
     */
    public PayGooglePayRequest(Handler handler) {
        if (handler != null) {
            this.mHandler = handler;
        }
    }

    /**
     * obj is a PayGooglePayEntity for what 133 and a String for what 134, so the receiver must
     * check what before casting obj.
     */
    private void noticeResult(int what, Object msg) {
        Message notice = new Message();
        notice.what = what;
        notice.obj = msg;
        if (mHandler != null)
            mHandler.sendMessage(notice);
    }

    public void post(String url, RequestParams params) {

        // An empty url or null params is reported at once with what 134, and no network call is
        // made.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(134, "参数异常");
            return;
        }

        MCLog.e(TAG, "fun#post url = " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                MCLog.e(TAG, "[onFailure] ExceptionCode:"
                        + error.getExceptionCode());
                MCLog.e(TAG, "onFailure" + errorMsg);
                noticeResult(134, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The JSON is parsed from whatever RequestUtil.getEncryResponse returns, not from
                // the raw body.
                String response = RequestUtil.getEncryResponse(responseInfo);
                try {
                    Log.i(TAG, "response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when status is absent or not numeric, so such replies take
                    // the error branch.
                    int status = jsonObject.optInt("status");
                    // Both 200 and 1 count as success.
                    if (status == 200 || status == 1) {
                        PayGooglePayEntity entity = new PayGooglePayEntity();
                        entity.setGoogleKey(jsonObject.optString("google_public_key"));
                        entity.setOrderNo(jsonObject.optString("out_trade_no"));
                        noticeResult(133, entity);
                    } else {
                        String msg = "";
                        // A non-empty return_msg from the server takes priority; otherwise
                        // MCErrorCodeUtils supplies text for the status, for example status 0 when
                        // the field was missing.
                        if (!TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
                            msg = jsonObject.optString("return_msg");
                        }else {
                            msg = MCErrorCodeUtils.getErrorMsg(status);
                        }
                        MCLog.e(TAG,"msg:"+msg);
                        noticeResult(134, msg);
                    }
                } catch (JSONException e) {
                    noticeResult(134, "数据解析异常");
                    MCLog.e(TAG, "fun#post JSONException:" + e);
                } catch (Exception e) {
                    noticeResult(134, "其它程序异常");
                    MCLog.e(TAG, "fun#post JSONException: " + e);
                }
            }
        });
    }
}
