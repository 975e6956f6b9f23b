/*
 * Holds the SDK's shared configuration in one lazily created instance: settings read from a local
 * asset file, the server init response, product definitions keyed by id, and references to user,
 * game and charge info. parseLocalData must run after mActivity is set and before any request is
 * built, because getRequestParams reads localInitData. Request bodies are JSON that is encrypted
 * with a static key and wrapped in a form string. netInitData, mGameInfo and userInfo are never
 * created here and must be assigned before the methods that read them.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.PropInfo;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Entry_Model {
	/**
	 * Static so that other classes can reach it without the instance. It must be set before
	 * parseLocalData, before Brasaria_Init_Data's preference methods, and before a
	 * Brasaria_Init_Net is constructed.
	 */
	public static Activity mActivity;

	private static Brasaria_Entry_Model mBrasaria_Entry_Model = null;
	public LocalInitData localInitData = new LocalInitData();
	private HashMap<String, PropInfo> propsMap = new HashMap<String, PropInfo>();
	
	public NetInitData netInitData;
	public GameInfo mGameInfo;
	public ChargeInfo mChargeInfo;
	public Brasaria_UserInfo userInfo;
	public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat;
	public interface METHODS {
		int INIT = 0;
		int UPDATE = 1;
	}
	
	/**
	 * Created on the first call. Every later caller gets the same object, so its fields act as
	 * process-wide state.
	 */
	public static Brasaria_Entry_Model getInstance() {
		if (mBrasaria_Entry_Model == null) {
			mBrasaria_Entry_Model = new Brasaria_Entry_Model();
		}
		return mBrasaria_Entry_Model;
	}

	private Brasaria_Entry_Model() {

	}

	// 获取配置信息
	public static String getPropertyString(Properties config, final String key) {
		// Properties.load decodes the file as ISO-8859-1. Turning the chars back into bytes and
		// decoding them as UTF-8 restores UTF-8 text: the bytes C3 A9 load as "Ã©" and come back
		// as "é". For a missing key, getProperty returns null, getBytes throws, the exception is
		// caught, and null is returned.
		String temp = config.getProperty(key);
		try {
			temp = new String(temp.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	// 解析本地配置文件
	public void parseLocalData() {
		Properties config = new Properties();
		try {
			config.load(new BufferedInputStream(mActivity.getAssets().open(
					"brasaria.cfg")));

			String initUrl = getPropertyString(config, "initUrl");
			if (!Brasaria_Statics.IsNull(initUrl)) {
				// split takes a regex, so the pipe is escaped; "a|b" becomes ["a","b"]. If the key
				// is absent, initUrl stays null and Brasaria_Init_Net.start reports failure at
				// once.
				localInitData.initUrl = initUrl.split("\\|");
			}
			localInitData.serviceId = getPropertyString(config, "serviceId");
			localInitData.channelId = Brasaria_Statics
					.getChannel(mActivity);
			// The channel from Brasaria_Statics.getChannel wins. The config value is used only
			// when IsNull rejects that result.
			if (Brasaria_Statics.IsNull(localInitData.channelId)) {
				localInitData.channelId = getPropertyString(config, "channelId");
			}
			localInitData.deviceGroupId = getPropertyString(config, "deviceGroupId");
			localInitData.localeId = getPropertyString(config, "localeId");
			localInitData.statisticsUrl = getPropertyString(config, "initStatisticsUrl");
			localInitData.gscUrl = getPropertyString(config, "initGscUrl");
			localInitData.userUrl  = getPropertyString(config, "initUserUrl");
			localInitData.userHeartbeatUrl = getPropertyString(config, "initUserHeartbeatUrl");
			localInitData.billingUrl = getPropertyString(config, "initBillingUrl");
			localInitData.protocolSwitch = getPropertyString(config, "protocolSwitch");
			localInitData.protocolUrl = getPropertyString(config, "protocolUrl");
			localInitData.protocolVersionCode = getPropertyString(config, "protocolVersionCode");
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "parseLocalData, e == " + e);
			Brasaria_Toast.makeText(
					mActivity,
					Brasaria_GetResId.GetString(mActivity,
							"brasaria_tip_cfgerror"), Toast.LENGTH_LONG);
		}
		
		
	}
	
	public boolean parseNetInitData(String response) {

		Logs.i("info", "start parseNetInitData response = " + response);
		// The result comes entirely from netInitData.praseToBaseInfo.
		if (netInitData.praseToBaseInfo(response)) {
			
			return true;
		} else {
			
			return false;
		}
	}

	
	/**
	 * Returns "jsonStr=<encrypted JSON>&dk=<SecretDK>". Any method other than INIT or UPDATE
	 * returns null.
	 */
	public String getRequestParams(int method, Bundle bundle) {
		String params = null;
		switch (method) {
		case METHODS.INIT:
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("interfaceId", "0015");
				jsonObject.put("serviceId", localInitData.serviceId);
				jsonObject.put("channelId", localInitData.channelId);
				jsonObject.put("localeId", localInitData.localeId);
				jsonObject.put("deviceGroupId", localInitData.deviceGroupId);
				jsonObject.put("isGenDeviceId", "1");
				Logs.i("info", "netinit params:" + jsonObject.toString());
			} catch (JSONException e) {

				e.printStackTrace();
			}
			String jsonStr = jsonObject.toString();
			jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(jsonStr,
					Brasaria_Statics.SecretKey);
			params = "jsonStr=" + jsonStr + "&dk=" + Brasaria_Statics.SecretDK;
			break;

		case METHODS.UPDATE:
			JSONObject object = new JSONObject();
			try {
				object.put("interfaceId", "0018");
				object.put("serviceId", localInitData.serviceId);
				object.put("channelId", localInitData.channelId);
				object.put("localeId", localInitData.localeId);
				object.put("deviceGroupId", localInitData.deviceGroupId);
				// Needs mGameInfo to be assigned, or the UPDATE request cannot be built.
				object.put("version", mGameInfo.getGameVersion());
				Logs.i("info", "check update params:" + object.toString());
			} catch (JSONException e) {

				e.printStackTrace();
			}
			String str = object.toString();
			str = DK_CreateSecret.EncryptByDESFromStringKey(str,
					Brasaria_Statics.SecretKey);
			params = "jsonStr=" + str + "&dk=" + Brasaria_Statics.SecretDK;

		default:
			break;
		}

		

		return params;
	}


	public class LocalInitData {
		public String[] initUrl;
		public String serviceId;
		public String channelId;
		public String deviceGroupId;
		public String localeId;
		
		public String statisticsUrl; //统计上报url
		public String gscUrl;
		public String userUrl; //用户系统url
		public String userHeartbeatUrl; //用户心跳url
		public String billingUrl; //计费系统url
		public String protocolSwitch; //隐私协议开关
		public String protocolUrl; //隐私协议url
		public String protocolVersionCode; //协议版本号
		
		
		@Override
		public String toString() {
			// Reads initUrl.length, so initUrl must be set before this is called.
			return "serviceId = " + serviceId + ";channelId = " + channelId + ";deviceGroupId = "
					+deviceGroupId+";localeId = "+localeId+";initUrl len = " + initUrl.length;
		}
	}

	public void praseProps(JSONObject obj) {
		// The map is cleared first, so a parse that fails midway leaves it empty or partly filled
		// rather than holding stale entries.
		propsMap.clear();
		try {
			JSONArray propArray = obj.getJSONArray("props");
			int len = propArray.length();
			if (len > 0) {
				ArrayList<PropInfo> list = new ArrayList<PropInfo>();
				for (int i = 0; i < len; i++) {
					JSONObject pObj = propArray
							.getJSONObject(i);
					PropInfo info = PropInfo.praseToPropInfo(pObj);
					// Entries that PropInfo rejects are skipped. When two entries share a propId,
					// the later one replaces the earlier.
					if (info != null) {
						list.add(info);
						propsMap.put(info.propId, info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public PropInfo getPropInfo(String itemid){
		
		Logs.i("info", "propsMap, Size == " + propsMap.size() + ", propId = " + itemid);
		// Returns null for an id that the last praseProps call did not load.
		return propsMap.get(itemid);
	}

	public boolean isLogin(){ 
		// Counts as logged in only when the user id is neither null nor empty; userInfo must
		// already be assigned.
		return userInfo.getUserID() != null && !"".equals(userInfo.getUserID());
	}
}
