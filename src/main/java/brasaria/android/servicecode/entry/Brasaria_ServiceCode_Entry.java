/*
 * Builds a service code for the game. The caller's resource version, the app version read from the
 * Activity, device details gathered into a shared phone-info map and the brasaria.cfg values are
 * collected into shared state. They are then joined in a fixed order and Base64-encoded.
 * Brasaria_getServiceCode runs these steps in the order getScode needs, because getScode only
 * reads state that the earlier steps filled in. The Activity passed to getInstance is stored on
 * the model, so the latest call decides which Activity supplies the app version and the config
 * file.
 */
package brasaria.android.servicecode.entry;

import android.app.Activity;

import java.lang.reflect.Field;

import brasaria.android.servicecode.info.Brasaria_ServiceCode_Info;
import brasaria.android.servicecode.info.Brasaria_ServiceCode_Logs;

public class Brasaria_ServiceCode_Entry {
	private static Brasaria_ServiceCode_Entry mBrasaria_Service_Entry;

	private Brasaria_ServiceCode_Entry() {
	}

	/**
	 * The Activity assignment runs on every call, before double-checked locking creates the single
	 * instance.
	 */
	public static Brasaria_ServiceCode_Entry getInstance(Activity activity) {
		Brasaria_ServiceCode_Entry_Model.mActivity = activity;

		if (mBrasaria_Service_Entry == null) {
			synchronized (Brasaria_ServiceCode_Entry.class) {
				if (mBrasaria_Service_Entry == null) {
					mBrasaria_Service_Entry = new Brasaria_ServiceCode_Entry();
				}
			}
		}
		return mBrasaria_Service_Entry;
	}

	/** 是否打印 Log */
	public void SetLogs(boolean b) {
		// Sets a static flag that is shared with every other user of Brasaria_ServiceCode_Logs.
		Brasaria_ServiceCode_Logs.isShowLog = b;
	}

	/**
	 * Order matters: versions and phone info must be set and brasaria.cfg parsed before getScode
	 * reads them.
	 */
	public String Brasaria_getServiceCode(String gameResVersion) {

		Brasaria_ServiceCode_Entry_Model.getInstance().setGameResVersion(
				gameResVersion);

		String gameVersion = Brasaria_ServiceCode_Info
				.getAppVersion(Brasaria_ServiceCode_Entry_Model.mActivity);
		Brasaria_ServiceCode_Entry_Model.getInstance().setGameVersion(
				gameVersion);
		
		// Fills Brasaria_ServiceCode_Info.mMapPhoneInfo, which getScode reads by keys such as
		// "p_info_mac" and "p_info_imei".
		Brasaria_ServiceCode_Info.setPhoneInfo();//获取数据
		
		Brasaria_ServiceCode_Entry_Model.getInstance().parseLocalData(); //获取serviceid 等字段	
		return getScode();
	}

	/**
	 * 生成 serviceCode：按固定顺序拼接配置、设备信息和版本信息后做 base64 编码
	 * 
	 * @return gameServiceCode
	 */
	private String getScode() {
		// localInitData.toString() joins serviceId, channelId, deviceGroupId and localeId with no
		// separators, so these four config values open the code.
		String initData = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Entry_Model.getInstance().localInitData.toString());
		String connectCode = Brasaria_ServiceCode_Info.getValue("0");
		String connectCode1 = Brasaria_ServiceCode_Info.getValue("-");
		String connectCode2 = Brasaria_ServiceCode_Info.getValue("-");
		String gameVerTemp = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Entry_Model.getInstance()
						.getGameVersion());
		String gameResVerTemp = Brasaria_ServiceCode_Info
				.getValue(Brasaria_ServiceCode_Entry_Model.getInstance()
						.getGameResVersion());
		String sdkVer = Brasaria_ServiceCode_Info.getValue(getBaseSdkVersion());
		String sdkVerTemp = "-";
		if (!Brasaria_ServiceCode_Info.IsNull("4.0.0")) {
			sdkVerTemp = "4.0.0";
		}
		// No delimiters separate the fields. The order is: config data, then the p_info values for
		// mac, two "-" connectors, model, os, screensize, udid, brand and simtype, then the "0"
		// connector, SDK version, game version, resource version, then the imei, UserAdvId and
		// number values, then sdkVerTemp. Changing any piece or its position changes the encoded
		// result.
		String gameServiceCode = initData.trim()
				+ Brasaria_ServiceCode_Info.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_mac")).trim()
				+ connectCode1
				+ connectCode2
				+ Brasaria_ServiceCode_Info.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_model")).trim()
				+ Brasaria_ServiceCode_Info.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_os")).trim()
				+ Brasaria_ServiceCode_Info.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_screensize"))
						.trim()
				+ Brasaria_ServiceCode_Info.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_udid")).trim()
				+ Brasaria_ServiceCode_Info.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_brand")).trim()
				+ Brasaria_ServiceCode_Info.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_simtype"))
						.trim() + connectCode + sdkVer
				+ gameVerTemp + gameResVerTemp
				+ Brasaria_ServiceCode_Info.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
						.get("p_info_imei")).trim()

				+ Brasaria_ServiceCode_Info.getValue(
						Brasaria_ServiceCode_Info.mMapPhoneInfo.get("p_info_UserAdvId"))
						.trim()
				+ Brasaria_ServiceCode_Info
						.getValue(Brasaria_ServiceCode_Info.mMapPhoneInfo
								.get("p_info_number"))
				+ sdkVerTemp;
		Brasaria_ServiceCode_Logs.i("info", " Brasaria service code =" + gameServiceCode);		
		// The encoded string, not the plain concatenation, is what the caller receives.
		gameServiceCode = Brasaria_ServiceCode_Info.base64encode(gameServiceCode);
		Brasaria_ServiceCode_Logs.i("info", " Brasaria service base 64code len =" + gameServiceCode.length() + ",code =" + gameServiceCode);			
		return gameServiceCode;
	}

	/**
	 * Reads the public static SDKVER field of Brasaria_Statics by reflection, where the object
	 * passed to get is ignored because the field is static. A missing class or field, or a value
	 * that is not a String, throws an exception that is swallowed, and "" is returned.
	 */
	private String getBaseSdkVersion() {
		String ver = "";
		try {
			Class<?> cstatics = Class.forName("brasaria.android.pay.Brasaria_Statics");
			Field mver = cstatics.getField("SDKVER");
			ver = (String) mver.get(cstatics);
		} catch (Exception e) {
		}
		return ver;
	}
}
