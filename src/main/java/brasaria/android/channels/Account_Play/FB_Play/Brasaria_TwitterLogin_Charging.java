/*
 * Signs a user in with Twitter through a helper object and then runs one of three server flows on
 * the result: a plain login check, an account-switch check or an account binding. The ISChange and
 * IsBindAccount flags choose the flow, and whichever entry method started the login sets them.
 * init must run first, because it creates the helper and registers the login and share listeners.
 * Each server request is built on the calling thread, and its start() then runs on a new thread
 * through a Runnable field that reads the shared reference. Completion listeners stop the loading
 * indicator, clear that reference and pass the outcome to the game callback or the bind listener.
 */
package brasaria.android.channels.Account_Play.FB_Play;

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
	/**
	 * The same id is passed to the login, switch, bind and unbind request constructors.
	 */
	public final static String userPlatformId = "0325";
	private Brasaria_Twitter_Charging mBrasaria_Twitter_Charging;
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
	private Brasaria_US_LoginAuth mLoginAuth = null;
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
	private Login_Twitter_callback mLogin_Twitter_callback;
	/**
	 * True only after tw_changelogin. It picks switchCheck over loginCheck on success and is
	 * echoed as the first argument of every login callback.
	 */
	private boolean ISChange = false;
	/**
	 * Set only by BindAccount and cleared by both login entry points. When true, a Twitter success
	 * runs the binding flow and failures go to mOnBindCompleteListener instead of the login
	 * callback.
	 */
	private boolean IsBindAccount = false;
	/**
	 * Written only by tw_changelogin. tw_login does not reset it, so a later plain login still
	 * reports the last switch value on failure.
	 */
	private boolean mSwitchFlag = false;
	/**
	 * Share results go to the static spreads callback under the key "twitter_Share", with "0" for
	 * success and "1" for failure. Nothing is reported when that callback is null.
	 */
	private Brasaria_Twitter_Charging.Brasaria_TwitterShareListener mBrasaria_TwitterShareListener = new Brasaria_Twitter_Charging.Brasaria_TwitterShareListener() {

		@Override
		public void Brasaria_Success(String value) {
			if (Brasaria_Statics.mSpreadsCallBack != null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"twitter_Share", "0");
		}

		@Override
		public void Brasaria_Fail(String value) {
			if (Brasaria_Statics.mSpreadsCallBack != null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"twitter_Share", "1");
		}
	};

	/**
	 * The helper is created only here, so every other method that uses mBrasaria_Twitter_Charging
	 * depends on this call.
	 */
	public void init() {
		mBrasaria_Twitter_Charging = new Brasaria_Twitter_Charging();
		mBrasaria_Twitter_Charging.Init();
		mBrasaria_Twitter_Charging
				.setBrasaria_Twitter_Login_callback(mTwitter_Login_callback);
		mBrasaria_Twitter_Charging
				.setOnShareListener(mBrasaria_TwitterShareListener);
	}

	/**
	 * Clears both flags so that a successful Twitter login goes to loginCheck.
	 */
	public void tw_login() {
		ISChange = false;
		IsBindAccount = false;
		mBrasaria_Twitter_Charging.loginToTwitter();
	}

	public void tw_changelogin(boolean IsLocal) {
		mSwitchFlag = IsLocal;
		ISChange = true;
		IsBindAccount = false;
		mBrasaria_Twitter_Charging.loginToTwitter();
	}

	/**
	 * Always returns true. The real outcome arrives later through Listener. ISChange is left
	 * unchanged here, and only the bind branch of the login callback reads it.
	 */
	public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
		mOnBindCompleteListener = Listener;
		IsBindAccount = true;
		mBrasaria_Twitter_Charging.loginToTwitter();
		return true;
	}

	/**
	 * The message array goes to the helper unchanged, and the result is always an empty string.
	 */
	public String Channel_Spreads(String... Message) {
		mBrasaria_Twitter_Charging.Channel_Spreads(Message);
		return "";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mBrasaria_Twitter_Charging.onActivityResultBrasariaPay(requestCode,
				resultCode, data);
	}

	/**
	 * The login paths call this callback with no null check, so it must be set before any non-bind
	 * login finishes.
	 */
	public void SetTwitterCallback(Login_Twitter_callback callback) {
		mLogin_Twitter_callback = callback;
	}

	public void tw_signOut() {
		mBrasaria_Twitter_Charging.logout();
	}
	

	/**
	 * Uses the helper's twitter_logout instead of logout. The bind-failure listener makes the same
	 * call.
	 */
	public void tw_signOut_nocallback() {
		mBrasaria_Twitter_Charging.twitter_logout();
	}

	

	private Brasaria_Twitter_Charging.Brasaria_Twitter_Login_callback mTwitter_Login_callback = new Brasaria_Twitter_Charging.Brasaria_Twitter_Login_callback() {

		@Override
		public void LoginSuccess(HashMap<String, String> InfoMap) {
			try {
				Logs.i("info", "Twitter_Login_callback");
				// A null InfoMap reports LoginFail(10) and ends here.
				if (InfoMap == null) {
					Brasaria_Statics.LoginFail(10);
					return;
				}
				// Cleared before the dispatch. loginCheck and switchCheck clear it again.
				Brasaria_Statics.IsExecute = false;
				if (!IsBindAccount) {// 如果不是绑定
					// 游戏账号登录
					if (!ISChange)
						loginCheck(userPlatformId);// GameCenterLogin
					else
						// 游戏登出切换
						switchCheck(userPlatformId);// GameSwitchLogin
				} else {// 账号绑定
					// InfoMap from Twitter is used only by the binding request. The login and
					// switch checks get only the platform id.
					mBrasaria_US_Binding = new Brasaria_US_Binding(
							Brasaria_Entry_Model.mActivity, userPlatformId,
							InfoMap, mOnBindUsCompleteListener);
					// Binding runs its start() on a new thread; the result arrives through
					// mOnBindUsCompleteListener, which clears mBrasaria_US_Binding.
					new Thread(Bindcheck).start();
				}
				Logs.i("info", "Brasaria_Statics.IsExecute ="+Brasaria_Statics.IsExecute);
			} catch (Exception e) {
				// An exception anywhere above signs out of Twitter. It then reports error type 0
				// to the login callback, or code 10 with the localized login-error string to the
				// bind listener.
				e.printStackTrace();
				mBrasaria_Twitter_Charging.logout();
				if (!IsBindAccount) {
					mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, 0,
							null);
				} else {
					mOnBindCompleteListener
							.onComplete_Fail(
									10,
									Brasaria_GetResId
											.GetString(
													Brasaria_Entry_Model.mActivity,
													"brasaria_LoginFail_Login_Error"));
				}
			}
		}

		@Override
		public void LoginFail(int ErrorCode, String ErrorMessage) {
			// The Twitter error code and message are only logged. The login callback always
			// receives type 0 and a null message.
			Logs.i("info", "失败了 code: " + ErrorCode + " data: " + ErrorMessage +IsBindAccount);
			if (!IsBindAccount) {
				mLogin_Twitter_callback.LoginFail(ISChange, mSwitchFlag, 0,
						null);
			} else {
				mOnBindCompleteListener
						.onComplete_Fail(
								10,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_LoginFail_Login_Error"));
			}
		}

	};

	public void loginCheck(final String userPlatformId) {
		Brasaria_Statics.IsExecute = false;
		// A non-null mLoginAuth means a check is still running, so this call returns. The pending
		// check's result is still delivered.
		if (mLoginAuth != null)
			return;
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		// The field must be assigned before the thread starts, because the check Runnable reads
		// mLoginAuth when it runs.
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity,
				userPlatformId,
				new Brasaria_US_LoginAuth.OnCompleteListener() {

					@Override
					public void onComplete_Success(String brasaria_token,
							String userinfo) {
						Brasaria_Loading.stop_Loading();
						// Clearing the field lets the next loginCheck start a new request.
						mLoginAuth = null;
						mLogin_Twitter_callback.LoginSuccess(ISChange,
								brasaria_token, userinfo);
					}

					@Override
					public void onComplete_Fail(int failtype, String msg) {
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						mLogin_Twitter_callback.LoginFail(ISChange,
								mSwitchFlag, failtype, msg);
					}

				});
		new Thread(check).start();

	}

	public void switchCheck(final String userPlatformId) {
		Brasaria_Statics.IsExecute = false;
		// Mirrors loginCheck, guarded by mLoginAuthSwitch and built with the switch request class.
		if (mLoginAuthSwitch != null)
			return;
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(
				Brasaria_Entry_Model.mActivity, userPlatformId,
				new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {

					@Override
					public void onComplete_Success(String brasaria_token,
							String userinfo) {
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mLogin_Twitter_callback.LoginSuccess(ISChange,
								brasaria_token, userinfo);
					}

					@Override
					public void onComplete_Fail(int failtype, String msg) {
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mLogin_Twitter_callback.LoginFail(ISChange,
								mSwitchFlag, failtype, msg);
					}

				});
		new Thread(switchcheck).start();

	}

	/**
	 * These Runnables read their request fields when they run rather than capturing them, so each
	 * one starts whatever request was last assigned.
	 */
	private Runnable check = new Runnable() {
		@Override
		public void run() {
			mLoginAuth.start();
		}
	};

	private Runnable switchcheck = new Runnable() {
		@Override
		public void run() {
			mLoginAuthSwitch.start();
		}
	};

	private Runnable Bindcheck = new Runnable() {
		@Override
		public void run() {
			mBrasaria_US_Binding.start();
		}
	};

	private Runnable unBindcheck = new Runnable() {
		@Override
		public void run() {
			mBrasaria_US_UnBinding.start();
		}
	};

	/**
	 * LoginSuccess receives the server's brasaria_token and userinfo as its second and third
	 * arguments. IsSwitch echoes ISChange.
	 */
	public interface Login_Twitter_callback {
		public void LoginSuccess(boolean IsSwitch, String UserNumber,
				String UserName);

		public void LoginFail(boolean IsSwitch, boolean isLocal, int errorType,
				String msg);
	}

	/**
	 * The lifecycle hooks below have empty bodies.
	 */
	public void onStart() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onStop() {
	}

	public void onRestart() {

	}

	public void Destroyed() {

	}

	/**
	 * Pay and Analysis_ChargrInfo always return false, and GetEnableInterface returns null.
	 */
	public boolean Pay() {
		return false;
	}

	public void Goto_UserCenter() {
	}

	public boolean Analysis_ChargrInfo(JSONObject jObject) {
		return false;
	}

	public void SwitchAccount() {
	}

	public void logout() {
	}

	public String GetEnableInterface() {
		return null;
	}
	
	
	/**
	 * Unlike the login checks, this has no in-progress guard. Each call overwrites
	 * mBrasaria_US_UnBinding before its thread starts, and the result goes straight to the
	 * caller's listener.
	 */
	public void unBind(String UserId,
			Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
		Logs.i("info", "unBind  userid:" + UserId);
		Brasaria_Loading
				.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_loading"), false);
		mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(
				Brasaria_Entry_Model.mActivity, userPlatformId, UserId,
				mOnUnBindUsCompleteListener);
		new Thread(unBindcheck).start();
	}

	/**
	 * Assigned in the bind branch of the login callback and cleared by mOnBindUsCompleteListener
	 * on either outcome.
	 */
	private Brasaria_US_Binding mBrasaria_US_Binding = null;

	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {

		@Override
		public void onComplete_Success() {
			mBrasaria_US_Binding = null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();
		}

		@Override
		public void onComplete_Fail(int failtype, String msg) {
			// A failed bind also signs the user out of Twitter without a callback before it
			// reports failtype and msg.
			mBrasaria_US_Binding = null;
			mBrasaria_Twitter_Charging.twitter_logout();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(failtype, msg);
		}
	};
private Brasaria_US_UnBinding mBrasaria_US_UnBinding;

	
	
	
}
