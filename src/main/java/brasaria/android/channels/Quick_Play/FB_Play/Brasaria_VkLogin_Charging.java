/*
 * Wraps a VK login so the result can be checked with the game server, or used to bind a VK account
 * to an existing user. init() builds the VK object and registers mVK_Login_callback, and
 * SetVKCallback must be called before any login so results have somewhere to go. vk_login,
 * vk_changelogin and BindAccount only set the mode flags and start the VK login. When VK answers,
 * the callback reads those flags and either runs switchCheck or starts a binding request on a new
 * thread. Server results come back through anonymous listeners that hide the loading dialog and
 * pass the outcome to Login_VK_callback or OnBindCompleteListener.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_US_Binding;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth_Switch;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Vk.Brasaria_Vk_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_VkLogin_Charging {
	
	
	
	/**
	 * Sent as the platform id in every server request this class builds: switch authentication,
	 * binding and unbinding.
	 */
	public static final String userPlatformId = "0488";
	private 			  Brasaria_Vk_Charging mBrasaria_Vk_Charging;
//-------------------------绑定--------------------------------------------------------------------------------//	
	private Brasaria_US_Binding mBrasaria_US_Binding = null;
	/**
	 * Set by BindAccount and called only in bind mode, both for a VK login failure and for the
	 * server's bind result.
	 */
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
	/**
	 * A non-null value also marks a request in progress: loginCheck returns early while it is set,
	 * and both completion branches clear it.
	 */
	private Brasaria_US_LoginAuth mLoginAuth = null; // 登录验证
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
	/** 标识切换登录 true 切换登录 */
	private boolean ISChange = false;
		
	/**标志是绑定 */
	private boolean IsBindAccount = false;
	/**
	 * Only passed on as the IsSwitch argument of LoginFail. vk_login does not reset it, so it
	 * keeps the last value given to vk_changelogin.
	 */
	private boolean mSwitchFlag  = false;

	/**
	 * init() must run before any other method, since every call forwards to mBrasaria_Vk_Charging,
	 * which init() creates.
	 */
	public Brasaria_VkLogin_Charging() {
		
	}
	
	public void init(){
		mBrasaria_Vk_Charging = new Brasaria_Vk_Charging();
		mBrasaria_Vk_Charging.Init();
		mBrasaria_Vk_Charging.setBrasariaVK_Login_callback(mVK_Login_callback);
	}
	/**
	 * Clears both flags, so the VK callback takes the login path and reports IsChange as false.
	 */
	public void vk_login(){
		ISChange = false;
		IsBindAccount = false;
		mBrasaria_Vk_Charging.vk_Login();
	}
	
	/**
	 * Same VK login as vk_login, but results are reported with IsChange true and ischange as the
	 * switch flag.
	 */
	public void vk_changelogin(boolean ischange){
		mSwitchFlag = ischange;
		ISChange = true;
		IsBindAccount = false;
		mBrasaria_Vk_Charging.vk_Login();
	}
	
	/**
	 * Returns true at once. The real outcome comes later through Listener, after the VK login and
	 * then the server bind request finish.
	 */
	public boolean BindAccount(final Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
		mOnBindCompleteListener = Listener;
		IsBindAccount = true;
		mBrasaria_Vk_Charging.vk_Login();//需要登录成功之后.再走绑定流程.
		return true;
		
	}
	public void Destroyed(){
		mBrasaria_Vk_Charging.Destroyed();
	}
	public void vk_logout(){
		mBrasaria_Vk_Charging.vk_logout();
	}
	
	
	public void onStart() {
		mBrasaria_Vk_Charging.onStart();
	}
	
	public void onStop() {
		mBrasaria_Vk_Charging.onStop();
	}
	
	/**
	 * These lifecycle hooks have no work to do. Only onStart and onStop are forwarded.
	 */
	public void onResume() {
		
	}

	public void onPause() {
		
	}
	
	public void onRestart() {
		
	}
	

	/**
	 * These channel methods are fixed stubs that return null, an empty string or false.
	 */
	public String GetEnableInterface() {		
		return null;
	}
	
	public void Goto_UserCenter() {		
	}
	
	public void SwitchAccount() {	
	}
	
	
	/**
	 * Forwards activity results to the VK object so it can finish a login that ran in another
	 * activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mBrasaria_Vk_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}
	
	public String Channel_Spreads(String... data) {
		return "";
	}
	
	public boolean Pay() {
		return false;
	}
	
	public boolean Analysis_ChargrInfo(JSONObject data) {
		return false;
	}
	
	private Login_VK_callback mLogin_VK_callback;
	public interface Login_VK_callback{
		
		public void LoginSuccess(boolean IsChange, String Data,
				String  Info);

		public void LoginFail(boolean IsChange, boolean IsSwitch, int Code,
				String Message);
	

	}
	
	public void SetVKCallback(Login_VK_callback callback){
		this.mLogin_VK_callback = callback;
	}
	
	/**
	 * Calls logout() on the VK object, while vk_signOut_nocallback below calls vk_logout(). The
	 * two are different methods of that object.
	 */
	public void vk_signOut(){
		mBrasaria_Vk_Charging.logout();
	}
	public void vk_signOut_nocallback(){
		mBrasaria_Vk_Charging.vk_logout();
	}
	
	private Brasaria_Vk_Charging.VK_Login_callback mVK_Login_callback = new Brasaria_Vk_Charging.VK_Login_callback(){
		@Override
		public void LoginSuccess(HashMap<String, String> mMap) {
			try {
				Logs.i("info", "VK_Login_callback");
				if(mMap==null){
					mBrasaria_Vk_Charging.vk_logout();
				}
				// Reset before dispatching. loginCheck and switchCheck also reset it.
				Brasaria_Statics.IsExecute = false;
				// In non-bind mode the VK result is not forwarded. Only the platform id goes to
				// the switch-auth request.
				if(!IsBindAccount){
					switchCheck(userPlatformId);
				}else{
					// In bind mode the VK result map is handed to the binding request, which runs
					// on its own thread.
					mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, userPlatformId, mMap,mOnBindUsCompleteListener);				
					new Thread(Bindcheck).start();
				}
				Logs.i("info", "Brasaria_Statics.IsExecute ="+Brasaria_Statics.IsExecute);
			} catch (Exception e) {
				e.printStackTrace();
				mBrasaria_Vk_Charging.vk_logout();
				if(!IsBindAccount){
					mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
				}else{
					mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
				}
			}
		}

		@Override
		public void LoginFail(int i, String data) {
			Logs.i("info", "失败了 code: "+i+" data: "+data+IsBindAccount);
			if(!IsBindAccount){
				mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag, 0, null);
			}else{
				mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
			}
		}
	};
	
	
	/**
	 * Each Runnable calls start() on the request object held in its field. That field must be
	 * assigned before the thread is launched.
	 */
	private Runnable check = new Runnable() {
		public void run() {
			mLoginAuth.start();
		}
	};

	private Runnable switchcheck = new Runnable() {
		public void run() {
			mLoginAuthSwitch.start();
		}
	};

	private Runnable Bindcheck = new Runnable() {
		public void run() {
			mBrasaria_US_Binding.start();
		}
	};

	private Runnable unBindcheck = new Runnable() {
		public void run() {
			mBrasaria_US_UnBinding.start();
		}
	};
	
	/**
	 * If a check is already pending, a second call returns without showing the loading dialog or
	 * starting a thread. The request is created on the calling thread, and only start() runs on
	 * the new thread.
	 */
	public void loginCheck(String Id) {
		Brasaria_Statics.IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity,
				Id, new Brasaria_US_LoginAuth.OnCompleteListener() {

					@Override
					public void onComplete_Success(String brasaria_token,
							String userinfo) {
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						mLogin_VK_callback.LoginSuccess(ISChange, brasaria_token,
								userinfo);
					}

					@Override
					public void onComplete_Fail(int errorid, String message) {
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag, errorid, message);
					}
				});

		new Thread(check).start();
	}
	
	/**
	 * This is the path the VK callback uses. It has the same in-flight guard, and both outcomes
	 * clear mLoginAuthSwitch so the next login can create a new request.
	 */
	public void switchCheck(String Id) {

		Brasaria_Statics.IsExecute = false;
		if (mLoginAuthSwitch != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(
				Brasaria_Entry_Model.mActivity, Id,
				new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {

					@Override
					public void onComplete_Success(String brasaria_token,
							String userinfo) {
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mLogin_VK_callback.LoginSuccess(ISChange, brasaria_token,
								userinfo);
					}

					@Override
					public void onComplete_Fail(int errorid, String message) {
						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mLogin_VK_callback.LoginFail(ISChange, mSwitchFlag, errorid, message);
					}
				});

		new Thread(switchcheck).start();
	}
	

	private Brasaria_US_UnBinding mBrasaria_US_UnBinding;
	/**
	 * This method has no in-flight guard, so each call replaces mBrasaria_US_UnBinding and starts
	 * another thread.
	 */
	public void unBind(String userid,Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
		Logs.i("info", "unBind  userid:"+userid);
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_tip_loading"), false);
		mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, userPlatformId,userid, mOnUnBindUsCompleteListener);
		new Thread(unBindcheck).start();
	}
	
	/**
	 * Both branches clear the binding request and hide the loading dialog. On failure the VK
	 * session is logged out before Listener is told.
	 */
	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {

		@Override
		public void onComplete_Success() {
			mBrasaria_US_Binding = null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();
		}

		@Override
		public void onComplete_Fail(int errorid, String message) {
			mBrasaria_US_Binding = null;
			mBrasaria_Vk_Charging.vk_logout();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(errorid, message);
		}
	};
}
