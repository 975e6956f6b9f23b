/*
 * Sends a POST with the given parameters to a URL and only logs the outcome; nothing is returned
 * or passed to a caller. An empty URL or null params make post return before sending.
 */
package com.weldatra.paysdk.http.request;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

public class AdjustRequest {
    private static final String TAG = "AdjustRequest";
    /**
     * Each instance owns its own HttpUtils client, which post uses for the send.
     */
    HttpUtils http = new HttpUtils();


    public  void  post(String url, RequestParams params) {
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            return;
        }
        MCLog.d(TAG, "fun#post url = " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                MCLog.d(TAG, "onFailure" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
       		    // The response body is read through RequestUtil.getResponse only so it can be
       		    // logged.
       		    String jsonData = RequestUtil.getResponse(arg0);
                MCLog.d(TAG, "fun#get json response = " + jsonData);
            }
        });

    }

}
