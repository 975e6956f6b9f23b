/*
 * Logs a player in as a guest. It uses the token and user JSON saved by an earlier successful
 * login, or, when those are missing, expired or unreadable, a network registration call. Both
 * paths parse the same JSON shape, reset and refill the shared user model, update binding state in
 * Brasaria_BasePlay_Static, send a statistics event and may then report the result. The token and
 * user string of the latest success are kept in fields so that the bind-account dialog's callback
 * can report that same login later. Results go to a registered QuickLib_Login_callback when one is
 * set and otherwise to Brasaria_Statics, so SetLoginCallback must run before Login for the
 * callback to receive them.
 */
package brasaria.android.channels.Account_Play.FB_Play;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_BindAccountDialog;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

// Charging QuickLogin Service
public class Brasaria_QuickLogin_Charging
{
	/**
	 * Receiver for the outcome of a login started here; every call in this class passes false as
	 * isThird.
	 */
	public interface QuickLib_Login_callback
	{
		/** QuickLib Login Callback Success */
		public void LoginSuccess(boolean isThird, String token, String userinfo);

		/** QuickLib Login Callback Fail */
		public void LoginFail(boolean isThird, int code, String msg);
	}

	/**
	 * Null until SetLoginCallback runs; while it is null, results go to the static
	 * Brasaria_Statics handlers instead.
	 */
	private QuickLib_Login_callback mQuickLib_Login_callback = null;

	/**
	 * Kept as a field so the network LoginFail handler can read the request URL and error details
	 * from it.
	 */
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net = null;

	private Brasaria_Account_Sea_BindAccountDialog mBrasaria_Account_Sea_BindAccountDialog = null;

	/**
	 * Token and user payload of the most recent success. Both are set before the bind dialog can
	 * be shown, so Binding_callback reports that same login.
	 */
	private String mToken = "";

	private String mSuccessUserinfo = "";

	public boolean Login()
	{
		// Epoch seconds, compared below with the stored success time and expiration, which must
		// use the same unit.
		long current = System.currentTimeMillis() / 1000;

		long lastlogintime = Brasaria_BasePlay_Util.GetUserLoginSuccessLocalTime();
		
		String loginUserInfo = Brasaria_BasePlay_Util.GetUserDataInfo();
		 
		String token = Brasaria_BasePlay_Util.GetUserLoginToken();
		
		long expirationTime = Brasaria_BasePlay_Util.GetUserLoginExpirationTime();

		 Logs.i("info",
				 "quick login currentTime =" + current +
				 ", lastLoginSuccessLocalTime =" + lastlogintime +
				 ", expirationTime =" + expirationTime +
				 ", loginUserInfo =" + loginUserInfo);
		 
		// Example: current 1000, lastlogintime 400 and expiration 700 give 600 < 700 and a local
		// login. With expiration 0 the test fails unless the clock reads earlier than the saved
		// time, so the network path runs.
		if(!Brasaria_Statics.IsNull(loginUserInfo) && !Brasaria_Statics.IsNull(token)
				&& current-lastlogintime < expirationTime)
		{

			localDataLogin(token, loginUserInfo);
			
		}else
		{
			Login_TouristAuth();
		}

		// Returns true on both paths. The login outcome arrives only through the callback or
		// Brasaria_Statics.
		return true;
	}

	/** Set QuickLib Login Callback Listener */
	public void SetLoginCallback(QuickLib_Login_callback mCallback)
	{
		this.mQuickLib_Login_callback = mCallback;
	}

	
	/**
	 * 使用本地保存的登录信息（token 与上次登录成功返回的用户数据）直接登录。
	 * 仅在本地信息存在且距上次登录成功未超过过期时间时由 Login() 调用，否则走游客登录接口。
	 */
	private void localDataLogin(String token, String userinfo)
	{
		try
		{
			// userinfo is the raw JSON saved by SaveLoginSuccessData on the network path, so it is
			// parsed here with the same keys. If the text is malformed, or it has no "userInfo"
			// object, control goes to the catch block, which falls back to the network login.
			JSONObject data = new JSONObject(userinfo);
			JSONObject mUserInfoObject = data.getJSONObject("userInfo");
			// The user object gets the full saved text under "data", and its string form becomes
			// the success payload; object is a second parse of the same text, read for bindInfo.
			mUserInfoObject.put("data", userinfo.toString());
			JSONObject object = new JSONObject(userinfo.toString());
			String mUserInfoStr = mUserInfoObject.toString();

			JSONObject bindInfoJsonObject = null;
			
			// uid, extendInfo and bindingMode are copied only when present; a missing key leaves
			// the earlier static or model value in place.
			if(data.has("uid")){
				
				String uid = data.getString("uid");
				
				if(!Brasaria_Statics.IsNull(uid)){
					Brasaria_Entry_Model.getInstance().userInfo.setUserID(uid);
				}
				
			}
			
			if(data.has("extendInfo")){
			   
				Brasaria_Statics.ExtendInfo = data.getJSONObject("extendInfo");
				Logs.i("info", "Response extendInfo = " + Brasaria_Statics.ExtendInfo.toString());
			}
			
			if(data.has("bindingMode"))
			{
				
				Brasaria_Statics.Brasaria_Authority_BindingMode = data.getString("bindingMode");
				
			}
		
			if(object.has("bindInfo")){
				
				bindInfoJsonObject = object.getJSONObject("bindInfo");
				
				if(bindInfoJsonObject.has("emailAccount")){
					Brasaria_BasePlay_Static.BindEmail = bindInfoJsonObject.getString("emailAccount");
				}
				if(bindInfoJsonObject.has("userNameAccount")){
					Brasaria_BasePlay_Static.BindAccount = bindInfoJsonObject.getString("userNameAccount");
				}
			
                Logs.i("info", "BindEmail:"+Brasaria_BasePlay_Static.BindEmail +", BindAccount:"+Brasaria_BasePlay_Static.BindAccount);
				
				if(bindInfoJsonObject.has("thirdAccount"))
				{
					Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindInfoJsonObject.getJSONArray("thirdAccount"));
				}
			
				// mBindMap stays null from here until it is refilled from CheckAccountBindMap
				// further down.
				Brasaria_BasePlay_Static.mBindMap = null;
			}

			// The model is reset, refilled from the saved JSON and marked as a guest login (type
			// 1); the type becomes 0 below only if bindInfo has a non-empty userNameAccount.
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(data);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);// 游客登录时：0普通登录;1游客登录
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
			
			
			// 玩家开始计时 start
			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat
					.startHeartbeat();

			// 用户上报统计通知
			Brasaria_Statistics_Entry.getInstance().sendAccountLogin();

			// Third-party bindings are applied again here, after cleanUserInfo and praseToBaseInfo
			// have run, so the model ends with the saved thirdAccount array.
			if(object.has("bindInfo")){
				
				JSONObject bindInfo = object.getJSONObject("bindInfo");
				
				if(bindInfo.has("thirdAccount"))
				{
					Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(object.getJSONObject("bindInfo").getJSONArray("thirdAccount"));
				}
			
				Brasaria_BasePlay_Static.mBindMap = null;
			}
			
			// With a non-empty bound user name, the model is saved here with type 1 and again at
			// the end with type 0.
			if(bindInfoJsonObject != null && bindInfoJsonObject.has("userNameAccount")
					&&!TextUtils.isEmpty(bindInfoJsonObject.getString("userNameAccount")))
			{
			
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			}
			
			
				
			if(bindInfoJsonObject != null && bindInfoJsonObject.has("userNameAccount")
					&&!TextUtils.isEmpty(bindInfoJsonObject.getString("userNameAccount")))
			{
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}
			
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);

			Brasaria_Loading.stop_Loading();

			Logs.i("info", "localDataLogin Success Userinfo:" + mUserInfoStr);

			// sdk登陆成功上报给统计SDK
			JSONObject OjsonObj = new JSONObject();

			try
			{
				// At this point mToken still holds the value from before this call, because the
				// new token is assigned further down.
				long lastlogintime = Brasaria_BasePlay_Util.GetUserLoginSuccessLocalTime();
				Log.i("info", "lastlogintime = " + lastlogintime);

				OjsonObj.put("type", "quick");
				OjsonObj.put("lastlogintime", "" + lastlogintime);
				OjsonObj.put("token", mToken);

			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}

			HashMap<String, Object> log = new HashMap<String, Object>();
			log.put("eventKey", "sdk_localquick_game");
			log.put("eventParams", OjsonObj.toString());
			Logs.i("info ", "logValue =" + log.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
					"118", "sdk-act",
					log);

			// The token and payload must be in the fields before the bind dialog can appear, since
			// Binding_callback reports them.
			mToken = token;
			mSuccessUserinfo = mUserInfoStr;
			
		    Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		    
		    Logs.i("info", "Login_TouristQuick BindMap :"+Brasaria_BasePlay_Static.mBindMap.size());	    

			mToken = token;
			mSuccessUserinfo = mUserInfoStr;
			
		    // This fully qualified name is a class with the same simple name in the Quick_Play
		    // package. Its map replaces the one read just above and is the one tested below. A
		    // null result makes size() throw, which sends control to the catch block.
		    Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging.CheckAccountBindMap();
		    
		    Logs.i("info", "Login_TouristQuick BindMap :"+Brasaria_BasePlay_Static.mBindMap.size());

			// When recoverState returns true, nothing more is reported or started here. Otherwise
			// the bind dialog is shown to a guest with no third-party, email or user-name binding
			// when the init flag is on; any other case reports success at once.
			if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false))
			{
				if(Brasaria_BasePlay_Static.mBindMap.size() == 0
						&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
						&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)
						&&Brasaria_Entry_Model.getInstance().netInitData.isVistorNotFirstLoginBind()){
					
					// The dialog is built on the UI thread; the login result is sent later, when
					// the dialog reports back through Binding_callback.
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							mBrasaria_Account_Sea_BindAccountDialog =
									new Brasaria_Account_Sea_BindAccountDialog(Brasaria_Entry_Model.mActivity, Binding_callback);
							mBrasaria_Account_Sea_BindAccountDialog.show();
						}
						
					});
					
				}else{
					
					// A registered QuickLib callback takes priority over the global
					// Brasaria_Statics notification. The first argument false marks the login as
					// not third-party.
					if (null == mQuickLib_Login_callback)
					{
						Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
					}
					else
					{
						mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
					}
				
					
				}

				// Runs after either the dialog or the immediate success report, with the token of
				// this login.
				Brasaria_BasePlay_Util.implicitQuickLogin(mToken);
			}

		}
		catch (Exception e)
		{
			// 上报到统计SDK
			JSONObject OjsonObj = new JSONObject();

			// Reached on any exception in the try block, from malformed JSON to a null bind map.
			// The failure event is sent, then the network login runs in place of the local one.
			try
			{
				OjsonObj.put("type", "quick");
				OjsonObj.put("message", e.toString());

			}
			catch (JSONException exception)
			{
				e.printStackTrace();
			}

			HashMap<String, Object> log = new HashMap<String, Object>();
			log.put("eventKey", "sdk_quick_game_fail");
			log.put("eventParams", OjsonObj.toString());
			Logs.i("info ", "logValue =" + log.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
					"118", "sdk-act",
					log);

			Login_TouristAuth();
		}

	}

	private void Login_TouristAuth()
	{
		Log.i("info", "Login_TouristQuick ++++++++++");

		// Both network handlers below stop this loading indicator.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);

		mLoginAuthority_Net =
				new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
						new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback()
						{

							@Override
							public void LoginSuccess(int loginFlag, final String token,
									final JSONObject netResultuserinfo)
							{
								Brasaria_Loading.stop_Loading();

								try
								{
									// A missing userInfo object throws here, and the catch below
									// reports that as a failure with code -3.
									JSONObject jsonObject = netResultuserinfo.getJSONObject("userInfo");
									jsonObject.put("data", netResultuserinfo.toString());
									JSONObject object = new JSONObject(netResultuserinfo.toString());
									String mUserInfoStr = jsonObject.toString();

									JSONObject bindInfoJsonObject = null;
									
									if(object.has("bindInfo")){
										
										bindInfoJsonObject = object.getJSONObject("bindInfo");
										
										if(bindInfoJsonObject.has("emailAccount")){
											Brasaria_BasePlay_Static.BindEmail = bindInfoJsonObject.getString("emailAccount");
										}
										if(bindInfoJsonObject.has("userNameAccount")){
											Brasaria_BasePlay_Static.BindAccount = bindInfoJsonObject.getString("userNameAccount");
										}
										
										Logs.i("info", "BindEmail:"+Brasaria_BasePlay_Static.BindEmail +", BindAccount:"+Brasaria_BasePlay_Static.BindAccount);

										if(bindInfoJsonObject.has("thirdAccount"))
										{
											Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindInfoJsonObject.getJSONArray("thirdAccount"));
										}
										
										Brasaria_BasePlay_Static.mBindMap = null;
									}
									
									// Same reset, refill and guest marking as the local path, with
									// the network reply as the source.
									Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
									Brasaria_Entry_Model.getInstance().userInfo
											.praseToBaseInfo(netResultuserinfo);
									Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);// 游客登录时：0普通登录;1游客登录
									Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
									Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
									
									// Bindings are applied again after the reset and refill, so
									// the model ends with the reply's thirdAccount array.
									if(object.has("bindInfo")){
										
										JSONObject bindInfo = object.getJSONObject("bindInfo");
										
										if(bindInfo.has("thirdAccount"))
										{
											Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(object.getJSONObject("bindInfo").getJSONArray("thirdAccount"));
										}
									
										Brasaria_BasePlay_Static.mBindMap = null;
									}
									
									if(bindInfoJsonObject != null && bindInfoJsonObject.has("userNameAccount")
											&&!TextUtils.isEmpty(bindInfoJsonObject.getString("userNameAccount")))
									{
										Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
									}

									Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
											Brasaria_Entry_Model.getInstance().userInfo);

									Brasaria_Loading.stop_Loading();
									
									Logs.i("info", "Success Userinfo:" + mUserInfoStr); 

									// sdk登陆成功上报给统计SDK
									JSONObject OjsonObj = new JSONObject();

									try
									{
										OjsonObj.put("type", "quick");
									}
									catch (Exception exception)
									{
										exception.printStackTrace();
									}

									HashMap<String, Object> log =
											new HashMap<String, Object>();
									log.put("eventKey", "sdk_quick_game");
									log.put("eventParams", OjsonObj.toString());
									Logs.i("info ", "logValue =" + log.toString());
									Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
											.Brasaria_SendGameInfoLog(
													"118",
													"sdk-act", log);

									mToken = token;
									mSuccessUserinfo = mUserInfoStr;
									// loginType picks the reporting path. "1" or "2" report
									// success without any bind prompt, and "10" or "11" may show
									// the bind dialog. Any other value reports nothing here,
									// though the data is still saved below. A missing key throws
									// and ends in a -3 failure.
									String type=netResultuserinfo.getString("loginType");
									if ("1".equals(type)||"2".equals(type)) {
										// With a callback registered, recoverState is not
										// consulted on this branch; without one, success is sent
										// only when recoverState returns false.
										if (null == mQuickLib_Login_callback)
										{
											if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false))
											{
												Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
											}
										}
										else
										{
											mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
										} 
									}else if ("11".equals(type)||"10".equals(type)) {

									    Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
									    
									    Logs.i("info", "Login_TouristQuick BindMap :"+Brasaria_BasePlay_Static.mBindMap.size());
									    
									    Logs.i("info", "Login_TouristQuick ISOPEN :"+Brasaria_Entry_Model.getInstance().netInitData.isVistorNotFirstLoginBind());
									    
									    Logs.i("info", "Login_TouristQuick BindAccount :"+Brasaria_BasePlay_Static.BindAccount);
									    
										if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false))
										{
											// This test looks only at mBindMap, BindAccount and
											// the init flag.
											if(Brasaria_BasePlay_Static.mBindMap.size() == 0
													&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)
													&& Brasaria_Entry_Model.getInstance().netInitData.isVistorNotFirstLoginBind()){
												
												Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable()
												{

													@Override
													public void run()
													{
														mBrasaria_Account_Sea_BindAccountDialog =
																new Brasaria_Account_Sea_BindAccountDialog(Brasaria_Entry_Model.mActivity, Binding_callback);
														mBrasaria_Account_Sea_BindAccountDialog.show();
													}
													
												});
											}else{
												if (null == mQuickLib_Login_callback)
												{
													Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
												}
												else
												{
													mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
												}
											}
										}
									}
									// Defaults to 0 when the reply has no tokenExpireAfter. Saving
									// happens after the result has been reported and is skipped if
									// anything above threw.
									long tokenExpireAfter = 0L;
									if (object.has("tokenExpireAfter")) {
										
										tokenExpireAfter = object.getLong("tokenExpireAfter");
									}
									
								
									Brasaria_BasePlay_Util.SaveLoginSuccessData(token, netResultuserinfo.toString(),
											tokenExpireAfter);

								}
								catch (Exception exception)
								{
									// A reply that can't be parsed is sent to statistics as
									// sdk_quick_game_fail and then reported as failure code -3.
									exception.printStackTrace();

									// 上报到统计SDK
									JSONObject OjsonObj = new JSONObject();

									try
									{
										OjsonObj.put("type", "quick");
										OjsonObj.put("message", exception.toString());

									}
									catch (JSONException e)
									{
										exception.printStackTrace();
									}

									HashMap<String, Object> log = new HashMap<String, Object>();
									log.put("eventKey", "sdk_quick_game_fail");
									log.put("eventParams", OjsonObj.toString());
									Logs.i("info ", "logValue =" + log.toString());
									Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
											.Brasaria_SendGameInfoLog(
													"118",
													"sdk-act", log);
									// A reply that can't be read fails the login, as LoginFail below does.
									if (null == mQuickLib_Login_callback)
									{
										Brasaria_Statics.LoginFail(-3, exception.toString());
									}
									else
									{
										mQuickLib_Login_callback.LoginFail(false, -3, exception.toString());
									}
								}

							}

							@Override
							public void LoginFail(int loginFlag, int code, String msg)
							{
								Brasaria_Loading.stop_Loading();

								// 上报给统计SDK
								JSONObject OjsonObj = new JSONObject();
								try
								{
									OjsonObj.put("type", "quick");
									OjsonObj.put("code", "" + code);
									OjsonObj.put("message", msg);

									// mLoginAuthority_Net is assigned before RegistQuick is
									// called, so it is set by the time this handler runs.
									OjsonObj.put("errorUrl", mLoginAuthority_Net.go_http.URL);
									OjsonObj.put("errorMsg",
											mLoginAuthority_Net.go_http.errorMsg);

									OjsonObj.put("errorCode",
											mLoginAuthority_Net.go_http.mErrorCode);

								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}

								HashMap<String, Object> log = new HashMap<String, Object>();
								log.put("eventKey", "sdk_quick_game_fail");
								log.put("eventParams", OjsonObj.toString());
								Logs.i("info ", "logValue =" + log.toString());
								Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
										.Brasaria_SendGameInfoLog("118",
												"sdk-act", log);

								// Failures go to the QuickLib callback when one is registered, and
								// otherwise to the global Brasaria_Statics handler.
								if (null == mQuickLib_Login_callback)
								{
									Brasaria_Statics.LoginFail(code, msg);
								}
								else
								{
									mQuickLib_Login_callback.LoginFail(false, code, msg);
								}
								
							}
						});
		// Starts the request; the result arrives through one of the two handlers above.
		mLoginAuthority_Net.RegistQuick("");
	}
	
	/**
	 * Receives the bind dialog's result. Every flag value, whether 1, 3 or any other, completes
	 * the login in the same way, using the mToken and mSuccessUserinfo stored before the dialog
	 * was shown. The result goes to the registered callback, or otherwise to Brasaria_Statics when
	 * recoverState returns false.
	 */
	private Brasaria_Account_Sea_BindAccountDialog.Binding_callback Binding_callback = new Brasaria_Account_Sea_BindAccountDialog.Binding_callback()
	{

		@Override
		public void callback(int flag)
		{
			Logs.i("info", "flag=" + flag );
			
			if (flag == 1)
			{
				if (null == mQuickLib_Login_callback)
				{

					if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false))
					{
						Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
					}
				}
				else
				{
					mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
				}	
			}else if(flag == 3){
				
				if (null == mQuickLib_Login_callback)
				{

					if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false))
					{
						Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
					}
				}
				else
				{
					mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
				}	
				
			}else{
		
				if (null == mQuickLib_Login_callback)
				{

					if (!Brasaria_BasePlay_Static.recoverState(mSuccessUserinfo, false))
					{
						Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
					}
				}
				else
				{
					mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
				}
			}
		}
	};
}
