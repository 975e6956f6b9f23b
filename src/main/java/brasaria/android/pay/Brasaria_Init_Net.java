/*
 * Runs the init request on a background thread. start builds the INIT body from
 * Brasaria_Entry_Model, GetData tries each configured init URL in order until a response decrypts
 * and parses, and the result string is posted through a Brasaria_Handler. Response then runs on
 * the UI thread, clears bStart and reports success or failure with the current flag. While a run
 * is in flight, bStart makes further start calls return without any callback.
 */
package brasaria.android.pay;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Init_Net 
{
	public static int INIT_NET_INIT = 0;
	public static int INIT_NET_LOGIN = 1;
	public static int INIT_NET_LOGIN_USERINFO = 2;
	public static int INIT_NET_PAY = 3;
	public static int INIT_NET_SwittchLogin = 4;
	public static int INIT_NET_PrivacyProtocol = 5;
	
	/**
	 * Set by start or setflag and read when the result is reported and when failure events are
	 * built. Changing it mid-run changes the flag the callback receives.
	 */
	private int mFlag = INIT_NET_INIT;
	private Init_Net_callback mCallback;
	private Brasaria_Go_Http mBrasaria_Go_Http;
	private Brasaria_Handler mBrasaria_Handler;
	public boolean bStart = false;
	
	public interface Init_Net_callback
	{
		public void InitSuccess(int flag);
		public void InitFail(int flag);
	}
	
	public Brasaria_Init_Net(Init_Net_callback callback)
	{
		mCallback = callback;
		// The handler is created on the UI thread so that Response runs there. From a background
		// thread this is only queued, so mBrasaria_Handler may still be null for a moment.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable()
		{	
			@Override
			public void run()
			{
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}
	
	public void start(int flag)
	{
		if(bStart)
		{
			return;
		}
		// With no configured URLs, the failure is reported synchronously and bStart is left false.
		if(Brasaria_Entry_Model.getInstance().localInitData.initUrl == null)
		{
			mCallback.InitFail(flag);
			return;
		}
		
		bStart = true;
		// 0 is METHODS.INIT, so every flag sends the same init request body.
		String params = Brasaria_Entry_Model.getInstance().getRequestParams(0, null);
		
		mFlag = flag;
		net_execute(params);
	}
	
	private void net_execute(final String... params)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String data = GetData(params[0], "");
				
				if (mBrasaria_Handler != null)
		        {
					Message msg = new Message();
					msg.obj = data;
					// The callback is set per request, so the posted result always reaches
					// Response.
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack()
					{
						@Override
						public void handlerCallBack(String obj)
						{
							Response(obj);
						}
					});
					mBrasaria_Handler.sendMessage(msg);
		        }
			}
		}).start();
	}
	
	public void setflag(int flag)
	{
		mFlag = flag;
	}
	public boolean getStart_Stype()
	{
		return bStart;
	}
	
	private String GetData(String req, String url)
	{	
		String initdata = "";
		
		// Each URL gets a fresh client with a 5000 timeout. An empty reply or a reply that fails
		// to decrypt or parse logs an SdkNetInitFail event with the client's error URL, message
		// and code, and the loop moves to the next URL. The first reply that parses returns
		// "SUCCESS". For two URLs that both fail: two events, two 500 ms pauses, then "FAIL".
		int len = Brasaria_Entry_Model.getInstance().localInitData.initUrl.length;
		for (int i = 0; i < len; i++)
		{
			mBrasaria_Go_Http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			mBrasaria_Go_Http.SetTimeOut(5000);
			initdata = mBrasaria_Go_Http.Get_HttpString(Brasaria_Entry_Model.getInstance().localInitData.initUrl[i], req, false,true,Brasaria_Statics.getHeader(),0);
			if(Brasaria_Statics.IsNull(initdata))
			{
				try
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("flag", mFlag + "");
					jsonObject.put("message", "sdk net init result is null");
					jsonObject.put("errorUrl", mBrasaria_Go_Http.URL);
					jsonObject.put("errorMsg", mBrasaria_Go_Http.errorMsg);
					jsonObject.put("errorCode", mBrasaria_Go_Http.mErrorCode);
					
					HashMap<String, Object> mGameInfoLog = new HashMap<String, Object>();
					mGameInfoLog.put("eventKey", "SdkNetInitFail");
					mGameInfoLog.put("eventParams", jsonObject.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mGameInfoLog);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}else
			{
				if(Brasaria_Entry_Model.getInstance().parseNetInitData(DK_CreateSecret.DecryptByDESFromStringKey(initdata,Brasaria_Statics.SecretKey)))
				{
					return "SUCCESS";
				}else
				{
					try
					{
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("flag", mFlag + "");
						jsonObject.put("message", "sdk net init result des is error or parse netinitdata is error");
						jsonObject.put("errorUrl", mBrasaria_Go_Http.URL);
						jsonObject.put("errorMsg", mBrasaria_Go_Http.errorMsg);
						jsonObject.put("errorCode", mBrasaria_Go_Http.mErrorCode);
						jsonObject.put("responseData", initdata);
						
						HashMap<String, Object> mGameInfoLog = new HashMap<String, Object>();
						mGameInfoLog.put("eventKey", "SdkNetInitFail");
						mGameInfoLog.put("eventParams", jsonObject.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mGameInfoLog);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			try
			{	
				// The pause also runs after the last URL, before "FAIL" is returned.
				Thread.sleep(500);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		return "FAIL";
	}
	
	private void Response(String r)
	{
		// bStart is cleared before the callback runs, so the callback can call start again. Only
		// the exact string "SUCCESS" counts; "" and any other value report failure.
		bStart = false;
		if ("SUCCESS".equals(r))
		{
			mCallback.InitSuccess(mFlag);
		}
		else
		{
			mCallback.InitFail(mFlag);
		}
	}
}
