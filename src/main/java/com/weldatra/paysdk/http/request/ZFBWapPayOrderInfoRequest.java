/*
 * Places an Alipay WAP payment order by POSTing to a caller-given URL and reports the result to a
 * Handler. On success, what 120 carries a WapPayOrderInfo tagged zfb with the order number and
 * payment URL. On failure, what 121 carries an error text. Unlike the unbind request, no cookie
 * store is configured before sending.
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
import com.weldatra.paysdk.entity.WapPayOrderInfo;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝WAP支付下单请求
 */
public class ZFBWapPayOrderInfoRequest {
	private final String TAG = "ZFBWapPayOrderInfoRequest";
	Handler mHandler;
    HttpUtils http = new HttpUtils();

    /**
     * With a null handler, results are built but never delivered.
     */
    public ZFBWapPayOrderInfoRequest(Handler handler)
    {
    	if(handler != null)
    		mHandler = handler;
    }
    
    /**
     * obj is typed Object so success can carry a WapPayOrderInfo and failure a String; receivers
     * must check what before casting.
     */
    private void noticeResult(int code,Object result)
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
    		noticeResult(121, "参数异常");
    		return;
    	}
    	
    	MCLog.e(TAG, "fun#post url = " + url);
    	http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
    			
    		@Override
    		public void onFailure(HttpException error, String msg) {
    			MCLog.e(TAG, "[onFailure] ExceptionCode:" + error.getExceptionCode());
    			MCLog.e(TAG, "onFailure" + msg);
    			noticeResult(121, "网络异常");
    		}
    			
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			String response = RequestUtil.getResponse(responseInfo);
    			try {
                    Log.i(TAG, "response: " + response);
    				JSONObject json = new JSONObject(response);
    				int successCode = json.optInt("status");
    				// Both 200 and 1 count as success; a missing status reads as 0 and falls to
    				// the error branch.
    				if(200 == successCode || 1 == successCode){

                        // Missing out_trade_no or url fields become empty strings through
                        // optString and are still reported as success.
                        WapPayOrderInfo info = new WapPayOrderInfo();
                        //tag字段设置为zfb
                        info.setTag("zfb");
                        info.setOrderNo(json.optString("out_trade_no"));
                        info.setUrl(json.optString("url"));
                        noticeResult(120,info);

    				} else{
                        String msg ;
                        if(!TextUtils.isEmpty(json.optString("return_msg"))){
                            msg = json.optString("return_msg");
                        }else {
                            msg = MCErrorCodeUtils.getErrorMsg(successCode);
                        }
    					MCLog.e(TAG, "msg:" + msg);
    					// Only server-side failures get the 服务器 prefix, which distinguishes them
    					// from the parameter, network and parse messages.
    					noticeResult(121, "服务器" + msg);
    					
    				}    					    				
    			} catch (JSONException e) {
    				noticeResult(121, "数据解析异常");
    				MCLog.e(TAG, "fun#post JSONException:" + e);
    			}catch (Exception e) {
                    noticeResult(121, "其它程序异常");
                    MCLog.e(TAG, "fun#post JSONException: " + e);
                }
    		}
    	});
    }
}
