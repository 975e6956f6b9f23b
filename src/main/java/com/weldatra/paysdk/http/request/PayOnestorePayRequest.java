/*
 * Requests a OneStore payment order over HTTP POST via xUtils HttpUtils and reports back through a
 * Handler. post rejects bad input and otherwise sends the request. The callback parses the JSON
 * reply: success posts a PayOnesorePayEntity with only its order number set, under what 148.
 * Network, status and parsing failures all post a Chinese message string under what 149.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.entity.PayOnesorePayEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.log.OMLog;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onestore支付请求任务类
 */

public class PayOnestorePayRequest {
    private final String TAG = "PayOnestorePayRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * A null handler is ignored, leaving mHandler null so results are dropped.
     */
    public PayOnestorePayRequest(Handler handler) {
        if (handler != null) {
            this.mHandler = handler;
        }
    }

    /**
     * Messages are sent to mHandler's thread; obj type depends on what, with an entity for 148 and
     * a String for 149.
     */
    private void noticeResult(int what, Object msg) {
        Message notice = new Message();
        notice.what = what;
        notice.obj = msg;
        if (mHandler != null)
            mHandler.sendMessage(notice);
    }

    public void post(String url, RequestParams params) {

        // Without a url or params, the request is never sent and what 149 is posted immediately.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(149, "参数异常");
            return;
        }

        MCLog.e(TAG, "fun#post url = " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                MCLog.e(TAG, "[onFailure] ExceptionCode:"
                        + error.getExceptionCode());
                MCLog.e(TAG, "onFailure" + errorMsg);
                noticeResult(149, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The JSON is read from the string returned by RequestUtil.getEncryResponse.
                String response = RequestUtil.getEncryResponse(responseInfo);
                try {
                    OMLog.d("response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Missing or non-numeric status becomes 0 and is treated as an error.
                    int status = jsonObject.optInt("status");
                    if (status == 200 || status == 1) {
                        PayOnesorePayEntity entity = new PayOnesorePayEntity();
                        // Only out_trade_no is copied, and it defaults to an empty string when
                        // absent.
                        entity.setOrderNo(jsonObject.optString("out_trade_no"));
                        noticeResult(148, entity);
                    } else {
                        String msg = "";
                        // return_msg wins when present and non-empty; otherwise the text is looked
                        // up by status through MCErrorCodeUtils.
                        if (!TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
                            msg = jsonObject.optString("return_msg");
                        }else {
                            msg = MCErrorCodeUtils.getErrorMsg(status);
                        }
                        MCLog.e(TAG,"msg:"+msg);
                        noticeResult(149, msg);
                    }
                } catch (JSONException e) {
                    noticeResult(149, "数据解析异常");
                    MCLog.e(TAG, "fun#post JSONException:" + e);
                } catch (Exception e) {
                    noticeResult(149, "其它程序异常");
                    MCLog.e(TAG, "fun#post JSONException: " + e);
                }
            }
        });
    }
}
