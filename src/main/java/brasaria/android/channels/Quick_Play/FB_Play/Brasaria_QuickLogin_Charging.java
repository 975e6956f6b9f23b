/*
 * Logs a guest in, either from session data cached on the device or through a fresh guest
 * registration over the network. It then fills the shared user model, saves it, sends statistics
 * events and reports the result. Login picks the path, and localDataLogin falls back to
 * Login_TouristAuth when the cached data can't be parsed. Both paths store the token and the
 * reply's userInfo object in mToken and mSuccessUserinfo before they may show a bind-account
 * dialog, whose callback later reports success from those fields. Results go to the registered
 * QuickLib_Login_callback, or to Brasaria_Statics when none is set.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_QuickLoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_QuickLogin_BindAccount;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * One instance holds the callback, the network helper, the bind dialog and the last successful
 * token and userInfo, so a bind result can be reported after the login step that showed the dialog
 * has returned.
 */
public class Brasaria_QuickLogin_Charging {

	private QuickLib_Login_callback mQuickLib_Login_callback = null;
	/**
	 * Kept as a field so LoginFail can read go_http's URL and error details for its report; each
	 * Login_TouristAuth call replaces it.
	 */
	private Brasaria_USNew_QuickLoginAuthority_Net mLoginAuthority_Net = null;
	/**
	 * Created on the UI thread each time the bind prompt is shown, and given
	 * mQuickLib_Bind_callback so that closing it finishes the login.
	 */
	private Brasaria_US_QuickLogin_BindAccount mQuickLogin_BindAccount = null;

	/**
	 * In LoginFail, code is the network helper's code, or -3 when a successful reply could not be
	 * handled.
	 */
	public interface QuickLib_Login_callback {
		public void LoginSuccess(boolean flag, String token, String userinfo);

		public void LoginFail(boolean flag, int code, String msg);
	}

	/**
	 * Returns true in every case, because the outcome arrives later through the callback or
	 * Brasaria_Statics, possibly after a network round trip.
	 */
	public boolean Login() {
		// Seconds since the epoch, the scale in which the elapsed time since the last success is
		// compared with the stored expiration.
		long currentTime = System.currentTimeMillis() / 1000;
		long lastLoginSuccessLocalTime = Brasaria_BasePlay_Util
				.GetUserLoginSuccessLocalTime();
		String loginUserInfo = Brasaria_BasePlay_Util.GetUserDataInfo();
		String loginToken = Brasaria_BasePlay_Util.GetUserLoginToken();
		long expirationTime = Brasaria_BasePlay_Util
				.GetUserLoginExpirationTime();
		Logs.i("info", "quick login currentTime =" + currentTime
				+ ", lastLoginSuccessLocalTime =" + lastLoginSuccessLocalTime
				+ ", expirationTime =" + expirationTime + ", loginUserInfo ="
				+ loginUserInfo);

		// Cached data is reused only when neither string is null per IsNull and the elapsed time
		// is below the expiration. With currentTime 1000, last success 400 and expiration 600, the
		// elapsed 600 >= 600 registers the guest again.
		if (Brasaria_Statics.IsNull(loginUserInfo)
				|| Brasaria_Statics.IsNull(loginToken)
				|| (currentTime - lastLoginSuccessLocalTime) >= expirationTime) {
			// 本地数据无效或已过期，重新进行游客快速登录
			Login_TouristAuth();
		} else {
			// 以前的登录状态，使用本地数据登录
			localDataLogin(loginToken, loginUserInfo);
		}

		return true;
	}

	/**
	 * With no callback set, results go to Brasaria_Statics.LoginSuccess and LoginFail. This class
	 * always passes flag as false.
	 */
	public void SetLoginCallback(QuickLib_Login_callback mQuickLib_Login_callback) {
		this.mQuickLib_Login_callback = mQuickLib_Login_callback;
	}

	/**
	 * Token and userInfo JSON of the latest successful login, kept for the bind callback, which
	 * reports them once the dialog closes.
	 */
	private String mToken = "";
	private String mSuccessUserinfo = "";

	/**
	 * Rebuilds the logged-in state from the stored session text without a network call. Any parse
	 * failure hands control to Login_TouristAuth through the catch below.
	 */
	private void localDataLogin(String token, final String Userinfo) {
		try {
			String NetData = "";
			// Userinfo is the whole session object, and a missing userInfo key or bad JSON throws
			// to the catch.
			JSONObject jsonobject = new JSONObject(Userinfo);
			JSONObject userInfoJson = jsonobject.getJSONObject("userInfo");
			// NetData is the userInfo object with the full session text added under data; for
			// example {"a":1} becomes {"a":1,"data":"<full session JSON>"}.
			userInfoJson.put("data", Userinfo.toString());
			NetData = userInfoJson.toString();

			// A second parse of the same text, read only for bindInfo.
			JSONObject sessionJson = new JSONObject(Userinfo.toString());

			if (jsonobject.has("uid")) {
				String uid = jsonobject.getString("uid");
				if (!Brasaria_Statics.IsNull(uid)) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserID(uid);
				}
			}

			if (jsonobject.has("extendInfo")) {
				Brasaria_Statics.ExtendInfo = jsonobject
						.getJSONObject("extendInfo");
				Logs.i("info", "Response extendInfo = "
						+ Brasaria_Statics.ExtendInfo.toString());
			}

			if (jsonobject.has("bindingMode")) {
				Brasaria_Statics.Brasaria_Authority_BindingMode = jsonobject
						.getString("bindingMode");
			}

			if (sessionJson.has("bindInfo")) {
				JSONObject bindInfos = sessionJson.getJSONObject("bindInfo");
				if (bindInfos.has("emailAccount")) {
					Brasaria_BasePlay_Static.BindEmail = bindInfos
							.getString("emailAccount");
				}
				if (bindInfos.has("userNameAccount")) {
					Brasaria_BasePlay_Static.BindAccount = bindInfos
							.getString("userNameAccount");
				}
				Logs.i("info", "BindEmail:"
						+ Brasaria_BasePlay_Static.BindEmail + ", BindAccount:"
						+ Brasaria_BasePlay_Static.BindAccount);
				if (bindInfos.has("thirdAccount")) {
					Brasaria_Entry_Model
							.getInstance()
							.userInfo
							.setUserBindingInfo(bindInfos
									.getJSONArray("thirdAccount"));
				}
				// The bind map is dropped here and rebuilt from CheckAccountBindMap further down,
				// after the login state is set.
				Brasaria_BasePlay_Static.mBindMap = null;
			}

			// Clearing first keeps fields of an earlier account out of the model before the
			// session is parsed into it.
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(jsonobject);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");

			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat
					.startHeartbeat();
			Brasaria_Statistics_Entry.getInstance().sendAccountLogin();

			// thirdAccount is applied again after cleanUserInfo and praseToBaseInfo, so the
			// binding list is on the model when it is saved below.
			if (sessionJson.has("bindInfo")) {
				if (sessionJson.getJSONObject("bindInfo").has("thirdAccount")) {
					Brasaria_Entry_Model
							.getInstance()
							.userInfo
							.setUserBindingInfo(sessionJson
									.getJSONObject("bindInfo").getJSONArray(
											"thirdAccount"));
				}
				Brasaria_BasePlay_Static.mBindMap = null;
			}

			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Loading.stop_Loading();
			Logs.i("info", "localDataLogin Success Userinfo:" + NetData);

			// Statistics payload for a cached login: type quick, the stored last-success time and
			// the mToken field.
			JSONObject json = new JSONObject();
			try {
				long lastlogintime = Brasaria_BasePlay_Util
						.GetUserLoginSuccessLocalTime();
				Log.i("info", "lastlogintime = " + lastlogintime);
				json.put("type", "quick");
				json.put("lastlogintime", "" + lastlogintime);
				json.put("token", mToken);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 统计上报
			HashMap<String, Object> value = new HashMap<String, Object>();
			value.put("eventKey", "sdk_localquick_game");
			value.put("eventParams", json.toString());
			String logValue = "logValue =" + value.toString();
			Logs.i("info ", logValue);
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_SendGameInfoLog("118", "sdk-act", value);

			mToken = token;
			mSuccessUserinfo = NetData;
			// 检测是否已经绑定账号
			Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging
					.CheckAccountBindMap();
			Logs.i("info", "localDataLogin BindMap :"
					+ Brasaria_BasePlay_Static.mBindMap.size());
			// When recoverState returns true, nothing is reported here and implicitQuickLogin is
			// skipped. Otherwise the code either shows the bind prompt or reports success.
			if (!Brasaria_BasePlay_Static.recoverState(NetData, false)) {

				/** 是否强制绑定 */
				if (Brasaria_BasePlay_Static.mBindMap.size() == 0
						&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
						&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)
						&& Brasaria_Entry_Model.getInstance().netInitData.isVistorNotFirstLoginBind()) {
					// Android views must be created on the UI thread, so the dialog is built
					// through runOnUiThread.
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mQuickLogin_BindAccount = new Brasaria_US_QuickLogin_BindAccount(Brasaria_Entry_Model.mActivity);
							mQuickLogin_BindAccount.SetQuickBindCallback(mQuickLib_Bind_callback);
							mQuickLogin_BindAccount.show();
						}
					});
				} else {
					// This branch is already inside the recoverState check, so, unlike the bind
					// callback, it reports without checking again.
					if (mQuickLib_Login_callback == null) {
						Brasaria_Statics.LoginSuccess(mToken, NetData);
					} else {
						mQuickLib_Login_callback.LoginSuccess(false, mToken, NetData);
					}
				}
				// 使用本地有效数据登录可能会有roleinfo，因此两次选角需要在此添加
				Brasaria_BasePlay_Util.implicitQuickLogin(mToken);
			}
		} catch (Exception e) {
			// Any exception in the block above sends sdk_quick_game_fail with its message and then
			// starts a fresh guest registration instead of reporting a failure.
			JSONObject json = new JSONObject();
			try {
				json.put("type", "quick");
				json.put("message", e.toString());
			} catch (JSONException e1) {
				e.printStackTrace();
			}
			HashMap<String, Object> value = new HashMap<String, Object>();
			value.put("eventKey", "sdk_quick_game_fail");
			value.put("eventParams", json.toString());
			String logValue = "logValue =" + value.toString();
			Logs.i("info ", logValue);
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_SendGameInfoLog("118", "sdk-act", value);
			// 本地数据无法使用，重新进行游客快速登录
			Login_TouristAuth();
		}
	}

	/**
	 * Both outcomes finish the login with the stored mToken and mSuccessUserinfo, so these must be
	 * set before the dialog is shown, as both login paths do.
	 */
	private Brasaria_US_QuickLogin_BindAccount.QuickLib_Bind_callback mQuickLib_Bind_callback = new Brasaria_US_QuickLogin_BindAccount.QuickLib_Bind_callback() {
		
		@Override
		public void BindSuccess() {
			Logs.i("info",
					"Brasaria_QucikLogin_Charging QuickLib_Bind_callback success");
			if (mQuickLib_Login_callback == null) {
				// With no login callback, the report is gated by recoverState again; with a
				// callback, success goes out directly.
				if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false)) {
					Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
				}
			} else {
				mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
			}
			
		}
	
		@Override
		public void BindFail() {
			// A failed or declined bind still completes the login with the same stored data.
			if (mQuickLib_Login_callback == null) {
				if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false)) {
					Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
				}
			} else {
				mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
			}
							
		}
	};

	/**
	 * Registers the device as a guest over the network. The reply handler below fills the model,
	 * saves it, sends statistics, routes by loginType to a success report or the bind check, and
	 * then stores the session for later cached logins.
	 */
	private void Login_TouristAuth() {
		Log.i("info", "Login_TouristQuick ++++++++++");
		// The final false argument is passed as it stands; both handlers below stop this
		// indicator.
		Brasaria_Loading
				.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthority_Net = new Brasaria_USNew_QuickLoginAuthority_Net(
				Brasaria_Entry_Model.mActivity,
				new Brasaria_USNew_QuickLoginAuthority_Net.US_Login_Net_callback() {

					@Override
					public void LoginSuccess(int msgWhat, final String token,
							final JSONObject userinfo) {
						Brasaria_Loading.stop_Loading();
						try {
							String QueejsonData = "";
							JSONObject userInfoJson = userinfo
									.getJSONObject("userInfo");
							// Same shape as NetData in localDataLogin: the userInfo object plus
							// the full reply text under data.
							userInfoJson.put("data", userinfo.toString());
							QueejsonData = userInfoJson.toString();

							JSONObject sessionJson = new JSONObject(userinfo
									.toString());

							if (sessionJson.has("bindInfo")) {
								JSONObject bindInfos = sessionJson
										.getJSONObject("bindInfo");
								if (bindInfos.has("emailAccount")) {
									Brasaria_BasePlay_Static.BindEmail = bindInfos
											.getString("emailAccount");
								}
								if (bindInfos.has("userNameAccount")) {
									Brasaria_BasePlay_Static.BindAccount = bindInfos
											.getString("userNameAccount");
								}
								Logs.i("info",
										"BindEmail:"
												+ Brasaria_BasePlay_Static.BindEmail
												+ ", BindAccount:"
												+ Brasaria_BasePlay_Static.BindAccount);
								if (bindInfos.has("thirdAccount")) {
									Brasaria_Entry_Model
											.getInstance()
											.userInfo
											.setUserBindingInfo(bindInfos
													.getJSONArray("thirdAccount"));
								}
								// Dropped here and rebuilt from CheckAccountBindMap in the 10/11
								// branch below.
								Brasaria_BasePlay_Static.mBindMap = null;
							}

							// Clearing before parsing keeps an earlier account's fields out of the
							// model, and thirdAccount is applied again after it, as in
							// localDataLogin.
							Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
							Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
							Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
							Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
							Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");

							if (sessionJson.has("bindInfo")) {
								if (sessionJson.getJSONObject("bindInfo").has(
										"thirdAccount")) {
									Brasaria_Entry_Model
											.getInstance()
											.userInfo
											.setUserBindingInfo(sessionJson
													.getJSONObject("bindInfo")
													.getJSONArray("thirdAccount"));
								}
								Brasaria_BasePlay_Static.mBindMap = null;
							}

							Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
							Brasaria_Loading.stop_Loading();
							Logs.i("info", "Success Userinfo:" + QueejsonData);

							JSONObject json = new JSONObject();
							// A fresh registration sends sdk_quick_game with only the type, unlike
							// the cached path's payload.
							json.put("type", "quick");

							// 统计上报
							HashMap<String, Object> value = new HashMap<String, Object>();
							value.put("eventKey", "sdk_quick_game");
							value.put("eventParams", json.toString());
							String logValue = "logValue =" + value.toString();
							Logs.i("info ", logValue);
							Brasaria_Entry
									.getInstance(Brasaria_Entry_Model.mActivity)
									.Brasaria_SendGameInfoLog("118", "sdk-act", value);
							mToken = token;
							mSuccessUserinfo = QueejsonData;
							// getString throws when loginType is missing, which sends the reply to
							// the catch and a -3 failure.
							String loginType = userinfo.getString("loginType");
							// Types 1 and 2 report success at once, and 10 and 11 go through the
							// bind check. Any other value reports nothing here, but the session is
							// still saved below.
							if ("1".equals(loginType)
									|| "2".equals(loginType)) {
								if (mQuickLib_Login_callback == null) {
									if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false)) {
										Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
									}
								} else {
									mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
								}
							} else if ("11".equals(loginType) || "10".equals(loginType)) {
								// 检测是否已经绑定账号
								Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging
										.CheckAccountBindMap();
								Logs.i("info", "Login_TouristQuick BindMap :"
										+ Brasaria_BasePlay_Static.mBindMap.size());
								if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false)) {
									/** 是否强制绑定 */
									if (Brasaria_BasePlay_Static.mBindMap.size() == 0
											&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
											&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)
											&& Brasaria_Entry_Model.getInstance().netInitData.isVistorNotFirstLoginBind()) {
										Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mQuickLogin_BindAccount = new Brasaria_US_QuickLogin_BindAccount(Brasaria_Entry_Model.mActivity);
												mQuickLogin_BindAccount.SetQuickBindCallback(mQuickLib_Bind_callback);
												mQuickLogin_BindAccount.show();
											}
										});
									} else {
										if (mQuickLib_Login_callback == null) {
											Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
										} else {
											mQuickLib_Login_callback.LoginSuccess(
													false, mToken, mSuccessUserinfo);
										}
									}
								}
							}

							// 保存本地登录信息数据
							long tokenExpireAfter = 0;
							if (sessionJson.has("tokenExpireAfter")) {
								tokenExpireAfter = sessionJson
										.getLong("tokenExpireAfter");
							}
							// The saved copy has loginType rewritten by getLoginSuccessData; the
							// token is saved as received.
							Brasaria_BasePlay_Util.SaveLoginSuccessData(token,
									getLoginSuccessData(userinfo.toString()),
									tokenExpireAfter);
						} catch (Exception e) {
							e.printStackTrace();
							JSONObject json = new JSONObject();
							try {
								json.put("type", "quick");
								json.put("message", e.toString());
							} catch (JSONException e1) {
								e.printStackTrace();
							}
							// 统计上报
							HashMap<String, Object> value = new HashMap<String, Object>();
							value.put("eventKey", "sdk_quick_game_fail");
							value.put("eventParams", json.toString());
							String logValue = "logValue =" + value.toString();
							Logs.i("info ", logValue);
							Brasaria_Entry
									.getInstance(Brasaria_Entry_Model.mActivity)
									.Brasaria_SendGameInfoLog("118", "sdk-act", value);
							// A reply that can't be read fails the login, as LoginFail below does.
							if (mQuickLib_Login_callback == null) {
								Brasaria_Statics.LoginFail(-3, e.toString());
							} else {
								mQuickLib_Login_callback.LoginFail(false, -3, e.toString());
							}
						}
					}

					@Override
					public void LoginFail(int msgWhat, int code, String msg) {
						// mLoginAuthority_Net is assigned before RegistQuick runs, so its go_http
						// details can be added to the failure report.
						Brasaria_Loading.stop_Loading();
						JSONObject json = new JSONObject();
						try {
							json.put("type", "quick");
							json.put("code", "" + code);
							json.put("message", msg);
							json.put("errorUrl",
									mLoginAuthority_Net.go_http.URL);
							json.put("errorMsg",
									mLoginAuthority_Net.go_http.errorMsg);
							json.put("errorCode",
									mLoginAuthority_Net.go_http.mErrorCode);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 统计上报
						HashMap<String, Object> value = new HashMap<String, Object>();
						value.put("eventKey", "sdk_quick_game_fail");
						value.put("eventParams", json.toString());
						String logValue = "logValue =" + value.toString();
						Logs.i("info ", logValue);
						Brasaria_Entry
								.getInstance(Brasaria_Entry_Model.mActivity)
								.Brasaria_SendGameInfoLog("118", "sdk-act", value);
						// Without a registered callback, the result goes to Brasaria_Statics.
						if (mQuickLib_Login_callback == null) {
							Brasaria_Statics.LoginFail(code, msg);
						} else {
							mQuickLib_Login_callback.LoginFail(false, code, msg);
						}
					}
				});
		// Starts the request with an empty argument; results arrive through the handler above.
		mLoginAuthority_Net.RegistQuick("");
	}

	/**
	 * 保存本地登录信息数据,修改loginType进行保存
	 */
	private String getLoginSuccessData(String userinfo) {
		// Maps 1 to 10 and 2 to 11, the same pairs Login_TouristAuth routes to the bind check, and
		// keeps other values. Bad JSON or a missing loginType returns an empty string, which is
		// then what gets saved.
		String loginData = "";
		try {
			JSONObject json = new JSONObject(userinfo);
			String loginType = json.getString("loginType");
			if (loginType.equals("1")) {
				json.put("loginType", "10");
			} else if (loginType.equals("2")) {
				json.put("loginType", "11");
			}
			loginData = json.toString();
		} catch (Exception e) {
			loginData = "";
		}
		return loginData;
	}
}
