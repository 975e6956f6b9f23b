/*
 * Supplies a device-unique ID that is fetched from the account server and then kept in default
 * shared preferences under a fixed key. GetDeviceUniqueId(callback) passes a stored value straight
 * to the callback, or otherwise asks the network helper for one. The helper answers through
 * mAccount_Net_callback, which saves the server value only if nothing is stored yet and then
 * notifies the same callback. On failure a new attempt is made only while mRetryNum is below
 * RetryNum_MAX; otherwise GetDeviceUniqueIdFail is reported.
 */
package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.account.net.Brasaria_Account_Net_DeviceUniqueId;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

@SuppressWarnings("deprecation")
public class Brasaria_Account_GetDeviceUniqueId {
	private Brasaria_Account_Net_DeviceUniqueId mBrasaria_Account_Net_DeviceUniqueId;
	private static final String LOG_TAG = "Our_GetDeviceUniqueId >> ";
	private static final String DeviceUniqueId_KEY = "Our_Overseas_DeviceUniqueId";
	/**
	 * mRetryNum goes up once per GetDeviceUniqueId(callback) call that passes the netInitData
	 * check. After the first call it is 1, so with this maximum a failure reported after that call
	 * returns goes straight to GetDeviceUniqueIdFail.
	 */
	private static final int RetryNum_MAX = 1;
	private int mRetryNum =0;
	
	public interface Account_GetDeviceUniqueId_Callback{
		public void GetDeviceUniqueId(String deviceUniqueId);
		public void GetDeviceUniqueIdFail();
		
	}
	
	private Account_GetDeviceUniqueId_Callback mCallback;

	public Brasaria_Account_GetDeviceUniqueId(Context mContext) {
		Logs.i("info",LOG_TAG + "Brasaria_Account_GetDeviceUniqueId  init");
		// Field initializers run before this body, so mAccount_Net_callback is already set when it
		// is handed to the helper.
		mBrasaria_Account_Net_DeviceUniqueId = new Brasaria_Account_Net_DeviceUniqueId(mContext,mAccount_Net_callback);
	}

	public void GetDeviceUniqueId(Account_GetDeviceUniqueId_Callback mCallback) {
		this.mCallback = mCallback;
		// With no init data the method returns without calling back or counting an attempt, so the
		// caller gets no answer at all.
		if(Brasaria_Entry_Model.getInstance().netInitData == null) return;
		String DeviceId = ReadDeviceUniqueId();
		Logs.i("info",LOG_TAG + "GetDeviceUniqueId  mRetryNum = " + mRetryNum + " DeviceId = " + DeviceId);
		if(Brasaria_Statics.IsNull(DeviceId)){
			mBrasaria_Account_Net_DeviceUniqueId.GetDeviceUniqueId();
		}else {
			if(this.mCallback != null){
				this.mCallback.GetDeviceUniqueId(DeviceId);
			}
		}
		// Counted on a cache hit too, not only when a request is sent.
		mRetryNum++;
	}
	
	/**
	 * Returns the stored ID, or null. On null it also starts a fetch with the most recently set
	 * callback, and the fetched value arrives only through that callback, never through this
	 * return.
	 */
	public String GetDeviceUniqueId(){
		String DeviceUniqueId = ReadDeviceUniqueId();
		if(Brasaria_Statics.IsNull(DeviceUniqueId)){
			GetDeviceUniqueId(mCallback);
		}
		return DeviceUniqueId;
	}
	
	/**
	 * Missing or empty stored values are returned as null, using Brasaria_Statics.IsNull as the
	 * test.
	 */
	public static String ReadDeviceUniqueId(){
		String DeviceId = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).getString(DeviceUniqueId_KEY, "");
		if(Brasaria_Statics.IsNull(DeviceId)) return null;
		return DeviceId;
	}
	
	/**
	 * Same read, but against a caller-supplied Context instead of Brasaria_Entry_Model.mActivity.
	 */
	public static String ReadDeviceUniqueId(Context mContext){
		String DeviceId = PreferenceManager.getDefaultSharedPreferences(mContext).getString(DeviceUniqueId_KEY, "");
		if(Brasaria_Statics.IsNull(DeviceId)) return null;
		return DeviceId;
	}
	
	/**
	 * Synchronized on the class; commit writes to storage before returning.
	 */
	public static synchronized void SaveDeviceUniqueId(String DeviceId){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
		editor.putString(DeviceUniqueId_KEY, DeviceId);
		editor.commit();
	}
	
	private Brasaria_Account_BaseNet.Account_Net_callback mAccount_Net_callback = new Brasaria_Account_BaseNet.Account_Net_callback() {
		
		@Override
		public void AccountNetSuccess(String json_string, JSONObject mJsonObject) {
			String DeviceId = ReadDeviceUniqueId();
			Logs.i("info",LOG_TAG + "AccountNetSuccess  mRetryNum = " + mRetryNum + " DeviceId = " + DeviceId + " token = " + json_string);
			// A value that is already stored wins over the server reply, so once saved the ID
			// stays fixed and the callback receives the stored value.
			if(Brasaria_Statics.IsNull(DeviceId)){
				SaveDeviceUniqueId(json_string);
			}else {
				json_string = DeviceId;
			}
			if(mCallback != null){
				mCallback.GetDeviceUniqueId(json_string);
			}
		}
		
		@Override
		public void AccountNetFail(int Error, String errorstring) {
			Logs.i("info",LOG_TAG + "AccountNetFail   mRetryNum= " + mRetryNum);
			if(mRetryNum < RetryNum_MAX){
				GetDeviceUniqueId(mCallback);
			}else{
				if(mCallback != null){
					mCallback.GetDeviceUniqueIdFail();
				}
			}
		}
	};
	
}
