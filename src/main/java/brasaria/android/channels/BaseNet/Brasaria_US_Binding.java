/*
 * Binds a third-party account to the user who is already logged in, and reports the outcome
 * through OnBindUsCompleteListener. The constructor stores the context, platform id, listener and
 * bind parameters, then asks the UI thread to create the handler. start builds the JSON body with
 * LoginBind, and net_execute runs GetData on a worker thread. The decrypted reply passes through
 * the handler to LoginCheckResult, which updates the shared binding state in
 * Brasaria_BasePlay_Static and calls the listener. The context, listener and platform id are
 * static, so a newer instance replaces them for any instance still waiting on a reply.
 */
package brasaria.android.channels.BaseNet;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * @function Bind 第三方帐号與帐号绑定
 */

public class Brasaria_US_Binding
{
	private static OnBindUsCompleteListener mOnCompleteListener;
	private static Context mContext;
	private static String userPlatformId;
	/**
	 * Assigned only inside the runnable that the constructor posts to the UI thread, so it stays
	 * null until that runnable has run.
	 */
	private Brasaria_Handler mBrasaria_US_Handler;
	/**
	 * message starts as the generic failure text and becomes the reply's desc once that is parsed.
	 * reset is kept in a field so the dialog's cancel callback can still read it after
	 * LoginCheckResult has returned.
	 */
	private String message, reset;

	/** 绑定传递的参数 **/
	private HashMap<String, String> mHashMap_bind = null;

	/**
	 * 
	 * @param con 上下文
	 * @param platformId 第三方平台 ID
	 * @param value 参数
	 * @param mListener 绑定结果回调
	 */
	public Brasaria_US_Binding(final Context con,
			final String platformId,
			HashMap<String, String> value,
			OnBindUsCompleteListener mListener)
	{
		mContext = con;
		userPlatformId = platformId;
		mOnCompleteListener = mListener;
		mHashMap_bind = value;
		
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
		// Failure codes sent to the listener are -2 when the URL check fails, 14 when the body
		// cannot be built, -1 for an empty reply, 13 when the reply cannot be parsed, and
		// otherwise the numeric reset value from the server.
		String mUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
		if (Brasaria_Statics.IsNull(mUrl))
		{
			String aMessage = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
			mOnCompleteListener.onComplete_Fail(-2, aMessage);
			return;
		}
		// LoginBind returns null after a JSONException. A null mHashMap_bind instead throws out of
		// start.
		String mDataString = LoginBind();
		if (Brasaria_Statics.IsNull(mDataString))
		{
			String message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
			Brasaria_Toast.makeText(mContext, message, 0);
			mOnCompleteListener.onComplete_Fail(14, message);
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
				// params[0] is the URL and params[1] is the JSON body, in the order start passes
				// them.
				String mJson = Brasaria_US_Binding.this.GetData(params[0], params[1]);
				// If the request finishes before the UI thread has created the handler, no message
				// is sent and the listener is never called.
				if(null != mBrasaria_US_Handler)
				{
					Message object = new Message();
					object.obj = mJson;
					// The callback is installed before sendMessage so it is in place when the
					// message is handled. The reply string is null when GetData failed.
					mBrasaria_US_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack()
					{
						@Override
						public void handlerCallBack(String data)
						{
							Brasaria_US_Binding.this.LoginCheckResult(data);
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
			// The body has the form jsonStr=<JSON encrypted with SecretKey>&dk=<SecretDK>, and the
			// reply is decrypted with the same key.
			String mHttpString = new Brasaria_Go_Http(mContext).Get_HttpString(turl, "jsonStr="
					+ DK_CreateSecret.EncryptByDESFromStringKey(jsonStr, Brasaria_Statics.SecretKey)
					+ "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);

			if (mHttpString != null)
				temp = DK_CreateSecret.DecryptByDESFromStringKey(mHttpString, Brasaria_Statics.SecretKey);
		}
		catch (Exception e)
		{
			 e.printStackTrace();
		}

		// Null when there was no reply or when any step threw, which LoginCheckResult treats as an
		// empty reply.
		return temp;

	}

	private String LoginBind()
	{
		String json = null;
		JSONObject cjson_params;
		
		try
		{
			cjson_params = new JSONObject();
			JSONObject cjson_params3 = new JSONObject();

			// 组装参数
			String pCode = Brasaria_Entry_Model.getInstance().localInitData.serviceId
					+ Brasaria_Entry_Model.getInstance().localInitData.channelId
					+ Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
					+ Brasaria_Entry_Model.getInstance().localInitData.localeId;
			/***************** 一级参数 ***************/
			cjson_params.put("interfaceId", "2005");
			// pCode joins serviceId, channelId, deviceGroupId and localeId in that order, with no
			// separator.
			cjson_params.put("pCode", pCode);
			// tokenId and userId are read from the current session, so a login must already have
			// filled userInfo.
			cjson_params.put("tokenId",
					Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			/***************** 一级参数 ***************/

			/***************** 二级参数 ***************/
			JSONObject cjson_params2 = new JSONObject();
			cjson_params2.put("userId",
					Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			cjson_params.put("userInfo", cjson_params2);
			// When no platform id was given, isStringNull sends an empty string so the key is
			// still present.
			cjson_params.put("thirdPlatformId", isStringNull(userPlatformId));
			/***************** 二级参数 ***************/

			/***************** 三级参数 ***************/
			Iterator iter = mHashMap_bind.keySet().iterator();
			// Each entry of the bind map is copied into thirdParams as a string field under its
			// own key.
			while (iter.hasNext())
			{
				String name = (String) iter.next();
				String value = (String) mHashMap_bind.get(name);
				cjson_params3.put(name, value);// 直接把key值放入JSON中
			}
			cjson_params.put("thirdParams", cjson_params3);
			/***************** 三级参数 ***************/
			
			Logs.i("info", "LoginBind  " + "cjson_params built");
			json = cjson_params.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * @function 帐号绑定返回结果
	 * @param data 
	 */
	private void LoginCheckResult(String data)
	{
		Logs.i("info", "BindResult  " + "data received");
		// This default text means every failure path has a message, including the catch below when
		// desc was never read.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));
		if(Brasaria_Statics.IsNull(data))
		{
			mOnCompleteListener.onComplete_Fail(-1, message);
			return;
		}
		try
		{
			JSONObject json = new JSONObject(data);
			
			String status = json.getString("status");
			reset = json.getString("reset");
			message = json.getString("desc");
			
			// Status 1 with reset 1200 shows a dialog and returns without reaching the IsExecute
			// reset at the end. Only the cancel button clears IsExecute, and it reports
			// onComplete_Fail(1200, desc).
			if("1".equals(status) && "1200".equals(reset))
			{
				// 弹出提示，可退出游戏或返回游戏
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new Brasaria_Tip(mContext, false,
								Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame"),
								Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame"),
								message, new Brasaria_Tip.OnTipClickListener()
						{
							
							@Override
							public void onClickConfirm()
							{
								Brasaria_Statics.exitGame();
							}
							
							@Override
							public void onClickCancel()
							{
								Brasaria_Statics.IsExecute = false;
								mOnCompleteListener.onComplete_Fail(
										Integer.parseInt(reset), message);
							}
						}).show();
					}
				});
				return;
			}
			else if("0".equals(status) && "1000".equals(reset))
			{
				// 查询成功，返回绑定信息列表；
				if(json.has("bindInfo"))
				{
					JSONObject bindInfo = json.getJSONObject("bindInfo");
					// getJSONArray throws when thirdAccount is missing, which lands in the outer
					// catch and reports code 13.
					JSONArray jsonArray = bindInfo.getJSONArray("thirdAccount");
					Logs.i("info", "Bind " + "BindMap" + "  UserBinddingInfo = " + jsonArray);
					for (int i = 0; i < jsonArray.length(); i++)
					{
						// A malformed entry skips only itself, and the remaining entries are still
						// recorded.
						try
						{
							JSONObject object = jsonArray.getJSONObject(i);
							// Each entry that carries returnJson replaces the shared value, so the
							// last such entry wins.
							if(object.has("returnJson"))
								Brasaria_BasePlay_Static.returnJson = object.getJSONObject("returnJson");
							// The map is created lazily from CheckAccountBindMap, for example
							// after a login has cleared it. A later entry with the same platformId
							// overwrites an earlier one.
							if (Brasaria_BasePlay_Static.mBindMap == null)
								Brasaria_BasePlay_Static.mBindMap = (java.util.Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
							Brasaria_BasePlay_Static.mBindMap.put(object.getString("platformId"), object.getString("thirdUserId"));
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					if(bindInfo.has("emailAccount"))
					{
						Brasaria_BasePlay_Static.BindEmail = bindInfo.getString("emailAccount");
						Logs.i("info", "Bind " + " emailAccount = " + Brasaria_BasePlay_Static.BindEmail);
					}
				}
				mOnCompleteListener.onComplete_Success();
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

		// IsExecute is cleared after every path except the 1200 dialog branch, where the cancel
		// callback clears it instead.
		Brasaria_Statics.IsExecute = false;
	}
	
	private String isStringNull(String value)
	{
		return value == null ? "" : value;
	}
	
	public interface OnBindUsCompleteListener
	{
		abstract void onComplete_Success();

		abstract void onComplete_Fail(int erroCode, String errorMessage);
	}
	
}
