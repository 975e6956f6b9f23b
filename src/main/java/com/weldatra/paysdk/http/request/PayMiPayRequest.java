/*
 * Posts a Mi pay order request with xUtils HttpUtils and passes the result to the Handler given at
 * construction. After post validates its arguments, the async callback reads the reply's status.
 * On success it posts a PayMiPayEntity holding the server's url and out_trade_no with what 144.
 * Every failure, whether bad input, network, server status or parsing, posts a Chinese message
 * string with what 145.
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
import com.weldatra.paysdk.entity.PayMiPayEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.log.OMLog;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 米易付支付请求任务类
**/

public class PayMiPayRequest {
    private final String TAG = "PayMiPayRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * If handler is null, mHandler stays null and no results reach anyone.
     */
    public PayMiPayRequest(Handler handler) {
        if (handler != null) {
            this.mHandler = handler;
        }
    }

    /**
     * Results for 144 carry an entity and results for 145 carry a String, so the receiver should
     * switch on what.
     */
    private void noticeResult(int what, Object msg) {
        Message notice = new Message();
        notice.what = what;
        notice.obj = msg;
        if (mHandler != null)
            mHandler.sendMessage(notice);
    }

    public void post(String url, RequestParams params) {

        // Missing url or params short-circuits with what 145 before any request is queued.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(145, "参数异常");
            return;
        }

        MCLog.e(TAG, "fun#post url = " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                MCLog.e(TAG, "[onFailure] ExceptionCode:"
                        + error.getExceptionCode());
                MCLog.e(TAG, "onFailure" + errorMsg);
                noticeResult(145, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply text comes from RequestUtil.getEncryResponse, and the JSON below is
                // built from that string.
                String response = RequestUtil.getEncryResponse(responseInfo);
                try {
                    OMLog.d("response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A status that is absent or not an integer reads as 0, which falls into the
                    // failure branch.
                    int status = jsonObject.optInt("status");
                    if (status == 200 || status == 1) {
                        PayMiPayEntity entity = new PayMiPayEntity();
                        // The server's url field is stored as the notify URL, and it is empty if
                        // absent.
                        entity.setNotifyUrl(jsonObject.optString("url"));
                        entity.setOrderNo(jsonObject.optString("out_trade_no"));
                        noticeResult(144, entity);
                    } else {
                        String msg = "";
                        // The server's own return_msg is preferred when non-empty; otherwise
                        // MCErrorCodeUtils maps the status, for example 0, to a message.
                        if (!TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
                            msg = jsonObject.optString("return_msg");
                        }else {
                            msg = MCErrorCodeUtils.getErrorMsg(status);
                        }
                        MCLog.e(TAG,"msg:"+msg);
                        noticeResult(145, msg);
                    }
                } catch (JSONException e) {
                    noticeResult(145, "数据解析异常");
                    MCLog.e(TAG, "fun#post JSONException:" + e);
                } catch (Exception e) {
                    noticeResult(145, "其它程序异常");
                    MCLog.e(TAG, "fun#post JSONException: " + e);
                }
            }
        });
    }
}
