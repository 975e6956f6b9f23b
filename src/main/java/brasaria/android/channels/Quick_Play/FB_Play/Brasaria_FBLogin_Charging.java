/*
 * Runs Facebook login, account switching and account binding, then has a backend confirm the
 * Facebook identity. Login, SwitchAccount and BindAccount set the IsBindAccount and ISChange flags
 * and start the SDK login with one shared listener. On success that listener calls updateUI for
 * login or switch, or BingNet for binding; each fetches the Graph "me" profile and then starts a
 * backend request on a new Thread. Result listeners stop the loading dialog, drop the finished
 * request and report to the optional FBLib_Login_callback or to the global Brasaria_Statics
 * handlers. Init must run first, because the lifecycle, share, logout and activity-result calls
 * are all passed to the Brasaria_FB_Charging it creates.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_US_Binding;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth_Switch;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.FB.Brasaria_FB_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FBLogin_Charging {
    private final static String Log_Tag = "FBPlay ==>";
    /**
     * Passed to each backend request built here: switch authentication, binding and unbinding.
     */
    public static final String userPlatformId = "0231";//用户平台id  fb为 0231
    /**
     * Null until Init runs; every forwarding method and every Logout on a failure path
     * dereferences it.
     */
    private Brasaria_FB_Charging mBrasaria_FB_Charging;
    private Brasaria_US_LoginAuth mLoginAuth = null;
    /**
     * Created inside updateUI's Graph callback and read by switchcheck on the worker thread; set
     * back to null once its listener reports.
     */
    private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
    private Brasaria_US_Binding mBrasaria_US_Binding = null;
    private Brasaria_US_UnBinding mBrasaria_US_UnBinding = null;
    /**
     * Read when the SDK answers, to choose between the login path (updateUI) and the bind path
     * (BingNet); set true only by BindAccount and reset by Login, SwitchAccount and UnBindAccount.
     */
    private boolean IsBindAccount = false;
    /**
     * Set by BindAccount and called without a null check on every bind outcome, so the bind path
     * relies on BindAccount having stored it.
     */
    private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
    private Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener = null;

    /**
     * IsChange_account carries ISChange and switchFlag carries mSwitchFlag; mState is 10 or 11
     * when the failure comes from this class, otherwise the backend's error code.
     */
    public interface FBLib_Login_callback {
        /* *
         登录成功
         */
        public void LoginSuccess(boolean IsChange_account, String user_token, String login_info);

        /* *
         登录失败
         */
        public void LoginFail(boolean IsChange_account, boolean switchFlag, int mState, String des);

    }

    /**
     * When null, success goes to Brasaria_Statics.LoginSuccess and failure to
     * Brasaria_Statics.LoginFail instead.
     */
    private FBLib_Login_callback mFBLib_Login_callback = null;
    /**
     * True after SwitchAccount and false after Login or UnBindAccount; BindAccount leaves it
     * unchanged.
     */
    private boolean ISChange = false;

    /**
     * Must precede every other call that uses mBrasaria_FB_Charging, or those calls throw
     * NullPointerException.
     */
    public void Init() {
        mBrasaria_FB_Charging = new Brasaria_FB_Charging();
        mBrasaria_FB_Charging.Init();
    }

    public void onRestart() {

    }

    public void onStart() {
        mBrasaria_FB_Charging.onStart();
    }

    public void onResume() {
    }

    public void onPause() {
        Logs.i("info", Log_Tag + " onPause =  ");
    }

    public void onStop() {

    }


    public void Destroyed() {
        mBrasaria_FB_Charging.Destroyed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public String Channel_Spreads(String... data) {
        // Reads data[0] for the log, so a call with no arguments throws
        // ArrayIndexOutOfBoundsException before anything is delegated.
        Logs.i("info", Log_Tag + " Channel_Spreads data =" + data[0]);
        return mBrasaria_FB_Charging.Channel_Spreads(data);
    }

    public void onActivityResultBrasariaPay(int requestCode, int resultCode,
                                           Intent data) {
        mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
    }

    public boolean Exit() {

        return false;
    }

    public boolean Analysis_ChargrInfo(JSONObject data) {
        return false;
    }

    public void ShowFloatFrame() {

    }

    public void CloseFloatFrame() {

    }

    public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath, String shareNetUrl) {
        mBrasaria_FB_Charging.GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
    }

    /* *
    * 登录认证结果
    * */
    private Brasaria_US_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_US_LoginAuth.OnCompleteListener() {

        @Override
        public void onComplete_Success(String brasaria_token, String userinfo) {

            // Closes the loading dialog that was opened before the request started.
            Brasaria_Loading.stop_Loading();

            mLoginAuth = null;

            // Records login type 2 twice, once in the static field and once through
            // SetUp_Login_type.
            Brasaria_FBPlay_Charging.now_Login_type = 2;
            Brasaria_FBPlay_Charging.SetUp_Login_type(2);

            // With no login callback set, the result goes to the global Brasaria_Statics handlers,
            // and LoginSuccess is reported only when recoverState returns false.
            if (mFBLib_Login_callback == null) {
                if (!Brasaria_BasePlay_Static.recoverState(userinfo, false)) {
                    Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
                }
            } else {
                mFBLib_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo);
            }
        }

        @Override
        public void onComplete_Fail(int error, String errMsg) {

            Brasaria_Loading.stop_Loading();

            mLoginAuth = null;
            // A rejected verification also signs out of the Facebook SDK, so its session does not
            // stay open after the backend refuses it.
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();

            if (mFBLib_Login_callback == null) {
                Brasaria_Statics.LoginFail(error, errMsg);
            } else {
                // Forwards the current ISChange and the last SwitchAccount flag together with the
                // backend's code and message.
                mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, error, errMsg);
            }

        }
    };

    /* *
    * 认证线程
    * */
    private Runnable check = new Runnable() {

        @Override
        public void run() {
            mLoginAuth.start();
        }
    };

    /* *
    * 切换账号登录认证结果
    * */
    private Brasaria_US_LoginAuth_Switch.OnCompleteListener mOnSwitchCompleteListener = new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {

        // Like mOnCompleteListener, this listener falls back to the global Brasaria_Statics
        // handlers when no login callback has been set, since updateUI always routes here.
        @Override
        public void onComplete_Success(String brasaria_token, String userinfo) {

            Brasaria_Loading.stop_Loading();

            // Dropped before reporting, so the finished request is not kept while the caller
            // reacts.
            mLoginAuthSwitch = null;

            Brasaria_FBPlay_Charging.now_Login_type = 2;
            Brasaria_FBPlay_Charging.SetUp_Login_type(2);

            if (mFBLib_Login_callback == null) {
                if (!Brasaria_BasePlay_Static.recoverState(userinfo, false)) {
                    Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
                }
            } else {
                mFBLib_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo);
            }
        }

        @Override
        public void onComplete_Fail(int error, String errMsg) {

            Brasaria_Loading.stop_Loading();

            mLoginAuthSwitch = null;
            // Same sign-out as the plain auth failure path.
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();

            if (mFBLib_Login_callback == null) {
                Brasaria_Statics.LoginFail(error, errMsg);
            } else {
                mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, error, errMsg);
            }
        }
    };
    /**
     * Set only by SwitchAccount and never reset, so a plain Login that fails later still reports
     * the value from the last SwitchAccount.
     */
    private boolean mSwitchFlag = false;

    /* *
    * 认证线程
    * */
    private Runnable switchcheck = new Runnable() {

        @Override
        public void run() {
            // mLoginAuthSwitch is assigned just before this thread is started, so it is set when
            // run begins.
            mLoginAuthSwitch.start();
        }
    };

    public void Goto_UserCenter() {
        Logs.i("info", Log_Tag + " Goto_UserCenterGoto_UserCenter  ");
    }

    public void logout() {
        mBrasaria_FB_Charging.logout();
    }

    public void brasaria_logout() {
        mBrasaria_FB_Charging.brasaria_logout();
    }

    public boolean Pay() {

        return false;
    }

    /**
     * Clears both flags so the shared SDK listener takes the login path and every outcome reports
     * IsChange_account as false.
     */
    public boolean Login() {
        IsBindAccount = false;
        ISChange = false;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
        // The true return only means the SDK flow was started; the result arrives later through
        // the listeners.
        return true;
    }

    public void SetLoginCallback(FBLib_Login_callback b) {
        this.mFBLib_Login_callback = b;
    }

    //绑定账户
    public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
        // Stored before the SDK flow starts, because every bind outcome (cancel, SDK error,
        // missing token, backend result) is delivered to this listener.
        this.mOnBindCompleteListener = Listener;
        IsBindAccount = true;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
        return true;
    }

    //解绑账户
    public boolean UnBindAccount(Brasaria_US_UnBinding.OnUnBindUsCompleteListener Listener) {
        // Only stores the listener and resets the flags; no request starts here, since unBind
        // builds the unbinding request with its own listener.
        this.mOnUnBindUsCompleteListener = Listener;
        IsBindAccount = false;
        ISChange = false;
        return true;
    }

    public void SwitchAccount(boolean logout_third) {
        // Stored only to be echoed as switchFlag in LoginFail; ISChange set to true makes success
        // and failure report as an account change.
        this.mSwitchFlag = logout_third;
        ISChange = true;
        IsBindAccount = false;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
    }

    /* *
    * 绑定线程
    * */
    private Runnable Bindcheck = new Runnable() {

        @Override
        public void run() {
            mBrasaria_US_Binding.start();
        }
    };

    //绑定结果
    private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {

        @Override
        public void onComplete_Success() {

            // Cleared first so the finished request is released before the caller's listener runs.
            mBrasaria_US_Binding = null;
            Brasaria_Loading.stop_Loading();

            mOnBindCompleteListener.onComplete_Success();
        }

        @Override
        public void onComplete_Fail(int error, String msg) {
            mBrasaria_US_Binding = null;
            // A failed bind signs out of Facebook as well, like the failed login paths.
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();

            Brasaria_Loading.stop_Loading();

            mOnBindCompleteListener.onComplete_Fail(error, msg);
        }
    };

    //请求线程
    private Runnable unBindcheck = new Runnable() {

        @Override
        public void run() {
            mBrasaria_US_UnBinding.start();
        }
    };

    /**
     * 解绑平台账号
     */
    public void unBind(String userid, Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
        Logs.i("info", Log_Tag + " onUserInfoFetched  BingNet BingNetBingNetBingNet");
        // The listener passed as parameter shadows the field of the same name, so the unbinding
        // result goes straight to the caller's listener, and nothing in this method stops the
        // loading dialog it shows.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);

        mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, userPlatformId, userid, mOnUnBindUsCompleteListener);
        new Thread(unBindcheck).start();
    }

    /**
     * 获取用户信息
     */
    private void updateUI() {
        Logs.i("info", Log_Tag + " onUserInfoFetched  updateUI updateUIupdateUI");
        // Uses the token left by the SDK login; when it is null, the else branch reports failure
        // code 10 with the cancel message.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The dialog stays up until mOnSwitchCompleteListener reports or the else branch below
        // closes it.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
        if (accessToken != null) {
            final GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // The Graph response object is ignored: Uid and accessToken come from the
                    // access token and NickName from the current Profile, which is left out when
                    // no profile is loaded.
                    Profile profile = Profile.getCurrentProfile();
                    final String uid = accessToken.getUserId();
                    final String token = accessToken.getToken();
                    Logs.i("info", Log_Tag + "DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
                    Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
                    if (profile != null) {
                        Brasaria_Statics.mHashMap_Login.put("NickName", profile.getName());
                    }
                    Brasaria_Statics.mHashMap_Login.put("Uid", uid);
                    Brasaria_Statics.mHashMap_Login.put("accessToken", token);

                    // Every login that gets here, plain Login included, is verified through the
                    // switch-auth client, so the result arrives in mOnSwitchCompleteListener and
                    // not in mOnCompleteListener. The Uid, accessToken and NickName values go
                    // through the shared Brasaria_Statics.mHashMap_Login, which is filled just
                    // above and replaced on each login.
                    mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(Brasaria_Entry_Model.mActivity, userPlatformId, mOnSwitchCompleteListener);
                    new Thread(switchcheck).start();
                }
            });
            // The fields parameter limits the me request to REQUEST_FIELDS; executeBatchAsync
            // returns at once and calls onCompleted later.
            Bundle parameters = new Bundle();
            parameters.putString("fields", Brasaria_FB_Charging.REQUEST_FIELDS);
            graphRequest.setParameters(parameters);
            GraphRequest.executeBatchAsync(graphRequest);
        } else {
            Brasaria_Loading.stop_Loading();
            // Clears Brasaria_Statics.IsExecute, as the cancel and error paths of the login branch
            // also do, before any failure is reported.
            Brasaria_Statics.IsExecute = false;
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            if (mFBLib_Login_callback == null) {
                Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
            } else {
                mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, 10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
            }
        }
    }

    private void BingNet() {
        Logs.i("info", Log_Tag + " onUserInfoFetched  BingNet BingNetBingNetBingNet");
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Same Graph lookup as updateUI, but with the login-check message in the loading dialog.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
        if (accessToken != null) {
            final GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    Profile profile = Profile.getCurrentProfile();
                    final String uid = accessToken.getUserId();
                    final String token = accessToken.getToken();
                    Logs.i("info", Log_Tag + "DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
                    HashMap<String, String> mHashMap = new HashMap<String, String>();
                    if (profile != null) {
                        mHashMap.put("NickName", profile.getName());
                    }
                    mHashMap.put("Uid", uid);
                    mHashMap.put("accessToken", token);
                    // Binding sends its own local map and leaves Brasaria_Statics.mHashMap_Login
                    // untouched, so the logged-in account's values stay in place.
                    mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, userPlatformId, mHashMap, mOnBindUsCompleteListener);
                    // mBrasaria_US_Binding is assigned just before Bindcheck starts, so the worker
                    // thread finds it set.
                    new Thread(Bindcheck).start();
                }
            });
            Bundle parameters = new Bundle();
            parameters.putString("fields", Brasaria_FB_Charging.REQUEST_FIELDS);
            graphRequest.setParameters(parameters);
            GraphRequest.executeBatchAsync(graphRequest);
        } else {
            // With no token the bind fails with code 10 after closing the dialog and signing out.
            Brasaria_Loading.stop_Loading();
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
        }
    }

    /**
     * Shared by Login, SwitchAccount and BindAccount; IsBindAccount is read when the SDK answers,
     * so starting another flow before then changes which path runs.
     */
    Brasaria_FB_Charging.BrasariaFBOnCompleteListener mBrasariaFBOnCompleteListener = new Brasaria_FB_Charging.BrasariaFBOnCompleteListener() {

        @Override
        public void onCompleted(JSONObject object, GraphResponse response) {

            if (!IsBindAccount) {
                updateUI();
            } else {
                //绑定平台账号到用户中心
                BingNet();
            }
        }

        @Override
        public void onCancel() {
            // The login path reports code 11 with the cancel message, while the bind path reports
            // code 10 with the login-error message.
            if (!IsBindAccount) {
                Brasaria_Statics.IsExecute = false;
                if (mFBLib_Login_callback == null) {
                    Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
                } else {
                    mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, 11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
                }
            } else {
                mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
            }
        }

        @Override
        public void onError(FacebookException error) {
            // Both paths report code 10 with the login-error message; the FacebookException itself
            // is not passed on.
            if (!IsBindAccount) {
                Brasaria_Statics.IsExecute = false;
                if (mFBLib_Login_callback == null) {
                    Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
                } else {
                    mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, 10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
                }
            } else {
                mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
            }
        }
    };

    public String GetEnableInterface() {
        return Brasaria_Statics.GetEnableInterface(false, false, true);
    }
}
