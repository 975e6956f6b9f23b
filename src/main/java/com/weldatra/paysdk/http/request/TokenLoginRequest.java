/*
 * Posts a token-login request with xUtils HttpUtils and hands the parsed outcome to a
 * caller-supplied Handler. When status is 200 or 1, the callback fills a UserLogin, including its
 * list of small accounts, and posts it with what 1. Every failure path instead posts a
 * ResponseStatus with what 137. Unlike the payment requests, failures carry a numeric status along
 * with the text, and the body is read with RequestUtil.getResponse.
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
import com.weldatra.paysdk.entity.ResponseStatus;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * token登录验证.登录网络请求类
 */

public class TokenLoginRequest {
    private static final String TAG = "TokenLoginRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * A null handler keeps mHandler null, so results are dropped rather than delivered.
     */
    public TokenLoginRequest(Handler handler) {
        if (handler != null) {
            this.mHandler = handler;
        }
    }

    /**
     * Receivers must branch on what: 1 carries a UserLogin and 137 carries a ResponseStatus.
     */
    private void noticeResult(int what, Object msg) {
        Message notice = new Message();
        notice.what = what;
        notice.obj = msg;
        if (mHandler != null)
            mHandler.sendMessage(notice);
    }

    public void post(String url, RequestParams params) {

        // Invalid input is reported as status 400 with an empty message, and no request is sent.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(137, new ResponseStatus(400, ""));
            return;
        }

        MCLog.w(TAG, "fun#post url = " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                // The error text from xUtils is passed through as the message under status 400.
                MCLog.e(TAG, "onFailure" + errorMsg);
                ResponseStatus msg = new ResponseStatus(400, errorMsg);
                noticeResult(137, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(responseInfo);
                UserLogin userInfo = new UserLogin();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-numeric status reads as 0 and is treated as a failure.
                    int status = jsonObject.optInt("status");
                    if (status == 200 || status == 1) {
                        // On success the login status is stored as the string "1".
                        userInfo.setLoginStatus("1");
                        userInfo.setLoginMsg(jsonObject.optString("return_msg"));
                        userInfo.setAccountUserId(jsonObject.optString("user_id"));
                        userInfo.setSign(jsonObject.optString("sign"));
                        userInfo.setTimeStamp(jsonObject.optString("timeStamp"));
                        userInfo.setToken(jsonObject.optString("token"));
                        userInfo.setUserName(jsonObject.optString("account"));
                        userInfo.setPassword(jsonObject.optString("password"));
                        // is_uc defaults to "0" when absent, while the other string fields fall
                        // back to optString's empty string.
                        userInfo.setIs_uc(jsonObject.optString("is_uc", "0"));
                        userInfo.setWebURL(jsonObject.optString("url"));
                        userInfo.setPackageName(jsonObject.optString("android_packagename"));
                        userInfo.setIsAdmin(jsonObject.optInt("is_platform"));
                        userInfo.setIsOpenSmallAccount(jsonObject.optInt("is_open_small_account"));
                        // Only an is_account value of exactly 1 marks an account user; a missing
                        // field defaults to 0, which gives false.
                        userInfo.setAccountUser(jsonObject.optInt("is_account",0) == 1);

                        // getJSONArray throws when small_list is missing or not an array. A
                        // success reply without it therefore ends in the JSONException branch with
                        // status 400, not what 1.
                        JSONArray jsonArray = jsonObject.getJSONArray("small_list");
                        List<UserLogin.SmallAccountEntity> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element must be a JSON object; any other type throws
                            // ClassCastException, which the generic catch below handles.
                            JSONObject json = (JSONObject) jsonArray.get(i);
                            UserLogin.SmallAccountEntity entity = new UserLogin.SmallAccountEntity();
                            entity.setSmallAccount(json.optString("account"));
                            entity.setSmallUserAccount(json.optString("user_account"));
                            entity.setSmallUserId(json.optString("user_id"));
                            list.add(entity);
                        }
                        // The list is attached only after every element parses; an empty array
                        // yields an empty list.
                        userInfo.setSmallAccountList(list);
                        noticeResult(1, userInfo);
                    } else {
                        String msg = "";

                        if (!TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
                            msg = jsonObject.optString("return_msg");
                        } else {
                            msg = MCErrorCodeUtils.getErrorMsg(status);
                        }
                        MCLog.e(TAG, "msg:" + msg);
                        // The server's status code is kept. For example, a reply with status 0 and
                        // no return_msg yields ResponseStatus(0, text from MCErrorCodeUtils).
                        ResponseStatus Rmsg = new ResponseStatus(status, msg);
                        noticeResult(137, Rmsg);
                    }
                } catch (JSONException e) {
                    ResponseStatus msg = new ResponseStatus(400, "解析数据异常");
                    noticeResult(137, msg);
                } catch (Exception e) {
                    ResponseStatus msg = new ResponseStatus(400, "解析数据异常");
                    noticeResult(137, msg);
                }
            }

        });

    }
}
