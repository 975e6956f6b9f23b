/*
 * Base for push network requests. A subclass checks IsUrl, then calls net_execute with a request
 * string, which an AsyncTask encrypts, sends to the configured URL and decrypts off the main
 * thread. The result returns on the main thread to Response, which reports an empty result to the
 * callback as failure -1; PushNetSuccess is never called in this class.
 */
package brasaria.android.channels.Push.net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_BaseNet {
	public interface Push_Net_callback{
		void PushNetSuccess(String mKey, JSONObject mJson);
		void PushNetFail(int errCode, String Msg);
	}
	protected final String TAG_MSG = "Brasaria_Push_BaseNet >> ";
	protected final String TAG = "our_push";
	protected Push_Net_callback mCallback;
	protected ExecuteTask mTask;
	protected Context mContext;
	protected String message;
	/**
	 * When true, finished tasks skip Response, so no callback fires for a request already running;
	 * the task itself is not cancelled.
	 */
	private boolean Net_stop = false;
	protected brasaria_android_SdkJni mBrasaria_android_SdkJni;
	protected String Url;
	public void setNetStop(boolean paramBoolean){
		Net_stop = paramBoolean;
	}
	/**
	 * Url is read only if Brasaria_Entry_Model.mActivity is already set at construction; otherwise
	 * it stays null and IsUrl reports -2.
	 */
	public Brasaria_Push_BaseNet(Context paramContext, Push_Net_callback paramCallback){
		mCallback = paramCallback;
		mContext = paramContext;
		mBrasaria_android_SdkJni = new brasaria_android_SdkJni();
		
		if (Brasaria_Entry_Model.mActivity != null) {
			Url = Brasaria_Push_Statics.parseLocalData(Brasaria_Entry_Model.mActivity, "initPushUrl");
		}
	}
	/**
	 * Returns false and reports code -2 when the URL is null or empty, so callers should check
	 * this before net_execute.
	 */
	protected boolean IsUrl(){
		if(Url != null && !Url.equals("")){
			return true;
		}
		if (mCallback != null) {
			mCallback.PushNetFail(-2, "");
		}
		return false;
	}
	/**
	 * Only the first string reaches GetData; each call replaces mTask, so only the latest task
	 * stays referenced.
	 */
	protected void net_execute(String...arrayOfString){
		mTask = new ExecuteTask();
		mTask.execute(arrayOfString);
	}
	public class ExecuteTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arrayOfString) {
			String str = GetData(arrayOfString[0]);
			return str;
		}
		@Override
		protected void onPostExecute(String result) {
			if (isCancelled()) {
				result = null;
			}
			if(!Net_stop){
				Response(result);
			}
		}
		@Override
		protected void onCancelled() {

		}
		
	}
	/**
	 * Returns false after reporting -1 when Brasaria_Statics.IsNull accepts the result, and true
	 * otherwise, leaving success handling to the caller.
	 */
	protected boolean Response(String result){
		if(Brasaria_Statics.IsNull(result)){
			if (mCallback != null) {
				mCallback.PushNetFail(-1, "");
			}
			return false;
		}
		return true;
	}
	/**
	 * The request is encrypted with the shared secret key and sent with the common header, and a
	 * non-null reply is decrypted; any exception is printed and yields null, which Response turns
	 * into failure -1.
	 */
	protected String GetData(String arrayOfString){
		String str = null;
		try{
			Logs.i(TAG,TAG_MSG +"  GetDataGetDataGetData  new  ");
			Brasaria_Go_Http localBrasaria_Go_Http = new Brasaria_Go_Http(mContext);
			String str1 = mBrasaria_android_SdkJni.EncryptToDESFromKey(arrayOfString, Brasaria_Statics.SecretKey);
			Logs.i(TAG,TAG_MSG +" GetData DecryptByDESFromStringKey  req = " + arrayOfString);
			String str2 = localBrasaria_Go_Http.Get_HttpString(Url, str1, false, true, Brasaria_Statics.getHeader(), 0);
			if (str2 != null)
				str = mBrasaria_android_SdkJni.DecryptByDESFromKey(str2);
			Logs.i(TAG,TAG_MSG +" GetData DecryptByDESFromStringKey  res = " + str);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return str;
	}
	protected String getNetSourceInfo(){
		Logs.i(TAG,TAG_MSG +"  Brasaria_Statics.mMapPhoneInfo = " +Brasaria_Statics.mMapPhoneInfo);
		// Returns an empty string until both the phone info map and the game info are available.
		if(Brasaria_Statics.mMapPhoneInfo == null || Brasaria_Entry_Model.getInstance().mGameInfo == null){
			return "";
		}
		
		// Fields are pipe-separated in a fixed order: mac, two "-" placeholders, model, os, screen
		// size, udid, brand, imsi, a literal 0, SDK version, game version, resource version and
		// imei. Missing values become "-" so field positions stay stable; a null mac, for example,
		// makes the string start with "-|-|-|".
		StringBuilder localStringBuilder = new StringBuilder().append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"))).append("|-|-|").append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"))).append("|").append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_os"))).append("|").append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_screensize"))).append("|").append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"))).append("|").append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_brand"))).append("|").append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_imsi"))).append("|0|").append(StringTransformation(Brasaria_Statics.SDKVER)).append("|").append(StringTransformation(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion())).append("|").append(StringTransformation(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion())).append("|").append(StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_imei")));
	        return localStringBuilder.toString();
	}
	private String StringTransformation(String paramString)
	  {
	    if (Brasaria_Statics.IsNull(paramString))
	      paramString = "-";
	    return paramString;
	  }
	
}
