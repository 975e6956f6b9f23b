/*
 * Holds a lazily created singleton that builds configuration storage paths and an update URL from
 * the entry model's activity and init data, then hands them on a background thread to an assets
 * manager that fetches configuration files. When that manager reports its status, function.json is
 * read from the storage directory and parsed into show flags for each login provider, the privacy
 * deny button and pay order sync. The Facebook queries reload that file while their data is still
 * null, so parseConfigureFiles should run first; before that the storage path is unset and the
 * file lookup uses a path starting with "null".
 */
package brasaria.android.configure;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Configure {
	
	private static Brasaria_Configure mBrasaria_Configure;

	private static String ConfigureStoragePath;
	private static String ConfigureTempStoragePath;
	private static String ConfigureUpdateUrl;
	
	/** Resource path */
	private final static String File_Name_AssetsConfigure 		= "brasaria_configure";
	
	private final static String File_Name_FunctionConfigure 	= "function.json";
	
	private Brasaria_Configure_FacebookOpenId_Data mFacebookOpenIdData;
	/** 功能显示控制 **/
	public Brasaria_Configure_FunctionInfo mFunctionInfo;
	
	/**
	 * Creates the instance on the first call with no locking; every later call returns that same
	 * object.
	 */
	public static Brasaria_Configure getInstance(){
		if(mBrasaria_Configure == null){
			mBrasaria_Configure = new Brasaria_Configure();
		}
		
		return mBrasaria_Configure;
	}
	
	/**
	 * Paths are set synchronously before the thread starts, so code running after this call
	 * already sees them even while the download is still in progress.
	 */
	public void parseConfigureFiles(){
		ConfigureStoragePath 		= Brasaria_Entry_Model.mActivity.getFilesDir().getAbsolutePath() + "/" + File_Name_AssetsConfigure;
		ConfigureTempStoragePath 	= Brasaria_Entry_Model.mActivity.getFilesDir().getAbsolutePath() + "/tempstorage";
		ConfigureUpdateUrl 			= getConfigureInitUrl();
		new Thread( new Runnable(){
			
			@Override
			public void run() {
				new Brasaria_Configure_AssetsManager(Brasaria_Entry_Model.mActivity, ConfigureUpdateUrl, 
						ConfigureStoragePath, ConfigureTempStoragePath,
						File_Name_AssetsConfigure, new Brasaria_Configure_AssetsManager.AssetsManagerListener() {
							
							@Override
							public void onGetConfigStatus(boolean isSuccess) {
								// Runs whether or not the update succeeded, so a function.json
								// stored by an earlier run is still parsed after a failed fetch.
								getFunctionInfoData();
							}
							
							@Override
							public void onErrorDataReady(String error) {
							}
							
							@Override
							public void onDataUpdateStatus(String msg, boolean isDataUsable) {
							}
						});
			}
		}).start();
		
	}
	
	/**
	 * Compares the time strings lexicographically, so the result orders correctly only when both
	 * use the same fixed-width layout. Returns true only when the current time sorts after the
	 * close time; missing data or a missing close time gives false.
	 */
	public boolean compareFacebookCloseTime() {
		String currentTime = Brasaria_Statics.getTimeDate();
		if (mFacebookOpenIdData == null) {
			getFunctionInfoData();
		}
		
		boolean res = false;
		if (mFacebookOpenIdData != null && mFacebookOpenIdData.getCloseTime() != null) {
			int flag = currentTime.compareTo(mFacebookOpenIdData.getCloseTime());
			if (flag > 0) {
				res = true;
			}
		}
		
		Logs.i("info", "compareFacebookCloseTime  currentTime =" + currentTime + ", res =" + res);
		
		return res;
	}
	
	
	public boolean isShowFacebookBind() {
		if (mFacebookOpenIdData == null) {
			getFunctionInfoData();
		}
		boolean res = false;
		// Only the exact string "1" counts as enabled; any other value, or no data, gives false.
		if (mFacebookOpenIdData != null
				&& ("1").equals(mFacebookOpenIdData.getBindShow())) {
			res = true;
		}
		Logs.i("info", "isShowFacebookBind res =" + res);
		return res;
	}
	
	
	public boolean isShow() {
		if (mFacebookOpenIdData == null) {
			getFunctionInfoData();
		}
		boolean res = false;
		if (mFacebookOpenIdData != null
				&& ("1").equals(mFacebookOpenIdData.getNotifyBindOther())) {
			res = true;
		}
		
		Logs.i("info", "isShow res =" + res);
		
		return res;
	}
	
	
	/**
	 * Falls back to 7 when function.json could not supply Facebook data.
	 */
	public int notifyIntervalDays() {
		if (mFacebookOpenIdData == null) {
			getFunctionInfoData();
		}
		
		if (mFacebookOpenIdData != null) {
			Logs.i("info", "notifyIntervalDays  isShow res =" + mFacebookOpenIdData.getNotifyIntervalDays());
			
			return mFacebookOpenIdData.getNotifyIntervalDays();
		}
		return 7;
	}
	
	
	public String getPCode() {
		// Joins the four init fields with no separator, e.g. serviceId "10", channelId "2",
		// deviceGroupId "3" and localeId "4" give "10234".
		return Brasaria_Entry_Model.getInstance().localInitData.serviceId + 
				Brasaria_Entry_Model.getInstance().localInitData.channelId + 
				Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId + 
				Brasaria_Entry_Model.getInstance().localInitData.localeId;
	}
	
	
	public String getChannelVersion(){
		String ChannelVersion = "";
		// Loads the channel info class by name so this code has no compile-time link to it; a
		// missing class, method or any invoke failure leaves the empty string.
		try {
			Class<?> ChannelsInfo = Class.forName("brasaria.android.channels.Info.Brasaria_Channels_Info");
			Method method = ChannelsInfo.getDeclaredMethod("getChannelsVer");
			ChannelVersion = (String) method.invoke(ChannelsInfo.newInstance());
		} catch (Exception e) {
			
		}
		return ChannelVersion;
	}
	
	/**
	 * 获取 function.json 数据
	 */
	public void getFunctionInfoData() {
		File file = new File(ConfigureStoragePath + "/" + File_Name_FunctionConfigure);
		if (file.exists() && file.isFile()) {
			byte[] data = null;
			try {
				data = Brasaria_FileUtils.read(new FileInputStream(file));
				if (data != null && data.length > 0) {
					// A fresh object replaces the old one on each parse, so flags for keys absent
					// from the file fall back to that object's defaults.
					mFunctionInfo = new Brasaria_Configure_FunctionInfo();
					JSONObject json = new JSONObject(new String(data, Charset.forName("UTF-8")));
					
					if (json.has("facebook_open_id")) {
						JSONObject jsonFacebookOpenId = json.getJSONObject("facebook_open_id");
						// Set only when the key is present; otherwise an earlier value is kept,
						// and the null-triggered reloads repeat on every query.
						mFacebookOpenIdData = new Brasaria_Configure_FacebookOpenId_Data(jsonFacebookOpenId);
						
						if (jsonFacebookOpenId.has("function_show")) {
							mFunctionInfo.setFacebookShow(jsonFacebookOpenId.getString("function_show"));
						}
						
						Logs.i("info", "getFacebookOpenIdData data =" + json.toString());
					}
					
					if (json.has("vk_open_id")) {
						JSONObject jsonVKOpenId = json.getJSONObject("vk_open_id");
						if (jsonVKOpenId.has("function_show")) {
							mFunctionInfo.setVKShow(jsonVKOpenId.getString("function_show"));
						}
					}
					
					if (json.has("twitter_open_id")) {
						JSONObject jsonTwitterOpenId = json.getJSONObject("twitter_open_id");
						if (jsonTwitterOpenId.has("function_show")) {
							mFunctionInfo.setTwitterShow(jsonTwitterOpenId.getString("function_show"));
						}
					}
					
					if (json.has("google_open_id")) {
						JSONObject jsonGoogleOpenId = json.getJSONObject("google_open_id");
						if (jsonGoogleOpenId.has("function_show")) {
							mFunctionInfo.setGoogleShow(jsonGoogleOpenId.getString("function_show"));
						}
					}
					
					if (json.has("sdkPrivacy_Deny_btn")) {
						JSONObject jsSdkPrivacy_Deny_btn = json.getJSONObject("sdkPrivacy_Deny_btn");
						if (jsSdkPrivacy_Deny_btn.has("function_show")) {
							mFunctionInfo.setSdkPrivacyDenyBtnShow(jsSdkPrivacy_Deny_btn.getString("function_show"));
						}
					}
					
					if (json.has("channel_pay_config")) {
						JSONObject jsonChannel_pay_config = json.getJSONObject("channel_pay_config");
						if (jsonChannel_pay_config.has("synchronizeorder")) {
							mFunctionInfo.setSynchronizeOrder(jsonChannel_pay_config.getString("synchronizeorder"));
						}
					}
					
				}
			} catch (Exception e) {
				// A malformed file is logged and swallowed, leaving mFunctionInfo partly filled up
				// to the failing key.
				Logs.i("info", "loadMainConfig e =" + e);
			}
		}
	}
	
	
	private String getConfigureInitUrl(){
		String urlName = Brasaria_Entry_Model.getInstance().localInitData.initUrl[0];
		String resUrl = "";
		if(TextUtils.isEmpty(urlName)){
			return resUrl;
		}
		
		if(urlName.toLowerCase().startsWith("http://")){
			String urlname = urlName.substring(7);
			int index = urlname.indexOf("/");
			// indexOf gives -1 when no slash follows the host, and then the whole remainder is
			// taken as the host.
			urlname = urlname.substring(0,index>0?index:urlname.length());
			resUrl = "http://"+urlname+"/uservice/sdk/lowVersionData";
		}
		else if(urlName.toLowerCase().startsWith("https://")){
			String urlname = urlName.substring(8);
			int index = urlname.indexOf("/");
			urlname = urlname.substring(0,index>0?index:urlname.length());
			resUrl = "https://"+urlname+"/uservice/sdk/lowVersionData";
		}
		Logs.i("info", "getConfigureInitUrl resUrl =" + resUrl);
		return resUrl;
	}
}
