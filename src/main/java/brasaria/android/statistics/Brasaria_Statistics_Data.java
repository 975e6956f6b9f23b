/*
 * Holds the configuration and log data for statistics uploads and turns them into JSON request
 * packets. saveServerLogInfo or initValidLogsInfo fills static settings that every instance
 * shares: page size, period, type, URL, version, the allowed log ids and the periodicity of each
 * log. An instance then loads the entries to send into mDataInfo, either from the statistics
 * database through getStatisticsLogsInfo or as one entry through getCustomLogInfo.
 * createStatisticsRequestPacket is then called once per page, and each call takes the next
 * pageSize entries. A static in-memory queue of game logs can be appended to the next log-1 batch
 * or written to the database by saveCustomLogToDb.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_Data {

	/**
	 * Number of entries in mDataInfo not yet paged out; set when mDataInfo is filled and lowered
	 * by getLogsInfo.
	 */
	private int mSendingLogNumber;
	/**
	 * Default until saveServerLogInfo overwrites it. Every static field here is shared, so a fresh
	 * instance sees settings stored through another.
	 */
	private static int mPageSize = 20;
	private static int mPeriod = 300;
	private static int mType;
	private static String mStatisticsUrl;	
    /**
     * Null until a server config with a logConfigs array is saved; DetermineSpecialLogs then falls
     * back to 2.
     */
    private static LogConfigsInfo[] logConfigsInfo;	
    private static String mSpecialAttr = "";	
    /**
     * Null means no log id is accepted yet; an empty array (server sent "validLogs": []) means
     * every id is accepted, see DetermineLegalLog.
     */
    private static String[] validLogsInfo;	
    private static String mVersion = "1.0";
    /**
     * Copied into validLogsInfo by initValidLogsInfo.
     */
    private static final String[] DefaultValidLogID  = new String[]{"0", "1", "2", "3", "4", "5",
    															  "6", "7", "8", "9", "91", "92",
    															  "10", "11", "12", "13", "14", 
    															  "15", "16", "110", "114", "115", 
    															  "116", "118",	"11001", "11002",
    															  "11003", "11004", "1001", "1002",
    															  "1003", "2001", "3001", "70001",
    															  "70002", "21000"};	   
    																	   		
    private LogAccountInfo mAccountInfo = new LogAccountInfo();
    private LogRoleInfo mRoleInfo = new LogRoleInfo();    
    /**
     * Entries to upload, held per instance; createStatisticsRequestPacket reads it, so it must be
     * filled on the same instance first.
     */
    private LogDataInfo[] mDataInfo = null;
    /**
     * Game logs kept in memory as JSON strings with logid, logkey and logval. Shared by all
     * instances until flushed to the database or deleted.
     */
    private static LinkedList<String> mLinkedList = new LinkedList<String>();
    
    Brasaria_Statistics_Data(){
    	
    }
    
    public static String getServerVersion() {
        return mVersion;
    }
    public static void setServerVersion(String version) {
    	mVersion = version;
    }
    public static int getLogPeriod() {
        return mPeriod;
    }
    public static void setLogPeriod(int period) {
    	mPeriod = period;
    }
    public static int getLogType() {
        return mType;
    }
    public static void setLogType(int type) {
    	mType = type;
    }
    public static Integer getPageSize() {
        return mPageSize;
    }
    public static void setPageSize(int pageSize) {
    	mPageSize = pageSize;
    }
    public static String getStatisticsUrl(){
    	return mStatisticsUrl;
    }    
    /**
     * An empty URL keeps the previous one, so a server reply with "url": "" does not clear it.
     */
    public static void setStatisticsUrl(String statisticsUrl) {
    	if (statisticsUrl.length() > 0){
    		mStatisticsUrl = statisticsUrl;
    	}		
    }
    public static String getSpecialAttr(){
    	return mSpecialAttr;
    }    
    public static void setSpecialAttr(String specialAttr) {
    	mSpecialAttr = specialAttr;		
    }
    public static void cleanSpecialAttr() {
    	mSpecialAttr ="";
    }
    
        
    class LogAccountInfo {
    	String accountName = "";
    	String ucenter = "";
    	String uid = "";   	
    }
    
    class LogRoleInfo {
    	String logicDeployNodeCode = "";
    	String roleId = "";
    	String roleName = "";
    }
    
    class LogDataInfo {
    	String logId = "";
    	String logKey = "";
    	String logVal = ""; 
    	
    }
    
    class LogConfigsInfo {
    	String logId = "";
    	String logKey = "";
    	String periodicity = "";	   	 	    	
    }  
    
    /**
     * Snapshot of the logged-in user taken before each packet; without a user every field is reset
     * to an empty string rather than left as it was.
     */
    public void setAccountInfo() {
    	if (Brasaria_Entry_Model.getInstance().userInfo != null){
    		mAccountInfo.accountName = getPublicValue(Brasaria_Entry_Model.getInstance().userInfo.getUserName());
        	// The ucenter value is the user URL from the init data with the login path appended.
        	mAccountInfo.ucenter = getPublicValue(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/uMember/userLoginMgr.do");
        	mAccountInfo.uid = getPublicValue(Brasaria_Entry_Model.getInstance().userInfo.getUserID());
    	} else {
    		mAccountInfo.accountName = "";
        	mAccountInfo.ucenter = "";
        	mAccountInfo.uid = "";
    	}   	
    }    
    
    /**
     * Same pattern for the game role: missing role data gives empty strings.
     */
    public void setRoleInfo() {
    	if (Brasaria_Entry_Model.getInstance().mGameInfo != null){
    		mRoleInfo.logicDeployNodeCode = getPublicValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
    		mRoleInfo.roleId = getPublicValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
    		mRoleInfo.roleName = getPublicValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
        } else {
        	mRoleInfo.logicDeployNodeCode = "";
    		mRoleInfo.roleId = "";
    		mRoleInfo.roleName = "";
        }
    }
    
    public int getSendingLogNumber() {
        return mSendingLogNumber;
    }
    
    /**
     * Replaces any server-supplied list with a copy of the defaults, which all instances then
     * share.
     */
    public void initValidLogsInfo() {
    	int validLogNumber = DefaultValidLogID.length;
    	validLogsInfo = new String[validLogNumber];
    	for (int i = 0 ; i < validLogNumber ; i++){
    		validLogsInfo[i] = DefaultValidLogID[i];
    	}
    }
    
    /**
     * "pagesize" is read as a number, while "period" and "type" are strings parsed to integers.
     * Settings are applied one at a time, so a missing or malformed field returns false with the
     * earlier settings already changed. "validLogs" and "logConfigs" are optional; when absent the
     * previous lists stay in place.
     */
    public boolean saveServerLogInfo(String serverLogInfo) {
    	boolean result = false;
    	
    	try
        {
        	JSONObject response =  new JSONObject(serverLogInfo);    		
     		setPageSize(response.getInt("pagesize"));
     		setLogPeriod(Integer.valueOf(response.getString("period")));
     		setLogType(Integer.valueOf(response.getString("type")));
     		setStatisticsUrl(response.getString("url"));
     		setServerVersion(response.getString("version"));
     		
     		JSONArray rootArray = response.optJSONArray("validLogs");
			if (rootArray != null) {
				int entryLogNumber = rootArray.length();
				validLogsInfo = new String[entryLogNumber];
				for (int i = 0; i < entryLogNumber; i++) {
					validLogsInfo[i] = rootArray.getString(i);
				}
    		}
			rootArray = response.optJSONArray("logConfigs");
			if (rootArray != null) {
				int validLogNumber = rootArray.length();		
				logConfigsInfo = new LogConfigsInfo[validLogNumber];
			
				for (int i = 0; i < validLogNumber; i++) {
					JSONObject entryObj = rootArray.optJSONObject(i);
					
					logConfigsInfo[i] = new LogConfigsInfo();
					// Each logConfigs item needs logId, logKey and periodicity; otherwise the call
					// fails after logConfigsInfo has already been replaced.
					logConfigsInfo[i].logId = entryObj.getString("logId");
					logConfigsInfo[i].logKey = entryObj.getString("logKey");
					logConfigsInfo[i].periodicity = entryObj.getString("periodicity");
				}
			}	
			result = true;
        }catch(Exception e){
    		Logs.e("info", "Exception e = " + e);
    	}
    	
    	return result;
    }
    
    /**
     * mode is the page number. getLogsInfo takes entries from mode * pageSize and lowers
     * mSendingLogNumber, so calls go 0, 1, 2… while getSendingLogNumber is above zero. A JSON
     * error is logged and the packet built so far is still returned.
     */
    public String createStatisticsRequestPacket(int mode, Context context){
    	setAccountInfo();
    	setRoleInfo();
   	 	JSONObject requestMsgObj = new JSONObject();
	   	try {
	   		JSONObject accountObj = new JSONObject();
	   		JSONObject roleObj = new JSONObject();   		        
	   			        
	   		requestMsgObj.put("device", getDeviceObject());
	        
	        accountObj.put("accountName", mAccountInfo.accountName);
	        JSONObject ucenter_Obj = new JSONObject();
	        ucenter_Obj.put("url", mAccountInfo.ucenter);
	        accountObj.put("ucenter", ucenter_Obj);
	        accountObj.put("uid", mAccountInfo.uid);
	        
	        requestMsgObj.put("account", accountObj);
	        
	        roleObj.put("logicDeployNodeCode", mRoleInfo.logicDeployNodeCode);
	        roleObj.put("roleId", mRoleInfo.roleId);
	        roleObj.put("roleName", mRoleInfo.roleName);
	        
	        requestMsgObj.put("role", roleObj);
	        
	        requestMsgObj.put("specAttr", getSpecialAttr());
	        requestMsgObj.put("logs", getLogsInfo(mode));
	        requestMsgObj.put("pagesize", getPageSize());	    	    	
	           	    			
	        // period and type go out as strings and pagesize as a number, the same forms
	        // saveServerLogInfo reads.
	        requestMsgObj.put("period", String.valueOf(getLogPeriod()));
	        requestMsgObj.put("time", Brasaria_Statics.getTimeDate());
	        requestMsgObj.put("type", String.valueOf(getLogType()));
	        requestMsgObj.put("version", getServerVersion());
	        
	        // Without a context, the sign key comes from the native keystore call on the entry
	        // model's activity. With one, it is the hex MD5 of the app's signing certificate. Both
	        // are Base64 encoded.
	        if (context == null){
	        	requestMsgObj.put("signKey", Brasaria_Statics.base64encode(Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.GetKeystore(Brasaria_Entry_Model.mActivity)));
				} else {
					requestMsgObj.put("signKey", Brasaria_Statics.base64encode(getSign(context)));
				}
			} catch (JSONException e) {			
				e.printStackTrace();
				Log.e("info", "JSONException e = " + e);
			}
	    	
	    	return requestMsgObj.toString();
    }
    
    /**
     * Loads the stored rows for stateId into mDataInfo and returns their state ids for the caller,
     * or null when there are none. Each row is read as [stateId, logId, logKey, logVal]. Logs 1
     * and 114 put the given entry in slot 0 ahead of the stored rows, log 0 moves the last stored
     * row to the front, and any other id keeps the stored order. With no stored rows and another
     * id, mDataInfo and the count stay unchanged.
     */
    public String[] getStatisticsLogsInfo(int logId, String logKey, String logVal, String stateId, Context context) {
    	String[] stateIds = null;
    	String[][] statisticsLogs = null;

		if (context != null) {
			statisticsLogs = Brasaria_StatisticsDb_Option.queryStatisticsInfo(context, stateId);
		} else {
			statisticsLogs = Brasaria_StatisticsDb_Option.queryStatisticsInfo(Brasaria_Entry_Model.mActivity, stateId);
    	}
		
		Logs.i("info", "getStatisticsLogsInfo logId = " + logId);
		if (statisticsLogs != null || logId == 1 || logId ==114) {				
			int arrayNum = 0;
			int logNumber = 0;
						
			if (statisticsLogs != null){
				logNumber = statisticsLogs.length;
				if (logNumber > 0){
					stateIds = new String[logNumber];
					for (int i = 0; i < logNumber; i++){
						stateIds[i] = statisticsLogs[i][0];
					}
				}
			}
			
			// logs 1 and 114 carry the current entry in front of the stored ones
			if (logId == 1 || logId == 114){
				logNumber++;
			}
			
			// Only log 1 makes room for the in-memory game-log queue. Example: 3 stored rows, log
			// 1 and 2 cached logs give logNumber 4 and an array of 6. The current entry sits at 0,
			// rows 0–2 at 1–3 and the cache at 4–5.
			if (logId == 1 && mLinkedList.size() >0){
				mDataInfo = new LogDataInfo[logNumber + mLinkedList.size()];
			} else {
				mDataInfo = new LogDataInfo[logNumber];
			}
			
			if (logId == 0 || logId == 1 || logId == 114) {
				mDataInfo[0] = new LogDataInfo();
				if (logId == 0) {
					// For log 0 the last row fills slot 0 and the loop below copies rows 0 to
					// logNumber-2 after it, so rows A, B, C become C, A, B.
					mDataInfo[0].logId = statisticsLogs[logNumber-1][1];
					mDataInfo[0].logKey = statisticsLogs[logNumber-1][2];
					mDataInfo[0].logVal = statisticsLogs[logNumber-1][3];
				} else if (logId == 1 || logId == 114) {
					mDataInfo[0].logId = "" + logId;
					mDataInfo[0].logKey = logKey;
					mDataInfo[0].logVal = logVal;
				}	
				
				int cur = 0;
				arrayNum = 1;				
				// For logs 1 and 114, logNumber counts the extra front entry, so logNumber-1 is
				// the number of stored rows copied here.
				while (cur < (logNumber -1)) { 
					mDataInfo[arrayNum] = new LogDataInfo();
					mDataInfo[arrayNum].logId = statisticsLogs[cur][1];
					mDataInfo[arrayNum].logKey = statisticsLogs[cur][2];
					mDataInfo[arrayNum].logVal = statisticsLogs[cur][3];
					cur++;
					arrayNum++;
				}
				
				// The cache is read but not cleared here; it stays until saveCustomLogToDb or
				// deleteGameLogCache.
				if (logId == 1 && mLinkedList.size() > 0){
					LogDataInfo[] logandroidDataInfo = getGameLogFromCache();	
					int cacheIndex = 0;
					while (cacheIndex <mLinkedList.size()) { 
						mDataInfo[arrayNum] = new LogDataInfo();
						mDataInfo[arrayNum].logId = logandroidDataInfo[cacheIndex].logId;
						mDataInfo[arrayNum].logKey = logandroidDataInfo[cacheIndex].logKey;
						mDataInfo[arrayNum].logVal = logandroidDataInfo[cacheIndex].logVal;
						cacheIndex++;
						arrayNum++;
					}
				}
			} else {
				while (arrayNum < logNumber) { 
					mDataInfo[arrayNum] = new LogDataInfo();
					mDataInfo[arrayNum].logId = statisticsLogs[arrayNum][1];
					mDataInfo[arrayNum].logKey = statisticsLogs[arrayNum][2];
					mDataInfo[arrayNum].logVal = statisticsLogs[arrayNum][3];				
					arrayNum++;
				}
			}
			
			if (logId == 1 && mLinkedList.size() > 0){
				mSendingLogNumber = logNumber + mLinkedList.size();
			} else {
				mSendingLogNumber = logNumber;
			}
			
		}
		
		return stateIds;
    }
    
    /**
     * Sets up a single entry to send, replacing whatever mDataInfo held.
     */
    public void getCustomLogInfo(int logId, String logKey, String logVal) {
    	mSendingLogNumber = 1;
    	mDataInfo = new LogDataInfo[1];
    	mDataInfo[0] = new LogDataInfo();
		mDataInfo[0].logId = Integer.toString(logId);
		mDataInfo[0].logKey = logKey;
		mDataInfo[0].logVal = logVal;    	
    }
    
    /**
     * JSON errors are ignored, so an entry that cannot be built is simply not queued.
     */
    public void saveGameLogToCache(String id, String key, String val){
    	try {
			JSONObject packetMsgObj = new JSONObject();
			packetMsgObj.put("logid", id);
			packetMsgObj.put("logkey", key);
			packetMsgObj.put("logval", val);
						
			mLinkedList.add(packetMsgObj.toString());		
			Logs.i("info", "saveGameLogToCache size =" + mLinkedList.size());
    	} catch (Exception e) {}
    }
    
    /**
     * Rebuilds entries from the queue in order; an item that fails to parse leaves a null slot.
     */
    public LogDataInfo[] getGameLogFromCache(){
    	int gameCacheSize = mLinkedList.size();    	
    	LogDataInfo[] logGameDataInfo = new LogDataInfo[gameCacheSize];    	
		for (int i = 0; i < gameCacheSize; i++) {
			try {
				JSONObject packetMsgObj = new JSONObject(mLinkedList.get(i));
				logGameDataInfo[i] = new LogDataInfo();
				logGameDataInfo[i].logId = packetMsgObj.getString("logid");
				logGameDataInfo[i].logKey = packetMsgObj.getString("logkey");
				logGameDataInfo[i].logVal = packetMsgObj.getString("logval");
			} catch (Exception e) {}
		}
		
    	return logGameDataInfo;
    }
    
    /**
     * Removes only as many items from the front as were counted at the start; any added after the
     * count remain.
     */
    public static synchronized void deleteGameLogCache(){
    	if (mLinkedList == null){
    		return;
    	}
    	
    	int cacheSize = mLinkedList.size();
    	Logs.i("info", "deleteGameLogCache size =" + cacheSize);
    	try {   		
			if (mLinkedList.size() > 0) {
				for (int i = 0; i < cacheSize; i++) {
					if (mLinkedList.getFirst() != null) {
						mLinkedList.removeFirst();
					}
				}
			}
		} catch (Exception e) {} 				
    }
    
    /**
     * Writes each queued log to the statistics database with state "0" through the entry model's
     * activity, then empties the queue. An exception ends the method silently without clearing the
     * queue.
     */
    public static void saveCustomLogToDb(){
    	if (mLinkedList == null){
    		return;
    	}
    	
    	try {
    		int cacheSize = mLinkedList.size();
    		Logs.i("info", "saveCustomLogToDb size = " + cacheSize);
    		if (cacheSize > 0) { 
    			for (int i = 0; i < cacheSize; i++) {
    				JSONObject packetMsgObj = new JSONObject(mLinkedList.get(i));
    				Brasaria_StatisticsDb_Option.addStatisticsInfo(packetMsgObj.getString("logid"), packetMsgObj.getString("logkey"), packetMsgObj.getString("logval"), "0", Brasaria_Entry_Model.mActivity);
    			}
    			deleteGameLogCache();
    		}
		} catch (Exception e) {}
    }
    
    /**
     * Returns false when no list is loaded and true when the loaded list is empty. Otherwise it
     * returns whether logId is listed; with the defaults, "91" passes and "93" does not.
     */
    public boolean DetermineLegalLog(String logId){
    	if (validLogsInfo == null) {
    		return false;
    	}
    	if (validLogsInfo.length ==0) {
    		return true;
		}
    	
    	int logNumber = validLogsInfo.length;
    	for (int i = 0; i < logNumber; i++){
    		if (logId.equals(validLogsInfo[i])){
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Returns the server's periodicity for logId parsed as an integer, or 2 when no config is
     * loaded or the id is not listed.
     */
    public int DetermineSpecialLogs(String logId){    	
    	if (logConfigsInfo == null) {
    		return 2;    		
		}
    	
    	int logNumber = logConfigsInfo.length;
    	for (int i = 0; i < logNumber; i++){
    		if (logId.equals(logConfigsInfo[i].logId)){
    			return Integer.valueOf(logConfigsInfo[i].periodicity);
    		}
    	}

    	return 2;
    } 
       
    /**
     * imei and mac come from the shared phone-info map; deviceUniqueId, idfa and openuuid are sent
     * empty, and lauchServer carries the statistics URL.
     */
    private JSONObject getDeviceObject(){
    	JSONObject deviceObj = new JSONObject();
 		
 		try {
			JSONObject lauchServerObj = new JSONObject();
			JSONObject sdkInfoObj = new JSONObject();
			
			deviceObj.put("deviceUniqueId", "");
			deviceObj.put("idfa", "");
			deviceObj.put("imei", Brasaria_Statics.mMapPhoneInfo.get("p_info_imei"));
			lauchServerObj.put("url", mStatisticsUrl);
			deviceObj.put("lauchServer", lauchServerObj);
			deviceObj.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			deviceObj.put("openuuid", "");
			
			sdkInfoObj.put("platform", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			sdkInfoObj.put("locale", Brasaria_Entry_Model.getInstance().localInitData.localeId);
			deviceObj.put("sdkInfo", sdkInfoObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = " + e);
		}
 		
 		return deviceObj;
    }
    
    /**
     * With 45 entries and page size 20: mode 0 sends 0–19 and leaves 25, mode 1 sends 20–39 and
     * leaves 5, and mode 2 sends 40–44 and leaves 0. The start index depends on mode alone, so
     * mode must match the number of pages already taken.
     */
    private JSONArray getLogsInfo(int mode) {
		JSONArray jsonArray = new JSONArray(); 
		
		if (mDataInfo != null && mDataInfo.length > 0) {			
			int sendingLogNumber = mSendingLogNumber;
			int pageSize = getPageSize();
			int packetLength = mode * pageSize;
			int size = 0;
			
			if (sendingLogNumber < pageSize) {
				size = sendingLogNumber;
				mSendingLogNumber = 0;
			} else {
				size = pageSize;
				mSendingLogNumber = sendingLogNumber - size;
			}
			
			int number = packetLength;

			while (number < (packetLength + size)) {
				jsonArray.put(createSubUpdateData(mDataInfo[number].logId, mDataInfo[number].logKey, mDataInfo[number].logVal));
				number++;
			}
		}		
		return jsonArray;
	}
    
    private JSONObject createSubUpdateData(String id, String key, String val) {
		JSONObject sub = new JSONObject();
		
		try {			
            sub.put("id", id);
            sub.put("key", key);
            sub.put("val", val);            
        } catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = " + e);
		}      
        
        return sub;
    }
	
    /**
     * Turns null or empty into "" so the JSON always gets a string.
     */
    private String getPublicValue(String value) {
    	if (!TextUtils.isEmpty(value)) {
			return value;
		} 
    	
    	return "";
    }
    
    /**
     * Returns "" if the package lookup or the digest fails.
     */
    private String getSign(Context context) {
		String sign = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature ss = pi.signatures[0];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(ss.toByteArray());

			sign = toHex(digest.digest());
		} catch (Exception e) {
		}

		return sign;
	}

	/**
	 * Writes two lowercase hex digits per byte, so a 16-byte MD5 digest gives 32 characters and a
	 * byte of -1 prints as "ff".
	 */
	private String toHex(byte[] array) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < array.length; i++) {
			buffer.append(String.format("%02x", array[i]));

		}

		return buffer.toString();
	}
}
