/*
 * Sends the SDK's account requests (login, registration, guest upgrade, email binding, password
 * changes and resets, account destroy and recover) to the user-center endpoint, and turns the
 * replies into callbacks. Each public request method sets the shared mFlag and a fallback message,
 * builds a JSON body and hands it to net_execute. A worker thread encrypts the body, posts it,
 * decrypts the reply and passes it through mBrasaria_Handler to Response. Response reads status
 * and reset, and then either shows a blocking dialog, updates the global user model, or calls
 * LoginSuccess or LoginFail with the flag. Because mFlag, message and eventKey are instance
 * fields, an instance carries one request at a time.
 */
package brasaria.android.channels.BaseNet;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DestoryReminder;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Account_Closure_Tip;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_USNew_LoginAuthority_Net {

	/**
	 * Receives every outcome. LoginFail's first argument is the request flag, and its second is a
	 * result code taken from the server or from this class (-2, -3, 22, 32, 42, 999999).
	 */
	private US_Login_Net_callback mCallback;

	private Context mContext;

	/**
	 * Built once in the constructor from the user URL in netInitData plus a fixed path, and used
	 * for every request.
	 */
	private String Url;

	/**
	 * Sent only by getHead, which only the quick-registration path uses. All other requests put
	 * their own interfaceId literal into the body.
	 */
	private static final String interfaceId = "2001";

	/**
	 * Flag values identify which request a reply belongs to. Response checks them to decide
	 * whether a success updates the global user session.
	 */
	public static final int LOGINFLAG_Login = 0;

	public static final int LOGINFLAG_Regist = 9;

	public static final int LOGINFLAG_Regist_Quick = 10;

	public static final int LOGINFLAG_AccountUpdate_Quick = 11;

	public static final int LOGINFLAG_Implicit_Quick = 12;

	public static final int LOGINFLAG_Email_Login = 76;
	
	public static final int LOGINFLAG_GetUserName = 108;
 
	/**
	 * Holds the flag of the request most recently started. The asynchronous reply reads it, so
	 * starting a second request before the first returns makes the first reply carry the second
	 * flag.
	 */
	private int mFlag;

	/**
	 * Fallback error text set before each request. Response overwrites it with the server's desc,
	 * or with an empty string when desc is missing. ImplicitQuickLogin's final failure reports the
	 * fallback.
	 */
	private String message;

	/**
	 * Set only when a reply contains isConfigured, and never cleared. A later reply without the
	 * key still sees the earlier value when a 1200 dialog is chosen.
	 */
	private String isConfigured;

	/**
	 * Last uid returned by the server. Only non-empty values are copied into the global user
	 * model.
	 */
	private String userId;

	/**
	 * Tag attached to the diagnostic log that GetData sends when a reply can't be decrypted. Only
	 * Regist and RegistQuick_1 change it, so other requests reuse whatever value was left.
	 */
	private String eventKey = "default";

	public Brasaria_Go_Http go_http;

	/**
	 * Checked when a posted result reaches the handler. Setting it to true suppresses replies
	 * already in flight. ImplicitQuickLogin calls Response directly and never checks it.
	 */
	private boolean Net_stop = false;

	/**
	 * Retry delays in seconds for ImplicitQuickLogin. With no reply at all there are four
	 * attempts, with sleeps of 2, 4 and 8 seconds (14 seconds in total) before failing.
	 */
	private int[] httpTimeAttr = new int[] { 2, 4, 8 };;
	
	/**
	 * Created on the UI thread so that replies are handled there. Until it exists, net_execute
	 * skips delivery.
	 */
	private Brasaria_Handler mBrasaria_Handler ;

	/**
	 * Needs Brasaria_Entry_Model.mActivity and netInitData to be initialised already. If the
	 * constructor runs on the UI thread, runOnUiThread creates the handler at once; otherwise it
	 * is created later.
	 */
	public Brasaria_USNew_LoginAuthority_Net(Context mContext,
			US_Login_Net_callback mUS_Login_Net_callback) {
		super();
		this.mCallback = mUS_Login_Net_callback;
		this.mContext = mContext;
		this.Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+ "/uMember/userLoginMgr.do";
		go_http = new Brasaria_Go_Http(mContext);

		// The handler is built inside runOnUiThread so that it is bound to the main looper rather
		// than to the calling thread.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrasaria_Handler =new Brasaria_Handler();
			}
		});
	}

	/**
	 * Lets the owner mute pending replies, for example after its screen goes away. It does not
	 * cancel the HTTP call.
	 */
	public void setNetStop(boolean Net_stop) {
		this.Net_stop = Net_stop;
	}
	
	/**
	 * @describe 静默访客账号注册
	 * @param userName
	 */
	public void RegistQuick(final String userName){
		this.mFlag =LOGINFLAG_Regist_Quick;
		new Brasaria_Account_GetDeviceUniqueId(mContext).GetDeviceUniqueId(
				new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {
					
					@Override
					public void GetDeviceUniqueIdFail() {
						mCallback.LoginFail(
								mFlag,
								LOGINFLAG_Regist_Quick,
								mContext.getString(Brasaria_GetResId.GetId(
										mContext,
										"brasaria_dialog_login_login_fail",
										"string")));
					}
					
					@Override
					public void GetDeviceUniqueId(String DeviceUniqueId) {
						// The ID passed in is not forwarded. RegistQuick_1 reads the stored value
						// again with ReadDeviceUniqueId.
						RegistQuick_1(userName);
					}
				});
		
	}
	/**
	 * Builds the quick-registration body on top of getHead, with loginFlag "10" and an empty
	 * tokenId. When the ID reads back null, an empty deviceUniqueID is sent.
	 */
	private void RegistQuick_1(String userName){
		mFlag =LOGINFLAG_Regist_Quick;
		eventKey = "RegistQuick";
		if (!IsUrl()) {
			return;
		}

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_fail");
		JSONObject mJsonObject =getHead(mFlag,"");
		try {
			 String DeviceUniqueId =Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId(mContext);
			Logs.i("info", "  DeviceUniqueId  net = "+DeviceUniqueId);
			
			 JSONObject userInfo =new JSONObject();
			 userInfo.put("deviceUniqueID",DeviceUniqueId!=null?DeviceUniqueId:"");
			// Copies every entry of the static mHashMap_Pgs_Login into bindThirdParams, so that
			// the new account is linked to the third-party login data captured earlier. The block
			// is left out when the map is null.
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject bindThirdParams =new JSONObject();
				Iterator<String> iter =Brasaria_Statics.mHashMap_Pgs_Login.keySet().iterator();
				while(iter.hasNext()){
					String key =iter.next();
					bindThirdParams.put(key,Brasaria_Statics.mHashMap_Pgs_Login.get(key));
				}
				mJsonObject.put("bindThirdParams", bindThirdParams);
			}
			mJsonObject.put("userInfo", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());
	}
	/**
	 * Shared request header. loginFlag goes out as a string (10 becomes "10"), gameKey is always
	 * empty, and any exception leaves a partly filled object that is still sent.
	 */
	private JSONObject getHead(int loginFlag,String tokenId) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("interfaceId", interfaceId);
			mJsonObject.put("loginFlag", String.valueOf(loginFlag));
			mJsonObject.put("tokenId", tokenId);
			mJsonObject.put("gameKey", "");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
		} catch (Exception e) {
		}
		return mJsonObject;

	}

	/**
	 * Guard that each request method runs after setting mFlag, so a failure is reported under the
	 * right flag with code -2.
	 */
	private boolean IsUrl() {
		if (Url == null || Url.equals("")) {
			mCallback
					.LoginFail(
							mFlag,
							-2,
							mContext.getString(Brasaria_GetResId.GetId(
									mContext,
									"brasaria_net_usercenterurl_error",
									"string")));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @describe 访客升级
	 * @param tokenId
	 * @param accountName
	 * @param userPwd
	 * @param userId
	 */
	public void GuestAccountUpdate(String tokenId,String accountName,String userPwd,String userId) {
		mFlag = LOGINFLAG_AccountUpdate_Quick;
		if (!IsUrl()) {
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_fail");
		JSONObject mJsonObject =new JSONObject();
		try {
			mJsonObject.put("interfaceId","2004");
			mJsonObject.put("tokenId", tokenId);
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			
			JSONObject userInfo =new JSONObject();
			userInfo.put("userName", accountName);
			userInfo.put("userPwd", userPwd);
			userInfo.put("userId", userId);
			
			mJsonObject.put("userInfo", userInfo);
			
		} catch (Exception e) {
		}
		net_execute(mJsonObject.toString());
	}
	
	/**
	 * Requests an image verification code (interface 0071) for the account-destroy interface 0069,
	 * which RequestAccountDestroy then sends along with the code.
	 */
	public void ImageVerityCodeReq(String tokenId){
		mFlag = LOGINFLAG_Account_GetVerityCode;
		if (!IsUrl()) {
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_fail");
		JSONObject mJsonObject =new JSONObject();
		try {
			mJsonObject.put("interfaceId","0071");
			mJsonObject.put("tokenId", tokenId);
			mJsonObject.put("targetInterfaceId","0069");
		} catch (Exception e) {
		}
		net_execute(mJsonObject.toString());
	}
	
	public static final int LOGINFLAG_Account_GetVerityCode = 84;
	/***
	 * @describe 账号注销
	 * @param token 令牌
	 * @param ascii 验证码
	 * @param serviceId 目标服务器的id
	 * @param channelId 渠道id
	 * @param deviceGroupId 设备id
	 * @param localeId 语言
	 * @param userid 用户id
	 */
	public void RequestAccountDestroy(String token,String ascii,String serviceId,
									  String channelId,String deviceGroupId,String localeId,String userid){
		mFlag = LOGINFLAG_Account_DestoryAccount;
		if (!IsUrl()) {
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_fail");
		JSONObject mJsonObject =new JSONObject();
		try {
			mJsonObject.put("interfaceId","0069");
			mJsonObject.put("serviceId", serviceId);
			mJsonObject.put("channelId", channelId);
			mJsonObject.put("deviceGroupId", deviceGroupId);
			mJsonObject.put("localeId", localeId);
			mJsonObject.put("tokenId", token);
			mJsonObject.put("verifyCode", ascii);
			JSONObject userInfo =new JSONObject();
			userInfo.put("userId", userid);
			mJsonObject.put("userInfo", userInfo);
		} catch (Exception e) {
		}
		net_execute(mJsonObject.toString());
	}
	public static final int LOGINFLAG_Account_DestoryAccount = 85;
	
	/***
	 *
	 * @describe 账号恢复
	 * @param serviceId 目标服务器的id
	 * @param channelId 渠道id
	 * @param deviceGroupId 设备id
	 * @param localeId 语言
	 * @param userid 用户id
	 */
	public void RequestAccountRecover(String serviceId,
									  String channelId,String deviceGroupId,String localeId,String userid){
		mFlag = LOGINFLAG_Account_RecoverAccount;
		if (!IsUrl()) {
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_fail");
		JSONObject mJsonObject =new JSONObject();
		try {
			mJsonObject.put("interfaceId","0070");
			mJsonObject.put("serviceId", serviceId);
			mJsonObject.put("channelId", channelId);
			mJsonObject.put("deviceGroupId", deviceGroupId);
			mJsonObject.put("localeId", localeId);
			JSONObject userInfo =new JSONObject();
			userInfo.put("userId", userid);
			mJsonObject.put("userInfo", userInfo);
		} catch (Exception e) {
		}
		net_execute(mJsonObject.toString());
	}
	public static final int LOGINFLAG_Account_RecoverAccount =83;
	
	/***
	 * @describe 账号登陆
	 * @param accountName 用户名
	 * @param accountPwd 密码
	 */
	public void AccountLogin(String accountName,String accountPwd){
		mFlag = LOGINFLAG_Login;
		if (!IsUrl()) {
			return;
		}

		if (accountName == null || accountName.length() <= 0
				|| accountPwd == null || accountPwd.length() <= 0) {
			mCallback.LoginFail(
					mFlag,
					22,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_dialog_login_up_error", "string")));
			return;
		}
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_dialog_regist_error", "string"));
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("interfaceId", "2003");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			JSONObject userInfo =new JSONObject();
			userInfo.put("userName", accountName);
			userInfo.put("userPwd", accountPwd);
			mJsonObject.put("userInfo", userInfo);
			
			// Same bindThirdParams copy as in quick registration, so a login also links any
			// pending third-party data.
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject bindThirdParams =new JSONObject();
				Iterator<String> iter =Brasaria_Statics.mHashMap_Pgs_Login.keySet().iterator();
				while(iter.hasNext()){
					String key =iter.next();
					bindThirdParams.put(key,Brasaria_Statics.mHashMap_Pgs_Login.get(key));
				}
				mJsonObject.put("bindThirdParams", bindThirdParams);
			}
		} catch (Exception e) {
		}
		net_execute(mJsonObject.toString());
	}

	/**
	 * Registers a named account (interface 2002) and tags any decryption-failure log with
	 * "Regist". Empty input fails with code 22.
	 */
	public void Regist(String userName, String userPwd) {
		mFlag = LOGINFLAG_Regist;
		eventKey = "Regist";
		if (!IsUrl()) {
			return;
		}

		if (userName == null || userName.length() <= 0 || userPwd == null
				|| userPwd.length() <= 0) {
			mCallback.LoginFail(
					mFlag,
					22,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_dialog_login_up_error", "string")));
			return;
		}

		message = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_dialog_regist_error", "string"));
		JSONObject mJsonObject =new JSONObject();
		try {
			mJsonObject.put("interfaceId","2002");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			JSONObject userInfo =new JSONObject();
			userInfo.put("userName", userName);
			userInfo.put("userPwd", userPwd);
			mJsonObject.put("userInfo", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());

	}

	/**
	 * Email login (interface 2013). The address is trimmed but the password is not. Empty input
	 * fails with code 22 before any request.
	 */
	public void Email_Login(String userName, String userPwd) {
		mFlag = LOGINFLAG_Email_Login;
		if (!IsUrl()) {
			return;
		}

		if (userName == null || userName.length() <= 0 || userPwd == null
				|| userPwd.length() <= 0) {
			mCallback.LoginFail(
					mFlag,
					22,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_dialog_login_up_error", "string")));
			return;
		}

		message = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_dialog_regist_error", "string"));
		JSONObject mJsonObject =new JSONObject();
		try {
			mJsonObject.put("interfaceId","2013");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			JSONObject emailInfo =new JSONObject();
			emailInfo.put("email", userName.trim());
			emailInfo.put("emailPwd", userPwd);
			mJsonObject.put("emailInfo", emailInfo);
			
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject bindThirdParams =new JSONObject();
				Iterator<String> iter =Brasaria_Statics.mHashMap_Pgs_Login.keySet().iterator();
				while(iter.hasNext()){
					String key =iter.next();
					bindThirdParams.put(key,Brasaria_Statics.mHashMap_Pgs_Login.get(key));
				}
				mJsonObject.put("bindThirdParams", bindThirdParams);
			}
		} catch (Exception e) {
		}
		net_execute(mJsonObject.toString());

	}

	public static final int LOGINFLAG_BingEmail = 74;

	/**
	 * Binds an email to the token's account (interface 2011). All four arguments must be
	 * non-empty, otherwise it fails with code 42.
	 */
	public void BingEmail(String token, String verifyCode, String email,
						  String password) {
		mFlag = LOGINFLAG_BingEmail;
		if (!IsUrl()) {
			return;
		}

		if (token == null || token.length() <= 0 || verifyCode == null
				|| verifyCode.length() <= 0 || email == null
				|| email.length() <= 0 || password == null
				|| password.length() <= 0) {
			mCallback.LoginFail(mFlag, 42,
					Brasaria_GetResId
							.GetString(mContext, "brasaria_tip_paramserror"));
			return;
		}

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject mJsonObject =new JSONObject();
		try {
			mJsonObject.put("interfaceId","2011");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			mJsonObject.put("tokenId", token);
			mJsonObject.put("email", email.trim());
			mJsonObject.put("verifyCode", verifyCode);
			mJsonObject.put("emailPwd", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());

	}

	public static final int LOGINFLAG_ChangePWD = 77;

	/**
	 * Changes an email account's password (interface 2021). Any empty argument fails with code 32.
	 */
	public void ChangePassword(String token, String email,
							   String newpwd, String oldpwd) {
		mFlag = LOGINFLAG_ChangePWD;
		if (!IsUrl()) {
			return;
		}

		if (token == null || token.length() <= 0 || email == null
				|| email.length() <= 0 || newpwd == null
				|| newpwd.length() <= 0 || oldpwd == null
				|| oldpwd.length() <= 0) {
			mCallback.LoginFail(mFlag, 32,
					Brasaria_GetResId
							.GetString(mContext, "brasaria_tip_paramserror"));
			return;
		}

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("interfaceId", "2021");
			mJsonObject.put("tokenId", token);
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			JSONObject emailinfo =new JSONObject();
			emailinfo.put("email", email.trim());
			emailinfo.put("oldEmailPwd", oldpwd);
			emailinfo.put("newEmailPwd", newpwd);
			
			mJsonObject.put("emailInfo", emailinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());

	}

	public static final int LOGINFLAG_SendEmail = 73;

	/**
	 * Interface 2010 sends a mail whose purpose is given by usage. For "reset-1-send-verify-code"
	 * no tokenId is sent, since a password reset starts without a login. Token is not checked, but
	 * email and usage must be non-empty.
	 */
	public void SendEmail(String token, String email, String usage) {
		mFlag = LOGINFLAG_SendEmail;
		if (!IsUrl()) {
			return;
		}

		if (email == null || email.length() <= 0 || usage == null
				|| usage.length() <= 0) {
			mCallback.LoginFail(mFlag, 32,
					Brasaria_GetResId
							.GetString(mContext, "brasaria_tip_paramserror"));
			return;
		}

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject mJsonObject =new JSONObject();
		try {
			mJsonObject.put("interfaceId","2010");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			if(!usage.equals("reset-1-send-verify-code")){
				mJsonObject.put("tokenId", token);
			}
			mJsonObject.put("email", email.trim());
			mJsonObject.put("usage", usage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());

	}

	public static final int LOGINFLAG_DeleteEmail = 75;

	/**
	 * Unbinds an email (interface 2012). Only loginName and verifytstr are checked; the token goes
	 * through as given.
	 */
	public void DeleteEmail(String token, String loginName, String verifytstr) {
		mFlag = LOGINFLAG_DeleteEmail;
		if (!IsUrl()) {
			return;
		}

		if (loginName == null || loginName.length() <= 0 || verifytstr == null
				|| verifytstr.length() <= 0) {
			mCallback.LoginFail(mFlag, 32,
					Brasaria_GetResId
							.GetString(mContext, "brasaria_tip_paramserror"));
			return;
		}

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("interfaceId", "2012");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			mJsonObject.put("tokenId", token);
			mJsonObject.put("email", loginName.trim());
			mJsonObject.put("verifyCode", verifytstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());

	}

	public static final int LOGINFLAG_Email_FindPassword = 80;

	/**
	 * Reuses interface 2010 with a verify code and a caller-chosen usage. There is no URL or empty
	 * check, and email must not be null because trim is called on it.
	 */
	public void EmailFindPassword(String email, String verifyCode, String str) {
		mFlag = LOGINFLAG_Email_FindPassword;

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("interfaceId", "2010");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			mJsonObject.put("email", email.trim());
			mJsonObject.put("verifyCode", verifyCode);
			mJsonObject.put("usage", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());
	}

	/**
	 * Same as EmailFindPassword but also sends newPwd, and reports under the same flag 80, so the
	 * caller has to track which step it is in.
	 */
	public void EmailFindNewPassword(String email, String verifyCode,
			String type, String pwd) {
		mFlag = LOGINFLAG_Email_FindPassword;

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject mJsonObject =new JSONObject();
		try {
			mJsonObject.put("interfaceId","2010");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			mJsonObject.put("email", email.trim());
			mJsonObject.put("verifyCode", verifyCode);
			mJsonObject.put("usage", type);
			mJsonObject.put("newPwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());

	}

	public static final int LOGINFLAG_Account_FindPassword = 81;

	/**
	 * Account password reset (interface 2022). verifyCode is sent only when usage is
	 * "reset-2-send-new-password"; on the first step it is left out.
	 */
	public void AccountFindPassword(String email, String verifyCode, String usage) {
		mFlag = LOGINFLAG_Account_FindPassword;

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject mJsonObject =new JSONObject();
		try {
			mJsonObject.put("interfaceId","2022");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			mJsonObject.put("email", email.trim());
			if(usage.equals("reset-2-send-new-password")){
				mJsonObject.put("verifyCode", verifyCode);
			}
			mJsonObject.put("usage", usage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());

	}

	/**
	 * Like AccountFindPassword but always adds newPwd. email and usage must not be null, because
	 * trim and equals are called on them.
	 */
	public void AccountFindNewPassword(String email, String verifyCode,
			String usage, String pwd) {
		mFlag = LOGINFLAG_Account_FindPassword;

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("interfaceId", "2022");
			mJsonObject.put("pCode", Brasaria_BasePlay_Util.getPCode());
			mJsonObject.put("email", email.trim());
			if(usage.equals("reset-2-send-new-password")){
				mJsonObject.put("verifyCode", verifyCode);
			}
			mJsonObject.put("usage", usage);
			mJsonObject.put("newPwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());

	}

	public static final int LOGINFLAG_Account_ChangePassword = 82;

	/**
	 * Changes a named account's password (interface 2020), with the credentials inside userInfo.
	 * Reported under flag 82, which gets no session update on success.
	 */
	public void AccountChangePassword(String tokenId, String accountName, String oldPassword,
			String newPassword) {
		mFlag = LOGINFLAG_Account_ChangePassword;

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("interfaceId", "2020");
			mJsonObject.put("pCode",Brasaria_BasePlay_Util.getPCode());
			mJsonObject.put("tokenId", tokenId);

			JSONObject userInfo = new JSONObject();
			userInfo.put("userName", accountName);
			userInfo.put("oldPwd", oldPassword);
			userInfo.put("newPwd", newPassword);
			mJsonObject.put("userInfo", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());

	}

	@Deprecated
	public void GetUserName() {
		mFlag = LOGINFLAG_GetUserName;
		if (!IsUrl()) {
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("interfaceId", "0023");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(mJsonObject.toString());

	}
	
	/**
	 * Token-based silent login (interface 2014) on its own thread. Unlike net_execute, it retries
	 * an empty reply and calls Response directly on that worker thread, not through the handler.
	 */
	public void ImplicitQuickLogin(final String tokenId){
		this.mFlag = LOGINFLAG_Implicit_Quick;
		if (!IsUrl()) {
			return;
		}
		Logs.i("info", "  ImplicitQucikLogin");
		message =Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject data =new JSONObject();
				try {
					data.put("interfaceId","2014");
					data.put("pCode",Brasaria_BasePlay_Util.getPCode());
					data.put("tokenId", tokenId);
					JSONObject userInfo =new JSONObject();
					 String DeviceUniqueId =Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId(mContext);
					 userInfo.put("deviceUniqueID",DeviceUniqueId!= null?DeviceUniqueId:"");
					data.put("userInfo", userInfo);
					String resultRes =GetData(data.toString());
					Logs.i("info", "ImplicitQuickLogin resultRes isNull ="+Brasaria_Statics.IsNull(resultRes));
					if (!Brasaria_Statics.IsNull(resultRes)) {
						Response(resultRes,mFlag);
					}else {
						// retry with increasing delays while there is no response
						int index =0;
						// Stops at the first non-empty reply. For example, if the second retry
						// succeeds, the loop ends with index 2 after sleeps of 2 and 4 seconds.
						while(index<httpTimeAttr.length && Brasaria_Statics.IsNull(resultRes)){
							Thread.sleep(httpTimeAttr[index]*1000);
							index++;
							resultRes =GetData(data.toString());
							Logs.i("info", "ImplicitQuickLogin resultRes isNull ="+Brasaria_Statics.IsNull(resultRes)+", index ="+index);
							if (!Brasaria_Statics.IsNull(resultRes)) {
								Response(resultRes, mFlag);
								break;
							}
						}
						// Reached only when all three retries are used up and the reply is still
						// empty. Code 999999 then carries the fallback message.
						if (index == httpTimeAttr.length && Brasaria_Statics.IsNull(resultRes)) {
							mCallback.LoginFail(mFlag,
									999999,
									message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}).start();
	}
	/**
	 * Only params[0] is used. The HTTP call runs off the UI thread, and the result is delivered by
	 * posting a Message with the result as obj.
	 */
	private void net_execute(final String... params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String resultRes = GetData(params[0]);
				if(mBrasaria_Handler!=null){
					Message message = new Message();
					message.obj = resultRes;
					// The handler is shared by every request on this instance, and its callback is
					// replaced each time. The callback reads mFlag and Net_stop when the reply is
					// handled, not when the request was sent.
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						@Override
						public void handlerCallBack(String msg) {
							if (!Net_stop) {
								Response(msg, mFlag);
							}
						}
					});
					mBrasaria_Handler.sendMessage(message);
				}
				
			}
		}).start();

	}

	/**
	 * Empty data fails with code -3. Otherwise the JSON fields fill message, status and resCode.
	 * Codes 1200, 1210 and 1211 (with status 1) show UI and return without any callback; status 0
	 * with 1000 is success; anything else is failure.
	 */
	private void Response(String data, int mType) {
		if (data != null&& data.length() > 0) {
			String token = null ,status =null ,resCode =null,loginType =null;
			JSONObject json = null;
			try {
				json = new JSONObject(data);
				if(json.has("desc")){
					message = json.getString("desc");
				}else {
					message = "";
				}
				
				// A missing status throws, which skips the rest of the parsing, leaves status
				// null, and so ends in the failure branch below.
				status = json.getString("status");
				if (json.has("reset")) {
					resCode= json.getString("reset");
				}else {
					resCode ="";
				}
				
				if (json.has("isConfigured")) {
					isConfigured= json.getString("isConfigured");
				}

				// The uid is stored as soon as the reply has one, before success or failure is
				// decided, so even a rejected login can update the global user ID.
				if (json.has("uid")) {
					userId = json.getString("uid");

					if (!Brasaria_Statics.IsNull(userId)) {
						Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
					}

				}

				if (json.has("extendInfo")){
					Brasaria_Statics.ExtendInfo = json.getJSONObject("extendInfo") ;
					Logs.i("info", "Response extendInfo = "+Brasaria_Statics.ExtendInfo.toString());
				}
				// Banned account. The dialog with a customer-service button appears only when
				// isConfigured is "1" and userId is non-empty; otherwise a plain dialog shows the
				// server's reason and offers to exit the game.
				if ("1".equals(status)&&"1200".equals(resCode)) {
					//被封号了，弹出提示框，数据中确定哪种弹出框
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//弹出框有两种，一种是输客服，一种是没有输客服
							if (Brasaria_Statics.IsNull(isConfigured)||
									!isConfigured.equals("1")||
									Brasaria_Statics.IsNull(userId)) {
								//弹出一个只输封禁理由的提示框
								new Brasaria_Tip(mContext,
										true,//是否有取消按钮
										Brasaria_GetResId.GetString(mContext,
												"brasaria_tip_exitgame"),
										"",
										message,
										new Brasaria_Tip.OnTipClickListener() {
											//退出游戏确认
											@Override
											public void onClickConfirm() {
												Brasaria_Statics.exitGame();
											}
											//取消进入游戏按钮
											@Override
											public void onClickCancel() {
											}
										}).show();
							}else{
								//弹出一个封禁错误框
								String serviceStringMessage =Brasaria_GetResId.GetString(mContext,
										"brasaria_account_closure_customer_service_msg");
								Brasaria_Account_Closure_Tip brasaria_Account_Closure_Tip =
										new Brasaria_Account_Closure_Tip(mContext,
												true,//是否有取消按钮
												"",
												serviceStringMessage,
												message,
												new Brasaria_Account_Closure_Tip.OnTipClickListener() {

													@Override
													public void onClickConfirm() {
													}
													//进入客服问题页面
													@Override
													public void onClickCancel() {
														//执行接口隐藏菊花
														Brasaria_Loading.stop_Loading();
														Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
													}
												});
								brasaria_Account_Closure_Tip.show();
							}
						}
					});
					return;
				}
				else if("1".equals(status)&&"1210".equals(resCode)){//处理用户销毁账号流程
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Brasaria_BasePlay_DestoryReminder brasaria_Statics_Destroy_Reminder =
									new Brasaria_BasePlay_DestoryReminder(mContext);
							brasaria_Statics_Destroy_Reminder.show();
						}
					});
					return;
				}
				else if("1".equals(status)&&"1211".equals(resCode)){//处理新账号限制情况
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new Brasaria_Tip(mContext,
									true,//是否有取消按钮
									Brasaria_GetResId.GetString(mContext,
											"brasaria_tip_exitgame"),
									"",
									Brasaria_GetResId.GetString(mContext,
											"brasaria_new_account_limit_1211_msg"),
									new Brasaria_Tip.OnTipClickListener() {
										//退出游戏确认
										@Override
										public void onClickConfirm() {
											Brasaria_Statics.exitGame();
										}
										//取消进入游戏按钮
										@Override
										public void onClickCancel() {
										}
									}).show();
						}
					});
					return;
				}
				else if ("0".equals(status)&&"1000".equals(resCode)) {
					// tokenId and loginType are read only for the login-type flags. If either key
					// is missing, the JSONException is caught after status and resCode are set, so
					// success still follows with a null token or loginType.
					if ((mType==LOGINFLAG_Login)||
							(mType==LOGINFLAG_Regist)||
							(mType==LOGINFLAG_Implicit_Quick)||
							(mType==LOGINFLAG_Regist_Quick)||
							(mType == LOGINFLAG_Email_Login)) {
						
						token = json.getString("tokenId");
						loginType =json.getString("loginType");

						if (json.has("bindingMode")){
							Brasaria_Statics.Brasaria_Authority_BindingMode = json.getString("bindingMode")  ;
						}
					}


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Login, register, quick register and email login mark the user, load the reply into
			// userInfo and start the heartbeat. Implicit quick login is not in this list, so it
			// only gets LoginSuccess.
			if ("0".equals(status)&&"1000".equals(resCode)) {
				if ((mType == LOGINFLAG_Email_Login)||
					 (mType==LOGINFLAG_Login)||
					 (mType==LOGINFLAG_Regist)||
					 (mType==LOGINFLAG_Regist_Quick)) {
					Brasaria_Entry_Model.getInstance().userInfo.setIsBrasariaUser(true);
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
					Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat
							.startHeartbeat();
					// loginType "1" or "2" is counted as a registration and "10" or "11" as a
					// login. Other values send no statistic.
					if(("1".equals(loginType)||"2".equals(loginType))){
						Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
					}
					else if(("11".equals(loginType)||"10".equals(loginType))){
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
					}
					mCallback.LoginSuccess(mType, token, json);
				}else {
					mCallback.LoginSuccess(mType, token, json);
				}
			}else {
				try {
					// The server's reset code becomes the failure code, for example "1003" gives
					// 1003. When reset is missing, resCode is "" (or null after a parse error),
					// parseInt throws, and the code falls back to -3.
					mCallback.LoginFail(mType, Integer.parseInt(resCode), message);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					mCallback.LoginFail(
							mType,
							-3,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_http_error_nodata"));
				}
			}

		} else {
			mCallback.LoginFail(
					mType,
					-3,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_http_error_nodata"));
		}
	}

	/**
	 * Encrypts the body with EncryptByDESFromStringKey and Brasaria_Statics.SecretKey, sends it as
	 * the form fields jsonStr and dk, and decrypts the reply with the same key. It returns null
	 * when there is no reply, and the decrypted text otherwise.
	 */
	private String GetData(String jsondata) {
		String response = null;
		try {
			Logs.i("info", " GetDataGetDataGetData  new  ");
			String SecretData = DK_CreateSecret.EncryptByDESFromStringKey(jsondata, Brasaria_Statics.SecretKey);
			Logs.i("info", "GetData DecryptByDESFromStringKey  req");

			response = go_http.Get_HttpString(Url, "jsonStr=" + SecretData + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
			if (response != null) {
				String res = DK_CreateSecret.DecryptByDESFromStringKey(response, Brasaria_Statics.SecretKey);
				// When decryption gives nothing, the raw reply is sent as a game-info log tagged
				// with eventKey. The empty result is still returned, so callers treat it as no
				// data.
				if (Brasaria_Statics.IsNull(res)){
					JSONObject ExtraParams =new JSONObject();
					try {
						ExtraParams.put("message", response);
					} catch (Exception e) {
					}
					HashMap<String, Object> logValue =new HashMap<String, Object>();
					logValue.put("eventKey", eventKey);
					logValue.put("eventParams", ExtraParams.toString());
					Logs.i("info logValue =",logValue.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
							.Brasaria_SendGameInfoLog("118",
									"sdk-act", logValue);
				}
				response =res;
			}
			Logs.i("info", "GetData DecryptByDESFromStringKey  res isNull = "+Brasaria_Statics.IsNull(response));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;

	}
	/**
	 * Callbacks from net_execute run through mBrasaria_Handler, while those from
	 * ImplicitQuickLogin and the early validation failures run on the calling or worker thread.
	 */
	public interface US_Login_Net_callback {
		public void LoginSuccess(int mFlag, String token, JSONObject json);

		public void LoginFail(int mFlag, int resCode, String message);
	}

}
