/*
 * Base of the SDK's requests. A subclass fixes the handler, the two message codes and whether the
 * answer arrives Base64-encoded. post() sends a POST through xUtils, and every outcome is logged
 * and ends in one Message to the handler. That message's obj comes from result() on success or
 * from failure() otherwise. Errors found locally, such as a bad URL or params, a network failure
 * or an unparsable answer, use status 400.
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
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * A request whose answer is JSON with a "status" (200 or 1: success) and, on failure, a
 * "return_msg": the handler gets okWhat with result(json), or failWhat with the message.
 */
public abstract class MCRequest {
    /**
     * For the anonymous subclasses in the process classes, getSimpleName returns an empty string.
     */
    private final String TAG = getClass().getSimpleName();
    private final HttpUtils http = new HttpUtils();
    private final Handler mHandler;
    private final int okWhat;
    private final int failWhat;
    private final boolean encrypted;

    public MCRequest(Handler handler, int okWhat, int failWhat, boolean encrypted) {
        this.mHandler = handler;
        this.okWhat = okWhat;
        this.failWhat = failWhat;
        this.encrypted = encrypted;
    }

    /** What the handler gets on success. */
    protected Object result(JSONObject json) throws Exception {
        // The default success object is "", for callers that only need the okWhat code.
        return "";
    }

    /** What the handler gets on failure. */
    protected Object failure(int status, String msg) {
        return msg;
    }

    /**
     * Every outcome is logged, but a Message is sent only when a handler was given. Requests built
     * with a null handler therefore end in the log.
     */
    private void noticeResult(int what, Object msg) {
        MCLog.e(TAG, "result " + what + ": " + msg);
        if (mHandler != null) {
            Message notice = new Message();
            notice.what = what;
            notice.obj = msg;
            mHandler.sendMessage(notice);
        }
    }

    public void post(String url, RequestParams params) {
        // An empty URL or null params fails at once on the calling thread, without a network call.
        // MCProcess and ThirdLoginProcess pass null params when encoding fails.
        if (TextUtils.isEmpty(url) || params == null) {
            noticeResult(failWhat, failure(400, "参数异常"));
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                MCLog.e(TAG, "onFailure " + error.getExceptionCode() + " " + errorMsg);
                noticeResult(failWhat, failure(400, "网络异常"));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(encrypted ? RequestUtil.getEncryResponse(responseInfo)
                            : RequestUtil.getResponse(responseInfo));
                    int status = json.optInt("status");
                    // Only 200 and 1 count as success. A missing or non-numeric status reads as 0
                    // and goes to the failure branch.
                    if (status == 200 || status == 1) {
                        noticeResult(okWhat, result(json));
                    } else {
                        String msg = json.optString("return_msg");
                        // A missing or empty return_msg falls back to MCErrorCodeUtils, so status
                        // 302 with no message gives "请求失败(302)".
                        noticeResult(failWhat, failure(status, TextUtils.isEmpty(msg) ? MCErrorCodeUtils.getErrorMsg(status) : msg));
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, "response: " + e);
                    noticeResult(failWhat, failure(400, "数据解析异常"));
                }
            }
        });
    }
}
