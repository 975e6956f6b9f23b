/*
 * Acts as one account-and-payment channel: it sets up Google billing, an in-app review helper, a
 * quick (guest) login and any third-party logins named in the configuration, then hands each login
 * result to the SDK's static callbacks. The last login method is kept both in a static field and
 * in a private SharedPreferences file, so the two are written together. Activity lifecycle events,
 * activity results and string commands arriving through Channel_Spreads are routed to whichever
 * sub-channel object handles them. Init must run before the other entry points, because it creates
 * the objects they use, and several of those are called without a null check.
 */
package brasaria.android.channels.Account_Play.FB_Play;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_ReminderBox;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_SwitchFunction;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_Ucenter_BindAccount;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_USNew_Ucenter_SwitchAccount;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_US_Loginfail;
import brasaria.android.channels.Account_Play.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_Pay_BindAccountDialog;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_WelcomeFloatFrame;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DeleteAccountRemind;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_ImplicitLogin_Heart;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.GoogleReview.Brasaria_GoogleReview_Charging;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FBPlay_Charging extends Brasaria_Base_Charging {
	private static final String LogInfo = "FBPlay ==>";

	/**
	 * Static holders for the sub-channel objects, filled by Init and initOtherThirdLogin and read
	 * by every later entry point. Google billing, review and quick login are always created by
	 * Init. The social-login holders stay null unless their platform is named in LoginTypeInfo,
	 * or, for Facebook, CheckFacebookClass succeeds.
	 */
	public static Brasaria_Google_Charging mBrasaria_Google_Charging;// 谷歌

	public static Brasaria_FBLogin_Charging mBrasaria_FB_Charging;// facebook

	public static Brasaria_GoogleLogin_Charging mBrasaria_GoogleLib_Login;// google登录

	public static Brasaria_TwitterLogin_Charging mBrasaria_TwitterLogin_Charging; // twitter登录

	public static Brasaria_VkLogin_Charging mBrasaria_VkLogin_Charging; // vk登录
	
	public static Brasaria_QuickLogin_Charging mBrasaria_QuickLogin_Charging;// 快速登录
	
	public static Brasaria_GoogleReview_Charging mBrasaria_GoogleReview_Charging;// 谷歌评价

	/**
	 * This field has the same name as the android SharedPreferences type. Java tells the two apart
	 * by context: in a declaration such as SetUp_Login_type's local variable it means the Android
	 * type, and as an argument to getSharedPreferences it means this file name.
	 */
	private static final String SharedPreferences = "usfbplay";
	private static final String UP_lOGIN_KEY = "up_login";
	/**
	 * Values stored under UP_lOGIN_KEY. Quick login records the Brasaria value 0, and each social
	 * success callback records its own code, for example 3 after a VK login.
	 */
	public static final int UP_lOGIN_TYPE_BRASARIA = 0;
	public static final int UP_lOGIN_TYPE_GOOGLE = 1;
	public static final int UP_lOGIN_TYPE_FB = 2;
	public static final int UP_lOGIN_TYPE_VK = 3;
	public static final int UP_lOGIN_TYPE_Twitter = 4;

	/**
	 * up_Login_type mirrors the stored value: Init loads it and SetUp_Login_type updates it.
	 * now_Login_type is set only by the four social success callbacks, never by quick login, and
	 * is only logged in this file.
	 */
	private static int up_Login_type; // 上次使用的登录方法
	public static int now_Login_type; // 当前使用的登录方法

	/**
	 * Both flags come from the application's manifest meta-data in Init, and a missing key reads
	 * as false. If reading the meta-data throws, for example when the app has no meta-data bundle,
	 * only mHideBindSwitchFlag is reset and mHidePayBindAccount keeps its previous value.
	 */
	private static boolean mHideBindSwitchFlag; // 侧面栏切换功能和绑定功能显示开关
	private static boolean mHidePayBindAccount; // 支付绑定账号开关
	
	/**
	 * Returns null until Init has run.
	 */
	public static Brasaria_Google_Charging getGoogle() {
		return mBrasaria_Google_Charging;
	}

	/**
	 * Created in Init and stopped in Destroyed, so its lifetime follows this channel's
	 * Init/Destroyed pair.
	 */
	private static Brasaria_BasePlay_ImplicitLogin_Heart mImplicitLoginHeartBeat;

	@Override
	public void Init() {
		// Billing and review come first, then quick login, then the configured social logins, and
		// the init-success callback fires only after all of these objects exist.
		mBrasaria_Google_Charging = new Brasaria_Google_Charging();
		mBrasaria_Google_Charging.Init();// 谷歌

		mBrasaria_GoogleReview_Charging = new Brasaria_GoogleReview_Charging();
		mBrasaria_GoogleReview_Charging.Init();// 谷歌评价
		
		//初始化 quick
		mBrasaria_QuickLogin_Charging = new Brasaria_QuickLogin_Charging();
		// The callback fields below are instance field initializers, so they are already set by
		// the time Init passes them on here.
		mBrasaria_QuickLogin_Charging.SetLoginCallback(mQuickLib_Login_callback);

		initOtherThirdLogin();

		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();

		// The last login method is read only after the init-success callback has fired. Callers
		// must not rely on up_Login_type during that callback. When nothing is stored, it defaults
		// to the Brasaria type.
		up_Login_type = Brasaria_Entry_Model.mActivity
				.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE)
				.getInt(UP_lOGIN_KEY, UP_lOGIN_TYPE_BRASARIA);

		Logs.i("info", "up_Login_type  === " + up_Login_type);
		// 获取侧面栏切换功能开关
		try {
			// Reads this package's own ApplicationInfo with GET_META_DATA, which is what makes
			// appInfo.metaData available.
			ApplicationInfo appInfo = Brasaria_Entry_Model.mActivity
					.getPackageManager()
					.getApplicationInfo(
							Brasaria_Entry_Model.mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			mHideBindSwitchFlag = appInfo.metaData
					.getBoolean("hideBindSwitch");
			mHidePayBindAccount = appInfo.metaData
					.getBoolean("hidePayBindAccount");
		} catch (Exception e) {
			mHideBindSwitchFlag = false;
		}
		
		//隐式登录心跳
		mImplicitLoginHeartBeat = new Brasaria_BasePlay_ImplicitLogin_Heart();
		if(mImplicitLoginHeartBeat != null)
			mImplicitLoginHeartBeat.CreateImplicitLoginHeartBeat();		
		
		Logs.i("info", "us mHideBindSwitchFlag = " + mHideBindSwitchFlag);
	}

	/**
	 * Walks LoginTypeInfo and creates, initialises and registers a login object for each exact,
	 * case-sensitive match of "google", "facebook", "twitter" or "vk"; other entries are ignored.
	 * A repeated entry creates a new object that replaces the earlier one. For example,
	 * {"google","vk"} creates the Google and VK objects, and Facebook is then added only through
	 * the fallback below.
	 */
	private void initOtherThirdLogin() {
		int mLength = 0;
		// A null LoginTypeInfo leaves mLength at 0, so the loop is skipped and only the Facebook
		// fallback can add a login.
		if (Brasaria_BasePlay_Static.LoginTypeInfo != null) {
			mLength = Brasaria_BasePlay_Static.LoginTypeInfo.length;
		}
		boolean isHasFacebook = false;
		for (int i = 0; i < mLength; i++) {
			if (Brasaria_BasePlay_Static.LoginTypeInfo[i]
					.equals("google")) {
				mBrasaria_GoogleLib_Login = new Brasaria_GoogleLogin_Charging();
				mBrasaria_GoogleLib_Login.init();
				mBrasaria_GoogleLib_Login
						.SetLoginCallback(mGoogleLib_Login_callback);
			} else if (Brasaria_BasePlay_Static.LoginTypeInfo[i]
					.equals("facebook")) {
				mBrasaria_FB_Charging = new Brasaria_FBLogin_Charging();
				mBrasaria_FB_Charging.Init();
				mBrasaria_FB_Charging.SetLoginCallback(mFBLib_Login_callback);
				isHasFacebook = true; // 有facebook支持
			} else if (Brasaria_BasePlay_Static.LoginTypeInfo[i]
					.equals("twitter")) {
				mBrasaria_TwitterLogin_Charging = new Brasaria_TwitterLogin_Charging();
				mBrasaria_TwitterLogin_Charging.init();
				mBrasaria_TwitterLogin_Charging
						.SetTwitterCallback(mLogin_Twitter_callback);
			} else if (Brasaria_BasePlay_Static.LoginTypeInfo[i]
					.equals("vk")) {
				mBrasaria_VkLogin_Charging = new Brasaria_VkLogin_Charging();
				mBrasaria_VkLogin_Charging.init();
				mBrasaria_VkLogin_Charging.SetVKCallback(mLogin_VK_callback);
			}
		}
		// Facebook is also set up when it was not listed but CheckFacebookClass returns true, so
		// it can be present even with an empty LoginTypeInfo.
		if (!isHasFacebook) { // 最后判断是否要为合作商添加facebook功能
			if (Brasaria_BasePlay_Static.CheckFacebookClass()) {
				mBrasaria_FB_Charging = new Brasaria_FBLogin_Charging();
				mBrasaria_FB_Charging.Init();
				mBrasaria_FB_Charging.SetLoginCallback(mFBLib_Login_callback);
			}
		}
	}

	/**
	 * Handles guest-login results from the quick-login object. These are the outcomes Login starts
	 * when the first stored user has login flag 1.
	 */
	private Brasaria_QuickLogin_Charging.QuickLib_Login_callback mQuickLib_Login_callback = new Brasaria_QuickLogin_Charging.QuickLib_Login_callback() {
		
		//游客登陆成功
		@Override
		public void LoginSuccess(boolean isChange, String userToken,
				String userID) {
			SetUp_Login_type(UP_lOGIN_TYPE_BRASARIA);
			Log.i("info", "quick Login success isChange =" + isChange);
			// Closes the account dialog before the welcome frame appears, which shows the tourist
			// login-success string resource.
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity
	       			, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
			
			// When recoverState returns true, the SDK login-success callback is not sent from
			// here. Unlike the third-party callbacks, the quick-login path always records the
			// Brasaria type and shows the welcome frame first.
			if(Brasaria_BasePlay_Static.recoverState(userID, false)){
				
			} else {
				Brasaria_Statics.LoginSuccess(userToken, userID);
			}
		}

		// Quick-login failure passes both the code and the message to the SDK and then hides the
		// dialog. There is no retry box or analytics event here, unlike the social failure paths.
		@Override
		public void LoginFail(boolean ischange, int errorCode,
				String ErrorMsg) {
			Brasaria_Statics.LoginFail(errorCode, ErrorMsg);
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
		}
	};

	/**
	 * When recoverState returns true, nothing else happens. Otherwise the current and stored login
	 * types become Google, the SDK gets a switching or a plain success depending on isChange, and
	 * setLog sends the matching analytics event.
	 */
	private Brasaria_GoogleLogin_Charging.Google_Login_callback mGoogleLib_Login_callback = new Brasaria_GoogleLogin_Charging.Google_Login_callback() {

		@Override
		public void LoginSuccess(boolean isChange, String userToken,
				String userID, String userName, String logininfo) {
			if(Brasaria_BasePlay_Static.recoverState(userID, isChange)){
				
			} else {
				now_Login_type = UP_lOGIN_TYPE_GOOGLE;
				SetUp_Login_type(UP_lOGIN_TYPE_GOOGLE);
				Log.i("info", "google Login success isChange =" + isChange);
				if (isChange) {
					Brasaria_Statics.SwitchingLoginSuccess(userToken, userID);
				} else {
					Brasaria_Statics.LoginSuccess(userToken, userID);
				}
				setLog("google", isChange);
			}
		}

		@Override
		public void LoginFail(boolean ischange, boolean switch_flag,
				int errorCode, String ErrorMsg) {
			// Stores switch_flag in the field shared by all four social failure callbacks, so the
			// reminder box's confirm button uses the value from the most recent failure.
			mSwitchFlag = switch_flag;

			// Only the Google and Facebook failure paths refresh the activity locale here. The VK
			// and Twitter paths skip this step.
			Locale current = Brasaria_LocaleUtils
					.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(
					Brasaria_Entry_Model.mActivity, current)) {
				Brasaria_LocaleUtils
						.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			Logs.i("info", "Google LoginFail ischange :" + ischange);
			Logs.i("info", "Google LoginFail up_Login_type :" + up_Login_type);
			Logs.i("info", "Google LoginFail now_Login_type :"
					+ now_Login_type);
			// A failed account switch shows a retry/cancel reminder box with a localised error. A
			// failed first login instead reports the code to the SDK and logs an analytics event.
			if (ischange) {
				int CodeID;
				// Codes above 9000 look up "brasaria_us_ui_string_errorcode_<code>", and other
				// codes look up "brasaria_ucenter_<code>". For example, 9005 gives
				// "brasaria_us_ui_string_errorcode_9005". If no such resource exists (an id of 0 or
				// less), the generic switch-failure text is kept.
				if (errorCode > 9000) {
					CodeID = Brasaria_GetResId
							.GetId(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_errorcode_"
											+ errorCode, "string");
				} else {
					CodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"
									+ errorCode, "string");
				}
				Logs.i("info", "ErrorCodeID :" + CodeID);
				String errorInfo = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_string_changelogin_fail");
				if (CodeID > 0)
					errorInfo = Brasaria_Entry_Model.mActivity.getResources()
							.getString(CodeID);

				// The two button labels come from the retry and cancel-game strings. Pressing
				// confirm runs mOnTipClickListener_changefail.onClickConfirm, which reopens a
				// switch screen.
				new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity,
						false, Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_retry"),
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_cancelgame"), errorInfo,
						mOnTipClickListener_changefail).show();
			} else {
				// Only the code goes to the SDK here, not ErrorMsg, unlike the quick-login failure
				// path.
				Brasaria_Statics.LoginFail(errorCode);
				setLoginFailLog("google", errorCode + "");
			}
		}
	};

	/**
	 * Sends an "sdk_other_login_fail" event whose params JSON puts the method name under
	 * "message". For example, method "vk" with code "12" gives eventParams
	 * {"message":"vk","errorcode":"12"}, sent with the fixed "118" and "sdk-act" arguments.
	 */
	public void setLoginFailLog(String method, String errorCode) {

		JSONObject info_obj = new JSONObject();
		try {
			info_obj.put("message", method);
			info_obj.put("errorcode", errorCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap map = new HashMap<String, String>();
		map.put("eventKey", "sdk_other_login_fail");
		map.put("eventParams", info_obj.toString());

		Logs.i("info ", "logValue =" + map.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", map);
	}

	/**
	 * Defaults to false, so before any social failure has set it, confirm leads to the Ucenter
	 * switch-account screen.
	 */
	private boolean mSwitchFlag = false;

	private Brasaria_US_Loginfail mLoginFailDialog = null;
	/**
	 * Confirm opens Brasaria_USNew_SwitchFunction when the failing callback reported switch_flag
	 * true, and Brasaria_USNew_Ucenter_SwitchAccount otherwise. Cancel has no action here.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_changefail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {
			if (mSwitchFlag)
				new Brasaria_USNew_SwitchFunction(Brasaria_Entry_Model.mActivity)
						.show();
			else
				new Brasaria_USNew_Ucenter_SwitchAccount(
						Brasaria_Entry_Model.mActivity).show();
		}

		@Override
		public void onClickCancel() {

		}
	};

	/**
	 * Follows the same success and failure flow as the Google callback, but records
	 * UP_lOGIN_TYPE_FB and logs under "facebook".
	 */
	private Brasaria_FBLogin_Charging.FBLib_Login_callback mFBLib_Login_callback = new Brasaria_FBLogin_Charging.FBLib_Login_callback() {
		public void LoginSuccess(boolean isChange, String userToken,
				String userID) {
			if(Brasaria_BasePlay_Static.recoverState(userID, isChange)){
				
			} else {
				now_Login_type = UP_lOGIN_TYPE_FB;
				SetUp_Login_type(UP_lOGIN_TYPE_FB);
				Log.i("info", "facebook Login success isChange =" + isChange);

				if (isChange) {
					Brasaria_Statics.SwitchingLoginSuccess(userToken, userID);
				} else {
					Brasaria_Statics.LoginSuccess(userToken, userID);
				}
				setLog("facebook", isChange);
			}
		}

		@Override
		public void LoginFail(boolean ISChange, boolean switch_flag,
				int errorCode, String ErrorMsg) {
			mSwitchFlag = switch_flag;
			// Refreshes the locale before any reminder box is built, so its strings come from the
			// updated configuration.
			Locale current = Brasaria_LocaleUtils
					.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(
					Brasaria_Entry_Model.mActivity, current)) {
				Brasaria_LocaleUtils
						.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			Logs.i("info", "fb LoginFail ischange :" + ISChange);
			Logs.i("info", "fb LoginFail up_Login_type :" + up_Login_type);
			Logs.i("info", "fb" + now_Login_type);
			if (ISChange) {
				int CodeID;
				if (errorCode > 9000) {
					CodeID = Brasaria_GetResId
							.GetId(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_errorcode_"
											+ errorCode, "string");
				} else {
					CodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"
									+ errorCode, "string");
				}
				Logs.i("info", "ErrorCodeID :" + CodeID);
				String errorInfo = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_string_changelogin_fail");
				if (CodeID > 0)
					errorInfo = Brasaria_Entry_Model.mActivity.getResources()
							.getString(CodeID);
				new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity,
						false, Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_retry"),
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_cancelgame"), errorInfo,
						mOnTipClickListener_changefail).show();
			} else {
				Brasaria_Statics.LoginFail(errorCode);
				setLoginFailLog("facebook", errorCode + "");
			}
		}
	};

	/**
	 * Follows the same flow as the Google callback with UP_lOGIN_TYPE_VK and the "vk" log name,
	 * but the failure path has no locale refresh.
	 */
	private Brasaria_VkLogin_Charging.Login_VK_callback mLogin_VK_callback = new Brasaria_VkLogin_Charging.Login_VK_callback() {

		@Override
		public void LoginSuccess(boolean isChange, String userToken,
				String userID) {
			// When recoverState returns true, the stored login type is left unchanged and no
			// success callback or event is sent.
			if(Brasaria_BasePlay_Static.recoverState(userID, isChange)){
				
			} else {
				now_Login_type = UP_lOGIN_TYPE_VK;
				SetUp_Login_type(UP_lOGIN_TYPE_VK);
				Log.i("info", "vk Login success isChange =" + isChange);
				if (isChange) {
					Brasaria_Statics.SwitchingLoginSuccess(userToken, userID);
				} else {
					Brasaria_Statics.LoginSuccess(userToken, userID);
				}
				setLog("vk", isChange);
			}
		}

		@Override
		public void LoginFail(boolean ischange, boolean switch_flag,
				int errorCode, String ErrorMsg) {
			mSwitchFlag = switch_flag;
			Logs.i("info", "vk LoginFail ischange :" + ischange);
			Logs.i("info", "vk LoginFail up_Login_type :" + up_Login_type);
			Logs.i("info", "vk LoginFail now_Login_type :" + now_Login_type);
			if (ischange) {
				int CodeID;
				if (errorCode > 9000) {
					CodeID = Brasaria_GetResId
							.GetId(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_errorcode_"
											+ errorCode, "string");
				} else {
					CodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"
									+ errorCode, "string");
				}
				Logs.i("info", "ErrorCodeID :" + CodeID);
				String errorInfo = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_string_changelogin_fail");
				if (CodeID > 0)
					errorInfo = Brasaria_Entry_Model.mActivity.getResources()
							.getString(CodeID);
				new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity,
						false, Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_retry"),
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_cancelgame"), errorInfo,
						mOnTipClickListener_changefail).show();
			} else {
				Brasaria_Statics.LoginFail(errorCode);
				setLoginFailLog("vk", errorCode + "");
			}

		}
	};

	/**
	 * Follows the same flow as the VK callback, with UP_lOGIN_TYPE_Twitter and the "twitter" log
	 * name.
	 */
	private Brasaria_TwitterLogin_Charging.Login_Twitter_callback mLogin_Twitter_callback = new Brasaria_TwitterLogin_Charging.Login_Twitter_callback() {

		@Override
		public void LoginSuccess(boolean isChange, String userToken,
				String userID) {
			if(Brasaria_BasePlay_Static.recoverState(userID, isChange)){
				
			} else {
				now_Login_type = UP_lOGIN_TYPE_Twitter;
				SetUp_Login_type(UP_lOGIN_TYPE_Twitter);
				Log.i("info", "twitter Login success isChange =" + isChange);
				if (isChange) {
					Brasaria_Statics.SwitchingLoginSuccess(userToken, userID);
				} else {
					Brasaria_Statics.LoginSuccess(userToken, userID);
				}
				setLog("twitter", isChange);
			}
		}

		@Override
		public void LoginFail(boolean ischange, boolean switch_flag,
				int errorCode, String ErrorMsg) {
			mSwitchFlag = switch_flag;
			Logs.i("info", "twitter LoginFail ischange :" + ischange);
			Logs.i("info", "twitter LoginFail up_Login_type :" + up_Login_type);
			Logs.i("info", "twitter LoginFail now_Login_type :"
					+ now_Login_type);
			if (ischange) {
				int CodeID;
				if (errorCode > 9000) {
					CodeID = Brasaria_GetResId
							.GetId(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_errorcode_"
											+ errorCode, "string");
				} else {
					CodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"
									+ errorCode, "string");
				}
				Logs.i("info", "ErrorCodeID :" + CodeID);
				String errorInfo = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_string_changelogin_fail");
				if (CodeID > 0)
					errorInfo = Brasaria_Entry_Model.mActivity.getResources()
							.getString(CodeID);
				new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity,
						false, Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_retry"),
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_cancelgame"), errorInfo,
						mOnTipClickListener_changefail).show();
			} else {
				Brasaria_Statics.LoginFail(errorCode);
				setLoginFailLog("twitter", errorCode + "");
			}
		}
	};

	/**
	 * Sends a social-login success event whose params always carry success "1", an empty desc and
	 * the login type. For example, setLog("vk", true) sends eventKey "sdk_switch_results" with
	 * {"success":"1","desc":"","type":"vk"}, and with false the key is "sdk_other_login".
	 */
	public void setLog(String loginType, boolean isChange) {

		JSONObject info_obj = new JSONObject();
		try {
			info_obj.put("success", "1");
			info_obj.put("desc", "");
			info_obj.put("type", loginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap map = new HashMap<String, String>();
		if (isChange)
			map.put("eventKey", "sdk_switch_results");
		else
			map.put("eventKey", "sdk_other_login");
		map.put("eventParams", info_obj.toString());

		Logs.i("info ", "logValue =" + map.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", map);
	}

	// 返回已绑定的第三方账号 platformId -> thirdUserId
	public static Map<?, ?> CheckAccountBindMap() {
		// The new map is built even when the cached map is returned below, in which case it is
		// discarded.
		Map<String, String> map = new HashMap<String, String>();

		// A non-null cached mBindMap is returned as is. This method never writes the cache itself;
		// Channel_CheckPayBindAccount is what stores the result there.
		if (Brasaria_BasePlay_Static.mBindMap != null)
			return Brasaria_BasePlay_Static.mBindMap;

		// 通过UserBinddingInfo获取是否绑定了第三方账号
		JSONArray user_bind_Info = Brasaria_Entry_Model.getInstance().userInfo
				.getUserBinddingInfo();
		// With no binding info, the result is an empty map, which callers treat as "nothing
		// bound".
		if (user_bind_Info == null) {
			Logs.i("info", "CheckAccountBindMap  UserBinddingInfo is null");
			return map;
		}

		Logs.i("info", "CheckAccountBindMap  UserBinddingInfo = "
				+ user_bind_Info);

		// An entry that is not an object or lacks either key is skipped through the catch. Entries
		// sharing a platformId overwrite each other, so for
		// [{platformId:"a",thirdUserId:"1"},{platformId:"a",thirdUserId:"2"}] the map holds a→"2".
		for (int i = 0; i < user_bind_Info.length(); i++) {
			try {
				JSONObject tmp;
				tmp = user_bind_Info.getJSONObject(i);
				map.put(tmp.getString("platformId"),
						tmp.getString("thirdUserId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return map;
	}

	// 查询账号绑定情况.0 未绑定 1 只绑定了0330平台 2 只绑定了其他一个平台 3 绑定了多个平台
	public static int CheckAccountBind() {

		// Counts bindings only: 0 entries gives 0, two or more give 3 whatever their platforms,
		// and one entry gives 1 or 2 depending on its "binddingPlatformId" field, a different key
		// from the "platformId" read by CheckAccountBindMap. A JSON error leaves the result at 0.
		int aResult = 0;
		JSONArray user_bind_Info = Brasaria_Entry_Model.getInstance().userInfo
				.getUserBinddingInfo();
		if (user_bind_Info == null)
			return aResult;
		Logs.i("info", "CheckAccountBind  UserBinddingInfo = " + user_bind_Info);
		try {
			int num = user_bind_Info.length();
			if (num == 0)
				aResult = 0;
			else if (num == 1) {
				// 判断绑定的是否是0330平台
				if (user_bind_Info
						.getJSONObject(0)
						.getString("binddingPlatformId")
						.equals("0330"))
					aResult = 1;
				else
					aResult = 2;
			} else
				aResult = 3;

		} catch (Exception e) {
			Logs.i("info", "CheckAccountBind e =" + e);
		}

		return aResult;
	}

	// 是否是Facebook登录的
	public static boolean CheckLoginTypeIsFB() {

		// Returns false for a missing user or platform id, and otherwise compares the id exactly
		// with "0231". The Google, VK and Twitter checks below follow the same shape with "0330",
		// "0488" and "0325".
		if (Brasaria_Entry_Model.getInstance().userInfo == null)
			return false;

		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserPlatformId()))
			return false;

		if (Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId()
				.equals("0231"))
			return true;

		return false;
	}

	// 是否是Google登录的
	public static boolean CheckLoginTypeIsGoogle() {

		if (Brasaria_Entry_Model.getInstance().userInfo == null)
			return false;

		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserPlatformId()))
			return false;

		if (Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId()
				.equals("0330"))
			return true;

		return false;
	}

	// 是否是Vk登录的
	public static boolean CheckLoginTypeIsVK() {

		if (Brasaria_Entry_Model.getInstance().userInfo == null)
			return false;

		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserPlatformId()))
			return false;

		if (Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId()
				.equals("0488"))
			return true;

		return false;
	}

	// 是否是Twwiter登录的
	public static boolean CheckLoginTypeIsTwwiter() {

		if (Brasaria_Entry_Model.getInstance().userInfo == null)
			return false;

		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserPlatformId()))
			return false;

		if (Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId()
				.equals("0325"))
			return true;

		return false;
	}

	/**
	 * Writes with commit, which is synchronous, and updates the static copy after it, so
	 * GetUp_Login_type and later reads of up_Login_type agree. For example, a Facebook login
	 * stores 2.
	 */
	public static void SetUp_Login_type(int aUp_Login_type) {
		SharedPreferences destination_image_key = Brasaria_Entry_Model.mActivity
				.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = destination_image_key.edit();
		localEditor.putInt(UP_lOGIN_KEY, aUp_Login_type);
		localEditor.commit();
		up_Login_type = aUp_Login_type;
	}

	/**
	 * Reads the stored value each time and returns Brasaria (0) when none exists. The log line
	 * prints the static copy, not the value just read.
	 */
	public static int GetUp_Login_type() {
		int aUp_Login_type = Brasaria_Entry_Model.mActivity
				.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE)
				.getInt(UP_lOGIN_KEY, UP_lOGIN_TYPE_BRASARIA);
		Logs.i("info", "up_Login_type  === " + up_Login_type);
		return aUp_Login_type;
	}

	@Override
	public boolean Pay() {
		// Returns false when Init has not created the billing object; otherwise billing decides.
		if (mBrasaria_Google_Charging == null)
			return false;
		return mBrasaria_Google_Charging.Pay();
	}

	/**
	 * Starts login from the first user in the locally saved list. Login flag 1 means guest, so
	 * quick login starts at once without the UI; an empty or null list, or any other flag, opens
	 * the account login screen. It returns true in every case and clears IsExecute.
	 */
	@Override
	public boolean Login() { 

		Logs.i("info", " up_Login_type : " + up_Login_type);

		Brasaria_Account_GetDeviceUniqueId
				.ReadDeviceUniqueId(Brasaria_Entry_Model.mActivity);

		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, false, false);

		if (mUserList != null) {

			if (mUserList.size() > 0) {
				Logs.i("info",
						"Base_ChargingLogin mUserList.size = "
								+ mUserList.size());
				// Only the first entry in the list is examined; any later users play no part in
				// the choice.
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				Logs.i("info", "");
				if (mUserInfo.getUserLoginFlag() == 1) { // 游客
					// Relies on Init having created the quick-login object, because there is no
					// null check here.
					mBrasaria_QuickLogin_Charging.Login();
				} else {
					Brasaria_Account_Sea_Account.getInstance().Login_Show();
				}
			} else {
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
			}
		} else {
			Brasaria_Account_Sea_Account.getInstance().Login_Show();
		}
		Brasaria_Statics.IsExecute = false;
		
		return true;
	}

	// facebook登录接口
	public void fb_login() {
		// Each of these social entry points does nothing when its platform was not set up by
		// initOtherThirdLogin.
		if (mBrasaria_FB_Charging != null)
			mBrasaria_FB_Charging.Login();
	}

	// google登录接口
	public void google_login() {
		if (mBrasaria_GoogleLib_Login != null)
			mBrasaria_GoogleLib_Login.google_login();
	}

	// twitter登录接口
	public void twitter_login() {
		if (mBrasaria_TwitterLogin_Charging != null)
			mBrasaria_TwitterLogin_Charging.tw_login();
	}

	// vk登录接口
	public void vk_login() {
		if (mBrasaria_VkLogin_Charging != null)
			mBrasaria_VkLogin_Charging.vk_login();
	}
	
	//快速登录接口
	public void qucik_login() {
		// Unlike the social entry points, this one has no null guard, so it needs Init to have run
		// first.
		mBrasaria_QuickLogin_Charging.Login();
	}		

	@Override
	public void Destroyed() {
		// Only billing, Facebook and the heartbeat are torn down here; the other login objects get
		// no destroy call from this class.
		if (mBrasaria_Google_Charging != null)
			mBrasaria_Google_Charging.Destroyed();

		if (mBrasaria_FB_Charging != null)
			mBrasaria_FB_Charging.Destroyed();
		
		if(mImplicitLoginHeartBeat != null)
			mImplicitLoginHeartBeat.DestroyImplicitLoginHeartBeat();
	}

	/****
	 * 切换账号
	 *************************************/
	@Override
	public void SwitchAccount() {
		new Brasaria_USNew_SwitchFunction(Brasaria_Entry_Model.mActivity).show();
	}

	/*
	 * 切换账号
	 */
	public void us_SwitchAccount() {
		// This is the variant Channel_Spreads posts to the UI thread; a failure while building or
		// showing the screen is printed, not thrown.
		try {
			new Brasaria_USNew_SwitchFunction(Brasaria_Entry_Model.mActivity)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 账号绑定,不用于切换账号
	 */
	public void us_BindAccount() {
		// Any exception while opening the bind screen is swallowed without a log.
		try {
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity)
					.show();
		} catch (Exception e) {

		}
	}

	/****
	 * 账号管理,已登录时显示账号绑定界面
	 ******/
	@Override
	public void Goto_UserCenter() {
		Logs.i("info", "FBPlay ==> Goto_UserCenterGoto_UserCenter  ");
		// Opens the bind-account screen only when IsNull reports the user id as set; otherwise the
		// call does nothing. userInfo itself must not be null.
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID()))
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity)
					.show();
	}

	/****
	 * 登出接口
	 *********************/
	@Override
	public void logout() {
		// The flag is saved as 0 before cleanUserInfo wipes the in-memory record. If this saved
		// record is the one Login later reads first, Login shows the login screen instead of
		// starting quick login. LogoutSuccess is sent whether or not a user was logged in.
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		Brasaria_Statics.LogoutSuccess();

	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {
		// Delegates straight to billing, so Init must have run first.
		return mBrasaria_Google_Charging.Analysis_ChargrInfo(data);
	}

	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true, true, true);
	}

	@Override
	public void onStart() {
		// onStart reaches billing, Facebook and the Google login object. onStop reaches billing
		// and Google login, and the other lifecycle forwards below reach billing only.
		if (mBrasaria_Google_Charging != null)
			mBrasaria_Google_Charging.onStart();

		if (mBrasaria_FB_Charging != null)
			mBrasaria_FB_Charging.onStart();
		
		if (mBrasaria_GoogleLib_Login != null)
			mBrasaria_GoogleLib_Login.onStart();
	}

	/**
	 * These two float-frame hooks have no action in this channel.
	 */
	@Override
	public void ShowFloatFrame() {

	}

	@Override
	public void CloseFloatFrame() {

	}

	@Override
	public void onResume() {
		if (mBrasaria_Google_Charging != null)
			mBrasaria_Google_Charging.onResume();
	}

	@Override
	public void onPause() {
		Logs.i("info", "FBPlay ==> onPause =  ");
		if (mBrasaria_Google_Charging != null)
			mBrasaria_Google_Charging.onPause();
	}

	@Override
	public void onStop() {
		if (mBrasaria_Google_Charging != null)
			mBrasaria_Google_Charging.onStop();

		if (mBrasaria_GoogleLib_Login != null)
			mBrasaria_GoogleLib_Login.onStop();
	}

	@Override
	public void onRestart() {
		if (mBrasaria_Google_Charging != null)
			mBrasaria_Google_Charging.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mBrasaria_Google_Charging != null)
			mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Wraps the incoming context with the locale helper before the base class attaches it, so
		// resources resolve in the user's chosen locale.
		super.attachBaseContext(Brasaria_LocaleUtils.attachBaseContext(newBase));
	}

	@Override
	public boolean Exit() {
		Brasaria_Account_Sea_Account.getInstance().exit();
		return true;
	}

	@Override
	public String Channel_Spreads(String... data) {

		// Expects at least one element, because data[0] is read before any check, and dispatches
		// on that command name. Most branches return ""; SkuDetails/SubsSkuDetails return
		// billing's answer, and us_checkBindAccount returns "0" or "1".
		Logs.i("info", "Base_Charging Channel_Spreads data =" + data[0]);
		// "ExitConfirm" and "us_deleteAccount" are accepted but do nothing.
		if (data[0].equals("ExitConfirm")) {
			
		} else if (data[0].equals("SkuDetails")
				|| data[0].equals("SubsSkuDetails")) { // 谷歌获取商品列表
			if (mBrasaria_Google_Charging == null)
				return "";
			return mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].startsWith("GoogleAchievements")) {

			if (mBrasaria_GoogleLib_Login == null)
				return "";
			mBrasaria_GoogleLib_Login.Channel_Spreads(data);
		} else if (data[0].equals("Login") || data[0].equals("share")
				|| data[0].equals("PhotoShare")
				|| data[0].equals("GetFriendInfo")
				|| data[0].equals("Friend_Invitation")
				|| data[0].equals("FB_GetFriendList")
				|| data[0].equals("FB_GetFriendList_taggable")
				|| data[0].equals("FB_GetFriendList_invitable")
				|| data[0].equals("FB_GetFriendList_next")
				|| data[0].equals("FB_GetFriendList_previous")
				|| data[0].equals("FB_GetFriendList_after")
				|| data[0].equals("FB_GetFriendList_invitable_after")
				|| data[0].equals("FB_GetFriendList_before")
				|| data[0].equals("FB_GetFriendList_invitable_before")) { // facebook相关接口

			// The Facebook commands are silently dropped when Facebook was not set up.
			if (mBrasaria_FB_Charging != null) {
				mBrasaria_FB_Charging.Channel_Spreads(data);
			}
		} else if (data[0].equals("to_GooglePlay")) {
			rateNow(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getPackageName());
		} else if (data[0].equals("showAppReview")) {
			mBrasaria_GoogleReview_Charging.Channel_Spreads(data);
		} else if (data[0].equals("CheckGooglePreRegistrationCode")) {
			mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].equals("CloseAccountWithUserInfo")) {
			Logs.i("msg", "CloseAccountWithUserInfo");
			showDeleteAccountRemind();
		} else if (data[0].equals("ConsumeGooglePreRegistrationCode")) {
			mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].equals("QueryInventoryPurchase")) {
			mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].equals("CheckGooglePromotionCode")) {
			mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].equals("CheckGooglePointsCode")) {
			mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].equals("CheckGoogleEapCode")) {
			mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].equals("us_deleteAccount")) { // 删除账号,此渠道不处理

		} else if (data[0].equals("twitter_share")
				|| data[0].equals("twitter_PhotoShare")) {
			if (mBrasaria_TwitterLogin_Charging != null) {
				mBrasaria_TwitterLogin_Charging.Channel_Spreads(data);
			}
		} else if (data[0].equals("us_SwitchAccount")) { // 切换账号 游戏内用法
			// Both screens are built on the UI thread because Channel_Spreads may be called from
			// another thread.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					us_SwitchAccount();
				}
			});

		} else if (data[0].equals("us_BindAccount")) { // 账号绑定
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					us_BindAccount();
				}
			});

		} else if (data[0].equals("us_checkBindAccount")) {
			// 0表示没有绑定过账号 1 表示已经绑定过账号
			int aResult = 1;
			Map<?, ?> bindInfoMap = CheckAccountBindMap();
			if (bindInfoMap.size() == 0
					&& TextUtils
							.isEmpty(Brasaria_BasePlay_Static.BindEmail)
					&& TextUtils
							.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
				aResult = 0;
			}
			return aResult + "";
		} else if (data[0].equals("Sea_fbLogin")) { // sea账号facebook登录
			fb_login();
		} else if (data[0].equals("Sea_GoogleLogin")) { // sea账号google登录
			google_login();
		} else if (data[0].equals("Sea_twitterLogin")) { // sea账号twitter登录
			twitter_login();
		} else if (data[0].equals("Sea_vkLogin")) { // sea账号vk登录
			vk_login();
		} else if (data[0].equals("Sea_qucikLogin")) { // sea账号快速登录
			qucik_login();
		}
		return "";
	}

	/**
	 * Opens the app's Play Store page, restricted to the store package, when that intent resolves.
	 * Otherwise it tries the store's web details page with no package set, and if neither resolves
	 * nothing happens. ActivityNotFoundException is caught and logged.
	 */
	public void rateNow(final Context context, final String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			intent.setPackage("com.android.vending");
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ packageName));
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent);
				}
			}
		} catch (ActivityNotFoundException anfe) {
			Logs.i(Brasaria_LocaleUtils.class.getSimpleName(),
					"GoogleMarket Intent not found");
		}
	}

	/**
	 * Needs a logged-in user, detected by a non-null token, and shows the delete-account reminder
	 * on the UI thread; otherwise it only logs. userInfo must not be null.
	 */
	private void showDeleteAccountRemind() {
		if (Brasaria_Entry_Model.getInstance().userInfo.getUserToken() != null) {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new Brasaria_BasePlay_DeleteAccountRemind(
							Brasaria_Entry_Model.mActivity).show();
				}
			});
		} else {
			Logs.i("msg", "用户未登录");
		}
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		// Routes activity results by request code: 9001001 and 9001002 go to Google login, 64206
		// to Facebook, 1010150 and 140 to Twitter, 282 to VK, and any other code to billing. For
		// example, 12345 goes to billing. If the matching object is null, the result is dropped.
		if (9001001 == requestCode) {
			if (mBrasaria_GoogleLib_Login != null)
				mBrasaria_GoogleLib_Login.onActivityResult(requestCode,
						resultCode, data);
		} else if (9001002 == requestCode) {
			if (mBrasaria_GoogleLib_Login != null)
				mBrasaria_GoogleLib_Login.onActivityResult(requestCode,
						resultCode, data);
		} else if (requestCode == 64206) {
			if (mBrasaria_FB_Charging != null)
				mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode,
						resultCode, data);
		} else if (requestCode == 1010150 || requestCode == 140) {
			if (mBrasaria_TwitterLogin_Charging != null)
				mBrasaria_TwitterLogin_Charging.onActivityResult(requestCode,
						resultCode, data);
		} else if (requestCode == 282) {
			if (mBrasaria_VkLogin_Charging != null)
				mBrasaria_VkLogin_Charging.onActivityResult(requestCode,
						resultCode, data);
		} else {
			if (mBrasaria_Google_Charging != null)
				mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode,
						resultCode, data);
		}

	}

	@Override
	public void Channel_CheckPayBindAccount(
			final Charging_CheckBinding_callback callback) {
		// A pay needs binding only when there is no third-party bind, no bind email and no bind
		// account (mBindMap is rebuilt from the user's bindings when a login cleared it). In that
		// case the dialog's chosen type is passed through; otherwise the callback gets 3 straight away.
		Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) CheckAccountBindMap();
		if (Brasaria_BasePlay_Static.mBindMap.size() == 0
				&& TextUtils
						.isEmpty(Brasaria_BasePlay_Static.BindEmail)
				&& TextUtils
						.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
			// On the unbound path the caller's callback runs later, whenever the dialog reports a
			// type, while the bound path calls it synchronously with 3.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new Brasaria_Account_Sea_Pay_BindAccountDialog(
							Brasaria_Entry_Model.mActivity,
							new Brasaria_Account_Sea_Pay_BindAccountDialog.Binding_callback() {

								@Override
								public void callback(int type) {
									callback.callback(type);
								}
							}).show();
				}
			});

		} else {
			callback.callback(3);
		}

	}

	@Override
	public void Channel_CheckAsynchronousPay(
			Charging_CheckAsynchronousPay_callback callback) {
		// Reports 1 immediately, on the calling thread, for every request.
		callback.callback(1);
	}

	@Override
	public void GoSnsShare(int loginType, String title, String msg,
			String ImagePath, String url) {
		// Every share request goes to Facebook whatever loginType says, and it is a no-op when
		// Facebook was not set up.
		if (mBrasaria_FB_Charging != null)
			mBrasaria_FB_Charging.GoSnsShare(loginType, title, msg, ImagePath,
					url);
	}
}
