/*
 * Loads a table of offline charge points into mMap, nested as price → payShortName → charge-unit
 * key → chargeUnit. ManageOffline can first ask the billing server whether a newer table id exists
 * than the one saved on the phone (interface 0009). If there is one, it downloads the table
 * (interface 0010) and saves both the id and the content to phone storage. It then reads the saved
 * table, or the bundled asset when none is saved, decrypts it, and parses it. offlineFeeId carries
 * the new id from the check to the download, so the check must always run first.
 */
package brasaria.android.pay;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_OfflineManager {
	
	/**
	 * Filled only by Analysis_Default and never cleared, so a reload overwrites entries that have
	 * the same price and keeps the rest. A lookup such as
	 * mMap.get("600").get(shortName).get("gamepropId") returns a chargeUnit.
	 */
	public HashMap<String, Object> mMap = new HashMap<String, Object>();
	/**
	 * Set by checkUpdateOfflineFee only when the server id is newer than the saved one.
	 * updateOffLineFee writes it to storage, so it stays 0 unless a check succeeded.
	 */
	private int offlineFeeId = 0;
	
	private static Brasaria_OfflineManager mBrasaria_OfflineManager = null;
	/**
	 * Created on first call and returned on every later call.
	 */
	public static Brasaria_OfflineManager getInstance()
	{
		if(mBrasaria_OfflineManager == null)
		{
			mBrasaria_OfflineManager = new Brasaria_OfflineManager();
		}
		return mBrasaria_OfflineManager;
	}
	
	/**
	 * With isUpdate false, no request is sent and the table is only reloaded from storage or
	 * assets. The download runs only when the check returns true.
	 */
	public void ManageOffline(boolean isUpdate)
	{
		if(isUpdate)
		{
			if(checkUpdateOfflineFee())
			{
				updateOffLineFee();
			}
		}
		
		byte[] data = null;
		// The phone copy, written by updateOffLineFee, takes priority, so a downloaded table
		// replaces the bundled asset from then on.
		data = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "offlinefeeFile");
		
		String strData = null;
		
		if(data != null)
		{
			Logs.i("info", "use offlinedata from phone");
			strData = new String(data);
		}else
		{
			Logs.i("info", "use offlinedata from assets");
			// If neither the phone copy nor the asset exists, strData stays null and mMap is left
			// untouched.
			if(Brasaria_Statics.FileIsExist_Assets("offline_fee.cfg"))
			{
				strData = Brasaria_Statics.getFile_Assets("offline_fee.cfg");
			}
		}
		
		if(strData != null)
		{
			strData = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(strData);
			Logs.i("info", "offline_payment_cfg, data == "+strData);
			
			try {
				// The stored text is a bare JSON array, so it is wrapped under "data" to match the
				// shape Analysis_Default reads.
				JSONObject jsonobject_default = new JSONObject();
				JSONArray jsonarray_default = new JSONArray(strData);
				jsonobject_default.put("data", jsonarray_default);
				Analysis_Default(jsonobject_default);
				
				Logs.i("info", "Analysis_Default is ok");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void Analysis_Default(JSONObject jsonobject)
	{
		/*
		 * 费率点数据源
		 * */
		try
		{
			// Any exception below aborts the whole parse. Prices already put into mMap stay, so a
			// malformed entry leaves a partial table.
			JSONArray jsonarray = jsonobject.getJSONArray("data");
			
			/*
			 * 支付价格:price:key，一级解析，以price为主
			 * 计费点列表:operators，二级解析，以payShortName为主
			 * 计费点单元列表:chargeUnits，三级解析，以gamepropId为主
			 * 计费点单元列表:params，四级计费点参数解析
			 * */
			
			for(int i=0; i<jsonarray.length(); i++)
			{
				JSONObject jsonobject2 = jsonarray.getJSONObject(i);
				
				// The price string is the top-level key, so a repeated price replaces the earlier
				// entry.
				String key1 = jsonobject2.getString("price");
				JSONArray jsonarray2 = jsonobject2.getJSONArray("operators");
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				for(int u=0; u<jsonarray2.length(); u++)
				{
					JSONObject jsonobject3 = jsonarray2.getJSONObject(u);
					String key2 = jsonobject3.getString("payShortName");
					JSONArray jsonarray3 = jsonobject3.getJSONArray("chargeUnits");
					HashMap<String, Object> map2 = new HashMap<String, Object>();
					
					for(int a=0; a<jsonarray3.length(); a++)
					{
						JSONObject jsonobject4 = jsonarray3.getJSONObject(a);
						String key3 = jsonobject4.getString("gamepropId");
						JSONArray jsonarray4 = jsonobject4.getJSONArray("params");
						
						// Parameters are stored by name, and a repeated name keeps the last value.
						chargeUnit mCUnit = new chargeUnit();
						mCUnit.chargeunitId = jsonobject4.getString("chargeunitId");;
						for(int x=0; x<jsonarray4.length(); x++)
						{
							JSONObject jsonobject5 = jsonarray4.getJSONObject(x);
							String key_name = jsonobject5.getString("name");
							String key_value = jsonobject5.getString("value");
							mCUnit.mMap_params.put(key_name, key_value);
						}
						
						// With one unit per operator, the unit is stored under the literal key
						// "gamepropId", so callers need not know its id. For example, a single
						// unit "p1" gives {"gamepropId": unit}, while units "p1" and "p2" give
						// {"p1": ..., "p2": ...}.
						if(jsonarray3.length() == 1)
						{
							//相同价格，只有一个计费点单元，则默认key为gamepropId
							map2.put("gamepropId", mCUnit);
						}else
						{
							//相同价格，有多个计费点单元，则key为gamepropId
							map2.put(key3, mCUnit);
						}
					}
					
					map.put(key2, map2);
				}
				
				mMap.put(key1, map);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			Logs.e("info", "Analysis_Default is error, e == "+e);
		}
	}
	
	/**
	 * 检测离线范围表是否更新
	 * @return
	 */
	private boolean checkUpdateOfflineFee()
	{
		try
		{
			// Both server calls post to the same endpoint and differ only in the interfaceId of
			// the header.
			String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+"/gameClient/main.do";
			JSONObject request = new JSONObject();
			JSONObject options = new JSONObject();
			
			request.put("common", ReqData_head("0009"));
			request.put("options", options);
			
			String reqdata = request.toString();
			Logs.i("info", "checkUpdateOfflineFee, reqdata == "+reqdata);
			
			// The JSON is encrypted with SecretKey and sent form-encoded along with SecretDK. The
			// reply is decrypted with the same key.
			reqdata = DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey);
			reqdata = "jsonStr="+reqdata+"&dk="+Brasaria_Statics.SecretDK;
			
			String result_url = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, reqdata, false, true, Brasaria_Statics.getHeader(), 0);;
			if(result_url != null)
			{
				String tmp = DK_CreateSecret.DecryptByDESFromStringKey(result_url, Brasaria_Statics.SecretKey);
				Logs.i("info", "checkUpdateOfflineFee des result == "+tmp);
				
				JSONObject jsonobject = new JSONObject(tmp);
				JSONObject common = jsonobject.getJSONObject("common");
				
				int status = common.getInt("status");
				int reset = common.getInt("reset");
				
				// Only status 0 together with reset 21000 counts as success. Any other reply falls
				// through to false.
				if(status == 0 && reset == 21000)
				{
					JSONObject options2 = jsonobject.getJSONObject("options");
					String newversionid = options2.getString("feeFileId");
					int newid = Integer.parseInt(newversionid);
					
					// An id of 0 means the server has no table. A negative id matches neither
					// branch and ends in false.
					if(newid == 0)
					{
						//无离线支付范围
						return false;
					}else if(newid > 0)
					{
						//有离线支付范围，更新离线支付范围
						byte[] data = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "offlinefeeId");
						if(data != null)
						{
							// For example, with saved id 3, a server id of 5 stores 5 and returns
							// true, while 3 returns false. A non-numeric saved id throws, and the
							// catch returns false.
							int havaid = Integer.parseInt(new String(data));
							if(newid > havaid)
							{
								offlineFeeId = newid;
								return true;
							}else
							{
								return false;
							}
						}else
						{
							offlineFeeId = newid;
							return true;
						}
					}
				}
			}
		}catch(Exception e)
		{
			// Every failure, including network and JSON errors, returns false, so no download
			// follows.
			Logs.e("info", "checkUpdateOfflineFee is error, e == "+e);
		}
		
		return false;
	}
	/**
	 * 更新离线范围表
	 */
	private void updateOffLineFee()
	{
		try
		{
			String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+"/gameClient/main.do";
			JSONObject request = new JSONObject();
			JSONObject options = new JSONObject();
			
			// This request uses interface 0010 and otherwise matches the check request.
			request.put("common", ReqData_head("0010"));
			request.put("options", options);
			
			String reqdata = request.toString();
			Logs.i("info", "updateOffLineFee, reqdata == "+reqdata);
			
			reqdata = DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey);
			reqdata = "jsonStr="+reqdata+"&dk="+Brasaria_Statics.SecretDK;
			
			String result_url = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, reqdata, false, true, Brasaria_Statics.getHeader(), 0);;
			if(result_url != null)
			{
				String tmp = DK_CreateSecret.DecryptByDESFromStringKey(result_url, Brasaria_Statics.SecretKey);
				Logs.i("info", "updateOffLineFee des result == "+tmp);
				
				JSONObject jsonobject = new JSONObject(tmp);
				JSONObject common = jsonobject.getJSONObject("common");
				
				int status = common.getInt("status");
				int reset = common.getInt("reset");
				
				if(status == 0 && reset == 21000)
				{
					JSONObject options2 = jsonobject.getJSONObject("options");
					String content = options2.getString("feeStr");
					if(content != null)
					{
						//保存离线数据
						Brasaria_Statics.SaveDataToPhone("offlinefeeId", String.valueOf(offlineFeeId));
						Brasaria_Statics.SaveDataToPhone("offlinefeeFile", content);
					}
				}
			}
		}catch(Exception e)
		{
			Logs.e("info", "updateOffLineFee is error, e == "+e);
		}
	}
	
	/**
	 * 协议头
	 * @param type 接口ID
	 * @return 协议头
	 */
	private JSONObject ReqData_head(String type)
	{
		// If a put fails, the partly filled header is still returned.
		JSONObject jsonobject = new JSONObject();
		try
		{
			JSONObject deviceData = new JSONObject();
			
			jsonobject.put("interfaceId", type);
			jsonobject.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			jsonobject.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			jsonobject.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			jsonobject.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			jsonobject.put("tokenId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			
			// Device values missing from mMapPhoneInfo are sent as empty strings rather than
			// omitted.
			deviceData.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			deviceData.put("idfa", "");//IOS需要，安卓，不需要
			deviceData.put("deviceUniqueId", "");//IOS需要，安卓，不需要
			deviceData.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			
			jsonobject.put("device", deviceData);
		}catch(JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
		return jsonobject;
	}
	
	/**
	 * 字符串判空，并补空，通用
	 * @param str
	 * @return
	 */
	private String isStringNull(String str)
	{
		if(str == null)
			return "";
		else
			return str;
	}
	
	/**
	 * 计费点单元
	 *
	 */
	public class chargeUnit
	{
		//计费点unitid
		public String chargeunitId;
		//计费点单元参数
		//key:name,value:value
		public HashMap<String, String> mMap_params = new HashMap<String, String>();
	}
}
