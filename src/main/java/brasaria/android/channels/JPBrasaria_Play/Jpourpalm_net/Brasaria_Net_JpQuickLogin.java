/*
 * Performs a guest login. It sends the base header with loginFlag 10 and an empty token, plus a
 * userInfo block that leaves name, password, mobile and email empty and carries the MAC, login
 * remark and stored device ID. A successful reply stores the binding mode and user data and may
 * hand off to login-state recovery. Otherwise it starts the heartbeat, records statistics and
 * passes the token and full reply to the callback.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm.Brasaria_Jpourpalm_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;

//jp游客登录
public class Brasaria_Net_JpQuickLogin extends Brasaria_Net_JPNet{	
	protected static final String interfaceId = "0003";
	/**
	 * Handed to recoverStateLoginAuth; its failures are forwarded to the caller, and success
	 * reports nothing from here.
	 */
	private  Brasaria_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_LoginAuth.OnCompleteListener() {

		@Override
		public void onComplete_Success(String tokenId, String loginType) {

		}

		@Override
		public void onComplete_Fail(int errorCode, String errorMsg) {
			mCallback.JPNetFail(errorCode, errorMsg);
		}
	};
	
	public Brasaria_Net_JpQuickLogin(Context context, JPNet_Net_callback callback) {
		super(context, callback);
	}
	
	
	public void Login() {
		if(!IsUrl()){
			return;
		}
		
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_jp_tip_loading", "string")),false);
    	// This default message is set before sending and replaced by the server's desc once the
    	// reply parses.
    	message = Brasaria_GetResId.GetString(mContext, "brasaria_net_Regist_fail");
		// getHead supplies the interfaceId, service, channel, locale and device group fields, and
		// the 10 becomes the string "10" in loginFlag.
		JSONObject head = getHead(10, "");

		try {
			String deviceUniqueId=Brasaria_Jpourpalm_Account.ReadDeviceUniqueId();
			JSONObject userInfo = new JSONObject();
			userInfo.put("userName", "");
			// The raw MAC value is used here, whereas the change-login request passes it through
			// getNotNull.
			userInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			userInfo.put("userPwd", "");
			userInfo.put("mobile", "");
			userInfo.put("email", "");
			userInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			userInfo.put("IDFA", "");
			userInfo.put("deviceUniqueID", deviceUniqueId==null?"":deviceUniqueId);
			head.put("userInfo", userInfo);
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
	    		
				String uCenterToken = jsonData.getString("tokenId");
				String loginType = jsonData.getString("loginType");
				
		    	
		    	Brasaria_Statics.Brasaria_Authority_BindingMode = jsonData.getString("bindingMode");
		    	
		    	Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(jsonData);
				
		    	// If recovery handles the login, the heartbeat, statistics and success callback
		    	// are skipped.
		    	if(Brasaria_BasePlay_Static.recoverStateLoginAuth(response,false,mOnCompleteListener))return true;
		    	
				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
				
				// loginType 1 or 2 counts as a registration, 10 or 11 as a login; other values
				// send no event.
				if("1".equals(loginType) || "2".equals(loginType)){
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				}else if("11".equals(loginType) || "10".equals(loginType)){
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}
				
				// The whole reply is passed on, so callers read user fields from its top level.
				mCallback.JPNetSuccess(uCenterToken,jsonData);
	    	}else {
	    		mCallback.JPNetFail(Integer.parseInt(reset),message);
				return true;
			}   		
		} catch (JSONException e) { 
			e.printStackTrace();
			mCallback.JPNetFail(-3,Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			return true;
		}
		return true;
	}
}
