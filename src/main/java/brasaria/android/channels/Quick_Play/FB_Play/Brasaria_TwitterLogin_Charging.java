/*
 * Bridges a Twitter sign-in to the game's own account backend. init wires a
 * Brasaria_Twitter_Charging instance to a login callback and a share listener, and tw_login,
 * tw_changelogin and BindAccount each start the same Twitter sign-in with different mode flags.
 * When Twitter reports success, the flags pick the next step: a normal or switching login runs
 * switchCheck, while a bind runs a Brasaria_US_Binding request. Backend requests run on new
 * threads, and results go back through the Login_Twitter_callback set by SetTwitterCallback or the
 * listener given to BindAccount. init must run before any call that uses the Twitter object.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_US_Binding;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth_Switch;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.twitter.libs.Brasaria_Twitter_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_TwitterLogin_Charging {

	private Brasaria_Twitter_Charging mBrasaria_Twitter_Charging;
	private Brasaria_US_Binding mBrasaria_US_Binding = null;
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;

	private Brasaria_US_LoginAuth mLoginAuth = null;
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
	/**
	 * Whichever entry call started the Twitter sign-in sets these flags, and the asynchronous
	 * callbacks read them later, so a newer call overwrites them and the last one wins.
	 */
	private boolean ISChange = false;// true 是切换
	private boolean IsBindAccount = false;
	/**
	 * Only tw_changelogin sets this; otherwise it keeps its last value and is echoed back
	 * unchanged in every LoginFail.
	 */
	private boolean mSwitchFlag = false;
	/**
	 * Sent as the platform id with the switch-auth, bind and unbind requests made here.
	 */
	public static final String userPlatformId = "0325";

	/**
	 * Each Runnable reads its request field only when its thread runs, so the caller must assign
	 * the field before starting the thread.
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


	public void init() {
		mBrasaria_Twitter_Charging = new Brasaria_Twitter_Charging();
		mBrasaria_Twitter_Charging.Init();
		mBrasaria_Twitter_Charging.setBrasaria_Twitter_Login_callback(mTwitter_Login_callback);
		mBrasaria_Twitter_Charging.setOnShareListener(mBrasaria_TwitterShareListener);
	}

	/**
	 * Clears both mode flags, so a Twitter success leads to switchCheck and every result reaches
	 * mLogin_Twitter_callback with mISChange false.
	 */
	public void tw_login() {
		ISChange = false;
		IsBindAccount = false;
		mBrasaria_Twitter_Charging.loginToTwitter();
	}

	/**
	 * Runs the same sign-in with ISChange true, so every result passed to Login_Twitter_callback
	 * carries mISChange true; mFlag comes back as switchFlag on failure.
	 */
	public void tw_changelogin(boolean mFlag) {
		this.mSwitchFlag = mFlag;
		ISChange = true;
		IsBindAccount = false;
		mBrasaria_Twitter_Charging.loginToTwitter();
	}

	/**
	 * Always returns true at once; the bind outcome arrives later through Listener, which must
	 * stay non-null because both the Twitter failure path and the bind callbacks call it.
	 */
	public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
		this.mOnBindCompleteListener = Listener;
		IsBindAccount = true;
		mBrasaria_Twitter_Charging.loginToTwitter();
		return true;
	}

	/**
	 * Hands the arguments to the Twitter object and always returns an empty string.
	 */
	public String Channel_Spreads(String... data) {
		this.mBrasaria_Twitter_Charging.Channel_Spreads(data);
		return "";
	}

	public void SwitchAccount() {
	}

	public void Goto_UserCenter() {
	}

	public void onPause() {
	}

	public void logout() {
	}

	/**
	 * Passes every activity result through, whatever the requestCode.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mBrasaria_Twitter_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void Destroyed() {
	}

	/**
	 * Does nothing and returns false, as Analysis_ChargrInfo does; GetEnableInterface returns
	 * null.
	 */
	public boolean Pay() {
		return false;
	}

	public String GetEnableInterface() {
		return null;
	}

	public boolean Analysis_ChargrInfo(JSONObject mJsObject) {
		return false;
	}

	/**
	 * twitter登入回撥接口
	 */
	private Login_Twitter_callback mLogin_Twitter_callback;

	/**
	 * Must be set before any login or switch login completes, because every non-bind result is
	 * delivered through this field without a null check.
	 */
	public void SetTwitterCallback(Login_Twitter_callback twitter_callback) {
		this.mLogin_Twitter_callback = twitter_callback;
	}

	private Brasaria_Twitter_Charging.Brasaria_TwitterShareListener mBrasaria_TwitterShareListener = new Brasaria_Twitter_Charging.Brasaria_TwitterShareListener() {

		@Override
		public void Brasaria_Success(String msg) {
			// Share results are reported under twitter_Share with status 0 for success and 1 for
			// failure; msg is dropped, and nothing is sent when no spreads callback is registered.
			if (Brasaria_Statics.mSpreadsCallBack != null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("twitter_Share", "0");
		}

		@Override
		public void Brasaria_Fail(String msg) {
			if (Brasaria_Statics.mSpreadsCallBack != null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("twitter_Share", "1");
		}
	};

	private Brasaria_Twitter_Charging.Brasaria_Twitter_Login_callback mTwitter_Login_callback = new Brasaria_Twitter_Charging.Brasaria_Twitter_Login_callback() {

		@Override
		public void LoginSuccess(HashMap<String, String> map) {

			try {
				Logs.i("info", "Twitter_Login_callback");
				// A null map is reported through Brasaria_Statics.LoginFail(10) and ends here.
				if (map == null) {
					Brasaria_Statics.LoginFail(10);
					return;
				}
				Brasaria_Statics.IsExecute = false;
				// When not binding, the map is not passed on: switchCheck sends only
				// userPlatformId, so normal and switch logins both use the switch-auth request.
				if (!IsBindAccount) {
					switchCheck(userPlatformId);
				} else {
					// The binding request receives the Twitter result map and reports through
					// mOnBindUsCompleteListener, which clears mBrasaria_US_Binding and stops the
					// loading view on either outcome.
					mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, userPlatformId, map, mOnBindUsCompleteListener);
					new Thread(Bindcheck).start();
				}

				Logs.i("info", "Brasaria_Statics.IsExecute =" + Brasaria_Statics.IsExecute);
			} catch (Exception e) {
				// If starting the next request throws, the Twitter session is signed out. A login
				// gets code 0 and null data; a bind gets code 10 and the localized login-error
				// string.
				e.printStackTrace();
				mBrasaria_Twitter_Charging.logout();
				if (!IsBindAccount) {
					mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
				} else {
					mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
				}
			}
		}

		@Override
		public void LoginFail(int code, String data) {
			Logs.i("info", "失败了 code: " + code + " data: " + data+IsBindAccount);
			// The Twitter code and data are only logged here: login listeners always get code 0
			// and null data, and bind listeners get code 10 and the localized error.
			if (!IsBindAccount) {
				mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
			} else {
				mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
			}
		}

	};

	/**
	 * Calls logout, the same call the catch path in LoginSuccess makes; tw_signOut_nocallback uses
	 * twitter_logout instead.
	 */
	public void tw_signOut() {
		mBrasaria_Twitter_Charging.logout();
	}

	/*
	 * 退出帐号(不返回回调)
	 */
	public void tw_signOut_nocallback() {
		mBrasaria_Twitter_Charging.twitter_logout();
	}

	/**
	 * 回撥接口
	 */
	public static interface Login_Twitter_callback {

		// true 是切换
		public void LoginSuccess(boolean mISChange, String token, String userId);

		public void LoginFail(boolean mISChange, boolean switchFlag, int code, String data);
	}

	/**
	 * Returns with no callback while an earlier auth request is pending, because mLoginAuth is
	 * cleared only in its completion callbacks.
	 */
	public void loginCheck(String userplatformId) {
		Brasaria_Statics.IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		// Both completion callbacks stop the loading view and clear the field before passing the
		// result on.
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_US_LoginAuth.OnCompleteListener() {

			@Override
			public void onComplete_Success(String token, String userId) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth = null;
				mLogin_Twitter_callback.LoginSuccess(ISChange, token, userId);
			}

			@Override
			public void onComplete_Fail(int code, String message) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth = null;
				mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, code, message);
			}
		});
		new Thread(check).start();
	}

	/**
	 * Follows the loginCheck pattern, but with the switch-auth request and its own guard field, so
	 * both kinds of request can be pending at once.
	 */
	public void switchCheck(String userplatformId) {
		Brasaria_Statics.IsExecute = false;
		if (mLoginAuthSwitch != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {

			@Override
			public void onComplete_Success(String token, String userId) {
				Brasaria_Loading.stop_Loading();
				mLoginAuthSwitch = null;
				mLogin_Twitter_callback.LoginSuccess(ISChange, token, userId);
			}

			@Override
			public void onComplete_Fail(int code, String message) {
				Brasaria_Loading.stop_Loading();
				mLoginAuthSwitch = null;
				mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, code, message);
			}
		});
		new Thread(switchcheck).start();
	}


	private Runnable unBindcheck = new Runnable() {

		public void run() {
			mBrasaria_US_UnBinding.start();
		}
	};
	private Brasaria_US_UnBinding mBrasaria_US_UnBinding;

	public void unBind(String userid, Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
		Logs.i("info", "unBind  userid:" + userid);
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
		// Unlike binding, each unBind call replaces mBrasaria_US_UnBinding with no in-flight guard,
		// so overlapping calls share the one field read by unBindcheck.
		mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, userPlatformId, userid, mOnUnBindUsCompleteListener);
		new Thread(unBindcheck).start();
	}

	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {

		@Override
		public void onComplete_Success() {
			// Clearing the field lets a later bind build a new request; on failure the Twitter
			// session is also ended with twitter_logout before the listener is told.
			mBrasaria_US_Binding = null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();

		}

		@Override
		public void onComplete_Fail(int code, String message) {
			mBrasaria_US_Binding = null;
			mBrasaria_Twitter_Charging.twitter_logout();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(code, message);

		}
	};

}
