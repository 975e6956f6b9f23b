/*
 * Sends a quick-registration request to the user center and turns the reply into stored login
 * state or a failure callback. RegistQuick first asks for the device unique id. RegistQuick_1 then
 * builds a JSON head holding that id and any third-party bind params, and net_execute runs GetData
 * on a worker thread. The decrypted reply is posted through a handler created on the UI thread and
 * handed to Response, which parses status and reset, shows blocking dialogs for the 1200, 1210 and
 * 1211 codes, and on status "0" with reset "1000" stores user info, starts the heartbeat and
 * reports success. mFlag, message, isConfigured and userId are instance fields written by one step
 * and read by a later one, so each new call overwrites what the previous reply left there.
 */
package brasaria.android.channels.BaseNet;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DestoryReminder;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Account_Closure_Tip;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * @category 海外新系统,快速登录
 * 
 */
public class Brasaria_USNew_QuickLoginAuthority_Net {

	private Context mContext;
	/** 快速登录协议id */
	private static final String interfaceId = "2001";
	/** 请求服务器接口地址 */
	private String Url;

	/** 注册标识符 */
	public static final int LOGINFLAG_Regist = 9;
	/** 注册快速登录标识符 */
	public static final int LOGINFLAG_Regist_Quick = 10;
	/** 登录标识符 */
	public static final int LOGINFLAG_Login = 0;
	/** 网络请求标识，默认为登录 */
	private int mFlag;

	/** 外部回调接口实例 */
	private US_Login_Net_callback mCallback;

	/** 网络请求类 */
	public Brasaria_Go_Http go_http;
	/** 网络请求反馈handler */
	private Brasaria_Handler mBrasaria_Handler;

	/**
	 * Tags the failure log GetData sends when a reply cannot be decrypted; RegistQuick_1 sets it
	 * to "RegistQuick", otherwise it stays "default".
	 */
	private String eventKey = "default";

	/**
	 * @category 网络请求回调
	 * 
	 */
	public interface US_Login_Net_callback {
		/**
		 * @param mFlag
		 *            网络请求标记
		 * @param errCode
		 *            错误码
		 * @param msg
		 *            错误消息
		 */
		public abstract void LoginFail(int mFlag, int errCode, String msg);

		/**
		 * @param mFlag
		 *            网络请求标记
		 * @param userId
		 *            tokenId
		 * @param jsonobj
		 *            返回的JSONObject
		 */
		public abstract void LoginSuccess(int mFlag, String userId,
				JSONObject jsonobj);
	}

	/**
	 * When true, the handler callback drops the reply so neither LoginSuccess nor LoginFail fires,
	 * though the request itself still runs.
	 */
	private boolean Net_stop = false;

	public void setNetStop(boolean stop) {
		Net_stop = stop;
	}

	/**
	 * @category 新登录认证接口 请求地址：访问登录中心地址
	 * @param context
	 *            上下文
	 * @param callback
	 *            回调接口
	 */
	public Brasaria_USNew_QuickLoginAuthority_Net(final Context context,
			US_Login_Net_callback callback) {
		this.mCallback = callback;
		mContext = context;
		// Built once per instance from user_url; the user_url2 backup is only tried inside GetData
		// when the first request returns null.
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
				+ "/uMember/userLoginMgr.do";
		go_http = new Brasaria_Go_Http(mContext);
		// The handler is created asynchronously on the UI thread; if it is still null when a reply
		// is ready, net_execute delivers nothing and no callback fires.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}

	/**
	 * @category 快速登录 function:快速注册
	 */
	public void RegistQuick(final String userName) {
		// Set before the device id lookup so a lookup failure reports this flag; that failure path
		// also passes LOGINFLAG_Regist_Quick (10) as its error code instead of a server code.
		mFlag = LOGINFLAG_Regist_Quick;
		// 获取序列号
		new Brasaria_Account_GetDeviceUniqueId(mContext).GetDeviceUniqueId(
				new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {
					@Override
					public void GetDeviceUniqueIdFail() {
						mCallback
								.LoginFail(
										mFlag,
										LOGINFLAG_Regist_Quick,
										mContext.getString(Brasaria_GetResId
												.GetId(mContext,
														"brasaria_dialog_login_login_fail",
														"string")));
					}

					@Override
					public void GetDeviceUniqueId(String id) {
						// RegistQuick_1 reads the id back through ReadDeviceUniqueId rather than
						// taking it from this parameter.
						RegistQuick_1(userName);
					}
				});
	}

	/**
	 * @category 快速登录
	 * 
	 */
	private void RegistQuick_1(String userName) {
		mFlag = LOGINFLAG_Regist_Quick;
		eventKey = "RegistQuick";
		// IsUrl already reports LoginFail with -2, so no further callback is needed here.
		if (!IsUrl()) {
			return;
		}

		// Default failure text; Response replaces it with the server's desc, or "" when desc is
		// absent, once the reply parses.
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_fail");

		// Registration carries an empty tokenId; with mFlag 10 the head gets loginFlag "10".
		JSONObject head = getHead(mFlag, "");

		try {
			// 设备号
			String DeviceUniqueId = Brasaria_Account_GetDeviceUniqueId
					.ReadDeviceUniqueId(mContext);
			Logs.i("info", "  DeviceUniqueId  net = " + DeviceUniqueId);
			JSONObject userInfo = new JSONObject();

			// A null device id becomes "" so the deviceUniqueID key is always sent.
			userInfo.put("deviceUniqueID",
					DeviceUniqueId != null ? DeviceUniqueId : "");
			// Bind params go on the head itself, not inside userInfo, copied key by key from the
			// shared map.
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject jb_bindParam = new JSONObject();
				for (String key : Brasaria_Statics.mHashMap_Pgs_Login.keySet()) {
					jb_bindParam.put(key,
							Brasaria_Statics.mHashMap_Pgs_Login.get(key));
				}
				head.put("bindThirdParams", jb_bindParam);
			}

			head.put("userInfo", userInfo);
		} catch (JSONException e) {
			// On a JSON error the head is sent as filled so far.
			e.printStackTrace();
		}

		// Returns at once; the outcome arrives later through mCallback on the handler's thread.
		net_execute(head.toString());
	}

	/**
	 * @category 封装接口头部信息
	 * 
	 * @param size
	 *            请求标记
	 * @param userID
	 *            tokenId
	 * @return JSONObject 返回JSONObject
	 */
	private JSONObject getHead(int size, String userID) {
		JSONObject head = new JSONObject();
		try {
			head.put("interfaceId", interfaceId);
			head.put("loginFlag", String.valueOf(size));
			head.put("tokenId", userID);
			head.put("gameKey", "");
			head.put("pCode", Brasaria_BasePlay_Util.getPCode());
		} catch (Exception e) {
		}
		// Any put failure is swallowed and the partly built head is still returned.
		return head;
	}

	/**
	 * @category 判断请求地址是否配置
	 * 
	 */
	private boolean IsUrl() {
		// Only checks for null or empty; callers receive error code -2 with the user-center URL
		// error string.
		if (this.Url == null || this.Url.equals("")) {
			mCallback
					.LoginFail(mFlag, -2,
							mContext.getString(Brasaria_GetResId.GetId(mContext,
									"brasaria_net_usercenterurl_error",
									"string")));
			return false;
		}
		return true;
	}

	private void net_execute(final String... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking network call on this worker thread; a null or empty result still
				// reaches Response, which reports -3.
				String data = GetData(params[0]);
				if (null != mBrasaria_Handler) {
					Message msg = new Message();
					msg.obj = data;
					// The handler's callback is replaced on every request, so the most recent
					// request's callback handles delivery, and Net_stop is read at delivery time,
					// not at send time.
					mBrasaria_Handler
							.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
								@Override
								public void handlerCallBack(String data) {
									if (!Net_stop) {
										Response(data, mFlag);
									}
								}
							});
					mBrasaria_Handler.sendMessage(msg);
				}
			}
		}).start();

	}

	private String isConfigured, userId;
	private String message;

	/**
	 * @category 后台返回的数据进行处理
	 * 
	 * @param data
	 *            网络请求返回结果
	 */
	private void Response(String data, final int mFlag) {
		// All four start null; any key the reply lacks keeps its value null, which makes the
		// success test fail.
		String tokenId = null, status = null, resultCode = null, loginCustom = null;
		if (data != null && data.length() > 0) {
			JSONObject json = null;
			try {
				json = new JSONObject(data);
				if (json.has("desc")) {
					message = json.getString("desc");
				} else {
					message = "";
				}
				// getString throws if status is missing, jumping to the catch with status still
				// null, which leads to the failure path.
				status = json.getString("status");
				if (json.has("reset"))
					resultCode = json.getString("reset");
				if (json.has("isConfigured")) {
					isConfigured = json.getString("isConfigured");
				}
				if (json.has("uid")) {
					userId = json.getString("uid");
					// The shared user id is only updated for a non-empty uid; when uid is absent
					// the userId field keeps the previous reply's value.
					if (!Brasaria_Statics.IsNull(userId)) {
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserID(userId);
					}
				}
				if (json.has("extendInfo")) {
					Brasaria_Statics.ExtendInfo = json
							.getJSONObject("extendInfo");
					Logs.i("info",
							"Response extendInfo = "
									+ Brasaria_Statics.ExtendInfo.toString());
				}
				// 封停处理 1200
				if ("1".equals(status) && "1200".equals(resultCode)) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 是否是绑定封停
							if (!Brasaria_Statics.IsNull(isConfigured)
									&& isConfigured.equals("1")
									&& !Brasaria_Statics
											.IsNull(userId)) {
								String title = Brasaria_GetResId
										.GetString(
												mContext,
												"brasaria_account_closure_customer_service_msg");
								new Brasaria_Account_Closure_Tip(
										mContext,
										true,
										"",
										title,
										message,
										new Brasaria_Account_Closure_Tip.OnTipClickListener() {

											@Override
											public void onClickConfirm() {
											}

											@Override
											public void onClickCancel() {
												Brasaria_Loading.stop_Loading();
												// Cancel stops the loading view before opening the
												// service question page.
												Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
											}
										}).show();
							} else {
								new Brasaria_Tip(
										mContext,
										true,
										Brasaria_GetResId.GetString(mContext,
												"brasaria_tip_exitgame"),
										"",
										message,
										new Brasaria_Tip.OnTipClickListener() {

											@Override
											public void onClickConfirm() {
												// Confirm exits the game; cancel does nothing.
												Brasaria_Statics.exitGame();
											}

											@Override
											public void onClickCancel() {
											}
										}).show();
							}
						}
					});
					return;
				}

				// 1210 帐号被锁定
				if ("1".equals(status) && "1210".equals(resultCode)) {
					// Like 1200, the locked-account case only shows a dialog and never reaches
					// mCallback.
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new Brasaria_BasePlay_DestoryReminder(mContext)
									.show();
						}
					});
					return;
				}
				// 1211登录提示
				if ("1".equals(status) && "1211".equals(resultCode)) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Unlike 1200, this tip uses a fixed resource message instead of the
							// server's desc.
							new Brasaria_Tip(mContext, true, Brasaria_GetResId
									.GetString(mContext, "brasaria_tip_exitgame"),
									"",
									Brasaria_GetResId.GetString(mContext,
											"brasaria_new_account_limit_1211_msg"),
									new Brasaria_Tip.OnTipClickListener() {

										@Override
										public void onClickConfirm() {
											Brasaria_Statics.exitGame();
										}

										@Override
										public void onClickCancel() {
										}
									}).show();
						}
					});
					return;
				}

				if ("0".equals(status)
						&& "1000".equals(resultCode)
						&& (mFlag == Brasaria_USNew_QuickLoginAuthority_Net.LOGINFLAG_Login
								|| mFlag == Brasaria_USNew_QuickLoginAuthority_Net.LOGINFLAG_Regist || mFlag == Brasaria_USNew_QuickLoginAuthority_Net.LOGINFLAG_Regist_Quick)) {
					// A missing tokenId or loginType throws into the catch after status and reset
					// were read, so the success branch below still runs with tokenId null.
					tokenId = json.getString("tokenId");
					loginCustom = json.getString("loginType");
					if (json.has("bindingMode")) {
						Brasaria_Statics.Brasaria_Authority_BindingMode = json
								.getString("bindingMode");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Rechecked outside the try so a later parse error does not turn a server success into
			// a failure.
			if ("0".equals(status) && "1000".equals(resultCode)) {
				if (Brasaria_USNew_QuickLoginAuthority_Net.LOGINFLAG_Regist == mFlag
						|| Brasaria_USNew_QuickLoginAuthority_Net.LOGINFLAG_Login == mFlag
						|| Brasaria_USNew_QuickLoginAuthority_Net.LOGINFLAG_Regist_Quick == mFlag) {
					Brasaria_Entry_Model.getInstance().userInfo
							.setIsBrasariaUser(true);
					// json can only be null here if the parse failed before status was set, and
					// then this branch is not reached.
					Brasaria_Entry_Model.getInstance().userInfo
							.praseToBaseInfo(json);
					Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat
							.startHeartbeat();

					// 按登录类型发送注册或登录统计
					if ("1".equals(loginCustom) || "2".equals(loginCustom)) {
						Brasaria_Statistics_Entry.getInstance()
								.sendAccountRegister();
					} else if ("11".equals(loginCustom)
							|| "10".equals(loginCustom)) {
						Brasaria_Statistics_Entry.getInstance()
								.sendAccountLogin();
					}
				}
				// The tokenId, not the uid, is passed as the userId argument.
				mCallback.LoginSuccess(mFlag, tokenId, json);
			} else {
				try {
					// The reset code becomes the error code, for example reset "1100" gives 1100;
					// a missing reset makes parseInt(null) throw NumberFormatException, which
					// falls to -3.
					mCallback
							.LoginFail(mFlag, Integer.parseInt(resultCode),
									message);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					mCallback
					.LoginFail(mFlag, -3, Brasaria_GetResId.GetString(mContext,
							"brasaria_http_error_nodata"));
				}
			}

		} else {
			// A null or empty reply, including a failed request or undecryptable response, reports
			// -3 with the no-data string.
			mCallback.LoginFail(mFlag, -3, Brasaria_GetResId.GetString(mContext,
					"brasaria_http_error_nodata"));
		}

	}


	/**
	 * @category 网络请求
	 * @param jstr
	 *            请求JSON数据
	 * @return String 服务器返回结果
	 */
	private String GetData(String jstr) {
		String result = null;
		try {
			Logs.i("info", "quick login GetDataGetDataGetData  new  ");
			// The request JSON is DES-encrypted with SecretKey and sent as jsonStr together with
			// the dk parameter; the same ciphertext is reused for the backup URL.
			String str1 = DK_CreateSecret.EncryptByDESFromStringKey(jstr,
					Brasaria_Statics.SecretKey);
			// 5000 ms timeout for each attempt.
			go_http.SetTimeOut(5000);

			Logs.i("info", "quick login GetData DecryptByDESFromStringKey  req = "
					+ jstr);
			String res1 = go_http.Get_HttpString(Url, "jsonStr=" + str1
					+ "&dk=" + Brasaria_Statics.SecretDK, false, true,
					Brasaria_Statics.getHeader(), 0);
			result = DK_CreateSecret.DecryptByDESFromStringKey(res1,
					Brasaria_Statics.SecretKey);
			Logs.i("info", "qucik login GetData DecryptByDESFromStringKey  res1 = "
					+ result);
			// Only a null response triggers the backup URL; a non-null response that fails to
			// decrypt is logged instead of retried.
			if (res1 != null) {
				result = DK_CreateSecret.DecryptByDESFromStringKey(res1,
						Brasaria_Statics.SecretKey);

				// An empty decryption sends the raw response under eventKey to the game info log,
				// and the empty result then makes Response report -3.
				if (Brasaria_Statics.IsNull(result)) {
					JSONObject eventParams = new JSONObject();

					try {
						eventParams.put("message", res1);
					} catch (Exception e2) {
					}
					HashMap<String, Object> logValue = new HashMap<String, Object>();
					logValue.put("eventKey", eventKey);
					logValue.put("eventParams", eventParams.toString());
					Logs.i("info logValue =", logValue.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
							.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
				}
			} else if (Brasaria_Entry_Model.getInstance().netInitData
					.getUser_url2() != null) {
				// Replaces the shared go_http field, so later requests on this instance use this
				// client.
				go_http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
				go_http.SetTimeOut(5000);
				String Url_sec = Brasaria_Entry_Model.getInstance().netInitData
						.getUser_url2() + "/uMember/userLoginMgr.do";
				String res2 = go_http.Get_HttpString(Url_sec, "jsonStr=" + str1
						+ "&dk=" + Brasaria_Statics.SecretDK, false, true,
						Brasaria_Statics.getHeader(), 0);
				// A null backup response leaves result null.
				if (res2 != null) {
					result = DK_CreateSecret.DecryptByDESFromStringKey(res2,
							Brasaria_Statics.SecretKey);
				}
			}

			Logs.i("info", "quick login GetData DecryptByDESFromStringKey  res = "
					+ result);
		} catch (Exception e) {
			// Any exception returns whatever result held at that point, often null.
			e.printStackTrace();
		}
		return result;
	}
}
