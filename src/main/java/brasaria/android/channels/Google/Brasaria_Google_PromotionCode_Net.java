/*
 * Asks the billing server to verify a promotion code purchase. It builds a JSON request with a
 * shared account and device header plus the prop, role, server and billing fields, DES-encrypts
 * it, and sends it on a background thread to the billing URL plus /gameClient/main.do. The
 * decrypted reply comes back through a handler that the constructor creates on the UI thread, and
 * Response then parses status, reset and options for the listener. The constructor must run before
 * start_verifyPromotionCode. Each call replaces the stored listener, so only the latest caller on
 * an instance hears the result.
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

public class Brasaria_Google_PromotionCode_Net {

	
	private String GetBilling_Url;
	private Context mContext;
	
	private Brasaria_Google_Handler mBrasaria_Handler;
	
	private static final String Log_Tag = "Brasaria_Google_PromotionCode_Net ==>";
	
	private Brasaria_UserInfo mUserInfo;
	
	private GetPromotionCodeInfo_Listener mListener;
	
	public Brasaria_Google_PromotionCode_Net(Context mContext_){
		
		mContext=mContext_;
		GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+"/gameClient/main.do";
		mUserInfo=Brasaria_Entry_Model.getInstance().userInfo;
		// Handler 需在主线程创建
		Brasaria_Entry_Model.mActivity.runOnUiThread((new Runnable() 
		{
			@Override
			public void run() {
				// runOnUiThread runs this at once only when the constructor is already on the UI
				// thread; otherwise it is posted, so mBrasaria_Handler can still be null right
				// after the constructor returns.
				mBrasaria_Handler = new Brasaria_Google_Handler();
			}
		}));
	}
	
	public interface GetPromotionCodeInfo_Listener
	{
		public void GetCodeInfo_Res(int flag,int reser,JSONObject jObject);
		public void start();
	}
	
	/**
	 * Calls start first. When no billing URL is set, it shows a toast and reports (-1, -2, null)
	 * at once; otherwise the request runs asynchronously and the listener later gets the server's
	 * status, reset and options.
	 */
	public void start_verifyPromotionCode(final String mPropId,final String Roleid,final String Rolename ,final String gameServerId,
			final JSONObject meccObj,final String billNo,final String gameUrl,GetPromotionCodeInfo_Listener listener){
		mListener = listener;
		
		if(null != mListener){
			
			mListener.start();
		}
		if(Brasaria_Statics.IsNull(GetBilling_Url))
		{
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror",
					"string")), 0);
			mListener.GetCodeInfo_Res(-1, -2, null);
			return;
		}		
		// billNo travels as extendParams and gameUrl as deliverUrl, because the helper's parameter
		// order differs from this method's.
		net_execute(ReqData_getCodeInfo(mPropId,Roleid, Rolename ,gameServerId,gameUrl,billNo,meccObj));
	}
	
	//获得商品参数
	private String ReqData_getCodeInfo(String propId,String roleId,String roleName ,String gameServerId,String DeliverUrl,
			String extendParams,JSONObject meccObj) {
		JSONObject js = new JSONObject();
		JSONObject req = new JSONObject();		
		try {
			req.put("propId",isStringNull(propId));
			req.put("propName", "");
			req.put("propCount", "");
			req.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			req.put("userId",isStringNull(mUserInfo.getUserID()));
			req.put("roleId", isStringNull(roleId));
			req.put("roleName", isStringNull(roleName));
			req.put("gameServerId", isStringNull(gameServerId));			
			req.put("gameClientVersion",  isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));
			req.put("extendParams", isStringNull(extendParams));
			req.put("deliverUrl", isStringNull(DeliverUrl));
			// A null meccObj makes org.json drop the data key instead of sending a null value.
			req.put("data", meccObj);
			js.put("common", ReqData_head());
			js.put("options", req);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("msg", Log_Tag + "ReqData_getChargeInfo()  = " + req.toString());
		return js.toString();
	}
	//公共头
	private JSONObject ReqData_head() {
		JSONObject head = new JSONObject();
		try {
			JSONObject DevicInfo=new JSONObject();
			head.put("interfaceId", "0013");
			head.put("tokenId", isStringNull(mUserInfo.getUserToken()));			
			head.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			head.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			head.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			head.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			DevicInfo.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			DevicInfo.put("idfa", "");
			DevicInfo.put("deviceUniqueId", "");
			DevicInfo.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			head.put("device", DevicInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return head;
	}
	
	//http des获得数据
	private String GetData(String res) {
		// Encrypts the whole request with DES under the static key and sends it as the form body
		// jsonStr=<cipher>&dk=<SecretDK>, then decrypts the reply with the same key. Returns null
		// when there was nothing to send or no reply came back.
		String responsedata=null;
		String resData = res;		
		if (resData != null && resData != "") {
			// Go_Http加密连接
			String _responsedata = new Brasaria_Go_Http(mContext)
					.Get_HttpString(GetBilling_Url, "jsonStr="
							+ DK_CreateSecret.EncryptByDESFromStringKey(
									resData, Brasaria_Statics.SecretKey)
							+ "&dk=" + Brasaria_Statics.SecretDK, false, true,Brasaria_Statics.getHeader(), 0);
			if (_responsedata != null) {
				
				responsedata = DK_CreateSecret.DecryptByDESFromStringKey(_responsedata,Brasaria_Statics.SecretKey);
				Logs.i("msg", Log_Tag+"des result == "+ responsedata);
			} 
		}	
		
		return responsedata;		
	}	
	// 请求结果
	private void Response(String res) {

		// Fields are read one by one, so a failure partway keeps whatever was already read. For
		// example, {"common":{"status":1},"options":{}} sets options and status 1, then
		// getInt("reset") throws and the listener gets (1, -1, {}). No reply at all gives (-1, -1,
		// null).
		JSONObject options = null;
		JSONObject common = null;
		int status=-1;
		int reset=-1;
		if (res != null && res != "") {
			try {
				JSONObject jObject = new JSONObject(res);
				common = jObject.getJSONObject("common");
				options = jObject.getJSONObject("options");
				status = common.getInt("status");
				reset=common.getInt("reset");
				Logs.i("msg", Log_Tag+"Response res =" + res);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			if(mListener != null){
				
			       mListener.GetCodeInfo_Res(status,reset, options);
			}
			
		} else {
			
			mListener.GetCodeInfo_Res(-1, -1,null);
		}

	}
	
	protected void net_execute(final String... args) {
		// Each call starts its own thread for the network work, and the result goes back through
		// the handler made on the UI thread.
		final Thread GetData =new Thread(new Runnable() {
			public void run() {
				
				
			    final String d_string = GetData(args[0]);
			    
			    // If the handler does not exist yet, the reply goes nowhere and the listener gets
			    // no result.
			    if(mBrasaria_Handler != null){
			    	
			    	 Message msg_net = new Message();
					 msg_net.obj =d_string;
			    	
			         mBrasaria_Handler.setHandlerCallback(new Brasaria_Google_Handler.Brasaria_HandlerCallBack() {
						
						@Override
						public void handlerCallBack(String resString) {
							
							Response(resString);
						}
					});
			         
			         mBrasaria_Handler.sendMessage(msg_net);
			   }
							  

				
			}
		});
		GetData.start();		
	}	
	
/**
 * 不能为空
 */
	
	private String isStringNull(String str)
	{
		// Turns null into "" so every key stays in the JSON, since org.json removes a key whose
		// value is null.
		String result="";
		if(str==null)
			result="";
		else
			result=str;
		return result;
	}

}
