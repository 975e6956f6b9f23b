/*
 * Keeps the last successful login on the device and refreshes it with the server. The user data
 * JSON, token, expiry value and local login time (in seconds) are stored in default
 * SharedPreferences under four fixed keys, and the getters return null or 0 when a value is
 * absent. implicitQuickLogin sends an old token through Brasaria_USNew_LoginAuthority_Net. On
 * success it resets the shared user model and the static binding state from the response, then
 * stores the response and the new token together through SaveLoginSuccessData.
 */
package brasaria.android.channels.Base_Play;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Static helpers that keep the last login in default SharedPreferences and refresh it in the
 * background. All reads and writes go through Brasaria_Entry_Model.mActivity, so that must be set
 * before any call.
 */
public class Brasaria_BasePlay_Util {
	
	/**
	 * Keys for the four login values; SaveLoginSuccessData writes all four in a single call.
	 */
	private static final String UserDataInfo_KEY = "Our_Overseas_UserDataInfo"; 
	private static final String UserLoginToken_KEY = "Our_Overseas_UserLoginToken"; 
	private static final String ExpirationTime_KEY = "Our_Overseas_Login_ExpirationTime"; 
	private static final String LocalTime_KEY = "Our_Overseas_Login_LocalTime"; 
	
	
	/**
	 * Combines the four localInitData fields with +, in this order, and reads the singleton again
	 * for each field; nothing is cached.
	 */
	public static String getPCode(){
		return Brasaria_Entry_Model.getInstance().localInitData.serviceId+
				Brasaria_Entry_Model.getInstance().localInitData.channelId +
				Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId +
				Brasaria_Entry_Model.getInstance().localInitData.localeId;
	}
	
	/**
	 * A blank id is ignored, so a stored id is never replaced by an empty one; commit() writes
	 * synchronously before returning.
	 */
	public static synchronized void SaveDeviceUniqueId(String id){
		if(!Brasaria_Statics.IsNull(id)){
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("Our_Overseas_DeviceUniqueId", id);
			editor.commit();
		}
	}
	
	/**
	 * An absent or blank value comes back as null rather than "", so callers only need to test for
	 * null.
	 */
	public static String GetUserDataInfo() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		String user = pref.getString(UserDataInfo_KEY, "");
		if(Brasaria_Statics.IsNull(user)){
			return null;
		}else{
			return user;
		}
	}
	
	/**
	 * synchronized, together with the blocking commit(), keeps two saves from interleaving their
	 * edits.
	 */
	public static synchronized void SaveUserDataInfo(String data){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UserDataInfo_KEY, data);
		editor.commit();
	}
	
	public static String GetUserLoginToken() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		String user = pref.getString(UserLoginToken_KEY, "");
		if(Brasaria_Statics.IsNull(user)){
			return null;
		}else{
			return user;
		}
	}
	
	public static synchronized void SaveUserLoginToken(String data){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UserLoginToken_KEY, data);
		editor.commit();
	}
	
	/**
	 * 0 means nothing was stored; a stored value of zero or below is also reported as 0.
	 */
	public static long GetUserLoginExpirationTime() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		long user = pref.getLong(ExpirationTime_KEY, 0);
		if(user>0){
			return user;
		}
		return 0;
	}
	
	public static synchronized void SaveUserLoginExpirationTime(long data){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(ExpirationTime_KEY, data);
		editor.commit();
	}
	
	/**
	 * Holds seconds, not milliseconds, as written by SaveLoginSuccessData.
	 */
	public static long GetUserLoginSuccessLocalTime() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		long user = pref.getLong(LocalTime_KEY, 0);
		if(user>0){
			return user;
		}
		return 0;
	}
	
	public static synchronized void SaveUserLoginSuccessLocalTime(long data){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(LocalTime_KEY, data);
		editor.commit();
	}
	
	/**
	 * Each setter commits on its own, so this makes four separate writes. The expiry is stored
	 * exactly as given. The local time is reduced to whole seconds, e.g. 5123 ms becomes 5.
	 */
	public static synchronized void SaveLoginSuccessData(String token,String userinfo,long expirationTime){
		SaveUserDataInfo(userinfo);
		SaveUserLoginToken(token);
		SaveUserLoginExpirationTime(expirationTime);
		SaveUserLoginSuccessLocalTime(System.currentTimeMillis()/1000);
	}
	
	
	/**
	 * 后台刷新token
	 */
	public static synchronized void implicitQuickLogin(String oldtoken ){
		// With a blank token, no request is made and stored data stays untouched.
		if(Brasaria_Statics.IsNull(oldtoken)){
			return;
		}
		new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
					@Override
					public void LoginSuccess(int type,
							String token, JSONObject response) {
						//用户信息解析  开始

						try {
							// If recoverState returns true for this response, nothing is parsed or
							// stored.
							if(Brasaria_BasePlay_Static.recoverState(response.toString(), false)){
								return;
							}
							// This parse is followed by saveLoginInfo, which clears the model and
							// parses the response again.
							Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(new JSONObject(response.toString()));
							// Stays 0 when the response has no tokenExpireAfter, which
							// GetUserLoginExpirationTime then reports as no expiry.
							long tokenExpireAfter = 0;
							JSONObject userExtend = new JSONObject(response
									.toString());
							if (userExtend.has("tokenExpireAfter")) {
								tokenExpireAfter = userExtend
										.getLong("tokenExpireAfter");
							}

							// After logging, the response goes to saveLoginInfo and is then stored
							// with the token supplied by the callback, not oldtoken. Any exception
							// in this block is caught and ignored.
							Log.i("info", "implicitQuickLogin success data="+response.toString()+", expirationTime ="+tokenExpireAfter);
							//用户信息解析  结束
							
							//账户信息保存  开始
							Brasaria_BasePlay_Util.saveLoginInfo(response);
							//账号信息保存  结束
							
							//保存本地信息 开始
							Brasaria_BasePlay_Util.SaveLoginSuccessData(token, response.toString(), tokenExpireAfter);
							//保存本地信息结束
							
						} catch (Exception e) {
						}
					}

					@Override
					public void LoginFail(int type,
							int resultCode, String resultMsg) {
						// On failure the result is only logged; the previously stored token and
						// login data stay in place.
						Logs.i("info", "implicitQuickLogin fail code="+resultCode);
					}
				}).ImplicitQuickLogin(oldtoken);
	}
	
	//保存登录信息
	private static synchronized void saveLoginInfo(JSONObject response){
		
		try {
			JSONObject jsonTemp = new JSONObject(
					response.toString());
			// getJSONObject throws when "userInfo" is missing, which skips everything below and
			// lands in the catch at the end.
			JSONObject userInfo = jsonTemp.getJSONObject("userInfo");
			// This adds the full response as "data" inside jsonTemp's nested userInfo, so the
			// later praseToBaseInfo(jsonTemp) sees it.
			userInfo.put("data", response.toString());
			JSONObject user_push = new JSONObject(response.toString());
			// The uid is applied only when present and non-blank. This runs before the
			// cleanUserInfo and praseToBaseInfo pass below.
			if (jsonTemp.has("uid")) {
				String uid = jsonTemp.getString("uid");
				if (!Brasaria_Statics.IsNull(uid)) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserID(uid);
				}
			}
		
			// ExtendInfo and the binding mode are static and change only when their keys are
			// present; otherwise the previous values remain.
			if (jsonTemp.has("extendInfo")) {
				Brasaria_Statics.ExtendInfo = jsonTemp
						.getJSONObject("extendInfo");
				Logs.i("info",
						"Response extendInfo = "
								+ Brasaria_Statics.ExtendInfo.toString());
			}
			
			if (jsonTemp.has("bindingMode")) {
				Brasaria_Statics.Brasaria_Authority_BindingMode = jsonTemp
						.getString("bindingMode");
			}
			
			// BindEmail and BindAccount keep their earlier values when their keys are absent from
			// bindInfo.
			if (user_push.has("bindInfo")) {
				JSONObject bindInfo = user_push
						.getJSONObject("bindInfo");
				if (bindInfo.has("emailAccount")) {
					Brasaria_BasePlay_Static.BindEmail = bindInfo.getString("emailAccount");
				}
				if (bindInfo.has("userNameAccount")) {
					Brasaria_BasePlay_Static.BindAccount = bindInfo.getString("userNameAccount");
				}
				Logs.i("info", "saveLoginInfo BindEmail:" + Brasaria_BasePlay_Static.BindEmail
						+ ", BindAccount:" + Brasaria_BasePlay_Static.BindAccount);
				if (bindInfo.has("thirdAccount")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindInfo
							.getJSONArray("thirdAccount"));
				}
				// The cached bind map is cleared here and rebuilt at the end of the method.
				Brasaria_BasePlay_Static.mBindMap = null;

			}
		
			//清除原有的用户数据
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
			// The model is refilled from the copy that now carries the "data" field, then given
			// fixed type, login flag and password values.
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(jsonTemp);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
			
			// thirdAccount binding is applied again after the reset so that it is on the user info
			// saved below.
			if (user_push.has("bindInfo")) {
				JSONObject bindInfo = user_push
						.getJSONObject("bindInfo");
				if (bindInfo.has("thirdAccount")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindInfo
							.getJSONArray("thirdAccount"));
				}
				Brasaria_BasePlay_Static.mBindMap = null;
			}
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			// Rebuilt from CheckAccountBindMap with an unchecked cast to Map<String, String>.
			Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		} catch (Exception e) {
			// An exception stops processing at that point; static values assigned before it stay
			// changed.
			Logs.i("info", "saveLoginInfo e ="+e);
		}
			                      
	}
	
	
	
}
