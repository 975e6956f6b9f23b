/*
 * Sends a POST request to unbind a third-party account and reports the outcome to a
 * caller-supplied Handler. The Message has what 131 and an empty obj on success, or what 132 with
 * an error text on any failure. post checks its inputs and reuses the shared VerifyCodeCookisStore
 * cookie store when present. It then sends asynchronously, and the xUtils callbacks turn network
 * errors, server status and JSON errors into noticeResult calls.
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
import com.weldatra.paysdk.utils.VerifyCodeCookisStore;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑第三方
 */
public class UserUnbindThirdAccountRequest {
	private final static String TAG = "UserUnbindThirdAccountRequest";
	Handler mHandler;
    HttpUtils http = new HttpUtils();
	/**
	 * A null handler leaves mHandler null, so every result posted by noticeResult is silently
	 * discarded.
	 */
	public UserUnbindThirdAccountRequest(Handler handler)
	{
		if(handler != null)
			mHandler = handler;
	}
	
	private void noticeResult(int code, String result)
	{
		Message msg = new Message();
		msg.what = code;
		msg.obj = result;
		if(mHandler != null)
			mHandler.sendMessage(msg);
	}
	
	public void post(String url, RequestParams params)
    {
    	if(TextUtils.isEmpty(url) || params == null)
    	{
    		MCLog.e(TAG, "fun#post url is null add params is null");
    		noticeResult(132, "参数异常");
    		return;
    	}
    	
    	
    	MCLog.e(TAG, "fun#post url = " + url);
    	// Sharing the verification-code cookie store keeps that session's cookies on this request;
    	// when it is null, no store is configured here.
    	CookieStore cookieStore = VerifyCodeCookisStore.cookieStore;
    	if(cookieStore != null){
    		http.configCookieStore(cookieStore);
    		MCLog.e(TAG, "fun#post cookieStore not null");
    	}else{
    		MCLog.e(TAG, "fun#post cookieStore is null");
    	}
    	http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
    			
    		@Override
    		public void onFailure(HttpException error, String msg) {
    			MCLog.e(TAG, "   onFailure"+msg+"ExceptionCode"+error.getExceptionCode());
    			noticeResult(132, "网络异常");
    		}
    			
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			String response = RequestUtil.getResponse(responseInfo);
    			try {
    				JSONObject json = new JSONObject(response);
    				int successCode = json.optInt("status");
    				// The server may signal success with either 200 or 1; any other value,
    				// including a missing status that optInt reads as 0, counts as failure.
    				if(200 == successCode || 1 == successCode)
    				{
    					noticeResult(131, "");
    				}
    				else
    				{
						String msg ;
						// A non-empty return_msg from the server takes precedence over the local
						// message looked up by status code.
						if(!TextUtils.isEmpty(json.optString("return_msg"))){
							msg = json.optString("return_msg");
						}else {
							msg = MCErrorCodeUtils.getErrorMsg(successCode);
						}
						
    					MCLog.e(TAG, "msg:"+msg);
    					noticeResult(132, msg);
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    				noticeResult(132, "数据解析异常");
    			}
    				
    		}
    	});
    }
}
