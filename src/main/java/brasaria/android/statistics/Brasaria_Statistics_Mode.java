/*
 * Records statistics logs in a local database through Brasaria_StatisticsDb_Option and uploads
 * them in packets to the statistics URL over HTTP on background threads. Each public entry point
 * builds a JSON payload, creates a fresh Brasaria_Statistics_Data and passes the log to
 * sendStrategyLog. sendStrategyLog decides from the log id, and from the server strategy kept in
 * Brasaria_Statistics_Data, whether to store the log, send it, or both. sendStatisticsRequest
 * marks the stored rows as sending and hands a copy of this object's state to a new thread. That
 * thread restores the rows to pending on failure and deletes them once every packet is accepted. A
 * single static heartbeat is started after the first usable reply and stopped by stopHeartBeatLog
 * or by strategy 9.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_Mode {
	/**
	 * Replaced by every public send method before sendStrategyLog runs; the sending thread keeps
	 * the same reference through the copy made in sendStatisticsRequest.
	 */
	private Brasaria_Statistics_Data mStatisticsData;
	/**
	 * mLogID, mLogKey and mLogVal hold the log currently being handled; sendStrategyLog sets them
	 * before sendStatisticsRequest reads and copies them.
	 */
	private int mLogID;
	private String mLogKey;
	private String mLogVal;
	/**
	 * Set inside each send loop just before sendHttpRequest or sendPushHttpRequest reads it, so it
	 * must be assigned before either call.
	 */
	private String mReq;// 获取统计日志json封包
	/**
	 * Row markers returned by getStatisticsLogsInfo; null means no database rows are tied to this
	 * send, so nothing is reset or deleted afterwards.
	 */
	private String[] mStatisticsDataFlag = null;
	/**
	 * Static so that one heartbeat is shared by every instance, including the copies that run on
	 * sending threads.
	 */
	private static Brasaria_Statistics_heartBeat mHeartBeat;
	/**
	 * Database status values: "0" is pending and can be collected for sending, "1" is currently
	 * being sent.
	 */
	private static final String DATA_ADD = "0";
	private static final String DATA_SENDING = "1";


	// 自定义使能
	private boolean mcustomFlag=false;
	
	/**
	 * Logs with these eight ids skip the server legality and strategy checks in sendStrategyLog
	 * and are always sent at once; the string ids used elsewhere ("0", "1", "15") match them.
	 */
	private static int AdjustADIdLogId=3001;									//Adjust广告ID日志
	private static int LogonFailLogId=15;									//登陆失败的LOG
	private static int InitLogId = 0;											//运行日志  lauch
	private static int HeartBeatLogId = 1;										//心跳日志
	private static int AnalyticsLogId=115;									//统计分析日志
	private static int SdkEventLogId=118;										//SDK事件日志
	private static int DeviceExceptionLogId=11;							//设备异常日志
	private static int SdkDebugLogId=114;										//SDK调试日志
	
	/**
	 *子线程中用于发送http请求 
	 */
	private Runnable Action_run = new Runnable() {
		// Heartbeat logs take the path that retries the request; every other id is sent once per
		// packet.
		public void run() {
			if(mLogID == HeartBeatLogId){
				sendHeartBeatHttpData(mLogID);
			}else {
				SendHttpData(mLogID);
			}
		}
	};


	/**
	 * Loads the valid log list, falls back to the locally stored statistics URL when none is set,
	 * and stores a launch record as pending without sending it; a later send collects it from the
	 * database.
	 */
	public void initStatisticsLog(Context context) {
		mStatisticsData = new Brasaria_Statistics_Data();
		mStatisticsData.initValidLogsInfo();
		if(Brasaria_Statics.IsNull(Brasaria_Statistics_Data.getStatisticsUrl())){
			Brasaria_Statistics_Data.setStatisticsUrl(Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl);
		}
		// 添加初始运行日志
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", Brasaria_Statics.getTimeDate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Brasaria_StatisticsDb_Option.addStatisticsInfo("0", "lauch", jsonObject.toString(),
				DATA_ADD, context);
	}
	
	/**
	 * A null or empty URL leaves the current URL untouched and sends nothing.
	 */
	public void SendInitStatistics(String statisticsUrl){
		mStatisticsData = new Brasaria_Statistics_Data();
		if(statisticsUrl !=null && statisticsUrl.length()>0){
			Brasaria_Statistics_Data.setStatisticsUrl(statisticsUrl);
			// 2.发送运行日志（lauch）
			sendStrategyLog("0", "lauch", "");
		}
	}
	
	public void sendHeartBeatLog(){
		Logs.d("info", "sendHeartBeatLog start" );
		// A fresh data object is created before every send so that packet state from an earlier
		// log is not reused.
		mStatisticsData = new Brasaria_Statistics_Data();
		//1.发送心跳日志
		sendStrategyLog("1", "heartbeat", "");
	}
	
	/**
	 * Id 2 is not among the always-sent ids, so whether it is stored or sent depends on
	 * DetermineLegalLog and DetermineSpecialLogs.
	 */
	public void sendAccountRegister(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", Brasaria_Statics.getTimeDate());
			jsonObject.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			jsonObject.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		//2.发送注册日志(account-register)
		sendStrategyLog("2", "account-register", jsonObject.toString());
	}
	
	/**
	 * 3.发送登陆日志(account-login)
	 */
	public void sendAccountLogin(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", Brasaria_Statics.getTimeDate());
			jsonObject.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			jsonObject.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("3", "account-login", jsonObject.toString());
	}
	
	/**
	 * 4.发送登出日志(account-logout)
	 */
	public void sendAccountLogout(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", Brasaria_Statics.getTimeDate());
			jsonObject.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("4", "account-logout", jsonObject.toString());
	}
	
	/**
	 * 存储登陆失败的log
	 */
	public void sendAccountLogonFail(String errCode,String status,String msg){
		// Unlike register and login, missing uid or login type is written as an empty string
		// instead of being passed as is.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", Brasaria_Statics.getTimeDate());
			String UserId=Brasaria_Entry_Model.getInstance().userInfo.getUserID();
			if(Brasaria_Statics.IsNull(UserId)){
				jsonObject.put("uid", "");
			}else{
				jsonObject.put("uid", UserId);
			}
			String loginType=Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
			if(Brasaria_Statics.IsNull(loginType)){
				jsonObject.put("loginType", "");
			}else{
				jsonObject.put("loginType",loginType);
			}
			jsonObject.put("code", errCode);
			jsonObject.put("message", status);
			jsonObject.put("detail", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		// Stored here because id 15 is an always-sent id outside the subset that sendStrategyLog
		// stores first; this row is the one sendStatisticsRequest then picks up.
		Brasaria_StatisticsDb_Option.addStatisticsInfo("15", "account-logon-fail", jsonObject.toString(),
				DATA_ADD, Brasaria_Entry_Model.mActivity);
		sendStrategyLog("15", "account-logon-fail", jsonObject.toString());
	}
	
	
	/** 
	 * @param gameLogID 自定义日志id
	 * @param gameLogKey 自定义日志key
	 * @param map 自定义日志内容
	 * 用于存储游戏中需要发送给统计的日志
	 */
	public void saveGameInfoLog(String gameLogID,
			String gameLogKey,HashMap<String, Object> map){
		try{
			// An empty map stores nothing; a null map throws here and is swallowed by the outer
			// catch.
			if(!map.isEmpty()){
				JSONObject jsonObject = new JSONObject();
				Iterator<String> entryIterator = map.keySet().iterator();
				while (entryIterator.hasNext()) {
					String key = entryIterator.next();
					Object mapValue = map.get(key);
					try {
						jsonObject.put(key, mapValue);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 存储自定义日志
				Brasaria_StatisticsDb_Option.addStatisticsInfo(gameLogID, gameLogKey, jsonObject.toString(),
						DATA_ADD,Brasaria_Entry_Model.mActivity);
			}
		}catch (Exception e) {
		}
	}

	/**
	 * 存储游戏日志并发送
	 * @param gameLogID  类型
	 * @param gameLogKey key
	 * @param map        value
	 * @param context
	 */
	public void saveGameLog(String gameLogID,String gameLogKey,HashMap<String, Object> map,Context context){
		// Fills the URL and phone info first because this path can run before initStatisticsLog,
		// and the request header comes from the push helper.
		if(Brasaria_Statics.IsNull(Brasaria_Statistics_Data.getStatisticsUrl())){
			Brasaria_Statistics_Data.setStatisticsUrl(Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl);
		}
		if(Brasaria_Statics.mMapPhoneInfo==null){
			Brasaria_Push_Statics.initMapPhoneInfo(context);
		}
		try{
			if(!map.isEmpty()){
				JSONObject jsonObject = new JSONObject();
				Iterator<String> entryIterator = map.keySet().iterator();
				while (entryIterator.hasNext()) {
					String key = entryIterator.next();
					Object mapValue = map.get(key);
					try {
						jsonObject.put(key, mapValue);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 存储自定义日志
				mStatisticsData = new Brasaria_Statistics_Data();
				Brasaria_StatisticsDb_Option.addStatisticsInfo(gameLogID, gameLogKey, jsonObject.toString(),
						DATA_ADD,context);

				//发送日志
				sendPushStatisticsReq(Integer.valueOf(gameLogID),context);
			}
			
		}catch (Exception e) {
			Log.i("info", "saveGameInfoLog e ="+e);
		}
	}
	
	/**
	 * @param gameLogID 自定义日志id
	 * @param gameLogKey 自定义日志key
	 * @param map 自定义日志内容
	 * 用于发送游戏中需要发送给统计的日志  异步
	 */
	public synchronized void sendGameInfoLog(String gameLogID,
			String gameLogKey,HashMap<String, Object> map){
		// Set to true and never cleared in this class, so custom mode stays on for this instance
		// and changes how later sends store and retry logs.
		mcustomFlag=true;
		try {
			if(!map.isEmpty()){
				JSONObject jsonObject = new JSONObject();
				Iterator<String> entryIterator = map.keySet().iterator();
				while (entryIterator.hasNext()) {
					String key = entryIterator.next();
					Object mapValue = map.get(key);
					try {
						// For id 118, the eventParams value must be a JSON string; it is parsed
						// and stamped with the current time and launch UUID, and if the cast or
						// parse fails, only that key is dropped.
						if(gameLogID.equals(Integer.toString(SdkEventLogId)) && key.equals("eventParams")){
							JSONObject jsonParam = new JSONObject( (String) mapValue);
							jsonParam.put("brasariaTimestamp", System.currentTimeMillis());
							jsonParam.put("launchUUID", Brasaria_Statics.launchUUID);
							jsonObject.put(key, jsonParam);
						}else{
							jsonObject.put(key, mapValue);
						}
					} catch (Exception e) {
					}
				}
				
				// These common fields are put after the map entries, so they replace any map keys
				// with the same names.
				jsonObject.put("time", Brasaria_Statics.getTimeDate());
				String userId=null;
				// Missing user or game info yields empty strings, so the payload always carries
				// uid, roleId, roleName and logicDeployNodeCode.
				if (Brasaria_Entry_Model.getInstance().userInfo == null) {
					jsonObject.put("uid", "");
				} else {
					userId=Brasaria_Entry_Model.getInstance().userInfo.getUserID();
					jsonObject.put("uid", userId);
				}
				if (Brasaria_Entry_Model.getInstance().mGameInfo == null) {
					jsonObject.put("roleId", "");
					jsonObject.put("roleName", "");
					jsonObject.put("logicDeployNodeCode","");
				} else {
					String roleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();

					if (!Brasaria_Statics.IsNull(roleId)) {
						jsonObject.put("roleId", roleId);
					} else {
						jsonObject.put("roleId", "");
					}
					String roleName=Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
					if(!Brasaria_Statics.IsNull(roleName)){
						jsonObject.put("roleName", roleName);
					}else{
						jsonObject.put("roleName","");
					}
					//游戏区ID
					String gameserverId=Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
					if(!Brasaria_Statics.IsNull(gameserverId)){
						jsonObject.put("logicDeployNodeCode", gameserverId);
					}else{
						jsonObject.put("logicDeployNodeCode","");
					}
				}
				String content = jsonObject.toString();
				mStatisticsData = new Brasaria_Statistics_Data();
				sendStrategyLog(gameLogID, gameLogKey, content);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 添加游戏特殊属性随各个log日志上传
	 * 
	 * @param specialAttributes
	 */
	public void setSpecialAttributes(HashMap<String, String> specialAttributes) {
		// An empty map still calls setSpecialAttr, with an empty string, which replaces any
		// attributes set before.
		String jsonStr = "";
		if (!specialAttributes.isEmpty()) {
			JSONObject jsonObject = new JSONObject();
			Iterator<String> entryIterator = specialAttributes.keySet()
					.iterator();
			while (entryIterator.hasNext()) {
				String key = entryIterator.next();
				Object mapValue = specialAttributes.get(key);
				try {
					jsonObject.put(key, mapValue);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			jsonStr = jsonObject.toString();
		}
		Brasaria_Statistics_Data.setSpecialAttr(jsonStr);// 保存要传输的数据
	}
	
	/**
	 * 取消游戏特殊属性
	 */
	public void cleanSpecialAttributes() {
		Brasaria_Statistics_Data.cleanSpecialAttr();
	}

	/**
	 * 用于停止发送心跳日志线程
	 */
	public void stopHeartBeatLog() {

		if (mHeartBeat != null) {
			mHeartBeat.DestroyStatisticsHeartBeat();
		}
	}
	
	/**
	 * 立即保存自定义日志数据到数据库
	 */
	public void saveCustomLogToDb(){
		// The database write runs on its own thread so the caller does not wait for it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Brasaria_Statistics_Data.saveCustomLogToDb();
			}
		}).start();
	}
	
	/**
	 * 统计插库发送
	 * (实时发送 + 数据库有数据压栈发送)
	 * @param logId 日志id
	 * @param logKey 获取日志内容的key
	 * @param logVal 获取日志内容
	 */
	private void sendStrategyLog(String logId, String logKey, String logVal){
		// The strategy is read on every call, so a value changed by a server reply takes effect on
		// the next log.
		int logStrategy = Brasaria_Statistics_Data.getLogType();
		// A non-numeric id throws NumberFormatException before any field is set.
		int id = Integer.valueOf(logId);
		// sendStatisticsRequest copies these fields into a separate instance for the sending thread,
		// so a later call does not change the values that thread sends.
		mLogKey = logKey;
		mLogVal = logVal;
		mLogID = id;
		// Always-sent ids go straight to sendStatisticsRequest whatever the strategy is, even when
		// it is 9.
		if(id == InitLogId || id == HeartBeatLogId ||
				id == DeviceExceptionLogId ||
				id == LogonFailLogId ||
				id == SdkDebugLogId ||
				id == AnalyticsLogId||
				id == SdkEventLogId||
				id == AdjustADIdLogId){
			// Only ids 11, 115, 118 and 3001 are stored first, and only outside custom mode; for
			// example, id 118 from sendGameInfoLog is not stored and is sent from memory instead.
			if ((id == DeviceExceptionLogId || id == AnalyticsLogId || id == SdkEventLogId
					|| id == AdjustADIdLogId) && !mcustomFlag) {
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logId, mLogKey, mLogVal,
						DATA_ADD,Brasaria_Entry_Model.mActivity);
			}
			sendStatisticsRequest(id);
		}else if(logStrategy == 9){
			stopHeartBeatLog();
		}else{
			// A log the server does not list as legal is dropped.
			if(mStatisticsData.DetermineLegalLog(logId)){
				int flag = mStatisticsData.DetermineSpecialLogs(logId);
				// Flag 0 stores and sends, 1 only stores, and 2 stores and sends only under
				// strategy 0; any other flag does nothing.
				switch (flag) {
				case 0:
					//发送日志
					if (!mcustomFlag) {
						Brasaria_StatisticsDb_Option.addStatisticsInfo(logId, mLogKey, mLogVal,
								DATA_ADD,Brasaria_Entry_Model.mActivity);
					}
					sendStatisticsRequest(id);
					break;
				case 1:
					//插库不发送
					Brasaria_StatisticsDb_Option.addStatisticsInfo(logId, mLogKey, mLogVal,
							DATA_ADD,Brasaria_Entry_Model.mActivity);
					break;
				case 2:
					//插库，策略为0时直接发送
					if (!mcustomFlag) {
						Brasaria_StatisticsDb_Option.addStatisticsInfo(logId, mLogKey, mLogVal,
								DATA_ADD,Brasaria_Entry_Model.mActivity);
					}
					if (logStrategy == 0) {
						sendStatisticsRequest(id);
					}
					break;			
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Works like sendStatisticsRequest but uses the given context and the push header, and runs
	 * its own thread instead of Action_run.
	 */
	private void sendPushStatisticsReq(final int logid,final Context context){
		//保存日志到数据库中
		mStatisticsDataFlag = mStatisticsData.getStatisticsLogsInfo(mLogID, mLogKey, mLogVal, DATA_ADD,context);
		//跟新数据库的正在发送状态
		if (mStatisticsDataFlag != null) {
			Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(
					context, mStatisticsDataFlag, DATA_SENDING);
		}
		//发送日志
		new Thread(new Runnable() {
			public void run() {
				Log.i("info", "statistics SendPushHttpData logid =" + logid
						+ ",lognum="+ mStatisticsData.getSendingLogNumber());
				int i=0;
				// i is the start index of the next packet and advances only when saveServerLogInfo
				// accepts the reply.
				while (mStatisticsData.getSendingLogNumber() > 0) {
					mReq = mStatisticsData.createStatisticsRequestPacket(i,context);
					String value = sendPushHttpRequest(context);
					if (value != null) {
						//处理返回值
						if (mStatisticsData.saveServerLogInfo(value)) {
							i++;
						} else {
							// On a rejected reply, the rows go back to pending so a later send
							// retries them, and returning skips the delete.
							if (mStatisticsDataFlag != null) {
								Brasaria_StatisticsDb_Option
										.updataStatisticsInfoMore(context,
												mStatisticsDataFlag, DATA_ADD);
							}
							return;
						}
					} else {
						//请求失败
						if (mStatisticsDataFlag != null) {
							Brasaria_StatisticsDb_Option
									.updataStatisticsInfoMore(context,
											mStatisticsDataFlag, DATA_ADD);
						}
						return;
					}
				}

				//数据都已发送，删除以保存的数据
				if (mStatisticsDataFlag == null) {
					return;
				}
				// Reached only after every packet was accepted, so the rows marked as sending are
				// removed.
				Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(context,
						mStatisticsDataFlag);
			}

		}).start();

	}
	
	/**
	 * Without phone info nothing is sent, and any rows stored earlier stay pending.
	 */
	private void sendStatisticsRequest(int id){
		if(Brasaria_Statics.mMapPhoneInfo==null){
			return;
		}	
		if (mcustomFlag) {
			// Custom mode keeps the log in memory instead of marking rows, and the null markers
			// stop the sending thread from resetting or deleting database rows.
			mStatisticsDataFlag = null;
			//非插库日志<自定义日志>存储 补偿使用
			mStatisticsData.getCustomLogInfo(id, mLogKey, mLogVal);
		}else{
			//保存日志到数据库中
			mStatisticsDataFlag = mStatisticsData.getStatisticsLogsInfo(mLogID, mLogKey, mLogVal, DATA_ADD,null);
			//跟新数据库的正在发送状态
			if (mStatisticsDataFlag != null) {
				Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(
						Brasaria_Entry_Model.mActivity, mStatisticsDataFlag, DATA_SENDING);
			}
		}
		
		//发送日志
		Brasaria_Statistics_Mode sender = new Brasaria_Statistics_Mode();
		sender.mStatisticsData = mStatisticsData;
		sender.mStatisticsDataFlag = mStatisticsDataFlag;
		sender.mLogID = mLogID;
		sender.mLogKey = mLogKey;
		sender.mLogVal = mLogVal;
		sender.mcustomFlag = mcustomFlag;
		new Thread(sender.Action_run).start();
	}
	

	/**
	 * 发送http请求
	 */
	private void SendHttpData(int logid) {
		Logs.i("info", "statistics SendHttpData logid =" + logid
				+ ",lognum="+ mStatisticsData.getSendingLogNumber());
		int i=0;
		while (mStatisticsData.getSendingLogNumber() > 0) {
			int StartID = i;
			mReq = mStatisticsData.createStatisticsRequestPacket(StartID,null);
			String value = sendHttpRequest();
			
			//打开心跳日志
			if (!Brasaria_Statics.IsNull(value) && mHeartBeat == null) {
				mHeartBeat = new Brasaria_Statistics_heartBeat();
				mHeartBeat.CreateStatisticsHeartBeat();
			}
			if (value != null) {
				//处理返回值
				if (mStatisticsData.saveServerLogInfo(value)) {
					i++;
				} else {
					if (mStatisticsDataFlag != null) {
						Brasaria_StatisticsDb_Option
								.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
										mStatisticsDataFlag, DATA_ADD);
					}else if(mcustomFlag){
						// In custom mode there are no rows to reset, so the failed log goes to the
						// game log cache instead.
						mStatisticsData.saveGameLogToCache(Integer.toString(logid), mLogKey, mLogVal);
					}
					return;
				}
			} else {
				//请求失败
				if (mStatisticsDataFlag != null) {
					Brasaria_StatisticsDb_Option
							.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
									mStatisticsDataFlag, DATA_ADD);
				}else if(mcustomFlag){
					mStatisticsData.saveGameLogToCache(Integer.toString(logid), mLogKey, mLogVal);
				}
				return;
			}
		}

		//数据都已发送，删除以保存的数据
		if (mStatisticsDataFlag == null) {
			return;
		}
		// Runs only when the loop ended with every packet accepted.
		Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
				mStatisticsDataFlag);
	}
	
	/**
	 * 心跳日志发送
	 */
	private void sendHeartBeatHttpData(int logid) {
		int i=0;
		while (mStatisticsData.getSendingLogNumber() > 0) {
			int StartID = i;
			String requestPacket = mStatisticsData.createStatisticsRequestPacket(StartID,null);
			//发送HTTP请求（请求失败：每5s发送一次，最多发送3次）
			String value = sendHeartRequest(requestPacket);
			// One first attempt plus up to two retries 5 seconds apart gives at most three
			// requests per packet; an interrupt stops the retries early.
			int count = 0;
			while(value == null && count < 2){
				try {
					Thread.sleep(5*1000);
					value = sendHeartRequest(requestPacket);
					count++;
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}	
			}
			if (value != null) {
				//处理返回值
				if (mStatisticsData.saveServerLogInfo(value)) {
					i++;
				} else {
					if (mStatisticsDataFlag != null) {
						Brasaria_StatisticsDb_Option
								.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
										mStatisticsDataFlag, DATA_ADD);
					}
					return;
				}
			} else {
				//请求失败
				if (mStatisticsDataFlag != null) {
					Brasaria_StatisticsDb_Option
							.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
									mStatisticsDataFlag, DATA_ADD);
				}
				return;
			}
		}

		//数据都已发送，删除以保存的数据
		if (mStatisticsDataFlag != null) {
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
					mStatisticsDataFlag);
		}
		// After a fully successful heartbeat, the game log cache is also cleared.
		Brasaria_Statistics_Data.deleteGameLogCache();
	}
	
	/**
	 * 发送统计http请求
	 * 
	 * @param reqData
	 *            请求信息
	 * @return
	 */
	private String sendHeartRequest(String reqData) {
		// Same request as sendHttpRequest, but it takes the packet as an argument so that retries
		// resend the same packet; any exception yields null, which callers treat as failure.
		String gameManageUrl = Brasaria_Statistics_Data.getStatisticsUrl();
		String ret_msg = null;
		try {
			Brasaria_Go_Http _http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			ret_msg = _http.Get_HttpString(gameManageUrl, reqData, false,
					false, Brasaria_Statics.getHeader(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret_msg;
	}
	
	
	/**
	 * 发送统计http请求，请求信息取自mReq
	 * 
	 * @return
	 */
	private String sendHttpRequest() {
		// Reads the packet from mReq; returns null on any exception.
		String gameManageUrl = Brasaria_Statistics_Data.getStatisticsUrl();
		String ret_msg = null;
		try {
			Brasaria_Go_Http _http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			ret_msg = _http.Get_HttpString(gameManageUrl, mReq, false,
					false, Brasaria_Statics.getHeader(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret_msg;
	}
	
	/**
	 * 发送推送统计请求
	 * Context
	 * @return
	 */
	private String sendPushHttpRequest(Context context) {
		// Uses the caller's context and the push header instead of the activity and the SDK
		// header.
		String gameManageUrl = Brasaria_Statistics_Data.getStatisticsUrl();
		String ret_msg=null;
		try {
			Brasaria_Go_Http _http = new Brasaria_Go_Http(context);
			ret_msg = _http.Get_HttpString(gameManageUrl, mReq, false,
					false, Brasaria_Push_Statics.getHeader(context), 0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("info", "sendPushHttpRequest e="+e);
		}
		return ret_msg;
	}

}
