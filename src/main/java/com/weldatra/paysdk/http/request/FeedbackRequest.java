/*
 * Posts user feedback parameters and reports to the Handler given at construction: what 129 with
 * the server's return_msg on success, 130 otherwise. post checks its input and sends
 * asynchronously; onSuccess parses status and return_msg from the JSON reply and calls
 * noticeResult.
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
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: FeedbackRequest
 * @Package com.weldatra.paysdk.http.request
 */
public class FeedbackRequest {
    private static final String TAG = "FeedbackRequest";
    Handler mHandler;

    HttpUtils http = new HttpUtils();
    /**
     * 构造方法
     *
     * @param handler
     */
    public FeedbackRequest(Handler handler) {
        // A null handler leaves mHandler null, so every notification is then dropped.
        if (handler != null) {
            this.mHandler = handler;
        }
    }

    /**
     * Wraps the code and payload in a new Message and sends it only when a handler exists.
     */
    protected void noticeResult(int statusCode, Object data) {
        Message msg = new Message();
        msg.what = statusCode;
        msg.obj = data;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    public void post(String url, RequestParams params) {
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");

            // Invalid input is reported at once with a fixed message string as obj.
            noticeResult(130, "参数为空");
            return;
        }
        MCLog.e(TAG, "fun#post url = " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                MCLog.e(TAG, "onFailure" + msg);
                // Network failure sends 130 without any obj, unlike the other failure paths, so
                // handlers must allow a null obj.
                Message msg2 = new Message();
                msg2.what = 130;
                if (mHandler != null) {
                    mHandler.sendMessage(msg2);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject jsonObject = null;
                String jsonData = RequestUtil.getResponse(arg0);
                try {
                    jsonObject = new JSONObject(jsonData);
                    // optInt yields 0 when status is missing, which falls into the failure branch.
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("return_msg");
                    if (status == 200||status==1) {
                        noticeResult(129, msg);
                    } else {
                        MCLog.e(TAG,"msg:"+msg);
                        noticeResult(130, msg);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON also reports 130, with a fixed message instead
                    // of return_msg.
                    noticeResult(130, "数据解析异常");
                    MCLog.e(TAG, "fun#get json e = " + e);
                }
            }
        });

    }

}
