/*
 * Sends a guest login request and handles its reply. Login builds a JSON header through getHead,
 * attaches a userInfo object holding the device MAC and a stored unique device id with the account
 * fields left empty, and hands the text to net_execute. The reply later arrives in Response, which
 * hides the loading view, stores the session data, starts the heartbeat and reports the outcome to
 * the callback. The inherited message field holds the failure text passed to the callback.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;

public class Brasaria_Account_Net_NewQuickLogin extends Brasaria_Account_BaseNet {// Tourist
																			// login

	protected static final String interfaceId = "0003";

	public Brasaria_Account_Net_NewQuickLogin(Context context,
			Account_Net_callback callback) {
		super(context, callback);
	}

	public void Login() {

		// Returns before any loading view is shown, so this path needs no stop_Loading call.
		if (!IsUrl())
			return;

		int id = Brasaria_GetResId.GetId(mContext,
				"brasaria_net_login_loading", "string");
		Brasaria_Loading.show_Loading(mContext, mContext.getString(id), false);

		// Default failure text; Response replaces it with the server's desc once a reply is
		// parsed.
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_fail");

		// The header carries loginFlag "10" and an empty tokenId; userInfo is added to this same
		// object below.
		JSONObject jsonPostHead = getHead(10, "");

		try {

			String deviceUniqueId = Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId(); 
			
			JSONObject jsonPostData = new JSONObject();
			jsonPostData.put("userName", "");
			jsonPostData.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsonPostData.put("userPwd", "");// userPwd
			jsonPostData.put("mobile", "");
			jsonPostData.put("email", "");// email
			jsonPostData.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			jsonPostData.put("IDFA", "");
			// A missing device id is sent as an empty string rather than JSON null.
			jsonPostData.put("deviceUniqueID", deviceUniqueId==null?"":deviceUniqueId);
			jsonPostHead.put("userInfo", jsonPostData);

		} catch (JSONException e) {
			// net_execute still runs after a failed put, so the request then goes out with an
			// incomplete userInfo.
			e.printStackTrace();
		}

		net_execute(jsonPostHead.toString());
	}

	/**
	 * Returns the header even if a put throws, in which case the later fields are absent;
	 * serviceId, channelId, localeId and deviceGroupId come from the locally initialised model.
	 */
	protected JSONObject getHead(int loginFlag, String tokenId) {

		JSONObject jsonPostHead = new JSONObject();

		try {
			jsonPostHead.put("interfaceId", interfaceId);
			jsonPostHead.put("loginFlag", String.valueOf(loginFlag));
			jsonPostHead.put("tokenId", tokenId);
			jsonPostHead.put("gameKey", "");
			jsonPostHead.put("serviceId",
					Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			jsonPostHead.put("channelId",
					Brasaria_Entry_Model.getInstance().localInitData.channelId);
			jsonPostHead.put("localeId",
					Brasaria_Entry_Model.getInstance().localInitData.localeId);
			jsonPostHead
					.put("deviceGroupId",
							Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonPostHead;
	}

	@Override
	protected boolean Response(String result) {

		// Loading is stopped first so it closes whichever way the reply is handled below.
		Brasaria_Loading.stop_Loading();

		// When the base check rejects the reply, this method still returns true and calls no
		// callback itself.
		if (!super.Response(result)) {
			return true;
		}

		try {

			JSONObject json = new JSONObject(result);
			message = json.getString("desc");

			String status = json.getString("status");

			String resetCode = json.getString("reset");

			// Success needs both status "0" and reset "1000"; any other pair goes to
			// AccountNetFail with reset parsed as the code, e.g. reset "1005" gives 1005.
			if ("0".equals(status) && "1000".equals(resetCode)) {

				String tokenId = json.getString("tokenId");
				String loginType = json.getString("loginType");
				
				Brasaria_Statics.Brasaria_Authority_BindingMode = json
						.getString("bindingMode");
				
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
				
				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat
						.startHeartbeat();
				
				// Login types 1 and 2 count as a registration and 10 and 11 as a login; any other
				// type sends neither event.
				if ("1".equals(loginType) || "2".equals(loginType)) {
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				} else if ("11".equals(loginType) || "10".equals(loginType)) {
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}

				mCallback.AccountNetSuccess(tokenId, json);

			} else {
				mCallback.AccountNetFail(Integer.parseInt(resetCode), message);
			}

		} catch (JSONException e) {
			// A missing key or an unparsable body reports code -3 with the no-data text.
			e.printStackTrace();
			mCallback.AccountNetFail(
					-3,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_http_error_nodata"));

		}

		return true;
	}
}
