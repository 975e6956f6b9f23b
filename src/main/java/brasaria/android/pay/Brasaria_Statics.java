/*
 * Holds the SDK's shared static state and helpers: the game's callbacks, the cache of device
 * identifiers, secret keys, and the handlers that turn login, account-switch, payment and logout
 * outcomes into statistics events and game callbacks. Every result handler resets IsExecute, stops
 * the loading view and reads userInfo, mGameInfo or mChargeInfo from Brasaria_Entry_Model. It then
 * reports an event through Brasaria_Entry and calls the game's listener last. getHeader builds
 * per-request header fields from mMapPhoneInfo, which must be filled first and is topped up lazily
 * from SharedPreferences. Local files are stored byte-inverted by GetBytes, and custom channel
 * handlers live in mSpreadsListenerMap keyed by code.
 */
package brasaria.android.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.account.prompt.Brasaria_Prompt_Entry;
import brasaria.android.aihelp.Brasaria_Base_AiHelp;
import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ImplicitLogonCallback;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.callback.Brasaria_SpreadsListener;
import brasaria.android.callback.Brasaria_Spreads_Handlers;
import brasaria.android.callback.Brasaria_UserCenterCallback;
import brasaria.android.helpshift.Brasaria_Base_HelpShift;
import brasaria.android.info.GameInfo;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Statics {
	
	
	/**
	 * Cleared to false by every login, switch, payment and logout success handler here; nothing in
	 * this class sets it to true.
	 */
	public static boolean IsExecute = false;
	public static boolean UseDebug;
	
	/**
	 * Plain key regenerated by UpdateSecretKey; SecretDK is always derived from it, so the two
	 * must be replaced together.
	 */
	public static String  SecretKey;
	public static String  SecretDK;
	/**
	 * Key handed to DK_CreateSecret when deriving SecretDK; it must be assigned before
	 * UpdateSecretKey runs.
	 */
	public static String  Brasaria_kkey;
	
	// 集成自定义渠道
	public static Brasaria_PaymentCallBack     mChargingResult;          // 唯一充值回调接口
	public static String  BrasariaFail;
	public static String  BrasariaSuccess;
	public static String  BrasariaOrder;
	
	
	
	// 设置要用到的回调接口
	public static Brasaria_ImplicitLogonCallback mImplicitLogon;             // 唯一隐式登录回调接口
	public static Brasaria_ImplicitLogonCallback mGetSystemUserName;         // 唯一获取系统sdk用户名称回调接口
	
	/**
	 * Every device-info key below is this prefix plus a suffix, so mPhoneInfo_IMEI is
	 * "p_info_imei" and mPhoneInfo_UdId is "p_info_udid"; all of them index mMapPhoneInfo.
	 */
	public static final String  mPhoneInfoBaseSign         = "p_info_";
	public static final String  mPhoneInfo_IMSI            = mPhoneInfoBaseSign + "imsi";
	public static final String  mPhoneInfo_IMEI            = mPhoneInfoBaseSign + "imei";
	public static final String  mPhoneInfo_FirmwareOS      = mPhoneInfoBaseSign + "os";
	public static final String  mPhoneInfo_PhoneModel      = mPhoneInfoBaseSign + "model";
	public static final String  mPhoneInfo_ScreenSize      = mPhoneInfoBaseSign + "screensize";  // 分辨率
	public static final String  mPhoneInfo_UdId            = mPhoneInfoBaseSign + "udid";
	public static final String  mPhoneInfo_SimType         = mPhoneInfoBaseSign + "simtype";
	public static final String  mPhoneInfo_PhoneBrand      = mPhoneInfoBaseSign + "brand";
	public static final String  mPhoneInfo_UA              = mPhoneInfoBaseSign + "ua";
	public static final String  mPhoneInfo_PhoneNumber     = mPhoneInfoBaseSign + "number";
	public static final String  mPhoneInfo_AndroidVersion  = mPhoneInfoBaseSign + "androidversion";
	public static final String  mPhoneInfo_DeviceType      = mPhoneInfoBaseSign + "devicetype";
	public static final String  mPhoneInfo_MAC             = mPhoneInfoBaseSign + "mac";
	public static final String  mPhoneInfo_NEWMAC          = mPhoneInfoBaseSign + "newmac";
	public static final String  mPhoneInfo_ClientDeviceId  = mPhoneInfoBaseSign + "ClientDeviceId";
	public static final String  mPhoneInfo_AndroidID       = mPhoneInfoBaseSign + "AndroidId";
	public static final String  mPhoneInfo_UserAdvID       = mPhoneInfoBaseSign + "UserAdvId";
	public static final String  mPhoneInfo_NewUdId         = mPhoneInfoBaseSign + "newUdid";
	public static final String  mPhoneInfo_DistinctId       = mPhoneInfoBaseSign + "DistinctId";
	public static final String  mPhoneInfo_IsEmulator = mPhoneInfoBaseSign + "IsEmulator";
	public static final String 	mPhoneInfo_AdjustAdid = mPhoneInfoBaseSign + "AdjustAdid";
	public static final String  mPhoneInfo_OAID = mPhoneInfoBaseSign + "oaid";
	public static final String  mPhoneInfo_AppInstanceId = mPhoneInfoBaseSign + "appInstanceId";
	public static final String 	mPhoneInfo_AppsFlyerAFid = mPhoneInfoBaseSign + "appsflyerId";

	public static final String mPayInfoBaseSign         = "pay_info_";
	
	/**
	 * Device-info cache read by getHeader, getBaseDeviceInfo and getAdvertisingId. It starts null
	 * and must be assigned before any of them run, because they call get on it and
	 * putToMapPhoneInfo synchronizes on it.
	 */
	public static HashMap<String,String> mMapPhoneInfo    = null;
	
	public static HashMap<String,String> mMapPayInfo      = null;
	
	
	
	
	
	
	public static Brasaria_UserCenterCallback mUserCenterCallback;
	public static Brasaria_CallBackListener mCallBackListener;
	public static int GameRoleLoginType = 0;
	/**
	 * Appended to the external storage root by SaveDataToSD and GetDataFromSD, so names resolve to
	 * files directly inside this directory.
	 */
	public static final String SD_Path         = "/DCIM/data/o_our/";
	public static JSONObject ExtendInfo = null;
	
	public static final String Account_Agreement        = "/sdk/toProtocol.do";
	public static final String Account_PaymentRecord    = "/sdk/orderList.do";
	public static final String Account_url              = "/uMember/userLoginMgr.do";
	public static final String Account_index            = "/sdk/index.do";
	public static final String Account_findpwd          = "/sdk/forgetPwd.do";

	public static String Brasaria_Authority_BindingMode;
	public static Brasaria_AuthorityCallBack mBingEmailResult;
	public static Brasaria_AuthorityCallBack mBingMobileResult;
	public static Brasaria_AuthorityCallBack mBingAccountResult;
	public static Brasaria_AuthorityCallBack mChangePwdResult;
	public static Brasaria_AuthorityCallBack mFindPwdResult;
	public static Brasaria_AuthorityCallBack mRidMobileResult;
	public static Brasaria_AuthorityCallBack mChangeBingMobileResult;
	public static Brasaria_AuthorityCallBack mGetValidatedResult;

	public static String Brasaria_Login_remark = "";
	public static String launchUUID;
	public static String loginUUID;
	public static String payUUID;
	
	public static final String File_ImplicitLogon = "ImplicitLogon";
	
	public static final String VER                       = "3.5.1";
	public static final String GW_VER                    = "1016";
	public static String SDKVER = VER;
	
	public static Boolean Brasaria_IsUpdate       = false;
	
	/**
	 * Copies the value Brasaria_IsUpdate holds when the class initializes, which is false.
	 * Assigning Brasaria_IsUpdate later does not change this field.
	 */
	public static Boolean Brasaria_IsUpdate_Login = Brasaria_IsUpdate;
	public static boolean IsPayWxPay = false;

	public static int getOrientation(){
		
		// Returns the orientation the activity requested, not the current screen configuration
		// (see IsLANDSCAPE); Brasaria_Entry_Model.mActivity must already be set.
		return Brasaria_Entry_Model.mActivity.getRequestedOrientation();
	 }
	
	/**
	 * Looks up mCallBackListener when the task runs rather than when it is posted, so a listener
	 * set during the delay still receives the exit call.
	 */
	private static Runnable exit = new Runnable() {

		@Override
		public void run() {
			if (mCallBackListener != null) {
				mCallBackListener.Brasaria_ExitGame();
			}
		}
	};
	
	public static void exitGame() {
		// new Handler() binds to the calling thread's Looper, so exitGame must be called from a
		// thread that has one, normally the main thread; the exit reaches the listener about 10 ms
		// later.
		Handler h = new Handler();
		h.postDelayed(exit, 10l);
	}

	// ---------------------------- 获取当前时间------------------------------
	public static String getTimeDate() {
		// A new SimpleDateFormat on every call, because that class is not thread-safe; the output
		// is the device's local time as a 19-character "yyyy-MM-dd HH:mm:ss" string.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}
	

	/**
	 * Login check in flight; while it is non-null, loginCheck and switchloginCheck return at once
	 * without a callback, so only one check runs at a time.
	 */
	private static Brasaria_LoginAuth mLoginAuth = null;

	public static void loginCheck(final String userplatformId) {
		// Cleared before the in-flight test, so a rejected duplicate call still resets the flag.
		IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
		// Both completion paths null mLoginAuth before dispatching, so a new check can start from
		// inside the game's callback.
		mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_LoginAuth.OnCompleteListener() {
			@Override
			public void onComplete_Success(String token,String jsonString) {
				mLoginAuth = null;
				LoginSuccess(token,jsonString);
			}
			@Override
			public void onComplete_Fail(int code,String message) {
				mLoginAuth = null;
				LoginFail(code, message);
			}
		});
		// mLoginAuth is assigned before this thread starts, so the check runnable always reads the
		// instance just created.
		new Thread(check).start();
	}
	
	/**
	 * Reads the static mLoginAuth when it runs; it is started only by loginCheck and
	 * switchloginCheck, right after they assign that field.
	 */
	private static Runnable check = new Runnable() {
		
		@Override
		public void run() {
			mLoginAuth.start();		
		}
	};

	public static boolean LoginUseBrasaria = false;

	/**
	 * Same single-flight check as loginCheck, but it reports only through
	 * Brasaria_SwitchingAccount and never goes through LoginSuccess or LoginFail, so no statistics
	 * event is sent.
	 */
	public static void switchloginCheck(final String userplatformId) {
		IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
		mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_LoginAuth.OnCompleteListener() {
			@Override
			public void onComplete_Success(String token,String jsonString) {
				mLoginAuth = null;
				Brasaria_Loading.stop_Loading();
				JSONObject mJsonObject = null;
				try{
					mJsonObject = new JSONObject(jsonString);
					// Adds userPlatformId to the server's JSON. If jsonString does not parse,
					// mJsonObject stays null and the game receives the raw string instead.
					mJsonObject.put("userPlatformId", Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
				}catch(JSONException e){
					e.printStackTrace();
				}
				// HelpShift is logged out before the new user's id is handed to AiHelp, so support
				// sessions move to the new account.
				Brasaria_Base_HelpShift.logout();
				if (Brasaria_Entry_Model.getInstance().userInfo!=null) {
					Brasaria_Base_AiHelp.setUserIdForAiHelp(Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				}
				// mCallBackListener must be set; it is called without a null check.
				mCallBackListener.Brasaria_SwitchingAccount(true, token, mJsonObject == null ? jsonString : mJsonObject.toString());
			}
			@Override
			public void onComplete_Fail(int code,String message) {
				mLoginAuth = null;
				Brasaria_Loading.stop_Loading();
				// A failed switch passes null token and data; SwitchingLoginFail passes "" and the
				// message instead.
				mCallBackListener.Brasaria_SwitchingAccount(false, null, null);
			}
		});
		new Thread(check).start();
	}

	
	@Deprecated
	public static void LoginFail(int code){
		// Kept for older callers; it does the same as LoginFail(int, String) without a message.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		
		try {
			JSONObject evt = new JSONObject();
			evt.put("message", "base sdk login fail");
			evt.put("code", ""+code);
			evt.put("loginUUID", loginUUID);
			HashMap<String, Object> mEventHashMap=new HashMap<String, Object>();
			mEventHashMap.put("eventKey", "BaseLoginFail");
			mEventHashMap.put("eventParams", evt.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mEventHashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mCallBackListener.Brasaria_LoginFail(code);
	}
	
	/**
	 * Only code reaches the game listener; message is neither logged nor forwarded, and the event
	 * always carries the fixed text "base sdk login fail".
	 */
	public static void LoginFail(int code,String message){
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		
		// Any failure while building or sending the statistics event is swallowed, so the game
		// callback on the last line still runs.
		try {
			JSONObject evt = new JSONObject();
			evt.put("message", "base sdk login fail");
			evt.put("code", ""+code);
			evt.put("loginUUID", loginUUID);
			HashMap<String, Object> mEventHashMap=new HashMap<String, Object>();
			mEventHashMap.put("eventKey", "BaseLoginFail");
			mEventHashMap.put("eventParams", evt.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mEventHashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mCallBackListener.Brasaria_LoginFail(code);
	}
	
	/**
	 * The order matters: the loading view stops, userPlatformId is merged into the JSON, stale
	 * role data is cleared, AiHelp gets the user id, the event is logged, and only then is the
	 * game told.
	 */
	public static void LoginSuccess(String token,String jsonString){
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		
		JSONObject mJsonObject = null;
		try{
			mJsonObject = new JSONObject(jsonString);
			mJsonObject.put("userPlatformId", Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// Clears role and server data from any previous session, so getHeader sends values for the
		// new login only after the game sets them again.
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}
		if (Brasaria_Entry_Model.getInstance().userInfo!=null) {
			Brasaria_Base_AiHelp.setUserIdForAiHelp(Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		}
		
		try {
			JSONObject evt = new JSONObject();
			evt.put("message", "base sdk login success");
			evt.put("tokenId", token);
			evt.put("loginUUID", loginUUID);
			HashMap<String, Object> mEventHashMap=new HashMap<String, Object>();
			mEventHashMap.put("eventKey", "BaseLoginSuccess");
			mEventHashMap.put("eventParams", evt.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mEventHashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mCallBackListener.Brasaria_LoginSuccess(token,mJsonObject == null ? jsonString : mJsonObject.toString());
	}
	
	/**
	 * Same as LoginSuccess but also logs out HelpShift and reports through
	 * Brasaria_SwitchingAccount with true; no statistics event is sent.
	 */
	public static void SwitchingLoginSuccess(String token,String jsonString){
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		
		JSONObject mJsonObject = null;
		try{
			mJsonObject = new JSONObject(jsonString);
			mJsonObject.put("userPlatformId", Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
		}catch(JSONException e){
			e.printStackTrace();
		}
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}
		Brasaria_Base_HelpShift.logout();
		if (Brasaria_Entry_Model.getInstance().userInfo!=null) {
			Brasaria_Base_AiHelp.setUserIdForAiHelp(Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		}
		
		mCallBackListener.Brasaria_SwitchingAccount(true, token, mJsonObject == null ? jsonString : mJsonObject.toString());
	}
	public static void SwitchingLoginFail(int code,String message){
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		// The token is "" and the message goes out as the third argument.
		mCallBackListener.Brasaria_SwitchingAccount(false, "", message);
	}
	
	/**
	 * Each flag maps to "Enabled" or "Disabled", so (true, false, true) gives UserCenter=Enabled,
	 * SwitchAccount=Disabled, Logout=Enabled. All three keys are always put, so the length check
	 * passes and null comes back only if a put throws.
	 */
	public static String GetEnableInterface(boolean usercenter ,boolean switchaccount,boolean logout){
		JSONObject object = new JSONObject();
		try {
			if (usercenter) {
				object.put("UserCenter", "Enabled");
			}else{
				object.put("UserCenter", "Disabled");
			}
			if (switchaccount) {
				object.put("SwitchAccount", "Enabled");
			}else{
				object.put("SwitchAccount", "Disabled");
			}
			if (logout) {
				object.put("Logout", "Enabled");
			}else{
				object.put("Logout", "Disabled");
			}
			if (object.length() > 0) {
				return object.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	/**
	 * Reports a completed payment. With no game callback it only logs an event; with no
	 * mChargeInfo it logs and calls back with nulls. Otherwise it logs an event and a pay-flow
	 * record, then calls back with code 101 and the order, channel order and prop ids.
	 */
	public static void PaymentSuccess(){
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if(mChargingResult != null){
			if (Brasaria_Entry_Model.getInstance().mChargeInfo!=null) {
				
				try {
					String brasaria_order_id = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId();
					JSONObject evt = new JSONObject();
					evt.put("message", "sdk pay success");
					evt.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					// The channel order id is added only when it is non-empty, so an absent id
					// leaves no key in the event.
					if (!IsNull(brasaria_order_id)) {
						evt.put("channelOrderId", brasaria_order_id);
					}
					evt.put("propId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
					evt.put("loginUUID", loginUUID);
					evt.put("payUUID", payUUID);
					HashMap<String, Object> mEventHashMap=new HashMap<String, Object>();
					mEventHashMap.put("eventKey", "PaySuccess");
					mEventHashMap.put("eventParams", evt.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mEventHashMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The last two arguments are "" and "1" here; PaymentOrderSuccess passes "104" and
				// "2" and PaymentFail passes the code and "0", giving the three outcomes different
				// tags in the pay-flow log.
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs
				("return_payment_results",
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(),
						"", "1");	
				
				mChargingResult.Brasaria_PaymentSuccess(101,Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			}else{
				// 理论上代入的参数应该是  充值界面 参数传入的propId 由于没有传入 所以结束
				try {
					JSONObject evt = new JSONObject();
					evt.put("message", "sdk pay success, but mChargeInfo is null");
					evt.put("loginUUID", loginUUID);
					evt.put("payUUID", payUUID);
					HashMap<String, Object> mEventHashMap=new HashMap<String, Object>();
					mEventHashMap.put("eventKey", "PaySuccess");
					mEventHashMap.put("eventParams", evt.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mEventHashMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mChargingResult.Brasaria_PaymentSuccess(101,null,null,null);
			}
		}
		else {
			// 游戏没有设置 支付 回调 
			try {
				JSONObject evt = new JSONObject();
				evt.put("message", "sdk pay success, but mChargingResult is null, so can not callback game");
				evt.put("loginUUID", loginUUID);
				evt.put("payUUID", payUUID);
				HashMap<String, Object> mEventHashMap=new HashMap<String, Object>();
				mEventHashMap.put("eventKey", "PaySuccess");
				mEventHashMap.put("eventParams", evt.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mEventHashMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Same three-way branching as PaymentSuccess, but it reports an order-placed result under
	 * event key PayOrderSuccess and calls Brasaria_OrderSuccess with code 104.
	 */
	public static void PaymentOrderSuccess(){
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if(mChargingResult != null){
			if (Brasaria_Entry_Model.getInstance().mChargeInfo!=null) {
				
				try {
					JSONObject evt = new JSONObject();
					evt.put("message", "sdk pay order success");
					evt.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					evt.put("propId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
					evt.put("loginUUID", loginUUID);
					evt.put("payUUID", payUUID);
					HashMap<String, Object> mEventHashMap=new HashMap<String, Object>();
					mEventHashMap.put("eventKey", "PayOrderSuccess");
					mEventHashMap.put("eventParams", evt.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mEventHashMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs
				("return_payment_results",
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(),
						"104", "2");	
				
				mChargingResult.Brasaria_OrderSuccess(104,Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			}else{
				// 理论上代入的参数应该是  充值界面 参数传入的propId 由于没有传入 所以结束
				try {
					JSONObject evt = new JSONObject();
					evt.put("message", "sdk pay order success, but mChargeInfo is null");
					evt.put("loginUUID", loginUUID);
					evt.put("payUUID", payUUID);
					HashMap<String, Object> mEventHashMap=new HashMap<String, Object>();
					mEventHashMap.put("eventKey", "PayOrderSuccess");
					mEventHashMap.put("eventParams", evt.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mEventHashMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mChargingResult.Brasaria_OrderSuccess(104,null,null,null);
			}
		}
		else {
			// 游戏没有设置 支付 回调 
			try {
				JSONObject evt = new JSONObject();
				evt.put("message", "sdk pay order success, but mChargingResult is null, so can not callback game");
				evt.put("loginUUID", loginUUID);
				evt.put("payUUID", payUUID);
				HashMap<String, Object> mEventHashMap=new HashMap<String, Object>();
				mEventHashMap.put("eventKey", "PayOrderSuccess");
				mEventHashMap.put("eventParams", evt.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mEventHashMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike the success paths, this sends no statistics event and does nothing when no payment
	 * callback is set. With mChargeInfo present, the failure code becomes the pay-flow code field
	 * and the channel order id is logged as "".
	 */
	public static void PaymentFail(int code){
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if(mChargingResult != null){
			
			if (Brasaria_Entry_Model.getInstance().mChargeInfo!=null) {
				
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs
				("return_payment_results",
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
						"", ""+code, "0");	
				mChargingResult.Brasaria_PaymentFail(code, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			}else{
				// 理论上代入的参数应该是  充值界面 参数传入的propId 由于没有传入 所以结束。。
				mChargingResult.Brasaria_PaymentFail(code,null,null,null);
			}
		}
	}
	
	
	
	// ---------------------------------- 退出登录
	public static void LogoutSuccess(){
		// User and game info are cleared and both help services logged out before the game's
		// callback, so the game sees an empty session.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if (Brasaria_Entry_Model.getInstance().userInfo!=null) {
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		if (Brasaria_Entry_Model.getInstance().mGameInfo!=null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}
		Brasaria_Base_HelpShift.logout();
		Brasaria_Base_AiHelp.logout();
		mCallBackListener.Brasaria_LogoutSuccess();
	}
	public static void LogoutFail(int code){
		// Unlike the other handlers, this leaves IsExecute and the loading view as they are and
		// only forwards the code.
		mCallBackListener.Brasaria_LogoutFail(code);
	}
	
	
	
	
	
	public static boolean isNumeric(String str){
		// The * quantifier also accepts the empty string, so isNumeric("") is true; only ASCII
		// digits count, e.g. "12a" is false. str must not be null.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		Matcher isNum = pattern.matcher(str);
		if(isNum.matches()){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isEnglish (String str1) {
		// Needs at least one ASCII letter, so "" and "abc1" both return false.
		String regEx1 = "^[a-zA-Z]+$"; //从头到尾都是字母
		Pattern p;
		Matcher m;
		p = Pattern.compile(regEx1);
		m = p.matcher(str1);
		if(m.matches()){
			return true;
		}
		return false;
	}
	
	public static boolean isEmail (String str) {
		// 电子邮箱验证正则表达式
		if(IsNull(str))
			return false;
		String regEx1 = "[\\w]+[\\w\\.\\_\\-]+@([\\w]+\\.){1,2}+[A-Za-z]+[A-Za-z]+";
		Pattern p;
		Matcher m;
		p = Pattern.compile(regEx1);
		m = p.matcher(str);
		if(m.matches()){
			return true;
		}
		return false;

	}
	
	public static boolean isSpaces(String str){
		// Checks only for the ASCII space character; tabs and other whitespace are not detected.
		// str must not be null.
		return (str.indexOf(" ")>-1);
	}
	
	/** 获取APK版本名称, 注:安卓上叫versionName, iOS上叫Bundle version short */
	public static String getAppVersion(Context context) {
		// Starts as "", so a failed package lookup returns "" rather than throwing.
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}
	
	
	
	public static String base64encode(String sourceString) {
		// Returns null for null input, so callers such as getHeader then turn that into "0".
		if(sourceString==null)
			return null;
		try {
			
			// Uses the platform's default charset, then URL-encodes the Base64 text so '+', '/'
			// and '=' survive in headers: "a" becomes "YQ==" and then "YQ%3D%3D".
			byte[] base64_byte=Base64.encodeBase64(sourceString.getBytes());
			String base64_string =new String(base64_byte);
			return URLEncoder.encode(base64_string, "UTF-8");
		} catch (Exception e) {
			Logs.i("info", sourceString+" base64encode is err, e == "+e);
			return null;
		}
	}
	/**
	 * 判断传入的字符串是否为空串
	 * @param ap 要判断的字符串
	 * @return 判断的结果
	 */
	public static boolean IsNull(String ap){return ap==null||"".equals(ap);}

	/** Whether the page at current has the scheme, host and port of trusted, the page a web view opened. */
	public static boolean isSameOrigin(String current, String trusted) {
		if (current == null || trusted == null) {
			return false;
		}
		Uri c = Uri.parse(current);
		Uri t = Uri.parse(trusted);
		return t.getHost() != null && t.getHost().equalsIgnoreCase(c.getHost())
				&& t.getScheme() != null && t.getScheme().equalsIgnoreCase(c.getScheme())
				&& t.getPort() == c.getPort();
	}
	public static boolean IsLANDSCAPE(){
		
		Configuration cf = Brasaria_Entry_Model.mActivity.getResources().getConfiguration(); 
		int ori = cf.orientation; 
		// Only an explicit portrait configuration returns false; undefined or any other value
		// counts as landscape.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			Logs.i("info", "IsLANDSCAPE is true");
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			Logs.i("info", "IsLANDSCAPE is false");
			return false;
		} else {
			Logs.i("info", "IsLANDSCAPE is true");
			return true;
		}
	}
	
	public static boolean isAccount(String str){
		// Letters, digits and underscore, at least one character: "user_1" passes and "user-1" or
		// "" fails. isPassWord below rejects the underscore as well.
		if (str.matches("[A-Za-z0-9_]+")){
			return true;
		}else{
			return false;
		}
		
	}

	public static boolean isPassWord(String str){
		if (str.matches("[A-Za-z0-9]+")){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	
	public static String GetToast_Ucenter(Context con, int key) {
		Resources res = null;
		String tip = null;
		// The resource name is the prefix plus the key, so key 5 looks up "brasaria_ucenter_5". An
		// id of 0 or less counts as not found and falls back to the unknown-error string.
		int ResId = Brasaria_GetResId.GetId(con, "brasaria_ucenter_" + key,
				"string");

		if (ResId > 0) {
			res = con.getResources();
			tip = res.getString(ResId);
		} else {
			tip = Brasaria_GetResId.GetString(con, "brasaria_tip_unknownerror");
		}

		return tip;
	}
	
	public static HashMap<String,String> mHashMap_Login;
	public static HashMap<String,String> mHashMap_Pgs_Login;
	public static final String  bUrl               = "/gameClient/main.do";
	public static final String  bUrl_Synok         = "/palmBilling/officialSmsPay/callback.do";
	/**
	 * Draws 8 characters uniformly from the 29-character KeyItem set with SecureRandom, which
	 * gives 29^8 possible keys.
	 */
	public static String CreateSecretKey(){
		int n = KeyItem.length;
		SecureRandom random = new SecureRandom();
		
		StringBuffer SecretKey = new StringBuffer();
		for(int i=0;i<8;i++){
			SecretKey.append(String.valueOf(KeyItem[random.nextInt(n)]));
		}
		return SecretKey.toString();
	}
	public static String CreateRandomString(int size){
		// Lowercase a to z only, with a new Random per character; size 0 or a negative size
		// returns "".
		StringBuffer SecretKey = new StringBuffer();
		for(int i=0;i<size;i++){
			SecretKey.append(String.valueOf(KeyItem_1[new Random().nextInt(KeyItem_1.length)]));
		}
		return SecretKey.toString();
	}
	public static void UpdateSecretKey(){
		// SecretKey is replaced first because SecretDK is computed from it; Brasaria_kkey must
		// already be set.
		SecretKey = CreateSecretKey();
		SecretDK = DK_CreateSecret.EncryptByDESFromStringKey(SecretKey, Brasaria_kkey);
	}
	public static void SaveDataToPhone(String Name, String Value){
		// Null or empty values are skipped, so an existing file keeps its old contents instead of
		// being emptied.
		if(IsNull(Value))return;
		SaveDataToPhone(Brasaria_Entry_Model.mActivity, Value.getBytes(), Name);
	}
	
	
	//保存文件
    public static boolean SaveDataToPhone(Context mContext , byte[] Data,String Name) {  
        try { 
        	// Each byte is inverted before writing; GetDataFromPhone inverts again on read, so a
        	// write followed by a read returns the original bytes.
        	byte[] mByte = GetBytes(Data);
        // MODE_PRIVATE opens the app-private file for overwrite, replacing earlier contents rather
        // than appending.
        FileOutputStream fos = mContext.openFileOutput(Name, Context.MODE_PRIVATE); 
            DataOutputStream dos = new DataOutputStream(fos); 
             try { 
                dos.write(mByte);
                dos.close();
                fos.close();
                return true;
             } catch (IOException e) { 
                 e.printStackTrace();
                 Logs.i("info", "SaveDataToPhone is err , e == "+e);
                 return false;
             } 
         } catch (FileNotFoundException e) { 
             e.printStackTrace(); 
             Logs.i("info", "SaveDataToPhone is err , e == "+e);
         } 
         return false; 
    }
    
  //取出信息
    public static byte[] GetDataFromPhone(Context mContext , String Name) { 
        byte[] result = null; 
        try { 
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            // A missing file throws FileNotFoundException, which is only logged, so the method
            // returns null.
            FileInputStream fis = mContext.openFileInput(Name); 
            DataInputStream dis = new DataInputStream(fis);
            try { 
                int ch; 
                while ((ch = dis.read()) != -1){ 
                    bos.write(ch); 
                }
                // An empty file also yields null, because GetBytes would return null for zero
                // bytes anyway.
                if (bos.size()>0) {
                    result = GetBytes(bos.toByteArray());
				}
               
                bos.close(); 
                dis.close();
                fis.close();
             } catch (IOException e) { 
                 e.printStackTrace(); 
                 Logs.i("info", "GetDataFromPhone is err , e == "+e);
             } 
         } catch (FileNotFoundException e) { 
        	 Logs.i("info", "GetDataFromPhone is err , e == "+e);
         } 
         return result; 
    }
    
    /**
     * Writes to <external storage root>/DCIM/data/o_our/<DataName>, creating the directory and
     * file first if needed. It returns false when storage is not mounted or any step throws.
     */
    public static boolean SaveDataToSD(byte[] mByte, String DataName) {
		try {
			
			// Data is inverted here and reinverted by GetDataFromSD, the same encoding as the
			// app-private files.
			byte[] Data = GetBytes(mByte);
			
			String SdCardPath = GetSDCardPath();
			if (SdCardPath != null) {
				String DataFilePath = SdCardPath + SD_Path;
				File DirFile = new File(DataFilePath);
				File DataFile = new File(DataFilePath + DataName);
				if (!DirFile.exists()) {
					Logs.i("info", "create DataFilePath");
					DirFile.mkdirs();
				}
				if (!DataFile.exists()) {
					Logs.i("info", "create DataFilePath/" + DataName);
					DataFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(DataFile);
				fos.write(Data);
				fos.close();
				return true;
			}
		} catch (Exception e) {
			Logs.i("info", "SaveDataToSD is err,e == " + e);
		}
		return false;
	}
	/**
	 * Returns null when storage is unmounted, the file is missing or empty, or reading fails;
	 * otherwise it returns the bytes after inverting them back.
	 */
	public static byte[] GetDataFromSD(String DataName) {
		byte[] Data_B = null;
		String SdCardPath = GetSDCardPath();
		if (SdCardPath != null) {
			try {
				java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();

				String DataFilePath = SdCardPath + SD_Path;
				File DataFile = new File(DataFilePath + DataName);

				FileInputStream fis = new FileInputStream(DataFile);
				int ch;
				while ((ch = fis.read()) != -1) {
					bos.write(ch);
				}
				if (bos.size() > 0) {
					Data_B = GetBytes(bos.toByteArray());
				}

				bos.close();
				fis.close();
			} catch (Exception e) {
				Logs.i("info", "GetDataFromSD is err,e == " + e);
			}
		}
		return Data_B;
	}
	
	
	public static String GetSDCardPath() {
		// 检查是否存在SD卡
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Anything other than MEDIA_MOUNTED, including mounted read-only, gives null, and callers
		// treat that as no storage.
		if (sdCardExist) {
			// 获取根目录
			File sdDir = Environment.getExternalStorageDirectory();
			return sdDir.toString();
		}
		return null;
	}

	
	
	public static byte[] GetBytes(byte[] bytes){
		// Null or empty input gives null rather than an empty array.
		if (bytes==null || bytes.length<=0) {
			return null;
		}
		byte[] result = new byte[bytes.length];
		for(int i=0;i<bytes.length;i++){
			// A bitwise NOT, so 0x41 becomes 0xBE and applying it twice restores the input; the
			// same method both encodes and decodes.
			result[i] = (byte) ~bytes[i];
		}
		return result;
	}

	private final static char[] KeyItem = {'a','c','e','g','i','k','m','o','q','s','u','w','y','0','1','2','3','4','5','6','7','8','9','*','#','^','&','$','@'};
	private final static char[] KeyItem_1 = {'a','b','c','d','e','f','g','h','i','j','k','l','m',
		'n','o','p','q','r','s','t','u','v','w','x','y','z'};
	
	/**
	 * Cache for GetHeaderCpuInfo; the empty string means not yet computed.
	 */
	private static String HeaderCpuInfo = "";
	
	/**
	 * Every lookup goes through getHeaderValue, so a missing field is sent as "0". mMapPhoneInfo,
	 * userInfo, mGameInfo, localInitData and mActivity must all be set, since each is dereferenced
	 * without a check. The call also writes ids it fetches back into mMapPhoneInfo.
	 */
	public static HashMap<String,String> getHeader(){
		NetworkInfo mNet_Info = ((ConnectivityManager) Brasaria_Entry_Model.mActivity.getSystemService(
				Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		int type = 0;
		// getActiveNetworkInfo returns null when offline; the exception is swallowed and
		// networkSubType stays "0".
		try {
			type = mNet_Info.getType();
		} catch (Exception e) {
		}
		HashMap<String,String> mHashMap = new HashMap<String, String>();
		{
			   // Pipe-joined as 0|model|os|screensize|udid|simtype|base64(phone number)|brand,
			   // with any empty piece replaced by "0".
			   mHashMap.put("oUa", ((("0" + "|") + getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_PhoneModel)) + "|")
		                    + getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_FirmwareOS)) + "|") + getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_ScreenSize)) + "|"
		                    + getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UdId)) + "|"
		                    + getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_SimType)) + "|"
		                    + getHeaderValue(base64encode(mMapPhoneInfo.get(mPhoneInfo_PhoneNumber))) + "|"
		                    + getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_PhoneBrand)));
		}
		{
			// SDK version, game version and resource version joined by '|', e.g. "3.5.1|0|0"
			// before the game reports its versions.
			mHashMap.put("version", (( getHeaderValue(SDKVER) + "|")
		                    + getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()) + "|")
		                    + getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion()));
		}
		mHashMap.put("oService", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
		mHashMap.put("oChannel", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.channelId));
		{
			mHashMap.put("device", ((getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_MAC)) + "|")
		                    +  "0" + "|")
		                    +  "0");
		}
		mHashMap.put("oUser", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserID())));
		mHashMap.put("oToken", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserToken())));
		mHashMap.put("oRole", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
		mHashMap.put("oServer", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()));
		mHashMap.put("actionId", "0");
		mHashMap.put("gameType", getHeaderValue(GameInfo.GameType));
		mHashMap.put("deviceGroupId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
		mHashMap.put("localeId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.localeId));
		mHashMap.put("deviceIM", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_IMEI)));
		mHashMap.put("newMac", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_NEWMAC)));
		// These two keys use getNotNull, so a missing advertising id is sent as "" rather than the
		// "0" the other fields use.
		mHashMap.put("advertising_id", getNotNull(mMapPhoneInfo.get(mPhoneInfo_UserAdvID)));
		mHashMap.put("advertisingId", getNotNull(mMapPhoneInfo.get(mPhoneInfo_UserAdvID)));
		mHashMap.put("deviceUniqueID", getHeaderValue(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId()));
		mHashMap.put("workNetType", getHeaderValue(DK_GetPhoneInfo.getInstance(
				Brasaria_Entry_Model.mActivity).getDeviceType()));
		mHashMap.put("networkSubType", String.valueOf(type)+"");
		
		mHashMap.put("userPhone", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserPhone())));
		mHashMap.put("userEmail", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserEmail())));
		mHashMap.put("deviceIDFV", "0");
		mHashMap.put("cpuInfo", GetHeaderCpuInfo());
		mHashMap.put("deviceAndroidId", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AndroidID)));
		
		mHashMap.put("olanguage", getHeaderValue(Brasaria_LocaleUtils.getUserLocaleString(
				Brasaria_Entry_Model.mActivity)));
		mHashMap.put("olocalcode", getHeaderValue(Brasaria_LocaleUtils.getCurrentLocale(
				Brasaria_Entry_Model.mActivity).toString()));
		
		
		// IsExistAdjust and IsExistAppsflyer are set only by CheckAdjust and CheckAppsflyer, so
		// those probes must run before this point or these headers are left out.
		if (IsExistAdjust) {
			// Filled once from SharedPreferences and stored back in mMapPhoneInfo, so later
			// headers reuse the cached id until it is empty again.
			if (TextUtils.isEmpty(mMapPhoneInfo.get(mPhoneInfo_AdjustAdid))) {
				mMapPhoneInfo.put(mPhoneInfo_AdjustAdid, getAdjustAdid());
			}
			mHashMap.put("adjust_adid", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AdjustAdid)));
			mHashMap.put("adjustAdid", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AdjustAdid)));
		}
		
		if(IsExistAppsflyer){
			if(TextUtils.isEmpty(mMapPhoneInfo.get(mPhoneInfo_AppsFlyerAFid))) {
				mMapPhoneInfo.put(mPhoneInfo_AppsFlyerAFid, getAppsFLyerId());
			}
			mHashMap.put("appsflyerId", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AppsFlyerAFid)));
		}
		
		// Unlike the Adjust and AppsFlyer ids, the app instance id is always looked up and sent,
		// with no module check.
		if(TextUtils.isEmpty(mMapPhoneInfo.get(mPhoneInfo_AppInstanceId))) {
			mMapPhoneInfo.put(mPhoneInfo_AppInstanceId, getFirebaseAppInstanceId());
		}
		mHashMap.put("appInstanceId" , getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AppInstanceId)));
		
		
		mHashMap.put("newVerDelAccount", getHeaderValue("1"));
		mHashMap.put("caidOld", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_NewUdId)));
		return mHashMap;
	}
	  public static String getHeaderValue(String value)
	    {
	        // Null and "" both become "0", so the server never receives an empty header value.
	        if (!TextUtils.isEmpty(value)) {
	            return value;
	        }
	        return "0";
	    }
	  /**
	     * 获取adjustAdid sharedpreferences
	     */
	    public static String getAdjustAdid() {
	    	
	    	// Returns the stored Adjust id, "" when the key is absent, or null when no activity is
	    	// set. Each successful read also reports the value to mSpreadsCallBack under
	    	// "getAdjustAdid".
	    	Logs.i("info", " getAdjustAdid start ");
	        String adjustAdid="";
	        if (Brasaria_Entry_Model.mActivity != null) {
	            SharedPreferences mAdjustAdidsp = Brasaria_Entry_Model.mActivity.getSharedPreferences(
	            		"adjust_adid", Context.MODE_PRIVATE);
	            adjustAdid = mAdjustAdidsp.getString("adid", "");
	            Logs.i("info", " getAdjustAdid adjustAdid = " + adjustAdid);
	            
	            if (mSpreadsCallBack!=null) {
	            	mSpreadsCallBack.Brasaria_Spreads("getAdjustAdid", adjustAdid);
	            }
	            
	            return adjustAdid;
	        }
	        return null;
	    }
	    
	    /**
	     * 获取FirebaseAppInstanceId sharedpreferences
	     */
	    public static String getFirebaseAppInstanceId() {
	    	// Same pattern as getAdjustAdid, reading key "appInstanceId" from prefs
	    	// "firebase_appid" and reporting it under "getAppInstanceId".
	    	Logs.i("info", " getFirebaseAppInstanceId start ");
	        String appInstanceIDs="";
	        if (Brasaria_Entry_Model.mActivity != null) {
	            SharedPreferences mAdjustAdidsp = Brasaria_Entry_Model.mActivity.getSharedPreferences(
	            		"firebase_appid", Context.MODE_PRIVATE);
	            appInstanceIDs = mAdjustAdidsp.getString("appInstanceId", "");

	            if (mSpreadsCallBack!=null) {
	            	mSpreadsCallBack.Brasaria_Spreads("getAppInstanceId", appInstanceIDs);
	            }

	            return appInstanceIDs;
	        }
	        return null;
	    }


	    /**
	     * 获取Appsflyer_id sharedpreferences
	     */
	    public static String getAppsFLyerId() {
	    	// Same pattern as getAdjustAdid, reading key "appsFlyerUID" from the prefs file of the
	    	// same name and reporting it under "getAppsFlyerID".
	    	Logs.i("info", " getAppsFLyerId start ");
	        String appsFlyer_id="";
	        if (Brasaria_Entry_Model.mActivity != null) {
	            SharedPreferences mAdjustAdidsp = Brasaria_Entry_Model.mActivity.getSharedPreferences(
	            		"appsFlyerUID", Context.MODE_PRIVATE);
	            appsFlyer_id = mAdjustAdidsp.getString("appsFlyerUID", "");
	            Logs.i("info", " getAppsFLyerId appsFlyerUID = " + appsFlyer_id);
	            
	            if (mSpreadsCallBack!=null) {
	            	mSpreadsCallBack.Brasaria_Spreads("getAppsFlyerID", appsFlyer_id);
	            }
	            
	            return appsFlyer_id;
	        }
	        return null;
	    }
	    /**
	     * 获取huawei_oaid sharedpreferences
	     */
	    public static String getHuaweiOAID() {
	    	
	    	// Same pattern as getAdjustAdid, reading key "huawei_oaid" from the prefs file of the
	    	// same name and reporting it under "getHuaweiOAID".
	    	Logs.i("info", " getHuaweiOAID start ");
	        String TaidId="";
	        if (Brasaria_Entry_Model.mActivity != null) {
	            SharedPreferences mOAIDsp = Brasaria_Entry_Model.mActivity.getSharedPreferences(
	            		"huawei_oaid", Context.MODE_PRIVATE);
	            TaidId = mOAIDsp.getString("huawei_oaid", "");
	            Logs.i("info", " getHuaweiOAID huawei_oaid = " + TaidId);
	            
	            if (mSpreadsCallBack!=null) {
	            	mSpreadsCallBack.Brasaria_Spreads("getHuaweiOAID", TaidId);
	            }
	            
	            return TaidId;
	        }
	        return null;
	    }
	    /**
	     * 获取UserAdvId
	     */
	    public static String getAdvertisingId() {
	    	
	    	// Unlike the getters above, this reads the id from mMapPhoneInfo rather than
	    	// SharedPreferences, turning a missing entry into "".
	    	Logs.i("info", " getAdvertisingId start ");
	    	String UserAdvId="";
	        if (Brasaria_Entry_Model.mActivity != null) {
	        	UserAdvId =getNotNull(mMapPhoneInfo.get(mPhoneInfo_UserAdvID));
	            Logs.i("info", " getAdvertisingId advId = " + UserAdvId);
	            
	            if (mSpreadsCallBack!=null) {
	            	mSpreadsCallBack.Brasaria_Spreads("getAdvertisingId", UserAdvId);
	            }
	            
	            return UserAdvId;
	        }
	        return null;
	    }

		public static String getNotNull(String value) {
			// Used where a missing value should become "" rather than getHeaderValue's "0".
			return value == null ? "" : value;
		}

	    public static String getNewUdId(){
	    	// Returns the stored id, or "" when it was never set.
	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			String val = sharedPreferences.getString(Our_New_Udid, "");
			if (!IsNull(val)) {
				return val;
			}
			return "";
	    }
	    
	    private final static String Our_New_Udid = "Our_Overseas_NewUdid";
	    /**
	     * Writes a fresh random UUID on every call, replacing any previous value. commit writes
	     * synchronously, so getNewUdId sees it at once.
	     */
	    public static void setNewUdId(){
	    	String val = UUID.randomUUID().toString();
	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(Our_New_Udid, val);
			editor.commit();
	    }
	    
	    private final static String Our_PromptRefuse_Udid = "Our_Overseas_PromptRefuseUdid";
	    public static String getPromptRefuseUdId(){
	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			String val = sharedPreferences.getString(Our_PromptRefuse_Udid, "");
			if (!IsNull(val)) {
				return val;
			}
			return "";
	    }
	    public static void setPromptRefuseUdId(){
	    	// Copies the current new-udid value, which is "" if setNewUdId has not run yet.
	    	String val = getNewUdId();
	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(Our_PromptRefuse_Udid, val);
			editor.commit();
	    }

	private final static String Our_IgnoreTestOrderTraceLogSwitch = "Our_Overseas_IgnoreTestOrderTraceLogSwitch";
		public static String  getIgnoreTestOrderTraceLogSwitch(){
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			// Defaults to "0" when nothing has been stored.
			String val = sharedPreferences.getString(Our_IgnoreTestOrderTraceLogSwitch, "0");
			return val;
		}
		public static void setIgnoreTestOrderTraceLogSwitch(String switchVal){
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(Our_IgnoreTestOrderTraceLogSwitch, switchVal);
			editor.commit();
		}
	    
	/**
	 *  是否存在Adjust
	 */
	public static boolean IsExistAdjust = false;
	/**
	 * Probes for the Adjust module by class name and caches the result in IsExistAdjust for
	 * getHeader. Class.forName also initializes the class when it is found; only
	 * ClassNotFoundException is caught, so other loading errors propagate.
	 */
	public static void CheckAdjust() {
		String ChannelApplicationClass="brasaria.android.channels.adjust.Brasaria_Adjust_GlobalApplication";

		Logs.i("info", " getAdjustAdid Adjust_Application_Name = "+ChannelApplicationClass);

		try {
			Class.forName(ChannelApplicationClass);
			IsExistAdjust = true;
		} catch (ClassNotFoundException e) {
			IsExistAdjust = false;
		}

		Logs.i("info", " getAdjustAdid IsExistAdjust = " + IsExistAdjust);

	}

	/**
	 *  是否存在Appsflyer
	 */
	public static boolean IsExistAppsflyer = false;
	/**
	 * Same probe as CheckAdjust, for the AppsFlyer module, caching the result in IsExistAppsflyer.
	 */
	public static void CheckAppsflyer() {
		String Appsflyer_Application_Name="brasaria.android.channels.appsFlyer.Brasaria_AppsFlyer_GlobalApplication";

		Logs.i("info", " getAppsflyer Appsflyer_Application_Name = "+Appsflyer_Application_Name);

		try {
			Class.forName(Appsflyer_Application_Name);
			IsExistAppsflyer =true;
		} catch (ClassNotFoundException e) {
			IsExistAppsflyer =false;
		}

		Logs.i("info", " getAppsflyer IsExistAppsflyer = " + IsExistAppsflyer);

	}

	/**
	 * 根据渠道填入要获取的数据
	 */
	private static String getDataFromMapPhoneInfo(String key){
		
		// A missing or empty entry becomes "0", the same rule as the request headers.
		String temp = getHeaderValue(mMapPhoneInfo.get(key));
		
		return temp;
	}

	/**
	 * 根据渠道填入要获取的数据
	 */
	public static String getBaseDeviceInfo(){

		// Builds a JSON object of cached identifiers, with "0" for any that are missing and idfa
		// and idfv always "". It reports the JSON to mSpreadsCallBack and returns "" if building
		// it throws.
		Logs.i("info", " getBaseDeviceInfo start ");

		String BaseDeviceInfo="";

		try{
			
			JSONObject evt = new JSONObject();
			evt.put("platform_id", "0");
			evt.put("device_id" , getDataFromMapPhoneInfo(mPhoneInfo_UdId));
			evt.put("is_emulator" , getDataFromMapPhoneInfo(mPhoneInfo_IsEmulator));
			evt.put("cpuInfo" , GetHeaderCpuInfo());
			evt.put("company" , getDataFromMapPhoneInfo(mPhoneInfo_PhoneBrand));
			evt.put("resolution" , getDataFromMapPhoneInfo(mPhoneInfo_ScreenSize));
			evt.put("androidId" , getDataFromMapPhoneInfo(mPhoneInfo_AndroidID));
			evt.put("idfa" , "");
			evt.put("idfv" , "");
			evt.put("oaid" , getDataFromMapPhoneInfo(mPhoneInfo_OAID));
			evt.put("appInstanceId" , getDataFromMapPhoneInfo(mPhoneInfo_AppInstanceId));
			evt.put("appsflyerId" , getDataFromMapPhoneInfo(mPhoneInfo_AppsFlyerAFid));
			evt.put("adjust_adid" , getDataFromMapPhoneInfo(mPhoneInfo_AdjustAdid));
			evt.put("advertisingId" , getDataFromMapPhoneInfo(mPhoneInfo_UserAdvID));
			
			BaseDeviceInfo = evt.toString();

			if (mSpreadsCallBack!=null) {
				mSpreadsCallBack.Brasaria_Spreads("getBaseDeviceInfo", BaseDeviceInfo);
			}

		}catch (Exception e){
			Logs.i("info", " getBaseDeviceInfo exception = " + e.toString());
		}

		return BaseDeviceInfo;
	}


	/**
	 * 根据渠道填入要获取的数据
	 */
	public static String getBaseAppInfo(){

		// Returns {"app_id": <package name>} as a string, or "" if building it throws, and reports
		// it to mSpreadsCallBack.
		Logs.i("info", " getBaseAppInfo start ");

		String BaseAppInfo="";

		try{
			JSONObject evt = new JSONObject();

			evt.put("app_id", Brasaria_Entry_Model.mActivity.getPackageName());

			BaseAppInfo = evt.toString();

			if (mSpreadsCallBack!=null) {
				mSpreadsCallBack.Brasaria_Spreads("getBaseAppInfo", BaseAppInfo);
			}

		}catch (Exception e){
			Logs.i("info", " getBaseAppInfo exception = " + e.toString());
		}

		return BaseAppInfo;
	}
	/**
	 * 是否存在华为支付类
	 */
	public static boolean Checkhuawei() {
		// Probes the class path the same way as CheckAdjust, but returns the result instead of
		// caching it.
		boolean IsExisthuawei = false;
		String ChannelSwitchAccountClass_2="brasaria.android.channels.HuaWeiGame.Brasaria_HuaWeiGame_Charging";
		try {
			Class.forName(ChannelSwitchAccountClass_2);
			IsExisthuawei = true;
		} catch (ClassNotFoundException e) {
			IsExisthuawei = false;
		}
		return IsExisthuawei;
	}
	public static String getChannel(Context con) {
		return null;
	}
	public static String getContent(String alltext,String start, String end){
	    
	    // If start is absent, indexOf gives -1 and s becomes start.length() - 1. end is searched
	    // from the beginning of the text, so for "a[bc]d" with "[" and "]" s is 2, e is 4 and the
	    // result is "bc". An end found before start makes substring throw, and the method returns
	    // null.
	    int s=alltext.indexOf(start)+start.length();
	    String result;
	    try {
	    if(end!=null){
	    int e = alltext.indexOf(end);
	     result=alltext.substring(s, e);
	    }
	    else{
	        
	     result=alltext.substring(s);
	    }
	            } catch (Exception e) {
	        e.printStackTrace();
	        result=null;
	    }
	    return result;
	}
	
	public static boolean FileIsExist_Assets(String fileName) {
		try {
			// Success in opening the asset is taken as proof that it exists; an IOException means
			// it is absent.
			Brasaria_Entry_Model.mActivity.getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info", "FileIsExist_Assets is error, e == "+e);
			return false;
		}
		return true;
	}
	
	
	public static String getFile_Assets(String fileName) {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			InputStream is = Brasaria_Entry_Model.mActivity.getAssets().open(fileName);
			// Reads in 64-byte chunks until read returns -1, then decodes the whole asset as
			// UTF-8; an empty or missing asset returns null.
			byte[] buffer = new byte[64];
			int len = 0;
			while((len=is.read(buffer))>-1){
				output.write(buffer,0,len);
			}
			if (output.size() > 0) {
				return new String(output.toByteArray(),"UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info", "getFile_Assets is error, e == "+e);
		}
		return null;
	}
	
	public static String get_cfg_value(String name){
		
		String cfg_String = getFile_Assets("brasaria.cfg");
		
		if (cfg_String == null) {
			return null;
		}
		
		Properties cfg_Properties = new Properties();
		String temp=null;
		try {
			// Properties.load(InputStream) reads bytes as ISO-8859-1, so UTF-8 text arrives
			// garbled. Re-encoding to ISO-8859-1 and decoding as UTF-8 restores it: "é" (C3 A9)
			// loads as "Ã©" and comes back as "é". A missing key returns null.
			cfg_Properties.load(new ByteArrayInputStream(cfg_String.getBytes()));
			temp = cfg_Properties.getProperty(name);
			if (temp!=null) {
				temp = new String(temp.getBytes("ISO-8859-1"),"UTF-8");
			}else{
				return null;
			}
		} catch (Exception e) {
			Logs.e("info", "get_cfg_value is error, e == "+e);
		}
		return temp;
	}
	/**
	 * 是否root
	 * 检查常见目录下是否存在su文件
	 * return:如果检测的结果有一项检测为true，则返回true
	 */
	public static boolean isRoot() {  
	    // Looks for a file named su in five system directories and returns true on the first one
	    // found; an exception for one path is logged and the next path is tried.
	    String[] binPaths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
	    String Root_Name = "su";

	    for (int i = 0; i < binPaths.length; i++)
	    {
	        try
	        {
	            if(new File(binPaths[i]+Root_Name).exists())
	            {
	            	Logs.i("info", binPaths[i]+Root_Name+", is root");
	                return true;
	            }
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        	Logs.e("info", binPaths[i]+Root_Name);
	        }
	    }
	    return false;
	}
	
	public static String GetHeaderCpuInfo(){
		// Computed once and cached, as totalMemory|cores|maxCpuFreq|cpuName; if the result is
		// empty, the next call computes it again.
		if (IsNull(HeaderCpuInfo)) {
			
			HeaderCpuInfo = DK_GetPhoneInfo.getTotalMemory()+"|"+
					DK_GetPhoneInfo.getNumCores()+"|"+
					DK_GetPhoneInfo.getMaxCpuFreq()+"|"+
					DK_GetPhoneInfo.getCpuName();
		}
		return HeaderCpuInfo;
	}
	
	public static void sendDebugLogOnline( String checkKey , String checkDetail , String checkParasison){
		// Logs locally, then sends the three values as a "sdk-check" event through
		// Brasaria_Statistics_Entry.
		Logs.i("checksdk", "checkKey == "+checkKey+", checkDetail == "+checkDetail+", checkParasison == "+checkParasison);
		HashMap<String, Object> mEventHashMap=new HashMap<String, Object>();
		mEventHashMap.put("checkKey", checkKey);
		mEventHashMap.put("checkDetail", checkDetail);
		mEventHashMap.put("checkParas", checkParasison);
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("116", "sdk-check", mEventHashMap);
	}

	public static void closeAndroidPDialog(){
		try {
			// Each step uses reflection in its own try, so a failure in the first does not stop
			// the second; this one only makes the constructor accessible and creates nothing.
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Gets the current ActivityThread and sets its mHiddenApiWarningShown field to true,
			// so the platform treats its hidden-API warning as already shown. Exceptions are
			// ignored, so on platforms without this field nothing changes.
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
		}
	}
	
	/** 设置http超时时间 */
	public static void setHttpTimeOut(int timeout) {
		// Writes a static field of Brasaria_Go_Http directly; the value is stored exactly as
		// passed.
		Brasaria_Go_Http.TimeOutForGame = timeout;
	}

	/**
	 * 多渠道:ThinkingAnalytics
	 */
	public static void thinkinganalytics_init(Context con) {
		// Invokes the static init(Context) of the ThinkingAnalytics entry class by reflection, so
		// the module stays optional; if the class is absent, the error is only logged.
		try {
			Logs.i("msg", "thinkinganalytics_init");
			String path = "brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry";
			Class classType = Class.forName(path);
			Object receiver = null; // 静态方法, 反射对象传入null即可
			Method method = classType.getDeclaredMethod("init", new Class[]{ Context.class });
			method.invoke(receiver, new Object[]{ con });
		} catch (Exception e) {
			Logs.e("msg", "thinkinganalytics_init is error, e == "+e);
		}
	}

	/**
	 * 多渠道:ThinkingAnalytics
	 */
	public static String thinkinganalytics_getDistinctId() {
		// Reflectively calls the static getDistinctId(); returns "" when the module is missing or
		// the call fails.
		try {
			Logs.i("msg", "thinkinganalytics_getDistinctId");
			String path = "brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry";
			Class classType = Class.forName(path);
			Object receiver = null; // 静态方法, 反射对象传入null即可
			Method method = classType.getDeclaredMethod("getDistinctId", new Class[]{});
			String result = (String)method.invoke(receiver, new Object[]{});
			return result;
		} catch (Exception e) {
			Logs.e("msg", "thinkinganalytics_getDistinctId is error, e == "+e);
		}
		return "";
	}
	public static String CheckPromptFlag() {
		// Returns "1" only when the config's protocolSwitch is set to something other than "0" and
		// the stored prompt flag reads "0". Any other combination, including a missing config,
		// gives "0".
		String temp= get_cfg_value("protocolSwitch");
		if (IsNull(temp)||temp.equals("0")) {
			return "0";
		}else{
			temp = Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag();
			if ("0".equals(temp)) {
				return "1";
			}
		}
		return "0";
	}

	public static  String createSdkPayUdId(){
		String payUdid="";
		try{
			// 32 hex characters from a UUID with the dashes removed, followed by the current Unix
			// time in seconds, so ids differ even when created in the same second.
			payUdid=UUID.randomUUID().toString().replaceAll("-", "")+System.currentTimeMillis()/1000;
		}catch (Exception e){
			Logs.e("msg", "createSdkPayUdId e ="+e);
		}
		return payUdid;
	}
	
	/**
	 * Copies four ids from SharedPreferences into mMapPhoneInfo; each getter also reports its
	 * value to mSpreadsCallBack, and each value is null when no activity is set.
	 */
	public static void RestoreSharedPreferences() {
			putToMapPhoneInfo(mPhoneInfo_OAID, getHuaweiOAID());
			putToMapPhoneInfo(mPhoneInfo_AdjustAdid, getAdjustAdid());
			putToMapPhoneInfo(mPhoneInfo_AppInstanceId, getFirebaseAppInstanceId());
			putToMapPhoneInfo(mPhoneInfo_AppsFlyerAFid, getAppsFLyerId());
	}

	public static void putToMapPhoneInfo(String key,String value){
		// Locks on the map itself, so mMapPhoneInfo must be non-null before the first put;
		// getHeader's own writes to the map do not take this lock.
		synchronized (mMapPhoneInfo) {
			mMapPhoneInfo.put(key, value);		
		}
	}
	
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;
	public static Brasaria_AccountBindListener mAccountBindListener;

	//自定义渠道监听接口 存储
	public static Hashtable<String,Brasaria_SpreadsListener> mSpreadsListenerMap = new Hashtable<String, Brasaria_SpreadsListener>();

	/**
	 * Registers one listener under every code listed in the Brasaria_Spreads_Handlers annotation
	 * on its public Channel_Spreads(String[]) method. A listener without the annotation registers
	 * nothing, and one without the method only logs.
	 */
	public static void SetSpreadsListener(Brasaria_SpreadsListener listener){

		try {

		Class cl = listener.getClass();
		Method method = cl.getMethod("Channel_Spreads", String[].class);
		if(method != null){

			Brasaria_Spreads_Handlers annotation = method.getAnnotation(Brasaria_Spreads_Handlers.class);
			if(annotation != null){
				for(int i=0;i<annotation.value().length;i++){

					SetSpreadsListener(annotation.value()[i].value(),listener);
				}
			}
		}
		}catch (NoSuchMethodException e){
			Logs.e("error", "SetSpreadsListener e ="+e);
		}
	}

	public static void SetSpreadsListener(String code ,Brasaria_SpreadsListener listener){

		// put replaces any earlier listener and returns it, so the last registration for a code
		// wins.
		Brasaria_SpreadsListener old = mSpreadsListenerMap.put(code,listener);

		if(old == null) return;

		// Registering the same listener again logs a warning; a different listener replacing an
		// old one logs an error.
		if(old.equals(listener)){
			Logs.w("warning", String.format("SetSpreadsListener 检测到重复注册自定义处理函数,id=%s, class=%s", code, listener));
		}else{
			Logs.e("warning", String.format("SetSpreadsListener 检测到重复注册自定义处理函数,id=%s, oldClass=%s newClass=%s", code, old, listener));
		}
	}

	public static Brasaria_SpreadsListener GetSpreadsListener(String code){

		// Returns null when no listener is registered under that code.
		return mSpreadsListenerMap.get(code);
	}

}
