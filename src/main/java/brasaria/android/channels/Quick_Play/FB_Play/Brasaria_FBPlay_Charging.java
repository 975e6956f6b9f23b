/*
 * Wires an Android game channel's login, payment and account features to a set of provider
 * helpers: Init creates a Google payment handle, a review handle, a quick-login handle and
 * whichever Google, Facebook, Twitter and VK login handles the configured type lists name, then
 * reports init success, caches the last saved login type and starts an implicit-login heartbeat.
 * Quick login reports through LoginSuccess, while each third-party success is reported as an
 * account switch and records its type in now_Login_type and in SharedPreferences. logout later
 * reads now_Login_type to choose which provider signs out. Channel_Spreads dispatches string
 * commands to those handles, dialogs and user-system helpers, and onActivityResultBrasariaPay
 * routes activity results by request code. The provider handles are static and are only set in
 * Init, so Init has to run before Pay, Analysis_ChargrInfo and the commands that use them.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.aihelp.Brasaria_Base_AiHelp;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DeleteAccountRemind;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_ImplicitLogin_Heart;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.GoogleReview.Brasaria_GoogleReview_Charging;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Pay_BindAccount;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Quick_SwitchFunction;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_ReminderBox;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Ucenter_BindAccount;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Ucenter_SwitchAccount;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_BindEmailLogin;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_ExitReminderBox;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * The provider handles and both login-type fields are static, so a second instance's Init replaces
 * the handles the first one created, and the static methods below act on whatever the last Init
 * set up.
 */
public class Brasaria_FBPlay_Charging extends Brasaria_Base_Charging {
	
	/**
	 * Each third-party LoginFail sets this from its switchFlag argument, and the retry dialog's
	 * confirm button reads it later. true opens the quick switch dialog and false opens the
	 * user-centre switch dialog. All four providers share this one field, so the most recent
	 * failure decides.
	 */
	private boolean mSwitchFlag=false;
	/**
	 * Prefix used in the log lines of Goto_UserCenter and onPause.
	 */
	private static final String LogInfo = "FBPlay ==>";
	//name of the SharedPreferences file that stores the last login type
	private static final String  SharedPreferences = "usfbplay";
	
	//interface log in
	public static Brasaria_QuickLogin_Charging mBrasaria_QuickLogin_Charging;
	//Google payment
	public static Brasaria_Google_Charging mBrasaria_Google_Charging;
	//google log in
	public static Brasaria_GoogleLogin_Charging mBrasaria_GoogleLib_Login;
	//google review
	public static Brasaria_GoogleReview_Charging mBrasaria_GoogleReview_Charging;
	//facebook log in
	public static Brasaria_FBLogin_Charging mBrasaria_FB_Charging;
	//twitter log in
	public static Brasaria_TwitterLogin_Charging mBrasaria_TwitterLogin_Charging;
	//vk log in
	public static Brasaria_VkLogin_Charging mBrasaria_VkLogin_Charging;
	//Heart
	private static Brasaria_BasePlay_ImplicitLogin_Heart mImplicitLoginHeartBeat;	
	
	
	/**
	 * Key for the int login type in the "usfbplay" preferences file. Init and GetUp_Login_type
	 * both read it with default 0, which equals UP_lOGIN_TYPE_BRASARIA, so a device with nothing
	 * stored reads as a Brasaria login.
	 */
	private static final String UP_lOGIN_KEY 		=  "up_login";

	/**
	 * The only values this class writes under up_login. logout compares now_Login_type against the
	 * last four to choose a sign-out call.
	 */
	public static final int UP_lOGIN_TYPE_BRASARIA = 0;
	public static final int UP_lOGIN_TYPE_GOOGLE = 1;
	public static final int UP_lOGIN_TYPE_FB = 2;
	public static final int UP_lOGIN_TYPE_VK = 3;
	public static final int UP_lOGIN_TYPE_Twitter = 4;
	
	//last login type stored locally
	private static int up_Login_type;
	
	//indicate the current login type which of facebook/twitter/vk or google
	public static int now_Login_type;
	
	/**
	 * Gives other code the Google payment handle; it is null until Init has run.
	 */
	public static Brasaria_Google_Charging getGoogle(){
		return mBrasaria_Google_Charging;
	}
	
	/**
	 * Order matters here: the quick-login callback is attached before any Login call, and
	 * initOtherThirdLogin reads the static login-type lists, so those lists must be filled before
	 * Init. Init success is reported before the stored type is read, so a listener that reacts to
	 * it still sees the earlier cached up_Login_type (0 on a first run).
	 */
	@Override
	public void Init() {
		// Google platform initialization
		mBrasaria_Google_Charging = new Brasaria_Google_Charging();
		mBrasaria_Google_Charging.Init();
		// Google Review 
		mBrasaria_GoogleReview_Charging = new Brasaria_GoogleReview_Charging();
		mBrasaria_GoogleReview_Charging.Init();
		//interface log in initialization
		mBrasaria_QuickLogin_Charging = new Brasaria_QuickLogin_Charging();
		// Without this binding, quick-login results would not reach the LoginSuccess and LoginFail
		// handlers defined below.
		mBrasaria_QuickLogin_Charging.SetLoginCallback(mQuickLib_Login_callback);
		//check and get all log in's initialization
		initOtherThirdLogin();
		
		//init success, callback
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		//get current log in type from SharedPreferences
		SharedPreferences usfb_pre = Brasaria_Entry_Model.mActivity
				.getSharedPreferences(SharedPreferences,Context.MODE_PRIVATE);
		// This only refreshes the cache for logging. SetUp_Login_type overwrites it on each
		// successful login.
		up_Login_type = usfb_pre.getInt(UP_lOGIN_KEY, 0);
		
		
		//log record, android platform
		Logs.i("info","up_Login_type  === " + up_Login_type);
		
		// Kept static so that Destroyed can stop the same heartbeat this call starts.
		mImplicitLoginHeartBeat = new Brasaria_BasePlay_ImplicitLogin_Heart();
		if(mImplicitLoginHeartBeat!=null){
			mImplicitLoginHeartBeat.CreateImplicitLoginHeartBeat();
		}
	}
	
	//Quick login callback
	private Brasaria_QuickLogin_Charging.QuickLib_Login_callback mQuickLib_Login_callback=new Brasaria_QuickLogin_Charging.QuickLib_Login_callback(){

		// Unlike the third-party handlers, this one does not set now_Login_type. After a quick
		// login, logout therefore still acts on whatever type a previous third-party login left (0
		// by default). data must be non-null because it is dereferenced for the log line.
		@Override
		public void LoginSuccess(boolean ischange, String brasaria_token,String data) {
			//update current log in type
			SetUp_Login_type(UP_lOGIN_TYPE_BRASARIA);
			Logs.i("info","data="+data.toString());
			//handle login success
			Log.i("msg","quick Login");
			// Brasaria login passes false to recoverState, while the third-party callbacks pass
			// true. The success callback fires only when no state was recovered. The login type is
			// saved before that check, so it is stored even if recovery takes over.
			if(!Brasaria_BasePlay_Static.recoverState(data,false)){
				Brasaria_Statics.LoginSuccess(brasaria_token, data);
			}
		}

		// The failure goes to the statics listener first. The toast text comes from
		// GetToast_Ucenter for this code, and ischange is not used here.
		@Override
		public void LoginFail(boolean ischange,int code,String data) {
			Brasaria_Statics.LoginFail(code, data);
			Brasaria_Toast.makeText_ex(Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity,code), 0);
		}
	};
	
	//Google call back
	private Brasaria_GoogleLogin_Charging.Google_Login_callback mGoogleLib_Login_callback = new Brasaria_GoogleLogin_Charging.Google_Login_callback() {
		
		// When recoverState returns true, none of the steps below run: no type is saved, no switch
		// success is reported and no log event is sent. Otherwise the result goes out through
		// SwitchingLoginSuccess rather than LoginSuccess, because this handler treats a
		// third-party login as an account switch.
		@Override
		public void LoginSuccess(boolean ischange,String brasaria_token, String data,String nikename,String icon) {

				if(!Brasaria_BasePlay_Static.recoverState(data,true)){
					now_Login_type = UP_lOGIN_TYPE_GOOGLE;
					SetUp_Login_type(UP_lOGIN_TYPE_GOOGLE);
					Logs.i("msg","google SwitchingLogin");
					Brasaria_Statics.SwitchingLoginSuccess(brasaria_token, data);
					
					//log point
					setLog("google");
				}
		}

		// switchFlag is stored first so that the retry dialog can read it. The user's locale is
		// then reapplied if needed, and the failure text is resolved. ischange true shows a
		// retry/cancel dialog; false reports a switch failure straight away.
		@Override
		public void LoginFail(boolean ischange, boolean switchFlag,int code,String data) {
			
			mSwitchFlag = switchFlag;
			
			// The locale is refreshed before any GetString call, so the message and button labels
			// come out in the user's chosen language rather than a stale one.
			Locale loc = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
            if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, loc)){
                Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
            }
			
			Logs.i("info","Google LoginFail ischange :" + ischange);
			Logs.i("info","Google LoginFail up_Login_type :" + up_Login_type);
			Logs.i("info","Google LoginFail now_Login_type :" + now_Login_type);
				int ErrorCodeID = 0;
				// Codes above 9000 look up "brasaria_us_ui_string_errorcode_<code>" and others look
				// up "brasaria_ucenter_<code>"; for example, 9102 resolves to
				// brasaria_us_ui_string_errorcode_9102. An ID of 0 or less means no such string,
				// and the generic change-login failure text is kept.
				if(code > 9000){
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + code, "string");
				}else{
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code, "string");
				}
				Logs.i("info","ErrorCodeID :" + ErrorCodeID);
				{
				    // Generic fallback text, replaced only when a code-specific string resource
				    // exists.
				    String changefailMsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
					if(ErrorCodeID > 0){
						changefailMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
					}
					// Confirming the dialog reopens a switch UI through
					// mOnTipClickListener_changefail; cancelling does nothing.
					if(ischange){
						new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"), 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"), 
								changefailMsg, 
								mOnTipClickListener_changefail).show();
					}else{
						// Status "0" marks the switch result event as a failure, and "google"
						// fills its type field.
						switchAccountCallBack("0", changefailMsg, "google");
					}
				}
				
		}
		
	};
	
	/**
	 * One listener serves the failure dialogs of all four providers. Because onClickConfirm reads
	 * mSwitchFlag at click time and not when the dialog was built, a later failure changes which
	 * dialog opens.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_changefail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
		@Override
		public void onClickConfirm() {
			if(mSwitchFlag){
				new Brasaria_USNew_Quick_SwitchFunction(Brasaria_Entry_Model.mActivity).show();
			}else{
				new Brasaria_USNew_Ucenter_SwitchAccount(Brasaria_Entry_Model.mActivity).show();
			}
			
		}

		// Cancel is left empty, so dismissing the dialog triggers nothing further.
		@Override
		public void onClickCancel() {
			
		}
		
	};

	//FB callbacks
	private Brasaria_FBLogin_Charging.FBLib_Login_callback mFBLib_Login_callback = new Brasaria_FBLogin_Charging.FBLib_Login_callback() {
		
		// Same flow as the Google success handler, but with UP_lOGIN_TYPE_FB (2) and the log type
		// "facebook".
		@Override
		public void LoginSuccess(boolean ISChange,String brasaria_token,String data) {
			{
				if(!Brasaria_BasePlay_Static.recoverState(data,true)){
					now_Login_type = Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_FB;
					SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_FB);
					Logs.i("msg","fb SwitchingLogin");
					Brasaria_Statics.SwitchingLoginSuccess(brasaria_token, data);
					
					//log point
					setLog("facebook");
				}
			}
				
		}

		// Same flow as the Google failure handler, including the locale refresh; the log type
		// passed on is "facebook".
		@Override
		public void LoginFail(boolean ISChange, boolean switchFlag, int code,String data) {
			
			mSwitchFlag = switchFlag;
			
			Locale loc = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
            if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, loc)){
                Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
            }
			Logs.i("info","fb LoginFail ischange :" + ISChange);
			Logs.i("info","fb LoginFail up_Login_type :" + up_Login_type);
			Logs.i("info","fb" + now_Login_type);
			{
				int ErrorCodeID = 0;
				// Same split as for Google. For example, code 500 is not above 9000, so the lookup
				// uses brasaria_ucenter_500, and a result of 0 keeps the generic text.
				if(code > 9000){
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + code, "string");
				}else{
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code, "string");
				}
				Logs.i("info","ErrorCodeID :" + ErrorCodeID);
				{
					String errorDesc = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
					if(ErrorCodeID > 0){
						errorDesc = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
					}
					if(ISChange){
						new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"), 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"),
								errorDesc, 
								mOnTipClickListener_changefail).show();
					}else{
						switchAccountCallBack("0", errorDesc, "facebook");
					}
				}
			}
		}
		
	};

	//VK callbacks
	private Brasaria_VkLogin_Charging.Login_VK_callback mLogin_VK_callback = new Brasaria_VkLogin_Charging.Login_VK_callback() {
		
		// Same flow as the Google success handler, but with UP_lOGIN_TYPE_VK (3) and the log type
		// "vk".
		@Override
		public void LoginSuccess(boolean ischange,String brasaria_token,String data) {
				if(!Brasaria_BasePlay_Static.recoverState(data,true)){
					now_Login_type = Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_VK;
					SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_VK);
					Logs.i("msg","vk SwitchingLogin");
					Brasaria_Statics.SwitchingLoginSuccess(brasaria_token, data);
					
					//log point
					setLog("vk");
				}
		}
		

		// Unlike the Google and Facebook handlers, this one does not refresh the locale before
		// looking up strings, so the text follows whatever locale the activity currently has.
		@Override
		public void LoginFail(boolean ischange, boolean switchFlag, int code,String data) {
			
			mSwitchFlag = switchFlag;
			
			Logs.i("info","vk LoginFail ischange :" + ischange);
			Logs.i("info","vk LoginFail up_Login_type :" + up_Login_type);
			Logs.i("info","vk LoginFail now_Login_type :" + now_Login_type);
			{
				int ErrorCodeID = 0;
				if(code > 9000){
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + code, "string");
				}else{
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code, "string");
				}
				Logs.i("info","ErrorCodeID :" + ErrorCodeID);
				{
					String errorDesc = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
					if(ErrorCodeID > 0){
						errorDesc = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
					}
					if(ischange){
						new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"), 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"), 
								errorDesc, mOnTipClickListener_changefail).show();
					}else{
						switchAccountCallBack("0", errorDesc, "vk");
					}
				}
			}
		}
		
	};

	
	
	//Twitter callback
	private Brasaria_TwitterLogin_Charging.Login_Twitter_callback mLogin_Twitter_callback = new Brasaria_TwitterLogin_Charging.Login_Twitter_callback() {

		// Same flow as the Google success handler, but with UP_lOGIN_TYPE_Twitter (4) and the log
		// type "twitter".
		@Override
		public void LoginSuccess(boolean ischange,String brasaria_token,String data) {
				if(!Brasaria_BasePlay_Static.recoverState(data,true)){
					now_Login_type = Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_Twitter;
					SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_Twitter);
					Logs.i("msg","twitter SwitchingLogin");
					Brasaria_Statics.SwitchingLoginSuccess(brasaria_token, data);
					
					//log point
					setLog("twitter");
				}
		}

		// Mirrors the VK failure handler, also without a locale refresh, and reports "twitter" as
		// the type.
		@Override
		public void LoginFail(boolean ischange, boolean switchFlag, int code,String data) {
		
			mSwitchFlag = switchFlag;
			
			Logs.i("info","twitter LoginFail ischange :" + ischange);
			Logs.i("info","twitter LoginFail up_Login_type :" + up_Login_type);
			Logs.i("info","twitter LoginFail now_Login_type :" + now_Login_type);
			{
				int ErrorCodeID = 0;
				if(code > 9000){
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + code, "string");
				}else{
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code, "string");
				}
				Logs.i("info","ErrorCodeID :" + ErrorCodeID);
				{
					String errorDesc = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
					if(ErrorCodeID > 0){
						errorDesc = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
					}
					if(ischange){
						new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"), 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"), 
								errorDesc, mOnTipClickListener_changefail).show();
					}else{
						switchAccountCallBack("0", errorDesc, "twitter");
					}
				}
			}
						
		}
		
		
	};
	
	/**
	 * The LinkedHashSet keeps first-seen order and drops repeats. For example, LoginTypeInfo
	 * {"google","facebook"} with UserCenterInfo {"facebook","vk"} gives google, facebook, vk.
	 * Matching is exact and case-sensitive, and any other string is ignored.
	 */
	private void initOtherThirdLogin(){
		// The user centre's rows (userCenter) need the handlers of their providers too, so the
		// providers of both lists are set up, each once.
		java.util.LinkedHashSet<String> types = new java.util.LinkedHashSet<String>();
		if(Brasaria_BasePlay_Static.LoginTypeInfo != null){
			types.addAll(java.util.Arrays.asList(Brasaria_BasePlay_Static.LoginTypeInfo));
		}
		if(Brasaria_BasePlay_Static.UserCenterInfo != null){
			types.addAll(java.util.Arrays.asList(Brasaria_BasePlay_Static.UserCenterInfo));
		}
		String[] LoginTypeInfo = types.toArray(new String[0]);
		int Count = LoginTypeInfo.length;
		// Records whether the lists named facebook, so the block after the loop does not create a
		// second Facebook handle.
		boolean isExitFacebook = false;
		for(int i = 0; i < Count; i++){
			if(LoginTypeInfo[i].equals("google")){
				//Google
				mBrasaria_GoogleLib_Login = new Brasaria_GoogleLogin_Charging();
				mBrasaria_GoogleLib_Login.init();
				mBrasaria_GoogleLib_Login.SetLoginCallback(mGoogleLib_Login_callback);
			}else if(LoginTypeInfo[i].equals("facebook")){
				//FB
				isExitFacebook = true;
				mBrasaria_FB_Charging = new Brasaria_FBLogin_Charging();
				mBrasaria_FB_Charging.Init();
				mBrasaria_FB_Charging.SetLoginCallback(mFBLib_Login_callback);
			}else if(LoginTypeInfo[i].equals("twitter")){
				//Twitter
				mBrasaria_TwitterLogin_Charging = new Brasaria_TwitterLogin_Charging();
				mBrasaria_TwitterLogin_Charging.init();
				mBrasaria_TwitterLogin_Charging.SetTwitterCallback(mLogin_Twitter_callback);
			}else if(LoginTypeInfo[i].equals("vk")){
				//VK
				mBrasaria_VkLogin_Charging = new Brasaria_VkLogin_Charging();
				mBrasaria_VkLogin_Charging.init();
				mBrasaria_VkLogin_Charging.SetVKCallback(mLogin_VK_callback);
			}
		}
		
		Logs.i("info","initOtherThirdLogin isExitFacebook =" + isExitFacebook);
		// Facebook is still set up when no list names it, provided CheckFacebookClass passes. In
		// that case mBrasaria_FB_Charging is non-null for GoSnsShare, the Facebook Channel_Spreads
		// commands and onActivityResultBrasariaPay.
		if(!isExitFacebook){
			if(Brasaria_BasePlay_Static.CheckFacebookClass()){
				mBrasaria_FB_Charging = new Brasaria_FBLogin_Charging();
				mBrasaria_FB_Charging.Init();
				mBrasaria_FB_Charging.SetLoginCallback(mFBLib_Login_callback);
			}
		}
	}
	/**
	 * Sends a successful account switch event log for the given login type
	 * @param type
	 */
	public void setLog(String type){
		// Builds the event parameters; for example, setLog("vk") sends eventParams with success
		// "1", desc "" and type "vk".
		JSONObject valueObj = new JSONObject();
		try {
			valueObj.put("success", "1");
			valueObj.put("desc", "");
			valueObj.put("type", type);			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HashMap<String, String> logValue = new HashMap<String, String>();		
		logValue.put("eventKey", "sdk_switch_results");
		logValue.put("eventParams", valueObj.toString());
		
		Logs.i("info ", "logValue =" + logValue.toString());
		// switchAccountCallBack uses the same "118"/"sdk-act" pair and eventKey, so switch
		// successes and failures are sent as one event type and differ only in success and desc.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
		
	}
	
	/*
	 * Brasaria function starts
	 */
	
	@Override
	public boolean Login(){
		
		Logs.i("info"," up_Login_type : " + up_Login_type);
		
		// The return value never reflects the outcome; the login result comes back through
		// mQuickLib_Login_callback. mBrasaria_QuickLogin_Charging is set only in Init, so Init
		// must come first.
		mBrasaria_QuickLogin_Charging.Login();
		Brasaria_Statics.IsExecute = false;
		return true;
	}

	@Override
	public void Destroyed(){
		// Only the Google payment handle, the Facebook handle and the heartbeat are torn down. The
		// Google login, Twitter, VK and review handles are not touched.
		if(mBrasaria_Google_Charging!=null){
			mBrasaria_Google_Charging.Destroyed();
		}
		if(mBrasaria_FB_Charging!=null){
			mBrasaria_FB_Charging.Destroyed();
		}
		if(mImplicitLoginHeartBeat!=null){
			mImplicitLoginHeartBeat.DestroyImplicitLoginHeartBeat();
		}
	}
	
	@Override
	public boolean Pay() {//pay
		// Returns false before Init; after that, the result is whatever the Google payment handle
		// returns.
		if(mBrasaria_Google_Charging==null) return false;
		return mBrasaria_Google_Charging.Pay();
	}

	@Override
	public void SwitchAccount() {//switch account
		// The dialog is shown on the caller's thread with no exception handling, whereas the
		// us_SwitchAccount command posts to the UI thread and catches errors first.
		new Brasaria_USNew_Quick_SwitchFunction(Brasaria_Entry_Model.mActivity).show();
	}
	
	/**
	 * Any exception thrown while building or showing the dialog is printed and swallowed, so the
	 * command never fails back to its caller.
	 */
	public void us_SwitchAccount(){
		try {
			new Brasaria_USNew_Quick_SwitchFunction(Brasaria_Entry_Model.mActivity).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Exceptions are swallowed without even a stack trace.
	 */
	public void us_BindAccount(){
		try {
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
		} catch (Exception e) {
		}
		
	}
	
	
	@Override
	public void Goto_UserCenter() {
		Logs.i("info",LogInfo + " Goto_UserCenterGoto_UserCenter  ");
		//show user center
		if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())){
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
		}

	}
	
	/**
	 * Returns true only when the current user's platform ID equals this literal. A null userInfo,
	 * or an ID that IsNull rejects, gives false. The next three checks follow the same pattern
	 * with other literals.
	 */
	public static boolean CheckLoginTypeIsFB(){
		if(Brasaria_Entry_Model.getInstance().userInfo != null 
				&& !Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId())){
			return Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId().equals("0231");
		}
		return false;
	}
	
	/**
	 * Same test as CheckLoginTypeIsFB, against "0330". That literal is also the one
	 * CheckAccountBind maps to result 1.
	 */
	public static boolean CheckLoginTypeIsGoogle(){
		if(Brasaria_Entry_Model.getInstance().userInfo != null 
				&& !Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId())){
			return Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId().equals("0330");		
		}
		return false;
	}
	
	/**
	 * Same test as CheckLoginTypeIsFB, against "0488".
	 */
	public static boolean CheckLoginTypeIsVK(){
		if(Brasaria_Entry_Model.getInstance().userInfo != null 
				&& !Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId())){
			return Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId().equals("0488");		
		}
		return false;
	}
	
	
	/**
	 * Same test as CheckLoginTypeIsFB, against "0325".
	 */
	public static boolean CheckLoginTypeIsTwwiter(){
		if(Brasaria_Entry_Model.getInstance().userInfo != null 
				&& !Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId())){
			return Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId().equals("0325");		
		}
		return false;
	}
	
	/**
	 * Prefers the cached Brasaria_BasePlay_Static.mBindMap when present. Otherwise it builds
	 * platformId -> thirdUserId from the user's binding info. A null array gives an empty map, and
	 * an entry missing either key is skipped. A duplicate platformId keeps the last thirdUserId.
	 */
	public static Map<?, ?> CheckAccountBindMap(){
		Map<String, String> mAccountBindMap = new HashMap<String, String>();
		if(Brasaria_BasePlay_Static.mBindMap != null){
			return Brasaria_BasePlay_Static.mBindMap;
		}
		// Unlike the CheckLoginTypeIs methods, this does not check userInfo for null, so a user
		// model must exist before it is called.
		JSONArray UserBinddingInfo = Brasaria_Entry_Model.getInstance().userInfo.getUserBinddingInfo();
		if(UserBinddingInfo == null){
			return mAccountBindMap;
		}
		
		Logs.i("info","CheckAccountBindMap  UserBinddingInfo = " + UserBinddingInfo);
		
		// The try sits inside the loop, so a bad entry costs only itself and the later entries are
		// still read. This method does not store its result in mBindMap;
		// Channel_CheckPayBindAccount does that.
		for(int i = 0; i < UserBinddingInfo.length(); i++){
			try{
				JSONObject userBinddingInfo = UserBinddingInfo.getJSONObject(i);
				mAccountBindMap.put(userBinddingInfo.getString("platformId"), userBinddingInfo.getString("thirdUserId"));
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mAccountBindMap;
	}
	
	/**
	 * Classifies the user's bindings as 0 (null array, empty array, or any error), 1 (exactly one
	 * binding whose binddingPlatformId is "0330"), 2 (exactly one other binding) or 3 (two or
	 * more). Note that it reads the key binddingPlatformId, while CheckAccountBindMap reads
	 * platformId.
	 */
	public static int CheckAccountBind(){
		int ResultCode = 0;
		JSONArray UserBinddingInfo = Brasaria_Entry_Model.getInstance().userInfo.getUserBinddingInfo();
		if(UserBinddingInfo == null){
			return ResultCode;
		}
		
		Logs.i("info","CheckAccountBind  UserBinddingInfo = " + UserBinddingInfo);
		
		try {
			int count = UserBinddingInfo.length();
			if(count == 0){
				ResultCode = 0;
			}else if(count == 1){
				JSONObject binding = UserBinddingInfo.getJSONObject(0);
				String strBindID = binding.getString("binddingPlatformId");
				if(strBindID.equals("0330")){
					ResultCode = 1;
				}else{
					ResultCode = 2;
				}
			}else{
				ResultCode = 3;
			}
			
		} catch (Exception e) {
			Logs.i("info","CheckAccountBind e =" + e);
		}
		
		return ResultCode;
	}
	
	/**
	 * commit writes to storage synchronously before the static cache is updated, so Init on the
	 * next run reads the same value. commit's boolean result is not checked.
	 */
	public static void SetUp_Login_type(int type){
		SharedPreferences usfb_pre = Brasaria_Entry_Model.mActivity
				.getSharedPreferences(SharedPreferences,Context.MODE_PRIVATE);
		SharedPreferences.Editor usfb_Editor = usfb_pre.edit();
		usfb_Editor.putInt(UP_lOGIN_KEY, type);
		usfb_Editor.commit();
		up_Login_type = type;
	}
	
	/**
	 * Reads storage on every call instead of the static cache, and returns 0 when nothing was ever
	 * saved.
	 */
	public static int GetUp_Login_type(){
		int up_Login_type = 0;
		SharedPreferences usfb_pre = Brasaria_Entry_Model.mActivity.getSharedPreferences(SharedPreferences,Context.MODE_PRIVATE);
		up_Login_type = usfb_pre.getInt(UP_lOGIN_KEY, 0);
		Logs.i("info","up_Login_type  === " + Brasaria_FBPlay_Charging.up_Login_type);
		return up_Login_type;
	}
	
	@Override
	public void logout(){//log out
		// Only acts while a user ID is present. The provider-specific sign-out is chosen by
		// now_Login_type, which only a third-party login success sets. Any other value, including
		// the default Brasaria type 0, reports logout success at once.
		if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())){
			if(now_Login_type == UP_lOGIN_TYPE_FB){
				if(mBrasaria_FB_Charging!=null){
					mBrasaria_FB_Charging.logout();
				}
			}else if(now_Login_type == UP_lOGIN_TYPE_GOOGLE){
				if(mBrasaria_GoogleLib_Login != null){
					mBrasaria_GoogleLib_Login.google_signOut();
				}
			}else if(now_Login_type == UP_lOGIN_TYPE_VK){
				if(mBrasaria_VkLogin_Charging != null){
					mBrasaria_VkLogin_Charging.vk_signOut();
				}
			}else if(now_Login_type == UP_lOGIN_TYPE_Twitter){
				if(mBrasaria_TwitterLogin_Charging != null){
					mBrasaria_TwitterLogin_Charging.tw_signOut();
				}
			}else{
				Brasaria_Statics.LogoutSuccess();
			}
		}
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {
		// mBrasaria_Google_Charging is only set in Init, so this must not run before Init.
		return mBrasaria_Google_Charging.Analysis_ChargrInfo(data);
	}
	
	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true,true,true);
	}
	
	/**
	 * This channel has no floating frame, so both ShowFloatFrame and CloseFloatFrame do nothing.
	 */
	@Override
	public void ShowFloatFrame() {
	}

	@Override
	public void CloseFloatFrame() {
	}

	@Override
	public void onStart() {
		// onStart reaches Google payment, Facebook and Google login. The other lifecycle calls
		// below reach only Google payment, or Google payment and Google login in onStop.
		if(mBrasaria_Google_Charging!=null){
			mBrasaria_Google_Charging.onStart();
		}
		if(mBrasaria_FB_Charging!=null){
			mBrasaria_FB_Charging.onStart();
		}
		if(mBrasaria_GoogleLib_Login!=null){
			mBrasaria_GoogleLib_Login.onStart();
		}
	}
	
	@Override
	public void onResume() {
		if(mBrasaria_Google_Charging!=null){
			mBrasaria_Google_Charging.onResume();
		}
	}
	
	@Override
	public void onPause() {
		Logs.i("info",LogInfo + " onPause =  ");
		if(mBrasaria_Google_Charging!=null){
			mBrasaria_Google_Charging.onPause();
		}
	}
	
	@Override
	public void onStop() {
		if(mBrasaria_Google_Charging!=null){
			mBrasaria_Google_Charging.onStop();
		}
		if(mBrasaria_GoogleLib_Login!=null){
			mBrasaria_GoogleLib_Login.onStop();
		}
	}
	
	@Override
	public void onRestart() {
		if(mBrasaria_Google_Charging!=null){
			mBrasaria_Google_Charging.onRestart();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		if(mBrasaria_Google_Charging!=null){
			mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public void attachBaseContext(Context newBase) {
		// The new context is wrapped by the locale helper before it reaches the base class, so
		// resources resolved through it use the user's chosen locale.
		super.attachBaseContext(Brasaria_LocaleUtils.attachBaseContext(newBase));
	}

	@Override
	public boolean Exit() {
		// Always returns true once the exit dialog is shown; what happens next is up to the
		// dialog.
		new Brasaria_US_ExitReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_exit_msg")).show();
		return true;
	}
	
	@Override
	public String Channel_Spreads(String ...Info) {
		// Info[0] is the command and must exist; API_ commands other than
		// API_switchNewGuestAccount also read Info[1]. Only SkuDetails/SubsSkuDetails (Google
		// payment's reply) and us_checkBindAccount ("0" or "1") return data. Every other command
		// returns "" and, where it replies at all, does so through callbacks.
		Logs.i("info","Base_Charging Channel_Spreads data =" + Info[0]);
		// exit
		if (Info[0].equals("ExitConfirm")) {
			// ExitConfirm is acknowledged with "" and no action.
			return "";
		} else
	    //Google
		if (Info[0].equals("SkuDetails")|| Info[0].equals("SubsSkuDetails")) {
			if(mBrasaria_Google_Charging == null){
				return "";
			}
			return mBrasaria_Google_Charging.Channel_Spreads(Info);
		} else if(Info[0].startsWith("GoogleAchievements")){
			//Google Achievements
			if(mBrasaria_GoogleLib_Login == null){
				return "";
			}
			// This is a prefix match, so any command starting with GoogleAchievements goes to
			// Google login. The handle's return value is discarded, and the caller gets "".
			mBrasaria_GoogleLib_Login.Channel_Spreads(Info);
		}else if(Info[0].equals("GoogleLoginAuthorizationSimply")){	
			if(mBrasaria_GoogleLib_Login == null){
				return "";
			}
			mBrasaria_GoogleLib_Login.Channel_Spreads(Info);
		}else if (Info[0].equals("Login")||Info[0].equals("share")||Info[0].equals("PhotoShare")||Info[0].equals("GetFriendInfo")||Info[0].equals("Friend_Invitation")
				||Info[0].equals("FB_GetFriendList")||Info[0].equals("FB_GetFriendList_taggable")||Info[0].equals("FB_GetFriendList_invitable")||Info[0].equals("FB_GetFriendList_next")
				||Info[0].equals("FB_GetFriendList_previous")||Info[0].equals("FB_GetFriendList_after")||Info[0].equals("FB_GetFriendList_invitable_after")
				||Info[0].equals("FB_GetFriendList_before")||Info[0].equals("FB_GetFriendList_invitable_before")) {// facebook
			// This branch includes the plain "Login" command. All of these commands are dropped
			// silently when no Facebook handle was created.
			if(mBrasaria_FB_Charging != null){
				mBrasaria_FB_Charging.Channel_Spreads(Info);
			}
		} else if(Info[0].equals("to_GooglePlay")){
			// Opens the store page for this app's own package name.
			rateNow(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getPackageName());
		} else if(Info[0].equals("showAppReview")){
			// The review handle, unlike most others here, is used without a null check, so Init
			// must have run.
			mBrasaria_GoogleReview_Charging.Channel_Spreads(Info);
		} else if(Info[0].equals("CheckGooglePreRegistrationCode")){
			mBrasaria_Google_Charging.Channel_Spreads(Info);
		} else if(Info[0].equals("ConsumeGooglePreRegistrationCode")){
			mBrasaria_Google_Charging.Channel_Spreads(Info);
		}else if(Info[0].equals("QueryInventoryPurchase")){
			mBrasaria_Google_Charging.Channel_Spreads(Info);
		} else if(Info[0].equals("CheckGooglePromotionCode")){
			mBrasaria_Google_Charging.Channel_Spreads(Info);
		} else if(Info[0].equals("CheckGooglePointsCode")){
			mBrasaria_Google_Charging.Channel_Spreads(Info);
		} else if(Info[0].equals("CheckGoogleEapCode")){
			mBrasaria_Google_Charging.Channel_Spreads(Info);
		}else if(Info[0].equals("CloseAccountWithUserInfo")){//delete account
			Logs.i("msg","CloseAccountWithUserInfo");
			showDeleteAccountRemind();
			
		} else if(Info[0].equals("twitter_share") ||Info[0].equals("twitter_PhotoShare")){//twitter share
			// Twitter shares go to the Twitter handle, which exists only if a login-type list
			// named twitter.
			mBrasaria_TwitterLogin_Charging.Channel_Spreads(Info);
		}else if(Info[0].equals("us_SwitchAccount")){	
			// Commands that open dialogs are posted with runOnUiThread, so the dialog is built on
			// the main thread whatever thread called Channel_Spreads.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	us_SwitchAccount();
			    }
			});
		}else if(Info[0].equals("us_BindAccount")){	
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	us_BindAccount();
			    }
			});
		}else if(Info[0].equals("us_checkBindAccount")){
			
			Map<?, ?> mGetAccountBindMap = CheckAccountBindMap();
			int bindFlag = 0;
			// Any third-party binding, bound email or bound account gives "1". For example, an
			// empty map with BindEmail and BindAccount both empty or null gives "0". Unlike
			// Channel_CheckPayBindAccount, this path does not cache the map in mBindMap.
			if(mGetAccountBindMap.size() == 0 && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)){
				bindFlag = 0;
			}else{
				bindFlag = 1;
			}
			
			
			return "" + bindFlag;
		}else if(Info[0].equals("ShowBindEmail")){
			
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	
			    	// If an email is already bound, the reply is sent at once on
			    	// Callback_ShowBindEmail with that address; otherwise the bind dialog opens
			    	// and replies only when binding succeeds.
			    	if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
			    		bindEmailCallback("1", "0", "Callback_ShowBindEmail", Brasaria_BasePlay_Static.BindEmail);
			    	}else{
			    		bindEmail();
			    	}
			    }
			});
			
		}else if(Info[0].equals("CheckBindEmail")){
			// Always replies success "1" on Callback_CheckBindEmail, synchronously on the calling
			// thread, with an empty emailAccount when no email is bound.
			if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
				bindEmailCallback("1", "0", "Callback_CheckBindEmail", Brasaria_BasePlay_Static.BindEmail);
			}else{
				bindEmailCallback("1", "0", "Callback_CheckBindEmail", "");
			}
			
		}else if(Info[0].equals("PlayAgain")){
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	us_PlayAgain();
			    }
			});
		}else if(Info[0].equals("API_bindThirdAccount")){
			Logs.i("info","API_bindThirdAccount json =" + Info[1]);
			// Each API_ command builds a fresh helper per call and hands it the raw JSON string
			// from Info[1]; any result comes back through those helpers.
			new Brasaria_UserSystem_Bind_Charging().bindThirdAccount(Info[1]);
		}else if(Info[0].equals("API_bindBrasariaAccount")){
			Logs.i("info","API_bindBrasariaAccount json =" + Info[1]);
			new Brasaria_UserSystem_Bind_Charging().bindBrasariaAccount(Info[1]);
		}else if(Info[0].equals("API_bindEmailAccount")){
			Logs.i("info","API_bindEmailAccount json =" + Info[1]);
			new Brasaria_UserSystem_Bind_Charging().bindEmailAccount(Info[1]);
		}else if(Info[0].equals("API_unBindThirdAccount")){
			Logs.i("info","API_unBindThirdAccount json =" + Info[1]);
			new Brasaria_UserSystem_Bind_Charging().unBindThirdAccount(Info[1]);
		}else if(Info[0].equals("API_unBindEmailAccount")){
			Logs.i("info","API_unBindEmailAccount json =" + Info[1]);
			new Brasaria_UserSystem_EmailFunction_Charging().unBindEmailAccount(Info[1]);
		}else if(Info[0].equals("API_switchThirdAccount")){
			Logs.i("info","API_switchThirdAccount json =" + Info[1]);
			new Brasaria_UserSystem_Switch_Charging().switchThirdAccount(Info[1]);
		}else if(Info[0].equals("API_switchNewGuestAccount")){
			//no need to check anything, therefore no Info[1]
			new Brasaria_UserSystem_Switch_Charging().switchNewGuestAccount();
		}else if(Info[0].equals("API_switchBrasariaAccount")){
			Logs.i("info","API_switchBrasariaAccount json =" + Info[1]);
			new Brasaria_UserSystem_Switch_Charging().switchBrasariaAccount(Info[1]);
		}else if(Info[0].equals("API_switchEmailAccount")){
			Logs.i("info","API_switchEmailAccount json =" + Info[1]);
			new Brasaria_UserSystem_Switch_Charging().switchEmailAccount(Info[1]);
		}else if(Info[0].equals("API_sendEmailCode")){
			Logs.i("info","API_sendEmailCode json =" + Info[1]);
			new Brasaria_UserSystem_EmailFunction_Charging().sendEmailCode(Info[1]);		
		}else if(Info[0].equals("API_resetEmailPwd")){
			Logs.i("info","API_resetEmailPwd json =" + Info[1]);
			new Brasaria_UserSystem_EmailFunction_Charging().resetEmailPwd(Info[1]);
		}else if(Info[0].equals("API_resetEmailNewPwd")){
			Logs.i("info","API_resetEmailNewPwd json =" + Info[1]);
			new Brasaria_UserSystem_EmailFunction_Charging().resetEmailNewPwd(Info[1]);
		}else if(Info[0].equals("API_modifyEmailPwd")){
			Logs.i("info","API_modifyEmailPwd json =" + Info[1]);
			new Brasaria_UserSystem_EmailFunction_Charging().modifyEmailPassword(Info[1]);
		}else if(Info[0].equals("API_resetAccountPwd")){
			Logs.i("info","API_resetAccountPwd json =" + Info[1]);
			new Brasaria_UserSystem_AccountFunction_Charging().resetAccountPwd(Info[1]);
		}else if(Info[0].equals("API_resetAccountNewPwd")){
			Logs.i("info","API_resetAccountNewPwd json =" + Info[1]);
			new Brasaria_UserSystem_AccountFunction_Charging().resetAccountNewPwd(Info[1]);
		}else if(Info[0].equals("API_modifyAccountPwd")){
			Logs.i("info","API_modifyAccountPwd json =" + Info[1]);
			new Brasaria_UserSystem_AccountFunction_Charging().modifyAccountPwd(Info[1]);
		}else if(Info[0].startsWith("aihelp_")){
			// The whole Info array is forwarded, prefix included, to the help module.
			Brasaria_Base_AiHelp.Channel_Spreads(Info);
		}else if(Info[0].equals("ShowSwitchEmail")){
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	switchEmail();
			    }
			});
		}
		return "";
	}
	
	private void showDeleteAccountRemind() {
		// The dialog opens only when a user token exists; otherwise only a log line is written.
		if(Brasaria_Entry_Model.getInstance().userInfo.getUserToken() != null){
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				
			    @Override
			    public void run() {
			    	new Brasaria_BasePlay_DeleteAccountRemind(Brasaria_Entry_Model.mActivity).show();
			    }
			});
		}
		else{
			Logs.i("msg","\u7528\u6237\u672a\u767b\u5f55");
		}

	}


	/**
	 * Tries the Play Store app first, pinned with setPackage. If that does not resolve, it falls
	 * back to the web page, and if neither resolves, nothing happens. The resolveActivity checks
	 * avoid most start failures, and the catch still guards startActivity.
	 */
	public void rateNow(final Context context,String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // if there is no Google Play app, try opening in browser
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (intent2.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent2);
                }
            }
        } catch (ActivityNotFoundException e) {
            // no activity can handle the intent
            Logs.i(Brasaria_LocaleUtils.class.getSimpleName(), "GoogleMarket Intent not found");
        }
    }
	
	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		
		//Google account log in
		if(9001001 == requestCode){
			if(mBrasaria_GoogleLib_Login!=null){
				mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
			}
		}else if(9001002 == requestCode){
			if(mBrasaria_GoogleLib_Login!=null){
				mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
			}
		}
		//facebook account log in
		else if(requestCode == 64206){
			if(mBrasaria_FB_Charging!=null){
				mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
			}
		}
		//twitter account log in
		else if(requestCode == 1010150){
			if(mBrasaria_TwitterLogin_Charging!=null){
				mBrasaria_TwitterLogin_Charging.onActivityResult(requestCode, resultCode, data);
			}
		}
		//twitter account log in
		else if(requestCode == 140){
			if(mBrasaria_TwitterLogin_Charging!=null){
				mBrasaria_TwitterLogin_Charging.onActivityResult(requestCode, resultCode, data);
			}
		}
		//vk account log in
		else if(requestCode == 282){
			if(mBrasaria_VkLogin_Charging!=null){
				mBrasaria_VkLogin_Charging.onActivityResult(requestCode, resultCode, data);
			}
		}
		else{
			if(mBrasaria_Google_Charging!=null){
				mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
			}
		}

	}
	@Override
	public void Channel_CheckPayBindAccount(final Charging_CheckBinding_callback callback) {
		
		// mBindMap is rebuilt from the user's bindings when a login cleared it. If nothing is bound
		// at all, the bind dialog decides the flag; otherwise the caller gets 3.
		Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) CheckAccountBindMap();
		if(Brasaria_BasePlay_Static.mBindMap.size() == 0 && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
				&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)){
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	new Brasaria_USNew_Pay_BindAccount(Brasaria_Entry_Model.mActivity, new Brasaria_USNew_Pay_BindAccount.Binding_callback() {
						@Override
						public void callback(int flag) {
							// The dialog's flag is passed through unchanged. In this branch the
							// caller's callback runs on the UI thread, while the else branch calls
							// it on the caller's thread.
							callback.callback(flag);
						}
					}).show();
			    }
			});
		}else{
			callback.callback(3);
		}
	}
	
	
	@Override
	public void Channel_CheckAsynchronousPay(
			Charging_CheckAsynchronousPay_callback callback) {
			Logs.i("info","Channel_CheckAsynchronousPay AsynchronousPay_OK");
			// No check is made: the caller is always told 1 straight away.
			callback.callback(1);
	}

	@Override
	public void GoSnsShare(int thirdType, String shareTitle,
			String shareContent, String shareLocalImgPath, String shareNetUrl) {
		// Every thirdType is forwarded to the Facebook handle, and the share is dropped when that
		// handle is null.
		if(mBrasaria_FB_Charging!=null){
			mBrasaria_FB_Charging.GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
		}
	}
	
	public void bindEmail() {
		// Only a successful binding produces a reply; no failure callback is registered, so a
		// cancelled dialog sends nothing.
		new Brasaria_US_BindEmailLogin(Brasaria_Entry_Model.mActivity, new Brasaria_US_BindEmailLogin.EmailLib_Bind_callback() {
			
			@Override
			public void BindSuccess(String emailName) {
				bindEmailCallback("1", "0", "Callback_ShowBindEmail", emailName);
			}
		}).show();
	}
	
	public void switchEmail(){
		
		new Brasaria_EmailSwitch_Charging(Brasaria_Entry_Model.mActivity).show();
		
	}
	
	/**
	 * Sends success=status, code=code and a data object with curBindingPlatform "email" and
	 * emailAccount under the given callback ID. Nothing is sent when no spreads listener is
	 * registered, and a JSON error is swallowed.
	 */
	private void bindEmailCallback(String status, String code, String ID, String emailName){
		try {
			JSONObject statusInfo = new JSONObject();
			statusInfo.put("success", status);
			
			JSONObject data = new JSONObject();
			data.put("curBindingPlatform", "email");
			data.put("emailAccount", emailName);
			
			statusInfo.put("data", data);
			statusInfo.put("code", code);
			if(Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(ID, statusInfo.toString());
			}
		} catch (JSONException e) {
			
		}
	}
	
	private void us_PlayAgain(){
		Logs.i("info","us_PlayAgain");
		// Saved login data is cleared with empty strings and 0 before the stored device ID is
		// blanked, so the reply reflects only that second write.
		Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0L);
		SaveDeviceUniqueId();
	}
	
	private void SaveDeviceUniqueId(){
		SharedPreferences savedata = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor save = savedata.edit();
		save.putString("Our_Overseas_DeviceUniqueId", "");
		// commit's result picks the reply: "1" if the empty ID was written and "0" if the write
		// failed.
		if(save.commit()){
			playAgainCallback("1");
		}else{
			playAgainCallback("0");
		}
	}
	
	private void playAgainCallback(String status){
		try {
			JSONObject data = new JSONObject();
			data.put("success", status);
			data.put("code", "0");
			data.put("desc", "");
			if(Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Callback_PlayAgain", data.toString());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reports the failure to the listener with code 0, whatever the provider's code was, and then
	 * logs a sdk_switch_results event. For example, ("0", "msg", "vk") sends eventParams with
	 * success "0", desc "msg" and type "vk". Any exception ends the method quietly.
	 */
	private void switchAccountCallBack(String status, String desc, String typeStr){
		try {
			Brasaria_Statics.SwitchingLoginFail(0, desc);
			
			JSONObject valueObj = new JSONObject();
			valueObj.put("success", status);
			valueObj.put("desc", desc);
			valueObj.put("type", typeStr);
			
			HashMap<String, String> logValue = new HashMap<String, String>();		
			logValue.put("eventKey", "sdk_switch_results");
			logValue.put("eventParams", valueObj.toString());
			
			Logs.i("info ", "logValue =" + logValue.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
		} catch (Exception e) {
		}
	}

}
