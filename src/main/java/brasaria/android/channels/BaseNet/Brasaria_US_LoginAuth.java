/*
 * Checks a third-party platform login with the account server. On success it fills the shared user
 * session and reports the token and user info through OnCompleteListener. start builds the request
 * from Brasaria_Statics.mHashMap_Login via LoginCheck, net_execute runs GetData on a worker
 * thread, and the reply reaches LoginCheckResult through the handler created on the UI thread. On
 * success that method writes userInfo, the binding state, the saved device id and the login data,
 * sends a statistics event and starts the heartbeat. The context, listener and platform id are
 * static, so constructing a new instance replaces them for any request still in flight.
 */
package brasaria.android.channels.BaseNet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DestoryReminder;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * @function US帐号登录验证接口
 */
public class Brasaria_US_LoginAuth
{
	private static OnCompleteListener mOnCompleteListener;
	/**
	 * Assigned only by the runnable that the constructor posts to the UI thread, so it stays null
	 * until then.
	 */
	private Brasaria_Handler mBrasaria_US_Handler;

	private static String userPlatformId;// 用来区分各个平台;
	private static Context mContext;
	/**
	 * reset is kept in a field so the 1200 dialog's cancel callback can still parse it after
	 * LoginCheckResult has returned.
	 */
	private String message, reset;

	/**
	 * @function US帐号登录验证接口
	 * @param con Activity
	 * @param platformId 用来区分各个平台;
	 * @param mListener 登录回调接口
	 */
	public Brasaria_US_LoginAuth(final Context con, String platformId, OnCompleteListener mListener)
	{
		mContext = con;
		userPlatformId = platformId;
		mOnCompleteListener = mListener;
		// The handler is constructed on the UI thread, whichever thread calls this constructor.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				mBrasaria_US_Handler = new Brasaria_Handler();
			}
		});
		
	}

	public void start()
	{
		// These early failures (-2 for the URL, 14 for the body) clear IsExecute here, because
		// LoginCheckResult never runs for them.
		String mUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
		if(Brasaria_Statics.IsNull(mUrl))
		{
			String aMessage = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
			mOnCompleteListener.onComplete_Fail(-2, aMessage);
			Brasaria_Statics.IsExecute = false;
			return;
		}

		// LoginCheck returns null after a JSONException. A null mHashMap_Login instead throws out
		// of start, so the map must be filled before this call.
		String mDataString = LoginCheck();
		if(Brasaria_Statics.IsNull(mDataString))
		{
			String message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
			Brasaria_Toast.makeText(mContext, message, 0);
			mOnCompleteListener.onComplete_Fail(14, message);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		net_execute(mUrl, mDataString);

	}

	private void net_execute(final String... params)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				String mJson = Brasaria_US_LoginAuth.this.GetData(params[0], params[1]);
				// If the request ends before the UI thread has created the handler, no message is
				// sent, and neither LoginCheckResult nor the listener runs.
				if(null != mBrasaria_US_Handler)
				{
					Message object = new Message();
					object.obj = mJson;
					// The callback is set before sendMessage so it is present when the reply is
					// delivered. The reply is null when GetData failed.
					mBrasaria_US_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack()
					{

						@Override
						public void handlerCallBack(String data)
						{
							Brasaria_US_LoginAuth.this.LoginCheckResult(data);
							Logs.i("info", "Thread!!!!!!!");
						}

					});

					mBrasaria_US_Handler.sendMessage(object);
				}
			}
		}).start();

	}

	private String GetData(String turl, String jsonStr)
	{
		String temp = null;
		try
		{
			// Posts jsonStr=<JSON encrypted with SecretKey>&dk=<SecretDK> and decrypts the reply
			// with the same key. Any exception leaves the result null.
			String mHttpString = new Brasaria_Go_Http(mContext).Get_HttpString(turl,
					"jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(jsonStr, Brasaria_Statics.SecretKey)
					+ "&dk=" + Brasaria_Statics.SecretDK,
					false, true, Brasaria_Statics.getHeader(), 0);

			if (mHttpString != null)
				temp = DK_CreateSecret.DecryptByDESFromStringKey(mHttpString, Brasaria_Statics.SecretKey);
		
		}
		catch (Exception e)
		{
			 e.printStackTrace();
		}
		
		return temp;
	}

	private String LoginCheck()
	{
		String json = null;
		JSONObject cjson_params;

		try
		{
			cjson_params = new JSONObject();
			JSONObject cjson_params3 = new JSONObject();

			// 组装参数
			/***************** 一级参数 ***************/
			cjson_params.put("interfaceId", "2007");
			// Unlike the binding request, this one sends no tokenId or userInfo, only the pCode,
			// the platform id and the login parameters.
			cjson_params.put("pCode", Brasaria_BasePlay_Util.getPCode());
			// isStringNull keeps the key present with an empty value when no platform id was
			// given.
			cjson_params.put("thirdPlatformId", isStringNull(userPlatformId));
			/***************** 一级参数 ***************/

			/***************** 二级参数 ***************/
			Iterator iter = Brasaria_Statics.mHashMap_Login.keySet().iterator();
			// Each login parameter is copied into thirdParams under its own key.
			while (iter.hasNext())
			{
				String name = (String) iter.next();
				String value = (String) Brasaria_Statics.mHashMap_Login.get(name);
				cjson_params3.put(name, value);// 直接把key值放入JSON中
			}
			cjson_params.put("thirdParams", cjson_params3);
			/***************** 二级参数 ***************/
			
			Logs.i("info", "LoginCheck  " + "cjson_params built");
			json = cjson_params.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * @function 帐号登录返回结果
	 * @param data
	 */
	private void LoginCheckResult(String data)
	{
		Logs.i("info", "LoginCheckResult  " + "data received");
		// This generic failure text is used for an empty reply, and for the code 13 failure in the
		// catch when desc was never read.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));
		if(Brasaria_Statics.IsNull(data))
		{
			Brasaria_Toast.makeText(mContext, message, 0);
			mOnCompleteListener.onComplete_Fail(-1, message);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		try
		{
			JSONObject json = new JSONObject(data);

			String status = json.getString("status");
			reset = json.getString("reset");
			message = json.getString("desc");

			// Replies with status 1 and reset 1200, 1210 or 1211 return early and skip the
			// IsExecute reset at the end. Only the cancel button of the 1200 dialog clears it, and
			// it reports onComplete_Fail(1200, desc).
			if ("1".equals(status) && "1200".equals(reset))
			{
				// 弹出提示，可退出游戏或返回游戏
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						new Brasaria_Tip(mContext, false, Brasaria_GetResId.GetString(mContext,
								"brasaria_tip_exitgame"), Brasaria_GetResId.GetString(mContext,
								"brasaria_tip_backgame"), message,
								new Brasaria_Tip.OnTipClickListener() {

									@Override
									public void onClickConfirm() {

										Brasaria_Statics.exitGame();
									}

									@Override
									public void onClickCancel() {

										Brasaria_Statics.IsExecute = false;
										mOnCompleteListener.onComplete_Fail(
												Integer.parseInt(reset),
												message);
									}
								}).show();
					}
				});
				return;
			}
			else if("1".equals(status) && "1210".equals(reset))
			{
				// Shows the reminder dialog and returns without calling the listener.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run()
					{
						new Brasaria_BasePlay_DestoryReminder(mContext).show();
					}
				});
				return;
			}
			else if("1".equals(status) && "1211".equals(reset))
			{
				// 新账号限制提示，只能退出游戏
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run()
					{
						// The second button label is empty and onClickCancel does nothing, so only
						// the confirm button has an effect, which calls exitGame.
						new Brasaria_Tip(mContext, true, 
								Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame"),"",
								Brasaria_GetResId.GetString(mContext, "brasaria_new_account_limit_1211_msg"),
								new Brasaria_Tip.OnTipClickListener()
						{
							
							@Override
							public void onClickConfirm()
							{
								Brasaria_Statics.exitGame();
							}
							
							@Override
							public void onClickCancel()
							{
							}
						}).show();
					}
				});
				return;
			}
			else if("0".equals(status) && "1000".equals(reset))
			{
				// 登录验证通过
				String tokenId = json.getString("tokenId");
				// A missing tokenId, userInfo, loginType, id or userName throws into the catch,
				// which reports 13. Any values written before the throw stay written.
				JSONObject userInfo = json.getJSONObject("userInfo");
				String deviceUniqueId = userInfo.optString("deviceUniqueId", "");
				Logs.i("info", "deviceUniqueId == " + deviceUniqueId);
				// The device id is saved only when the reply carries a non-empty value; otherwise
				// the previously saved one is kept.
				if(!Brasaria_Statics.IsNull(deviceUniqueId))
					SaveDeviceUniqueId(deviceUniqueId);
				
				/****** 添加同时返回是否绑定 ********/
				if(json.has("bindInfo"))
				{
					JSONObject bindInfo = json.getJSONObject("bindInfo");
					// Clearing the map drops entries left from a previous account, and the binding
					// flow rebuilds it lazily through CheckAccountBindMap. BindEmail and
					// BindAccount are overwritten only when present, so older values can remain.
					Brasaria_BasePlay_Static.mBindMap = null;
					if(bindInfo.has("emailAccount"))
						Brasaria_BasePlay_Static.BindEmail = bindInfo.getString("emailAccount");
					if(bindInfo.has("userNameAccount"))
						Brasaria_BasePlay_Static.BindAccount = bindInfo.getString("userNameAccount");
					Logs.i("info", "BindEmail" + ":" + Brasaria_BasePlay_Static.BindEmail + ", " + 
							"BindAccount" + ":" + Brasaria_BasePlay_Static.BindAccount);
					
					if(bindInfo.has("thirdAccount"))
					{
						JSONArray entries = bindInfo.getJSONArray("thirdAccount");
						// The raw thirdAccount array is passed to userInfo as it is, rather than
						// being parsed into mBindMap here.
						Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(entries);
					}
				}
				/****** 添加同时返回是否绑定 ********/
				
				String loginType = json.getString("loginType");
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				String userId = userInfo.getString("id");
				String userName = userInfo.getString("userName");
				Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPlatformId(userPlatformId);
				Brasaria_Entry_Model.getInstance().userInfo.setUserName(userName);
				Brasaria_Entry_Model.getInstance().userInfo.setUserToken(tokenId);
				Brasaria_Entry_Model.getInstance().userInfo.setUserloginType(loginType);
				Brasaria_Entry_Model.getInstance().userInfo.setIsBrasariaUser(false);

				if(json.has("returnJson"))
					Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(json.getJSONObject("returnJson"));
				
				Logs.i("info", "loginType == " + loginType);
				// Only loginType 0 sends the register event and only 9 sends the login event. Any
				// other value sends neither.
				if("0".equals(loginType))
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				else if("9".equals(loginType))
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
							
				// The object given to the listener has userName blanked and the raw reply string
				// under data. setUserName above has already stored the real name.
				userInfo.put("userName", "");
				userInfo.put("data", data);
				
				// 保存登录数据及 token 有效期
				long tokenExpireAfter = 0;
				// tokenExpireAfter stays 0 when the reply leaves it out.
				if(json.has("tokenExpireAfter"))
					tokenExpireAfter = json.getLong("tokenExpireAfter");
				Brasaria_BasePlay_Util.SaveLoginSuccessData(tokenId, data, tokenExpireAfter);
				
				mOnCompleteListener.onComplete_Success(tokenId, userInfo.toString());
			}
			else
			{
				// A reset value that is not an integer makes parseInt throw, and the catch reports
				// that as 13.
				mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logs.i("info", "LoginCheckResult, e == " + e);
			mOnCompleteListener.onComplete_Fail(13, message);
		}

		// Reached after the success branch, the generic failure branch and the catch, but not
		// after the early-return dialog branches.
		Brasaria_Statics.IsExecute = false;

	}
	
	/**
	 * 保存DeviceUniqueId
	 * @param content
	 */
	public synchronized void SaveDeviceUniqueId(String content) {

		// Stored in the activity's default preferences, and commit writes the value synchronously
		// before returning.
		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putString("Our_Overseas_DeviceUniqueId", content);
		edit.commit();
	}
	
	private String isStringNull(String value)
	{
		return value == null ? "" : value;
	}

	/**
	 * Success passes the token and the userInfo JSON. Failure codes are -2, 14, -1, 13 or the
	 * server's reset value.
	 */
	public interface OnCompleteListener
	{
		abstract void onComplete_Success(String TokenId, String Result);

		abstract void onComplete_Fail(int erroCode, String errorMessage);
	}
}
