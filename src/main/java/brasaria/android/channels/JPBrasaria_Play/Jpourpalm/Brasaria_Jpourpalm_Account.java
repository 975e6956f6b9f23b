/*
 * Runs a quick login keyed by a device id stored in the default SharedPreferences. When no id is
 * stored, one is first requested over the network, and the quick login follows once that succeeds.
 * The quick-login response either opens the account login screen or completes the login through
 * Brasaria_Statics. A loading dialog is shown at the start and stopped on every failure and on the
 * login response. The ids are read and written through the shared activity in
 * Brasaria_Entry_Model.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_DeviceUniqueId;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JpQuickLogin;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui.Brasaria_JPAccount_LoginUi;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Jpourpalm_Account {

	private Brasaria_Net_DeviceUniqueId mBrasaria_Net_DeviceUniqueId;
	/**
	 * Holds the userInfo object from the last quick-login response. Both the login-UI branch and
	 * the success branch read it.
	 */
	private JSONObject userinfo = null;
	private Brasaria_Net_JpQuickLogin mBrasaria_Net_JpQuickLogin;
	private Brasaria_JPAccount_LoginUi mBrasaria_JPAccount_LoginUi;
	
	public void Jpourpalm_Login(){
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_net_login_loading"),
				false);
		String deviceUniqueId = ReadDeviceUniqueId();
		// Created before the branch, so the direct path and the device-id callback both call Login
		// on this same instance.
		mBrasaria_Net_JpQuickLogin = new Brasaria_Net_JpQuickLogin(Brasaria_Entry_Model.mActivity , mJPNet_Net_callback_Login);
		// Null means nothing usable is stored yet, so a device id must be fetched before logging
		// in.
		if(deviceUniqueId == null){
			mBrasaria_Net_DeviceUniqueId = new  Brasaria_Net_DeviceUniqueId(Brasaria_Entry_Model.mActivity , mJPNet_Net_callback);
			mBrasaria_Net_DeviceUniqueId.GetDeviceUniqueId();
		}else{
			mBrasaria_Net_JpQuickLogin.Login();
		}
	}
	
	/**
	 * On success the token and response are ignored and the quick login starts, with the loading
	 * dialog still shown. On failure the dialog closes and the login fails.
	 */
	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {
		
		@Override
		public void JPNetSuccess(final String token, final JSONObject Response) {
			Logs.i("info", "  mJPNet_Net_callback success");
			mBrasaria_Net_JpQuickLogin.Login();
		}
		
		@Override
		public void JPNetFail(int response_code, String msg) {
			Brasaria_Statics.LoginFail(response_code, msg);
			Brasaria_Loading.stop_Loading();
		}
	};
	
	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback_Login = new Brasaria_Net_JPNet.JPNet_Net_callback() {
		@Override
		public void JPNetSuccess(final String token, final JSONObject res) {
			Brasaria_Loading.stop_Loading();
			String logintype = null;
			try {
				// userInfo is parsed before loginType, and the email only after both. A JSON error
				// leaves logintype null, so the flow falls through to the recoverState step.
				userinfo = res.getJSONObject("userInfo");
				logintype = res.getString("loginType");
				if (userinfo.has("email")) {
					Brasaria_BasePlay_Static.JPBindEmail = userinfo.getString("email");
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			Logs.i("info", "  mJPNet_Net_callback logintype = "+logintype);
			if (Brasaria_Statics.IsNull(logintype) == false) {
				// A loginType of "1" or "2" opens the account login UI, filled in with userName
				// and the password decrypted by DecryptByDESFromKey, instead of reporting success.
				// A JSON error here fails the login with code 10.
				if ("1".equals(logintype) || "2".equals(logintype)) {
					try {
						brasaria_android_SdkJni sdkJni = new brasaria_android_SdkJni();
						String pwd = sdkJni.DecryptByDESFromKey(userinfo.getString("currentUserPWD"));
						mBrasaria_JPAccount_LoginUi = new
								Brasaria_JPAccount_LoginUi(Brasaria_Entry_Model.mActivity);
						mBrasaria_JPAccount_LoginUi.show(userinfo, userinfo.getString("userName"), pwd);
					} catch (JSONException e1) {
						e1.printStackTrace();
						Brasaria_Statics.LoginFail(10 , "");
					}
					// Returning here keeps the recoverState and LoginSuccess step below from
					// running for these login types.
					return;
				}
			}
			
			// LoginSuccess is reported only when recoverState returns false.
			if(!(Brasaria_BasePlay_Static.recoverState(userinfo.toString() , false))){
				Brasaria_Statics.LoginSuccess(token ,userinfo.toString());
			}
		}
		
		@Override
		public void JPNetFail(int response_code, String msg) {
			Brasaria_Loading.stop_Loading();
			Brasaria_Statics.LoginFail(response_code, msg);
		}
	};
	
	/**
	 * Preference key shared by ReadDeviceUniqueId and SaveDeviceUniqueId.
	 */
	private static final String DeviceUniqueId_KEY = "Our_Overseas_DeviceUniqueId";	
	
	public static String ReadDeviceUniqueId(){
		Activity activity=Brasaria_Entry_Model.mActivity;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		String deviceUniqueId = preferences.getString(DeviceUniqueId_KEY, "");
		// A missing key first reads as the empty default. Any value that Brasaria_Statics.IsNull
		// rejects is returned as null, which makes Jpourpalm_Login fetch a new id.
		return Brasaria_Statics.IsNull(deviceUniqueId)?null : deviceUniqueId;
	}
	
	public static void SaveDeviceUniqueId(String deviceUniqueId){
		Activity activity=Brasaria_Entry_Model.mActivity;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DeviceUniqueId_KEY, deviceUniqueId);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}
}
