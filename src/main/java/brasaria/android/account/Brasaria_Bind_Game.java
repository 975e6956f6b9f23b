/*
 * Reports the current user's game role to the account server on a background thread. bindGame
 * reads user, role, service, channel, device-group and locale ids from the shared
 * Brasaria_Entry_Model. It sends them as an encrypted jsonStr form field to the user server, then
 * decrypts the reply and checks its status. Nothing is returned or called back, so every outcome,
 * failure included, ends only in a log line.
 */
package brasaria.android.account;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Bind_Game {
	
	private Context mContext;
	
	public Brasaria_Bind_Game(Context context){
		mContext = context;
	}
	
	public void bindGame(){
		// A new thread keeps the HTTP request and JSON work off the caller's thread, so bindGame
		// returns at once.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					// interfaceId "0020" selects the operation at userLoginMgr.do. The other
					// fields are read from the shared model when the thread runs.
					jsonObject.put("interfaceId", "0020");
					jsonObject.put("userId",Brasaria_Entry_Model.getInstance().userInfo.getUserID());
					jsonObject.put("roleId",Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
					jsonObject.put("roleName",Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
					jsonObject.put("serviceId",Brasaria_Entry_Model.getInstance().localInitData.serviceId);
					jsonObject.put("channelId",Brasaria_Entry_Model.getInstance().localInitData.channelId);
					jsonObject.put("deviceGroupId",Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
					jsonObject.put("localeId",Brasaria_Entry_Model.getInstance().localInitData.localeId);
					Logs.i("info", "Brasaria_Bind_Game, jsonstr == "+jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// If the JSON cannot be built, the thread stops before any request is sent.
					return;
				}
				
				String reqUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
				// The whole JSON text goes through EncryptByDESFromStringKey with
				// Brasaria_Statics.SecretKey and is sent with SecretDK as the dk field. The reply
				// is decrypted with the same key.
				String temp = DK_CreateSecret.EncryptByDESFromStringKey(jsonObject.toString(), Brasaria_Statics.SecretKey);
				Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
				String resultString_source = mBrasaria_Go_Http.Get_HttpString(reqUrl, 
						"jsonStr="+temp+"&dk="+Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(),0);
				String resultString = DK_CreateSecret.DecryptByDESFromStringKey(resultString_source, Brasaria_Statics.SecretKey);
				Logs.i("info", "Brasaria_Bind_Game, res == "+resultString);
				// An empty reply stops the thread here without parsing.
				if (Brasaria_Statics.IsNull(resultString)) {
					Log.e("info", " 账号绑定信息 为空");
					return;
				}
				try {
					JSONObject mJSONObject = new JSONObject(resultString);
					// Success needs status "0" and reset "1000" together, and any other value is
					// logged. A missing key throws JSONException, which is printed below.
					if (!"0".equals(mJSONObject.getString("status"))
							|| !"1000".equals(mJSONObject.getString("reset"))) {
						Log.e("info", " 账号绑定信息 返回失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
