/*
 * Sets a new password for the account linked to an email. It sends the current token, pCode,
 * stored device ID, new password and email. Its arguments are not checked here, so empty values
 * are passed through to the server. On success (status 0 with reset 1000) the callback receives
 * the reset code as its token argument, along with the full reply.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm.Brasaria_Jpourpalm_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/*
 *JP重置密码
 */
public class Brasaria_Net_JPResetPwd extends Brasaria_Net_JPNet {
	protected static final String interfaceId = "0081";
	
	public Brasaria_Net_JPResetPwd(Context context,JPNet_Net_callback callback) {
		super(context, callback);
	}
	
	public void ResetPwd(String newPwd, String email) {
		if(!IsUrl()){
			return;
		}
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_jp_tip_loading", "string")),false);
    	message = Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror");
		JSONObject head = new JSONObject();

		try { 	
			String deviceUniqueId=Brasaria_Jpourpalm_Account.ReadDeviceUniqueId();

			head.put("interfaceId",interfaceId);
			head.put("tokenId",Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			head.put("pCode",Brasaria_BasePlay_Util.getPCode());
			// A missing stored device ID is sent as an empty string.
			head.put("deviceUniqueID", deviceUniqueId==null?"":deviceUniqueId);
			head.put("newPwd", newPwd);
			head.put("email", email);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		net_execute(head.toString());
	}
	
	protected boolean Response(String response){
		Logs.i("info", "response data ="+response);
		Brasaria_Loading.stop_Loading();
		// Returns true in every path, including after a JSON parse failure, which is reported as
		// -3.
		if(!super.Response(response)) return true;
		JSONObject jsonData;
		try { 	
			jsonData = new JSONObject(response);
			message = jsonData.getString("desc");
	    	String status = jsonData.getString("status");
		    String reset = jsonData.getString("reset");
	    	if("0".equals(status)&&"1000".equals(reset)){
	    		mCallback.JPNetSuccess(reset, jsonData);
	    	}else {
	    		mCallback.JPNetFail(Integer.parseInt(reset),message);
			}   		
		} catch (JSONException e) { 
			e.printStackTrace();
			mCallback.JPNetFail(-3,Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
		}
		return true;
	}
}
