/*
 * Verifies a Google Play purchase with a billing server on a background thread and reports the
 * outcome through a callback. start_PayVerify checks the URL, then on a new thread builds a JSON
 * request from either a stored order row or the live charge model, encrypts it and posts it, and
 * hands the reply to Response. ReqData_getPayVerifyInfo fills the instance fields (product, price,
 * order ids), and GetData and Response later read those fields for failure events and flow logs,
 * so it must run first in each verification. When the main URL returns nothing, GetData retries
 * once against a backup billing URL chosen by skuType.
 */
package brasaria.android.channels.Google;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Ourplam_Google_PayVerify_Net {
	private static final String Log_Tag = "Ourplam_Google_PayVerify_Net ==>";
	private Context mContext;
	/**
	 * These fields are shared state set by ReqData_getPayVerifyInfo and read afterwards by
	 * start_PayVerify, GetData and Response. They are never reset, so a later call that finds no
	 * order data keeps the previous values, which are null on a fresh instance.
	 */
	private String propId;
	private String chargeCash;
	private String currencyType;
	private String propName;
	private String propCount;
	private String propDes;
	private String gameUrl;
	private String extendParams;
	private String purchaseInfo;
	private String googleOrderId;
	private String brasariaOrderId;
	private String payOrderSign;
	/**
	 * The context is used only for the empty-URL toast and its string resource. Database access
	 * and HTTP use Brasaria_Entry_Model.mActivity instead.
	 */
	public Ourplam_Google_PayVerify_Net(Context context){
		this.mContext = context;
	}
	/**
	 * Status is 1 with a JSON string on success, or -1 with null on failure.
	 */
	public interface GetPayVerify_Listener{
		public void GetPayVerify_Res(int status,String Result);
	}
	public void start_PayVerify(final String payVerifyUrl,
			final String googleData,final String sdkPayUdId,
			final String flag,final String ssid,
			final String skuType,
			final GetPayVerify_Listener listener){

		// An empty URL fails synchronously on the caller's thread, with a toast and -1, before any
		// thread is started.
		if(Brasaria_Statics.IsNull(payVerifyUrl)){
			Brasaria_Toast.makeText(mContext,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string")), Toast.LENGTH_SHORT);
			listener.GetPayVerify_Res(-1,null);
			return;
		}

		// Every call starts its own thread, so the listener runs off the main thread. Callers that
		// update views must switch back to the UI thread themselves.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The request is built before the flow log because building it sets propId,
					// purchaseInfo and the order ids that the log sends.
					String data = ReqData_getPayVerifyInfo(googleData,sdkPayUdId);
					Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("start_upload_receipt",
							propId, purchaseInfo,
							extendParams, payOrderSign,
							brasariaOrderId, ssid, "",
							flag, "", "", "");
					// The body is form-encoded as jsonStr=<DES-encrypted
					// JSON>&dk=<Brasaria_Statics.SecretDK>.
					data = DK_CreateSecret.EncryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
					String res = GetData(payVerifyUrl, "jsonStr=" + data+ "&dk=" + Brasaria_Statics.SecretDK,skuType,sdkPayUdId);
					Response(res,flag, ssid,sdkPayUdId,skuType,listener);
				} catch (Exception e) {
					listener.GetPayVerify_Res(-1, null);
				}
			} 
		}).start();
	}
	/**
	 * data is the purchase JSON string from Google and must contain "other_ssid". Order details
	 * come from the local order row keyed by paySdkUdId when one exists; otherwise they come from
	 * the current mChargeInfo.
	 */
	public String ReqData_getPayVerifyInfo(String data,String paySdkUdId){
		JSONObject object = new JSONObject();
		JSONObject object3 = new JSONObject();
		try {
			JSONObject object4 = Brasaria_GoogleOrderDb_Option.queryOrderInfo(Brasaria_Entry_Model.mActivity, paySdkUdId);

			// When there is no stored row and mChargeInfo is also null, the product fields keep
			// their old values and only googleOrderId is refreshed.
			if (object4 == null) {
				if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
					propId = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
					chargeCash = Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice();
					currencyType = Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType();
					propName = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
					propCount = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount();
					// propDes is a plain concatenation, for example propCount "100" and propName
					// "Gems" give "100Gems".
					propDes = propCount + propName;
					gameUrl = Brasaria_Entry_Model.getInstance().mChargeInfo.getGameUrl();
					extendParams = Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams();
					purchaseInfo = Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo();
					brasariaOrderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
					payOrderSign = Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign();

					if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
						object3.put("gameServerId", Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
						object3.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
						object3.put("roleName", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
					}
					if (Brasaria_Entry_Model.getInstance().userInfo != null){
						object3.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());}
				}
				JSONObject object5 = new JSONObject(data);
				// getString throws when "other_ssid" is missing. The catch below then returns only
				// what was added to object before the throw, here "{}".
				googleOrderId = object5.getString("other_ssid");

			} else {
				// org.json getString throws for a missing key rather than returning null, so every
				// column read here must exist in the stored row.
				propId = isStringNull(object4.getString("propId"));
				chargeCash = object4.getString("chargeCash");
				currencyType = object4.getString("currencyType");
				propName = object4.getString("propName");
				propCount = object4.getString("propCount");
				propDes = propCount + propName;
				gameUrl = isStringNull(object4.getString("deliverUrl"));
				extendParams = isStringNull(object4.getString("extendParams"));
				purchaseInfo = isStringNull(object4.getString("purchaseInfo"));
				JSONObject object5 = new JSONObject(data);
				googleOrderId = object5.getString("other_ssid");

				// The live charge's order id takes precedence over the one saved in the row.
				if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
					brasariaOrderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
				}else {
					brasariaOrderId = isStringNull(object4.getString("orderId"));
				}
				payOrderSign = isStringNull(object4.getString("payOrderSign"));
				object3.put("gameServerId", isStringNull(object4.getString("gameServerId")));
				object3.put("roleId", isStringNull(object4.getString("roleId")));
				object3.put("roleName", isStringNull(object4.getString("roleName")));
				object3.put("userId", isStringNull(object4.getString("userId")));

			}

			object3.put("chargeCash", chargeCash);
			object3.put("currencyType", currencyType);
			object3.put("deliverUrl", gameUrl);
			object3.put("extendParams", extendParams);
			// With no game info, gameClientVersion is sent as an empty string rather than omitted.
			if (Brasaria_Entry_Model.getInstance().mGameInfo != null)
				object3.put("gameClientVersion", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));
			else
				object3.put("gameClientVersion", "");
			object3.put("netGameExtendInfo", "-|-");
			object3.put("productExtendInfo", "-|-");
			object3.put("propCount", propCount);
			object3.put("propId", propId);
			object3.put("propName", propName);
			object3.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			object3.put("virtualCoin", "1");
			object3.put("virtualCoinUnit", "1");
			object3.put("purchaseinfo", purchaseInfo);
			object3.put("sdkUdId", paySdkUdId);
			// The raw Google purchase string is sent unparsed, next to the fields derived from it.
			object3.put("data", data);

			// "common" is added before "options". If ReqData_head throws, neither key is present.
			object.put("common", ReqData_head());
			object.put("options", object3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The "common" part carries the user token and is kept out of the log
		Logs.i("msg", Log_Tag+"ReqData_getChargeInfo()  = "+object3.toString());
		return object.toString();
	}
	/**
	 * Builds the request header from the current session and device. userInfo and localInitData
	 * are dereferenced directly. A null there raises NullPointerException, which this
	 * JSONException catch does not handle, so it reaches the caller's catch.
	 */
	private JSONObject ReqData_head(){
		JSONObject object = new JSONObject();
		try {
			JSONObject jsonObject = new JSONObject();
			object.put("tokenId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			object.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			object.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			object.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			object.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			// mac and phoneNum come from the cached phone-info map. idfa and deviceUniqueId are
			// always empty.
			jsonObject.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			jsonObject.put("idfa", "");
			jsonObject.put("deviceUniqueId", "");
			jsonObject.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			object.put("device", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * Posts the encrypted body and returns the response text, or null. Both the main URL and the
	 * backup URL receive the same body and headers.
	 */
	private String GetData(String url,String res,String skuType,String sdkPayUdId){
		if (res == null || res == "") return null;
		Brasaria_Go_Http http;
		Logs.i("msg", Log_Tag+"GetData url =" + url + ", sdkPayUdId =" + sdkPayUdId);
		String Result = null;
		try {
			http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			Result = http.Get_HttpString(url, res,false,true,Brasaria_Statics.getHeader(),0);
			Logs.i("msg", Log_Tag+"GetData res =" + Result);

			// An empty reply sends a PayOrderReceiptFail event (code "118", "sdk-act") carrying
			// the HTTP error details and all order fields. Execution then falls through to the
			// backup attempt.
			if(Brasaria_Statics.IsNull(Result)){
				JSONObject object = new JSONObject();
				object.put("message", "sdk pay order main receipt fail");
				object.put("errorUrl", http.URL);
				object.put("errorMsg", http.errorMsg);
				if (Brasaria_Entry_Model.getInstance().mChargeInfo != null)
					object.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
				object.put("sdkUdId", sdkPayUdId);
				object.put("propId", propId);
				object.put("chargeCash", chargeCash);
				object.put("currencyType", currencyType);
				object.put("propName", propName);
				object.put("propCount", propCount);
				object.put("propDes", propDes);
				object.put("Gameurl", gameUrl);
				object.put("ExtendParams", extendParams);
				object.put("purchaseInfo", purchaseInfo);
				object.put("googleOrderId", googleOrderId);
				object.put("errorCode", http.mErrorCode);
				object.put("loginUUID", Brasaria_Statics.loginUUID);
				object.put("payUUID", Brasaria_Statics.payUUID);
				Map<String, Object> extParams = new HashMap<String, Object>();
				extParams.put("eventKey", "PayOrderReceiptFail");
				extParams.put("eventParams", object.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", extParams);
			}
			// Main verify url failed: retry against the backup billing url
			if(Brasaria_Statics.IsNull(Result) && Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() != null) {
				String url2 = "";
				// The backup path depends on skuType. "1" uses googleSubPayv2/query.do. "0" uses
				// googlePlayPay/receiver.do when sdkPayUdId is empty, otherwise
				// googlePlayPayv2/query.do. Any other value leaves url2 empty.
				if (skuType.equals("1")) {
					url2 = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() + "/palmBilling/googleSubPayv2/query.do?";
				}else if(skuType.equals("0")){
					if (Brasaria_Statics.IsNull(sdkPayUdId)) {
						url2 = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() + "/palmBilling/googlePlayPay/receiver.do?";
					}else {
						url2 = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() + "/palmBilling/googlePlayPayv2/query.do?";
					}
				}
				Logs.i("msg", "Brasaria_Google_Charging GetData getBilling_Url2 =" + Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2());
				Logs.i("msg", "Brasaria_Google_Charging GetData url2 =" + url2);
				// A fresh Brasaria_Go_Http is created so that the URL, errorMsg and mErrorCode in
				// the second failure event describe the backup request.
				http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
				Result = http.Get_HttpString(url2, res, false, true, Brasaria_Statics.getHeader(), 0);

				if (Brasaria_Statics.IsNull(Result)) {
					JSONObject object = new JSONObject();
					object.put("message", "sdk pay order url2 receipt fail");
					object.put("errorUrl", http.URL);
					object.put("errorMsg", http.errorMsg);
					object.put("errorCode", http.mErrorCode);
					if (Brasaria_Entry_Model.getInstance().mChargeInfo != null)
						object.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					object.put("sdkUdId",sdkPayUdId);
					object.put("propId", propId);
					object.put("chargeCash", chargeCash);
					object.put("currencyType", currencyType);
					object.put("propName", propName);
					object.put("propCount", propCount);
					object.put("propDes", propDes);
					object.put("Gameurl", gameUrl);
					object.put("ExtendParams", extendParams);
					object.put("purchaseInfo", purchaseInfo);
					object.put("googleOrderId", googleOrderId);
					object.put("loginUUID", Brasaria_Statics.loginUUID);
					object.put("payUUID", Brasaria_Statics.payUUID);
					Map<String, Object> extParams = new HashMap<String, Object>();
					extParams.put("eventKey", "PayOrderReceiptFail");
					extParams.put("eventParams", object.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", extParams);
				}
			}
		} catch (Exception e) {
			// Any exception, including a null skuType, yields null, which Response reports as -1.
			Result = null;
		}
		Logs.i("msg", "Brasaria_Google_Charging GetData result =" + Result);
		return Result;
	}
	/**
	 * Turns the server reply into the callback result. A reply that parses and has a "result" key
	 * gives status 1 with a JSON holding flag, ssid, brasaria_ssid (the SDK order id), skuType and
	 * the parsed reply under "res".
	 */
	private void Response(String Res,String flag, String ssid,String sdkPayUdId,String skuType,GetPayVerify_Listener listener){
		try {
			if (Res != null && Res != "") {
				JSONObject object = new JSONObject(Res);
				String result = object.getString("result");
				if (result != null) {
					JSONObject object2 = new JSONObject();
					object2.put("flag", flag);
					object2.put("ssid", ssid);
					object2.put("brasaria_ssid", sdkPayUdId);
					object2.put("skuType", skuType);
					object2.put("res", Res != null ? object : "");
					// The "uploading_receipt" flow log ends with "1" on success. The failure
					// branch below sends error code "102" and ends with "0".
					Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("uploading_receipt",
							propId, purchaseInfo,
							extendParams, payOrderSign,
							brasariaOrderId, ssid, "",
							flag, "", "", "1");
					if (listener != null){
						listener.GetPayVerify_Res(1, object2.toString());}
				} else {
					Brasaria_Google_Static.Brasaria_SendPayFlowsLogs("uploading_receipt",
							propId, purchaseInfo,
							extendParams, payOrderSign,
							brasariaOrderId, ssid, "102",
							flag, "", "", "0");
					if (listener != null){
						listener.GetPayVerify_Res(-1, null);}
				}
			} else {
				// A null or empty reply, including when both URLs failed, gives -1 and null.
				if (listener != null){
					listener.GetPayVerify_Res(-1, null);}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps null to "". This keeps keys present, because org.json put with a null value removes the
	 * key instead of storing it.
	 */
	private String isStringNull(String str) {
		if (str == null)
			return "";
		return str;
	}
}
