/*
 * Shows a guest-account dialog with four actions: close, open the bind dialog, open the
 * switch-account dialog, or start over as a new guest. Starting over goes through a confirm box.
 * Its confirm step reads the stored device id, blanks it and the saved session, then sends a quick
 * registration. On success the callback rebuilds the shared user info from the response, saves it
 * and reports the login. On any failure it writes the earlier device id back. mDeviceUniqueId
 * carries that id from the confirm step to the callback, so the read must come before the clear.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_Ucenter_NewGuestAccount extends Dialog implements View.OnClickListener {

	   private static final String Log_Tag = "Brasaria_USNew_Ucenter_NewGuestAccount  ==>";
	
	   private Context mContext;
	   private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net=null;
	   
	   
	   private ImageView mCloseImage;
	   private ImageView mBindImage;
	   private ImageView mSwitchImage;
	    private Button mConfirmBtn;
	
	    private String mDeviceUniqueId;
		
	   public Brasaria_USNew_Ucenter_NewGuestAccount(Context context) {
	        super(context, Brasaria_GetResId.GetId(context,
	                "brasaria_dialog_style_notitle", "style"));
	        
	        // The context argument is used only for the style lookup; views, preferences and later
	        // dialogs all use the shared activity from Brasaria_Entry_Model.
	        mContext = Brasaria_Entry_Model.mActivity;
	    }

	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        Logs.i("info", Log_Tag+"onCreate ");
	       
	        setContentView(Brasaria_GetResId.GetId(mContext,
	                "brasaria_usnew_usercenter_c_1", "layout"));
			
	        // Outside taps are ignored, so the dialog closes only through its own buttons.
	        setCanceledOnTouchOutside(false);
	        
	        //国际化，用户如果修改了系统语言 
	 		Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
	 		// The user's chosen locale is reapplied to the shared activity only when it differs
	 		// from the current one.
	 		boolean ishouldUpdate = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale);
	 		if(ishouldUpdate){
	 			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
	 		}
	        
	        initViews();

	      
	    }
	    
	    /**
	     * Must run after setContentView; otherwise findViewById returns null and the
	     * setOnClickListener calls below throw.
	     */
	    public void initViews(){
	    	
	    	mCloseImage = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext,
	                "brasaria_us_usercenter_close_btn", "id"));
	    	
	    	mBindImage = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext,
		                "brasaria_us_usercenter_bind_btn", "id"));
	    	
	    	mSwitchImage = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext,
		                "brasaria_us_usercenter_switch_btn", "id"));
	    	
	    	mConfirmBtn = (Button)findViewById(Brasaria_GetResId.GetId(mContext,
	                "brasaria_usnew_ui_usercenter_newguest_regist_button", "id"));
	        
	    	
	    	mCloseImage.setOnClickListener(this);
	    	mBindImage.setOnClickListener(this);
	    	mSwitchImage.setOnClickListener(this);
	    	mConfirmBtn.setOnClickListener(this);
	    	
	    }


		@Override
		public void onClick(View v) {
			
			// Matches the clicked view against the stored fields. Bind and switch dismiss this
			// dialog before showing the next, so only one of them is open at a time.
			if(v==mCloseImage){
				dismiss();
			}else if(v==mBindImage){
				dismiss();
				new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
			}else if(v==mSwitchImage){
				dismiss();
				new Brasaria_USNew_Ucenter_SwitchAccount(Brasaria_Entry_Model.mActivity).show();
			}else if(v==mConfirmBtn){
				
				// The button itself changes nothing; the reset happens only if the user confirms
				// in the reminder box, through mOnTipClickListener_Success.
				new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_newguest_confirm_msg"),mOnTipClickListener_Success).show();
			}
			
		}

	    /**
	     * Confirm handler of the reminder box, holding the whole reset-and-register sequence.
	     */
	    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
	        @Override
	        public void onClickConfirm() {

	        	Logs.i("info", "Ourpalm_USNew_Ucenter_NewGuestAccount!!!!!!!!!!!");
	        	
	        	//先读取设备唯一标识存起来，等快速登录校验完成后用于失败回滚
	        	mDeviceUniqueId = ReadDeviceUniqueId();
	        	
	        	//清空设备唯一标识，重新Submit
	        	SaveDeviceUniqueId("");
	        	
	    		//清空gsession、token
	    		Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
	    		
	            // Both the id and the session are already cleared by the time the request starts,
	            // so the server sees no previous guest identity.
	            dismiss();
	            Login_TouristAuth();
	            
	        }
	        
	        // Cancelling leaves the stored id and session untouched, and this dialog stays open.
	        @Override
	        public void onClickCancel() {
	        }
	    };
	    
	    /**
	     * 保存顶层id-deviceUniqueId
	     */
	    public synchronized void SaveDeviceUniqueId(String deviceUniqueId){
	    	// commit writes synchronously, so the blank id is stored before Login_TouristAuth
	    	// sends its request; the rollback paths reuse this method.
	    	SharedPreferences.Editor sharedataEditor=PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
			sharedataEditor.putString("Our_Overseas_DeviceUniqueId",deviceUniqueId);
		    sharedataEditor.commit();
	    }
	    
	    /**
	     * 读取顶层id-deviceUniqueId
	     */
	    private String ReadDeviceUniqueId(){
	    	SharedPreferences sharedata=PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			String userName=sharedata.getString("Our_Overseas_DeviceUniqueId", "");
			// An empty stored value comes back as null, so mDeviceUniqueId can be null and the
			// rollback then writes null.
			if(Brasaria_Statics.IsNull(userName)){
				return null;
			}else{
				return userName;
			}
	    }
	    
	    
	    private void Login_TouristAuth() {
	    	Logs.i("info", "Login_TouristQuick ++++++++++");
	    	
	    	// Not cancellable; both callbacks stop it.
	    	Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
	    	
	    	mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
	    			Brasaria_Entry_Model.mActivity, new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

						@Override
						public void LoginSuccess(int authtype,final String Gsession, JSONObject jsonobj) {
							Brasaria_Loading.stop_Loading();
							// Any exception in this block, such as a missing userInfo object or a
							// bad JSON type, goes to the catch, which rolls back the device id.
							try {
								
								JSONObject userJson = jsonobj.getJSONObject("userInfo");
		        				// userJson gets the full response under "data" before it is turned
		        				// into a string, so the userInfo string sent on includes it.
		        				userJson.put("data", jsonobj.toString());
		        				// 将第三方绑定信息内容格式化到userinfo中
		        				JSONObject userJson1 = new JSONObject(jsonobj.toString());
		        				String userInfo = userJson.toString();

		        				JSONObject bindJSON = null;
		        				if (userJson1.has("bindInfo")) {
		        					bindJSON = userJson1.getJSONObject("bindInfo");
		        					if(bindJSON.has("emailAccount")){
		        						Brasaria_BasePlay_Static.BindEmail = bindJSON.getString("emailAccount");
		        					}
		        					if(bindJSON.has("userNameAccount")){
		        						Brasaria_BasePlay_Static.BindAccount = bindJSON.getString("userNameAccount");
		        					}
		        					Logs.i("info", "BindEmail:"+ Brasaria_BasePlay_Static.BindEmail+", BindAccount:"+Brasaria_BasePlay_Static.BindAccount);
		        					if(bindJSON.has("thirdAccount"))
		        						Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindJSON.getJSONArray("thirdAccount"));
		        					// mBindMap is set to null whenever bindInfo is present, after
		        					// the new binding data is applied.
		        					Brasaria_BasePlay_Static.mBindMap = null;	
		        				}
		        				
	    						// The old info is cleared before the response is parsed into it;
	    						// the type starts at 1 and is set to 0 below when a user-name
	    						// binding exists.
	    						Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();//清除旧UserInfo
		        				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(jsonobj);
		        				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1); 
		        				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1); 
	    						Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
	    						// Binding info is applied a second time, now from the original
	    						// response object after praseToBaseInfo has run.
	    						if (jsonobj.has("bindInfo")) {
	    							if(jsonobj.getJSONObject("bindInfo").has("thirdAccount"))
		    							Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(jsonobj.getJSONObject("bindInfo").getJSONArray("thirdAccount"));
		            				Brasaria_BasePlay_Static.mBindMap = null;
		            			}
		                        // Example: bindInfo {"userNameAccount":"abc"} gives user type 0.
		                        // An empty string or a missing key leaves it at 1.
		                        if(bindJSON != null && bindJSON.has("userNameAccount")){
		    						if(!TextUtils.isEmpty(bindJSON.getString("userNameAccount")))
		    							Brasaria_Entry_Model.getInstance().userInfo.setUserType(0); 
		                        }
		        				// Saved before the login is reported, so the stored copy already
		        				// reflects the new account.
		        				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);     				
		        				Brasaria_Loading.stop_Loading();
		        				
		        				//登录成功
		        				Logs.i("info", "Success Userinfo:"+userInfo);
		        				
		        				//埋点
								JSONObject logJObject=new JSONObject();
								logJObject.put("type", "quick");
								HashMap<String, String> logValue=new HashMap<String, String>();
								logValue.put("eventKey", "sdk_ucenter_newuser");
								logValue.put("eventParams", logJObject.toString());
								Logs.i("info ", "logValue ="+ logValue.toString());
								// Tracking event "sdk_ucenter_newuser" with eventParams
								// {"type":"quick"}, sent on every successful parse whatever
								// recoverState returns.
								Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);						
		        				
		        				// The success notice and the session save happen only when
		        				// recoverState returns false.
		        				if (!Brasaria_BasePlay_Static.recoverState(userInfo, true)) {

									// 调用用户登陆成功，并返回用户信息
									Brasaria_Statics.SwitchingLoginSuccess(Gsession,
											userInfo);
									// When the response has no tokenExpireAfter, 0 is saved as the
									// expiry value.
									long tokenExpireAfter = jsonobj.has("tokenExpireAfter")? jsonobj.getLong("tokenExpireAfter"):0;
									// 传递Gsession数据
									Brasaria_BasePlay_Util.SaveLoginSuccessData(Gsession, jsonobj.toString(), tokenExpireAfter);
									
								}
		        				
							} catch (Exception e) {
								e.printStackTrace();
								// 快速登录失败，恢复之前的设备唯一标识
								SaveDeviceUniqueId(mDeviceUniqueId);
								Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror"), 0);
								//埋点
								JSONObject logJObject=new JSONObject();
								try {
									logJObject.put("type", "quick");
									logJObject.put("message", e.toString());
								} catch (JSONException e1) {
									e.printStackTrace();
								}
								HashMap<String, String> logValue=new HashMap<String, String>();
								// Failure event with the exception text under "message", so parse
								// failures can be told apart from network rejections.
								logValue.put("eventKey", "sdk_quick_game_fail");
								logValue.put("eventParams", logJObject.toString());
								Logs.i("info ", "logValue ="+ logValue.toString());
								Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
							}
							
							
						}

						@Override
						public void LoginFail(int authtype, int code, String msg) {
							// Stops the loading view and restores the device id, like the success
							// path's catch.
							Brasaria_Loading.stop_Loading();
							// 快速登录失败，恢复之前的设备唯一标识
							SaveDeviceUniqueId(mDeviceUniqueId);
							String err = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
							// Codes 1101, 1134 and 9006 all show the message for 9006; any other
							// code keeps the generic message from GetToast_Ucenter.
							if (code == 1101 || code == 1134 || code == 9006) {
								err = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9006);
							}
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, err, 0);
						}
	    				
	    			});

	    	// Sends the quick registration with an empty argument; its results arrive only through
	    	// the callback above.
	    	mLoginAuthority_Net.RegistQuick("");

		}

	}
