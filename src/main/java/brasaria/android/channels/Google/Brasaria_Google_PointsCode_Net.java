/*
 * Sends a request of interfaceId "0014" to the billing server and reports the parsed reply to a
 * listener. start_verifyPointsCode builds a JSON body with a "common" head and an "options" block.
 * net_execute then runs GetData on a new thread, where the body is DES-encrypted with
 * Brasaria_Statics.SecretKey, sent, and the reply is decrypted. The decrypted string travels
 * through a Brasaria_Google_Handler created on the UI thread into Response, which extracts status,
 * reset and options. Brasaria_Entry_Model must already hold netInitData, userInfo and mActivity
 * before construction.
 */
package brasaria.android.channels.Google;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Google_PointsCode_Net {
	private Context mContext;
	private String GetBilling_Url;
	private static final String Log_Tag = "Brasaria_Google_PointsCode_Net ==>";
	private GetPointsCodeInfo_Listener mListener;
	/**
	 * Assigned asynchronously on the UI thread by the constructor, so it can still be null when a
	 * request finishes.
	 */
	private Brasaria_Google_Handler mBrasaria_Handler;

	private Brasaria_UserInfo mUserInfo;
	/**
	 * start is called first and synchronously; GetCodeInfo_Res is called once with the outcome.
	 */
	public interface GetPointsCodeInfo_Listener {
		public void start();

		public void GetCodeInfo_Res(int status, int resetCode, JSONObject info);
	}

	@SuppressWarnings("deprecation")
	public Brasaria_Google_PointsCode_Net(Context context) {
		this.mContext = context;
		GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData
				.getBilling_Url() + "/gameClient/main.do";

		mUserInfo = Brasaria_Entry_Model.getInstance().userInfo;

		// The handler is constructed on the UI thread rather than the calling thread. Because this
		// runs later, mBrasaria_Handler stays null until the UI thread processes it.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Google_Handler();
			}
		});
		
	}

	/**
	 * An empty billing URL is reported at once as (-1, -2, null) after a toast, without any
	 * network call. Otherwise the result arrives later through Response.
	 */
	public void start_verifyPointsCode(String propid,String roleId, String roleName,
			String gameServerId,JSONObject PurchaseData,String Params,String gameurl,
			GetPointsCodeInfo_Listener listener){
		
		mListener = listener;
		
		if (listener != null) {
			listener.start();
		}
		
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			Brasaria_Toast.makeText(mContext,
					mContext.getString(Brasaria_GetResId.GetId(
							mContext, "brasaria_tip_payurlerror", "string")),
							0);
			mListener.GetCodeInfo_Res(-1, -2, null);
			return;
		}
		
		// The argument order differs from the public signature: gameurl becomes deliverUrl and
		// Params becomes extendParams.
		net_execute(ReqData_getCodeInfo(propid,roleId,roleName,gameServerId,gameurl,Params,PurchaseData));
	}
	
	/**
	 * Null strings become "", while propName and propCount are always empty. PurchaseData is
	 * nested as a JSON object; if it is null, org.json's put removes the key, so no "data" field
	 * is sent.
	 */
	private String ReqData_getCodeInfo(String propid,String roleId, String roleName,
			String serverId,String deliverUrl,String extendParams,JSONObject PurchaseData) {
		JSONObject object_common = new JSONObject();
		JSONObject object_option = new JSONObject();
		try{
			// 构造options
			object_option.put("propId", isStringNull(propid));
			object_option.put("propName", "");
			object_option.put("propCount", "");
			object_option.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			object_option.put("userId", isStringNull(mUserInfo.getUserID()));
			object_option.put("roleId", isStringNull(roleId));
			object_option.put("roleName", isStringNull(roleName));
			object_option.put("gameServerId", isStringNull(serverId));
			object_option.put("gameClientVersion", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));
			
			object_option.put("extendParams", isStringNull(extendParams));
			object_option.put("deliverUrl", isStringNull(deliverUrl));
			
			object_option.put("data", PurchaseData);
			
			// 构造完整执行json
			object_common.put("common", ReqData_head());
			object_common.put("options", object_option);
			
		}catch (Exception e) {
			e.printStackTrace();
		}

		Logs.i("msg", Log_Tag + "ReqData_getChargeInfo()  = " + object_option.toString());

		return object_common.toString();
	}
	
	
	/**
	 * Only interfaceId distinguishes this head from the pre-registration one. idfa and
	 * deviceUniqueId are always empty strings.
	 */
	private JSONObject ReqData_head() {
		// 构造公用header头
		JSONObject jsonObject_head = new JSONObject();
		try {

			JSONObject jsonObject_device = new JSONObject();

			jsonObject_head.put("interfaceId", "0014");
			jsonObject_head.put("tokenId", isStringNull(mUserInfo.getUserToken()));
			jsonObject_head.put("serviceId",
					isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			jsonObject_head.put("channelId",
					isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			jsonObject_head.put("deviceGroupId",
					isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			jsonObject_head.put("localeId",
					isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));

			// 设备信息

			jsonObject_device.put("mac",
					isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			jsonObject_device.put("idfa", "");
			jsonObject_device.put("deviceUniqueId", "");
			jsonObject_device.put("phoneNum",
					isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));

			jsonObject_head.put("device", jsonObject_device);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject_head;
	}
	
	/**
	 * Encrypts the body, sends "jsonStr=<cipher>&dk=<SecretDK>" through a blocking HTTP call
	 * (hence the worker thread), and decrypts the reply. A null reply is returned as null without
	 * decryption.
	 */
	private String GetData(String restem) {
		String result = null;
		String _des_resulst = null;
		String surl = GetBilling_Url;

		if (restem != null && restem != "") {
			
			Brasaria_Go_Http brasaria_Go_Http = new Brasaria_Go_Http(mContext);
			_des_resulst = DK_CreateSecret.EncryptByDESFromStringKey(restem, Brasaria_Statics.SecretKey);

			String _param = "jsonStr=" + _des_resulst + "&dk=" + Brasaria_Statics.SecretDK;

			result = brasaria_Go_Http.Get_HttpString(surl, _param, false,true,
					Brasaria_Statics.getHeader(),
					0);

			if (result != null) {

				result = DK_CreateSecret.DecryptByDESFromStringKey(result, Brasaria_Statics.SecretKey);
				Logs.i("msg", Log_Tag + "des result == " + result);
			}
		}

		return result;
	}

	/**
	 * status and reset default to -1 and are overwritten only as parsing succeeds. If "options" is
	 * missing, getJSONObject throws before status is read, giving (-1, -1, null). With status 0
	 * but no "reset", the listener gets (0, -1, options).
	 */
	private void Response(String res) {
		
		JSONObject jsonObject_dataOptions = null;
		
		int status = -1;
		int reset = -1;
		
		if (res != null && res != "") {

			try {
				JSONObject jsonObject_all = new JSONObject(res);

				JSONObject jsonObject_head = jsonObject_all
						.getJSONObject("common");

				jsonObject_dataOptions = jsonObject_all.getJSONObject("options");

				status = jsonObject_head.getInt("status");
				
				reset = jsonObject_head.getInt("reset");

				Logs.i("msg", Log_Tag + "Response res =" + res);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			
			if (mListener != null) {
				mListener.GetCodeInfo_Res(status, reset, jsonObject_dataOptions);
			}
			
		}else{
			mListener.GetCodeInfo_Res(-1, -1, null);
		}

	}

	/**
	 * Only params[0] is read. A new handler callback is set on every run, replacing the previous
	 * one before the message is sent.
	 */
	protected void net_execute(final String... params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String request = params[0];
				String data = GetData(request);

				// If the handler has not been created yet, the fetched data is discarded and the
				// listener receives no result.
				if (mBrasaria_Handler != null) {
					Message message = new Message();

					message.obj = data;

					mBrasaria_Handler
							.setHandlerCallback(new Brasaria_Google_Handler.Brasaria_HandlerCallBack() {
								@Override
								public void handlerCallBack(String str_data) {
									Response(str_data);
								}
							});
					mBrasaria_Handler.sendMessage(message);
				} 
			}
		}).start();
	}

	/**
	 * Normalizes null to "" so every JSON field carries a string value.
	 */
	private String isStringNull(String src) {
		if (src == null) {
			src = "";
		}

		return src;
	}
}
