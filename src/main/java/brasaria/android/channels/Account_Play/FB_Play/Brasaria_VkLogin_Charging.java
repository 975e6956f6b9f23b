/*
 * Wraps a VK login helper and sends each finished VK login to one of three server calls: plain
 * login auth, switch-account auth, or account binding. The choice comes from the ISChange and
 * IsBindAccount flags, which are set by whichever entry method started the login. Each server call
 * runs on a new thread through a Runnable that calls start() on an object held in a field. Its
 * completion listener stops the loading indicator, clears that field and reports either to the
 * Login_VK_callback given to SetVKCallback or to the listener given to BindAccount. init() creates
 * the helper, so it must run before any method that uses it.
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
import brasaria.android.channels.Vk.Brasaria_Vk_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_VkLogin_Charging {
	private Brasaria_Vk_Charging mBrasaria_Vk_Charging;
	private Brasaria_US_Binding mBrasaria_US_Binding = null;
	private Brasaria_US_LoginAuth mLoginAuth = null;
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
	/**
	 * True only when the current login was started by vk_changelogin; it makes LoginSuccess call
	 * switchCheck instead of loginCheck.
	 */
	private boolean ISChange = false;
	/**
	 * When true, a VK result goes to binding and every failure goes to mOnBindCompleteListener
	 * instead of mLogin_VK_callback; vk_login and vk_changelogin reset it.
	 */
	private boolean IsBindAccount = false;
	/**
	 * Sent as the platform id to every server call: login, switch, bind and unbind.
	 */
	public final static String userPlatformId = "0488";

	public void init() {
		mBrasaria_Vk_Charging = new Brasaria_Vk_Charging();
		mBrasaria_Vk_Charging.Init();
		mBrasaria_Vk_Charging.setBrasariaVK_Login_callback(mVK_Login_callback);
	}

	public void vk_login() {
		ISChange = false;
		IsBindAccount = false;
		mBrasaria_Vk_Charging.vk_Login();
	}

	/**
	 * The flag is kept in mSwitchFlag and is handed back only through LoginFail.
	 */
	public void vk_changelogin(boolean flag) {
		mSwitchFlag = flag;
		ISChange = true;
		IsBindAccount = false;
		mBrasaria_Vk_Charging.vk_Login();

	}

	/**
	 * Always returns true; the real outcome arrives later through the listener, from either the
	 * binding call or a VK login failure.
	 */
	public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
		mOnBindCompleteListener = Listener;
		IsBindAccount = true;
		mBrasaria_Vk_Charging.vk_Login();
		return true;
	}

	public void SwitchAccount() {

	}

	public void Destroyed() {
		mBrasaria_Vk_Charging.Destroyed();
	}

	public void vk_logout() {
		mBrasaria_Vk_Charging.vk_logout();
	}

	private Login_VK_callback mLogin_VK_callback;
	private Brasaria_Vk_Charging.VK_Login_callback mVK_Login_callback = new Brasaria_Vk_Charging.VK_Login_callback() {

		public void LoginSuccess(HashMap<String, String> mMap) {
			try {
				Logs.i("info", "VK_Login_callback");
				// A null map triggers a VK logout but does not stop the dispatch below.
				if (mMap == null) {
					mBrasaria_Vk_Charging.vk_logout();
				}
				Brasaria_Statics.IsExecute = false;
				if (!IsBindAccount) {// 是否是绑定帐号
					if (!ISChange) {
						loginCheck(userPlatformId);
					} else {
						switchCheck(userPlatformId);
					}
				} else {// 绑定帐号;
					// The binding object must be assigned before the thread starts, because
					// Bindcheck reads the field when it runs.
					mBrasaria_US_Binding = new Brasaria_US_Binding(
							Brasaria_Entry_Model.mActivity, userPlatformId,
							mMap, mOnBindUsCompleteListener);
					new Thread(Bindcheck).start();
				}
				Logs.i("info", "Brasaria_Statics.IsExecute ="
						+ Brasaria_Statics.IsExecute);
			} catch (Exception e) {
				// Any exception in the dispatch logs out of VK and reports failure: code 0 with
				// null data to the login callback, or code 10 with a localized message to the bind
				// listener.
				e.printStackTrace();
				mBrasaria_Vk_Charging.vk_logout();
				if (!IsBindAccount) {// 是否是绑定帐号
					mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
				} else {
					mOnBindCompleteListener
							.onComplete_Fail(
									10,
									Brasaria_GetResId.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_LoginFail_Login_Error"));
				}
			}

		}

		// The VK code and data are only logged; the login callback always receives 0 and null.
		public void LoginFail(int code, String data) {
			Logs.i("info", "失败了 code: " + code + " data: " + data
					+ IsBindAccount);
			 if (!IsBindAccount) {// 是否是绑定帐号
				mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
			} else {
				mOnBindCompleteListener
						.onComplete_Fail(
								10,
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_LoginFail_Login_Error"));
			}
		}
	};

	public String GetEnableInterface() {
		return null;
	}


	/**
	 * Calls logout() on the helper, whereas vk_signOut_nocallback calls vk_logout(), the same call
	 * used on failures in this class.
	 */
	public void vk_signOut() {
		mBrasaria_Vk_Charging.logout();
	}

	public void vk_signOut_nocallback() {
		mBrasaria_Vk_Charging.vk_logout();
	}

	/**
	 * mischange echoes ISChange, so the receiver can tell a switch from a plain login.
	 */
	public interface Login_VK_callback {

		public void LoginSuccess(boolean mischange, String brasaria_token,
				String userinfo);

		public void LoginFail(boolean mischange, boolean switchflag, int code,
				String data);
	}

	/**
	 * Only onStart, onStop and onActivityResult reach the helper; onPause, onResume and onRestart
	 * do nothing.
	 */
	public void onStart() {
		mBrasaria_Vk_Charging.onStart();
	}

	public void onStop() {
		mBrasaria_Vk_Charging.onStop();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onRestart() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mBrasaria_Vk_Charging.onActivityResultBrasariaPay(requestCode,
				resultCode, data);
	}

	public void SetVKCallback(Login_VK_callback callback) {
		this.mLogin_VK_callback = callback;
	}

	private boolean mSwitchFlag = false;

	/**
	 * Each Runnable reads its field when run, not when created, so the callers assign the field
	 * before starting the thread.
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
	 * A non-null mLoginAuth means a check is already running, so a second call returns with no
	 * callback. For example, two quick VK successes start only one auth. Both listener branches
	 * clear the field, which lets the next login through.
	 */
	public void loginCheck(String userplatformId) {
		Brasaria_Statics.IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity,
				userplatformId, new Brasaria_US_LoginAuth.OnCompleteListener() {
					@Override
					public void onComplete_Success(String brasaria_token,
							String userinfo) {
						Brasaria_Loading.stop_Loading();
						// The field is cleared before the callback, so the callback may start a
						// new login at once.
						mLoginAuth = null;
						mLogin_VK_callback.LoginSuccess(ISChange,
								brasaria_token, userinfo);
					}

					@Override
					public void onComplete_Fail(int code, String message) {
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag,
								code, message);
					}
				});
		new Thread(check).start();
	}

	/**
	 * Works like loginCheck, but uses the switch-auth object and its own guard field.
	 */
	public void switchCheck(String userplatformId) {
		Brasaria_Statics.IsExecute = false;
		if (mLoginAuthSwitch != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(
				Brasaria_Entry_Model.mActivity, userplatformId,
				new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {
					@Override
					public void onComplete_Success(String brasaria_token,
							String userinfo) {
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mLogin_VK_callback.LoginSuccess(ISChange,
								brasaria_token, userinfo);
					}

					@Override
					public void onComplete_Fail(int code, String message) {
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag,
								code, message);
					}
				});
		new Thread(switchcheck).start();

	}

	/**
	 * 绑定回调
	 */
	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {
		// Both outcomes clear the binding field and stop loading; failure also logs out of VK
		// before it reports the code and message unchanged.
		@Override
		public void onComplete_Success() {
			mBrasaria_US_Binding = null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();
			
		}

		@Override
		public void onComplete_Fail(int code, String message) {
			mBrasaria_US_Binding = null;
			mBrasaria_Vk_Charging.vk_logout();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(code, message);
		}
	};

	private Brasaria_US_UnBinding mBrasaria_US_UnBinding;

	/**
	 * Shows a localized loading message, then unbinds on a new thread. The caller's listener goes
	 * straight to Brasaria_US_UnBinding, so this class neither clears the field nor stops the
	 * loading itself.
	 */
	public void unBind(String userid, Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
		Logs.i("info", "unBind  userid:" + userid);
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_tip_loading"), false);
		mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(
				Brasaria_Entry_Model.mActivity, userPlatformId,
				userid, mOnUnBindUsCompleteListener);
		new Thread(unBindcheck).start();
	}

	/**
	 * Pay, Analysis_ChargrInfo and Channel_Spreads return fixed values (false, false, empty
	 * string) and ignore their arguments.
	 */
	public boolean Pay() {
		return false;
	}

	public boolean Analysis_ChargrInfo(JSONObject mJSONObject) {
		return false;
	}

	public String Channel_Spreads(String... Info) {
		return "";
	}

	public void Goto_UserCenter() {
		
	}
}
