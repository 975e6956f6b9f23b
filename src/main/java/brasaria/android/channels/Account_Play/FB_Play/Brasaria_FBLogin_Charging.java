/*
 * Runs Facebook sign-in for plain login, account switch and account binding, and starts the server
 * call for unbinding. Login, SwitchAccount and BindAccount each set the IsBindAccount and ISChange
 * flags, then start the SDK login with the shared mBrasariaFBOnCompleteListener. When the SDK
 * login completes, updateUI (login or switch) or BingNet (binding) sends a Graph "me" request. Its
 * callback reads the current token and starts a server check object on a new thread, and that
 * object's listener reports the result. The flags are instance fields read later by asynchronous
 * callbacks, so starting another flow before one finishes changes how the earlier result is
 * reported.
 */
package brasaria.android.channels.Account_Play.FB_Play;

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

/**
 * Facebook account channel: runs the Facebook SDK login, then checks the token with the server
 * under platform id 0231 for login, account switch or binding. Results go to mFBLib_Login_callback
 * when it is set, otherwise to the Brasaria_Statics handlers.
 */
public class Brasaria_FBLogin_Charging {

    private static final String Log_Tag = "FBPlay ==>";
    /**
     * Passed as the platform id to every server check constructor in this class: login, switch,
     * binding and unbinding.
     */
    public final static String userPlatformId = "0231";

    /**
     * The ChangeLogin argument receives ISChange and Switch_flag receives mSwitchFlag, both read
     * when the result is reported rather than when the flow began.
     */
    public interface FBLib_Login_callback {
        public void LoginSuccess(boolean ChangeLogin, String brasaria_token, String userinfo);

        public void LoginFail(boolean ChangeLogin, boolean Switch_flag, int errcode, String errmsg);
    }

    /**
     * Created only in Init; every method that delegates to the SDK dereferences it, so Init must
     * run before any of them.
     */
    private Brasaria_FB_Charging mBrasaria_FB_Charging;
    /**
     * Each check field is assigned just before its runnable is started on a new thread; the login,
     * switch and binding listeners set their own field back to null when a result arrives.
     */
    private Brasaria_US_LoginAuth mLoginAuth = null;
    private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
    private Brasaria_US_Binding mBrasaria_US_Binding = null;
    private Brasaria_US_UnBinding mBrasaria_US_UnBinding = null;

    // true while the Facebook login is used to bind an account instead of logging in
    private boolean IsBindAccount = false;

    /**
     * Set only by BindAccount, and every bind-mode result is reported through it, so BindAccount
     * must be the call that started a bind-mode SDK login.
     */
    private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
    private Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener = null;

    private FBLib_Login_callback mFBLib_Login_callback = null;

    /**
     * True only after SwitchAccount; Login and UnBindAccount clear it, while BindAccount leaves it
     * unchanged because the bind path never reads it. In updateUI it selects the switch check
     * instead of the plain login check.
     */
    private boolean ISChange = false;
    /**
     * Written only by SwitchAccount and never reset, so a failed plain Login after
     * SwitchAccount(true) still reports Switch_flag as true.
     */
    private boolean mSwitchFlag = false;

    public Brasaria_FBLogin_Charging() {
    }

    public void Init() {
        mBrasaria_FB_Charging = new Brasaria_FB_Charging();
        mBrasaria_FB_Charging.Init();
    }

    public boolean Pay() {
        return false;
    }

    /**
     * Clears both flags so the SDK result goes to updateUI and then the plain login check; the
     * true return means the SDK login was started, not that it succeeded.
     */
    public boolean Login() {
        IsBindAccount = false;
        ISChange = false;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
        return true;
    }

    public void SetLoginCallback(FBLib_Login_callback SetLoginCallback) {
        this.mFBLib_Login_callback = SetLoginCallback;
    }

    /**
     * The listener is stored before the SDK login starts because any of the SDK callbacks may
     * report through it.
     */
    public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener OnBindCompleteListener) {
        mOnBindCompleteListener = OnBindCompleteListener;
        IsBindAccount = true;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
        return true;
    }

    /**
     * Stores the listener and clears the flags without contacting the server; the server call is
     * made by unBind.
     */
    public boolean UnBindAccount(Brasaria_US_UnBinding.OnUnBindUsCompleteListener OnUnBindUsCompleteListener) {
        mOnUnBindUsCompleteListener = OnUnBindUsCompleteListener;
        IsBindAccount = false;
        ISChange = false;
        return true;
    }

    public void Destroyed() {
        mBrasaria_FB_Charging.Destroyed();
    }

    /**
     * Each runnable starts whatever object its field holds when the thread runs, which is the one
     * assigned just before the thread was started.
     */
    private Runnable check = new Runnable() {
        public void run() {
            mLoginAuth.start();
        }
    };

    private Runnable switchcheck = new Runnable() {
        public void run() {
            mLoginAuthSwitch.start();
        }
    };

    private Runnable Bindcheck = new Runnable() {
        public void run() {
            mBrasaria_US_Binding.start();
        }
    };

    private Runnable unBindcheck = new Runnable() {
        public void run() {
            mBrasaria_US_UnBinding.start();
        }
    };

    /**
     * Sets ISChange so updateUI chooses the switch check. That check's listener reports only
     * through mFBLib_Login_callback, so SetLoginCallback must have been called first.
     */
    public void SwitchAccount(boolean Switch_flag) {
        this.mSwitchFlag = Switch_flag;
        ISChange = true;
        IsBindAccount = false;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
    }

    public void Goto_UserCenter() {
        Logs.i("info", Log_Tag + " Goto_UserCenterGoto_UserCenter" + "  ");
    }

    public void logout() {
        mBrasaria_FB_Charging.logout();
    }

    public void brasaria_logout() {
        mBrasaria_FB_Charging.brasaria_logout();
    }

    public String GetEnableInterface() {
        return Brasaria_Statics.GetEnableInterface(false, false, true);
    }

    public boolean Exit() {
        return false;
    }

    public void onStart() {
        mBrasaria_FB_Charging.onStart();
    }

    public void onPause() {
        Logs.i("info", Log_Tag + " onPause" + " = " + " ");

    }

    /**
     * args[0] is read for the log line before delegating, so a call with no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public String Channel_Spreads(final String... args) {
        Logs.i("info", Log_Tag + " Channel_Spreads" + " data =" + args[0]);
        return mBrasaria_FB_Charging.Channel_Spreads(args);
    }

    /**
     * Forwards the activity result unchanged to the SDK wrapper.
     */
    public void onActivityResultBrasariaPay(int arg0, int arg1, Intent arg2) {
        mBrasaria_FB_Charging.onActivityResultBrasariaPay(arg0, arg1, arg2);
    }

    public void GoSnsShare(int shareType, String shareTitle, String shareContent, String shareLocalImgPath,
            String shareImgNetURL) {
        mBrasaria_FB_Charging.GoSnsShare(shareType, shareTitle, shareContent, shareLocalImgPath, shareImgNetURL);
    }

    public boolean Analysis_ChargrInfo(JSONObject ChargrInfo) {
        return false;
    }

    public void onConfigurationChanged(final Configuration newConfig) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void ShowFloatFrame() {
    }

    public void CloseFloatFrame() {
    }

    /**
     * Binding counterpart of updateUI: it fetches the Facebook identity and sends it to the
     * binding check instead of the login checks.
     */
    private void BingNet() {
        Logs.i("info", Log_Tag + " onUserInfoFetched" + "  " + "BingNet" + " BingNet" + "BingNet"
                + "BingNet");

        // The token is captured here and used inside the Graph callback, so the uid and token sent
        // are from this moment even if the SDK session changes before the response arrives.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
                Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
        Boolean isLoggedIn = accessToken != null;

        // A null token means no Facebook session; the else branch hides the loading view, logs out
        // of the SDK and reports bind failure code 10.
        if (isLoggedIn) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            final Profile profile;
                            profile = Profile.getCurrentProfile();
                            String mUID = accessToken.getUserId();
                            String mToken = accessToken.getToken();

                            Logs.i("info", Log_Tag + "DK_LOGIN_SUCCESS"
                                    + " DkErrorCode." + "DK_LOGIN_SUCCESS");
                            // Binding uses a local map passed straight to Brasaria_US_Binding, so
                            // the static login map stays unchanged while an account is being
                            // bound.
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            // Profile can be null, in which case the map carries only Uid and
                            // accessToken.
                            if (profile != null) {
                                hashMap.put("NickName", profile.getName());
                            }
                            hashMap.put("Uid", mUID);
                            hashMap.put("accessToken", mToken);
                            mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity,
                                    userPlatformId, hashMap, mOnBindUsCompleteListener);
                            // The binding check runs on its own thread, and its result arrives
                            // through mOnBindUsCompleteListener.
                            new Thread(Bindcheck).start();
                        }
                    });

            Bundle parameters = new Bundle();

            // The Graph request asks only for the fields named by REQUEST_FIELDS on the SDK
            // wrapper.
            parameters.putString("fields", Brasaria_FB_Charging.REQUEST_FIELDS);

            request.setParameters(parameters);

            // Runs the single request asynchronously; control returns at once and the work
            // continues in onCompleted.
            GraphRequest.executeBatchAsync(request);
        } else {
            Brasaria_Loading.stop_Loading();
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            mOnBindCompleteListener.onComplete_Fail(10,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
        }
    }

    /**
     * The listener is given straight to Brasaria_US_UnBinding; the one kept by UnBindAccount is not
     * used here.
     */
    public void unBind(String mUId, Brasaria_US_UnBinding.OnUnBindUsCompleteListener OnUnBindUsCompleteListener) {
        Logs.i("info", Log_Tag + " onUserInfoFetched" + "  " + "BingNet" + " BingNet" + "BingNet"
                + "BingNet");
        // The loading view shown here is not hidden by this class, since no listener for unbinding
        // is defined here.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
        mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, userPlatformId, mUId,
                OnUnBindUsCompleteListener);
        // The unbinding check runs off the calling thread and reports straight to the listener
        // given as the argument.
        new Thread(unBindcheck).start();
    }

    /**
     * Login and switch path after the SDK login completes: it fills the shared login map from the
     * Facebook session and starts the matching server check.
     */
    private void updateUI() {

        Logs.i("info", Log_Tag + " onUserInfoFetched" + "  " + "updateUI" + " updateUI"
                + "updateUI");
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Shown with an empty message; each later branch, including the no-token case below, stops
        // it.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
        Boolean isLoggedIn = accessToken != null;

        if (isLoggedIn) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            final Profile profile;
                            profile = Profile.getCurrentProfile();
                            String mUID = accessToken.getUserId();
                            String mToken = accessToken.getToken();

                            Logs.i("info", Log_Tag + "DK_LOGIN_SUCCESS"
                                    + " DkErrorCode." + "DK_LOGIN_SUCCESS");
                            // The static map is replaced rather than cleared and refilled, so if
                            // the profile is null, a NickName from an earlier login does not carry
                            // over.
                            Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
                            if (profile != null) {
                                Brasaria_Statics.mHashMap_Login.put("NickName", profile.getName());
                            }
                            Brasaria_Statics.mHashMap_Login.put("Uid", mUID);
                            Brasaria_Statics.mHashMap_Login.put("accessToken", mToken);
                            // ISChange is read inside the Graph callback, so a flag change between
                            // the SDK login and the Graph response changes which check runs.
                            if (!ISChange) {
                                mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity,
                                        userPlatformId, mOnCompleteListener);
                                new Thread(check).start();
                            } else {
                                mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(Brasaria_Entry_Model.mActivity,
                                        userPlatformId, mOnSwitchCompleteListener);
                                new Thread(switchcheck).start();
                            }
                        }
                    });

            Bundle parameters = new Bundle();

            parameters.putString("fields", Brasaria_FB_Charging.REQUEST_FIELDS);

            request.setParameters(parameters);

            GraphRequest.executeBatchAsync(request);
        } else {
            Brasaria_Loading.stop_Loading();
            // IsExecute is cleared on this failure path and in the SDK cancel and error paths;
            // none of the success paths in this class touch it.
            Brasaria_Statics.IsExecute = false;
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            if (mFBLib_Login_callback == null) {
                Brasaria_Statics.LoginFail(10,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
            } else {
                // Code 10 is used when no token exists after a completed SDK login, while a user
                // cancel in the SDK listener uses 11.
                mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, 10,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
            }
        }
    }

    /**
     * Result of the plain login check. Success records login type 2 on Brasaria_FBPlay_Charging,
     * both in the static field and through SetUp_Login_type, before reporting.
     */
    private Brasaria_US_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_US_LoginAuth.OnCompleteListener() {
        public void onComplete_Success(String order_id, String Account) {
            Brasaria_Loading.stop_Loading();
            mLoginAuth = null;
            Brasaria_FBPlay_Charging.now_Login_type = 2;
            Brasaria_FBPlay_Charging.SetUp_Login_type(2);
            if (mFBLib_Login_callback == null) {
                // With no callback set, LoginSuccess is sent only when recoverState returns false,
                // so a true return means no success event goes out from here.
                if (!Brasaria_BasePlay_Static.recoverState(Account, false)) {
                    Brasaria_Statics.LoginSuccess(order_id, Account);
                }
            } else {
                mFBLib_Login_callback.LoginSuccess(ISChange, order_id, Account);
            }
        }

        public void onComplete_Fail(int error_code, String error_msg) {
            Brasaria_Loading.stop_Loading();
            mLoginAuth = null;
            // Failure ends the Facebook session before reporting, so the next Login starts a new
            // SDK sign-in.
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            if (mFBLib_Login_callback == null) {
                Brasaria_Statics.LoginFail(error_code, error_msg);
            } else {
                mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, error_code, error_msg);
            }
        }
    };

    /**
     * Unlike mOnCompleteListener there is no fallback to Brasaria_Statics here; a switch always
     * reports to mFBLib_Login_callback.
     */
    private Brasaria_US_LoginAuth_Switch.OnCompleteListener mOnSwitchCompleteListener = new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {
        public void onComplete_Success(String order_id, String Account) {
            Brasaria_Loading.stop_Loading();
            mLoginAuthSwitch = null;
            Brasaria_FBPlay_Charging.now_Login_type = 2;
            Brasaria_FBPlay_Charging.SetUp_Login_type(2);
            mFBLib_Login_callback.LoginSuccess(ISChange, order_id, Account);
        }

        public void onComplete_Fail(int error_code, String error_msg) {
            Brasaria_Loading.stop_Loading();
            mLoginAuthSwitch = null;
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, error_code, error_msg);
        }
    };

    /**
     * Result of the binding check. Success keeps the Facebook session, while failure logs out of
     * the SDK first, matching the login listeners.
     */
    private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {
        public void onComplete_Success() {
            mBrasaria_US_Binding = null;
            Brasaria_Loading.stop_Loading();
            mOnBindCompleteListener.onComplete_Success();
        }

        public void onComplete_Fail(int error_code, String error_msg) {
            mBrasaria_US_Binding = null;
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            Brasaria_Loading.stop_Loading();
            mOnBindCompleteListener.onComplete_Fail(error_code, error_msg);
        }
    };

    /**
     * Shared by all three flows: every callback branches only on IsBindAccount, and onCompleted
     * ignores its own arguments because updateUI and BingNet read the SDK's current token instead.
     */
    Brasaria_FB_Charging.BrasariaFBOnCompleteListener mBrasariaFBOnCompleteListener = new Brasaria_FB_Charging.BrasariaFBOnCompleteListener() {

        @Override
        public void onCompleted(JSONObject object, GraphResponse response) {
            if (!IsBindAccount) {
                updateUI();
            } else {
                BingNet();
            }

        }

        @Override
        public void onCancel() {
            // In login mode a cancel reports code 11 with the cancel message. In bind mode it
            // reports code 10 with the error message, so a bind listener cannot tell a cancel from
            // an SDK error.
            if (!IsBindAccount) {
                Brasaria_Statics.IsExecute = false;
                if (mFBLib_Login_callback == null) {
                    Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
                } else {
                    mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, 11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
                }
            } else {
                mOnBindCompleteListener.onComplete_Fail(10,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
            }

        }

        @Override
        public void onError(FacebookException error) {

            // SDK errors report code 10 in both modes; only the login branch clears IsExecute.
            if (!IsBindAccount) {
                Brasaria_Statics.IsExecute = false;
                if (mFBLib_Login_callback == null) {
                    Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
                } else {
                    mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, 10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
                }
            } else {
                mOnBindCompleteListener.onComplete_Fail(10,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
            }
        }

    };

}
