/*
 * Acts as the game-facing front of the SDK. It is a singleton that keeps the calling activity in
 * Brasaria_Entry_Model and routes init, login, account switch, payment, gift exchange,
 * privacy-protocol and lifecycle calls to the channel, account, analytics, push and ad managers.
 * Brasaria_Init must run first, because it creates the shared userInfo, mGameInfo and netInitData
 * that later calls read. The init answer arrives in mInit_Net_callback. Together with a protocol
 * countdown, that callback decides once, guarded by mInitCallbackFlag, when sensitive device info
 * is gathered and third-party channels start. Login, pay, switch and protocol calls share the
 * Brasaria_Statics.IsExecute busy flag, and LoginFlag records whether the SDK account or the
 * channel handled login.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.account.Brasaria_Bind_Game;
import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.account.TW.Brasaria_Account_TW_BingDialog;
import brasaria.android.account.prompt.Brasaria_Prompt_Entry;
import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.aihelp.Brasaria_Base_AiHelp;
import brasaria.android.analytics.Brasaria_Analytics_Channels_Manage;
import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.callback.Brasaria_SpreadsListener;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.channels.ad.Brasaria_Base_AD;
import brasaria.android.channels.ad.Brasaria_Base_AD_CallBackListener;
import brasaria.android.configure.Brasaria_Configure;
import brasaria.android.helpshift.Brasaria_Base_HelpShift;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.push.Ourplam_Push_Entry;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.update.UpdateManager;
import brasaria.android.view.Brasaria_Exit;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_TipDialog;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.Brasaria_WebView_Entry;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.phoneinfo.Brasaria_AdvertisingIdClient;

/**
 * Callers reach the single instance through getInstance. Most methods work on static state in
 * Brasaria_Statics and Brasaria_Entry_Model plus the few instance fields declared here.
 */
public class Brasaria_Entry {
	private static final String TAG = "info";
	private static Brasaria_Entry mBrasaria_Entry;
	private UpdateManager mUpdateManager;
	/**
	 * Set in Brasaria_Init just before the SdkOpen event. InitSuccess and InitFail subtract it
	 * from the current time to log initTime in milliseconds; for example, a start at 1000 and an
	 * answer at 3500 log 2500.
	 */
	private long mInitStartTime;
	
	/**
	 * The two values that LoginFlag takes: 0 when the SDK's own account login ran, 1 when the
	 * channel's Login accepted the call.
	 */
	public static final int LOGINFLAG_BRASARIA = 0;
	public static final int LOGINFLAG_OTHER = 1;
	/**
	 * Public and static, starting at 0, so before any login Brasaria_Logout and Brasaria_GoCenter
	 * take the SDK account path. startLogin sets 1 when the channel's Login returns true and 0
	 * otherwise. Brasaria_Login_SupportPreApi sets 0 only when the channel declines.
	 */
	public static int LoginFlag;
	static {
		// Loads the native library once, when the class initialises. Any Throwable from loading is
		// swallowed, so the class still initialises when the library cannot be loaded.
		try {
			System.loadLibrary("brasaria_sdk_a");
		} catch (Throwable e) {
		}	
	}
	/**
	 * 标记初始化后隐私条款相关处理是否已执行过。
	 */
	private boolean mInitCallbackFlag;
	/**
	 * Every call rebinds Brasaria_Entry_Model.mActivity to the activity passed in, even when the
	 * singleton already exists. Whichever activity called last is the one that all later dialogs,
	 * toasts and runOnUiThread calls use.
	 */
	public static Brasaria_Entry getInstance(Activity act) {
		Brasaria_Entry_Model.mActivity = act;
		if (mBrasaria_Entry == null) {
			// Double-checked creation: the field is tested again inside the lock, so two threads
			// that both saw null on the first call create only one instance.
			synchronized (Brasaria_Entry.class) {
				if (mBrasaria_Entry == null) {
					mBrasaria_Entry = new Brasaria_Entry();
				}
			}
		}
		return mBrasaria_Entry;
	}
	
	/**
	 * Created in Brasaria_Init; its public key is copied into Brasaria_Statics.Brasaria_kkey
	 * there.
	 */
	public brasaria_android_SdkJni brasaria_jni;
	/**
	 * 设置调试模式
	 **/
	public void SetDebug(boolean isDebug){
		// Stores the flag in Brasaria_Statics.UseDebug. A toast confirms only when the flag is
		// turned on; turning it off is silent.
		Brasaria_Statics.UseDebug = isDebug;
		if (isDebug) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_box"),
					Toast.LENGTH_LONG);
		}
	}
	/**
	 * 设置是否输出日志
	 **/
	public void SetLogs(boolean isLog){
		// Stores the choice in the static Logs.isShowLog. As with SetDebug, only enabling shows a
		// toast.
		Logs.isShowLog = isLog;
		if (isLog) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_setlog_true"),
					Toast.LENGTH_LONG);
		}
	}
	/**
	 * 设置是否显示退出提示框
	 * @param show
	 */
	public void SetTipDialog(boolean show){
		// Only stores the choice in the static Brasaria_TipDialog.show; this call shows nothing.
		Brasaria_TipDialog.show = show;
	}
	/**
	 * 角色信息
	 * 
	 * @param type
	 *            1 角色注册 2 角色登录
	 * @param gameservername
	 *            游戏区服符名(中文名称)
	 * @param gameserverid
	 *            区服id
	 * @param rolename
	 *            角色名称
	 * @param roleid
	 *            角色id
	 * @param rolelv
	 *            角色等级
	 * @param roleviplv
	 *            vip等级
	 */
	public void Brasaria_SetGameInfo(final int type,
			final String gameservername, final String gameserverid,
			final String rolename, final String roleid, 
			final String rolelv, final String roleviplv) {
		
		// Logs every argument, role name and id included, through Logs, which SetLogs can switch
		// off.
		Logs.i(TAG, "Brasaria_SetGameInfo, gameservername == " +gameservername+", gameserverid == "+gameserverid+
				", rolename == " +rolename+", roleid == "+roleid+", rolelv == "+rolelv+", roleviplv == "+roleviplv);
		
		// Stored before branching on type. Brasaria_Init resets it to 0, so 0 means no role event
		// has been reported since the last init.
		Brasaria_Statics.GameRoleLoginType = type;
		// Writes into the shared mGameInfo, which Brasaria_Init replaces with a fresh object. The
		// payment checks later read role id and server id from here.
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerName(gameservername);
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(gameserverid);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleName(rolename);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleid);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(rolelv);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(roleviplv);
		
		// Payload for the role event logs below; only role level and VIP level go into it.
		HashMap<String,Object> logValue = new HashMap<String,Object>();
		try {
			logValue.put("roleLevel", rolelv);
			logValue.put("roleVipLevel", roleviplv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Type 1 logs event 6 and type 2 logs event 7. Any other type is only stored and passed to
		// the channel at the end.
		if (type == 1) {
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("6", "role-register", logValue);
		} else if (type == 2) {
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("7", "role-login", logValue);
			// Runs only on role login: the game is bound, a QueryInventoryPurchase request goes
			// out, and both help desk classes get user and role ids.
			Brasaria_Bind_Game bind = new Brasaria_Bind_Game(Brasaria_Entry_Model.mActivity);
			bind.bindGame();
			
			// Goes through Brasaria_Channel_Spreads, so a spreads listener that Brasaria_Statics
			// returns for this id answers before the channel manager does.
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("QueryInventoryPurchase");
			
			// User id and user name come from the logged-in userInfo. Role id, server id, VIP
			// level and role name come from this call's arguments.
			Brasaria_Base_HelpShift.setUserInfoForHelpShift(Brasaria_Entry_Model.getInstance().userInfo.getUserID(), 
					Brasaria_Entry_Model.getInstance().userInfo.getUserName(), roleid, 
					gameserverid, roleviplv, rolename);
			
			if (null != Brasaria_Entry_Model.getInstance().mGameInfo) {
				Brasaria_Base_AiHelp.setUserIdForAiHelp(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
			}
			
			// The instance id is sent as event 1003 only when it is non-empty, with actId and
			// actName both set to the same fixed tracking name.
			String appInstanceId = Brasaria_Statics.getFirebaseAppInstanceId();
			Log.i("brasaria_msg", "gameinfo appInstanceId =" + appInstanceId);
			if (!Brasaria_Statics.IsNull(appInstanceId)) {
				HashMap<String,Object> logValue_ = new HashMap<String,Object>();
				logValue_.put("roleLevel", rolelv);
				logValue_.put("roleVipLevel", roleviplv);
				logValue_.put("actId", "track_firebase_app_instance_id");
				logValue_.put("actName", "track_firebase_app_instance_id");
				logValue_.put("detail", appInstanceId);
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("1003", "role-act", logValue_);
			}
		}
		// Runs for every type, including values other than 1 and 2.
		Brasaria_Channels_Manage.getInstance().SendRoleInfo(type,gameserverid, rolename, roleid);
	}
	/**
	 * Brasaria_Init
	 * @param mCallBackListener
	 * 用于sdk的初始化
	 */
	public void Brasaria_Init(String gameType,String gameVer,String gameResVer,
			Brasaria_CallBackListener mCallBackListener) {
		// Returns before any state is touched. With a null listener nothing below runs, so a later
		// call must pass a listener to initialise.
		if (mCallBackListener == null) {
			Logs.e(TAG, "Brasaria_Init  mCallBackListener == null");
			return;
		}
		
		// A new Brasaria_Base_Spreads is made and handed to Brasaria_Statics.SetSpreadsListener on
		// every init.
		mBrasaria_Base_Spreads = new Brasaria_Base_Spreads();
		Brasaria_Statics.SetSpreadsListener(mBrasaria_Base_Spreads);
		
		// API level 28 is Android 9; the helper is only called from that level up.
		if (Build.VERSION.SDK_INT >= 28) {
			Brasaria_Statics.closeAndroidPDialog();
		}

		// A fresh launchUUID is made on every Brasaria_Init, so events from one launch can be
		// grouped together.
		Brasaria_Statics.launchUUID = UUID.randomUUID().toString();
		Log.i("msg", "launchUUID == "+Brasaria_Statics.launchUUID);
		GameInfo.GameType = gameType;
		// Role-event type and the busy flag are cleared and the game listener is stored, so a
		// repeated init starts with no login or payment marked as running.
		Brasaria_Statics.GameRoleLoginType = 0;
		Brasaria_Statics.IsExecute = false;
		Brasaria_Statics.mCallBackListener = mCallBackListener;

		
		// userInfo and mGameInfo are replaced by new objects, dropping login and role data from
		// any earlier init; netInitData follows below. Login, pay and the init callbacks all read
		// these objects.
		Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();
		Brasaria_Entry_Model.getInstance().mGameInfo = new GameInfo();
		
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameResVersion(gameResVer);
		// The value from Brasaria_Statics.getAppVersion, trimmed, replaces the gameVer argument
		// whenever it is non-empty. gameVer is kept only when that lookup gives nothing.
		String apkversion = Brasaria_Statics.getAppVersion(Brasaria_Entry_Model.mActivity);
		if (!Brasaria_Statics.IsNull(apkversion)) {
			apkversion = apkversion.trim();
		}
		Logs.i(TAG, String.format("Brasaria_Init getAppVersion==%s, gameVer=%s, gameResVer=%s", apkversion,gameVer,gameResVer ));
		if (!Brasaria_Statics.IsNull(apkversion)) {
			gameVer = apkversion;
		}
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameVersion(gameVer);
		
		Brasaria_Entry_Model.getInstance().netInitData = new NetInitData();
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();

		// The JNI object signs with the application context. Its public key is then stored in
		// Brasaria_kkey, and only after that does Brasaria_Statics.UpdateSecretKey run.
		brasaria_jni = new brasaria_android_SdkJni();
		brasaria_jni.RunSign(Brasaria_Entry_Model.mActivity.getApplicationContext());
		Brasaria_Statics.Brasaria_kkey = brasaria_jni.getPublicKey();
		Brasaria_Statics.UpdateSecretKey();
		
		//获取 new udid
		if(Brasaria_Statics.IsNull(Brasaria_Statics.getNewUdId())){
			// A new udid is created only when getNewUdId returns empty. Otherwise the stored one
			// is reused, and either way it goes into the phone info map below.
			Brasaria_Statics.setNewUdId();
		}
		
		//先存入非敏感信息 到 统计内容信息Map
		Brasaria_Statics.mMapPhoneInfo = new HashMap<String, String>();
		// mMapPhoneInfo is rebuilt on every init and here holds only fields read without privacy
		// consent. setSensitivePhoneInfo adds the consent-bound fields to the same map later.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_androidversion", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getAndroidVersion());//版本号
		Brasaria_Statics.mMapPhoneInfo.put("p_info_devicetype", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceType());//平板/手机
		Brasaria_Statics.mMapPhoneInfo.put("p_info_os", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getFirmwareOS());//操作系统
		Brasaria_Statics.mMapPhoneInfo.put("p_info_brand", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneBrand());//厂商
		Brasaria_Statics.mMapPhoneInfo.put("p_info_model", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneModel());//手机型号
		Brasaria_Statics.mMapPhoneInfo.put("p_info_simtype", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getSimType());//运营商
		// p_info_ua is filled from getPhoneModel, the same call used for p_info_model.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_ua", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneModel());//ua
		Brasaria_Statics.mMapPhoneInfo.put("p_info_newUdid", Brasaria_Statics.getNewUdId());//new udid
		
		
		/*-------------------隐私条款同意的情况下，提前获取敏感信息-------------------*/
		Logs.i(TAG, "init CheckPromptFlag =" +Brasaria_Statics.CheckPromptFlag());
		// When CheckPromptFlag returns "0", the sensitive fields are collected now. Otherwise
		// collection waits for the init callback, the protocol dialog or the countdown.
		if(Brasaria_Statics.CheckPromptFlag().equals("0")){
			setSensitivePhoneInfo();
		}
		
		// Local data, configure files and the local billing list are parsed before the crash
		// handler, update manager and statistics are set up, and before the init request starts.
		Brasaria_Entry_Model.getInstance().parseLocalData();
		Brasaria_Configure.getInstance().parseConfigureFiles();
		Brasaria_BillingList.getInstance().parseLocalBillingListData();
		
		Brasaria_CrashHandler.getInstance().init(Brasaria_Entry_Model.mActivity);
		
		// mUpdateManager must exist before any init answer arrives, because initSuccess calls
		// checkUpdate on it.
		initUpdateManager();
		Brasaria_Statistics_Entry.getInstance().initStatisticsLog(Brasaria_Entry_Model.mActivity);
		
		// Sends the SdkOpen event (id 118) with initStartTime. Any exception only skips the event;
		// init carries on.
		try {
			JSONObject logObj = new JSONObject();
			mInitStartTime = System.currentTimeMillis();
			logObj.put("initStartTime",mInitStartTime);
			
			HashMap<String, Object> logValue = new HashMap<String, Object>();
			logValue.put("eventKey", "SdkOpen");
			logValue.put("eventParams", logObj.toString());
			
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
		} catch (Exception e) {
		}
		
		// The answer to this request comes back through mInit_Net_callback with flag
		// INIT_NET_INIT.
		mBrasaria_Init_Net = new Brasaria_Init_Net(mInit_Net_callback);
		mBrasaria_Init_Net.start(Brasaria_Init_Net.INIT_NET_INIT);
		
		// Cleared before the countdowns start, so the first privacy path of this init can claim
		// it.
		mInitCallbackFlag = false;
		// Starts the Brasaria_Init_Data countdown, whose remaining times waitInitAndLogin reads.
		// The protocol countdown started next can settle privacy even when no init answer comes.
		Brasaria_Init_Data.getInstance().startInitCountDown();
		startProtocolCountDown();
		
		// Three cases, by protocolSwitch and stored prompt flag. If the switch is on and the flag
		// is "1", consent is set, channels start now and the game gets "1". If the switch is empty
		// or "0", channels start and the game gets "4". If the switch is on with any other flag,
		// nothing starts here; that is left to the init callback or the countdown.
		String ourplamProtocolSwitch = Brasaria_Statics.get_cfg_value("protocolSwitch");
		
		if (!Brasaria_Statics.IsNull(ourplamProtocolSwitch) && !ourplamProtocolSwitch.equals("0")) {
			if(Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag().equals("1")){
				setAppsflyerContent(true, true);
				
				initThirdChannel();
				
				Logs.i(TAG, "init Channel_Spreads firebase_SetConsent");
				Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent","1");
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "1");
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "1");
				}
			}
		}else{
			initThirdChannel();
			
			Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent","1");
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "4");
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "4");
			}
		}
	}
	
	/**
	 * Rebuilt on every Brasaria_Init.
	 */
	private Brasaria_Base_Spreads mBrasaria_Base_Spreads;
	/**
	 * Holds the request started in Brasaria_Init; its answers go to mInit_Net_callback.
	 */
	private Brasaria_Init_Net mBrasaria_Init_Net;
	/**
	 * Set by startProtocolCountDown; InitSuccess and InitFail both call cancelTimer5S on it.
	 */
	private Brasaria_Init_ProtocolCountDown mProtocolCountDown;
	/*-------------------------------------------------------*/
	
	private Init_NetFromPay_callback mInit_NetFromPay_callback;
	/**
	 * Result of an init started for a payment: initSuccess calls Success for INIT_NET_PAY, and
	 * InitFail calls Fail(0).
	 */
	public interface Init_NetFromPay_callback {
		public void Success();

		public void Fail(int errorcode);
	}
	/**
	 * Receives the outcome of each Brasaria_Init_Net request. Flag tells which caller (init, login,
	 * pay, switch account, privacy protocol) started the request and so where control goes next.
	 */
	private Brasaria_Init_Net.Init_Net_callback mInit_Net_callback = new Brasaria_Init_Net.Init_Net_callback() {

		// Logs the result and cancels the protocol timer. It then either completes init at once
		// or, once per init, runs the privacy handling first.
		@Override
		public void InitSuccess(final int Flag) {
			try {
				// Event 118 baseinit_succsess records the time since mInitStartTime, the flag and
				// whether privacy handling already ran. A JSON error only skips the event.
				long initTime = System.currentTimeMillis()-mInitStartTime;
				JSONObject logObj = new JSONObject();
				logObj.put("initTime", initTime);
				logObj.put("initFlag", Flag);
				logObj.put("initCallbackFlag", mInitCallbackFlag);
				
				HashMap<String, Object> logValue = new HashMap<String, Object>();
				logValue.put("eventKey", "baseinit_succsess");
				logValue.put("eventParams", logObj.toString());
				Logs.i(TAG, "sdk-act logValue =" + logValue.toString());
				
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
			} catch (Exception e) {
			}
			
			mProtocolCountDown.cancelTimer5S();
			// getPromptFlag "0" means no protocol needs showing, so init completes at once.
			// Otherwise the first answer of this init sets mInitCallbackFlag and runs the privacy
			// path, and any later answer goes straight to initSuccess.
			if(getPromptFlag().equals("0")){
				initSuccess(Flag);
			}else{
				if (mInitCallbackFlag) {
					initSuccess(Flag);
				}else{
					mInitCallbackFlag = true;
					// The privacy path runs on the UI thread because it may open the protocol page
					// and start channels.
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Without netInitData or a protocol URL nothing can be shown, so the
							// user is treated as having accepted. Sensitive info is gathered,
							// channels start, init completes, analytics consent is set to 1, event
							// privacy_initsuc_noshow is logged and the game gets "1" for both
							// keys.
							if(Brasaria_Entry_Model.getInstance().netInitData == null||Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getProtocolUrl())){
								setSensitivePhoneInfo();
								
								initThirdChannel();
								
								initSuccess(Flag);
								Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent","1");
								try {
									JSONObject logObj = new JSONObject();
									logObj.put("protocolType", "1");
									HashMap<String, Object> logValue = new HashMap<String, Object>();
									logValue.put("eventKey", "privacy_initsuc_noshow");
									logValue.put("eventParams", logObj.toString());
									
									Logs.i(TAG, "sdk-act logValue =" + logValue.toString());
									Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
								} catch (Exception e) {
								}
								
								if (Brasaria_Statics.mSpreadsCallBack != null) {
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "1");
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "1");
								}
								return;
							}
							
							String url = Brasaria_Entry_Model.getInstance().netInitData.getProtocolUrl();
							Logs.i(TAG, "init success url = "+url);

							// The dialog's outcome decides what follows; init completes both when
							// it opens and when it fails.
							Brasaria_Prompt_Entry.getInstance().openPrivacyProtocol(url, "0", new Brasaria_Prompt_Entry.Prompt_Open_callback() {

								@Override
								public void OpenSuccess(int promptFlag) {
									setSensitivePhoneInfo();
									setAppsflyerContent(true, true);
									
									initThirdChannel();

									initSuccess(Flag);
									
									Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent","1");
									
									if(promptFlag == 0){
										if (Brasaria_Statics.mSpreadsCallBack != null) {
											Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "0");
											Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "0");
										}
									}else{
										if (Brasaria_Statics.mSpreadsCallBack != null) {
											Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "3");
											Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "3");
										}
									}
								}

								@Override
								public void OpenFail(int promptFlag) {
									initSuccess(Flag);
									
									if (Brasaria_Statics.mSpreadsCallBack != null) {
										Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "2");
										Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "2");
									}
								}
							});
						}
					});
				}
			}
		}

		// Logs event baseinit_fail and cancels the protocol timer, then tells whichever request
		// was waiting.
		@Override
		public void InitFail(final int Flag) {
			Logs.e(TAG,"start netInitData  response == null  flag = "+Flag);
			
			try {
				long initTime = System.currentTimeMillis()-mInitStartTime;
				JSONObject logObj = new JSONObject();
				logObj.put("initTime", initTime);
				logObj.put("initFlag", Flag);
				logObj.put("initCallbackFlag", mInitCallbackFlag);
				
				HashMap<String, Object> logValue = new HashMap<String, Object>();
				logValue.put("eventKey", "baseinit_fail");
				logValue.put("eventParams", logObj.toString());
				
				Logs.i(TAG, "sdk-act logValue =" + logValue.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
			} catch (Exception e) {
			}
			
			mProtocolCountDown.cancelTimer5S();

			// Flag tells which request waited. The two login flags clear the busy flag, hide
			// loading and report LoginFail(0). INIT_NET_PAY shows a charge-fail toast and calls
			// Fail(0). The switch flag reports a failed switch with null values.
			// INIT_NET_PrivacyProtocol does nothing. Any other flag, plain init included, takes
			// the last branch.
			if (Flag == Brasaria_Init_Net.INIT_NET_LOGIN || Flag == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO) {
				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_net_login_fail"), Toast.LENGTH_SHORT);
				Brasaria_Statics.LoginFail(0, 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_LoginFail_Init_Fail"));
			} else if (Flag == Brasaria_Init_Net.INIT_NET_PAY) {
				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_tip_gw_chargfail"), Toast.LENGTH_SHORT);
				mInit_NetFromPay_callback.Fail(0);
			}else if (Flag == Brasaria_Init_Net.INIT_NET_SwittchLogin) {
				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_net_login_fail"), Toast.LENGTH_SHORT);
				Brasaria_Statics.mCallBackListener.Brasaria_SwitchingAccount(false, null, null);
			}else if(Flag == Brasaria_Init_Net.INIT_NET_PrivacyProtocol){
			}else {
				// Plain init failure: loading is hidden in every case, but the game hears about it
				// only through the privacy branch below.
				Brasaria_Loading.stop_Loading();
				String ourplamProtocolSwitch = Brasaria_Statics.get_cfg_value("protocolSwitch");
				// A failed plain init with the switch "1" and the stored prompt flag "0" treats
				// privacy as not shown and reports "1". The channels are not started: the game
				// is told once (guarded by mInitCallbackFlag) that init failed.
				if (!Brasaria_Statics.IsNull(ourplamProtocolSwitch) && ourplamProtocolSwitch.equals("1") 
						&& Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag().equals("0")) {
					// Event privacy_initfail_noshow is logged on every failure that meets the
					// condition, even when mInitCallbackFlag is already set.
					try {
						JSONObject logObj = new JSONObject();
						logObj.put("protocolType", "1");
						HashMap<String, Object> logValue = new HashMap<String, Object>();
						logValue.put("eventKey", "privacy_initfail_noshow");
						logValue.put("eventParams", logObj.toString());
						Logs.i(TAG, "sdk-act logValue =" + logValue.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
					} catch (Exception e) {
					}
					// Only the first path to claim the flag reports. Sensitive info is gathered,
					// the game's Brasaria_InitFail gets -1, analytics consent is set and the game
					// gets "1".
					if(!mInitCallbackFlag){
						setSensitivePhoneInfo();
						
						Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);

						Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent","1");
						
						if (Brasaria_Statics.mSpreadsCallBack != null) {
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "1");
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "1");
						}
						mInitCallbackFlag = true;
					}
				}
			}

		};
	};

	/*****************隐私条款始*******************/
	/*
	 * 开启隐私条款倒计时，结束时若仍未处理，则按未弹出隐私条款处理
	 * */
	private void startProtocolCountDown() {
		// On completion, the countdown acts only when protocolSwitch is exactly "1", the stored
		// prompt flag is "0" and no other path has claimed mInitCallbackFlag. Then it treats
		// privacy as not shown, gathers sensitive info, starts channels, sets consent and reports
		// "1".
		mProtocolCountDown = new Brasaria_Init_ProtocolCountDown(new Brasaria_Init_ProtocolCountDown.OnCountDownCompleteListener() {
					@Override
					public void onComplete_Success() {
						try {
							String ourplamProtocolSwitch = Brasaria_Statics.get_cfg_value("protocolSwitch");
							String promptlFlag = Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag();
							// Only an exact "1" counts here, whereas Brasaria_Init treats any
							// non-empty value other than "0" as on.
							if(!Brasaria_Statics.IsNull(ourplamProtocolSwitch) && ourplamProtocolSwitch.equals("1") && promptlFlag.equals("0")){
								if(!mInitCallbackFlag){
									setSensitivePhoneInfo();
									
									initThirdChannel();

									Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent","1");
									
									if (Brasaria_Statics.mSpreadsCallBack != null) {
										Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "1");
										Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "1");
									}
									mInitCallbackFlag = true;
								}
							}
							
							// SdkProtocolCDFinish is logged whether or not this completion changed
							// anything; any exception skips the log.
							Logs.i(TAG, "SdkProtocolCDFinish initFlag =" + mInitCallbackFlag +
									", protocolSwitch =" +ourplamProtocolSwitch+", promptlFlag ="+promptlFlag);
							JSONObject logObj = new JSONObject();
							logObj.put("initFlag", mInitCallbackFlag);
							logObj.put("protocolSwitch", ourplamProtocolSwitch);
							logObj.put("promptlFlag", promptlFlag);
							
							HashMap<String, Object> logValue = new HashMap<String, Object>();
							logValue.put("eventKey", "SdkProtocolCDFinish");
							logValue.put("eventParams", logObj.toString());
							Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
						} catch (Exception e) {
						}
					}
		});
		// mProtocolCountDown is assigned before the countdown starts, so the init callbacks can
		// cancel it.
		mProtocolCountDown.startProtocolCountDown();
	}

	/*
	 * appsflyer的设置内容
	 * */
	private void setAppsflyerContent(boolean dataUsage,
			boolean adsPersonalization) {
		// Sends a JSON object with the two consent booleans through the analytics channel manager.
		// Every call in this class passes true for both. A JSON error drops the call.
		try {
			JSONObject contentJson = new JSONObject();
			contentJson.put("hasConsentForDataUsage", dataUsage);
			contentJson.put("hasConsentForAdsPersonalization",
					adsPersonalization);
			Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads(
					"appsflyer_SetConsent", contentJson.toString());
		} catch (Exception e) {
		}
	}

	/*
	 * 提前获取敏感信息
	 * */
	private void setSensitivePhoneInfo() {
		// Starts the analytics helper, then adds the consent-bound device fields to the
		// mMapPhoneInfo that Brasaria_Init created. The distinct id is read after that helper has
		// started.
		Brasaria_Statics.thinkinganalytics_init(Brasaria_Entry_Model.mActivity);
		
		//存入敏感信息 到 统计内容信息Map
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imei", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneIMEI());//IMEI/MEID
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imsi", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneIMSI());//IMSI
		Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneMAC());//mac
		Brasaria_Statics.mMapPhoneInfo.put("p_info_number", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneNumber());//手机号码
		Brasaria_Statics.mMapPhoneInfo.put("p_info_udid", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceUdid());//DeviceUdid
		Brasaria_Statics.mMapPhoneInfo.put("p_info_screensize", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getScreenSize());//屏幕尺寸
		Brasaria_Statics.mMapPhoneInfo.put("p_info_AndroidId", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getAndroidId());//androidId
		Brasaria_Statics.mMapPhoneInfo.put("p_info_newmac", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getNewMac());//new mac
		Brasaria_Statics.mMapPhoneInfo.put("p_info_DistinctId", Brasaria_Statics.thinkinganalytics_getDistinctId());//distinctId
		
		// The advertising id is fetched on a new thread and put into mMapPhoneInfo when it
		// arrives; initSuccess polls that key before sending init statistics. The game's spreads
		// callback also gets it under getAdvertisingId. Any exception leaves the key unset.
		new  Thread(new Runnable(){
			@Override
			public void run() {
				try {
					String advertisingId = Brasaria_AdvertisingIdClient.getAdvertisingIdInfo(Brasaria_Entry_Model.mActivity).getId();
					Logs.i(TAG, "advertisingId"+advertisingId);
					Brasaria_Statics.mMapPhoneInfo.put("p_info_UserAdvId", advertisingId);//userAdvId
					if(Brasaria_Statics.mSpreadsCallBack != null){
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAdvertisingId", advertisingId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		// Runs right after the fetch thread starts, without waiting for the advertising id.
		Brasaria_Statics.RestoreSharedPreferences();
	}
	/*****************隐私条款终*******************/
	
	//初始化第三方渠道、统计、推送和广告
	public void initThirdChannel(){
		// Starts analytics, push and ads, then the channel and both help desks, in that order.
		Logs.i(TAG,"initThirdChannel");
		
		try {
			//初始化统计平台
			Brasaria_Analytics_Channels_Manage.getInstance().init();
		} catch (Exception e) {
			Logs.e(TAG, "initThirdChannel analytics failed, e == " + e);
		}
		// Each step has its own try, so one that fails does not keep the others from starting.
		try {
			//初始化推送
			Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Init();
		} catch (Exception e) {
			Logs.e(TAG, "initThirdChannel push failed, e == " + e);
		}
		try {
			//初始化广告
			Brasaria_Base_AD.initAD(Brasaria_Entry_Model.mActivity, new Brasaria_Base_AD_CallBackListener() {
				@Override
				public void PreparedFailed() {
					CallbackAdmobRewardedAd("PreparedFailed", 
							"\u5e7f\u544a\u51c6\u5907\u5931\u8d25");
				}
				
				@Override
				public void PreparedSuccess() {
					CallbackAdmobRewardedAd("PreparedSuccess", 
							"\u5e7f\u544a\u51c6\u5907\u6210\u529f");
				}
				
				@Override
				public void Show() {
					CallbackAdmobRewardedAd("Show", 
							"\u5e7f\u544a\u5f00\u59cb\u5c55\u793a");
				}
				
				@Override
				public void ShowFailed() {
					CallbackAdmobRewardedAd("ShowFailed", 
							"\u5e7f\u544a\u64ad\u653e\u5931\u8d25");
				}
				
				@Override
				public void Clicked() {
					CallbackAdmobRewardedAd("Clicked", 
							"\u5e7f\u544a\u5df2\u88ab\u70b9\u51fb");
				}
				
				@Override
				public void VideoAdCompleted() {
					CallbackAdmobRewardedAd("VideoAdCompleted", 
							"\u5e7f\u544a\u64ad\u653e\u5b8c\u6bd5");
				}
				
				@Override
				public void Closed() {
					CallbackAdmobRewardedAd("Closed", 
							"\u5e7f\u544a\u5df2\u5173\u95ed");
				}
			});
			
			// These two checks share the ad try block, so an exception from the ad init skips them
			// too.
			Brasaria_Statics.CheckAdjust();
			Brasaria_Statics.CheckAppsflyer();
		} catch (Exception e) {
			Logs.e(TAG, "initThirdChannel ad failed, e == " + e);
		}
		// A failure above must not keep the channel (and so the game's init answer) from starting.
		try {
			// Exceptions here are swallowed with no log. A channel init failure also skips the two
			// help desk inits after it.
			Brasaria_Channels_Manage.getInstance().init();
			
			Brasaria_Base_HelpShift.init_HelpShift(Brasaria_Entry_Model.mActivity);
			Brasaria_Base_AiHelp.init_AiHelp(Brasaria_Entry_Model.mActivity);

		} catch (Exception e) {
		}
	}
	
	/**
	 * Wraps adState and adDesc as JSON for the game's spreads callback under
	 * Callback_AdmobRewardedAd. When no spreads callback is set, the resulting exception is caught
	 * and the event is dropped.
	 */
	private void CallbackAdmobRewardedAd(String adState, String adDesc) {
		try {
			Logs.i(TAG, "CallbackAdmobRewardedAd adState = " +adState+", adDesc = "+adDesc);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("adState", adState);
			jsonObj.put("adDesc", adDesc);
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Callback_AdmobRewardedAd", jsonObj.toString());
		} catch (Exception e) {
		}
	}
	
	/*
	 * 初始化更新
	 * */
	private void initUpdateManager() {
		// The update manager's exit request becomes the game's Brasaria_ExitGame callback when a
		// listener is set.
		mUpdateManager = new UpdateManager(Brasaria_Entry_Model.mActivity, new UpdateManager.UpdateCallback() {
			@Override
			public void exit() {
				if (Brasaria_Statics.mCallBackListener != null) {
					Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
				}
			}
		});
	}

	/********************************************************************
	 *检测是否已经在登录中 
	 ********************************************************************/
	private boolean Brasaria_CheckLogin(int type) {
		// Returns false only while Brasaria_Statics.IsExecute is true. Login, account switch and
		// the privacy protocol use it as a busy guard.
		boolean bresult = true;
		if(Brasaria_Statics.IsExecute) {
			Logs.i(TAG, "Brasaria_Login IsExecute == true");
			return false;
		}

		return bresult;
	}
	
	
	/*
	 * 等待初始化请求到user_url参数，延迟登录
	 */
	private void waitInitAndLogin() {
		// A login already in progress makes this call do nothing.
		if (Brasaria_Statics.IsExecute) {
			Logs.i(TAG, "Brasaria_Login IsExecute == true");
			return;
		}
		
		// When init already delivered user_url, login starts at once and none of the timers below
		// are touched.
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
			startLogin();
		}else {
			// Handlers built here use the calling thread's looper; Brasaria_Login calls this on
			// the UI thread, so the delayed checks run there too. currentsTimes fixes the
			// reference time for the cache age check.
			final long currentsTimes = System.currentTimeMillis();
			final Handler checkLoginHandler2S = new Handler();
			Runnable checkLoginTask2S = new Runnable() {
		         public void run() { 
		        	 // At the 2 s mark, a user_url that arrived meanwhile cancels both countdown
		        	 // timers and starts login.
		        	 if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())){
		        		 Brasaria_Init_Data.getInstance().cancelTimer2S();
		        		 Brasaria_Init_Data.getInstance().cancelTimer5S();
		        		 startLogin();
		        	 }else{
		        		 String initDataInfo = Brasaria_Init_Data.getInstance().GetInitDataInfo();
		        		 // At this point cached init data is used only when younger than one day.
		        		 // 24*60*60*1000 is 86,400,000 ms, so data saved 23 hours before
		        		 // currentsTimes is parsed and login starts, while data 25 hours old falls
		        		 // through to the 5 s wait.
		        		 long initConfigTime = Brasaria_Init_Data.getInstance().GetUserInitSuccessLocalTime();
		        		 //使用一天内缓存的初始化数据
		        		 if(!Brasaria_Statics.IsNull(initDataInfo) && (currentsTimes-initConfigTime) < 24*60*60*1000){
		        			 Brasaria_Entry_Model.getInstance().parseNetInitData(initDataInfo);
		        			 Brasaria_Init_Data.getInstance().cancelTimer2S();
		        			 Brasaria_Init_Data.getInstance().cancelTimer5S();
		        			 startLogin();
		        		 }else{
		        			 // Only the 2 s timer is cancelled before waiting; the 5 s one keeps
		        			 // running so its remaining time can be read below.
		        			 Brasaria_Init_Data.getInstance().cancelTimer2S();
		        			 final Handler checkLoginHandler5S = new Handler();
				        	 Runnable checkLoginTask5S = new Runnable() {
						         public void run() { 
						        	//超过5秒，直接登录，如果有缓存的初始化数据就使用缓存
									if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())){
										// If user_url arrived during the wait, only the timer is
										// cancelled, and login starts with the live data.
										Brasaria_Init_Data.getInstance().cancelTimer5S();
									}else{
										Brasaria_Init_Data.getInstance().cancelTimer5S();
										String initDataInfo = Brasaria_Init_Data.getInstance().GetInitDataInfo();
										Logs.i(TAG, "Brasaria_Login initDataInfo =" + initDataInfo);
										// At the 5 s mark, cached data of any age is used. The
										// second user_url check keeps live data that arrived while
										// the cache was read.
										if(!Brasaria_Statics.IsNull(initDataInfo)){
											if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())){
												Brasaria_Entry_Model.getInstance().parseNetInitData(initDataInfo);
											}
										}else{
											//没有缓存数据，使用本地默认地址
											setDefaultRequestUrl();
										}
									}
									
									Logs.i(TAG, "Brasaria_Login finishedTime5S");
									// Login starts here in every case, using live data, cache or
									// the local defaults.
									startLogin();
						         } 
						     }; 
						     long unfinishedTime5S = Brasaria_Init_Data.getInstance().getUnfinishedTime5S();
						     Logs.i(TAG, "check login UnfinishedTime5S ="+unfinishedTime5S);
				        	 // Waits for the rest of 5 s that the init countdown has not already
				        	 // used: the countdown reports the time left. For example, with 1200
				        	 // ms already used, the task fires 3800 ms later. The 2 s wait below
				        	 // works the same way.
				        	 checkLoginHandler5S.postDelayed(checkLoginTask5S, unfinishedTime5S);
		        		 }
		        	 }
		         }

		     }; 
		     
		     // With 700 ms of the 2 s already gone, getUnfinishedTime2S gives 1300 and the first
		     // check runs then.
		     long unfinishedTime2S = Brasaria_Init_Data.getInstance().getUnfinishedTime2S();
		     Logs.i(TAG, "check login UnfinishedTime2S ="+unfinishedTime2S);
		     checkLoginHandler2S.postDelayed(checkLoginTask2S, unfinishedTime2S);
		}
	}
	
	/*
	 * 请求超时或者无网络导致的没有user_url等地址参数，调用这个方法设置默认的request url参数
	 */
	private void setDefaultRequestUrl() {
		// Splits the local login and billing addresses on '|'. The first part becomes the main URL
		// and the second the backup; for "a|b|c" the third part is ignored.
		String url1;
		String url2;
		//登录地址
		String userUrl = Brasaria_Entry_Model.getInstance().localInitData.userUrl;
		String[] userUrlSplit = userUrl.split("\\|");
		for (int i = 0; i < userUrlSplit.length; i++) {
			if (i == 0) {
				url1 = userUrlSplit[i];
				Brasaria_Entry_Model.getInstance().netInitData.setUser_url(url1);
			}else if (i == 1) {
				url2 = userUrlSplit[i];
				Brasaria_Entry_Model.getInstance().netInitData.setUser_url2(url2);
			}
		}
		
		Logs.i(TAG, "setDefaultRequestUrl url2 =" + Brasaria_Entry_Model.getInstance().netInitData.getUser_url2());
		// With only one login part, user_url2 keeps what it held and falls back to
		// setUserDefaultLoginUrl2 only when that is empty. The billing backup has no such
		// fallback.
		if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url2())){
			Brasaria_Entry_Model.getInstance().netInitData.setUserDefaultLoginUrl2();
		}
		
		//支付地址
		String billingUrl = Brasaria_Entry_Model.getInstance().localInitData.billingUrl;
		String[] billingUrlSplit = billingUrl.split("\\|");
		for (int i = 0; i < billingUrlSplit.length; i++) {
			if (i == 0) {
				url1 = billingUrlSplit[i];
				Brasaria_Entry_Model.getInstance().netInitData.setBilling_Url(url1);
			}else if (i == 1) {
				url2 = billingUrlSplit[i];
				Brasaria_Entry_Model.getInstance().netInitData.setBilling_Url2(url2);
			}
		}

		//心跳地址
		String userHeartbeatUrl = Brasaria_Entry_Model.getInstance().localInitData.userHeartbeatUrl;
		// The heartbeat address is copied whole, without splitting.
		Brasaria_Entry_Model.getInstance().netInitData.setHeartbeat_url(userHeartbeatUrl);
	}
	/*
	 * 登录入口
	 */
	private void startLogin() {
		// Marks login as running before anything else, so the busy checks refuse a second login
		// during this one.
		Brasaria_Statics.IsExecute = true;
		//判断是否有限制登录
		if (Brasaria_Entry_Model.getInstance().netInitData.getTipExitGame()) {
			// When init asked to block login, a tip with the server's text is shown and confirming
			// exits the game; the login itself does not start.
			Brasaria_Tip tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true, 
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_exitgame"),
					null,
					Brasaria_Entry_Model.getInstance().netInitData.getTipExitGameText(), 
					new Brasaria_Tip.OnTipClickListener() {
						@Override
						public void onClickConfirm() {
							Brasaria_Statics.exitGame();
						}

						@Override
						public void onClickCancel() {

						}
					});
			tip.show();
			return;
		}
		// A new loginUUID for each attempt; the PayStart and PayFail events later log it next to
		// their payUUID.
		Brasaria_Statics.loginUUID = UUID.randomUUID().toString();
		Log.i("msg", "loginUUID == "+Brasaria_Statics.loginUUID);
		try {
			JSONObject obj = new JSONObject();
			obj.put("message", "base sdk login start");
			obj.put("loginUUID", Brasaria_Statics.loginUUID);
			
			HashMap<String, Object> logValue = new HashMap<String, Object>();
			logValue.put("eventKey", "BaseLoginStart");
			logValue.put("eventParams", obj.toString());
			
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The channel gets the first chance: when its Login returns true, it owns this login and
		// LoginFlag becomes 1. Otherwise the busy flag is cleared, and the SDK's quick tourist
		// login runs with LoginFlag 0.
		if(Brasaria_Channels_Manage.getInstance().Login()){
			LoginFlag = 1;
		}else{
			Brasaria_Statics.IsExecute = false;
			LoginFlag = 0;
			Brasaria_Account_TW_Account.Login_TouristQuick();
		}
		
	}
	/********************************************************************
	 * Brasaria_Login
	 * 用户登录接口
	 *
	 ********************************************************************/
	public void Brasaria_Login() {
		// During an update, login is only recorded in Brasaria_IsUpdate_Login, so it can run after
		// the update.
		if (Brasaria_Statics.Brasaria_IsUpdate) {
			Logs.i(TAG, "Brasaria_Login Brasaria_IsUpdate == true");
			Brasaria_Statics.Brasaria_IsUpdate_Login = true;
			return;
		}else {
			// waitInitAndLogin creates Handlers on the thread it runs on, so it is moved to the UI
			// thread here.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					waitInitAndLogin();
				}
			});
		}
	}
	
	/**
	 * Kept so that initSuccess can replay Brasaria_Login_SupportPreApi with the same credentials
	 * after an init triggered by a login.
	 */
	private String UserName,UserPwd;
	public void Brasaria_Login_SupportPreApi(final String username,final String userpwd){
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stored before the busy check, even when this attempt is then refused.
				UserName = username;
				UserPwd = userpwd;
				if (!Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO)) {
					return;
				}else {
					// When the channel's Login returns true, nothing more happens here and
					// LoginFlag is left as it was. Otherwise the SDK account logs in with these
					// credentials and LoginFlag becomes 0.
					if(Brasaria_Channels_Manage.getInstance().Login()){
					}else{
						LoginFlag = 0;
						Brasaria_Account_TW_Account.Login(Brasaria_Entry_Model.mActivity,username,userpwd);
					}
				}
			}
		});
	}
	/**
	 * 	注销当前登录用户接口
	 */
	public void Brasaria_Logout() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// LoginFlag 0 logs out the SDK account; any other value hands logout to the
				// channel.
				if(LoginFlag == 0){
					Brasaria_Account_TW_Account.logout();
				}else{
					Brasaria_Channels_Manage.getInstance().logout();
				}
			}
		});
	}
	
	/**
	 * Passes the three strings unchanged to the channel manager's AliyunSpreads under the network
	 * monitor id.
	 */
	public void Brasaria_NetworkDiagnosis(String checkTargetArray,String extParams,String isDisplay){
		Brasaria_Channels_Manage.getInstance().AliyunSpreads("Aliyun_NetMonitor", checkTargetArray, extParams, isDisplay);
	}
	
	
	/****************************************************************************************
	 * 支付api,
	 * 他的所有回调统计落日志都应该带上这个propId,以便与从日志中筛选出失败的用户信息进行补单
	 ****************************************************************************************/
	public void Brasaria_Pay(String propId,String unitprice,String currencyunit,String proname,
			String propnumb,String otherinfo,String gamename,String oinfo,
			Brasaria_PaymentCallBack call,String role_lv ,String rolevip_lv)
	{
		// Role level and VIP level are overwritten, then the payment runs with an empty
		// purchaseInfo.
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(role_lv);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(rolevip_lv);
		Brasaria_Pay(propId, unitprice, currencyunit, proname,
				 propnumb, otherinfo, gamename, oinfo, "", call);
	}
	
	/**
	 * These overloads fill the user id, role id and server id only when they are empty, so values
	 * set by login or Brasaria_SetGameInfo are never overwritten. Role level and VIP level are
	 * always replaced.
	 */
	public void Brasaria_Pay(String propId,String unitprice,String currencyunit,String proname,
			String propnumb,String otherinfo,String gamename,String oinfo,
			Brasaria_PaymentCallBack call,String role_lv ,String rolevip_lv,String userid, String serverid, String roleid)	{
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo.setUserID(userid);
		}
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId())) {
			Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleid);
		}
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId())) {
			Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(serverid);
		}
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(role_lv);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(rolevip_lv);
		
		// Passes an empty purchaseInfo, unlike the overload below.
		Brasaria_Pay(propId, unitprice, currencyunit, proname,
				 propnumb, otherinfo, gamename, oinfo, "", call);
	}
	/**
	 * Same filling rules as the overload above, but purchaseInfo is passed through to the payment.
	 */
	public void Brasaria_Pay(String propId,String unitprice,String currencyunit,String proname,
			String propnumb,String otherinfo,String gamename,String oinfo,
			Brasaria_PaymentCallBack call,String role_lv ,String rolevip_lv, 
			String userid, String serverid, String roleid, String purchaseInfo)	{
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo.setUserID(userid);
		}
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId())) {
			Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleid);
		}
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId())) {
			Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(serverid);
		}
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(role_lv);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(rolevip_lv);
		
		Brasaria_Pay(propId, unitprice, currencyunit, proname,
				 propnumb, otherinfo, gamename, oinfo, purchaseInfo, call);
	}
	
	/**
	 * Every public overload ends here. Checks run in this order: callback present, billing switch,
	 * then account binding. Only after those does Brasaria_Pay_FormSdk take the busy flag and
	 * validate the order.
	 */
	public void Brasaria_Pay(final String propId,final String unitprice,final String currencyunit,final String proname,
							 final String propnumb,final String otherinfo,final String gamename,final String oinfo,
							 final String purchaseInfo, 
							 final Brasaria_PaymentCallBack call){
		// With no callback the game cannot be told anything, so a toast is shown and the busy flag
		// is cleared.
		if (call == null) {
			Logs.e(TAG, "  Brasaria_Pay callBack = null");
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, 
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"), 
					Toast.LENGTH_SHORT);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		
		// Stored before the checks, so the bind failures below can report through
		// Brasaria_Statics.mChargingResult.
		Brasaria_Statics.mChargingResult = call;
		// When the server disabled billing, a tip with its message is shown and confirming exits
		// the game. No PaymentFail is sent in this case.
		if (Brasaria_Entry_Model.getInstance().netInitData.isBillingSwitch()) {
			Brasaria_Tip tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true, 
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_exitgame"),
					null,
					Brasaria_Entry_Model.getInstance().netInitData.getBillingSwitchLimitMsg(), 
					new Brasaria_Tip.OnTipClickListener() {
						@Override
						public void onClickConfirm() {
							Brasaria_Statics.exitGame();
							
						}

						@Override
						public void onClickCancel() {

						}
					});
			tip.show();
			return;
		}
		// When check_UserBind returns false, the payment goes ahead directly on the UI thread.
		// Otherwise the channel decides whether a bound account is needed.
		if (!Brasaria_Account_TW_Account.check_UserBind()) {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Brasaria_Pay_FormSdk(propId, unitprice, currencyunit, proname, propnumb, otherinfo, gamename, 
							null, null, oinfo, purchaseInfo, call);
				}
			});
		} else {
			Brasaria_Channels_Manage.getInstance().Channel_CheckPayBindAccount(new Brasaria_Base_Charging.Charging_CheckBinding_callback() {
					@Override
					public void callback(int Flag) {
						// Channel Flag 0 shows the bind dialog first, Flag 3 pays directly, and
						// any other value fails with 103.
						if (Flag == 0) {
							Brasaria_Account_TW_Account.BingAccount_Show(new Brasaria_Account_TW_BingDialog.Binding_callback() {

								@Override
								public void callback(int Flag) {

									// Bind result 3 pays and reports bind success with the user
									// token and the userInfo text. Result 1 reports bind cancel,
									// and any other value reports bind fail. Both non-3 cases also
									// fail the payment with 103 and this propId.
									if (Flag == 3) {
										Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Brasaria_Pay_FormSdk(propId, unitprice, currencyunit, proname, 
													 propnumb, otherinfo, gamename, 
													 null, null, oinfo, purchaseInfo, call);
										}
										});
										if (Brasaria_Statics.mAccountBindListener != null) {
											Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
													Brasaria_Entry_Model.getInstance().userInfo.toString());
										}
									} else {
										if (Flag == 1) {
											if (Brasaria_Statics.mAccountBindListener != null) {
												Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindCancel();
											}
										} else {
											if (Brasaria_Statics.mAccountBindListener != null) {
												Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(0);
											}
										}
										Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, "", "", propId);
									}
								}
							});
						} else if (Flag == 3) {
							Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Brasaria_Pay_FormSdk(propId, unitprice, currencyunit, proname, 
											propnumb, otherinfo, gamename, 
											 null, null, oinfo, purchaseInfo, call);
								}
							});
						} else {
							Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, "", "", propId);
						}
					}
				});
		}
	
	}

	/**
	 * Takes the busy flag and validates prop id, user id and, for GameType "1", role and server
	 * id, then picks the server-first or channel-first order. Every caller here passes null for
	 * oinfo_2 and oinfo_3.
	 */
	private void Brasaria_Pay_FormSdk(final String propId,final String unitprice,final String currencyunit,final String proname,
			final String propnumb,final String otherinfo,final String gamename,final String oinfo_2,
			final String oinfo_3,final String oinfo,final String purchaseInfo,
			final Brasaria_PaymentCallBack call){
		// Refuses the payment while the busy flag is set, for example by a running login; the
		// caller gets no callback in that case.
		if(Brasaria_Statics.IsExecute) {
			Logs.e(TAG, "Brasaria_Pay IsExecute == true");
			return;
		}
		Brasaria_Statics.IsExecute = true;
		
		if (call == null) {
			Logs.e(TAG, "  Brasaria_Pay callBack = null");
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_callbackerror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		
		// A fresh payUUID for each attempt; every PayStart and PayFail event of this attempt
		// carries it together with loginUUID.
		Brasaria_Statics.payUUID = UUID.randomUUID().toString();
		Log.i("msg", "payUUID == "+Brasaria_Statics.payUUID);
		try {
			JSONObject obj = new JSONObject();
			obj.put("propId", propId);
			obj.put("chargeCash", unitprice);
			obj.put("currencyType", currencyunit);
			obj.put("propName", proname);
			obj.put("propCount", propnumb);
			obj.put("propDes", otherinfo);
			obj.put("Gameurl", gamename);
			obj.put("ExtendParams", oinfo);
			obj.put("purchaseInfo", purchaseInfo);
			obj.put("loginUUID", Brasaria_Statics.loginUUID);
			obj.put("payUUID", Brasaria_Statics.payUUID);
			
			HashMap<String, Object> logValue = new HashMap<String, Object>();
			logValue.put("eventKey", "PayStart");
			logValue.put("eventParams", obj.toString());
			
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Brasaria_Statics.mChargingResult = call;
		// Any charge info left from an earlier payment is dropped before validation.
		Brasaria_Entry_Model.getInstance().mChargeInfo = null;
		// Each failed check logs PayFail and a sdk_callup_results flow with errorCode 100 and
		// result 0, shows a toast, reports code 100 and clears the busy flag. An empty propId is
		// reported to the game as an empty string; the later checks report the real one.
		if (Brasaria_Statics.IsNull(propId)) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("message", "propId is null");
				obj.put("propId", propId);
				obj.put("chargeCash", unitprice);
				obj.put("currencyType", currencyunit);
				obj.put("propName", proname);
				obj.put("propCount", propnumb);
				obj.put("propDes", otherinfo);
				obj.put("Gameurl", gamename);
				obj.put("ExtendParams", oinfo);
				obj.put("purchaseInfo", purchaseInfo);
				obj.put("loginUUID", Brasaria_Statics.loginUUID);
				obj.put("payUUID", Brasaria_Statics.payUUID);
				
				HashMap<String, Object> logValue = new HashMap<String, Object>();
				logValue.put("eventKey", "PayFail");
				logValue.put("eventParams", obj.toString());
				
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			//PayFlowsLogs
			Brasaria_SendPayFlowsLogs("sdk_callup_results", propId, purchaseInfo, oinfo, "", "", "", "100", "0");
			
			Brasaria_Toast
					.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_tip_pbiderror"),
							Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", "",
					"");
			Brasaria_Statics.IsExecute = false;
			return;
		}
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("message", "brasaria sdk userid is null");
				obj.put("propId", propId);
				obj.put("chargeCash", unitprice);
				obj.put("currencyType", currencyunit);
				obj.put("propName", proname);
				obj.put("propCount", propnumb);
				obj.put("propDes", otherinfo);
				obj.put("Gameurl", gamename);
				obj.put("ExtendParams", oinfo);
				obj.put("purchaseInfo", purchaseInfo);
				obj.put("loginUUID", Brasaria_Statics.loginUUID);
				obj.put("payUUID", Brasaria_Statics.payUUID);
				
				HashMap<String, Object> logValue = new HashMap<String, Object>();
				logValue.put("eventKey", "PayFail");
				logValue.put("eventParams", obj.toString());
				
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//PayFlowsLogs
			Brasaria_SendPayFlowsLogs("sdk_callup_results", propId, purchaseInfo, oinfo, "", "", "", "100", "0");
			
			Brasaria_Toast
					.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_tip_useriderror"),
							Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", "",
					propId);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		// Role and server id are only required when GameType is "1"; other game types skip this
		// check.
		if ("1".equals(GameInfo.GameType)
				&& (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()) || Brasaria_Statics
						.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()))) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("message", "roleid or serverid is null");
				obj.put("propId", propId);
				obj.put("chargeCash", unitprice);
				obj.put("currencyType", currencyunit);
				obj.put("propName", proname);
				obj.put("propCount", propnumb);
				obj.put("propDes", otherinfo);
				obj.put("Gameurl", gamename);
				obj.put("ExtendParams", oinfo);
				obj.put("purchaseInfo", purchaseInfo);
				obj.put("loginUUID", Brasaria_Statics.loginUUID);
				obj.put("payUUID", Brasaria_Statics.payUUID);
				
				HashMap<String, Object> logValue = new HashMap<String, Object>();
				logValue.put("eventKey", "PayFail");
				logValue.put("eventParams", obj.toString());
				
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//PayFlowsLogs
			Brasaria_SendPayFlowsLogs("sdk_callup_results", propId, purchaseInfo, oinfo, "", "", "", "100", "0");
			
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_setgameinfoerror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", "",
					propId);
			Brasaria_Statics.IsExecute = false;
			return;
		}else{
			//准备执行支付流程，该PayFlowsLog给result赋值为1 
			Brasaria_SendPayFlowsLogs("sdk_callup_results", propId, purchaseInfo, oinfo, "", "", "", "", "1");
			
			// All checks passed and a result 1 flow was logged. This per-payment id goes into both
			// ordering paths.
			final String sdkPayUdId = Brasaria_Statics.createSdkPayUdId();
			Logs.i(TAG, "Brasaria_Pay sdkPayUdId =" + sdkPayUdId);
			
			// A configure value of SynchronizeOrder "1" forces the server-first order without
			// asking the channel.
			if (Brasaria_Configure.getInstance().mFunctionInfo != null
					&& "1".equals(Brasaria_Configure.getInstance().mFunctionInfo.getSynchronizeOrder())) {
				Brasaria_Pay_GetChargeInfo(propId, unitprice, currencyunit, proname, propnumb, otherinfo, gamename, oinfo_2, oinfo_3, oinfo, purchaseInfo, sdkPayUdId);
				return;
			}
			// Otherwise the channel decides. Flag 1 with a billing entry for this propId and price
			// uses the channel-first order; every other answer uses the server-first order.
			Brasaria_Channels_Manage.getInstance().Channel_CheckAsynchronousPay(new Brasaria_Base_Charging.Charging_CheckAsynchronousPay_callback() {
				@Override
				public void callback(int Flag) {
					if (Flag == 1) {
						Logs.i(TAG, "Channel_CheckAsynchronousPay AsynchronousPay_OK");
						// Looks the prop up by propId and unitprice in the billing list. A null
						// entry or a null channel prop id falls back to server-first.
						Ouraplm_BillingDataParas paras = Brasaria_BillingList.getInstance().getBillingDataParas(propId, unitprice);
						Logs.i(TAG, "getBillingDataParas  =" + paras);
						if (paras != null && paras.getPropId() != null) {
							Brasaria_AsynchronousPay(paras.getPropId(), paras.getProductType(), propId, unitprice, currencyunit, proname, 
									propnumb, otherinfo, gamename, oinfo_2, oinfo_3, oinfo, purchaseInfo, sdkPayUdId);
						} else {
							Brasaria_Pay_GetChargeInfo(propId, unitprice, currencyunit, proname, propnumb, otherinfo, gamename, 
									oinfo_2, oinfo_3, oinfo, purchaseInfo, sdkPayUdId);
						}
					} else {
						Brasaria_Pay_GetChargeInfo(propId, unitprice, currencyunit, proname, propnumb, otherinfo, gamename, 
								oinfo_2, oinfo_3, oinfo, purchaseInfo, sdkPayUdId);
					}
				}
			});
		}
	}
	
	/**
	 * Channel-first order: charge info is built from the billing entry and the channel payment
	 * starts; only then is the order placed with the server. The pay flow logs mark this with sign
	 * "0".
	 */
	private void Brasaria_AsynchronousPay(String channelPropId, String productType, final String propId,final String unitprice,final String currencyunit,final String proname,
			final String propnumb,final String otherinfo,final String gamename,final String oinfo_2,
			final String oinfo_3,final String oinfo,final String purchaseInfo,final String sdkPayUdId) {
		
		Logs.i(TAG, "Brasaria_AsynchronousPay start sdkPayUdId =" + sdkPayUdId);
		
		Brasaria_Charge_GetChargeInfo getChargeInfo = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
		ChargeInfo mChargeInfo = ChargeInfo.createAsynchronousChargeInfo(channelPropId,
				productType,
				propId, 
				unitprice,
				currencyunit,
				gamename,
				oinfo,
				sdkPayUdId,
				"0");
		// Stored in the shared model before the channel Pay call below.
		Brasaria_Entry_Model.getInstance().mChargeInfo = mChargeInfo;
		Logs.i(TAG, "Brasaria_AsynchronousPay channelPropId =" + channelPropId+", productType =" + productType);
		
		// Description fields are filled from the game's arguments, not from a server answer.
		Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(proname);
		Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(propnumb);
		Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(otherinfo);
		Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit(oinfo_2);
		Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin(oinfo_3);
		Brasaria_Entry_Model.getInstance().mChargeInfo.setPurchaseInfo(purchaseInfo);
		/* * 调去渠道支付 */
		Brasaria_Channels_Manage.getInstance().Pay();

		// Logged after the channel payment was started, with sign "0".
		Brasaria_SendPayFlowsLogs("place_order", propId, purchaseInfo, oinfo, "0", "", "", "", "");
 		
		//渠道支付已发起，再向服务端下单
			getChargeInfo.start_getChargeInfo_Asynchronous(propId, 
					proname, 
					propnumb, 
					unitprice, 
					currencyunit, 
					oinfo, 
					gamename,
					oinfo_2,
					oinfo_3,
					Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv(), 
					Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv(),
					purchaseInfo, 
					sdkPayUdId, 
					new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
						@Override
						public void start() {

						}
				@Override
				public void GetChargeInfo_Res(int Flag, int code, final JSONObject res) {
					// start is empty, so this order shows no loading of its own; stop_Loading
					// still runs on each answer.
					Brasaria_Loading.stop_Loading();
					// Code 21000 with Flag 0 fills the charge info from the response. Anything
					// else is only logged with its code, and the game's payment callback is not
					// called here.
					if (code == 21000 && Flag==0) {
						praseToChargeInfo(propId, currencyunit, sdkPayUdId, purchaseInfo,
								oinfo, res);
					}else {
						Brasaria_SendPayFlowsLogs("place_order_results", propId, purchaseInfo, oinfo, "0", "", "",(code+""), "0");
					}
				}
			});
		
	}
	
	
	/**
	 * Fills the mChargeInfo that Brasaria_AsynchronousPay created. If a field is missing from res,
	 * the catch stops at that field and the fields after it stay unset.
	 */
	public void praseToChargeInfo(String propId,String currencyunit,String sdkUdId,String purchaseInfo,
			String oinfo,final JSONObject res){
		new ChargeInfo();
		try {
			// Writes into the existing mChargeInfo. res is read for orderId, currencyPrice,
			// chargeType, combinePrice and a data object, in that order.
			Brasaria_Entry_Model.getInstance().mChargeInfo.setPropId(propId);
			Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyType(currencyunit);
	 		Brasaria_Entry_Model.getInstance().mChargeInfo.setOrderId(res.getString("orderId"));
	 		Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyPrice(res.getString("currencyPrice"));
	 		Brasaria_Entry_Model.getInstance().mChargeInfo.setChargeType(res.getString("chargeType"));
	 		Brasaria_Entry_Model.getInstance().mChargeInfo.setCombinePrice(res.getString("combinePrice"));
	 		Brasaria_Entry_Model.getInstance().mChargeInfo.setChannelData(res.getJSONObject("data"));
			Brasaria_Entry_Model.getInstance().mChargeInfo.setSdkPayUdId(sdkUdId);
	 		
	 		// The place_order_results flow with sign "0" and result 1 is sent only when every
	 		// field above parsed.
	 		String cuorderid = res.getString("orderId");
	 		Brasaria_SendPayFlowsLogs("place_order_results", propId, purchaseInfo, oinfo, "0", cuorderid, "", "","1");
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i(TAG, "praseToChargeInfo is error , e == "+e);
		}
	}
	
	/**
	 * Server-first order: a place_order flow with sign "1" is logged, the order request runs
	 * behind a loading dialog, and the answer decides how the payment is launched.
	 */
	private void Brasaria_Pay_GetChargeInfo(final String propId,final String unitprice,final String currencyunit,
			final String proname, final String propnumb,final String otherinfo,final String gamename,
			final String oinfo_2,final String oinfo_3,final String oinfo,final String purchaseInfo,
			final String sdkPayUdId) {
		Brasaria_SendPayFlowsLogs("place_order", propId, purchaseInfo, oinfo, "1", "", "", "", "");
		
		Brasaria_Charge_GetChargeInfo getChargeInfo = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
		getChargeInfo.start_getChargeInfo_new(
				propId, 
				proname, 
				propnumb, 
				unitprice, 
				currencyunit, 
				oinfo, 
				gamename,
				oinfo_2,
				oinfo_3, 
				new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
					@Override
					public void start() {
						Brasaria_Loading.show_Loading(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_tip_pay_prepareing"), false);
					}

			@Override
			public void GetChargeInfo_Res(int Flag, int code, final JSONObject res) {
				Brasaria_Loading.stop_Loading();
				// Success is code 21000 with Flag 0. Every other combination goes to the failure
				// branch, which reports the server's code itself to the game.
				if (code == 21000 && Flag==0) {
					// ChargeInfo.praseToChargeInfo builds a new object. A null result fails with
					// 106 and returns before the busy-flag reset at the end, so it clears the flag
					// itself.
					Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo.praseToChargeInfo(propId, currencyunit, sdkPayUdId, res);
					if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
						Brasaria_Statics.IsExecute = false;
						Brasaria_Toast.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
						Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", "",
								propId);
						return;
					}
					String cuorderid = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
					
					//下单返回成功，该PayFlowsLog给sign赋值为1 
					Brasaria_SendPayFlowsLogs("place_order_results", propId, purchaseInfo, oinfo, "1", cuorderid, "", "","1");
					/* * 用于填充下单接口返回的商品描述信息 */
					Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(proname);
					Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(propnumb);
					Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(otherinfo);
					Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit(oinfo_2);
					Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin(oinfo_3);
					Brasaria_Entry_Model.getInstance().mChargeInfo.setPurchaseInfo(purchaseInfo);
					// PayOrderSign "1" marks this charge as placed server-first.
					Brasaria_Entry_Model.getInstance().mChargeInfo.setPayOrderSign("1");
					
					// chargeType "1" lets the channel parse its data and launch the payment. Any
					// other type reads driver_url from the data and opens Brasaria_GW_Pay. A
					// channel that refuses the data, or data without driver_url, fails with 106.
					if (Brasaria_Entry_Model.getInstance().mChargeInfo.getChargeType().equals("1")) {
						Boolean islaunch = Brasaria_Channels_Manage.getInstance().Analysis_ChargrInfo(
								Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData());
						if (islaunch) {
							Brasaria_Channels_Manage.getInstance().Pay();
						} else {
							Brasaria_Toast.makeText(
									Brasaria_Entry_Model.mActivity,
									Brasaria_GetResId.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_tip_prasecharginfoerror"),
									Toast.LENGTH_SHORT);
							Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
									106, "",	"",
									propId);
							Brasaria_Statics.IsExecute = false;
						}
					} else {
						JSONObject jo = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData();
						try {
							String driverUrl = jo.getString("driver_url");
							Brasaria_GW_Pay.getInstance().startPay(
									Brasaria_Entry_Model.mActivity, driverUrl);
						} catch (JSONException e) {
							e.printStackTrace();
							Brasaria_Toast.makeText(
									Brasaria_Entry_Model.mActivity,
									Brasaria_GetResId.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_tip_prasecharginfoerror"),
									Toast.LENGTH_SHORT);
							Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
									106, "",	"",
									propId);
							Brasaria_Statics.IsExecute = false;
						}
					}
				} else {
					// In this branch the PayFail event also carries sdkPayUdId.
					try {
						JSONObject obj = new JSONObject();
						obj.put("message", "Receive payment agreement failed, error code:"+code);
						obj.put("propId", propId);
						obj.put("chargeCash", unitprice);
						obj.put("currencyType", currencyunit);
						obj.put("propName", proname);
						obj.put("propCount", propnumb);
						obj.put("propDes", otherinfo);
						obj.put("Gameurl", gamename);
						obj.put("ExtendParams", oinfo);
						obj.put("purchaseInfo", purchaseInfo);
						obj.put("sdkPayUdId", sdkPayUdId);
						obj.put("loginUUID", Brasaria_Statics.loginUUID);
						obj.put("payUUID", Brasaria_Statics.payUUID);
						
						HashMap<String, Object> logValue = new HashMap<String, Object>();
						logValue.put("eventKey", "PayFail");
						logValue.put("eventParams", obj.toString());
						
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
					} catch (Exception e) {
					}
					//该PayFlowsLog给对应的errorCode赋值 
					Brasaria_SendPayFlowsLogs("place_order_results", propId, purchaseInfo, oinfo, "1", "", "", (code+""), "0");
					// The toast appends the numeric code to its message, and the same code goes to
					// Brasaria_PaymentFail.
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_tip_getcharginfoerror") + code,
							Toast.LENGTH_SHORT);
					Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
							code, "", "",propId);
				}
				// The busy flag is cleared after every answer, including after a payment was
				// launched, so another call can start while the channel or page is still open.
				Brasaria_Statics.IsExecute = false;
			}
		},Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv(),
			Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv(),
			purchaseInfo, sdkPayUdId);
	}

	/*******************
	 * 切换账号接口
	 **************************/
	public void Brasaria_SwitchAccount() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The init countdown is restarted before the busy check.
				Brasaria_Init_Data.getInstance().startInitCountDown();
				if (!Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_SwittchLogin)) {
					return;
				}
				// Cleared right after the check rather than held, so a switch never leaves the
				// busy flag set.
				Brasaria_Statics.IsExecute = false;
				
				// The SDK account switch runs when the channel answers "brasaria" or the game
				// forced LoginUseBrasaria. Otherwise the channel handles it.
				if (Brasaria_Channels_Manage.getInstance().SwitchAccount().equals("brasaria")
						|| Brasaria_Statics.LoginUseBrasaria) {
					Brasaria_Account_TW_Account.SwitchAccount();
				}
			}
		});
	}

	/*******************
	 * 进入个人中心
	 **************************/
	public void Brasaria_GoCenter() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// LoginFlag 0 uses the SDK account center. When check_UserTYPE returns false,
				// binding is offered first and only result 3 opens the center. Any other bind
				// result, a cancel included, reports bind fail 0.
				if(LoginFlag == 0){
					if (Brasaria_Account_TW_Account.check_UserTYPE()) {
						Brasaria_Account_TW_Account.UserCenter();
					} else {
						Brasaria_Account_TW_Account.BingAccount_Show(new Brasaria_Account_TW_BingDialog.Binding_callback() {

							@Override
							public void callback(int Flag) {

								if (3 == Flag) {
									Brasaria_Account_TW_Account.UserCenter();
									if (Brasaria_Statics.mAccountBindListener !=null) {
										Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
												Brasaria_Entry_Model.getInstance().userInfo.toString());
									}
								} else {
									if (Brasaria_Statics.mAccountBindListener !=null) {
										Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(0);
									}
								}
							}
						});
					}
				}else{
					// Channel logins use the channel's own user center.
					Brasaria_Channels_Manage.getInstance().Goto_UserCenter();
				}
				
			}
		});
	}

	/*******************
	 * 用户统计
	 **************************/
	public void Brasaria_SendGameInfoLog(String eventID, String eventKey, Map<String, ?> value) {// 统计系统
		// The value map is copied into a new HashMap, so the statistics code gets its own copy;
		// null stays null.
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog(eventID, eventKey, value == null ? null : new HashMap<String, Object>(value));
	}
	//设置特殊属性
	public void Brasaria_SetSpecAttr(HashMap<String, String> specAttr) {// 统计系统
		Brasaria_Statistics_Entry.getInstance().setSpecialAttributes(specAttr);
	}
	//清除特殊属性
	public void Brasaria_CleanSpecAttr() {// 统计系统
		Brasaria_Statistics_Entry.getInstance().cleanSpecialAttributes();
	}

	/*******************
	 * Brasaria_OpenFrame 用于主动调起,打开悬浮窗
	 **************************/
	public void Brasaria_OpenFrame() {
		Brasaria_Channels_Manage.getInstance().ShowFloatFrame();
	}

	/*******************
	 * Brasaria_CloseFrame 用于主动调起,隐藏悬浮窗
	 **************************/
	public void Brasaria_CloseFrame() {
		Brasaria_Channels_Manage.getInstance().CloseFloatFrame();
	}

	/*******************
	 * Brasaria_onRestart
	 **************************/
	public void Brasaria_onRestart() {
		// Forwards the restart to the channel, analytics, push and ads, in that order; the other
		// lifecycle methods below follow the same pattern.
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onRestart");
		Brasaria_Channels_Manage.getInstance().onRestart();
		Brasaria_Analytics_Channels_Manage.getInstance().onRestart();
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onRestart();
		Brasaria_Base_AD.onRestart(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onResume() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onResume");
		
		// After a payment flagged IsPayWxPay, the payment class is loaded by name and its
		// closeDialog runs on a new instance; a missing class or method is only printed.
		// PaymentOrderSuccess and the flag reset follow whether or not the reflection worked.
		if (Brasaria_Statics.IsPayWxPay) {
			Class<?> c = null;
			try {
				c = Class.forName("brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpay");
				Method method = c.getDeclaredMethod("closeDialog");
				method.invoke(c.newInstance());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			Brasaria_Statics.PaymentOrderSuccess();
			Brasaria_Statics.IsPayWxPay = false;
		}
		// Then every manager gets onResume, and the locale is reapplied to the activity.
		Brasaria_Channels_Manage.getInstance().onResume();
		Brasaria_Analytics_Channels_Manage.getInstance().onResume();
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onResume();
		Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		Brasaria_Base_AD.onResume(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onStart() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onStart");
		Brasaria_Channels_Manage.getInstance().onStart();
		Brasaria_Analytics_Channels_Manage.getInstance().onStart();
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onStart();
		Brasaria_Base_AD.onStart(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onStop() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onStop");
		Brasaria_Channels_Manage.getInstance().onStop();
		Brasaria_Analytics_Channels_Manage.getInstance().onStop();
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onStop();
		Brasaria_Base_AD.onStop(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onPause() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onPause");
		Brasaria_Channels_Manage.getInstance().onPause();
		Brasaria_Analytics_Channels_Manage.getInstance().onPause();
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onPause();
		Brasaria_Base_AD.onPause(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data){
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onActivityResult");
		
		// The operation service sees the result first, then the channel, analytics, push and ads,
		// each with the same arguments.
		Brasaria_OpService_Entry.getInstance().serviceActivityResult(requestCode, resultCode, data);
		Brasaria_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
		Brasaria_Analytics_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onActivityResultBrasaria(requestCode, resultCode, data);
		Brasaria_Base_AD.onActivityResultBrasariaPay(Brasaria_Entry_Model.mActivity, requestCode, resultCode, data);
	}

	public void Brasaria_onNewIntent(Intent intent) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onNewIntent");
		Brasaria_Channels_Manage.getInstance().onNewIntent(intent);
		Brasaria_Analytics_Channels_Manage.getInstance().onNewIntent(intent);
	}
	public void Brasaria_onDestroy() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_Destroyed");
		// Null until Brasaria_Init has run.
		if (mUpdateManager != null) {
			mUpdateManager.onDestroy();
		}
		// Analytics, channel and statistics are torn down first, then the heartbeat is stopped and
		// ads are destroyed.
		Brasaria_Analytics_Channels_Manage.getInstance().Destroyed();
		Brasaria_Channels_Manage.getInstance().Destroyed();
		Brasaria_Statistics_Entry.getInstance().destroyStatistics();
		//停止心跳包
		if (Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat != null) {
			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		}
		Brasaria_Base_AD.onDestroy(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig){
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onConfigurationChanged");
		Brasaria_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
		Brasaria_Analytics_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
		Brasaria_LocaleUtils.OurplamonConfigurationChangedLocale(newConfig, Brasaria_Entry_Model.mActivity);
		Brasaria_Base_AD.onConfigurationChanged(Brasaria_Entry_Model.mActivity, newConfig);
	}

	/*******************
	 * Brasaria_ExitGame 
	 **************************/
	/**
	 * @param bool 
	 * true 渠道没有退出框时 走sdk tip退出
	 */
	public void Brasaria_ExitGame(final boolean bool) {
		// Runs on the UI thread: closes the logo screen, saves the custom log to the database,
		// then lets the channel show its own exit.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_LogoScreen_Activity.closeLogoActivity();
				Brasaria_Statistics_Entry.getInstance().saveCustomLogToDb();
				// When the channel's Exit returns false, bool true shows the SDK exit dialog, and
				// false tells the game at once through Brasaria_ExitGame.
				if (!Brasaria_Channels_Manage.getInstance().Exit()) {
					if (bool) {
						Brasaria_Exit exitManager = new Brasaria_Exit(Brasaria_Entry_Model.mActivity,0);
						exitManager.show();
					}else {
						Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
					}
				}
			}
		});
	}
	
	/*
	 * Brasaria_GetEnableInterface
	 * 获取sdk当前支持的接口
	 * 回传相关接口定义作为参数，由各渠道进行重写
	 * @return 支持接口的列表
	 */
	public String Brasaria_GetEnableInterface() {
		String interfacelist = "";
		// The channel's list wins. Only an empty answer falls back to
		// Brasaria_Statics.GetEnableInterface with the fixed arguments true, true, false.
		interfacelist = Brasaria_Channels_Manage.getInstance().GetEnableInterface();
		if (Brasaria_Statics.IsNull(interfacelist)) {
			interfacelist = Brasaria_Statics.GetEnableInterface(true,true,false);
		}
		return interfacelist;
	}
	
	/*
	 * 初始化请求成功后的处理：检查更新、发送初始化统计，并继续等待初始化的操作
	 */
	private void initSuccess(int Flag){
		//版本更新检查
		mUpdateManager.checkUpdate(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do");
		
		// Runs after each successful init answer: update check against user_url plus the login
		// path, billing list, init statistics, order replacement, device id, the replay of the
		// waiting request, then initAliyunCon.
		Logs.i(TAG,"start netInitStatistics  flag = "+Flag);
		Brasaria_BillingList.getInstance().getBillingListData();
		
		//非华为渠道最多等待10秒获取广告id后再发送初始化统计
		if (!Brasaria_Statics.Checkhuawei()) {
				// Polls once a second, at most ten times, for the advertising id that
				// setSensitivePhoneInfo fetches. If the id appears before the third check,
				// statistics go out about 3 s after start. If it never appears, the check below
				// the loop sends them after about 10 s. An exception, including interruption,
				// sends them at once.
				new  Thread(new Runnable(){
					@Override
					public void run() {
						try {
							for(int i = 0;i < 10;i++) {
								Thread.sleep(1000);
								if(!Brasaria_Statics.IsNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId"))) {
									Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
									break;
								}
							}
							
							// Sends when the id is still empty after the loop.
							if(Brasaria_Statics.IsNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId"))) {
								Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
								
							}
						} catch (Exception e) {
							Logs.e(TAG, "test advid e ="+e);
							Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
						}
					}
				}).start();
		} else {
			// When Checkhuawei is true the id is not waited for; statistics go out after a fixed 1
			// s sleep.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
					} catch (Exception e) {
						Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
					}
				}
			}).start();
		}
		
		//如果渠道存在订单替换的话，直接启动渠道替换订单
		Brasaria_Channels_Manage.getInstance().Channel_ReplaceOrder();
		//GeverateDeviceId
		if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getDeviceUniqueID())){
			// A server-given device id is saved only when nothing is stored yet. Without a server
			// id, one is requested through Brasaria_Account_GetDeviceUniqueId.
			if (Brasaria_Statics.IsNull(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId())) {
				Brasaria_Account_GetDeviceUniqueId.SaveDeviceUniqueId(Brasaria_Entry_Model.getInstance().netInitData.getDeviceUniqueID());
			}
		}else {
			new Brasaria_Account_GetDeviceUniqueId(Brasaria_Entry_Model.mActivity).GetDeviceUniqueId();
		}
		
		// Replays the request that waited for init. Each replay clears loading and the busy flag
		// first, because the replayed call runs its own busy check.
		if(Flag == Brasaria_Init_Net.INIT_NET_PAY){
			Brasaria_Loading.stop_Loading();
			Brasaria_Statics.IsExecute = false;
			mInit_NetFromPay_callback.Success();
		}
		if(Flag == Brasaria_Init_Net.INIT_NET_LOGIN){
			Brasaria_Loading.stop_Loading();
			Brasaria_Statics.IsExecute = false;
			Brasaria_Login();
		}else if(Flag == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO){
			Brasaria_Loading.stop_Loading();
			Brasaria_Statics.IsExecute = false;
			Brasaria_Login_SupportPreApi(UserName,UserPwd);
		}else if (Flag == Brasaria_Init_Net.INIT_NET_SwittchLogin) {
			Brasaria_Loading.stop_Loading();
			Brasaria_Statics.IsExecute = false;
			Brasaria_SwitchAccount();
		}else if (Flag == Brasaria_Init_Net.INIT_NET_PrivacyProtocol) {
			Brasaria_Loading.stop_Loading();
			Brasaria_Statics.IsExecute = false;
			Brasaria_OpenPrivacyProtocol();
		}
		
		//初始化阿里云接口
		Logs.i(TAG, "调用阿里云初始化");
		Brasaria_Channels_Manage.getInstance().initAliyunCon();

		
	}
	
	/**
	 * 通用扩展接口，第一个参数为功能id
	 * 
	 * @param s
	 * @return
	 */
	public String Brasaria_Channel_Spreads(String... s) {
		// With no arguments there is no id, so null is returned.
		if (s.length < 1) {
			Logs.e(TAG, "Brasaria_Channel_Spreads 缺少必要的参数: id");
			return null;
		}
		// s[0] is the function id. A listener that Brasaria_Statics.GetSpreadsListener returns for
		// that id handles all the arguments; otherwise the channel manager does.
		Brasaria_SpreadsListener spreads = Brasaria_Statics.GetSpreadsListener(s[0]);
		if(spreads != null) {
			return spreads.Channel_Spreads(s);
		}else {
			return Brasaria_Channels_Manage.getInstance().Channel_Spreads(s);
		}
	}
	
	/**
	 * The map form always goes to the channel manager, without the listener lookup.
	 */
	public String Brasaria_Channel_Spreads(HashMap<String,Object> map, Object... obj) {
		return Brasaria_Channels_Manage.getInstance().Channel_Spreads(map, obj);
	}
	/**
	 * The stored callback receives privacy results, the advertising id and ad events from the
	 * paths above.
	 */
	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack  SpreadsCallBack) {
		Brasaria_Statics.mSpreadsCallBack =  SpreadsCallBack;
	}
	
	/**
	 * Asks the user to turn on networking. Both buttons report -5 with pbid to the payment
	 * callback, and the positive one also opens the wireless settings.
	 */
	private void OpennetworkTip(final String pbid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Brasaria_Entry_Model.mActivity);
		builder.setTitle("");
		builder.setMessage(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
				"brasaria_tip_opennetwork"));
		builder.setPositiveButton(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
				"brasaria_dialog_open"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
						-5, "",
						"", pbid);

				Intent intent = new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Brasaria_Entry_Model.mActivity.startActivityForResult(intent, 0);
			}
		});

		builder.setNegativeButton(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
				"brasaria_dialog_cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
						-5, "",
						"", pbid);
 
			}
		});
		// Back, menu and search keys are consumed, and with setCancelable(false) only the two
		// buttons can close the dialog.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_MENU
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		builder.setCancelable(false);
		builder.show();

	}
	
	/*获取是什么登录 帐号,上层可调用做判断*/
	public String getLoginType() {
		// Null until Brasaria_Init has created userInfo.
		if (Brasaria_Entry_Model.getInstance().userInfo !=null) {
			return Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
		}
		return null;
	
	}
	
	//如果用户有公告，会自动弹出。如果没有，返回回调
	public void Brasaria_ActivityNoticeisNotice(final Brasaria_ActivityNotice.ActivityNoticeListener activityNoticeListener) {
		Brasaria_ActivityNotice.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_isNotice(activityNoticeListener);
	}
	
	//自行调用打开活动公告
	public void Brasaria_OpenActivityNoticeWebView() {
		Brasaria_ActivityNotice.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenNoticeWebView();
	}
	
	/**
	 * Each getter in this group returns the configure value for its key through
	 * Brasaria_Statics.get_cfg_value.
	 */
	public String getServiceId(){
		return Brasaria_Statics.get_cfg_value("serviceId");
	}
	
	public String getChannelId(){
		return Brasaria_Statics.get_cfg_value("channelId");
	}
	
	public String getChannelName(){
		return Brasaria_Statics.get_cfg_value("channelName");
	}
	
	public String getDeviceGroupId(){
		return Brasaria_Statics.get_cfg_value("deviceGroupId");
	}
	
	public String getLocaleId(){
		return Brasaria_Statics.get_cfg_value("localeId");
	}
	
	public String getOpId(){
		return Brasaria_Statics.get_cfg_value("opid");
	}
	
	public String getProtocolSwitch(){
		return Brasaria_Statics.get_cfg_value("protocolSwitch");
	}
	
	/**
	 * Returns "1" when the privacy protocol must be shown: protocolSwitch is set and not "0", and
	 * either the stored prompt flag is "0" or the stored protocol version differs from
	 * netInitData's. For example, stored version "2" and server version "3" give "1"; equal
	 * versions give "0".
	 */
	public String getPromptFlag() {
		String result = "0";
		
		String protocolSwitch = Brasaria_Statics.get_cfg_value("protocolSwitch");
		if(Brasaria_Statics.IsNull(protocolSwitch) || protocolSwitch.equals("0")){
			return result;
		}else{
			if ("0".equals(Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag())) {
				result = "1";
			}else {
				// A missing netInitData or version counts as empty, so any non-empty stored
				// version then gives "1".
				String ver = "";
				if (Brasaria_Entry_Model.getInstance().netInitData != null && Brasaria_Entry_Model.getInstance().netInitData.getProtocolVer() != null) {
					ver = Brasaria_Entry_Model.getInstance().netInitData.getProtocolVer();
				}
				if (!Brasaria_Prompt_Entry.getInstance().ReadPromptUpdateVer().equals(ver)) {
					result = "1";
				}else {
					result = "0";
				}
			}
			return result;
		}
	}

	public String getPromptUrl(){
		return Brasaria_Statics.get_cfg_value("prompturl");
	}
		
	// 礼包兑换按钮点击
	public void Brasaria_GiftExchange(final String GiftCode,final String resultUrl,
			final String extendParams, final Brasaria_GiftExchangeCallBack mListener) {
		// No network fails with -5, and an empty gift code fails with 111, both before any
		// request.
		if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
			Toast.makeText(Brasaria_Entry_Model.mActivity, 
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_opennetwork_ex"), Toast.LENGTH_SHORT).show();
			if (mListener != null) {
				mListener.Brasaria_Fail(-5);
			}
			return;
		}
		if (Brasaria_Statics.IsNull(GiftCode)){
			if (mListener != null) {
				mListener.Brasaria_Fail(111);
			}
			return;
		}
		
		Brasaria_Charge_GetChargeInfo getChargeInfo = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
		getChargeInfo.start_GiftExchange(new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
			@Override
			public void start() {
				Brasaria_Loading.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
			}
			@Override
			public void GetChargeInfo_Res(int Flag, int code, final JSONObject jOb) {
				Brasaria_Loading.stop_Loading();
				// Success needs code 21000, Flag 0 and a packageId in the response. A missing
				// packageId fails with 113, and any other answer passes the server code to the
				// listener.
				if (code == 21000 && Flag==0) {
						try {
							String pid = jOb.getString("packageId");
							if (mListener != null) {
								mListener.Brasaria_Success(pid, extendParams);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (mListener != null) {
								mListener.Brasaria_Fail(113);
							}
						}
				}else {
					if (mListener != null) {
						mListener.Brasaria_Fail(code);
					}
				}
			}
			}, GiftCode, resultUrl, extendParams);
	}
	
	
	//通知统计平台数据，没有统计渠道时发送115日志
	public void Brasaria_SendAnalyticsInfoLog(String eventKey, Map<String, ?> logValue) {
		// Copies the map; a null map stays null.
		HashMap<String, Object> logValue_ = logValue == null ? null : new HashMap<String, Object>(logValue);
		Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog start");
		// With an analytics channel present, the event goes there. Otherwise it is logged as event
		// 115, with the params under eventParas as spelled and an empty advertiserTo.
		if (Brasaria_Analytics_Channels_Manage.getInstance().getCharging_Base() != null) {
			Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog Charging_Base != null");
			Brasaria_Analytics_Channels_Manage.getInstance().Brasaria_SendAnalyticsInfoLog("", eventKey, logValue_);
		} else {
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("eventKey", eventKey);
			map.put("eventParas", HashMapToJson(logValue_));
			map.put("advertiserTo", "");
			Brasaria_SendGameInfoLog("115", "sdk-three-party-access", map);
			Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog Charging_Base == null  发送115 日志");
		}
		
	}
	
	/**
	 * Returns null for an empty map, and a null map also ends in the outer catch with null. A
	 * value that JSONObject rejects is skipped, and the other keys are kept.
	 */
	private JSONObject HashMapToJson(HashMap<String, Object> LogValue) {
		JSONObject json = null;
		try {
			if (!LogValue.isEmpty()) {
				json = new JSONObject();
				Iterator<String> it = LogValue.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					Object value = LogValue.get(key);
					try {
						json.put(key, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
		}
		return json;
	}
	
	/*
	 * @return void
	 * @param 
	 * 打开用户协议
	 * 哪个渠道需要 自己写逻辑打开自己的协议界面
	 * 重写该方法
	 * */
	public void OpenUserAgreement(){
		Brasaria_Channels_Manage.getInstance().OpenUserAgreement();
	}
	
	/**
	 * 功能：打开充值记录
	 */
	public void Brasaria_PaymentRecord() {
		Brasaria_Account_TW_Account.Open_PaymentRecord();
	}

	public void Brasaria_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Brasaria_Channels_Manage.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public void Brasaria_onWindowFocusChanged(boolean hasFocus) {
		Brasaria_Channels_Manage.getInstance().onWindowFocusChanged(hasFocus);
	}
	
	public void onSaveInstanceState(Bundle outState) {
		Brasaria_Channels_Manage.getInstance().onSaveInstanceState(outState);
	}

	/**
	 * 通用dispatcher的回调
	 */
	public boolean Brasaria_channelsDispatcher(Activity activity, HashMap<String, Object> value, Brasaria_DispatcherCallBack dispatcherCallBack) {
		return Brasaria_Channels_Manage.getInstance().ChannelsDispatcher(activity, value, dispatcherCallBack);
	}

	/**
	 * 获取推送的推送信息
	 */
	public void Brasaria_GetPushToken(Brasaria_PushCallBack callback) {
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetPushToken(callback);
	}
	
	/**
	 * 通用推送渠道扩展
	 */
	public void Brasaria_PushChannel_Spreads(HashMap<String,Object> map) {
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).Channel_Spreads(map);
	}
	
	/**
	 * Stored for the bind results that the payment and user center paths report.
	 */
	public void SetBrasaria_AccountBindListener(Brasaria_AccountBindListener accoutbind) {
		Brasaria_Statics.mAccountBindListener = accoutbind;
	}

	public String Brasaria_GetFilePath(String filename){
		return null;
	}
	
	public String Brasaria_ReadFile(String filename){
		return null;
	}
	
	/**
	 * 功能：打开特定webview，渠道不处理时由sdk打开
	 * @param url:要打开的地址
	 */
	public void Brasaria_OpenSpecificWebView(String url) {
		// The channel gets the URL first; the SDK web view opens it only when the channel returns
		// false.
		if(!Brasaria_Channels_Manage.getInstance().openSpecificWebView(url)) {
			Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(url);
		}
	}
	
	/**
	 * 功能：打开特定webview
	 * @param url 要打开的地址
	 * @param orientation 转屏，portrait竖版，landscape横版
	 */
	public void Brasaria_OpenSpecificWebView(String url, String orientation) {
		// The orientation form skips the channel and opens the SDK web view directly.
		Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(url, orientation);
	}
	
	public void Brasaria_OpenPrivacyProtocol() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("eventKey", "policy_request");
		map.put("eventParams", "");
		// The policy_request event is logged before the busy check, so it is sent even when the
		// call is refused.
		getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
		
		if (!Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_PrivacyProtocol)) {
			return;
		}
		// Cleared right after the check, so opening the protocol never holds the busy flag.
		Brasaria_Statics.IsExecute = false;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Prompt_Entry.getInstance().openPrivacyProtocol();
			}
		});
	}
	
	/*
	 * 显示AdmobRewardedAd广告
	 * 需要在渠道中重写支持显示的方法
	 * */
	public void Brasaria_ShowAdmobRewardedAd() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 2 selects the ad type passed to Brasaria_Base_AD.showAD.
				Brasaria_Base_AD.showAD(Brasaria_Entry_Model.mActivity, 2);
			}
		});
	}
	
	public boolean Brasaria_dispatchKeyEvent(KeyEvent event) {
		return Brasaria_Channels_Manage.getInstance().dispatchKeyEvent(event);
	}
	
	public boolean Brasaria_dispatchTouchEvent(MotionEvent event) {
		return Brasaria_Channels_Manage.getInstance().dispatchTouchEvent(event);
	}
	
	public void Brasaria_onBackPressed() {
		Brasaria_Channels_Manage.getInstance().onBackPressed();
	}
	
	public void Brasaria_attchBassContext(Context newBase) {
		Brasaria_Channels_Manage.getInstance().attachBaseContext(newBase);
	}
	
	/*
	 * key 对应eventKey，json 对应eventParams
	 * purchaseinfo 透传字段
	 * extendParams 为扩展参数
	 * sign 下单方式标志  1 先向服务端下单  0 先调渠道支付再下单
	 * 空的可选字段不写入
	 */
	public void Brasaria_SendPayFlowsLogs(String key, String propId, String purchaseinfo,String extendParams,
			String sign,String ssId ,String third_party_order_id , String errorCode ,String result) {
		try {
		// propId, purchaseinfo and extendParams are always written; the other fields only when
		// non-empty. For example, place_order with sign "1" and the rest empty yields those three
		// keys plus sign. The event goes out as 118 sdk-act, and any exception drops it.
		JSONObject obj = new JSONObject();
		obj.put("propId", propId);
		obj.put("purchaseinfo", purchaseinfo);
		obj.put("extendParams", extendParams);
		
		if(!Brasaria_Statics.IsNull(sign)){
			obj.put("sign", sign);
		}
		if(!Brasaria_Statics.IsNull(result)){
			obj.put("result", result);
		}
		if(!Brasaria_Statics.IsNull(ssId)){
			obj.put("ssId", ssId);
		}
		if(!Brasaria_Statics.IsNull(third_party_order_id)){
			obj.put("third_party_order_id", third_party_order_id);
		}
		if(!Brasaria_Statics.IsNull(errorCode)){
			obj.put("errorCode", errorCode);
		}
		HashMap<String, Object> logValue = new HashMap<String, Object>();
		logValue.put("eventKey", key);
		logValue.put("eventParams", obj.toString());
		
		Logs.i("msg", "PayFlowsLogs key = " + key+", json ="+obj);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	} catch (Exception e) {
	}
	}
	
	
}
