/*
 * Runs the account login check against the server and reports the result through
 * OnCompleteListener. start checks the endpoint URL and builds the request JSON with LoginCheck.
 * net_execute then runs GetData on a new thread, which sends the encrypted JSON and decrypts the
 * reply. The reply goes through the handler created in the constructor to LoginCheckResult. That
 * method either shows a blocking tip, or stores the user data in the shared Brasaria_Entry_Model
 * user info and reports success, or reports a failure code. Brasaria_Statics.IsExecute is cleared
 * on every path, either directly or from a tip's cancel button.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Account_Closure_Tip;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_LoginAuth {
	
	/**
	 * These three fields are static, so every new instance overwrites them, and all instances use
	 * the values from the one built most recently.
	 */
	private static Context mContext;
	
	private static String userPlatformId;
	
	private static OnCompleteListener mOnCompleteListener;
	
	private Brasaria_Handler mBrasaria_Handler;
	
	private String message;
	
	private String reset;
	
	private String userId;
	
	private String isConfigured;
	
	/**
	 * Brasaria_Entry_Model.mActivity must already be set. The handler is created later by a task
	 * posted to the UI thread, so mBrasaria_Handler is null until that task has run.
	 */
	public Brasaria_LoginAuth(Context context, String platformid, OnCompleteListener onCompleteListener) {
		mContext = context;
		
		userPlatformId = platformid;
		
		mOnCompleteListener = onCompleteListener;
		
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}
	
	/**
	 * 帐号登录校验
	 */
	public void start() {
		
		String account_url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
		if(Brasaria_Statics.IsNull(account_url)) {
			String error = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
			Brasaria_Toast.makeText(mContext, error, Toast.LENGTH_SHORT);
    		mOnCompleteListener.onComplete_Fail(-2,  error);
    		Brasaria_Statics.IsExecute = false;
    		
    		return;
		} 
		
		// A null or empty result here means LoginCheck hit a JSONException; the failure is
		// reported with code 14.
		String LoginCheckPara = LoginCheck();
		if(Brasaria_Statics.IsNull(LoginCheckPara)) {
			String error = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
			Brasaria_Toast.makeText(mContext, error, Toast.LENGTH_SHORT);
    		mOnCompleteListener.onComplete_Fail(14, error);
    		Brasaria_Statics.IsExecute = false;
    		
    		return;
		}
		net_execute(account_url, LoginCheckPara);
	}
	
	/**
	 * 联网获取数据，并回调处理
	 */
	private void net_execute(final String...params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// params[0] is the URL and params[1] is the plain request JSON. str is null if the
				// request failed or returned nothing.
				String str = GetData(params[0], params[1]);
				// The result goes on only if the handler already exists; when it is null, no
				// callback happens and the listener is not called.
				if(mBrasaria_Handler != null) {
					Message message = new Message();
					message.obj = str;
					// The callback is set again before each send, so LoginCheckResult handles the
					// string carried in message.obj rather than this worker thread.
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						@Override
						public void handlerCallBack(String value) {
							LoginCheckResult(value);
						}
					});
					mBrasaria_Handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * 网络请求
	 * @param url       url地址
	 * @param jsonData  待加密的json数据
	 * @return String
	 */
	private String GetData(String url, String jsonData) {
		String str = null;
		try {
			Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
			// The body has the form jsonStr=<JSON encrypted with SecretKey>&dk=<SecretDK>. The
			// reply is decrypted with the same key. Any exception leaves str null, which
			// LoginCheckResult reports as failure -1.
			String send_data = http.Get_HttpString(url, "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(jsonData, Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
			if(send_data != null) {
				str = DK_CreateSecret.DecryptByDESFromStringKey(send_data, Brasaria_Statics.SecretKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 组装登录校验请求参数
	 */
	private String LoginCheck() {
		String buffer = null;
		try {
			JSONObject cjson_params = new JSONObject();
			JSONObject cjson_js = new JSONObject();
			cjson_params.put("interfaceId", "0002");
			cjson_params.put("gameKey", "");
			cjson_params.put("deviceMac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			cjson_params.put("IDFA", isStringNull(""));
			cjson_params.put("deviceUniqueID", isStringNull(""));
			cjson_params.put("userPlatformId", isStringNull(userPlatformId));
			cjson_params.put("tokenId", isStringNull(""));
			cjson_params.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			cjson_params.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			cjson_params.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			cjson_params.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			
			
			// Every entry of mHashMap_Login is copied into sdkParams. An empty map gives an empty
			// object rather than a missing key.
			for(String key : Brasaria_Statics.mHashMap_Login.keySet()) {
				cjson_js.put(key, Brasaria_Statics.mHashMap_Login.get(key));
			}
			cjson_params.put("sdkParams", cjson_js);
			
			/**
			 * 添加第三方登录绑定参数
			 */
			if(Brasaria_Statics.mHashMap_Pgs_Login != null){
				// A fresh object is used here so the sdkParams object already added is not
				// changed. bindThirdParams is sent only when the third-party map is non-null.
				cjson_js = new JSONObject();
				for(String key : Brasaria_Statics.mHashMap_Pgs_Login.keySet()) {
					cjson_js.put(key, Brasaria_Statics.mHashMap_Pgs_Login.get(key));
				}
				cjson_params.put("bindThirdParams", cjson_js);
			}
			
            Logs.i("info", "LoginCheck  cjson_params.toString() = " + cjson_params.toString());
            buffer = cjson_params.toString();
		} catch (JSONException e) {
            e.printStackTrace();
    	}
		
		return buffer;
	}
	
	/**
	 * 帐号登录校验结果
	 * @param str
	 */
	private void LoginCheckResult(String str) {
		Logs.i("info", "LoginCheckResult  data== " + str);
		// message is preset to the localized failure text, so the null-reply case and any
		// exception thrown before "desc" is read still report readable text.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));
		if(Brasaria_Statics.IsNull(str)) {
			Brasaria_Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
    		mOnCompleteListener.onComplete_Fail(-1, message);
    		Brasaria_Statics.IsExecute = false;
    		
    		return;
		}
		try {
			JSONObject json = new JSONObject(str);
			// getString throws if status, reset or desc is missing, and the catch block then
			// reports code 13.
			String status = json.getString("status");
			reset = json.getString("reset");
			message = json.getString("desc");
			if(json.has("isConfigured")) {
				isConfigured = json.getString("isConfigured");
			}

			// uid is stored before status is checked, so the model's user ID is updated even when
			// a tip branch follows.
			if(json.has("uid")) {
				userId = json.getString("uid");
				if(!Brasaria_Statics.IsNull(userId)) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
				}
			}
			if("1".equals(status) && "1200".equals(reset)) {
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The account-closure tip is shown only when isConfigured is "1" and uid
						// is non-empty. Its cancel button opens the service question screen and
						// never calls the listener. The plain tip's cancel button reports reset as
						// the failure code.
						if(!Brasaria_Statics.IsNull(isConfigured) && isConfigured.equals("1") && !Brasaria_Statics.IsNull(userId)) {
							String phonename = Brasaria_GetResId.GetString(mContext, "brasaria_account_closure_customer_service_msg");
							new Brasaria_Account_Closure_Tip(mContext, 
									true, 
									"", 
									phonename, 
									message, 
									new Brasaria_Account_Closure_Tip.OnTipClickListener() {
										@Override
										public void onClickConfirm() {
											Brasaria_Statics.exitGame();
										}
			
										@Override
										public void onClickCancel() {
											Brasaria_Statics.IsExecute = false;
											Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
										}
							}).show();
						} else {
							
							new Brasaria_Tip(
									mContext, 
									true,
									Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame"),
									"",
									message, 
									new Brasaria_Tip.OnTipClickListener() {
										@Override
										public void onClickConfirm() {
											Brasaria_Statics.exitGame();
										}
			
										@Override
										public void onClickCancel() {
											Brasaria_Statics.IsExecute = false;
											mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
										}
							}).show();
						
						}
					
						
					}
				});
				// IsExecute is reset by the tip's cancel handler
				return;
			} else if("0".equals(status) && "1000".equals(reset)) {
				//登录票据ID
				String tokenId = json.getString("tokenId");
				//用户信息
				String userInfo = json.getString("userInfo");
				// This local variable hides the static field. The platform ID sent by the server
				// is stored, not the one passed to the constructor.
				String userPlatformId = json.getString("userPlatformId");
				//用户登陆类型
				String loginType = json.getString("loginType");

				/* bindingMode  -用户的实名性判断。
				 * 1-用户实名注册（所有的实名验证过程都和实名用户一致）	
				 * 2-用户匿名注册（不需要进行实名验证，或忽略实名验证完字段的有效性信息）*/
				String bindingMode = json.getString("bindingMode");
				if(bindingMode.equals("2")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				} else {
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				}
				
				// userInfo arrives as a JSON string nested inside the reply and is parsed a second
				// time here. A missing id or userName field throws and leads to code 13.
				JSONObject json_userInfo = new JSONObject(userInfo);
				String userId = json_userInfo.getString("id");
				String userName = json_userInfo.getString("userName");
				
				Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPlatformId(userPlatformId);
				Brasaria_Entry_Model.getInstance().userInfo.setUserName(userName);
				Brasaria_Entry_Model.getInstance().userInfo.setUserToken(tokenId);
				Brasaria_Entry_Model.getInstance().userInfo.setUserloginType(loginType);
				Brasaria_Entry_Model.getInstance().userInfo.setIsBrasariaUser(false);
				
				if(json_userInfo.has("returnJson")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(json_userInfo.getJSONObject("returnJson"));
				}
				
				/* 把用户对应平台帐号解析出来 */
				if(json.has("binddingInfo")) {
					JSONArray bindingInfo = json.getJSONArray("binddingInfo");
					Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindingInfo);
				}
				
				if(json.has("extendInfo")) {
					Brasaria_Statics.ExtendInfo = json.getJSONObject("extendInfo");
				}
				/**
				 * 统计接口
				 */
				Logs.i("info", "loginType == " + loginType);
				// Only loginType "0" and "9" send a statistics event; any other value sends none.
				if("0".equals(loginType)) {
					// 帐号注册
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				} else if("9".equals(loginType)) {
					// 登陆
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}
				
				// The heartbeat starts before the listener hears of success.
				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
				// 回调前清空userName
				json_userInfo.put("userName", "");
				// The model keeps the real user name set above, while the listener receives the
				// userInfo JSON with userName blanked.
				mOnCompleteListener.onComplete_Success(tokenId, json_userInfo.toString());
			} else {
				// Any other status and reset pair is reported with reset as the code. A reset that
				// is not a number throws in parseInt, and the failure is then reported as 13.
				mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			Logs.i("info", "LoginCheckResult, e == " + e);
			mOnCompleteListener.onComplete_Fail(13, message);
		}
		// This line is reached after success, after a server failure, and after the catch block,
		// but not from the null-reply or tip branches, which clear the flag themselves.
		Brasaria_Statics.IsExecute = false;
	}
	
	
	/**
	 * null转为空字符串
	 * @param str
	 * @return
	 */
	private String isStringNull(String str) {
		if(str == null) {
			return "";
		} else {
			return str;
		}
	}
	
	/**
	 * The failure codes used in this class are -2 for a missing URL, 14 for a failed parameter
	 * build, -1 for no reply, 13 for an unparsable reply, and otherwise the server's reset value.
	 */
	public interface OnCompleteListener {
		public void onComplete_Success(String tokenId, String json);
		public void onComplete_Fail(int resid, String failerror);
	}
}
