/*
 * Sends a periodic heartbeat carrying the user token on one background thread. startHeartbeat
 * reads the URL and an interval in seconds from netInitData and starts the thread. run sleeps for
 * the interval, sends the token as a jsonStr parameter through Brasaria_Go_Http, takes the next
 * interval from the reply's "interval" field, and saves "tokenExpireAfter" when the reply has it.
 * The loop ends when the interval is empty or "0", when the token is missing, or on an exception
 * outside reply parsing. stopHeartbeat clears the run flag, and the loop sees this after its
 * current sleep and request.
 */
package brasaria.android.account;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_HeartBeat implements Runnable {
	private int count = 0;
	private String mUrl;
	/**
	 * Interval in seconds, as text; replaced from each successful reply.
	 */
	private String mTime;
	private Thread mThread = null;
	private boolean run = false;

	@Override
	public void run() {
		while(run){
			Logs.i("info","Brasaria_Account_HeartBeat run...");
			try {
				if(Brasaria_Statics.IsNull(mTime) || mTime.equals("0")){
					Logs.i("info","Brasaria_Account_HeartBeat stopHeartbeat, time is 0");
					run = false;
					// continue goes back to the while test, which is now false, so the loop ends.
					continue;
				}
				// The interval is in seconds: "30" sleeps 30000 ms. A non-numeric value throws
				// NumberFormatException, which is caught below and stops the loop.
				Thread.sleep(1000*Integer.parseInt(mTime));
				JSONObject mJson = new JSONObject();
				mJson.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
				// org.json drops a key whose value is null, so length 0 here means there was no
				// token.
				if(mJson.length() > 0){
					String jsonStr = mJson.toString();
					if(!Brasaria_Statics.IsNull(jsonStr)){
						Brasaria_Go_Http mGo_Http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
						String res = mGo_Http.Get_HttpString(mUrl, "jsonStr="+jsonStr, false, true, Brasaria_Statics.getHeader(), 0);
						Logs.i("info","Brasaria_Account_HeartBeat res == " + res);
						try{
							JSONObject mJsonObject = new JSONObject(res);
							mTime = mJsonObject.getString("interval");
							if(mJsonObject.has("tokenExpireAfter")){
								SaveUserLoginExpirationTime(mJsonObject.getLong("tokenExpireAfter"));
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						count++;
						Logs.i("info","Brasaria_Account_HeartBeat count = " + count);
					}else{
						run = false;
						Logs.i("info","Brasaria_Account_HeartBeat run fail, maybe JSONObject tostring is error");
					}
				}else{
					run = false;
					Logs.i("info","Brasaria_Account_HeartBeat run fail, json length = 0, maybe tokenId is null");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Logs.i("info","Brasaria_Account_HeartBeat is error, e = " + e);
				run = false;
			} catch (Exception e) {
				Logs.i("info","Brasaria_Account_HeartBeat is error, e = " + e);
				run = false;
			}
		}
	}
	
	public void startHeartbeat(){
		// If a live thread already exists, this only sets the flag again; the URL and interval are not
		// reloaded.
		run = true;
		if(mThread == null || !mThread.isAlive()){
			try {
				// URL and interval are read only when a new thread is made; after that the running
				// loop changes interval only from replies.
				mUrl = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_url();
				mTime = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_time();
				mThread = new Thread(this);
				mThread.start();
				Logs.i("info","Brasaria_Account_HeartBeat startHeartbeat...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only clears the flag. A sleeping thread is not interrupted and finishes its current sleep
	 * and request first.
	 */
	public void stopHeartbeat(){
		Logs.i("info","Brasaria_Account_HeartBeat stopHeartbeat...");
		run = false;
		mThread = null;
	}
	
	private synchronized void SaveUserLoginExpirationTime(long TokenExpireAfter){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
		// The expiry value is stored exactly as the server sent it.
		editor.putLong("Our_Overseas_ExpirationTime", TokenExpireAfter);
		editor.commit();
	}

}
