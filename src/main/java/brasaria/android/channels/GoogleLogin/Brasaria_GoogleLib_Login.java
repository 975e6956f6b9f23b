/*
 * Wraps Google Sign-In for the activity held in Brasaria_Entry_Model.mActivity, and routes named
 * achievement and leaderboard requests. init must run first: it reads the server client id from
 * manifest meta-data, builds the GoogleApiClient that the other methods use, and starts connecting
 * it. Interactive sign-in launches an activity with RC_SIGN_IN. The host must forward
 * onActivityResult so handleSignInResult can fill Brasaria_Statics.mHashMap_Login and run a
 * Brasaria_LoginAuth check on a background thread, which ends in LoginSuccess or LoginFail.
 * Sign-out paths save a "google_logout" preference that init and google_login read later, and only
 * google_login clears it. Channel_Spreads stores each request in SpreadsMethodName, may first send
 * it through a games sign-in under RC_SIGN_IN_Silently, and reports outcomes through
 * Brasaria_Statics.mSpreadsCallBack.
 */
package brasaria.android.channels.GoogleLogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GoogleLib_Login {

	public static final int RC_UNUSED = 5001;
	/**
	 * Request codes for startActivityForResult. onActivityResult branches only on RC_SIGN_IN and
	 * RC_SIGN_IN_Silently.
	 */
	public static final int RC_SIGN_IN = 9001001;
	public static final int RC_SIGN_IN_Silently = 9001002;
	public static final int RC_ACHIEVEMENT_UI = 9003001;
    public static final int RC_LEADERBOARDS_UI = 9004001;


	/**
	 * Built in init and set to null by Destroyed. The four sign-out and revoke methods check it
	 * for null; the others expect init to have run.
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Account from the last successful RC_SIGN_IN result. loginCheck's success listener reads its
	 * display name and photo URL when the auth check completes.
	 */
	private GoogleSignInAccount Google_Acct;
	private GoogleLib_Login_callback mGoogleLib_Login_callback;

	private String serverClientId;

	/**
	 * The latest Channel_Spreads arguments, kept so the RC_SIGN_IN_Silently result can replay them
	 * through Channel_SpreadsEX. Only one pending request is held, so a second call made before
	 * the result arrives replaces the first.
	 */
	private String[] SpreadsMethodName;
	/**
	 * While false, Channel_Spreads sends every request outside the direct list through
	 * google_login_Silently first. Both init and the RC_SIGN_IN_Silently result set it back to
	 * false.
	 */
	private boolean GoogleLoginSilentlyFlag;
	public Handler mHandler;

	private Brasaria_LoginAuth mLoginAuth = null;
	/**
	 * Set true by google_changelogin and false by google_login, then passed unchanged as isChange
	 * to LoginSuccess and LoginFail. google_only_login leaves it as it was.
	 */
	private boolean ISChange = false;
	/**
	 * Platform id that handleSignInResult passes to loginCheck after a successful Google sign-in.
	 */
	private static final String userPlatformId = "0330";
	
	  /**
	   * These listeners only log. No shown code waits for onConnected, so callers go on right
	   * after connect(), which is asynchronous.
	   */
	  private GoogleApiClient.ConnectionCallbacks maddConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		
		@Override
		public void onConnectionSuspended(int arg0) {
			Log.i("info", "onConnectionSuspended arg0 =  " + arg0);
		}
		
		@Override
		public void onConnected(Bundle arg0) {
			Log.i("info", "onConnected arg0 =  " + arg0);
		}
	};
	  
	  private GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
			
		@Override
		public void onConnectionFailed(ConnectionResult arg0) {
			Logs.i("info", "OnConnectionFailedListener arg0 =  " + arg0);
		}
	};

	/**
	 * LoginSuccess receives the Brasaria_LoginAuth token in the hashMap parameter and its userinfo
	 * in brasaria_platform_user_id, then the Google display name and the photo URL, or "" when
	 * there is none. LoginFail gets code 0 and a null message when the Google result fails, and
	 * otherwise the auth's ret and error.
	 */
	public interface GoogleLib_Login_callback {
		void LoginSuccess(boolean isChange, String hashMap, String brasaria_platform_user_id, String mName, String url);

		void LoginFail(boolean isChange, int acttion, String errorMsg);
	}

	public void init(GoogleLib_Login_callback mGoogleLib_Login_callback) {
		this.mGoogleLib_Login_callback = mGoogleLib_Login_callback;

		ApplicationInfo ai = null;

		try {
			ai = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The same id requests both the server auth code and the ID token. Both values later land
		// in mHashMap_Login.
		serverClientId = ai.metaData.getString("google_server_client_id");

		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestServerAuthCode(serverClientId)
				.requestIdToken(serverClientId)
				.build();

		mGoogleApiClient = new GoogleApiClient.Builder(Brasaria_Entry_Model.mActivity)
				.addConnectionCallbacks(maddConnectionCallbacks)
				.addOnConnectionFailedListener(mOnConnectionFailedListener)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
		mGoogleApiClient.connect();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);

		// A sign-out saved in preferences by any sign-out method is applied again here without
		// LogoutSuccess. The flag is not cleared here, so google_login will apply it once more.
		if (pref.getBoolean("google_logout", false)) {
			googlelogout_Runnable(false);
		}

		GoogleLoginSilentlyFlag = false;

	}


	/**
	 * Interactive login whose result comes back under RC_SIGN_IN and ends in loginCheck.
	 */
	public void google_login() {
		ISChange = false;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		// The saved sign-out is applied asynchronously, and the flag is cleared so later logins do
		// not repeat it.
		if (pref.getBoolean("google_logout", false)) {
			googlelogout_Runnable(false);
			pref.edit().putBoolean("google_logout", false).commit();
		}
		Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());

		// connect() is skipped only while a connection attempt is in progress. Otherwise it is
		// called again before the intent is built.
		if (!mGoogleApiClient.isConnecting()) {
			GoogleApiClient_connect();
		}

		// This loading indicator is stopped in onActivityResult's RC_SIGN_IN branch.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);

		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);

	}
	
	/**
	 * Starts an activity for a GoogleSignIn client built with DEFAULT_GAMES_SIGN_IN, not the
	 * options built in init. The result comes back under RC_SIGN_IN_Silently, which replays
	 * SpreadsMethodName.
	 */
	public void google_login_Silently() {
		if (!mGoogleApiClient.isConnecting()) {
			GoogleApiClient_connect();
		}

		Intent signInIntent = GoogleSignIn.getClient(Brasaria_Entry_Model.mActivity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
		Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN_Silently);
	}

	/**
	 * Uses the same sign-in intent as google_login but routes the result to RC_SIGN_IN_Silently.
	 * handleSignInResult and loginCheck therefore do not run; the pending SpreadsMethodName is
	 * replayed instead. It neither reads the logout flag nor changes ISChange.
	 */
	public void google_only_login() {
		Logs.i("info", " google_only_login: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());

		if (!mGoogleApiClient.isConnecting()) {
			GoogleApiClient_connect();
		}

		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);

		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN_Silently);

	}

	/**
	 * Unlike google_login, this neither connects nor checks the logout flag; it relies on the
	 * client built in init.
	 */
	public void google_changelogin() {
		ISChange = true;

		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);

	}

	/**
	 * Saves the logout flag, then signs out without LogoutSuccess. Both branches sign out, and
	 * they differ only in calling connect first. With a null client, only the flag is written.
	 */
	public void google_signOut_nocallback() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		pref.edit().putBoolean("google_logout", true).commit();

		if (mGoogleApiClient != null) {

			if (!mGoogleApiClient.isConnecting()) {
				GoogleApiClient_connect();
				googlelogout_Runnable(false);
			}else{
				googlelogout_Runnable(false);
			}

		} 

	}

	/**
	 * LogoutSuccess is sent on each path: after the signOut result, when signOut throws, or at
	 * once when the client is null.
	 */
	public void google_signOut() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		pref.edit().putBoolean("google_logout", true).commit();

		if (mGoogleApiClient != null) {
			Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());

			// This indicator is stopped at the start of googlelogout_Runnable, before the sign-out
			// result arrives.
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
			if (!mGoogleApiClient.isConnecting()) {
				GoogleApiClient_connect();
				googlelogout_Runnable(true);
			}else{
				googlelogout_Runnable(true);
			}

		} else {
			Logs.i("info", " google_signOut google_signOut: mGoogleApiClient = " + mGoogleApiClient);
			Brasaria_Statics.LogoutSuccess();
		}


	}

	/**
	 * signOut is asynchronous. Its result callback moves to the UI thread before LogoutSuccess is
	 * called, and only when iscallback is true. If signOut throws, the same LogoutSuccess is still
	 * sent when iscallback is true.
	 */
	private void googlelogout_Runnable(final boolean iscallback) {
		try {
			Brasaria_Loading.stop_Loading();
			Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {

				@Override
				public void onResult(Status status) {
					Logs.i("info", " google_signOut signOutsignOut: status = " + status.getStatusMessage());

					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (iscallback) {
								Brasaria_Statics.LogoutSuccess();
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", " google_signOut google_signOut: e = " + e.getMessage());
			if (iscallback) {
				Brasaria_Statics.LogoutSuccess();
			}

		}

	}

	/**
	 * Signs out like google_signOut, but reports through mSpreadsCallBack under dataName instead
	 * of LogoutSuccess. It sends "0" after the signOut result, and "-2" if signOut throws or the
	 * client is null.
	 */
	private void googleGameLogout(final String dataName) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		pref.edit().putBoolean("google_logout", true).commit();

		if (mGoogleApiClient != null) {
			Logs.i("info", " googleGameLogout signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());

			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);

			if (!mGoogleApiClient.isConnecting()) {
				GoogleApiClient_connect();
			}

			try {
				Brasaria_Loading.stop_Loading();
				Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {

					@Override
					public void onResult(Status status) {
						Logs.i("info", " googleGameLogout signOutsignOut: status = " + status.getStatusMessage());

						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if(Brasaria_Statics.mSpreadsCallBack != null){
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(dataName, "0");
								}
							}
						});
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Logs.i("info", " googleGameLogout google_signOut: e = " + e.getMessage());
				if(Brasaria_Statics.mSpreadsCallBack != null){
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(dataName, "-2");
				}
			}

		} else {
			Logs.i("info", " googleGameLogout google_signOut: mGoogleApiClient = " + mGoogleApiClient);
			if(Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(dataName, "-2");
			}
		}

	}
	

	/**
	 * Shows the float frame on the UI thread with tipName, which is data[1] of the request. No
	 * spreads callback is sent for it.
	 */
	private void googleAchievementsFloatFrame(final String tipName) {
		
		
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				new Brasaria_GoogleAchievements_FloatFrame().Show( Brasaria_Entry_Model.mActivity,tipName);
				
			}
		});
		

	}

	/**
	 * Both branches call revokeAccess and send LogoutSuccess on the UI thread once it finishes;
	 * the else branch connects first. With a null client, LogoutSuccess is sent at once. Unlike
	 * the sign-out methods, this does not write the google_logout flag.
	 */
	public void google_revokeAccess() {
		if (mGoogleApiClient != null) {

			Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());

			if (mGoogleApiClient.isConnecting()) {

				Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {

					@Override
					public void onResult(Status status) {
						Logs.i("info", " revokeAccess revokeAccess: status = " + status.getStatusMessage());

						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Brasaria_Statics.LogoutSuccess();
							}
						});
					}
				});

			} else {
				GoogleApiClient_connect();

				Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {

					@Override
					public void onResult(Status status) {
						Logs.i("info", " revokeAccess revokeAccess: status = " + status.getStatusMessage());

						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Brasaria_Statics.LogoutSuccess();
							}
						});
					}
				});

			}

		} else {
			Brasaria_Statics.LogoutSuccess();
		}
	}

	/**
	 * Host lifecycle hook. The silentSignIn result is not read, so this only refreshes the
	 * connection.
	 */
	public void onStart() {
		mGoogleApiClient.connect();
		Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

	}
	
	 public void GoogleApiClient_connect(){
		 
		 mGoogleApiClient.connect();
	 }

	/**
	 * Host lifecycle hook. Most request methods call connect() again before using the client.
	 */
	public void onStop() {
		mGoogleApiClient.disconnect();

	}

	/**
	 * After this, the sign-out and revoke methods take their null-client branches, and init must
	 * run again before any login method is used.
	 */
	public void Destroyed() {
		Logs.i("info", " google_signOut Destroyed ");
		mGoogleApiClient.disconnect();
		mGoogleApiClient = null;
	}

	/**
	 * Requests with other codes are ignored, and any exception thrown while handling a result is
	 * swallowed here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == RC_SIGN_IN) {

				Brasaria_Loading.stop_Loading();

				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

				if (result != null) {
					Logs.i("info", "result =  OK getSignInAccount = " + result.getSignInAccount());
					Status mStatus = result.getStatus();
					if (mStatus != null) {
						Logs.i("info", "result =  OK mStatus = " + mStatus.getStatusMessage() + " mStatus code = " + mStatus.getStatusCode());
					}
				}

				handleSignInResult(result);
			} else if (requestCode == RC_SIGN_IN_Silently) {
				
				// Reset so the next non-direct Channel_Spreads request goes through the games
				// sign-in again.
				GoogleLoginSilentlyFlag = false;
				
				Brasaria_Loading.stop_Loading();
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				
				if (result != null) {
					Logs.i("info", "RC_SIGN_IN_Silently result =  OK getSignInAccount = " + result.getSignInAccount());
					Status mStatus = result.getStatus();
					if (mStatus != null) {
						Logs.i("info", " RC_SIGN_IN_Silentlyresult =  OK mStatus = " + mStatus.getStatusMessage() + " mStatus code = " + mStatus.getStatusCode());
						// The replay depends only on result and status being non-null, not on
						// whether the sign-in succeeded.
						Channel_SpreadsEX(SpreadsMethodName);
					}
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * On success it saves the account, fills the login map and starts the backend check. A null or
	 * failed result goes straight to LoginFail.
	 */
	private void handleSignInResult(GoogleSignInResult result) {

		if (result != null && result.isSuccess()) {

			Logs.i("info", "handleSignInResult:" + result.isSuccess());
			Google_Acct = result.getSignInAccount();
			Logs.i("info", "成功了:  getDisplayName  " + Google_Acct.getDisplayName());
			Logs.i("info", "成功了:  getEmail  " + Google_Acct.getEmail());
			Logs.i("info", "成功了:  getId  " + Google_Acct.getId());

		

			Logs.i("info", "成功了:  getFamilyName  " + Google_Acct.getFamilyName());
			Logs.i("info", "成功了:  getGivenName  " + Google_Acct.getGivenName());
			Logs.i("info", "成功了:  getGrantedScopes  " + Google_Acct.getGrantedScopes());
			Logs.i("info", "成功了:  getPhotoUrl  " + Google_Acct.getPhotoUrl());
			

			// A fresh map replaces the previous one on each success. Keys missing from the account
			// store null, except PhotoUrl, which falls back to "".
			Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();

			Brasaria_Statics.mHashMap_Login.put("idToken", Google_Acct.getIdToken());
			Brasaria_Statics.mHashMap_Login.put("Email", Google_Acct.getEmail());
			Brasaria_Statics.mHashMap_Login.put("DisplayName", Google_Acct.getDisplayName());
			Brasaria_Statics.mHashMap_Login.put("Id", Google_Acct.getId());
			Brasaria_Statics.mHashMap_Login.put("FamilyName", Google_Acct.getFamilyName());
			Brasaria_Statics.mHashMap_Login.put("GivenName", Google_Acct.getGivenName());
			Brasaria_Statics.mHashMap_Login.put("ServerAuthCode", Google_Acct.getServerAuthCode());
			if (Google_Acct.getPhotoUrl() != null) {
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", Google_Acct.getPhotoUrl().toString());
			} else {
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", "");
			}

			loginCheck(userPlatformId);
		} else {
			Logs.i("info", "失败了  = " + (result != null ? result.getStatus().getStatusMessage() : null));
			mGoogleLib_Login_callback.LoginFail(ISChange, 0, null);
		}

	}


	/**
	 * Exchanges the Google login for a backend token via Brasaria_LoginAuth and reports the
	 * outcome through the login callback.
	 */
	public void loginCheck(String userplatformId) {

		Brasaria_Statics.IsExecute = false;

		// Only one auth check runs at a time. A call made while one is pending returns without any
		// callback.
		if (mLoginAuth != null) {
			return;
		}

		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);

		// Both listener outcomes stop the loading indicator and clear mLoginAuth, which lets the
		// next check start.
		mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_LoginAuth.OnCompleteListener() {

			@Override
			public void onComplete_Success(String brasaria_token, String userinfo) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth = null;
				mGoogleLib_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo,
						Google_Acct.getDisplayName(), Google_Acct.getPhotoUrl() != null ? Google_Acct.getPhotoUrl().toString() : "");
			}

			@Override
			public void onComplete_Fail(int ret, String error) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth = null;
				mGoogleLib_Login_callback.LoginFail(ISChange, ret, error);

			}
		});
		// check reads mLoginAuth, so the field must be assigned before the thread starts.
		new Thread(check).start();
	}

	private Runnable check = new Runnable() {
		@Override
		public void run() {
			mLoginAuth.start();
		}
	};
	
	/**
	 * data[0] names the request in the form "Prefix_Method", and at least one argument is
	 * required. The return value is always "". Example: ("GoogleAchievements_Unlock", "a1") is not
	 * in the direct list, so with the flag false it calls google_login_Silently. When the result
	 * returns, Channel_SpreadsEX gets the same array and calls
	 * AchievementsUnlock("GoogleAchievements_Unlock", "a1").
	 */
	public String Channel_Spreads(String... data){
		StringBuffer mStringBuffer = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			mStringBuffer.append(data[i] + "  ");
		}
		Logs.i("info", " Brasaria_GoogleLib_Login Channel_Spreads data = " + mStringBuffer.toString());

		Log.i("info", " Brasaria_GoogleLib_Login MethodName = "+data[0]);


		SpreadsMethodName = data;
		
		// These methods run directly; all others first go through the games sign-in
		if ("GoogleAchievements_IsGooglePlayServicesAvailable".equals(data[0]) 
				||"GoogleAchievements_AccountLogout".equals(data[0]) 
				||"GoogleAchievements_OpenFloatFrame".equals(data[0])) {
			
			Channel_SpreadsEX(SpreadsMethodName);
			
		}else {
			
			if (!GoogleLoginSilentlyFlag) {
				
				google_login_Silently();
			
				  
			} else {
				 
				 Channel_SpreadsEX(SpreadsMethodName);
				 
			}
		}

           return "";
		
	}
	
	/**
	 * Dispatches on the method token and reports most outcomes under the full data[0] name. A name
	 * the chain does not match sends no callback.
	 */
	private String Channel_SpreadsEX(String... data) {
		StringBuffer mStringBuffer = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			mStringBuffer.append(data[i] + "  ");
		}
		Logs.i("info", " Brasaria_GoogleLib_Login Channel_Spreads data = " + mStringBuffer.toString());

		// Takes the second underscore-separated token. "GoogleAchievements_submitScore" gives
		// "submitScore", and "A_B_C" gives "B". A name with no underscore throws
		// ArrayIndexOutOfBoundsException.
		String MethodName = data[0].split("_")[1];
		Log.i("info", " Brasaria_GoogleLib_Login MethodName = "+MethodName);

		if ("IsGooglePlayServicesAvailable".equals(MethodName)){
			
			checkGooglePlayServicesAvailable(data[0]);
			
		}else if ("AccountLogout".equals(MethodName)){
			
			googleGameLogout(data[0]);
			
		}else if ("OpenFloatFrame".equals(MethodName)){
			
			googleAchievementsFloatFrame(data[1]);
			
		}else if ("Unlock".equals(MethodName)){
			
			// Too few arguments sends "-2" instead of calling the handler. The same check guards
			// Increment, submitScore and showLeaderboards.
			if (data.length >= 2) {
				
				AchievementsUnlock(data[0], data[1]);
				
			}else {
				
				Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = "+data[0] +" 参数异常");
				if (Brasaria_Statics.mSpreadsCallBack!=null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(data[0], "-2");
				}
			}
		}else if ("Increment".equals(MethodName)){
			
			if (data.length >= 3) {
				
				// A non-numeric data[2] makes parseInt throw NumberFormatException, which reaches
				// the caller. On the replay path, onActivityResult's catch swallows it.
				AchievementsIncrement(data[0], data[1],Integer.parseInt(data[2]));
				
				
			}else {
				Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = "+data[0] +" 参数异常");
				if (Brasaria_Statics.mSpreadsCallBack!=null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(data[0], "-2");
				}
			}
			
		}else if ("submitScore".equals(MethodName)){
			
			if (data.length >= 3) {
				
				submitScoreImmediate(data[0], data[1],Integer.parseInt(data[2]));
				
			}else {
				Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = "+data[0] +" 参数异常");
				if (Brasaria_Statics.mSpreadsCallBack!=null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(data[0], "-2");
				}
			}
			
		}else if ("showAchievements".equals(MethodName)){
			
				// "0" is sent as soon as the call returns, not after any screen result.
				showAchievements();
				if (Brasaria_Statics.mSpreadsCallBack!=null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(data[0], "0");
				}
			
		}else if ("showLeaderboards".equals(MethodName)){
			
			if (data.length >= 2) {
					
				showLeaderboards(data[0], data[1]);
				
			}else {
				Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = "+data[0] +" 参数异常");
				if (Brasaria_Statics.mSpreadsCallBack!=null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(data[0], "-2");
				}
			}
		}else if ("showAllLeaderboards".equals(MethodName)){
				
				showAllLeaderboards();
				if (Brasaria_Statics.mSpreadsCallBack!=null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(data[0], "0");
				}
			
		}
		
		
		return "";
	}
	
	 /**
	  * Looks up the Play Games app package rather than querying Play services. A failed lookup
	  * leaves packageInfo null and sends "1"; a found package sends "0".
	  */
	 public void checkGooglePlayServicesAvailable(String MethodName) {
		PackageInfo packageInfo = null;
	      try {
	           packageInfo =Brasaria_Entry_Model.mActivity.getPackageManager().getPackageInfo("com.google.android.play.games", 256);
	    } catch (Exception e) {
	           e.printStackTrace();
	    }
	    Logs.i("info", "google play checkGooglePlayServicesAvailable =" + packageInfo);
	    if (packageInfo==null) {
	    	if (Brasaria_Statics.mSpreadsCallBack!=null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(MethodName, "1");
			 }
	    }else {
	    	if (Brasaria_Statics.mSpreadsCallBack!=null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(MethodName, "0");
			}
	    }
	 }
	 
	 public void showLeaderboards(String MethodName ,String leaderboard_id){

	 }
	 
	 public void showAllLeaderboards(){
	  
	 }
	 
	 public void submitScoreImmediate(String MethodName,String leaderboard_id,int score){

	
	 }
	  
	 public void AchievementsUnlock(String MethodName,String achievement_id){

	 }
	 
	 public void AchievementsIncrement(String MethodName,String achievement_id,int numSteps){

	 }
	 
	 public void showAchievements(){

	 }

}
