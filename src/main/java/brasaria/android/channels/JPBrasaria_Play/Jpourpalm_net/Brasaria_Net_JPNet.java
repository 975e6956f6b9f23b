/*
 * Shared base for the user-center requests. It builds the endpoint URL from the init data and
 * checks that the URL exists. It then DES-encrypts a JSON request, sends it on a worker thread,
 * decrypts the reply and passes it back through a handler to Response. Subclasses build their own
 * JSON, call net_execute, and override Response, calling this version first. This version handles
 * empty or unparsable replies and two server-driven dialogs, and returns false when it has done
 * so. Results reach the caller only through JPNet_Net_callback.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DestoryReminder;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

//jp基接口
public class Brasaria_Net_JPNet{
	//jp请求调取本身SDK接口必须传0003
	protected static final String interfaceId = "0003";
	
	
	/**
	 * Built once in the constructor, so a later change to the user URL is not picked up by an
	 * existing instance.
	 */
	protected String Url;
	protected Context mContext; 
	protected JPNet_Net_callback mCallback;
	/**
	 * Created on the UI thread by the constructor's posted runnable; until that runnable has run,
	 * the field is null and net_execute delivers no result.
	 */
	private Brasaria_Handler mBrasaria_Handler;
	/**
	 * Checked when a reply arrives, not when sending: after setNetStop(true), a request already in
	 * flight still completes but its Response is skipped.
	 */
	private boolean Net_stop = false;
	/**
	 * Subclasses set a default before sending and replace it with the server's desc in their
	 * Response.
	 */
	protected String message;
	
	public Brasaria_Net_JPNet(Context context,JPNet_Net_callback callback) {
		mCallback = callback;
		mContext = context;
		Url =  Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";	
		
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}
	
	public void setNetStop(boolean net_stop){
		 Net_stop = net_stop;
	}
	
	
	/**
	 * Always writes this class's interfaceId "0003", because static fields are not overridden by
	 * the ones subclasses declare.
	 */
	protected JSONObject getHead(int loginFlag,String tokenId){
		JSONObject head = new JSONObject();
		try {
			head.put("interfaceId", interfaceId);//此接口
			head.put("loginFlag", loginFlag+"");
			head.put("tokenId", tokenId);
			head.put("gameKey", "");
			head.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			head.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			head.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
			head.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	
	
	/**
	 * When no user URL is configured, reports -2 through the callback and returns false; every
	 * public request method checks this first.
	 */
	protected boolean IsUrl(){
		if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())){
			mCallback.JPNetFail(-2,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_jp_net_usercenterurl_error", "string")));
			return false;
		}
		return true;
	}
	
    /**
     * Only params[0] is sent. The network call runs on a new thread, and the result is posted
     * through the handler so Response runs on the handler's thread. A null result from GetData is
     * still delivered and ends as the no-data failure.
     */
    protected void net_execute(final String... params) {
        new Thread(new Runnable() { 
            public void run() {
                String sb = GetData(params[0]);
                if(mBrasaria_Handler!=null){
                	Message msg = new Message();
                	msg.obj = sb;
                	
                	mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() { 
						@Override
						public void handlerCallBack(String data) {
							if(!Net_stop){
								Response(data);
							}
						}
					});
                	mBrasaria_Handler.sendMessage(msg);
                }
            }
        }).start();
    }
    
    
	protected boolean Response(String response){
		Brasaria_Loading.stop_Loading();
		Logs.i("info", "Brasaria_Net_JPNet Response data ="+response);
		// Null also covers GetData failures, since GetData returns null on any exception or
		// missing reply.
		if (response == null || response.length() <= 0) {
			mCallback.JPNetFail(-3,Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			return false;
		}
		JSONObject jsonData; 
		try {
			jsonData = new JSONObject(response);
			final String message = jsonData.getString("desc");
			String status = jsonData.getString("status");
			String reset = jsonData.getString("reset");
			
			// Status 1 with reset 1200 shows a tip with the server's desc, where confirm exits the
			// game; status 1 with reset 1210 shows the destroy reminder. Both return false, so
			// subclasses stop without calling the callback.
			if("1".equals(status)&&"1200".equals(reset)){
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Brasaria_Tip(mContext, false, Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame"), Brasaria_GetResId.GetString(mContext,"brasaria_tip_backgame"),message,
								new Brasaria_Tip.OnTipClickListener() {

									@Override
									public void onClickConfirm() {
										Brasaria_Statics.exitGame();
									}

									@Override
									public void onClickCancel() {
										Brasaria_Loading.stop_Loading();
									}
								}).show();
					}
				});
				return false;
			}else if("1".equals(status) && "1210".equals(reset)){
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Brasaria_BasePlay_DestoryReminder(mContext).show();
					}
				});
				return false;
			}
			// Any other status passes through, and subclasses decide success themselves.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			mCallback.JPNetFail(-3,Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			return false;
		}
	}

    protected String GetData(String params){
        String res = null;
		try {

			Logs.i("info", " GetDataGetDataGetData  new  ");
			Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
			//加密
			String req =  DK_CreateSecret.EncryptByDESFromStringKey(params,Brasaria_Statics.SecretKey);
			Logs.i("info","GetData DecryptByDESFromStringKey  req");

			String json = "jsonStr="+req+"&dk="+Brasaria_Statics.SecretDK;
			String result = http.Get_HttpString(Url, json, false, true, Brasaria_Statics.getHeader(), 0);

			// Only a non-null reply is decrypted; otherwise res stays null.
			if(result != null){
				res =  DK_CreateSecret.DecryptByDESFromStringKey(result,Brasaria_Statics.SecretKey);
			}
			Logs.i("info","GetData DecryptByDESFromStringKey  res = " + res);
		}catch (Exception e){
			e.printStackTrace();
		}

        return res;
    }
    
    public interface JPNet_Net_callback{
		void JPNetSuccess(String Token,JSONObject JsonData);
		void JPNetFail(int ErrorCode,String ErrorMsg);
	}
			    
}
