/*
 * Runs Google sign-in for login, account switch and account binding, then passes the signed-in
 * account to a backend request on its own thread. google_login, google_changelogin and BindAccount
 * set the ISChange and IsBindAccount flags and open sign-in through the static library object that
 * init creates. Results for request code 9001001 return through onActivityResult to
 * handleSignInResult, which fills the shared Brasaria_Statics.mHashMap_Login and picks loginCheck,
 * switchCheck or binding. Each request lives in a field that a Runnable starts and its completion
 * listener clears, stopping the loading view and reporting to the login callback or bind listener.
 */
package brasaria.android.channels.Account_Play.FB_Play;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_US_Binding;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth_Switch;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.GoogleLogin.Brasaria_GoogleLib_Login;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GoogleLogin_Charging  {

	private Brasaria_US_Binding mBrasaria_US_Binding = null;
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
	/**
	 * Static, so every instance shares one library object and each init call replaces it; it stays
	 * null until init runs.
	 */
	public static Brasaria_GoogleLib_Login mBrasaria_GoogleLib_Login;
	/**
	 * Non-null only while a login request is in flight: loginCheck returns early while it is set,
	 * and both listener outcomes clear it. mLoginAuthSwitch works the same way for switchCheck.
	 */
	private Brasaria_US_LoginAuth mLoginAuth = null;
	private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
	/**
	 * Platform id sent with every login, switch and bind request; unBind passes the same value as
	 * a literal.
	 */
	public static final String userPlatformId = "0330";
	private Google_Login_callback mGoogle_Login_callback;
	/**
	 * Last successful account; the login and switch success listeners read its display name and
	 * photo URL from it.
	 */
	private GoogleSignInAccount Google_Acct;
	private boolean ISChange = false;
	private boolean IsBindAccount = false;
	private Brasaria_US_UnBinding mBrasaria_US_UnBinding = null;
	/**
	 * Passed to LoginFail as IsSwitchAccount. Only google_changelogin sets it, so a plain login
	 * reports the value left by the last change-login call.
	 */
	private boolean mSwitchFlag = false;
	/**
	 * Each Runnable dereferences its field when the thread runs, so every caller assigns the field
	 * before starting the thread.
	 */
	private Runnable check = new Runnable() {
		@Override
		public void run() {
			mLoginAuth.start();
		}
	};

	private Runnable switchCheck = new Runnable() {
		@Override
		public void run() {
			mLoginAuthSwitch.start();
		}
	};
	private Runnable Bindcheck = new Runnable() {
		@Override
		public void run() {
			mBrasaria_US_Binding.start();
		}
	};

	private Runnable unBindcheck = new Runnable() {
		@Override
		public void run() {
			mBrasaria_US_UnBinding.start();
		}
	};

	/**
	 * Must run before any entry, lifecycle or sign-out call, since they all dereference the static
	 * library object.
	 */
	public void init() {
		mBrasaria_GoogleLib_Login = new Brasaria_GoogleLib_Login();
		mBrasaria_GoogleLib_Login.init(null);
	}

	public Brasaria_GoogleLogin_Charging() {
	}

	/**
	 * Clearing both flags routes the coming result to loginCheck; the outcome arrives later
	 * through mGoogle_Login_callback.
	 */
	public void google_login(){
		ISChange = false;
		IsBindAccount = false;
		mBrasaria_GoogleLib_Login.google_login();
	}

	public void google_changelogin(boolean flag){
		mSwitchFlag = flag;
		ISChange = true;
		IsBindAccount = false;
		mBrasaria_GoogleLib_Login.google_changelogin();
	}

	/**
	 * Returns true as soon as sign-in starts; the bind outcome arrives only through Listener.
	 * ISChange keeps its old value, which has no effect because IsBindAccount takes precedence.
	 */
	public boolean BindAccount(final Brasaria_BasePlay_Static.OnBindCompleteListener Listener){
		mOnBindCompleteListener = Listener;
		IsBindAccount = true;
		mBrasaria_GoogleLib_Login.google_login();
		return true;

	}


	/**
	 * Only stores the listener and clears both flags; no request starts here and the result is
	 * always true.
	 */
	public boolean UnBindAccount(final Brasaria_US_UnBinding.OnUnBindUsCompleteListener Listener){
		mOnUnBindUsCompleteListener = Listener;
		IsBindAccount = false;
		ISChange = false;
		return true;
	}


	public void Destroyed(){
		mBrasaria_GoogleLib_Login.Destroyed();
	}

	/**
	 * Only onStart, onStop and Destroyed forward to the library; the other lifecycle hooks do
	 * nothing.
	 */
	public void onStart(){
		mBrasaria_GoogleLib_Login.onStart();
	}

	public void onRestart(){
	}

	public void onResume(){
	}

	public void onPause(){
	}

	public void onStop(){
		mBrasaria_GoogleLib_Login.onStop();
	}

	/**
	 * Forwards params to the library and always returns an empty string.
	 */
	public String Channel_Spreads(String... params){
		mBrasaria_GoogleLib_Login.Channel_Spreads(params);
		return "";
	}


	/**
	 * Loading stops before parsing, so it closes even if parsing throws. Any exception is printed
	 * and swallowed, and then no callback fires; other request codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// 9001001: sign-in result, 9001002: handled by the Google login library
		if(requestCode == 9001001){
			try {
				Brasaria_Loading.stop_Loading();
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				if(result != null){
					Logs.i("info","result =  OK getSignInAccount = "+result.getSignInAccount());
					Status mStatus = result.getStatus();
					if(mStatus != null){
						Logs.i("info","result =  OK mStatus = "+mStatus.getStatusMessage() + " mStatus code = "+mStatus.getStatusCode());
					}
				}
				handleSignInResult(result);
			}catch (Exception e){
				e.printStackTrace();
			}
		}else if(requestCode == 9001002){
			mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Must be set before a sign-in result arrives, since every login and switch outcome is
	 * reported through it.
	 */
	public void SetLoginCallback(Google_Login_callback mGoogle_Login_callback) {
		this.mGoogle_Login_callback = mGoogle_Login_callback;
	}
	public void SwitchAccount() {
	}

	public void google_signOut(){
		mBrasaria_GoogleLib_Login.google_signOut();
	}

	public void google_signOut_nocallback(){
		mBrasaria_GoogleLib_Login.google_signOut_nocallback();
	}

	public void Goto_UserCenter() {
	}
	/**
	 * Pay and Analysis_ChargrInfo always return false and GetEnableInterface returns null, without
	 * reading any input.
	 */
	public boolean Pay() {
		return false;
	}
	public boolean Analysis_ChargrInfo(JSONObject mJSONObject) {
		return false;
	}
	public String GetEnableInterface() {
		return null;
	}

	/**
	 * Runs once per Google sign-in result and routes it by two flags set by the entry calls.
	 * IsBindAccount wins over ISChange, so a bind never reaches loginCheck or switchCheck. On
	 * failure, a null result is logged as null and still reaches the fail callback.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		if(result != null && result.isSuccess()){
			Logs.i("info","handleSignInResult:"+result.isSuccess());
			Google_Acct = result.getSignInAccount();
			Logs.i("info","成功了:  getDisplayName  "+Google_Acct.getDisplayName());
			Logs.i("info","成功了:  getEmail  "+Google_Acct.getEmail());
			Logs.i("info","成功了:  getId  "+Google_Acct.getId());
			// Token and auth code appear in the log only as *** or null, never as their values.
			Logs.i("info","成功了:  getIdToken  "+(Google_Acct.getIdToken() != null ? "***" : null));
			Logs.i("info","成功了:  getFamilyName  "+Google_Acct.getFamilyName());
			Logs.i("info","成功了:  getGivenName  "+Google_Acct.getGivenName());
			Logs.i("info","成功了:  getServerAuthCode  "+(Google_Acct.getServerAuthCode() != null ? "***" : null));
			Logs.i("info","成功了:  getGrantedScopes  "+Google_Acct.getGrantedScopes());
			Logs.i("info","成功了:  getPhotoUrl  "+Google_Acct.getPhotoUrl());

			// A new map replaces the shared one on each success, so no keys survive from an
			// earlier account. Values may be null, except PhotoUrl, which falls back to an empty
			// string.
			Brasaria_Statics.mHashMap_Login = new HashMap<String,String>();
			Brasaria_Statics.mHashMap_Login.put("idToken", Google_Acct.getIdToken());
			Brasaria_Statics.mHashMap_Login.put("Email", Google_Acct.getEmail());
			Brasaria_Statics.mHashMap_Login.put("DisplayName", Google_Acct.getDisplayName());
			Brasaria_Statics.mHashMap_Login.put("Id", Google_Acct.getId());
			Brasaria_Statics.mHashMap_Login.put("FamilyName", Google_Acct.getFamilyName());
			Brasaria_Statics.mHashMap_Login.put("GivenName", Google_Acct.getGivenName());
			Brasaria_Statics.mHashMap_Login.put("ServerAuthCode", Google_Acct.getServerAuthCode());
			if(Google_Acct.getPhotoUrl() != null) {
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", Google_Acct.getPhotoUrl().toString());
			}else{
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", "");
			}

			if(!IsBindAccount){
				if(!ISChange){
					loginCheck(userPlatformId);
				}else{
					switchCheck(userPlatformId);
				}
			}else {

				// Binding posts the same shared login map. Its listener clears mBrasaria_US_Binding
				// and stops the loading view on both outcomes.
				mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity,userPlatformId,Brasaria_Statics.mHashMap_Login,mOnBindUsCompleteListener);
				new Thread(Bindcheck).start();
			}

		}else {
			Logs.i("info","失败了  = "+(result != null ? result.getStatus().getStatusMessage() : null));
			if(!IsBindAccount){
				// A failed Google sign-in reports code 0 and a null message; backend failures
				// later carry the backend's own code.
				mGoogle_Login_callback.LoginFail(ISChange,mSwitchFlag,0,null);
			}else{
				// A failed sign-in during binding reports code 10 with the localized login-error
				// string.
				mOnBindCompleteListener.onComplete_Fail(10,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
			}
		}
	}

	public void loginCheck(String userplatformId){

		// IsExecute is reset even when the early return below skips starting a new request.
		Brasaria_Statics.IsExecute = false;
		if(mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuth = new Brasaria_US_LoginAuth(
				Brasaria_Entry_Model.mActivity,
				userplatformId,
				new Brasaria_US_LoginAuth.OnCompleteListener() {


					@Override
					public void onComplete_Success(String brasaria_token,
							String userinfo) {

						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;
						String url = "";
						// PhotoUrl becomes an empty string when Google gave none, matching the
						// value stored in the login map.
						if(Google_Acct.getPhotoUrl() != null){
							url = Google_Acct.getPhotoUrl().toString();
						}


						mGoogle_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo,Google_Acct.getDisplayName(),url);
					}

					@Override
					public void onComplete_Fail(int errorCode, String error) {
						Brasaria_Loading.stop_Loading();
						mLoginAuth = null;

						// ISChange is read when the reply arrives, so an entry call made before
						// the reply changes what is reported.
						mGoogle_Login_callback.LoginFail(ISChange,mSwitchFlag,errorCode, error);
					}
				});
		new Thread(check).start();
	}

	/**
	 * Same shape as loginCheck, but its in-flight guard is separate, so a login and a switch
	 * request can run at once.
	 */
	public void switchCheck(String userplatformId){

		Brasaria_Statics.IsExecute = false;
		if (mLoginAuthSwitch != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
		mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(
				Brasaria_Entry_Model.mActivity,
				userplatformId,
				new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {

					@Override
					public void onComplete_Success(String brasaria_token,
							String userinfo) {

						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						String url = "";
						if(Google_Acct.getPhotoUrl() != null){
							url = Google_Acct.getPhotoUrl().toString();
						}
						mGoogle_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo,Google_Acct.getDisplayName(),url);
					}

					@Override
					public void onComplete_Fail(int errorCode, String error) {

						Brasaria_Loading.stop_Loading();
						mLoginAuthSwitch = null;
						mGoogle_Login_callback.LoginFail(ISChange,mSwitchFlag,errorCode, error);

					}
				});
		new Thread(switchCheck).start();
	}

	private Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener;
	/**
	 * isChangeLogin echoes ISChange; in LoginFail, IsSwitchAccount echoes mSwitchFlag.
	 */
	public interface Google_Login_callback{
		public void LoginSuccess(boolean isChangeLogin,String brasaria_token, String userinfo,String DisplayName,String PhotoUrl);

		public void LoginFail(boolean isChangeLogin,boolean IsSwitchAccount,int corde,String msg);

	}

	private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {
		@Override
		public void onComplete_Success() {
			mBrasaria_US_Binding = null;
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Success();
		}

		@Override
		public void onComplete_Fail(int error, String error_des) {
			mBrasaria_US_Binding = null;
			// Signs the Google account out without a callback before reporting the bind failure.
			mBrasaria_GoogleLib_Login.google_signOut_nocallback();
			Brasaria_Loading.stop_Loading();
			mOnBindCompleteListener.onComplete_Fail(error, error_des);
		}
	};

	/**
	 * Each call replaces mBrasaria_US_UnBinding with no in-flight guard, unlike the login checks.
	 * The listener passed here shadows the field of the same name.
	 */
	public void unBind(String fbToken,Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
		Logs.i("info","onUserInfoFetched  BingNet BingNetBingNetBingNet");
		// Nothing in this class stops this loading view on the unbind path.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_tip_loading"), false);
		mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(
				Brasaria_Entry_Model.mActivity,
				"0330",
				fbToken,
				mOnUnBindUsCompleteListener);
		new Thread(unBindcheck).start();
	}
}
