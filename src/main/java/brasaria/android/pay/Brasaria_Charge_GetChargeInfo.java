/*
 * Requests charge information and gift-code exchanges from a billing server, then hands the parsed
 * reply to a GetChargeInfo_Listener. Each public start method first stores its inputs in fields
 * and notifies the listener, then checks the billing URL and sets flag. It then runs a worker
 * thread that builds the JSON request, encrypts and sends it through GetData, and posts the reply
 * to mBrasaria_Handler, whose callback runs Response. Because flag, mListener, ExtendParams and
 * Gameurl are shared per instance, one request should finish before the next start call on the
 * same object.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.PropInfo;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Charge_GetChargeInfo {
	
	private final static String Log_Tag = "Brasaria_Charge_GetChargeInfo ==>";
	private PropInfo mPropInfo;
	private GetChargeInfo_Listener mListener;
	private Context mContext;
	private String GetBilling_Url;
	private Brasaria_UserInfo mUserInfo;
	private GameInfo mGameInfo;
	/**
	 * Request kinds kept in flag; ReqData_head maps each one to the interfaceId it writes into the
	 * request header.
	 */
	private final static int net_flag_getcharge=0;
	private final static int net_flag_getproplist=1;
	private final static int net_flag_GiftExchange=2;
	private final static int net_flag_getAsynchronousCharge=3;
	/**
	 * Written by each start method before its thread starts and read by ReqData_head on that
	 * thread while the request is built.
	 */
	private int flag = 0;
	public final static int GetChargeInfo_Success=1000;
	public final static int GetChargeInfo_Fail =-1;
	/**
	 * Assigned later on the UI thread by the constructor's Runnable, so it stays null until that
	 * Runnable has run.
	 */
	private Brasaria_Handler mBrasaria_Handler;
	private String ExtendParams;
	private String Gameurl;
	/**
	 * Takes the billing URL, user info and game info from the Brasaria_Entry_Model singleton once,
	 * so later changes to the model do not reach this instance.
	 */
	public Brasaria_Charge_GetChargeInfo(Context context){
		mContext = context;
		GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+"/gameClient/main.do";
		mUserInfo = Brasaria_Entry_Model.getInstance().userInfo;
		mGameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
	
		// The handler is built inside a Runnable posted to the UI thread rather than on the
		// caller's thread.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
				
			}
		});
	}
	/**
	 * start is called before any check, and GetChargeInfo_Res delivers the server's status and
	 * reset codes with its options object, or local codes (-1,-2,null) when the billing URL is
	 * missing and (-1,-1,null) when no reply arrived.
	 */
	public interface GetChargeInfo_Listener{
		
		public void start();
		public void GetChargeInfo_Res(int state,int reset,JSONObject object);
	}
	 /**
	  * Kept as a field so the tip Runnable posted in Response can read the server's description
	  * after Response returns.
	  */
	 String desc = "";
	/**
	 * Runs on the handler's thread and parses the decrypted reply into its common and options
	 * sections.
	 */
	private void Response(String result) {
		if (result!=null&&result!="") {
			// Both codes start at -1 and keep that value if parsing fails before they are read. If
			// "common" is missing, options also stays null.
			int state = -1;
			int reset = -1;
			
			JSONObject options=null;
			try {
				JSONObject payDataJsonObject = new JSONObject(result);
				JSONObject common= payDataJsonObject.getJSONObject("common");
				options = payDataJsonObject.getJSONObject("options");
				state = common.getInt("status");
				reset = common.getInt("reset");	
				desc = common.getString("desc");
				// For the status 1 / reset 26000 pair, a tip showing desc replaces the listener
				// call, and confirming the tip reports PaymentFail(-4).
				if(state == 1 && reset == 26000) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Brasaria_Tip ipin_tip = new Brasaria_Tip(mContext, true,
	    							Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame"), "",desc,new Brasaria_Tip.OnTipClickListener() {
	    								
	    								@Override
	    								public void onClickConfirm() {
	    									Brasaria_Statics.PaymentFail(-4);
	    								}
	    								
	    								@Override
	    								public void onClickCancel() {
	    									
	    								}
	    							});
	    					ipin_tip.show();
						}
					});
					
					// Returning here means the listener never receives GetChargeInfo_Res for this
					// reply.
					return;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Also reached after a JSONException, so the listener can receive -1 codes with a null
			// or filled options object.
			if (mListener!=null) {
				mListener.GetChargeInfo_Res(state,reset,options);
			}
			
		}else {
			mListener.GetChargeInfo_Res( -1,-1, null);
		}
	}

	
	
	/**
	 * Sends one encrypted request and returns the decrypted reply, or null. With null input it
	 * sends nothing and returns null.
	 */
	private String GetData(String data) {
		String result = null;
		if (data!=null&&data!="") {
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
			// The JSON text is DES-encrypted with Brasaria_Statics.SecretKey and sent as the
			// jsonStr parameter alongside dk, using the shared headers.
			result = go_http.Get_HttpString(GetBilling_Url,"jsonStr="+DK_CreateSecret.EncryptByDESFromStringKey(data, Brasaria_Statics.SecretKey)+"&dk="+Brasaria_Statics.SecretDK,
	    			false,true,Brasaria_Statics.getHeader(),0);
			// A null or empty first reply triggers one retry against Billing_Url2 with the same
			// path, but only when that second URL is set.
			if(result==null||"".equals(result)) 
			{
				if(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2()!=null) {
					String billingUrl2 = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2()+"/gameClient/main.do";
					Logs.i("info", "getcharginginfo, url2 == "+billingUrl2);
					// go_http is replaced here, so any error details logged below describe the
					// second attempt, not the first.
					go_http = new Brasaria_Go_Http(mContext);
					result = go_http.Get_HttpString(billingUrl2,"jsonStr="+DK_CreateSecret.EncryptByDESFromStringKey(data, Brasaria_Statics.SecretKey)+"&dk="+Brasaria_Statics.SecretDK,
			    			false,true,Brasaria_Statics.getHeader(),0);
				}
			}
			// An empty but non-null reply still goes to decryption, while only a null reply takes
			// the failure branch.
			if (result!=null) {
				result = DK_CreateSecret.DecryptByDESFromStringKey(result, Brasaria_Statics.SecretKey);
				Logs.i("info", Log_Tag+"des result == "+result);
			}else {
				// Logs a PayFail event with the failed URL, error message, error code and the
				// login and pay UUIDs. The method still returns null, so Response reports
				// (-1,-1,null).
				try {
					JSONObject payParamObject = new JSONObject();
					payParamObject.put("message", "sdk pay create ssid is null");
					payParamObject.put("errorUrl", go_http.URL);
					payParamObject.put("errorMsg", go_http.errorMsg);
					payParamObject.put("errorCode", go_http.mErrorCode);
					payParamObject.put("loginUUID", Brasaria_Statics.loginUUID);
					payParamObject.put("payUUID", Brasaria_Statics.payUUID);
					Map<String, Object> payParams = new HashMap<String, Object>();
					payParams.put("eventKey", "PayFail");
					payParams.put("eventParams", payParamObject.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118","sdk-act",payParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
				}
			return result;
		}
		return null;
	}

	/**
	 * Starts the charge request that sets flag to net_flag_getAsynchronousCharge. It takes the
	 * same inputs as start_getChargeInfo_new, with the listener in a different position.
	 */
	public void start_getChargeInfo_Asynchronous(final String propid,final String propname,final String propcount,final String chargeCash,final String currencyType,final String  extendParams,final String  gameurl,
			final String virtualCoinUnit,final String  virtualCoin,final String roleLv,final String  roleVipLv,final String purchaseInfo,final String  sdkPayUdId,
			GetChargeInfo_Listener mlistener){
		// These fields are set before the URL check, so a failed call still overwrites the values
		// used by earlier requests.
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(propid);
		this.ExtendParams = extendParams;
		this.Gameurl = gameurl;
		this.mListener = mlistener;
		
		if (this.mListener!=null) {
			this.mListener.start();
		}
		
		// With no billing URL, a PayFail event is logged and a toast is shown, and the listener
		// gets (-1,-2,null) without any network call.
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			try {
				JSONObject payParamObject = new JSONObject();
				payParamObject.put("message", "billing url is null");
				payParamObject.put("loginUUID", Brasaria_Statics.loginUUID);
				payParamObject.put("payUUID", Brasaria_Statics.payUUID);
				Map<String, Object> payParams = new HashMap<String, Object>();
				payParams.put("eventKey", "PayFail");
				payParams.put("eventParams", payParamObject.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118","sdk-act",payParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror","string")), Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(-1,-2, null);
			return;
		}
		
		
		// Must be set before the thread starts, because ReqData_head reads it while building this
		// request.
		flag = net_flag_getAsynchronousCharge;
		Runnable getData = new Runnable() {
			@Override
			public void run() {
				// The request is built, sent and decrypted on the worker thread, so no network
				// work runs on the caller's thread.
				String httpResult = GetData(ReqData_getChargeInfo_Asynchronous(propid, propname, propcount, chargeCash, currencyType,virtualCoinUnit,virtualCoin,roleLv,roleVipLv,purchaseInfo,sdkPayUdId));
				// If the handler has not been created yet, the reply is dropped and the listener
				// never hears back.
				if (mBrasaria_Handler!=null) {
					Message m = new Message();
					m.obj = httpResult;
					// The callback is replaced on every request, so whichever request set it last
					// handles the message.
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						
						@Override
						public void handlerCallBack(String netData) {
							Response(netData);
						}
					});
					mBrasaria_Handler.sendMessage(m);
				}
				
			}
		};
		new Thread(getData).start();
	}
	/**
	 * Same flow as start_getChargeInfo_Asynchronous, except that it uses flag net_flag_getcharge
	 * and builds its request with ReqData_getChargeInfo_new.
	 */
	public void start_getChargeInfo_new(final String propid,final String propname,final String propcount,final String chargeCash,final String currencyType,final String  extendParams,final String  gameurl,
			final String virtualCoinUnit,final String  virtualCoin,GetChargeInfo_Listener mlistener,final String roleLv,final String  roleVipLv,final String purchaseInfo,final String  sdkPayUdId){
		this.mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(propid);
		this.ExtendParams = extendParams;
		this.Gameurl = gameurl;
		this.mListener = mlistener;
		
		if (this.mListener!=null) {
			this.mListener.start();
		}
		
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			try {
				JSONObject payParamObject = new JSONObject();
				payParamObject.put("message", "billing url is null");
				payParamObject.put("loginUUID", Brasaria_Statics.loginUUID);
				payParamObject.put("payUUID", Brasaria_Statics.payUUID);
				Map<String, Object> payParams = new HashMap<String, Object>();
				payParams.put("eventKey", "PayFail");
				payParams.put("eventParams", payParamObject.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118","sdk-act",payParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror","string")), Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(-1,-2, null);
			return;
		}
		
		
		// Marks this as a net_flag_getcharge request before the worker builds its header.
		flag = net_flag_getcharge;
		Runnable getData = new Runnable() {
			@Override
			public void run() {
				String httpResult = GetData(ReqData_getChargeInfo_new(propid, propname, propcount, chargeCash, currencyType,virtualCoinUnit,virtualCoin,roleLv,roleVipLv,purchaseInfo,sdkPayUdId));
				if (mBrasaria_Handler!=null) {
					Message m = new Message();
					m.obj = httpResult;
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						
						@Override
						public void handlerCallBack(String netData) {
							Response(netData);
						}
					});
					mBrasaria_Handler.sendMessage(m);
				}
				
			}
		};
		new Thread(getData).start();
	}

	/**
	 * Builds the request as {common: header, options: body}. Missing strings become "", and
	 * missing virtual-coin values become "-1".
	 */
	private String ReqData_getChargeInfo_new(String propid,String propname,String propcount,String chargeCash,String currencyType,
			String virtualCoinUnit,String  virtualCoin,String roleLv,String  roleVipLv,String purchaseInfo,String  sdkPayUdId) {
		JSONObject json_all = new JSONObject();
		JSONObject json_body = new JSONObject();
		try {
			// chargeCash and currencyType are not passed through isStringNull. With org.json,
			// putting a null value leaves that key out of the body.
			json_body.put("chargeCash", chargeCash);
			json_body.put("currencyType", currencyType);
			json_body.put("propId", isStringNull(propid));
			json_body.put("virtualCoinUnit", isStringNull_2(virtualCoinUnit));
			json_body.put("virtualCoin", isStringNull_2(virtualCoin));
			// A count of "1" sends the plain name, and any other count is prefixed without a
			// separator, so count "10" with name "Gems" gives "10Gems".
			if("1".equals(propcount)) {
				
				json_body.put("propName",isStringNull(propname));
			}else {
				
				json_body.put("propName",isStringNull(propcount+propname));
			}
			json_body.put("propCount", isStringNull(propcount));
			json_body.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			json_body.put("userId", isStringNull(mUserInfo.getUserID()));
			json_body.put("roleId", isStringNull(mGameInfo.getRoleId()));
			json_body.put("roleName", isStringNull(mGameInfo.getRoleName()));
			json_body.put("gameType", isStringNull(GameInfo.GameType));
			json_body.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));
			json_body.put("gameClientVersion", isStringNull(mGameInfo.getGameVersion()));
			json_body.put("extendParams", isStringNull(ExtendParams));
			json_body.put("deliverUrl", isStringNull(Gameurl));
			json_body.put("purchaseinfo", isStringNull(purchaseInfo));
			json_body.put("sdkUdId", isStringNull(sdkPayUdId));
			// Joins the role level and VIP level with "|", using "-" for an empty value, so level
			// "35" with a null VIP level gives "35|-".
			String netGameExtendInfo = (Brasaria_Statics.IsNull(roleLv)?"-":roleLv)+"|"+(Brasaria_Statics.IsNull(roleVipLv)?"-":roleVipLv);
			json_body.put("netGameExtendInfo", netGameExtendInfo);
			// ReqData_head reads flag here, so the header matches the request kind set by the
			// start method.
			json_all.put("common", ReqData_head());
			json_all.put("options", json_body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag+"ReqData_getChargeInfo_new()  = "+ json_all.toString());
		return json_all.toString();
	}
	/**
	 * Produces the same body as ReqData_getChargeInfo_new. Only the log label differs, and flag
	 * decides the header's interfaceId.
	 */
	private String ReqData_getChargeInfo_Asynchronous(String propid,String propname,String propcount,String chargeCash,String currencyType,
			String virtualCoinUnit,String  virtualCoin,String roleLv,String  roleVipLv,String purchaseInfo,String  sdkPayUdId) {
		JSONObject json_all = new JSONObject();
		JSONObject json_body = new JSONObject();
		try {
			json_body.put("chargeCash", chargeCash);
			json_body.put("currencyType", currencyType);
			json_body.put("propId", isStringNull(propid));
			json_body.put("virtualCoinUnit", isStringNull_2(virtualCoinUnit));
			json_body.put("virtualCoin", isStringNull_2(virtualCoin));
			if("1".equals(propcount)) {
				
				json_body.put("propName",isStringNull(propname));
			}else {
				
				json_body.put("propName",isStringNull(propcount+propname));
			}
			json_body.put("propCount", isStringNull(propcount));
			json_body.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			json_body.put("userId", isStringNull(mUserInfo.getUserID()));
			json_body.put("roleId", isStringNull(mGameInfo.getRoleId()));
			json_body.put("roleName", isStringNull(mGameInfo.getRoleName()));
			json_body.put("gameType", isStringNull(GameInfo.GameType));
			json_body.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));
			json_body.put("gameClientVersion", isStringNull(mGameInfo.getGameVersion()));
			json_body.put("extendParams", isStringNull(ExtendParams));
			json_body.put("deliverUrl", isStringNull(Gameurl));
			json_body.put("purchaseinfo", isStringNull(purchaseInfo));
			json_body.put("sdkUdId", isStringNull(sdkPayUdId));
			String netGameExtendInfo = (Brasaria_Statics.IsNull(roleLv)?"-":roleLv)+"|"+(Brasaria_Statics.IsNull(roleVipLv)?"-":roleVipLv);
			json_body.put("netGameExtendInfo", netGameExtendInfo);
			json_all.put("common", ReqData_head());
			json_all.put("options", json_body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag+"ReqData_getChargeInfo_Asynchronous()  = "+ json_all.toString());
		return json_all.toString();
	}
	
	
	/**
	 * Builds the shared "common" header from the flag-selected interfaceId, the user token, local
	 * init ids and a device block.
	 */
	private JSONObject ReqData_head() {
		JSONObject json_head = new JSONObject();
		try {
			JSONObject json_device = new JSONObject();
				// Both charge flags write the same interfaceId. A flag outside these cases leaves
				// interfaceId out of the header.
				switch (flag) {
				case net_flag_GiftExchange:
					json_head.put("interfaceId", "0008");
					break;
				case net_flag_getcharge:
					json_head.put("interfaceId", "0017");
					break;
				case net_flag_getproplist:
					json_head.put("interfaceId", "0001");
					break;
				case net_flag_getAsynchronousCharge:
					json_head.put("interfaceId", "0017");
					break;
				}
			json_head.put("tokenId", isStringNull(mUserInfo.getUserToken()));
			json_head.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			json_head.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			json_head.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			json_head.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			// mac and phoneNum come from the phone-info map, while idfa and deviceUniqueId are
			// always sent as empty strings.
			json_device.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			json_device.put("idfa", "");
			json_device.put("deviceUniqueId", "");
			json_device.put("phoneNum",isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")) );
			json_head.put("device", json_device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_head;
	}
	 /**
     * 判断参数是否为空，空的话返回给服务器的是""
     */
    private String isStringNull(String string) {
        // Only null is replaced, so an empty string is passed through unchanged.
        if (string == null) {
            string = "";
        }
        return string;
    }
    /**
     * 判断参数是否为空，空的话返回给服务器的是-1
     */
    private String isStringNull_2(String string) {
        // Any value that Brasaria_Statics.IsNull rejects is sent as "-1" instead.
        if (Brasaria_Statics.IsNull(string)) {
            string = "-1";
        }
        return string;
    }
	/**
	 * Unlike the charge flows, a missing billing URL here logs no PayFail event, and mPropInfo,
	 * ExtendParams and Gameurl are left untouched.
	 */
	public void start_GiftExchange(GetChargeInfo_Listener mlistener,final String GiftCode, 
    		final String url, final String  extendParams) {
    	this.mListener = mlistener;
    	
		if (this.mListener!=null) {
			this.mListener.start();
		}
		
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror","string")), Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(-1,-2, null);
			return;
		}
		
		// Selects the net_flag_GiftExchange header before the worker thread builds the request.
		flag = net_flag_GiftExchange;
		Runnable getData = new Runnable() {
			@Override
			public void run() {
				// The reply still goes through Response, so the status 1 / reset 26000 tip also
				// applies to gift exchanges.
				String httpResult = GetData(ReqData_GiftExchange(GiftCode, url, extendParams));
				if (mBrasaria_Handler!=null) {
					Message m = new Message();
					m.obj = httpResult;
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						
						@Override
						public void handlerCallBack(String netData) {
							Response(netData);
						}
					});
					mBrasaria_Handler.sendMessage(m);
				}
				
			}
		};
		new Thread(getData).start();
    }

    /**
     * Sends the gift code under the "gamecode" key together with the user, role, server, delivery
     * URL and extendParams.
     */
    private String ReqData_GiftExchange(String GiftCode, String Url,
			String extendParams) {
    	JSONObject json_all = new JSONObject();
		JSONObject json_body = new JSONObject();
		try {
			// GiftCode is not passed through isStringNull, so a null code leaves the key out
			// instead of sending "".
			json_body.put("gamecode", GiftCode);
			json_body.put("userId", isStringNull(mUserInfo.getUserID()));
			json_body.put("roleId", isStringNull(mGameInfo.getRoleId()));
			json_body.put("roleName", isStringNull(mGameInfo.getRoleName()));
			json_body.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));

			json_body.put("deliverUrl", isStringNull(Url));
			json_body.put("extendParams", isStringNull(extendParams));
			
			json_all.put("common", ReqData_head());
			json_all.put("options", json_body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag+"ReqData_GiftExchange()  = "+ json_all.toString());
		return json_all.toString();
    }

}
