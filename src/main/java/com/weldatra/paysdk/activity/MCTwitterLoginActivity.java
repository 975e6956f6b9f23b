/*
 * Runs Twitter sign-in and sends the Twitter user ID to the MCH server to log in, bind or unbind,
 * as chosen by the "LoginIntention" extra. onCreate shows a non-cancelable dialog, fetches the
 * bind listener for non-zero intentions and starts TwitterAuthClient.authorize. The auth result
 * comes back through onActivityResult into the client, which then calls mCallback. On success the
 * callback posts a process of type 7 to the handler. On failure it queues the same message a
 * server failure would. The handler reports the outcome, dismisses the dialog and finishes.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.callback.BindthreadAccountResultListener;
import com.weldatra.paysdk.entity.ResponseStatus;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.UserUnbindThirdAccountProcess;
import com.weldatra.paysdk.http.thirdlogin.ThirdLoginProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * function:Twitter登陆界面
 *
 */
public class MCTwitterLoginActivity extends MCBaseActivity {
    private String TAG = "MCTwitterLoginActivity";
    private ProgressDialog dialog;
    //twitterApi
    private TwitterAuthClient mAuthClient;
    /**
     * Assigned in startTwitterLogin before authorize is called.
     */
    private com.twitter.sdk.android.core.Callback<TwitterSession> mCallback;
    //登录的意图：0 登录，1 绑定，2 解绑
    private int LoginIntention;
    //账号绑定以及解绑的接口回调
    private BindthreadAccountResultListener resultlistener;

    //mch请求的回调
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 258 and 259 report login or bind outcomes. 131 and 132 reach the listener as 2 and
            // -2.
            switch (msg.what) {
                //登录的网络请求成功
                case 258:
                    MCLog.i(TAG, " login success");
                    // Intention 0 completes the SDK login with the UserLogin. Bind and unbind
                    // report code 1 to the listener.
                    if (LoginIntention == 0) {
                        LoginModel.instance().loginSuccess(false, true, (UserLogin) msg.obj);
                    } else {
                        if (resultlistener != null) {
                            resultlistener.BindResult(1, "Line 绑定成功");
                        }
                    }
                    break;
                //登录的网络请求失败
                case 259:
                    MCLog.i(TAG, " login fail");
                    if (LoginIntention == 0) {
                        LoginModel.instance().loginFail();
                    } else {
                        if (resultlistener != null) {
                            // The payload is a ResponseStatus or a String; handlerFail sends the
                            // String "login fail".
                            resultlistener.BindResult(-1, msg.obj instanceof ResponseStatus ? ((ResponseStatus) msg.obj).getMessage() : (String) msg.obj);

                        }
                    }
                    break;
                case 131:
                    if (resultlistener != null) {
                        resultlistener.BindResult(2, "Line 解绑失成功");
                    }
                    break;
                case 132:
                    if (resultlistener != null) {
                        resultlistener.BindResult(-2, (String) msg.obj);
                    }
                    break;

            }
            // The dialog stays up through the server call and is closed only here.
            disDialog();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
        LoginIntention = getIntent().getIntExtra("LoginIntention", 0);
        // Fetched up front, so a Twitter-side failure routed through handlerFail can still reach
        // the listener.
        if(LoginIntention!=0){
            resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
        }
        startTwitterLogin();
    }

    //销毁弹窗
    private void disDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //网络请求弹框
    private void showDialog() {

        dialog = new ProgressDialog(this);
        dialog.setMessage(String.format(getString(MCHInflaterUtils.getIdByName(this, "string", "XG_Public_Loading"))));
        // Cannot be dismissed by back or outside touches while auth or the server call is pending.
        // Only the handler closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    //以服务器的登录失败去做处理
    private void handlerFail() {
        // Routes a Twitter failure through the 259 branch. Intention 0 then calls loginFail(), and
        // any other intention, unbind included, reports -1.
        Message message = new Message();
        message.what = 259;
        message.obj = "login fail";
        handler.sendMessage(message);
    }

    //接口开发者信息得到的数据去登录服务器接口
    private void startLogin(int type, String userID) {
        ThirdLoginProcess process = new ThirdLoginProcess();
        process.isBindAccount = false;
        process.thirdLoginType = type;
        process.userID = userID;
        process.post(handler);
    }

    //拉去推特
    private void startTwitterLogin() {
        // The consumer key and secret come from string resources. Twitter is initialized on every
        // launch, before the auth client is created.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getResources().getString(R.string.twitter_consumer_key), getResources().getString(R.string.twitter_consumer_secret));
        Twitter.initialize(new TwitterConfig.Builder(getApplicationContext())
                .twitterAuthConfig(authConfig)
                .build());
        //推特的SDK的回调
        mCallback = new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Log.d(TAG, "twitter login success");
                // getUserId() returns a long, which is sent to the server as a String.
                final String userID = String.valueOf(result.data.getUserId());
                //账号的登录以及绑定的登录意图
                switch (LoginIntention) {
                    case 0:
                        // Type 7 is used in all three Twitter branches; the LINE activity sends 8.
                        startLogin(7, userID);
                        break;

                    case 1:
                        resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
                        ThirdLoginProcess process = new ThirdLoginProcess();
                        process.isBindAccount = true;
                        process.thirdLoginType = 7;
                        process.userID = userID;
                        process.post(handler);
                        break;
                    case 2:
                        resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
                        UserUnbindThirdAccountProcess unbindproces = new UserUnbindThirdAccountProcess();
                        unbindproces.thirdLoginType = 7;
                        unbindproces.userID = userID;
                        unbindproces.post(handler);
                        break;
                }

            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                Log.d(TAG, "twitter login fail:" + exception.getMessage());

                // handlerFail only queues the 259 message. It is still handled after the finish()
                // below, and the handler then reports the failure and dismisses the dialog.
                handlerFail();
                finish();
            }
        };

        // mCallback must be assigned before authorize, which holds it until the result is
        // delivered.
        mAuthClient = new TwitterAuthClient();
        mAuthClient.authorize(this, mCallback);
    }

    //推特返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MCLog.d(TAG, "onActivityResult:" + resultCode);
        // Forwarding the result is required, because TwitterAuthClient reaches mCallback only
        // through this call.
        mAuthClient.onActivityResult(requestCode, resultCode, data);
    }
}
