/*
 * Posts a game version check and turns the JSON reply into a CheckGameVersionEntity, delivered to
 * the constructor's Handler as a Message with what 118 on success or 119 on any failure. post
 * validates its input and sends asynchronously; the callback reads status and the data object,
 * fills the entity field, and notifies through noticeResult.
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
import com.weldatra.paysdk.entity.CheckGameVersionEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

public class CheckGameVersionRequest {
    private static final String TAG = "CheckGameVersionRequest";
    Handler mHandler;
    /**
     * One entity per request object is filled and attached to every message, including failures,
     * where it may hold defaults or partly set values.
     */
    CheckGameVersionEntity entity = new CheckGameVersionEntity();

    HttpUtils http = new HttpUtils();
    /**
     * 构造方法
     *
     * @param handler
     */
    public CheckGameVersionRequest(Handler handler) {
        // A null handler leaves mHandler null, so noticeResult drops every result.
        if (handler != null) {
            this.mHandler = handler;
        }
    }

    private void noticeResult(int statusCode, CheckGameVersionEntity data) {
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

            // Invalid input reports 119 at once on the caller's thread, before any network call.
            noticeResult(119, entity);
            return;
        }
        MCLog.e(TAG, "fun#post url = " + url);

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                MCLog.e(TAG, "onFailure" + msg);
                MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode());

                noticeResult(119, entity);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject jsonObject = null;
                String jsonData = RequestUtil.getResponse(arg0);
                try {
                    jsonObject = new JSONObject(jsonData);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("return_msg");
                    // getJSONObject throws when data is missing, even if status is a failure code,
                    // so such replies land in the catch and still report 119.
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // Both 200 and 1 are treated as success.
                    if (status == 200 || status == 1) {
                        //设置是否强制更新
                        boolean isUp = dataObj.getInt("is_force_update") == 1 ;
                        if (isUp) {
                            entity.setUp(true);
                        } else {
                            entity.setUp(false);
                        }

                        //设置更新提示
                        String upHintMsg = dataObj.getString("update_tips");
                        entity.setUpHintMsg(upHintMsg);
                        
                        //获取游戏包下载地址及版本号
                        String gameDownUrl = dataObj.getString("game_url");
                        entity.setGameDownUrl(gameDownUrl);

                        // getInt and getString throw on missing or wrongly typed fields; fields
                        // set before the throw stay in the entity sent with 119.
                        int gameVersion = dataObj.getInt("source_version");
                        entity.setGameVersion(gameVersion);
                        noticeResult(118, entity);
                    } else {
                        noticeResult(119, entity);
                    }
                    return;
                } catch (Exception e) {
                    noticeResult(119, entity);
                    MCLog.e(TAG, "检测游戏版本异常" + e.toString());
                }
            }
        });

    }
}
