/*
 * Fetches the prop ids that promotion codes map to. A flat JSON of serviceId, channelId,
 * deviceGroupId and localeId is DES-encrypted and posted on a background thread to the billing URL
 * plus /google/getPropList.do. The decrypted reply goes through a handler created on the UI thread
 * to Response, which reports status and options to the listener. Unlike the code verification
 * request, it sends no account or device header and shows no toast when the URL is missing. Each
 * start_getPromotionId call replaces the stored listener.
 */
package brasaria.android.channels.Google;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Google_PromotionId_Net {
	
	private String GetBilling_Url;
	private Context mContext;
	
	private Brasaria_Google_Handler mBrasaria_Handler;
	
	private static final String GiftCardCodeUrl = "/google/getPropList.do";//--获取兑换码对应的道具id接口
	
	private static final String Log_Tag = "Brasaria_Google_PromotionId_Net ==>";
	
	private GetPromotionIdInfo_Listener mListener;
	
	public Brasaria_Google_PromotionId_Net(Context mContext_){
		
		mContext=mContext_;
		GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+GiftCardCodeUrl;
		
		// Handler 需在主线程创建
		Brasaria_Entry_Model.mActivity.runOnUiThread((new Runnable() 
		{
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Google_Handler();
			}
		}));
	}
	
	/**
	 * Calls start first. A missing billing URL gives (-1, -2, null) at once; otherwise the result
	 * arrives later from Response.
	 */
	public void start_getPromotionId(GetPromotionIdInfo_Listener listener){
		mListener = listener;
		
		if(null != mListener){
			
			mListener.start();
		}
		if(Brasaria_Statics.IsNull(GetBilling_Url))
		{
			mListener.GetIdInfo_Res(-1, -2, null);
			return;
		}		
		net_execute(ReqData_getIdInfo());
	}
	
	//获得商品参数
	private String ReqData_getIdInfo() {
		// All four values come from the local init data, and null ones become "" so each key is
		// always sent.
		JSONObject req = new JSONObject();		
		try {		
			req.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			req.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			req.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			req.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));		
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("msg", Log_Tag + "ReqData_getChargeInfo()  = " + req.toString());
		return req.toString();
	}
	
	//http des获得数据
	private String GetData(String res) {
		// Uses the same transport as the verification request: jsonStr=<DES cipher>&dk=<SecretDK>,
		// with the reply decrypted under the same key. Returns null when nothing was sent or
		// nothing came back.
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

	public interface GetPromotionIdInfo_Listener
	{
		public void GetIdInfo_Res(int flag,int reser,JSONObject jObject);
		public void start();
	}
	

	// 请求结果
	private void Response(String res) {

		// The second listener argument is always -1 here. For example,
		// {"common":{"status":0},"options":{...}} gives (0, -1, options). Unparseable text, or a
		// reply without options, gives (-1, -1, null).
		JSONObject options = null;
		JSONObject common = null;
		int status=-1;
		
		if (res != null && res != "") {
			try {
				JSONObject jObject = new JSONObject(res);
				common = jObject.getJSONObject("common");
				options = jObject.getJSONObject("options");
				status = common.getInt("status");
				Logs.i("msg", Log_Tag+"Response res =" + res);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			if(mListener != null){
				
			       mListener.GetIdInfo_Res(status,-1, options);
			}
			
		} else {
			
			mListener.GetIdInfo_Res(-1,-1,null);
		}

	}
	
	protected void net_execute(final String... args) {
		
	   final Thread GetData = new Thread(new Runnable() {
			
			public void run() {
				
				final String d_string = GetData(args[0]);
				
				// If the handler does not exist yet, the reply is dropped and no callback follows.
				if (mBrasaria_Handler != null) {
					
					Message msg_net = new Message();
					msg_net.obj = d_string;
					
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
			String result="";
			if(str==null)
				result="";
			else
				result=str;
			return result;
		}
	

}
