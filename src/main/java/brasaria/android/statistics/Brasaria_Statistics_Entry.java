/*
 * Exposes statistics through one lazily created object that keeps the activity from
 * initStatisticsLog and passes every other request on. The send calls, SendInitStatistics and
 * saveGameLog are synchronized, so they run one at a time on this object; the other calls are not.
 */
package brasaria.android.statistics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * Facade that forwards each call to a fresh Brasaria_Statistics_Mode; any state shared between
 * calls must live in statics.
 */
public class Brasaria_Statistics_Entry {

			//*****************************Singleton*****************************/
			private static Brasaria_Statistics_Entry mBrasaria_Statistics_Entry;
			private Brasaria_Statistics_Entry(){}
			
			/**
			 * Creates the instance on the first call and returns the same one afterwards.
			 */
			public static Brasaria_Statistics_Entry getInstance(){
				if (mBrasaria_Statistics_Entry == null) {
					mBrasaria_Statistics_Entry = new Brasaria_Statistics_Entry();
				}
				return mBrasaria_Statistics_Entry;
			}
			
			/**
			 * Set by initStatisticsLog; null before that call.
			 */
			public Activity mActivity;
			
			public void initStatisticsLog(Activity activity){
				mActivity = activity;
				new Brasaria_Statistics_Mode().initStatisticsLog(activity);
			}
			
			/**
			 * Synchronized on the singleton, so it never overlaps the other synchronized calls
			 * such as the sends and saveGameLog.
			 */
			public synchronized void SendInitStatistics(String serverLogInfo){
				new Brasaria_Statistics_Mode().SendInitStatistics(serverLogInfo);
			}
			
			public synchronized void sendAccountRegister() {
				new Brasaria_Statistics_Mode().sendAccountRegister();			
			}
			
			public synchronized void sendAccountLogin(){
				new Brasaria_Statistics_Mode().sendAccountLogin();
			}
			
			public synchronized void sendAccountLogout() {
				new Brasaria_Statistics_Mode().sendAccountLogout();
			}
			
			public synchronized void sendAccountLogonFail(String acct, String pwd, String error)
			{
				new Brasaria_Statistics_Mode().sendAccountLogonFail(acct, pwd, error);
			}
			
			public synchronized void sendGameInfoLog(String logType, String logId, HashMap<String, Object> logMapData) {
				new Brasaria_Statistics_Mode().sendGameInfoLog(logType, logId, logMapData);			
			}
			
			/**
			 * Unlike saveGameLog, this call is not synchronized.
			 */
			public void saveGameInfoLog(String logType, String logId, HashMap<String, Object> logMapData) {
				new Brasaria_Statistics_Mode().saveGameInfoLog(logType, logId, logMapData);
			}
			
			public synchronized void saveGameLog(String logId, String logKey, HashMap<String, Object> logValMap, Context context) {
				new Brasaria_Statistics_Mode().saveGameLog(logId, logKey, logValMap, context);		
			}
			
			public void setSpecialAttributes(HashMap<String, String> svrSpecAttr) {
				new Brasaria_Statistics_Mode().setSpecialAttributes(svrSpecAttr);		
			}
			
			public void cleanSpecialAttributes() {
				new Brasaria_Statistics_Mode().cleanSpecialAttributes();		
			}
			
			/**
			 * Forwards saveCustomLogToDb first and stopHeartBeatLog second.
			 */
			public void destroyStatistics(){
				saveCustomLogToDb();
				new Brasaria_Statistics_Mode().stopHeartBeatLog();
			}
			
			public void saveCustomLogToDb(){
				new Brasaria_Statistics_Mode().saveCustomLogToDb();
			}
			
}
