/*
 * Sends a request that sets a new user name and password for the device's account, then handles a
 * successful reply like a login. On success it stores the returned binding mode and user data, may
 * hand off to login-state recovery, starts the heartbeat, records a statistics event and reports
 * the token. The request goes through the base class's encrypt-and-send path. The reply reaches
 * Response on the handler's thread, and only after the base checks pass.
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

//jp修改账号密码
public class Brasaria_Net_ChangeLogin extends Brasaria_Net_JPNet{	
	protected static final String interfaceId = "0044";
	/**
	 * Used only by recoverStateLoginAuth in Response. A failure there is forwarded to the caller's
	 * callback, and success reports nothing from here.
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
	
	public Brasaria_Net_ChangeLogin(Context context, JPNet_Net_callback callback) {
		super(context, callback);
	}
	
	
	public void ChangeLogin(String name,String newpwd) {
		if(!IsUrl()){
			return;
		}
		// A null or empty name or password fails at once with code 32, before the loading dialog
		// appears, so no request is sent.
		if (name == null|| name.length() <= 0 || newpwd == null || newpwd.length() <= 0 ) {
			mCallback.JPNetFail(32,Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror"));
			return;
		}
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_jp_tip_loading", "string")),false);
    	// This default message is set before sending; Response replaces it with the server's desc
    	// once the reply parses.
    	message = Brasaria_GetResId.GetString(mContext, "brasaria_jp_tip_paramserror");
    	
    	JSONObject userInfo = new JSONObject();
		
		try {
			// pCode is the four init values joined with no separator; for example, serviceId 101,
			// channelId 5, deviceGroupId 2 and localeId 1 give "101521".
			String gameKey = "";
			gameKey += Brasaria_Entry_Model.getInstance().localInitData.serviceId;
			gameKey += Brasaria_Entry_Model.getInstance().localInitData.channelId;
			gameKey += Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId;
			gameKey += Brasaria_Entry_Model.getInstance().localInitData.localeId;
			
			String deviceUniqueId=Brasaria_Jpourpalm_Account.ReadDeviceUniqueId();
			
			userInfo.put("interfaceId", interfaceId);
			userInfo.put("pCode", gameKey);
			userInfo.put("newUserName", name);
			userInfo.put("newUserPwd", newpwd);
			userInfo.put("MAC", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			userInfo.put("IDFA", "");
			// A missing stored device ID is sent as an empty string rather than left out.
			userInfo.put("deviceUniqueID", deviceUniqueId==null?"":deviceUniqueId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		net_execute(userInfo.toString());

	}
	
	protected boolean Response(String response){
		Brasaria_Loading.stop_Loading();
		// The base returns false when it has already handled the reply (empty, unparsable, or one
		// of its dialogs), so this method stops without calling the callback again.
		if(!super.Response(response)) return true;
		JSONObject jsonData; 
		try {
			jsonData = new JSONObject(response);
			message = jsonData.getString("desc");
			String status = jsonData.getString("status");
			String reset = jsonData.getString("reset");
			if("0".equals(status)&&"1000".equals(reset)){//登录成功
				
				String uCenterToken = jsonData.getString("tokenId");
				String loginType = jsonData.getString("loginType");
				
		    	Brasaria_Statics.Brasaria_Authority_BindingMode = jsonData.getString("bindingMode");
		    	
		    	Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(jsonData);
				
		    	// When recovery takes over, the heartbeat, statistics and success callback are
		    	// skipped; any failure reaches the caller through mOnCompleteListener.
		    	if(Brasaria_BasePlay_Static.recoverStateLoginAuth(response,false,mOnCompleteListener))return true;
		    	
				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
				
				// loginType 1 or 2 is recorded as a registration, 10 or 11 as a login; any other
				// value records nothing.
				if("1".equals(loginType) || "2".equals(loginType)){
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				}else if("11".equals(loginType) || "10".equals(loginType)){
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}			
				
				// Only the nested userInfo object is passed on, unlike the quick login. If
				// userInfo is missing, this throws and ends in the -3 failure below, after the
				// heartbeat has already started.
				mCallback.JPNetSuccess(uCenterToken,jsonData.getJSONObject("userInfo"));
				return true;
			}else {
				mCallback.JPNetFail(Integer.parseInt(reset),message);
				return true;
			}   		
		} catch (JSONException e) { 
			e.printStackTrace();
			mCallback.JPNetFail(-3,Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			return true;
		}
	}
}
