/*
 * Validates account-binding requests that arrive as JSON strings, then sends each outcome as a
 * JSON result to Brasaria_Statics.mSpreadsCallBack. Third-party binds and unbinds go to the login
 * objects held as statics in Brasaria_FBPlay_Charging. Own-account and email binds are first
 * checked locally, field by field in a fixed order, and only then sent through a new
 * Brasaria_USNew_LoginAuthority_Net with a matching callback. Data passes from a request to its
 * callback through instance fields (the submitted names) and the static mBindType, so a callback
 * reads whatever the latest request stored. When they succeed, binds and unbinds also update
 * Brasaria_BasePlay_Static or the login type in Brasaria_FBPlay_Charging, and then start an
 * implicit quick login when userInfo exists.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Bridges bind and unbind requests to the platform login objects held in Brasaria_FBPlay_Charging,
 * and reports every outcome back as JSON through Brasaria_Statics.mSpreadsCallBack. Each request
 * ends in at most one result callback.
 */
public class Brasaria_UserSystem_Bind_Charging {
	/**
	 * Values 1 to 4 pick the platform name and login type in bindResultCallback and the 9012
	 * remapping in onComplete_Fail; a value of 0 in mBindType means no recognised type was
	 * requested.
	 */
	private static final int TYPE_FACEBOOK = 1;
	private static final int TYPE_GOOGLE = 2;
	private static final int TYPE_TWITTER = 3;
	private static final int TYPE_VK = 4;
	private static final int TYPE_EMAIL = 5;
	// 绑定用户的认证信息
	private Brasaria_USNew_LoginAuthority_Net mAccount_LoginAuthority_Net;
	/**
	 * A new object is created for each email bind that passes validation, and this field holds the
	 * most recent one.
	 */
	private Brasaria_USNew_LoginAuthority_Net mEmail_LoginAuthority_Net;
	/**
	 * Read by mUS_AccountUpdate_Net_callback; if parsing throws before it is assigned, it keeps
	 * the value from the previous request.
	 */
	private String mAccountName;
	/**
	 * Set from the submitted emailName before validation, and copied into
	 * Brasaria_BasePlay_Static.BindEmail by mUS_EmailBind_Net_callback on success.
	 */
	private String mEmailName;

	/**
	 * Static, so every instance of this class shares it; bindThirdAccount writes it and
	 * mOnBindCompleteListener reads it later, so a second bind started before the first finishes
	 * changes how the first result is labelled.
	 */
	private static int mBindType = 0;

	/**
	 * Resets mBindType at once, then parses and dispatches on the UI thread; malformed JSON or a
	 * missing accountType key is swallowed, and an unknown type such as "email" leaves mBindType
	 * at 0 with no platform call and no callback.
	 */
	public void bindThirdAccount(final String accountTypeJson) {
		mBindType = 0;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonobject=new JSONObject(accountTypeJson);
					String accountType=jsonobject.getString("accountType");
					// Each branch records the type before calling BindAccount so the shared
					// listener can tell which platform replied; all four pass the same
					// mOnBindCompleteListener.
					if(accountType.equals("facebook")){
						mBindType = TYPE_FACEBOOK;
						Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
					}else if(accountType.equals("google")){
						mBindType = TYPE_GOOGLE;
						Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
					}else if(accountType.equals("vk")){
						mBindType = TYPE_VK;
						Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
					}else if(accountType.equals("twitter")){
						mBindType = TYPE_TWITTER;
						Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
					}
				} catch (Exception e) {

				}
				
			}
		});
	}
	/**
	 * 帐号绑定
	 * 
	 * @param accountBindJson 包含 accountName、pwd、confirmPwd 的JSON
	 */
	public void bindBrasariaAccount(String accountBindJson) {
		// Any JSONException, including a missing accountName, pwd or confirmPwd key, ends in the
		// empty catch below, so the caller gets no callback and no loading dialog is shown.
		try {
			JSONObject jsonobject=new JSONObject(accountBindJson);
			String accountName=jsonobject.getString("accountName");
			String pwd=jsonobject.getString("pwd");
			String confirmPwd=jsonobject.getString("confirmPwd");
			
			// Stored before validation so the success callback can copy the submitted name into
			// Brasaria_BasePlay_Static.BindAccount.
			mAccountName =accountName;

			// Checks stop at the first failure, and each failure sends success "0", bindType
			// "account" and a localized message from the named resource.
			if (Brasaria_Statics.IsNull(accountName))
				// 判断用户名不能为空
				bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_username"), "account", "");
			else {
				// Bounds are inclusive: "player" (6 chars) passes, while "abcde" (5) fails here.
				if (accountName.length() < 6 || accountName.length() > 18)
					bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_error"), "account", "");
				else {
					// 判断用户输入是否存在空格
					if (Brasaria_Statics.isSpaces(accountName)) {
						bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_spaces"), "account", "");
					} else {

						if (!Brasaria_Statics.isAccount(accountName)) {
							bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_formaterror"), "account", "");
						} else {
							// Compares UTF-16 length with the byte count in the default charset
							// (UTF-8 on Android), so any non-ASCII character makes them differ:
							// "player中" is 7 chars but 9 bytes and is rejected.
							if (accountName.length() != accountName.getBytes().length) {
								bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), "account", "");
							} else {

								// From here on, every step checks both password fields, so a bad
								// confirmPwd fails with the same message as a bad pwd even when
								// pwd itself is valid.
								if (Brasaria_Statics.IsNull(pwd) || Brasaria_Statics.IsNull(confirmPwd))
									// 判断密码不能为空
									bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"), "account", "");
								else {
									// Each password must be 6 to 14 characters inclusive: "abc12"
									// (5) fails, while "abc123" passes.
									if (pwd.length() < 6 || pwd.length() > 14 || confirmPwd.length() < 6 || confirmPwd.length() > 14)
										bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"), "account", "");
									else {
										// 判断密码不能全是数字、
										if (Brasaria_Statics.isNumeric(pwd) || Brasaria_Statics.isNumeric(confirmPwd)) {
											bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"), "account", "");
										} else {
											// 判断密码不能全是字母
											if (Brasaria_Statics.isEnglish(pwd) || Brasaria_Statics.isEnglish(confirmPwd)) {
												bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"), "account", "");
											} else {
												// 判断密码不能全是空格
												if (Brasaria_Statics.isSpaces(pwd) || Brasaria_Statics.isSpaces(confirmPwd)) {
													bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"), "account", "");
												} else {
													if (!Brasaria_Statics.isPassWord(pwd) || !Brasaria_Statics.isPassWord(confirmPwd)) {
														bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"), "account", "");
													} else {
														// The same single-byte rule as for the account name,
														// applied to both passwords; if it fails, the else
														// branch sends the not-chinese message.
														if ((pwd.length() == pwd.getBytes().length && confirmPwd.length() == confirmPwd.getBytes().length)) {
															if (Brasaria_Statics.IsNull(confirmPwd) || !confirmPwd.equals(pwd)) {
																// 判断确认密码不能为空
																// 判断两次密码是否正确
																bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_confirmpwd_error"), "account", "");
															} else {
																// The loading dialog appears only after every check
																// has passed; mUS_AccountUpdate_Net_callback stops
																// it on both success and failure.
																showLoading();
																// 网络请求，绑定帐号
																String UsersessID = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
																final String useriD = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
																// A fresh network object for each request, wired to
																// the account-update callback, so its result arrives
																// in mUS_AccountUpdate_Net_callback.
																mAccount_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_AccountUpdate_Net_callback);
																// Sends mAccountName rather than the local
																// accountName; both hold the same value here because
																// it was assigned above.
																mAccount_LoginAuthority_Net.GuestAccountUpdate(UsersessID, mAccountName, pwd, useriD);
															}
														} else {
															bindAccountCallBack("0", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), "account", "");
														}
													}

												}

											}
										}
									}
								}
							}

						}
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * @MethodName: bindEmailAccount
	 * @Description: 绑定邮箱的网络请求
	 * @return void
	 */
	public void bindEmailAccount(String emailBindJson) {
		// Unlike bindBrasariaAccount there is no confirmation field; malformed JSON or a missing
		// emailName, pwd or code key is swallowed with no callback.
		try {
			JSONObject jsonobject=new JSONObject(emailBindJson);
			String emailName=jsonobject.getString("emailName");
			String pwd=jsonobject.getString("pwd");
			String code=jsonobject.getString("code");
			mEmailName=emailName;
					// Failures here report bindType "email", so bindAccountCallBack routes them to
					// Callback_bindEmailAccount.
					if(Brasaria_Statics.IsNull(mEmailName)){
						bindAccountCallBack("0",Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"),"email","");
					}else{
					        // String.matches must consume the whole string, so this is true only
					        // when there is no '@' at all: "user.example" is rejected, while "a@b"
					        // or even "@" passes.
					        if (mEmailName.matches("[^@]*"))
					        	bindAccountCallBack("0",Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),"email","");
					        else{
					        	// Only checks that the code is not empty.
					        	if (Brasaria_Statics.IsNull(code))
									// 判断验证码不能为空
									bindAccountCallBack("0",Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"),"email","");
								else{
					        		if (Brasaria_Statics.IsNull(pwd))
										// 判断密码不能为空
										bindAccountCallBack("0",Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),"email","");
									else{
						        		// The same 6-to-14 inclusive bound as the account
						        		// password.
						        		if (pwd.length() < 6 || pwd.length() > 14)
											bindAccountCallBack("0",Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),"email","");
										else{
											// 判断密码不能全是数字
											if (Brasaria_Statics.isNumeric(pwd))
												bindAccountCallBack("0",Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),"email","");
											else{
												// 判断密码不能全是字母
												if (Brasaria_Statics.isEnglish(pwd))
													bindAccountCallBack("0",Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),"email","");
												else{

													// 判断密码不能全是空格
													if (Brasaria_Statics.isSpaces(pwd))
														bindAccountCallBack("0",Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),"email","");
													else{
														if (!Brasaria_Statics.isPassWord(pwd)){
														bindAccountCallBack("0",Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"),"email","");
														}else{
															// Single-byte rule: a password with any non-ASCII
															// character has more UTF-8 bytes than chars and gets
															// the not-chinese message below.
															if(pwd.length() == pwd.getBytes().length)
															{
																// Loading appears only after all checks pass;
																// mUS_EmailBind_Net_callback stops it.
																showLoading();
																// 网络请求，绑定邮箱
																String UsersessID = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
																mEmail_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_EmailBind_Net_callback);
																// Sends the token, code, stored email and pwd; the
																// result arrives in mUS_EmailBind_Net_callback.
																mEmail_LoginAuthority_Net.BingEmail(UsersessID,code,mEmailName,pwd);
															}
															else{
																bindAccountCallBack("0",Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),"email","");
															}
														
														}
													}
												}
												
											}											
										
										} 
									}
								} 
							}
							

					    }

		}catch (Exception e){
		}
		
	}

	

	/**
	 * 解绑三方帐号
	 */
	public void unBindThirdAccount(final String accountTypeJson) {
		// Reads each platform's bind info from Brasaria_BasePlay_Static.mBindMap by a fixed key;
		// an empty or missing entry fails at once with success "0" and an empty desc, without
		// calling the platform.
		try {
			JSONObject jsonobject=new JSONObject(accountTypeJson);
			String accountType=jsonobject.getString("accountType");
			Logs.i("info", "unBindThirdAccount accountType ="+accountType);
			if(accountType.equals("facebook")){
				// The same key that unBindFB removes from the map on success.
				String mFbBindInfo=Brasaria_BasePlay_Static.mBindMap.get("0231");
				if(!TextUtils.isEmpty(mFbBindInfo)){
					unBindFB(mFbBindInfo);
				}else{
					unBindAccountCallBack("0", "", "facebook");
				}
			}else if(accountType.equals("google")){
				String mGoogleInfo=Brasaria_BasePlay_Static.mBindMap.get("0330");
				if(!TextUtils.isEmpty(mGoogleInfo)){
					unBindGoogle(mGoogleInfo);
				}else{
					unBindAccountCallBack("0", "", "google");
				}
			}else if(accountType.equals("vk")){
				String mVkinfo=Brasaria_BasePlay_Static.mBindMap.get("0488");
				if(!TextUtils.isEmpty(mVkinfo)){
					unBindVk(mVkinfo);
				}else{
					unBindAccountCallBack("0", "", "vk");
				}
				
			}else if(accountType.equals("twitter")){
				String mTwitterInfo=Brasaria_BasePlay_Static.mBindMap.get("0325");
				if(!TextUtils.isEmpty(mTwitterInfo)){
					unBindTwitter(mTwitterInfo);
				}else{
					unBindAccountCallBack("0", "", "twitter");
				}
			}
		} catch (Exception e) {
		}	
	}

	// 展示加载框
	private void showLoading() {
		String msg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading");
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, msg, false);
	}

	// 绑定完成监听
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_BasePlay_Static.OnBindCompleteListener() {
		// The locale check runs before any message string is fetched, on the success path and the
		// failure path alike.
		@Override
		public void onComplete_Success() {
			Locale mLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLocale)) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			bindResultCallback("1", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_bindingsuccess"));
		}

		@Override
		public void onComplete_Fail(int errCode, String errMsg) {
			Locale mLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLocale)) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			// Looks up a string resource named "brasaria_ucenter_" plus the error code; it is used
			// for codes 1 to 8999 when it exists.
			int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + errCode, "string");
			String Remindermsg= Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
			Logs.i("info", "ErrorCodeID : " + ErrorCodeID);
			// Codes from 1 to 8999 with no matching resource, and every other code, come here and
			// try the US table: for example, 42 with no brasaria_ucenter_42 resource gives
			// GetToast_Ucenter_us(42).
			if (errCode < 9000 && errCode > 0 && ErrorCodeID > 0) {
				Remindermsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			} else {
				// Only 9012 is remapped by platform: google gives 9013, twitter 9014 and vk 9015,
				// while facebook or an unset type keeps 9012.
				if (errCode==9012) {
					if (mBindType == TYPE_GOOGLE) {
						errCode = 9013;
					} else if (mBindType == TYPE_TWITTER) {
						errCode = 9014;
					} else if (mBindType == TYPE_VK) {
						errCode = 9015;
					}else{
						errCode = 9012;
					}
				}
				String string = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, errCode);
				// A null from the table keeps the generic binding-failure text.
				if (string != null) {
					Remindermsg = string;
				}
				Logs.i("info", "Remindermsg:" + Remindermsg);
			}
			// Passes "0" so the caller sees a failure; returnJson is still attached if present.
			bindResultCallback("0", Remindermsg);
		}
	};

	// 帐号更新回调
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_AccountUpdate_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject json) {
			// Stops the loading dialog started in bindBrasariaAccount before reporting.
			Brasaria_Loading.stop_Loading();
			Logs.i("info", "mUS_Login_Net_callback success =" + "flag:" + flag + "  json:" + json.toString());
			// 绑定之后需要将内存里面的数据也要改改比如：绑定账号
			if (mAccountName != null)
				Brasaria_BasePlay_Static.BindAccount = mAccountName;
			Logs.i("info", "Account:" + Brasaria_BasePlay_Static.BindAccount);
			// On success desc is empty and bindPlatformJson carries {"name": ...} as a string; if
			// building it throws, success is still reported with empty platform info.
			if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)){
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", Brasaria_BasePlay_Static.BindAccount);
					Logs.i("info", "Account:" + jsonObject.toString());
					bindAccountCallBack("1", "", "account", jsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
					bindAccountCallBack("1", "", "account", "");
				}
			}else{
				bindAccountCallBack("1", "", "account", "");
			}
			// The implicit quick login starts only after the caller has been told of success, and
			// reuses the current token.
			if(Brasaria_Entry_Model.getInstance().userInfo!=null){
				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			}
		}

		@Override
		public void LoginFail(int flag, int errcode, String msg) {
			Brasaria_Loading.stop_Loading();
			String reminderString =Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
			// Codes 1 to 8999 use the Brasaria_Statics table. All other codes try the US table, and
			// the generic failure text is kept if that returns null.
			if(errcode<9000&&errcode>0){
			reminderString = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, errcode);
			}else{
			String  us_reminder =Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, errcode);
			if(us_reminder!=null){
			    reminderString=us_reminder;
							 }
						  }
			
			// Checked after the table lookup, so 1194 always ends with the US table's 9088 text
			// and replaces whatever was found above.
			if(errcode==1194){
				reminderString =Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9088);
			}
			// Failures carry bindType "account" and empty platform info.
			bindAccountCallBack("0", reminderString, "account", "");
		}
	};

	/**
	 * Mirrors mUS_AccountUpdate_Net_callback for email, except that success writes BindEmail and
	 * puts a localized success message in desc.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_EmailBind_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject json) {
			Brasaria_Loading.stop_Loading();
			Logs.i("info", "flag:" + flag + "  json:" + json.toString());

			// 绑定之后需要将内存里面的数据也要改改比如：绑定账号
			Logs.i("info", "Account:" + mEmailName);
			if (mEmailName != null)
				Brasaria_BasePlay_Static.BindEmail = mEmailName;
			Logs.i("info", "Account:" + Brasaria_BasePlay_Static.BindEmail);
			String reminderString =Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_bind_success_tips_msg");
			if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", Brasaria_BasePlay_Static.BindEmail);
					Logs.i("info", "Account:" + jsonObject.toString());
					bindAccountCallBack("1", reminderString, "email", jsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
					bindAccountCallBack("1", reminderString, "email", "");
				}
			}else{
				bindAccountCallBack("1", reminderString, "email", "");
			}
			if(Brasaria_Entry_Model.getInstance().userInfo!=null){
				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			}
		}
		@Override
		public void LoginFail(int flag, int errcode, String msg) {
			Brasaria_Loading.stop_Loading();
			Logs.i("info ", " flag = " + flag + "  msg = " + msg.toString() + "  code = " + errcode);
			String reminderString =Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
			if(errcode<9000&&errcode>0){
			reminderString=Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, errcode);
			}else{
			String  us_reminder =Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, errcode);
			if(us_reminder!=null){
				reminderString=us_reminder;
							 }
						  }
			// As with account binds, 1194 is replaced by the US table's 9088 text.
			if(errcode==1194){			
				reminderString =Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9088);
			}
			bindAccountCallBack("0", reminderString, "email", "");
		}
	};

	// 执行解绑操作(facebook log)
	private void unBindFB(String mFbBindInfo) {
		// On success the map entry is removed before logout and before the callback, so the
		// implicit login in unBindAccountCallBack starts with facebook gone from mBindMap; a
		// failure leaves the map and the login state as they were.
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(mFbBindInfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				// 如果是对应的平台解绑正确就从map里面移除该平台的数据
				Brasaria_BasePlay_Static.mBindMap.remove("0231");
				// 如果移除之后的map的size为零表示该游戏只有一个绑定的平台
				if (Brasaria_BasePlay_Static.mBindMap.size() == 0)
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				// 注销登录
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
				unBindAccountCallBack("1", "", "facebook");
			}

			@Override
			public void onComplete_Fail(int errCode, String errMsg) {
				// The error code and message are dropped; the caller only sees success "0" and an
				// empty desc.
				Brasaria_Loading.stop_Loading();
				unBindAccountCallBack("0", "", "facebook");
			}
		});
	}

	/**
	 * Same sequence as unBindFB for the google entry, signing out with google_signOut_nocallback
	 * before reporting.
	 */
	private void unBindGoogle(String mGoogleInfo) {
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(mGoogleInfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				// 如果是对应的平台解绑正确就从map里面移除该平台的数据
				Brasaria_BasePlay_Static.mBindMap.remove("0330");
				// 如果移除之后的map的size为零表示该游戏只有一个绑定的平台
				if (Brasaria_BasePlay_Static.mBindMap.size() == 0)
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
				unBindAccountCallBack("1", "", "google");
			}

			@Override
			public void onComplete_Fail(int errCode, String errMsg) {
				Brasaria_Loading.stop_Loading();
				unBindAccountCallBack("0", "", "google");
			}
		});
	}

	/**
	 * Same sequence for the twitter entry, signing out with tw_signOut_nocallback.
	 */
	private void unBindTwitter(String mTwitterInfo) {
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(mTwitterInfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				// 如果是对应的平台解绑正确就从map里面移除该平台的数据
				Brasaria_BasePlay_Static.mBindMap.remove("0325");
				// 如果移除之后的map的size为零表示该游戏只有一个绑定的平台
				if (Brasaria_BasePlay_Static.mBindMap.size() == 0)
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
				unBindAccountCallBack("1", "", "twitter");
			}

			@Override
			public void onComplete_Fail(int errCode, String errMsg) {
				Brasaria_Loading.stop_Loading();
				unBindAccountCallBack("0", "", "twitter");
			}
		});
	}

	/**
	 * Same sequence for the vk entry, logging out with vk_logout.
	 */
	private void unBindVk(String mVkinfo) {
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(mVkinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				// 如果是对应的平台解绑正确就从map里面移除该平台的数据
				Brasaria_BasePlay_Static.mBindMap.remove("0488");
				// 如果移除之后的map的size为零表示该游戏只有一个绑定的平台
				if (Brasaria_BasePlay_Static.mBindMap.size() == 0)
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
				unBindAccountCallBack("1", "", "vk");
			}

			@Override
			public void onComplete_Fail(int errCode, String errMsg) {
				Brasaria_Loading.stop_Loading();
				unBindAccountCallBack("0", "", "vk");
			}
		});
	}

	/**
	 * Maps the bind type to the name sent to the caller and to the login type set in
	 * Brasaria_FBPlay_Charging: facebook 2, google 1, vk 3, twitter 4. It does this for both
	 * success and failure.
	 */
	private void bindResultCallback(String success, String msg) {
		// Stays empty when mBindType is 0, and bindAccountCallBack then still routes the result to
		// Callback_bindThirdAccount with bindType "".
		String type = "";
		if (mBindType == TYPE_FACEBOOK) {
			type = "facebook";
			// 绑定成功后，当前的平台为facebook
			Brasaria_FBPlay_Charging.SetUp_Login_type(2);
		} else if (mBindType == TYPE_GOOGLE) {
			type = "google";
			Brasaria_FBPlay_Charging.SetUp_Login_type(1);
		} else if (mBindType == TYPE_TWITTER) {
			type = "twitter";
			Brasaria_FBPlay_Charging.SetUp_Login_type(4);
		} else if (mBindType == TYPE_VK) {
			type = "vk";
			Brasaria_FBPlay_Charging.SetUp_Login_type(3);
		}
		// returnJson is whatever Brasaria_BasePlay_Static holds at this moment; this method never
		// sets it.
		if(Brasaria_BasePlay_Static.returnJson!=null){
			bindAccountCallBack(success,msg,type,Brasaria_BasePlay_Static.returnJson.toString());
		}else{
			bindAccountCallBack(success,msg,type,"");
		}
		// Unlike the account and email paths, this quick login also runs after a failed
		// third-party bind.
		if(Brasaria_Entry_Model.getInstance().userInfo!=null){
			Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		}
	}

	/**
	 * 绑定结果回调
	 * 
	 * @param success
	 *            "1" 表示成功，其他表示失败
	 * @param msg
	 *            描述
	 * @param curType
	 *            绑定类型（account / email / 三方平台）
	 * @param userInfo
	 *            绑定平台信息JSON
	 */
	private void bindAccountCallBack(String success,String msg,String curType,String userInfo) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Only the exact string "1" counts as success, and any other value takes the failure
			// branch; both branches send code "0", so callers must read the success field.
			if(success.equals("1")){
				jsonObject.put("success", "1");
				jsonObject.put("code", "0");
				jsonObject.put("desc",msg);
				jsonObject.put("bindType",curType);	
				jsonObject.put("bindPlatformJson", userInfo);
			}else{
				jsonObject.put("success", "0");
				jsonObject.put("code", "0");
				jsonObject.put("desc",msg);	
				jsonObject.put("bindType",curType);	
				jsonObject.put("bindPlatformJson", userInfo);
			}
			String spreadMethod="";
			// Routes by curType: "account" and "email" have their own methods, and every other
			// value, including "", goes to Callback_bindThirdAccount.
			if(curType.equals("account")){
				spreadMethod="Callback_bindBrasariaAccount";
			}else if(curType.equals("email")){
				spreadMethod="Callback_bindEmailAccount";	
			}else{
				spreadMethod="Callback_bindThirdAccount";
			}
			// With no listener set, the result is dropped silently.
			if (Brasaria_Statics.mSpreadsCallBack != null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(spreadMethod, jsonObject.toString());
		} catch (Exception e) {

		}

	}
	/**
	 * Unlike bindAccountCallBack, this copies success as given and names the type field
	 * unBindType.
	 */
	private void unBindAccountCallBack(String success,String msg,String curType) {
		try {
			JSONObject jsonObject = new JSONObject();			
			jsonObject.put("success", success);
			jsonObject.put("code", "0");
			jsonObject.put("unBindType", curType);	
			jsonObject.put("desc",msg);	
			// 解绑成功后重新静默登录
			if(success.equals("1")){
				if(Brasaria_Entry_Model.getInstance().userInfo!=null){
					Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
				}
			}
			if (Brasaria_Statics.mSpreadsCallBack != null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Callback_unBindThirdAccount", jsonObject.toString());
		} catch (Exception e) {

		}

	}
}
