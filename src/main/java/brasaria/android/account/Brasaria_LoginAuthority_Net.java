/*
 * Runs the account operations of a user service: login, registration, quick registration by device
 * id, SMS codes, binding a mobile, email or account, password change and recovery, and a suggested
 * user name. Each public method records the operation in mFlag and eventKey, checks the endpoint
 * and required arguments, sets a fallback message, builds a JSON body and passes it to
 * net_execute. net_execute snapshots the flag, fetches on a new thread through GetData (DES
 * encrypt, HTTP, decrypt) and posts the text to the UI-thread handler. Response then updates
 * shared model state and reports through Login_Net_callback. Only the frozen-account reply gets a
 * dialog instead of a callback.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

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

/**
 * One instance serves one callback. mFlag, eventKey and message hold the state of the most recent
 * call and are overwritten by each public method. isConfigured and userId hold what the latest
 * replies carried.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Brasaria_LoginAuthority_Net {

	public static final String BindMobile_GETCODE = "BindMobile";
	public static final String Regist_Phone_GETCODE = "mobileReg";
	public static final String UnBindMobile_GETCODE = "UnBindMobile";
	public static final String UpdateBindMobile_GETCODE = "UpdateBindMobile";

	/**
	 * These values are echoed as the first argument of every callback so callers can tell
	 * operations apart. Response branches on them, and getHead sends them as loginFlag for the
	 * login, register and quick-register requests.
	 */
	public static final int LOGINFLAG_Login = 0;// 登陆
	public static final int LOGINFLAG_Regist = 9;// 注册
	public static final int LOGINFLAG_Regist_Quick = 10;// 快速注册
	public static final int LOGINFLAG_ChangePWD = 100;// 修改密码
	public static final int LOGINFLAG_BingEmail = 101;// 绑定邮箱
	public static final int LOGINFLAG_BingAccount = 102;// 绑定账户
	public static final int   LOGINFLAG_BingAccount_TW = 110;// （台湾)绑定账户
	public static final int LOGINFLAG_ValidatedCodes = 103;// 获取验证码
	public static final int LOGINFLAG_BingMobile = 104;// 绑定手机
	public static final int LOGINFLAG_RidMobile = 105;//解除绑定手机
	public static final int LOGINFLAG_ChangeBing = 106;//更换绑定手机
	public static final int LOGINFLAG_FindPwd = 107;//找回密码
	public static final int LOGINFLAG_GetUserName = 108;
	public static final int LOGINFLAG_Verify_PhoneCode = 109; // 手机验证码登录

	/**
	 * Set once in the constructor from the init data's user URL. A later change to that URL in the
	 * model does not reach an existing instance.
	 */
	private String Url;

	/**
	 * Used only by getHead. The other operations write their own literal interfaceId into the body
	 * they build.
	 */
	private static final String interfaceId = "2001";

	/**
	 * Assigned asynchronously on the UI thread by the constructor. While it is still null,
	 * net_execute discards results without calling back.
	 */
	private Brasaria_Handler mBrasaria_Handler;

	private Login_Net_callback mCallback;

	private Context mContext;

	public Brasaria_Go_Http go_http;

	/**
	 * Holds the operation most recently started. net_execute copies it so each reply is handled
	 * with the flag of its own request.
	 */
	private int mFlag;

	/**
	 * Read only by GetData, to tag the log event sent when a reply cannot be decrypted.
	 */
	private String eventKey = "default";

	/**
	 * Holds the failure text set before sending. Response overwrites it with the server's desc.
	 * LoginFail and the frozen-account dialogs show whichever value is current.
	 */
	private String message;
	
	/**
	 * Read when the reply reaches the handler, not when the request starts. Setting it true
	 * therefore also drops replies to requests already in flight.
	 */
	private boolean Net_stop = false;
	
	/**
	 * Filled only when a reply contains the key, so a reply without isConfigured or uid leaves the
	 * earlier value for the frozen-account check.
	 */
	private String isConfigured; //账号是否系统冻结
	private String userId; //用户ID
	
	public void setNetStop(boolean bb)
	{
		Net_stop = bb;
	}

	public Brasaria_LoginAuthority_Net(Context context,
			Login_Net_callback callback) {
		mCallback = callback;
		mContext = context;
		// All operations post to this single URL. The interfaceId inside the body selects the
		// operation.
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
				+ "/uMember/userLoginMgr.do";
		go_http = new Brasaria_Go_Http(mContext);

		// Construction is deferred to the UI thread. A request started before this runnable runs
		// gets no callback at all.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}

	/**
	 * LoginSuccess receives the tokenId in its second slot (null when the reply had none) plus the
	 * parsed reply. LoginFail receives a local code (-2 no URL, -3 no or bad data, 10, 12, 22, 32,
	 * 42, 43 for argument errors) or the server's numeric reset value.
	 */
	public interface Login_Net_callback {

		public void LoginSuccess(int flag, String tips, JSONObject paramJson);

		public void LoginFail(int flag, int failid, String faildesc);

	}

	/**
	 * Used only by Login, Regist and RegistQuick_1. For Login it yields interfaceId "2001",
	 * loginFlag "0", tokenId "" and an empty gameKey.
	 */
	private JSONObject getHead(int loginFlag, String tokenId) {
		JSONObject Head = new JSONObject();
		try {
			Head.put("interfaceId", interfaceId);
			Head.put("loginFlag", String.valueOf(loginFlag));
			Head.put("tokenId", tokenId);
			Head.put("gameKey", "");
			Head.put("pCode", getPCode());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Head;
	}

	/**
	 * Built with + from four localInitData fields, in the order service, channel, device group,
	 * locale.
	 */
	private String getPCode() {
		return Brasaria_Entry_Model.getInstance().localInitData.serviceId
				+ Brasaria_Entry_Model.getInstance().localInitData.channelId
				+ Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
				+ Brasaria_Entry_Model.getInstance().localInitData.localeId;
	}

	/**
	 * 验证接口地址
	 * @return false 为接口地址为空
	 */
	private boolean IsUrl() {
		// Reports -2 with the current mFlag, which is why every entry method assigns mFlag before
		// calling this.
		if (Url == null || Url == "") {
			mCallback
					.LoginFail(
							mFlag,
							-2,
							mContext.getString(Brasaria_GetResId
									.GetId(mContext,
											"brasaria_net_usercenterurl_error",
											"string")));
			return false;
		} else {
			return true;
		}

	}
	/**
	 * 登陆
	 * @param userName      用户帐号
	 * @param PassWord      用户密码
	 */
	public void Login(String userName, String PassWord) {
		// mFlag and eventKey are set before any check so that early failures and later logs carry
		// this operation.
		mFlag = LOGINFLAG_Login;
		eventKey = "Login";
		if (!IsUrl()) {
			return;
		}
		// An empty name or password fails with code 12 and sends nothing.
		if (userName == null || userName.length() <= 0 || PassWord == null
				|| PassWord.length() <= 0) {
			mCallback
					.LoginFail(
							mFlag,
							12,
							mContext.getString(Brasaria_GetResId
									.GetId(mContext,
											"brasaria_dialog_login_up_error",
											"string")));
			return;
		}
		// Shown by LoginFail if the reply lacks a desc field.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_dialog_login_login_fail", "string"));
		// Login has no token yet, so the head carries an empty tokenId.
		JSONObject tempHead = getHead(mFlag, "");
		try {			
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("userName", userName);
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			tempInfo.put("userPwd", PassWord);
			tempInfo.put("mobile", "");
			tempInfo.put("email", "");
			tempInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			tempInfo.put("IDFA", "");
			tempInfo.put("deviceUniqueID", "");
			// 第三方信息参数
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject bindThirdParams = new JSONObject();
				Iterator iterator = Brasaria_Statics.mHashMap_Pgs_Login.keySet().iterator();  
				while (iterator.hasNext()) {
		        	String key = (String) iterator.next();
		        	bindThirdParams.put(key, (String)Brasaria_Statics.mHashMap_Pgs_Login.get(key));
		        }  
				tempHead.put("bindThirdParams", bindThirdParams);
			}
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns at once. The outcome arrives later through mCallback on the UI thread.
		net_execute(tempHead.toString());
	}

	/**
	 * 注册
	 * 
	 * @param tokenId
	 * @param userName
	 * @param userPwd
	 * @param email
	 *            邮箱
	 */
	public void Regist(String tokenId, String userName, String userPwd,
			String email) {
		mFlag = LOGINFLAG_Regist;
		eventKey = "Regist";
		if (!IsUrl()) {
			return;
		}
		// Email is not checked here. An empty name or password fails with code 22.
		if (userName == null || userName.length() <= 0 || userPwd == null
				|| userPwd.length() <= 0) {
			mCallback
					.LoginFail(
							mFlag,
							22,
							mContext.getString(Brasaria_GetResId
									.GetId(mContext,
											"brasaria_dialog_login_up_error",
											"string")));
			return;
		}
		message = mContext
				.getString(Brasaria_GetResId.GetId(mContext,
						"brasaria_dialog_regist_error", "string"));
		// Unlike Login, the caller's tokenId goes into the head.
		JSONObject tempHead = getHead(mFlag, tokenId);
		try {
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("userName", userName);
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			tempInfo.put("userPwd", userPwd);
			tempInfo.put("mobile", "");
			tempInfo.put("email", email);
			tempInfo.put("IDFA", "");
			tempInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			tempInfo.put("deviceUniqueID", "");
			
			// 第三方信息参数
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject bindThirdParams = new JSONObject();
				Iterator iterator = Brasaria_Statics.mHashMap_Pgs_Login.keySet().iterator();  
				while (iterator.hasNext()) {
		        	String key = (String) iterator.next();
		        	bindThirdParams.put(key, (String)Brasaria_Statics.mHashMap_Pgs_Login.get(key));
		        }  
				tempHead.put("bindThirdParams", bindThirdParams);
			}
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		net_execute(tempHead.toString());
	}

	/**
	 * 快速注册，需要设备唯一标识deviceUniqueID
	 * 
	 * @param userName
	 */
	public void RegistQuick(final String userName) {
		// First obtains the device id asynchronously. A failure reports code 10 and sends nothing.
		// Success continues in RegistQuick_1, which reads the stored id back rather than using the
		// value passed to the callback.
		mFlag = LOGINFLAG_Regist_Quick;
		Brasaria_Account_GetDeviceUniqueId moDeviceUniqueId = new Brasaria_Account_GetDeviceUniqueId(mContext);
		moDeviceUniqueId.GetDeviceUniqueId(new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {
			
			@Override
			public void GetDeviceUniqueIdFail() {
				mCallback.LoginFail(mFlag, 10, mContext.getString(Brasaria_GetResId
									.GetId(mContext, "brasaria_dialog_login_login_fail", "string")));
			}
			
			@Override
			public void GetDeviceUniqueId(String deviceUniqueid) {
				RegistQuick_1(userName);
			}
		});

	}

	private void RegistQuick_1(final String userName) {
		// Set again because another call may have changed mFlag while the device id was being
		// fetched.
		mFlag = LOGINFLAG_Regist_Quick;
		eventKey = "RegistQuick";
		if (!IsUrl()) {
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_net_Regist_fail");
		JSONObject tempHead = getHead(mFlag, "");
		try {
			String deviceUniqueID = Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId(mContext);
			Logs.i("info", "  DeviceUniqueId  net = " + deviceUniqueID);
			JSONObject tempInfo = new JSONObject();
			// A missing stored id is sent as an empty string.
			tempInfo.put("deviceUniqueID", deviceUniqueID == null ? "" : deviceUniqueID);
			// 第三方信息参数
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject bindThirdParams = new JSONObject();
				Iterator iterator = Brasaria_Statics.mHashMap_Pgs_Login.keySet().iterator();  
				while (iterator.hasNext()) {
		        	String key = (String) iterator.next();
		        	bindThirdParams.put(key, (String)Brasaria_Statics.mHashMap_Pgs_Login.get(key));
		        }  
				tempHead.put("bindThirdParams", bindThirdParams);
			}
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		net_execute(tempHead.toString());
	}

	/**
	 * 获取验证码
	 * 
	 * @param tokenId
	 * @param mobile
	 * @param action
	 */
	public void GetValidatedCodes(String tokenId, String mobile, String action) {
		mFlag = LOGINFLAG_ValidatedCodes;
		eventKey = "GetValidatedCodes";
		if (!IsUrl()) {
			return;
		}
		// Only the mobile is required (code 42). tokenId and action may be empty.
		if (mobile == null || mobile.length() <= 0) {
			mCallback
					.LoginFail(
							mFlag,
							42,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_binging_phonenum_hint"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_dialog_binding_sendcodeerror");
		// Builds its own head without loginFlag or pCode, and puts action in both the head and
		// userInfo.
		JSONObject heading = new JSONObject();
		try {
			heading.put("interfaceId", "0007");
			heading.put("tokenId", tokenId);
			heading.put("action", action);
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("action", action);
			tempInfo.put("mobile", mobile);
			tempInfo.put("deviceUniqueID", "");
			tempInfo.put("IDFA", "");
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			heading.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(heading.toString());

	}

	/**
	 * 绑定手机
	 * 
	 * @param tokenId
	 * @param mobile
	 *            手机号
	 * @param code
	 *            验证码
	 * @param PassWord
	 */
	public void BingMobile(String tokenId, String mobile, String code,
			String PassWord) {
		mFlag = LOGINFLAG_BingMobile;
		eventKey = "BingMobile";
		if (!IsUrl()) {
			return;
		}
		// All four arguments are required. Any empty one fails with code 42.
		if (tokenId == null || tokenId.length() <= 0 || mobile == null
				|| mobile.length() <= 0 || code == null || code.length() <= 0
				|| PassWord == null || PassWord.length() <= 0) {
			mCallback
					.LoginFail(
							mFlag,
							42,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_dialog_binding_binderror_1"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_binderror");
		JSONObject tempHead = new JSONObject();
		try {
			tempHead.put("interfaceId", "0008");
			tempHead.put("tokenId", tokenId);
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("mobile", mobile);
			tempInfo.put("code", code);
			tempInfo.put("password", PassWord);
			tempInfo.put("deviceUniqueID", "");
			tempInfo.put("IDFA", "");
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(tempHead.toString());
	}

	/**
	 * 绑定邮箱
	 * 
	 * @param tokenId
	 * @param uId
	 * @param email
	 * @param password
	 */
	public void BingEmail(String tokenId, String uId, String email,
			String password) {
		mFlag = LOGINFLAG_BingEmail;
		eventKey = "BingEmail";
		if (!IsUrl()) {
			return;
		}
		// The password is not checked and is sent as given. The head also carries action "0".
		if (tokenId == null || tokenId.length() <= 0 || uId == null
				|| uId.length() <= 0 || email == null || email.length() <= 0) {
			mCallback
					.LoginFail(
							mFlag,
							42,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
		JSONObject tempHead = new JSONObject();
		try {
			tempHead.put("interfaceId", "0021");
			tempHead.put("tokenId", tokenId);
			tempHead.put("action", "0");
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("email", email);
			tempInfo.put("uId", uId);
			tempInfo.put("password", password);
			tempInfo.put("deviceUniqueID", "");
			tempInfo.put("IDFA", "");
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(tempHead.toString());
	}

	/**
	 * 修改密码
	 * 
	 * @param tokenId
	 * @param uId
	 * @param newUserPwd
	 */
	public void ChangePassword(String tokenId, String uId, String newUserPwd) {
		mFlag = LOGINFLAG_ChangePWD;
		eventKey = "ChangePassword";
		if (!IsUrl()) {
			return;
		}
		// An empty token, uId or new password fails with code 32.
		if (tokenId == null || tokenId.length() <= 0 || uId == null
				|| uId.length() <= 0 || newUserPwd == null
				|| newUserPwd.length() <= 0) {
			mCallback
					.LoginFail(
							mFlag,
							32,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
		JSONObject tempHead = new JSONObject();
		try {
			tempHead.put("interfaceId", "0004");
			tempHead.put("tokenId", tokenId);
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("newUserPwd", newUserPwd);
			tempInfo.put("uId", uId);
			tempInfo.put("deviceUniqueID", "");
			tempInfo.put("IDFA", "");
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(tempHead.toString());
	}

	/**
	 * 绑定账户
	 * 
	 * @param tokenId
	 * @param username
	 * @param password
	 */
	public void BindAccount(String tokenId, String username, String password) {
		mFlag = LOGINFLAG_BingAccount;
		eventKey = "BindAccount";
		if (!IsUrl()) {
			return;
		}
		// An empty token, name or password fails with code 42. A successful reply's bindingMode is
		// stored globally by Response.
		if (tokenId == null || tokenId.length() <= 0 || username == null
				|| username.length() <= 0 || password == null
				|| password.length() <= 0) {
			mCallback
					.LoginFail(
							mFlag,
							42,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
		JSONObject tempHead = new JSONObject();
		try {
			tempHead.put("interfaceId", "0006");
			tempHead.put("tokenId", tokenId);
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("username", username);
			tempInfo.put("password", password);
			tempInfo.put("deviceUniqueID", "");
			tempInfo.put("IDFA", "");
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(tempHead.toString());
	}
	
	/**
	 * 解除绑定手机
	 * 
	 * @param tokenId
	 * @param password
	 *            用户密码
	 * @param code
	 *            短信验证码
	 */
	public void RidMobile(String tokenId, String password, String code) {
		
		mFlag = LOGINFLAG_RidMobile;
		eventKey = "RidMobile";
		if (!IsUrl()) {
			return;
		}
		// Only the token and password are required (code 43). code is sent even when empty.
		if (tokenId == null || tokenId.length() <= 0 
				|| password == null
				|| password.length() <= 0
				) {
			mCallback
					.LoginFail(
							mFlag,
							43,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
		JSONObject tempHead = new JSONObject();
		try {
			tempHead.put("interfaceId", "0009");
			tempHead.put("tokenId", tokenId);
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("password", password);
			tempInfo.put("code", code);
			tempInfo.put("deviceUniqueID", "");
			tempInfo.put("IDFA", "");
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(tempHead.toString());
	}
	/**
	 * 更改绑定手机
	 * 
	 * @param tokenId
	 * @param password
	 *            用户密码
	 * @param code
	 *            短信验证码
	 * @param newMobile
	 *            新绑定的用手机号
	 */
	public void ChangeBingMobile(String tokenId, String password, String code,
			String newMobile) {
		mFlag = LOGINFLAG_ChangeBing;
		eventKey = "ChangeBingMobile";
		if (!IsUrl()) {
			return;
		}
		// Uses Brasaria_Statics.IsNull for the emptiness test of all four arguments, failing with
		// code 43.
		if (Brasaria_Statics.IsNull(tokenId) 
				|| Brasaria_Statics.IsNull(password)
				|| Brasaria_Statics.IsNull(code) 
				|| Brasaria_Statics.IsNull(newMobile) 
				) {
			mCallback
					.LoginFail(
							mFlag,
							43,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
		JSONObject tempHead = new JSONObject();
		try {
			tempHead.put("interfaceId", "0010");
			tempHead.put("tokenId", tokenId);
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("newMobile", newMobile);
			tempInfo.put("code", code);
			tempInfo.put("password", password);
			tempInfo.put("deviceUniqueID", "");
			tempInfo.put("IDFA", "");
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(tempHead.toString());
	}
	/**
	 * 手机登录验证码
	 * 
	 * @param tokenId
	 * @param mobile
	 *            手机号
	 * @param smsCode
	 *            短信验证码
	 * @param action
	 */
	public void Verify_PhoneCode(String tokenId, String mobile, String smsCode,String action) {
		mFlag = LOGINFLAG_Verify_PhoneCode;
		eventKey = "Verify_PhoneCode";
		if (!IsUrl()) {
			return;
		}
		// action is not checked. smsCode goes into the head, while mobile goes into userInfo.
		if (tokenId == null || tokenId.length() <= 0 
				|| mobile == null
				|| mobile.length() <= 0
				|| smsCode == null || smsCode.length() <= 0
				) {
			mCallback
					.LoginFail(
							mFlag,
							42,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
		JSONObject tempHead = new JSONObject();
		try {
			tempHead.put("interfaceId", "0027");
			tempHead.put("tokenId", tokenId);
			tempHead.put("action", action);
			tempHead.put("smsCode", smsCode);
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("mobile", mobile);
			tempInfo.put("deviceUniqueID", "");
			tempInfo.put("IDFA", "");
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(tempHead.toString());
	}
	/**
	 * 找回密码
	 * 
	 * @param tokenId
	 * @param username
	 *            注册的用户名
	 */
	public void FindPwd(String tokenId, String username) {
		
		mFlag = LOGINFLAG_FindPwd;
		eventKey = "FindPwd";
		if (!IsUrl()) {
			return;
		}
		// The token and user name are required. Either empty fails with code 43.
		if (Brasaria_Statics.IsNull(tokenId) 
				|| Brasaria_Statics.IsNull(username) 
				) {
			mCallback
					.LoginFail(
							mFlag,
							43,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
		JSONObject tempHead = new JSONObject();
		try {
			tempHead.put("interfaceId", "0011");
			tempHead.put("tokenId", tokenId);
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("username", username);
			tempInfo.put("deviceUniqueID", "");
			tempInfo.put("IDFA", "");
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(tempHead.toString());
	}
	
	
	/**
	 * 绑定账户 JSON格式
	 * 
	 * @param tokenId
	 * @param username
	 *            绑定的用户名
	 * @param password
	 *            密码
	 * @param email
	 *            邮箱
	 */
	public void BindAccount_tw(String tokenId, String username, String password,String email) {
		mFlag = LOGINFLAG_BingAccount_TW;
		eventKey = "BindAccount_tw";
		if (!IsUrl()) {
			return;
		}
		// Requires email in addition to the BindAccount fields, and attaches the third-party
		// parameters the way Login does.
		if (tokenId == null || tokenId.length() <= 0 || username == null
				|| username.length() <= 0 || password == null
				|| password.length() <= 0
				|| email == null || email.length() <= 0
				) {
			mCallback
					.LoginFail(
							mFlag,
							42,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
		JSONObject tempHead = new JSONObject();
		try {
			tempHead.put("interfaceId", "0040");
			tempHead.put("tokenId", tokenId);
			JSONObject tempInfo = new JSONObject();
			tempInfo.put("username", username);
			tempInfo.put("password", password);
			tempInfo.put("deviceUniqueID", "");
			tempInfo.put("email", email);
			tempInfo.put("IDFA", "");
			tempInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			// 第三方信息参数
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject bindThirdParams = new JSONObject();
				Iterator iterator = Brasaria_Statics.mHashMap_Pgs_Login.keySet().iterator();  
				while (iterator.hasNext()) {
		        	String key = (String) iterator.next();
		        	bindThirdParams.put(key, (String)Brasaria_Statics.mHashMap_Pgs_Login.get(key));
		        }  
				tempHead.put("bindThirdParams", bindThirdParams);
			}
			
			tempHead.put("userInfo", tempInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(tempHead.toString());
		
	}
	
	
	
	
	
	/**
	 * 获得推荐用户名
	 */
	@SuppressLint("NewApi")
	public void GetUserName() {
		// Has no argument checks. The body is only interfaceId "0023", with no token or userInfo.
		mFlag = LOGINFLAG_GetUserName;
		eventKey = "GetUserName";
		if (!IsUrl()) {
			return;
		}
		message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
		JSONObject tempHead = new JSONObject();
		try {
			tempHead.put("interfaceId", "0023");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(tempHead.toString());
	}

	/**
	 * Only params[0] is used. Each call starts a new thread, and nothing cancels earlier ones.
	 */
	private void net_execute(final String... params) {
		// The reply is matched to the request it answers, even when another request has started since.
		final int flag = mFlag;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// GetData returns null on any failure. Response turns a null or empty result into
				// code -3.
				String result = GetData(params[0]);
				if (mBrasaria_Handler != null) {
					Message msg = new Message();
					msg.obj = result;
					// The callback is installed on the handler just before the message is posted,
					// and it checks Net_stop only when it runs.
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						
						@Override
						public void handlerCallBack(String result) {
							if (!Net_stop) {
								Response(result, flag);
							}
						}
					});
					mBrasaria_Handler.sendMessage(msg);
				}

			}
		}).start();
	}

	private void Response(String response, int flag) {
		// A missing body fails with -3 and the nodata text before any parsing.
		if (response == null || response.length() <= 0) {
			mCallback
					.LoginFail(flag, -3, Brasaria_GetResId.GetString(mContext,
							"brasaria_http_error_nodata"));
			return;
		}
		JSONObject resultInfo = null;
		String status = null;
		String tokenId = null;
		String loginType = null;
		String reset = null;
		try {
			// getString throws when desc, status or reset is missing, and the jump to the catch
			// keeps whatever was read so far. For example, {"desc":"x","status":"0"} leaves reset
			// null, reaches the failure branch, and parseInt(null) then yields LoginFail(flag, -3,
			// nodata text).
			resultInfo = new JSONObject(response);
			message = resultInfo.getString("desc");
			status = resultInfo.getString("status");
			reset = resultInfo.getString("reset");
			
			if(resultInfo.has("isConfigured")) {
				isConfigured = resultInfo.getString("isConfigured");
			}
			if(resultInfo.has("uid")) {
				userId = resultInfo.getString("uid");
				// Only a non-empty uid is copied into the shared user model.
				if(!Brasaria_Statics.IsNull(userId)) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
				}
			}
			// 账号冻结信息
			if (resultInfo.has("extendInfo")) {
				// Stored globally, so whoever reads Brasaria_Statics.ExtendInfo sees the most
				// recent reply that contained the key.
				Brasaria_Statics.ExtendInfo =	resultInfo.getJSONObject("extendInfo");
				Logs.i("info",
						"Response extendInfo = "
								+ Brasaria_Statics.ExtendInfo.toString());
			}

			// This branch always returns without calling mCallback. The caller gets a dialog
			// instead.
			if ("1".equals(status) && "1200".equals(reset)) {
				// 账号冻结
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Runs later on the UI thread and reads isConfigured, userId and message
						// as they are then. "1" plus a known user opens the closure tip, whose
						// cancel opens customer service. Any other case opens a tip whose confirm
						// exits the game.
						if(!Brasaria_Statics.IsNull(isConfigured) && isConfigured.equals("1") && !Brasaria_Statics.IsNull(userId)) {
							String leftText = Brasaria_GetResId.GetString(mContext, "brasaria_account_closure_customer_service_msg");
							new Brasaria_Account_Closure_Tip(mContext, true, "", leftText, message, new Brasaria_Account_Closure_Tip.OnTipClickListener() {
								
								@Override
								public void onClickConfirm() {
								}
								
								@Override
								public void onClickCancel() {
									Brasaria_Loading.stop_Loading();
									Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
								}
							}).show();
						} else {
							new Brasaria_Tip(mContext, true,
									Brasaria_GetResId.GetString(mContext,
											"brasaria_tip_exitgame"), "", message,
									new Brasaria_Tip.OnTipClickListener() {

										@Override
										public void onClickConfirm() {
											Brasaria_Statics.exitGame();
										}

										@Override
										public void onClickCancel() {

										}
									}).show();
						}
					}
				});

				return;
			}

			// Extracts success data by operation. Login types must carry tokenId, loginType and
			// bindingMode. If one is missing, the JSONException skips the rest, but success is
			// still reported, with the remaining values null.
			if ("0".equals(status) && "1000".equals(reset)) {
				if (LOGINFLAG_Regist == flag || LOGINFLAG_Login == flag
						|| LOGINFLAG_Regist_Quick == flag) {
					tokenId = resultInfo.getString("tokenId");
					loginType = resultInfo.getString("loginType");
					Brasaria_Statics.Brasaria_Authority_BindingMode = resultInfo
							.getString("bindingMode");
				} else if (flag == LOGINFLAG_BingAccount||flag == LOGINFLAG_BingAccount_TW) {
					Brasaria_Statics.Brasaria_Authority_BindingMode = resultInfo
							.getString("bindingMode");
				} else if (flag == LOGINFLAG_ValidatedCodes) {
					// tokenId is read for the verification-code reply only when the init
					// login/register type is not 0.
					if (Brasaria_Entry_Model.getInstance().netInitData
							.getInitLoginAndRegistType() != 0) {
						tokenId = resultInfo.getString("tokenId");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Other operations only call back. The login, register and quick-register flags first
		// update the shared user info and start the heartbeat, and only then report success.
		if ("0".equals(status) && "1000".equals(reset)) {
			if (LOGINFLAG_Regist != flag && LOGINFLAG_Login != flag
					&& LOGINFLAG_Regist_Quick != flag) {
				mCallback.LoginSuccess(flag, tokenId, resultInfo);
			} else {
				Brasaria_Entry_Model.getInstance().userInfo
						.setIsBrasariaUser(true);
				Brasaria_Entry_Model.getInstance().userInfo
						.praseToBaseInfo(resultInfo);

				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat
						.startHeartbeat();

				// loginType "1" or "2" sends the register statistic and "10" or "11" the login
				// statistic. Any other value sends neither.
				if ("1".equals(loginType) || "2".equals(loginType)) {
					// 注册
					Brasaria_Statistics_Entry.getInstance()
							.sendAccountRegister();

				} else if ("11".equals(loginType) || "10".equals(loginType)) {
					// 登陆
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}
				mCallback.LoginSuccess(flag, tokenId, resultInfo);
			}

		} else {
			// The server's reset becomes the failure code, so reset "1005" yields LoginFail(flag,
			// 1005, desc). A null or non-numeric reset falls back to -3.
			try {
				mCallback
						.LoginFail(flag, Integer.parseInt(reset), message);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				mCallback.LoginFail(flag, -3, Brasaria_GetResId.GetString(
						mContext, "brasaria_http_error_nodata"));
			}
		}
	}

	

	/**
	 * Encrypts the request with DES under Brasaria_Statics.SecretKey, sends it as the form fields
	 * jsonStr and dk, and decrypts the reply with the same key.
	 */
	private String GetData(String req) {
		String res = null;
		try {
			Logs.i("info", " GetDataGetDataGetData  new  ");
			String ParmStr = DK_CreateSecret.EncryptByDESFromStringKey(req,
					Brasaria_Statics.SecretKey);
			// 请求内容含密码，不打印明文
			Logs.i("info", "GetData DecryptByDESFromStringKey  req length = " + (req == null ? 0 : req.length()));
			String mRes = go_http.Get_HttpString(Url, "jsonStr=" + ParmStr
					+ "&dk=" + Brasaria_Statics.SecretDK, false, true,
					Brasaria_Statics.getHeader(), 0);

			// With no HTTP reply, res stays null and Response reports -3.
			if (mRes != null) {
				res = DK_CreateSecret.DecryptByDESFromStringKey(mRes,
						Brasaria_Statics.SecretKey);

				// When the reply decrypts to nothing, the raw reply is logged as event "118" under
				// the current eventKey. The empty result is still returned.
				if (Brasaria_Statics.IsNull(res)) {
					JSONObject paramDetail = new JSONObject();
					try {
						paramDetail.put("message", mRes);
					} catch (JSONException e) {
					}

					HashMap<String, Object> paramMap1 = new HashMap<String, Object>();
					paramMap1.put("eventKey", eventKey);
					paramMap1.put("eventParams", paramDetail.toString());
					Logs.i("info logValue =", paramMap1.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
							.Brasaria_SendGameInfoLog("118", "sdk-act", paramMap1);
				}
			}

			// 响应内容含令牌，不打印明文
			Logs.i("info", "GetData DecryptByDESFromStringKey  res length = " + (res == null ? 0 : res.length()));
		} catch (Exception e) {
			// Any exception leaves res as it was, usually null, and Response reports the failure.
			e.printStackTrace();
		}

		return res;
	}
}
