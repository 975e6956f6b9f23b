/*
 * Switches the signed-in player to another account: a fresh guest, a username/password account, an
 * email account, or one of four third-party providers. The account, email and provider paths first
 * sign out any live third-party session held in the static fields of Brasaria_FBPlay_Charging. The
 * account and email paths then check input locally, show a loading dialog and start a network
 * login that answers through one of three callback objects. On success a callback rebuilds the
 * shared user model in Brasaria_Entry_Model, saves it, records bind info in
 * Brasaria_BasePlay_Static, and reports through Brasaria_Statics.SwitchingLoginSuccess. Rejected
 * input and server failures go through switchAccountCallBack to SwitchingLoginFail.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Its only instance state is three callback objects and two network clients. The user model, bind
 * info and activity it works on are static state in other classes.
 */
public class Brasaria_UserSystem_Switch_Charging {

	/**
	 * 游客登录UserSystem回调
	 */

	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_GuestLogin_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		// Guest success. Unlike the account and email callbacks, this one clears, rebuilds and
		// saves the user model and sends the new-user event before the recoverState check. Only
		// the game notification and the token save depend on that check.
		@Override
		public void LoginSuccess(int statusCode, final String token, final JSONObject json_success_userinfo) {
			Brasaria_Loading.stop_Loading();
			try {
				// If the response has no userInfo object, getJSONObject throws. Control then jumps
				// to the catch below, which only sends a failure event.
				JSONObject user_info_json=json_success_userinfo.getJSONObject("userInfo");
				// getJSONObject returns the nested object itself. This put therefore also changes
				// json_success_userinfo, and every later toString of the response contains
				// userInfo.data, which holds the response text from before the put.
				user_info_json.put("data",json_success_userinfo.toString());
				// The response is reparsed into an independent copy. The bindInfo and
				// tokenExpireAfter reads then work on a snapshot taken after the put.
				JSONObject userinfos=new JSONObject(json_success_userinfo.toString());
				String userinfo = user_info_json.toString();
				JSONObject bindJson=null;
				// BindEmail and BindAccount are overwritten only when their keys are present.
				// Otherwise they keep values from an earlier login.
				if(userinfos.has("bindInfo")){
					bindJson=userinfos.getJSONObject("bindInfo");
					if(bindJson.has("emailAccount")){
						Brasaria_BasePlay_Static.BindEmail=bindJson.getString("emailAccount");
					}
					if(bindJson.has("userNameAccount")){
						Brasaria_BasePlay_Static.BindAccount=bindJson.getString("userNameAccount");
					}

					Logs.i("info", "BindEmail:"+Brasaria_BasePlay_Static.BindEmail
							+", BindAccount:"+Brasaria_BasePlay_Static.BindAccount);
					if(bindJson.has("thirdAccount")) {
						Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindJson.getJSONArray("thirdAccount"));
					}
					// mBindMap is reset to null whenever bindInfo is present, whether or not any
					// key inside it was read.
					Brasaria_BasePlay_Static.mBindMap=null;
				}
				// This reset runs after the thirdAccount bindings were set in the block above.
				// That is why the bindings are applied a second time just below.
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json_success_userinfo);
				// The type starts at 1 and is changed to 0 a few lines down when bindInfo has a
				// non-empty userNameAccount. For example, {"userNameAccount":"abc123"} gives 0,
				// while a missing key or "" keeps 1.
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);

				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
				if (userinfos.has("bindInfo")) {
					if (userinfos.getJSONObject("bindInfo").has("thirdAccount")) {
						Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(userinfos.getJSONObject("bindInfo").getJSONArray("thirdAccount"));
					}
					Brasaria_BasePlay_Static.mBindMap=null;
				}
				if(bindJson != null && bindJson.has("userNameAccount") && !TextUtils.isEmpty(bindJson.getString("userNameAccount"))){
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				}



				//保存用户信息
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo);



				Brasaria_Loading.stop_Loading();
				Logs.i("info", "Success Userinfo:" + userinfo);
				//上报新用户event
				JSONObject j = new JSONObject();
				// The event is sent on every guest success that gets this far, with eventParams
				// {"type":"quick"}. It is sent whether or not recoverState later returns true.
				j.put("type", "quick");
				HashMap<String, String> logValue = new HashMap<String, String>();
				logValue.put("eventKey", "sdk_ucenter_newuser");
				logValue.put("eventParams", j.toString());
				Logs.i("info ", "logValue =" + logValue.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);


				// When recoverState returns true for this userInfo JSON, the game gets no success
				// call and the token is not saved here. The game receives the userInfo object
				// text, which includes the added data field.
				if(!Brasaria_BasePlay_Static.recoverState(userinfo,true)){
					Brasaria_Statics.SwitchingLoginSuccess(token,userinfo);
					// expTimes stays 0 when the response has no tokenExpireAfter. The stored data
					// and token are saved after the game has been told of success.
					long expTimes=0;
					if(userinfos.has("tokenExpireAfter")){
						expTimes=userinfos.getLong("tokenExpireAfter");
					}
					Brasaria_BasePlay_Util.SaveLoginSuccessData(token,json_success_userinfo.toString(),expTimes);
				}

			} catch (Exception e) {
				//上报登录event错误
				e.printStackTrace();
				// The failure event carries the exception text under message. This path does not
				// call switchAccountCallBack, so SwitchingLoginFail is not reached from here.
				JSONObject j = new JSONObject();
				try {
					j.put("type", "quick");
					j.put("message", e.toString());
				} catch (JSONException e1) {
					e.printStackTrace();
				}
				HashMap<String, String> logValue = new HashMap<String, String>();
				logValue.put("eventKey", "sdk_quick_game_fail");
				logValue.put("eventParams", j.toString());
				Logs.i("info ", "logValue =" + logValue.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
			}
		}

		@Override
		public void LoginFail(int operatorID, int statusCode, String failMsg) {
			//隐藏登录加载框
			Brasaria_Loading.stop_Loading();
			//获取错误码对应提示信息
			String toastString=Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, statusCode);
			// Codes 1101, 1134 and 9006 all replace the toast with the text for 9006. Every other
			// code keeps the text from GetToast_Ucenter.
			if (statusCode==1101|statusCode==1134||statusCode==9006) {
				toastString = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9006);
			}
			//原生游客登录直接通知游戏client登录失败
			switchAccountCallBack("0",toastString,"newGuest");
		}

	};

	/**
	 * opeid and type are never read. Every failure reaches SwitchingLoginFail with code 0 and the
	 * given message, and any exception thrown by that call is dropped.
	 */
	private void switchAccountCallBack(String opeid,String msg,String type) {
		try {
			Brasaria_Statics.SwitchingLoginFail(0,msg);
		} catch (Exception e) {
		}

	}

	/**
	 * 账号登录UserSystem回调
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mAccount_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		// Account login failure. The loading dialog is closed first, then a message is resolved
		// from string resources and passed on as a failure.
		@Override
		public void LoginFail(int operatorID, int statusCode, String failMsg) {
			CloseLoading();
			int i = 0;
			// Codes above 9000 are looked up as "brasaria_us_ui_string_errorcode_<code>" and all
			// others as "brasaria_ucenter_<code>". For example, 9012 becomes
			// brasaria_us_ui_string_errorcode_9012 and 1101 becomes brasaria_ucenter_1101.
			if (statusCode > 9000) {
				i = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + statusCode,
						"string");
			}
			else {
				i = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+statusCode, "string");
			}
			Logs.i("info", "ErrorCodeID :" + i);
			// A resource id of 0 or less keeps the generic unknown-error text. For example, a code
			// with no matching string resource is shown as that generic text.
			String toastString = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
			if (i > 0) {
				toastString = Brasaria_Entry_Model.mActivity.getResources().getString(i);
			}
			// As in the guest callback, 1101, 1134 and 9006 all end with the 9006 message. This
			// overrides the resource lookup above.
			if (statusCode==1101|statusCode==1134||statusCode==9006) {
				toastString = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9006);
			}
			switchAccountCallBack("0",toastString,"account");

		}

		// Account success. The recoverState check runs first here, so the user model is rebuilt
		// and saved only when it returns false. The loading dialog is also stopped only inside
		// that branch.
		@Override
		public void LoginSuccess(int operatorID, String token, JSONObject usinfo)
		{
			try
			{
				Logs.i("info", "flag:"+operatorID+"  json:"+usinfo.toString());
				JSONObject user_info_json=usinfo.getJSONObject("userInfo");
				user_info_json.put("data",usinfo.toString());
				JSONObject userinfos=new JSONObject(usinfo.toString());

				String userinfo=user_info_json.toString();

				if(!Brasaria_BasePlay_Static.recoverState(userinfo,true))
				{
					// Here the model is cleared before the bindInfo block runs, so the
					// thirdAccount bindings set below survive. No second application is needed,
					// unlike in the guest callback.
					Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
					if(userinfos.has("bindInfo")){
						JSONObject bindJson=userinfos.getJSONObject("bindInfo");
						if(bindJson.has("emailAccount")){
							Brasaria_BasePlay_Static.BindEmail=bindJson.getString("emailAccount");
						}
						if(bindJson.has("userNameAccount")){
							Brasaria_BasePlay_Static.BindAccount=bindJson.getString("userNameAccount");
						}

						Logs.i("info", "BindEmail:"+Brasaria_BasePlay_Static.BindEmail);
						if(bindJson.has("thirdAccount")) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindJson.getJSONArray("thirdAccount"));
						}
						Brasaria_BasePlay_Static.mBindMap=null;
					}
					//保存deviceUniqueId
					if(userinfos.has("userInfo"))
					{
						// A missing deviceUniqueId reads as empty, so no id is saved and the success
						// path still runs.
						String deviceUniqueId = userinfos.getJSONObject("userInfo").optString("deviceUniqueId", "");
						Logs.i("info", "deviceUniqueId == "+deviceUniqueId);
						if(!Brasaria_Statics.IsNull(deviceUniqueId)){
							SaveDeviceUniqueId(deviceUniqueId);
						}
					}
					// The base info is parsed from the response after the put above, so it sees
					// userInfo with the added data field.
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(usinfo);
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);

					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
					//保存用户信息
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					//关闭登录加载框
					Brasaria_Loading.stop_Loading();
					Logs.i("info", "SuccessUserinfo:" + userinfo);
					long expTimes=0;
					if (userinfos.has("tokenExpireAfter")) {
						expTimes = userinfos.getLong("tokenExpireAfter");
						Logs.i("info", "loginTokenExpireAfter:" + expTimes);
					}
					// The token, the full response text and the expiry are stored before the game
					// is notified, so the saved data is in place when SwitchingLoginSuccess runs.
					Brasaria_BasePlay_Util.SaveLoginSuccessData(token, usinfo.toString(), expTimes);
					Brasaria_Statics.SwitchingLoginSuccess(token,userinfo);
				}



			} catch (JSONException e)
			{
				// A JSONException, such as a missing userInfo object, only prints a stack trace.
				// Neither success nor failure reaches the game on that path.
				e.printStackTrace();
			}

		}
	};
	/**
	 * 邮箱登录UserSystem回调
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_EmailLogin_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject json)
		{
			try
			{
				// Unlike the account callback, the dialog is closed before the recoverState check.
				// It therefore closes even when the rest of the branch is skipped.
				CloseLoading();
				Logs.i("info", "flag:"+flag+"  json:"+json.toString());
				JSONObject user_info_json=json.getJSONObject("userInfo");
				user_info_json.put("data",json.toString());

				JSONObject userinfos=new JSONObject(json.toString());
				String userinfo=user_info_json.toString();

				// The same steps as the account callback follow: clear the model, apply bind info,
				// store a non-empty deviceUniqueId, rebuild, save, store the token, then notify
				// the game.
				if(!Brasaria_BasePlay_Static.recoverState(userinfo,true))
				{
					Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
					if(userinfos.has("bindInfo")){
						JSONObject bindJson=userinfos.getJSONObject("bindInfo");
						if(bindJson.has("emailAccount")){
							Brasaria_BasePlay_Static.BindEmail=bindJson.getString("emailAccount");
						}
						if(bindJson.has("userNameAccount")){
							Brasaria_BasePlay_Static.BindAccount=bindJson.getString("userNameAccount");
						}

						Logs.i("info", "BindEmail:"+Brasaria_BasePlay_Static.BindEmail
								+", BindAccount:"+Brasaria_BasePlay_Static.BindAccount);
						if(bindJson.has("thirdAccount")) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindJson.getJSONArray("thirdAccount"));
						}
						Brasaria_BasePlay_Static.mBindMap=null;
					}
					//保存deviceUniqueId
					if(userinfos.has("userInfo"))
					{
						String deviceUniqueId = userinfos.getJSONObject("userInfo").optString("deviceUniqueId", "");
						Logs.i("info", "deviceUniqueId == "+deviceUniqueId);
						if(!Brasaria_Statics.IsNull(deviceUniqueId)){
							SaveDeviceUniqueId(deviceUniqueId);
						}
					}
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);

					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
					//保存用户信息
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					//关闭登录加载框
					Brasaria_Loading.stop_Loading();
					Logs.i("info", "SuccessUserinfo:" + userinfo);
					long expTimes=0;
					if (userinfos.has("tokenExpireAfter")) {
						expTimes = userinfos.getLong("tokenExpireAfter");
						Logs.i("info", "loginTokenExpireAfter:" + expTimes);
					}
					Brasaria_BasePlay_Util.SaveLoginSuccessData(token, json.toString(), expTimes);
					Brasaria_Statics.SwitchingLoginSuccess(token,userinfo);
				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void LoginFail(int flag, int id, String msg) {
			// In this callback id carries the status code. Codes above 9000 use the
			// brasaria_us_ui_string_errorcode_ prefix and all others use brasaria_ucenter_.
			CloseLoading();
			int i = 0;
			if (id > 9000) {
				i = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + id,
						"string");
			}
			else {
				i = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+id, "string");
			}
			Logs.i("info", "ErrorCodeID :" + i);
			String errInfo = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
			if (i > 0) {
				errInfo = Brasaria_Entry_Model.mActivity.getResources().getString(i);
			}
			// 1101, 1134 and 9006 are all mapped to the 9006 message, and the failure is passed on
			// with type "email".
			if (id==1101||id==1134||id==9006) {
				errInfo = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9006);
			}
			switchAccountCallBack("0",errInfo,"email");
		}
	};

	/**
	 * The JSON is parsed on the UI thread, and the match on accountType is exact and
	 * case-sensitive. For example, {"accountType":"vk"} calls switchVK, while "Facebook" or an
	 * unknown value does nothing. Bad JSON, a missing key, or an exception from a provider switch
	 * is swallowed with no callback.
	 */
	public void switchThirdAccount(final String accountTypeJson){
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String accountType= new JSONObject(accountTypeJson).getString("accountType");
					Logs.i("info","switchThirdAccount accountType ="+accountType);
					if(accountType.equals("facebook")){
						switchFB();
					}else if(accountType.equals("google")){
						switchGoogle();
					}else if(accountType.equals("vk")){
						switchVK();
					}else if(accountType.equals("twitter")){
						switchTwitter();
					}
				}catch(Exception e){

				}
			}
		});

	}

	/**
	 * Unlike the other entry points, this one signs out of no third-party provider. The stored
	 * device id is set to an empty string, not removed, and the saved login data is replaced with
	 * an empty token, empty text and expiry 0 before a new guest is registered.
	 */
	public void switchNewGuestAccount(){
		Logs.i("info","switchNewGuestAccount enter");
		//清空deviceUniqueId
		SaveDeviceUniqueId("");
		Brasaria_BasePlay_Util.SaveLoginSuccessData("","",0);
		Login_TouristAuth();
	}

	/**
	 * A new network client is built on each call with the guest callback. Its answer arrives in
	 * mUS_GuestLogin_Net_callback, which stops this loading dialog on both success and failure.
	 */
	private void Login_TouristAuth() {
		Logs.i("info","Login_TouristAuth ++++++++++");
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		Brasaria_USNew_LoginAuthority_Net US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
				mUS_GuestLogin_Net_callback);
		US_LoginAuthority_Net.RegistQuick("");
	}

	/**
	 * The method is synchronized on this instance, and commit writes to the default preferences
	 * before returning. The value is always stored under the same key, even when it is empty.
	 */
	private synchronized void SaveDeviceUniqueId(String deviceUniqueId) {
		SharedPreferences config =PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = config.edit();
		editor.putString("Our_Overseas_DeviceUniqueId", deviceUniqueId);
		editor.commit();
	}



	/**
	 * This field holds the client from the latest account login and is replaced on each call to
	 * switchBrasariaAccount.
	 */
	private Brasaria_USNew_LoginAuthority_Net mOurpalAccount_US_LoginAuthority_Net;
	public void switchBrasariaAccount(String ourAccountJson){
		try {
			// getString throws if accountName or pwd is missing. The outer catch then ends the
			// call with no callback to the game and no sign-out.
			JSONObject jo= new JSONObject(ourAccountJson);
			String mLoginAccount = jo.getString("accountName");
			String mLoginPwd = jo.getString("pwd");
			//切换之前注销一下

			if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
			}
			if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
			}
			if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
			}
			if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
			}
			if (Brasaria_Statics.IsNull(mLoginAccount)) {


				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_username"),"account");
				return;
			}

			// Length is counted in UTF-16 chars: 6 to 18 passes. For example, "abc12" has 5 chars
			// and fails with the username error.
			if (mLoginAccount.length() < 6 || mLoginAccount.length() > 18) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_error"),"account");
				return;
			}

			if (Brasaria_Statics.isSpaces(mLoginAccount)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_spaces"),"account");
				return;
			}

			if (!Brasaria_Statics.isAccount(mLoginAccount)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_formaterror"),"account");
				return;
			}

			// On Android, getBytes uses UTF-8, so any non-ASCII char makes the byte count larger
			// than the char count. For example, "abcdé1" is 6 chars but 7 bytes, so it is
			// rejected.
			if (mLoginAccount.length() != mLoginAccount.getBytes().length) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),"account");
				return;
			}
			if (Brasaria_Statics.IsNull(mLoginPwd)) {


				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),"account");
				return;
			}

			// The password may have 6 to 14 chars. It must then pass the isNumeric, isEnglish,
			// isSpaces, isPassWord and single-byte checks, in that order, and the first check that
			// fails decides the message.
			if (mLoginPwd.length() < 6 || mLoginPwd.length() > 14) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),"account");
				return;
			}

			if (Brasaria_Statics.isNumeric(mLoginPwd)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),"account");
				return;
			}

			if (Brasaria_Statics.isEnglish(mLoginPwd)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),"account");
				return;
			}

			if (Brasaria_Statics.isSpaces(mLoginPwd)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),"account");
				return;
			}

			if (!Brasaria_Statics.isPassWord(mLoginPwd)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"),"account");
				return;
			}

			if (mLoginPwd.length() != mLoginPwd.getBytes().length) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),"account");
				return;
			}
			// The dialog is shown only once every check has passed. Its result comes back through
			// mAccount_Login_Net_callback.
			showLoading();
			mOurpalAccount_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
					mAccount_Login_Net_callback);
			mOurpalAccount_US_LoginAuthority_Net.AccountLogin(mLoginAccount, mLoginPwd);
		} catch (Exception e) {
		}
	}

	/**
	 * This field holds the client from the latest email login and is replaced on each call to
	 * switchEmailAccount.
	 */
	private Brasaria_USNew_LoginAuthority_Net mEmailAccount_US_LoginAuthority_Net;
	public void switchEmailAccount(String emailAccountJson){
		try {
			// A missing emailName or pwd throws here, and the outer catch ends the call silently,
			// as in switchBrasariaAccount.
			JSONObject jo= new JSONObject(emailAccountJson);
			String mUserName = jo.getString("emailName");
			String mPWD = jo.getString("pwd");
			//切换之前注销一下

			if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
			}
			if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
			}
			if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
			}
			if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
			}

			if (Brasaria_Statics.IsNull(mUserName)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"),"email");
				return;
			}

			// matches needs the whole string to fit the pattern. It is therefore true only when
			// the name contains no '@' at all: "player.mail.com" is rejected, while "a@b" passes.
			if (mUserName.matches("[^@]*")) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),"email");
				return;
			}

			if (Brasaria_Statics.IsNull(mPWD)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),"email");
				return;
			}

			if (mPWD.length() < 6 || mPWD.length() > 14) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),"email");
				return;
			}

			if (Brasaria_Statics.isNumeric(mPWD)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),"email");
				return;
			}

			if (Brasaria_Statics.isEnglish(mPWD)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),"email");
				return;
			}

			if (Brasaria_Statics.isSpaces(mPWD)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),"email");
				return;
			}

			if (!Brasaria_Statics.isPassWord(mPWD)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"),"email");
				return;
			}

			// The name is checked for non-ASCII chars only here, after all the password checks.
			// Either field having more UTF-8 bytes than chars gives the same message.
			if ((mPWD.length() != mPWD.getBytes().length) || (mUserName.length() != mUserName.getBytes().length)) {

				switchAccountCallBack("0",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),"email");
				return;
			}
			showLoading();
			mEmailAccount_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
					mUS_EmailLogin_Net_callback);
			// The email client answers through mUS_EmailLogin_Net_callback, which closes this
			// dialog on both success and failure.
			mEmailAccount_US_LoginAuthority_Net.Email_Login(mUserName, mPWD);
		} catch (Exception e) {
		}
	}


	/**
	 * Every provider switch signs out all four providers, including the target, and then starts
	 * the target's own login. The new login therefore always begins after every known session has
	 * been signed out.
	 */
	private void switchFB() {
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login !=null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// This line needs mBrasaria_FB_Charging to be non-null. When called from
		// switchThirdAccount, an exception here is swallowed there.
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.Login();
	}
	/**
	 * Google follows the same order: all four sign-outs first, then google_login on the same
	 * static instance.
	 */
	private void switchGoogle() {

		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login !=null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// This line needs mBrasaria_GoogleLib_Login to be non-null. The sign-out above has just run
		// on it.
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_login();
	}
	/**
	 * VK follows the same order: all four sign-outs first, then vk_login.
	 */
	private void switchVK() {
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login !=null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// This line needs mBrasaria_VkLogin_Charging to be non-null.
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_login();
	}
	/**
	 * Twitter follows the same order: all four sign-outs first, then tw_login.
	 */
	private void switchTwitter() {
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login !=null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging !=null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// This line needs mBrasaria_TwitterLogin_Charging to be non-null.
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_login();
	}

	/**
	 * Used by the account and email paths. The guest path shows its dialog with an empty message.
	 */
	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
	}
	/**
	 * All three callbacks use this or stop_Loading directly to close the dialog.
	 */
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
}
