/*
 * Connects Google sign-in results to the server-side login, account binding and unbinding
 * requests, and reports each outcome to the game. The public entry points set the ISChange and
 * IsBindAccount flags and then start a sign-in through the static Google login helper. The sign-in
 * comes back through onActivityResult, and handleSignInResult fills the shared
 * Brasaria_Statics.mHashMap_Login. It then starts either the switch login check or a binding
 * request on a background thread, whose listeners stop the loading dialog and call the game's
 * callback. A separate simple-authorization path returns only profile JSON through the spreads
 * callback, with no server check. init must run first, because it creates the helper that almost
 * every other method calls.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_US_Binding;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth_Switch;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.GoogleLogin.Brasaria_GoogleLib_Login;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GoogleLogin_Charging {

	/**
	 * Passed as the platform id to the switch login check after sign-in, and to the binding and
	 * unbinding requests built in this class.
	 */
	public static final String userPlatformId = "0330";

	/**
	 * isChange carries ISChange and switchFlag carries mSwitchFlag at the moment of the call.
	 * failType is 0 with a null message when Google sign-in itself fails, and otherwise the
	 * server's result code.
	 */
	public interface Google_Login_callback {
		void LoginSuccess(boolean isChange, String brasariaToken,
				String userinfo, String userName, String picture);

		void LoginFail(boolean isChange, boolean switchFlag, int failType,
				String message);
	}

	private Brasaria_US_Binding mBrasaria_US_Binding = null;

	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;

	/**
	 * Set on each successful sign-in and read later by the auth listeners for the display name and
	 * photo, so a server check must not finish before a sign-in has stored it.
	 */
	private GoogleSignInAccount Google_Acct;
	private Brasaria_US_LoginAuth mLoginAuth = null;
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
	/**
	 * ISChange is only reported back to the game, and IsBindAccount sends a successful sign-in to
	 * binding instead of login. IsLoginAuthorizationSimply sends the next result for the second
	 * request code to the silent handler.
	 */
	private boolean ISChange = false;
	private boolean IsBindAccount = false;
	private boolean IsLoginAuthorizationSimply = false;

	/**
	 * Static, so it is shared by every instance and is replaced each time init runs; it stays null
	 * until then.
	 */
	public static Brasaria_GoogleLib_Login mBrasaria_GoogleLib_Login;
	private Brasaria_US_UnBinding mBrasaria_US_UnBinding = null;

	public void init() {
		mBrasaria_GoogleLib_Login = new Brasaria_GoogleLib_Login();
		mBrasaria_GoogleLib_Login.init(null);
	}

	/**
	 * 登陆
	 */
	public void google_login() {
		// Clears both flags so the coming result is handled as a plain login, even if an earlier
		// switch or bind left them set.
		ISChange = false;
		IsBindAccount = false;
		mBrasaria_GoogleLib_Login.google_login();
	}

	/**
	 * 切换
	 */

	public void google_changelogin(boolean flag) {
		// mSwitchFlag is set only here and is echoed back only through LoginFail.
		mSwitchFlag = flag;// 是否初始化后切换
		ISChange = true;
		IsBindAccount = false;
		mBrasaria_GoogleLib_Login.google_changelogin();
	}

	/**
	 * Signs out without notifying the game and then signs in again. The flag makes
	 * onActivityResult pass the next result for 9001002 to handleSignInResultSilently instead of
	 * the helper.
	 */
	public void google_login_Simply() {
		IsLoginAuthorizationSimply = true;
		google_signOut_nocallback();
		mBrasaria_GoogleLib_Login.google_only_login();
	}

	public boolean Pay() {
		return false;
	}

	/**
	 * Returns true at once, before anything is known. A later successful sign-in creates the
	 * binding request, and a failed one calls Listener.onComplete_Fail with code 10.
	 */
	public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
		mOnBindCompleteListener = Listener;
		IsBindAccount = true;
		mBrasaria_GoogleLib_Login.google_login();
		return true;
	}

	private Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener;

	/**
	 * Only resets the flags and stores the listener; the unbinding request itself is started by
	 * unBind.
	 */
	public boolean UnBindAccount(Brasaria_US_UnBinding.OnUnBindUsCompleteListener Listener) {
		mOnUnBindUsCompleteListener = Listener;
		IsBindAccount = false;
		ISChange = false;
		return true;
	}

	public boolean Analysis_ChargrInfo(JSONObject ReaInfo) {
		return false;
	}

	public void logout() {

	}

	/**
	 * 释放登录资源
	 */
	public void Destroyed() {

		mBrasaria_GoogleLib_Login.Destroyed();
	}

	public void onStart() {

		mBrasaria_GoogleLib_Login.onStart();
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onRestart() {

	}

	public void onStop() {
		mBrasaria_GoogleLib_Login.onStop();
	}

	public void Goto_UserCenter() {

	}

	/**
	 * 切换账号
	 */

	public void SwitchAccount() {

	}

	/**
	 * data[0] 为功能名称，其余为参数
	 */
	public String Channel_Spreads(String... data) {
		// data[0] chooses the action, so an empty array throws ArrayIndexOutOfBoundsException. The
		// simple authorization is posted to the entry activity's UI thread, any other name goes to
		// the helper, and the return is always "".
		if (data[0].equals("GoogleLoginAuthorizationSimply")) {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					google_login_Simply();
				}
			});
		} else {
			mBrasaria_GoogleLib_Login.Channel_Spreads(data);
		}
		return "";
	}

	/**
	 * 获取渠道支持的接口
	 */
	public String GetEnableInterface() {
		return null;
	}

	/**
	 * 游戏调用本方法传入 Activity 的结果参数
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For this request code the loading dialog is stopped and the result is logged and handled
		// here. Any exception is printed and never reaches the game's callback.
		if (requestCode == 9001001) {

			try {
				Brasaria_Loading.stop_Loading();
				GoogleSignInResult result = Auth.GoogleSignInApi
						.getSignInResultFromIntent(data);
				if (result != null) {
					Logs.i("info",
							"result =  OK getSignInAccount = "
									+ result.getSignInAccount());
					Status mStatus = result.getStatus();
					if (mStatus != null) {
						Logs.i("info", "result =  OK mStatus = "
								+ mStatus.getStatusMessage()
								+ " mStatus code = " + mStatus.getStatusCode());
					}
				}
				handleSignInResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == 9001002) {
			// The flag is cleared before handling, so a later result with this code goes back to
			// the helper. When the flag is not set, the helper handles the result.
			if (IsLoginAuthorizationSimply) {
				IsLoginAuthorizationSimply = false;
				try {
					Brasaria_Loading.stop_Loading();
					GoogleSignInResult result = Auth.GoogleSignInApi
							.getSignInResultFromIntent(data);
					if (result != null) {
						Logs.i("info",
								"result =  OK getSignInAccount = "
										+ result.getSignInAccount());
						Status mStatus = result.getStatus();
						if (mStatus != null) {
							Logs.i("info",
									"result =  OK mStatus = "
											+ mStatus.getStatusMessage()
											+ " mStatus code = "
											+ mStatus.getStatusCode());
						}
					}
					handleSignInResultSilently(result);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				mBrasaria_GoogleLib_Login.onActivityResult(requestCode,
						resultCode, data);
			}
		}

	}

	public void SetLoginCallback(Google_Login_callback g) {
		this.mGoogle_Login_callback = g;
	}

	private Google_Login_callback mGoogle_Login_callback;

	public void google_signOut() {
		mBrasaria_GoogleLib_Login.google_signOut();
	}

	public void google_signOut_nocallback() {
		mBrasaria_GoogleLib_Login.google_signOut_nocallback();
	}

	private boolean mSwitchFlag = false;
	/**
	 * Each runnable reads its request field when it runs, so callers assign the field before
	 * starting the thread.
	 */
	private Runnable check = new Runnable() {

		@Override
		public void run() {
			mLoginAuth.start();
		}
	};

	private Runnable switchCheck = new Runnable() {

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

	private void handleSignInResult(GoogleSignInResult result) {
		// A null result or a failed result takes the failure branch below.
		if (result != null && result.isSuccess()) {
			Logs.i("info", "handleSignInResult:" + result.isSuccess());

			Google_Acct = result.getSignInAccount();
			Logs.i("info",
					"成功了:  getDisplayName  " + Google_Acct.getDisplayName());
			Logs.i("info", "成功了:  getEmail  " + Google_Acct.getEmail());
			Logs.i("info", "成功了:  getId  " + Google_Acct.getId());
			Logs.i("info",
					"成功了:  getFamilyName  " + Google_Acct.getFamilyName());
			Logs.i("info",
					"成功了:  getGivenName  " + Google_Acct.getGivenName());

			Logs.i("info",
					"成功了:  getGrantedScopes  "
							+ Google_Acct.getGrantedScopes());

			Logs.i("info", "成功了:  getPhotoUrl  " + Google_Acct.getPhotoUrl());
			// A new map replaces the shared one on every sign-in, so values from an earlier
			// account never mix in. PhotoUrl falls back to "", while the other entries may hold
			// null.
			Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
			Brasaria_Statics.mHashMap_Login.put("idToken",
					Google_Acct.getIdToken());
			Brasaria_Statics.mHashMap_Login.put("Email", Google_Acct.getEmail());
			Brasaria_Statics.mHashMap_Login.put("DisplayName",
					Google_Acct.getDisplayName());
			Brasaria_Statics.mHashMap_Login.put("Id", Google_Acct.getId());
			Brasaria_Statics.mHashMap_Login.put("FamilyName",
					Google_Acct.getFamilyName());
			Brasaria_Statics.mHashMap_Login.put("GivenName",
					Google_Acct.getGivenName());
			Brasaria_Statics.mHashMap_Login.put("ServerAuthCode",
					Google_Acct.getServerAuthCode());
			if (Google_Acct.getPhotoUrl() != null) {
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", Google_Acct
						.getPhotoUrl().toString());
			} else {
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", "");
			}
			// A normal login goes through switchCheck rather than loginCheck. A bind request gets
			// the new map and its own listener, and starts on a background thread.
			if (!IsBindAccount)
				switchCheck(userPlatformId);
			else {
				mBrasaria_US_Binding = new Brasaria_US_Binding(
						Brasaria_Entry_Model.mActivity, userPlatformId,
						Brasaria_Statics.mHashMap_Login,
						mOnBindUsCompleteListener);
				new Thread(Bindcheck).start();

			}

		} else {
			// When result is null the log shows "null". A login failure reports failType 0 with no
			// message, and a bind failure reports code 10 with the localized login-error string.
			Logs.i("info", "失败了  = "
					+ (result != null ? result.getStatus().getStatusMessage() : null));
			if (!IsBindAccount)// 不是绑定过来的
				mGoogle_Login_callback.LoginFail(ISChange, mSwitchFlag, 0, null);// 登陆失败
			else {// 是绑定过来的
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

	/**
	 * 只把账号信息回传给游戏，不做登录验证
	 * */
	private void handleSignInResultSilently(GoogleSignInResult mGoogleSignInResult) {
		// Does nothing on a null or failed result, and any exception is dropped, so the game then
		// gets no callback at all. Fields are named sub, name, email and so on, and JSONObject.put
		// with a null value leaves that key out.
		try {
			if (mGoogleSignInResult != null && mGoogleSignInResult.isSuccess()) {
				Logs.i("info",
						"handleSignInResultSilently:"
								+ mGoogleSignInResult.isSuccess());

				Google_Acct = mGoogleSignInResult.getSignInAccount();
				Logs.i("info",
						"成功了:  getDisplayName  "
								+ Google_Acct.getDisplayName());
				Logs.i("info", "成功了:  getEmail  " + Google_Acct.getEmail());
				Logs.i("info", "成功了:  getId  " + Google_Acct.getId());
				Logs.i("info",
						"成功了:  getFamilyName  " + Google_Acct.getFamilyName());
				Logs.i("info",
						"成功了:  getGivenName  " + Google_Acct.getGivenName());

				Logs.i("info",
						"成功了:  getGrantedScopes  "
								+ Google_Acct.getGrantedScopes());

				Logs.i("info", "成功了:  getPhotoUrl  "
						+ Google_Acct.getPhotoUrl());
				JSONObject mJsonObject = new JSONObject();

				mJsonObject.put("name", Google_Acct.getDisplayName());
				mJsonObject.put("email", Google_Acct.getEmail());
				mJsonObject.put("family_name", Google_Acct.getFamilyName());
				mJsonObject.put("sub", Google_Acct.getId());
				mJsonObject.put("picture", Google_Acct.getPhotoUrl());
				mJsonObject.put("given_name", Google_Acct.getGivenName());

				// The JSON is delivered only when a spreads callback has been registered;
				// otherwise it is discarded.
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack
							.Brasaria_Spreads(
									"Callback_GoogleLoginAuthorizationSimply",
									mJsonObject.toString());
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Both outcomes clear the request field and stop the loading dialog. On failure it also signs
	 * out of Google without a callback, so no Google session from the failed bind is left behind.
	 */
	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {

		@Override
		public void onComplete_Success() {
			mBrasaria_US_Binding = null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();

		}

		@Override
		public void onComplete_Fail(int ResultCode, String ErrorMess) {
			mBrasaria_US_Binding = null;
			mBrasaria_GoogleLib_Login.google_signOut_nocallback();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(ResultCode, ErrorMess);

		}
	};

	public void loginCheck(String mPlatformID) {

		// IsExecute is reset even when the guard returns. While a check is pending, a second call
		// returns at once and gets no callback of its own; both listener outcomes null the field,
		// which frees the guard.
		Brasaria_Statics.IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity,
				mPlatformID,
				new Brasaria_US_LoginAuth.OnCompleteListener() {

					@Override
					public void onComplete_Success(String brasaria_token,
							String mUserinfo) {
						// 验证成功，停止loading
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						// The photo falls back to "" when the account has none; the name and photo
						// come from Google_Acct, not from the server reply.
						String user_photoUrl = "";
						if (Google_Acct.getPhotoUrl() != null)
							user_photoUrl = Google_Acct.getPhotoUrl()
									.toString();
						mGoogle_Login_callback.LoginSuccess(ISChange,
								brasaria_token, mUserinfo,
								Google_Acct.getDisplayName(), user_photoUrl);

					}

					@Override
					public void onComplete_Fail(int ResultCode,
							String ErrorMess) {
						// 验证失败，停止loading
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						mGoogle_Login_callback.LoginFail(ISChange,mSwitchFlag,
								ResultCode, ErrorMess);

					}
				});
		new Thread(check).start();
	}

	public void switchCheck(String mPlatformID) {

		// Follows the same pattern as loginCheck but uses the switch auth request, and it is the
		// check that handleSignInResult starts after a sign-in.
		Brasaria_Statics.IsExecute = false;
		if (mLoginAuthSwitch != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(
				Brasaria_Entry_Model.mActivity, mPlatformID,
				new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {

					@Override
					public void onComplete_Success(String brasaria_token,
							String mUserinfo) {
						// 验证成功，停止loading
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						String user_photoUrl = "";
						if (Google_Acct.getPhotoUrl() != null)
							user_photoUrl = Google_Acct.getPhotoUrl()
									.toString();
						mGoogle_Login_callback.LoginSuccess(ISChange,
								brasaria_token, mUserinfo,
								Google_Acct.getDisplayName(), user_photoUrl);

					}

					@Override
					public void onComplete_Fail(int ResultCode,
							String ErrorMess) {
						// 验证失败，停止loading
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mGoogle_Login_callback.LoginFail(ISChange,mSwitchFlag,
								ResultCode, ErrorMess);

					}
				});
		new Thread(switchCheck).start();
	}

	/**
	 * The listener parameter hides the field of the same name, so the one set by UnBindAccount is
	 * not used here. Each call replaces mBrasaria_US_UnBinding, with no guard against overlapping
	 * calls.
	 */
	public void unBind(String userID,
			Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
		Logs.i("info", "onUserInfoFetched  BingNet BingNetBingNetBingNet");
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_tip_loading"), false);

		// The request object is assigned before the thread starts, because unBindcheck reads the
		// field only when it runs.
		mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(
				Brasaria_Entry_Model.mActivity, userPlatformId, userID,
				mOnUnBindUsCompleteListener);
		new Thread(unBindcheck).start();

	}

}
