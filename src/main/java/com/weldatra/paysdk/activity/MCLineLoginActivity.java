/*
 * Runs LINE sign-in, then sends the LINE user ID to the MCH server to log in, bind or unbind a
 * third-party account, as chosen by the "LoginIntention" extra (0, 1 or 2). onCreate shows a
 * progress dialog and launches the LINE login intent. onActivityResult reads the result and, on
 * success, posts a ThirdLoginProcess or UserUnbindThirdAccountProcess to the handler. The handler
 * turns the server reply into LoginModel calls for intention 0, or into BindResult codes for the
 * bind listener, and then closes the activity. LoginIntention and resultlistener carry state
 * between these steps.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.callback.BindthreadAccountResultListener;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.entity.ResponseStatus;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.UserUnbindThirdAccountProcess;
import com.weldatra.paysdk.http.thirdlogin.ThirdLoginProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * function:LineSDK登陆界面
 *
 */
public class MCLineLoginActivity extends MCBaseActivity {
    private String TAG = "MCLineLoginActivity";
    private ProgressDialog dialog;
    //lineSDK登录返回码
    private int REQUEST_CODE = 1001;
    //登录的意图：0 登录，1 绑定，2 解绑
    private int LoginIntention;
    //账号的绑定以及解绑的接口回调
    private BindthreadAccountResultListener resultlistener;

    /**
     * Receives the replies posted by the process objects. Every message, including an unlisted
     * what, ends in finish() below.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //登录的网络请求成功
                case 258:
                    MCLog.i(TAG, "line login success");
                    // Intention 0 completes the SDK login with the returned UserLogin. Any other
                    // intention reports code 1 to the bind listener.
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
                    MCLog.i(TAG, "line login fail");
                    if (LoginIntention == 0) {
                        LoginModel.instance().loginFail();
                    } else {
                        if (resultlistener != null) {
                            // The failure payload may be a ResponseStatus or a plain String, and
                            // the message text is taken from either. For intention 0 the listener
                            // is never fetched, so that path uses LoginModel instead.
                            resultlistener.BindResult(-1, msg.obj instanceof ResponseStatus ? ((ResponseStatus) msg.obj).getMessage() : (String) msg.obj);

                        }
                    }
                    break;
                // 131 and 132 are reported to the listener as 2 and -2. The 132 payload is cast to
                // String.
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
            // The dialog was already dismissed in onActivityResult, before the request was posted.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until the LINE result arrives in onActivityResult.
        showDialog();
        //设置意图，默认为账号登录
        LoginIntention = getIntent().getIntExtra("LoginIntention", 0);
        //开始line登录
        startLineLogin(this, Constant.LINEAPPID);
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
        // The loading text is looked up by resource name at runtime, not through R.
        dialog.setMessage(String.format(getString(MCHInflaterUtils.getIdByName(this, "string", "XG_Public_Loading"))));
        dialog.show();
    }

    //拉起line登录
    private void startLineLogin(Context context, String channelId) {
        // Any exception from building or starting the login intent is only logged.
        try {
            // check if the params are available
            if (TextUtils.isEmpty(channelId)) {
                // With no channel ID there is nothing to launch, so the activity closes after a
                // toast and reports no result to LoginModel or the listener.
                MCLog.e(TAG, "sdk# line channelld is null !");
                ToastUtil.show(context, "line channelld is null !");
                finish();
                return;
            }
            Log.e(TAG, "line 开始登录");
            // Only the PROFILE scope is requested, which supplies getLineProfile().getUserId() in
            // onActivityResult.
            Intent loginIntent = LineLoginApi.getLoginIntent(context, channelId, new LineAuthenticationParams.Builder()
                    .scopes(Arrays.asList(Scope.PROFILE))
                    .build());
            startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }

    //mch请求登录接口
    private void startLogin(int type, String userID) {
        ThirdLoginProcess process = new ThirdLoginProcess();
        // false makes this a plain login. The bind branch builds the same process with true.
        process.isBindAccount = false;
        process.thirdLoginType = type;
        process.userID = userID;
        process.post(handler);
    }

    //lineSDK返回登录信息
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Runs first, so the dialog is gone whatever the result.
        disDialog();
        super.onActivityResult(requestCode, responseCode, data);
        String errorDescription;
        // Returns without reporting anything or finishing, so only results for REQUEST_CODE drive
        // the flow.
        if (requestCode != REQUEST_CODE) {
            Log.e("ERROR", "Unsupported Request");
            return;
        }
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                //登录成功
                String userID = result.getLineProfile().getUserId();
                Log.e("sdk", "Line登录成功~，userID:" + userID);
                //登录的意图，账号的登录以及绑定意图
                switch (LoginIntention) {
                    //账号中心第三方登录
                    case 0:
                        // Type 8 is the value sent in all three LINE branches; the Twitter
                        // activity sends 7. Returning leaves the activity open until the handler's
                        // finish().
                        startLogin(8, userID);
                        return;
                    //账号的第三方账号绑定
                    case 1:
                        // The listener is fetched before posting, so it is set when the handler
                        // reply arrives.
                        resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
                        ThirdLoginProcess process = new ThirdLoginProcess();
                        process.isBindAccount = true;
                        process.thirdLoginType = 8;
                        process.userID = userID;
                        process.post(handler);
                        break;
                    //账号的第三方账号解绑
                    case 2:
                        resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
                        UserUnbindThirdAccountProcess sss = new UserUnbindThirdAccountProcess();
                        sss.thirdLoginType = 8;
                        sss.userID = userID;
                        sss.post(handler);
                        break;
                    default:
                        return;
                }

                // The success path never reaches the failure reporting below; finish() comes from
                // the handler.
                return;
            case CANCEL:
                errorDescription = "LINE Login Canceled by user.";
                break;

            default:
                Log.e("ERROR", "Login FAILED!");
                // The text of the LINE error data becomes the message passed on.
                errorDescription = result.getErrorData().toString();
        }
        Log.e("ERROR", errorDescription);
        // Example: a cancel during unbind (intention 2) reports -2 with "LINE Login Canceled by
        // user.", and the same cancel during bind reports -1. During login, loginFail() is called
        // instead.
        if (LoginIntention == 0) {
            LoginModel.instance().loginFail();
        } else {
            // Fetched here because the success branch that normally sets it was not taken.
            resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
            if (resultlistener != null) {
                resultlistener.BindResult(LoginIntention == 2 ? -2 : -1, errorDescription);
            }
        }

        finish();

    }
}
