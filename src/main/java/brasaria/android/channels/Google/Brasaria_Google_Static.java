/*
 * Builds and sends one pay-flow analytics event. The given fields become a JSON string under
 * eventParams and the event name goes under eventKey. The map is then sent through
 * Brasaria_SendGameInfoLog with the fixed arguments "118" and "sdk-act".
 */
package brasaria.android.channels.Google;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Google_Static {
	
	public static void Brasaria_SendPayFlowsLogs(String key,String propId,String purchaseinfo,
			String extendParams,String sign,String ssId,String third_party_order_id,String errorCode,
			String flag,String Channele_code,String Channele_msg,String result)
	{
		// Any exception while building or sending is caught and dropped, so the caller is never
		// told the log failed.
		try {
			
			HashMap<String, Object> mLogtem = new HashMap<String, Object>();
			JSONObject object = new JSONObject();
			
			object.put("propId", propId);
			object.put("purchaseinfo", purchaseinfo);
			object.put("extendParams", extendParams);
			
			if (!Brasaria_Statics.IsNull(sign)) {
				object.put("sign", sign);
			}
			if(!Brasaria_Statics.IsNull(result)){
				object.put("result", result);
			}
			if (!Brasaria_Statics.IsNull(ssId)) {
				object.put("ssId", ssId);
			}
			if (!Brasaria_Statics.IsNull(third_party_order_id)) {
				object.put("third_party_order_id", third_party_order_id);
			}
			if (!Brasaria_Statics.IsNull(errorCode)) {
				object.put("errorCode", errorCode);
			}
			// The flag is inverted: "1" logs is_additional_order "0", "0" logs "1", and any other
			// value leaves the key out.
			if (!Brasaria_Statics.IsNull(flag)) {
				if (flag.equals("1")) {
					object.put("is_additional_order", "0");
				} else if (flag.equals("0")) {
					object.put("is_additional_order", "1");
				}
			}
			// payment_failed_param is a JSON string nested inside eventParams, and it repeats
			// errorCode even when that was left out above.
			if (!Brasaria_Statics.IsNull(Channele_code)) {
				JSONObject jsonstrs = new JSONObject();
				jsonstrs.put("errorCode", errorCode);
				jsonstrs.put("channelErrCode", Channele_code);
				jsonstrs.put("channelErrDesc", Channele_msg);
				object.put("payment_failed_param", jsonstrs.toString());
			}
			mLogtem.put("eventKey", key);
			mLogtem.put("eventParams", object.toString());
			Logs.i("msg", "PayFlowsLogs key = "+key+", json ="+object);
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act",
					mLogtem);
		} catch (Exception e) {
			
		}
	}

}
