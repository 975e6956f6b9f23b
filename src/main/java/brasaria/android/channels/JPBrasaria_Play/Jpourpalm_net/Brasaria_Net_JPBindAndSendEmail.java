/*
 * Binds an email address to the logged-in user and asks the server to send mail to it. The user is
 * identified by the stored token and user ID, plus the pCode from the shared util. On success the
 * callback receives the reset code as its token argument, along with the full reply.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;

public class Brasaria_Net_JPBindAndSendEmail  extends Brasaria_Net_JPNet {

	protected static final String interfaceId = "0080";
	
	public Brasaria_Net_JPBindAndSendEmail(Context context,JPNet_Net_callback callback) {
		super(context, callback);
	}
	
	public void BindAndSendEmail(String email) {
		if(!IsUrl()){
			return;
		}
		
		// A null or empty email, as judged by IsNull, fails with code 32 and sends nothing.
		if (Brasaria_Statics.IsNull(email)) {
			mCallback.JPNetFail(32,Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror"));
			return;
		}
		
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_jp_tip_loading", "string")),false);
    	message = Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror");
		JSONObject head = new JSONObject();

		try {
			head.put("interfaceId",interfaceId);
			// The token and user ID are read from the shared user model, which the login responses
			// fill through praseToBaseInfo.
			head.put("tokenId",Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			head.put("pCode",Brasaria_BasePlay_Util.getPCode());
			head.put("userId",Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			head.put("email",email);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		net_execute(head.toString());
	}
	
	protected boolean Response(String response){
		Brasaria_Loading.stop_Loading();
		if(!super.Response(response)) return true;
		JSONObject jsonData; 
		try {
			jsonData =new JSONObject(response);
			message = jsonData.getString("desc");
    		String status = jsonData.getString("status");
   		    String reset = jsonData.getString("reset");    
	    	// Any result other than status 0 with reset 1000 is a failure, and its code is the
	    	// numeric reset value.
	    	if("0".equals(status)&&"1000".equals(reset)){
	    		mCallback.JPNetSuccess(reset, jsonData);
	    	}else {
	    		mCallback.JPNetFail(Integer.parseInt(reset),message);
	    	}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			mCallback.JPNetFail(-3,Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			return true;
		}
	}
}
