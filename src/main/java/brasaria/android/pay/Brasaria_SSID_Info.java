/*
 * Reports completed charges to the billing server (interface 0007) and keeps the ones that failed
 * in a local SQLite table for resending. SynSSID builds a signed request with ReqData, encrypts
 * and sends it, and treats status 0 with reset 21000 as success. On failure it stores the record
 * through SaveSSID, but only when newing is true. QuerySSID later resends every stored row with
 * newing false, so a failed retry is not stored twice. It deletes each row whose resend succeeds
 * and blocks for about a second per row.
 */
package brasaria.android.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_SSID_Info {

	public static final String SSID_DB_Name = "SSID_Info_v1.db";
	public static final int SSID_DB_Version = 1;
	public static final String SSID_DB_Table_Name = "SSID_Info_Table";
	/**
	 * Order matters because QuerySSID passes values by index. Index 9 (sdkOrderId) is the deletion
	 * key, and index 0 is the autoincrement id, which is never sent.
	 */
	public static final String[] SSID_DB_Field = new String[]{
		"DK_ID",
		"chargeCash",
		"currencyType",
		"propId",
		"propName",
		"userId",
		"virtualCoinUnit",
		"virtualCoin",
		"orderId",
		"sdkOrderId",
		"chargeTime",
		"chargeUnitId"
	};
	/**
	 * One table definition: the name plus the column DDL built from SSID_DB_Field. DK_ID is the
	 * integer primary key, and every other column is text.
	 */
	public static final String[][] SSID_DB_Info = new String[][]{
		{
			SSID_DB_Table_Name,
			 SSID_DB_Field[0]+" integer primary key autoincrement,"
			+SSID_DB_Field[1]+" text,"	
			+SSID_DB_Field[2]+" text,"	
			+SSID_DB_Field[3]+" text,"	
			+SSID_DB_Field[4]+" text,"	
			+SSID_DB_Field[5]+" text,"	
			+SSID_DB_Field[6]+" text,"	
			+SSID_DB_Field[7]+" text,"	
			+SSID_DB_Field[8]+" text,"	
			+SSID_DB_Field[9]+" text,"	
			+SSID_DB_Field[10]+" text,"	
			+SSID_DB_Field[11]+" text"
		}
	};
	
	public Brasaria_SSID_Info()
	{
		
	}
	
	/**
	 * 本地存储的查询并同步SSID信息
	 */
	public void QuerySSID(Context context)
	{
		DK_UseSqlLite mLite = new DK_UseSqlLite(context);
		try
		{
			mLite.OpenWriteDB(SSID_DB_Name, SSID_DB_Version, SSID_DB_Info);
			// All rows are read without a filter or ordering.
			Cursor c = mLite.QueryDB(SSID_DB_Table_Name, null, null, null, null, null, null, null);
			
			if(c != null)
			{
				int len = c.getCount();
				// On an empty table len is 0, so the loop never reads from the cursor.
				c.moveToFirst();
				boolean isok = false;
				// One map is reused for every row. Each row overwrites all twelve keys, so no
				// stale values carry over.
				HashMap<String, String> map = new HashMap<String, String>();
				
				for(int i=0; i<len;i++)
				{
					for(int u = 0; u<SSID_DB_Field.length; u++)
					{
						String temp = c.getString(c.getColumnIndex(SSID_DB_Field[u]));
						map.put(SSID_DB_Field[u], temp);
					}
					
					// The userId sent is the current user's, not the stored column. newing false
					// stops a failed resend from inserting a duplicate row.
					isok = SynSSID(
							map.get(SSID_DB_Field[1]),
							map.get(SSID_DB_Field[2]),
							map.get(SSID_DB_Field[3]),
							map.get(SSID_DB_Field[4]),
							Brasaria_Entry_Model.getInstance().userInfo.getUserID(),
							map.get(SSID_DB_Field[6]),
							map.get(SSID_DB_Field[7]),
							map.get(SSID_DB_Field[8]),
							map.get(SSID_DB_Field[9]),
							map.get(SSID_DB_Field[10]),
							map.get(SSID_DB_Field[11]),
							false);
					
					if(isok)
					{
						// Rows are removed by matching the sdkOrderId column to this row's value.
						String selection = SSID_DB_Field[9];
						String ID = map.get(SSID_DB_Field[9]);
						isok = mLite.DeleteDataFromDB(SSID_DB_Table_Name, selection, ID);
						Logs.i("info", "QuerySSID, delete data, isok = "+isok);
					}
					
					// Pauses between requests, so ten stored rows take at least ten seconds.
					Thread.sleep(1000);
					c.moveToNext();
				}
				c.close();
			}
			mLite.CloseDB();
		} catch (Exception e) 
		{
			e.printStackTrace();
			mLite.CloseDB();
		}
	}
	
	/**
	 * 同步SSID信息，失败时按需本地保存
	 * @return 是否同步成功
	 */
	public boolean SynSSID(
			String chargeCash,
			String currencyType,
			String propId,
			String propName,
			String userId,
			String virtualCoinUnit,
			String virtualCoin,
			String orderId,
			String sdkOrderId,
			String chargeTime,
			String chargeUnitId,
			boolean newing)
	{
		boolean mbool = false;
		String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+"/gameClient/main.do";
		String param = null;
		
		String reqData = ReqData(
				chargeCash,
				currencyType,
				propId,
				propName,
				userId,
				virtualCoinUnit,
				virtualCoin,
				orderId,
				sdkOrderId,
				chargeTime,
				chargeUnitId);
		// The same encryption and form encoding as the other billing calls.
		param = DK_CreateSecret.EncryptByDESFromStringKey(reqData, Brasaria_Statics.SecretKey);
		param = "jsonStr="+param+"&dk="+Brasaria_Statics.SecretDK;

		String ouput = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, param, false, true, Brasaria_Statics.getHeader(), 0);
		if(ouput != null)
		{
			String des_result = DK_CreateSecret.DecryptByDESFromStringKey(ouput, Brasaria_Statics.SecretKey);
			Logs.i("info", "SynSSID des result == "+des_result);
			
			try
			{
				JSONObject jsonobject = null;
				jsonobject = new JSONObject(des_result);
				
				//检测是否服务器已通知充值成功，通知失败则决定是否保存sdkOrderId信息
				JSONObject common = null;
				common = jsonobject.getJSONObject("common");
				
				int status = common.getInt("status");
				int reset = common.getInt("reset");
				
				// Any other reply, a null response, or a JSON error leaves mbool false.
				if(status == 0 && reset == 21000)
				{
					mbool = true;
				}
				
			}catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		// Only first-time sends are stored. QuerySSID retries pass false, so a row that fails
		// again simply stays in the table.
		if(!mbool && newing)
		{
			ContentValues mValues = new ContentValues();
			mValues.put("chargeCash", chargeCash);
			mValues.put("currencyType", currencyType);
			mValues.put("propId", propId);
			mValues.put("propName", propName);
			mValues.put("userId", userId);
			mValues.put("virtualCoinUnit", virtualCoinUnit);
			mValues.put("virtualCoin", virtualCoin);
			mValues.put("orderId", orderId);
			mValues.put("sdkOrderId", sdkOrderId);
			mValues.put("chargeTime", chargeTime);
			mValues.put("chargeunitId", chargeUnitId);
			
			SaveSSID(Brasaria_Entry_Model.mActivity, mValues);
		}
		return mbool;
	}
	
	/**
	 * 本地储存SSID信息
	 * @param mValues 数据
	 */
	private void SaveSSID(Context context, ContentValues mValues)
	{
		DK_UseSqlLite mLite = new DK_UseSqlLite(context);
		try 
		{
			mLite.OpenWriteDB(SSID_DB_Name, SSID_DB_Version, SSID_DB_Info);
			mLite.AddDatatoDB(mValues, SSID_DB_Table_Name);
			mLite.CloseDB();
		} catch (Exception e) 
		{
			e.printStackTrace();
			mLite.CloseDB();
		}
	}
	
	/**
	 * 协议头
	 * @return 协议头
	 */
	private JSONObject ReqData_head()
	{
		JSONObject jsonobject = new JSONObject();
		try
		{
			JSONObject deviceData = new JSONObject();
			
			// The interface id is fixed because this header is used only for charge reports.
			jsonobject.put("interfaceId", "0007");
			jsonobject.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			jsonobject.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			jsonobject.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			jsonobject.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			jsonobject.put("tokenId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			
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
	 * 请求参数
	 * @param chargeCash 计费点价格
	 * @param propId 计费点(道具ID)
	 * @param virtualCoinUnit 计费点(游戏内道具单位)
	 * @param virtualCoin 计费点(游戏内道具单位数量)
	 * @param orderId CP订单号(可带)
	 * @return 请求参数
	 */
	private String ReqData(
			String chargeCash,
			String currencyType,
			String propId,
			String propName,
			String userId,
			String virtualCoinUnit,
			String virtualCoin,
			String orderId,
			String sdkOrderId,
			String chargeTime,
			String chargeUnitId)
	{
		JSONObject jsonobject = new JSONObject();
		JSONObject reqdata = new JSONObject();

		try
		{
			reqdata.put("chargeCash", isStringNull(chargeCash));
			reqdata.put("currencyType", isStringNull(currencyType));
			reqdata.put("propId", isStringNull(propId));
			reqdata.put("propName", isStringNull(propName));
			reqdata.put("userId", isStringNull(userId));
			// The two coin fields use "-1" instead of "" when Brasaria_Statics.IsNull reports them
			// as null.
			reqdata.put("virtualCoinUnit", isStringNull_2(virtualCoinUnit));
			reqdata.put("virtualCoin", isStringNull_2(virtualCoin));
			reqdata.put("orderId", isStringNull(orderId));
			reqdata.put("sdkOrderId", isStringNull(sdkOrderId));
			reqdata.put("chargeTime", isStringNull(chargeTime));
			reqdata.put("chargeUnitId", isStringNull(chargeUnitId));
			reqdata.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			reqdata.put("gameClientVersion", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));
			
			// The sign covers six values in this order, using the same null substitutions as the
			// fields sent, so what is signed matches what the server receives.
			String sign = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.CreateToMD5To3C(
					isStringNull(Brasaria_Statics.SDKVER),
					isStringNull(sdkOrderId),
					isStringNull(chargeUnitId),
					isStringNull(userId),
					isStringNull_2(virtualCoinUnit),
					isStringNull(orderId));
			reqdata.put("sign", isStringNull(sign));

			jsonobject.put("common", ReqData_head());
			jsonobject.put("options", reqdata);
		}catch(JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
		Logs.i("info", "ReqData == "+jsonobject.toString());
		return jsonobject.toString();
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
	 * 字符串判空，并补空，非通用
	 * @param str
	 * @return
	 */
	private String isStringNull_2(String str)
	{
		// Applies whatever Brasaria_Statics.IsNull treats as null, which is not only a null
		// reference.
		if(Brasaria_Statics.IsNull(str))
			return "-1";
		else
			return str;
	}
}
