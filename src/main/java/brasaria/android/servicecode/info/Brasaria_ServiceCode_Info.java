package brasaria.android.servicecode.info;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.phoneinfo.Brasaria_AdvertisingIdClient;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry_Model;

/**
 * sdk设备信息
 */
public class Brasaria_ServiceCode_Info {

	public final static String VER = "4.0.0";

	/**
	 * Filled by setPhoneInfo. Null until then, and replaced with a new map on each call.
	 */
	public static HashMap<String, String> mMapPhoneInfo = null;

	public static final String mPhoneInfoBaseSign = "p_info_";
	public static final String mPhoneInfo_DeviceType = mPhoneInfoBaseSign + "devicetype";// 设备类型
	public static final String mPhoneInfo_AndroidVersion = mPhoneInfoBaseSign + "androidversion";
	public static final String mPhoneInfo_PhoneBrand = mPhoneInfoBaseSign + "brand";
	public static final String mPhoneInfo_PhoneModel = mPhoneInfoBaseSign + "model";
	public static final String mPhoneInfo_SimType = mPhoneInfoBaseSign + "simtype";
	public static final String mPhoneInfo_FirmwareOS = mPhoneInfoBaseSign + "os";
	public static final String mPhoneInfo_IMEI = mPhoneInfoBaseSign + "imei";
	public static final String mPhoneInfo_MAC = mPhoneInfoBaseSign + "mac";
	public static final String mPhoneInfo_ScreenSize = mPhoneInfoBaseSign + "screensize";
	public static final String mPhoneInfo_UdId = mPhoneInfoBaseSign + "udid";
	public static final String mPhoneInfo_PhoneNumber = mPhoneInfoBaseSign + "number";
	public static final String mPhoneInfo_NetState = mPhoneInfoBaseSign + "netstate";// 网络状态
	public static final String mPhoneInfo_UserAdvID = mPhoneInfoBaseSign + "UserAdvId";// 用户手机广告ID

	// 采集设备信息并存入mMapPhoneInfo，广告ID在后台线程中获取
	public static void setPhoneInfo() {
		// Every getter below uses the singleton, so the Activity from the first getInstance call
		// is the one queried.
		mMapPhoneInfo = new HashMap<String, String>();
		mMapPhoneInfo.put(mPhoneInfo_MAC, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
				Brasaria_ServiceCode_Entry_Model.mActivity).getPhoneMAC());
		mMapPhoneInfo.put(mPhoneInfo_PhoneModel, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
				Brasaria_ServiceCode_Entry_Model.mActivity).getPhoneModel());
		mMapPhoneInfo.put(mPhoneInfo_FirmwareOS, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
				Brasaria_ServiceCode_Entry_Model.mActivity).getFirmwareOS());
		mMapPhoneInfo.put(mPhoneInfo_ScreenSize, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
				Brasaria_ServiceCode_Entry_Model.mActivity).getScreenSize());
		mMapPhoneInfo.put(mPhoneInfo_UdId, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
				Brasaria_ServiceCode_Entry_Model.mActivity).getDeviceUdid());
		mMapPhoneInfo.put(mPhoneInfo_PhoneBrand, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
				Brasaria_ServiceCode_Entry_Model.mActivity).getPhoneBrand());
		mMapPhoneInfo.put(mPhoneInfo_SimType, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
				Brasaria_ServiceCode_Entry_Model.mActivity).getSimType());
		mMapPhoneInfo.put(mPhoneInfo_IMEI, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
				Brasaria_ServiceCode_Entry_Model.mActivity).getPhoneIMEI());
		mMapPhoneInfo.put(mPhoneInfo_PhoneNumber, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
				Brasaria_ServiceCode_Entry_Model.mActivity).getPhoneNumber());
		// The advertising id is fetched off the calling thread and added later. Readers right
		// after setPhoneInfo may not see the UserAdvId key yet, and it stays absent if the lookup
		// throws.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String mWifiAdId = Brasaria_AdvertisingIdClient.getAdvertisingIdInfo(Brasaria_ServiceCode_Entry_Model.mActivity)
							.getId();
					mMapPhoneInfo.put(mPhoneInfo_UserAdvID, mWifiAdId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public static boolean IsNull(String str) {
		// Both null and "" count as empty.
		return str == null || "".equals(str) ? true : false;
	}

	// 获取appversion
	public static String getAppVersion(Context context) {
		String mversionName = "";
		try {
			mversionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception mE) {
			mversionName = "";
		}
		return mversionName;
	}

	/**
	 * Base64 of the platform-default-charset bytes, then URL-encoded, since Base64 may contain +,
	 * / and =. Returns null for null input or on failure.
	 */
	public static String base64encode(String mMsg) {
		if (mMsg == null) {
			return null;
		}
		try {
			return URLEncoder.encode(new String(Base64.encodeBase64(mMsg
					.getBytes())), "UTF-8");
		} catch (Exception mE) {
			Brasaria_ServiceCode_Logs.i("info", mMsg + " base64encode is err, e == "
					+ mE);
		}
		return null;
	}

	public static String getValue(String str) {
		if (!TextUtils.isEmpty(str)) {
			// Builds pipe-separated fields. Null or empty becomes "-|", so for example "abc" gives
			// "abc|".
			return str + "|";
		}
		return "-|";
	}

}
