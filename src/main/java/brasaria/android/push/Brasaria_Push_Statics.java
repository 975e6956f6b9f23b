/*
 * Builds the data the push layer reports to statistics and sends as request headers.
 * parseLocalData reads settings from the bundled brasaria.cfg asset. On first use, SendPushLog
 * caches four of them in static fields and in the shared localInitData, then assembles a push or
 * click log and hands it to the statistics entry. initMapPhoneInfo fills the shared
 * Brasaria_Statics.mMapPhoneInfo with device details, and getHeader combines that map with
 * preferences, network state and user and role data into one header map. getHeaderValue replaces
 * most missing values with "0".
 */
package brasaria.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import brasaria.android.PushServer.Brasaria_PushServer_DK_GetPhoneInfo;
import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.Brasaria_AdvertisingIdClient;

public class Brasaria_Push_Statics
{
	/**
	 * 推送日志播报类型
	 */
	public final static int PushLogType_push = 70001;// 播报
	/**
	 * SendPushLog compares logID only with PushLogType_push, so 70002 or any other value is sent
	 * as "msg-click".
	 */
	public final static int PushLogType_click = 70002;// 点击
	/**
	 * 推送渠道
	 */
	public final static String PushChannelID_Google = "210339000214000051014300";
	public final static String PushChannelID_Xg = "210333000314000051014300";
	public final static String PushChannelID_Brasaria = "210143010014000051014300";
	public final static String PushChannelID_360 = "210210000314000051014300";
	/**
	 * Cached config values, filled together on the first SendPushLog call where IsNull reports
	 * ServiceId as missing.
	 */
	private static String ServiceId;
	private static String ChannelId;
	private static String DeviceGroupId;
	private static String LocaleId;

	/**
	 * Reads one key from assets/brasaria.cfg; a missing file, missing key or empty value all give
	 * "0", never null. The stream is not closed here.
	 */
	public static String parseLocalData(Context ctx, String key)
	{
		String result = null;
		Properties MyProperties = new Properties();
		try
		{
			InputStream is = new BufferedInputStream(ctx.getAssets().open("brasaria.cfg"));
			MyProperties.load(is);
			// Any failure while opening or loading the asset is caught and leaves result null, so
			// the caller gets "0".
			result = getPropertyString(MyProperties, key);
		} catch (Exception e)
		{
			e.printStackTrace();
			Logs.e("info", "parseLocalData, e == " + e);
		}
		return getHeaderValue(result);
	}

	/**
	 * Properties.load(InputStream) decodes bytes as ISO-8859-1, so UTF-8 text arrives as one char
	 * per byte. Re-encoding as ISO-8859-1 and decoding as UTF-8 restores it: bytes C3 A9 load as
	 * "Ã©" and come back as "é". For a missing key, getBytes throws on null; the exception is
	 * printed and null is returned.
	 */
	private static String getPropertyString(Properties MyProperties, String key)
	{
		String ret = MyProperties.getProperty(key);
		try
		{
			ret = new String(ret.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;

	}

	/**
	 * 获取当前时间
	 */
	public static long getCurrentTime()
	{

		// Integer division truncates to whole seconds, so 1700 ms gives 1.
		long mCurrentTime = System.currentTimeMillis() / 1000;
		return mCurrentTime;
	}

	public static void SendPushLog(Context ctx, int logID, String push_channel_id, String msg_id,
			String is_open, String reaction_type, String start_app, String avoid_disturbing)
	{
		HashMap<String, Object> logMap = new HashMap<String, Object>();
		try
		{
			if (Brasaria_Statics.IsNull(ServiceId))
			{
				ServiceId = parseLocalData(ctx, "serviceId".trim());
				ChannelId = parseLocalData(ctx, "channelId".trim());
				DeviceGroupId = parseLocalData(ctx, "deviceGroupId".trim());
				LocaleId = parseLocalData(ctx, "localeId".trim());
				String basic_url = parseLocalData(ctx, "initStatisticsUrl".trim());
				// getHeader reads service, channel, device group and locale from these
				// localInitData fields.
				Brasaria_Entry_Model.getInstance().localInitData.serviceId = ServiceId;
				Brasaria_Entry_Model.getInstance().localInitData.channelId = ChannelId;
				Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId = DeviceGroupId;
				Brasaria_Entry_Model.getInstance().localInitData.localeId = LocaleId;
				Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl = basic_url;
			}
			// 设置平台
			logMap.put("platformId", DeviceGroupId);
			// Account and role fields default to "0" when there is no user or game info. User
			// values go in as returned, without the "0" fallback that role values get.
			if (Brasaria_Entry_Model.getInstance().userInfo != null)
			{
				// 用户信息
				logMap.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				logMap.put("accountName", Brasaria_Entry_Model.getInstance().userInfo.getUserName());
			} else
			{
				// 用户信息
				logMap.put("uid", "0");
				logMap.put("accountName", "0");
			}

			if (Brasaria_Entry_Model.getInstance().mGameInfo != null)
			{
				logMap.put("roleId", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
				logMap.put("roleName", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName()));
			} else
			{
				logMap.put("roleId", "0");
				logMap.put("roleName", "0");
			}

			if (Brasaria_Entry_Model.getInstance().netInitData != null)
			{
				logMap.put("ucenterUrl", Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
			} else
			{
				logMap.put("ucenterUrl", "0");
			}

			// 时间
			logMap.put("time", Brasaria_Statics.getTimeDate());
			// 消息推送数据
			logMap.put("messageid", msg_id);
			logMap.put("status", is_open);
			logMap.put("orderType", reaction_type);
			logMap.put("orderInfo", start_app);
			logMap.put("avoid_disturbing", avoid_disturbing);
			// 平台渠道信息
			logMap.put("msgServiceId", ServiceId);
			logMap.put("msgChannelId", ChannelId);
			logMap.put("msgDeviceGrpId", DeviceGroupId);
			logMap.put("msgLocaleId", LocaleId);
			logMap.put("pushChannelID", push_channel_id);
		} catch (Exception e)
		{
			// A failure here is only logged. The log below is still saved with whatever fields
			// were put before the exception.
			e.printStackTrace();
			Log.e("info", "SendPushLog e=" + e);
		}

		String logCommType = "msg-click";
		// Chooses the category string that is passed to saveGameLog together with the numeric ID.
		if (logID == PushLogType_push)
			logCommType = "msg-push";
		/**
		 * 发送游戏统计
		 */
		Brasaria_Statistics_Entry.getInstance().saveGameLog(String.valueOf(logID), logCommType, logMap,
				ctx);

	}

	public static void initMapPhoneInfo(Context ctx)
	{
		// The shared map is created only once; later calls overwrite the same keys.
		if (Brasaria_Statics.mMapPhoneInfo == null)
			Brasaria_Statics.mMapPhoneInfo = new HashMap<String, String>();
		// 获取Mac地址
		String mac = PreferenceManager.getDefaultSharedPreferences(ctx).getString("Brasaria_Mac", "");

		Brasaria_Statics.mMapPhoneInfo.put("p_info_androidversion",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getAndroidVersion());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_devicetype",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getDeviceType());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_os",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getFirmwareOS());

		// IMEI
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imei",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getPhoneIMEI());
		// IMSI
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imsi",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getPhoneIMSI());
		// MAC
		if (mac != null && !mac.equals(""))
		{
			// A MAC stored under "Brasaria_Mac" in the default preferences takes priority. The
			// device is probed only when that value is absent or empty.
			Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", mac);
		} else
		{
			Brasaria_Statics.mMapPhoneInfo.put("p_info_mac",
					Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getPhoneMAC());
		}

		Brasaria_Statics.mMapPhoneInfo.put("p_info_brand",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getPhoneBrand());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_model",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getPhoneModel());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_simtype",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getSimType());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_ua",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getPhoneUA());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_number",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getPhoneNumber());

		// This method does not set p_info_screensize or p_info_AndroidId, which getHeader reads;
		// getHeaderValue turns those absent values into "0" there.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_udid",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getDeviceUdid());
		// 广告ID需在后台线程获取
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// Runs on a new thread, so the ID reaches the map later, and a getHeader call
					// made before it finishes has no advertising ID. Failures are only printed and
					// leave the key unset.
					String advertisingId = Brasaria_AdvertisingIdClient.getAdvertisingIdInfo(ctx)
							.getId();

					Logs.i("info", "advertisingId" + advertisingId);
					Brasaria_Statics.mMapPhoneInfo.put("p_info_UserAdvId", advertisingId);

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		})
				.start();
	}

	/**
	 * Precondition: Brasaria_Statics.mMapPhoneInfo must already exist, as initMapPhoneInfo creates
	 * it; otherwise the get calls below throw NullPointerException.
	 */
	public static HashMap<String, String> getHeader(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// 游戏版本号
		String iver = prefs.getString("game_version", "-");
		// The preference defaults are "-", which getHeaderValue keeps because it is not empty.
		// With no stored versions, "version" is SDKVER followed by "|-|-".
		String ivera = prefs.getString("gameres_version", "-");
		// 判断网络类型
		ConnectivityManager mConnMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = mConnMgr.getActiveNetworkInfo();
		int connType = 0;
		try
		{
			// With no active network, activeInfo is null. The resulting exception is swallowed and
			// connType stays 0, the same number as ConnectivityManager.TYPE_MOBILE, so no network
			// and mobile look alike in networkSubType.
			connType = activeInfo.getType();
		} catch (Exception e)
		{
		}
		HashMap<String, String> sdk = new HashMap<String, String>();

		// Eight pipe-separated fields after a fixed leading "0". With model "X1", OS "9" and
		// nothing else known, the result is "0|X1|9|0|0|0|0|0".
		String oUa = "0";
		{
			// oUa:0|model|OS|ScreenSize|UDID|simType|phoneNumber(BASE64)|brand
			oUa = oUa
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"))// devicemode
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_os"))// deviceOS
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_screensize"))
					+ "|"// SreenSize
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"))// UDID
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_simtype"))
					+ "|"
					// base64
					+ getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_number")))
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_brand"));
		}

		sdk.put("oUa", oUa);
		sdk.put("version", getHeaderValue(Brasaria_Statics.SDKVER) + "|" + getHeaderValue(iver) + "|"
				+ getHeaderValue(ivera));
		sdk.put("oService", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
		sdk.put("oChannel", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.channelId));

		// The MAC followed by two fixed "0" fields, giving "0|0|0" when no MAC is known.
		sdk.put("device", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")) + "|0|0");

		// User ID, token, email and phone are base64-encoded before the "0" fallback is applied.
		if (Brasaria_Entry_Model.getInstance().userInfo != null)
		{
			sdk.put("oUser", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
					.getInstance().userInfo.getUserID())));
			sdk.put("oToken", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
					.getInstance().userInfo.getUserToken())));
			sdk.put("userEmail", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
					.getInstance().userInfo.getUserEmail())));
			sdk.put("userPhone", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
					.getInstance().userInfo.getUserPhone())));
		} else
		{
			sdk.put("oUser", "0");
			sdk.put("oToken", "0");
			sdk.put("userPhone", "0");
			sdk.put("userEmail", "0");
		}
		// 游戏角色信息(从游戏获取角色信息)
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null)
		{
			sdk.put("oRole", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
			sdk.put("oServer", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo
					.getGameServerId()));
		} else
		{
			sdk.put("oRole", "0");
			sdk.put("oServer", "0");
		}
		sdk.put("actionId", "0");
		sdk.put("gameType", getHeaderValue(GameInfo.GameType));
		sdk.put("deviceGroupId",
				getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
		sdk.put("localeId",
				getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.localeId));
		sdk.put("deviceIM", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_imei")));
		// Two keys carry the same advertising ID, and both go through getNotNull rather than
		// getHeaderValue.
		sdk.put("advertising_id",
				Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId")));
		sdk.put("advertisingId",
				Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId")));
		sdk.put("deviceUniqueID",
				getHeaderValue(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId(ctx)));
		// 获取设备类型
		sdk.put("workNetType",
				getHeaderValue(Brasaria_PushServer_DK_GetPhoneInfo.getInstance(ctx).getDeviceType()));
		// 联网类型
		sdk.put("networkSubType", String.valueOf(connType));
		sdk.put("deviceIDFV", "0");
		// 上传CPU信息
		String cpu_info = Brasaria_Statics.GetHeaderCpuInfo();
		// The CPU info is stored as returned, without the "0" fallback.
		sdk.put("cpuInfo", cpu_info);
		sdk.put("deviceAndroidId",
				getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_AndroidId")));

		return sdk;
	}

	public static String getHeaderValue(String source)
	{
		// TextUtils.isEmpty treats only null and zero-length strings as empty, so " " passes
		// through unchanged while null and "" become "0".
		if (!TextUtils.isEmpty(source))
		{
			return source;
		} else
		{
			return "0";
		}
	}

}
