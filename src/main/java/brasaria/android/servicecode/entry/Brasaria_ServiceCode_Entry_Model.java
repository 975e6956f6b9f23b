/*
 * Holds the state shared by the service-code entry: the Activity, the game and resource versions,
 * and the four brasaria.cfg values read from the app's assets. parseLocalData loads the file with
 * Properties, restores UTF-8 text through getPropertyString and stores the results in
 * localInitData, whose toString joins them for the caller.
 */
package brasaria.android.servicecode.entry;

import android.app.Activity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Properties;

import brasaria.android.servicecode.info.Brasaria_ServiceCode_Logs;

/**
 * Lazily created shared holder for the Activity, versions and brasaria.cfg values; getInstance is
 * not synchronized.
 */
public class Brasaria_ServiceCode_Entry_Model {
	private static Brasaria_ServiceCode_Entry_Model mBrasaria_ServiceCode_Entry_Model;
	public static Activity mActivity;
	/** 获取 pcode */
	public String mPCode;
	/** 游戏 版本 */
	private String gameVersion;
	/** 游戏资源 版本 */
	private String gameResVersion;
	/**
	 * Its fields start as "" and keep their last values when parseLocalData fails.
	 */
	public LocalInitData localInitData = new LocalInitData();

	public static Brasaria_ServiceCode_Entry_Model getInstance() {
		if (mBrasaria_ServiceCode_Entry_Model == null) {
			mBrasaria_ServiceCode_Entry_Model = new Brasaria_ServiceCode_Entry_Model();
		}
		return mBrasaria_ServiceCode_Entry_Model;
	}
	public class LocalInitData {
		public String serviceId = "";

		public String channelId = "";// 渠道编号

		public String deviceGroupId = "";

		public String localeId = "";// 语言编号

		@Override
		public String toString() {
			// No separators are added: serviceId "12", channelId "3", deviceGroupId "" and
			// localeId "en" give "123en".
			return serviceId + channelId + deviceGroupId + localeId;
		}
	}
	public static String getPropertyString (Properties mProperties,String key) {
		// A missing key yields "".
		String tmp = mProperties.getProperty(key, "");
		String result = tmp;
		try {
			// Properties.load reads the stream as ISO-8859-1, so each UTF-8 byte arrives as one
			// char. Re-encoding to ISO-8859-1 restores the bytes and decoding them as UTF-8
			// rebuilds the text, so "é" read as "Ã©" comes back as "é". On an exception the raw
			// string is returned.
			result = new String(tmp.getBytes("ISO-8859-1"),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
	/**
	 * 读取 brasaria.cfg 配置文件中内容
	 */
	public void parseLocalData() {
		Properties mProperties = new Properties();
		InputStream is;
		try {
			is = new BufferedInputStream(mActivity.getAssets().open("brasaria.cfg"));
			mProperties.load(is);
			localInitData.serviceId = getPropertyString(mProperties,"serviceId");			
			localInitData.channelId = getPropertyString(mProperties,"channelId");			
			localInitData.deviceGroupId = getPropertyString(mProperties,"deviceGroupId");
			localInitData.localeId = getPropertyString(mProperties,"localeId");	
		} catch (Exception e) {
			e.printStackTrace();
			Brasaria_ServiceCode_Logs.e("info", "parseLocalData, e == "+e);
		}
	}
	public static boolean IsNull(String res){
		// True for null or "", and false for anything else, including strings of only whitespace.
		if( null == res || "".equals(res) ){
			return true;
		}
		return false;
	}
	public String getGameVersion() {
		return gameVersion;
	}
	public String getGameResVersion() {
		return gameResVersion;
	}
	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}
	public void setGameResVersion(String gameResVersion) {
		this.gameResVersion = gameResVersion;
	}

	
}
