/*
 * Asks the server for a device unique ID with a request that carries only the interface ID, stores
 * any non-empty ID returned, and reports it to the callback. Sending goes through the base class,
 * and Response runs once the base checks pass.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.JPBrasaria_Play.Jpourpalm.Brasaria_Jpourpalm_Account;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;

//jp获取设备唯一ID
public class Brasaria_Net_DeviceUniqueId extends Brasaria_Net_JPNet{	
	protected static final String interfaceId = "0052";
	
	public Brasaria_Net_DeviceUniqueId(Context context, JPNet_Net_callback callback) {
		super(context, callback);
	}
	
	public void GetDeviceUniqueId() {
		if(!IsUrl()){
			return;
		}
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_jp_tip_loading", "string")),false);
    	// This default message is set before sending; Response replaces it with the server's desc
    	// once a reply parses.
    	message = Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror");
		JSONObject head = new JSONObject();  
		try {
			head.put("interfaceId", interfaceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		net_execute(head.toString());
	}
	
	protected boolean Response(String response){
		Brasaria_Loading.stop_Loading();
		if(!super.Response(response)) return true;  
		JSONObject jsonData;
		try { 
			jsonData = new JSONObject(response);
			message = jsonData.getString("desc");
    		String status = jsonData.getString("status");
   		    String reset = jsonData.getString("reset");    		    	
	    	if("0".equals(status)&&"1000".equals(reset)){
				String deviceUniqueId = jsonData.getString("deviceUniqueId");
	    		// An empty ID is not saved, but the success callback still fires with it, so
	    		// callers can receive an empty token.
	    		if(!Brasaria_Statics.IsNull(deviceUniqueId)){
	    			Brasaria_Jpourpalm_Account.SaveDeviceUniqueId(deviceUniqueId);
	    		}
	    		mCallback.JPNetSuccess(deviceUniqueId,jsonData);
	    		return true;
	    	}else {
	    		mCallback.JPNetFail(Integer.parseInt(reset),message);
				return true;
			}   		
		} catch (JSONException e) { 
			e.printStackTrace();
			// Parse failures report -3 with an empty message, where the other requests use the
			// no-data string.
			mCallback.JPNetFail(-3,"");
			return true;
		}
	}

 
}
