/*
 * Shows a user-center dialog that lists up to five sign-in platforms, including email, each with a
 * button that either links that platform to the current account or unlinks it. initViews builds
 * the rows from the shared UserCenterInfo list, and initData reads the current bindings from
 * Brasaria_BasePlay_Static to set each button's label and background and the guest or account
 * header. Button clicks go through onClick to clickBindButton, which starts a platform bind using
 * the shared mOnBindCompleteListener or starts an unbind; the unbind asks for confirmation first
 * when it would remove the only remaining link. Bind results open a reminder box: confirming a
 * success reports to the registered SDK listeners, and a failure can be retried or cancelled,
 * which reopens a fresh dialog. The static mBindType records which platform a pending bind belongs
 * to, so it must be set before BindAccount is called, because every completion listener reads it.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * A single click handler serves every button, so onClick tells the buttons apart by reference
 * equality against the view fields.
 */
public class Brasaria_USNew_Ucenter_BindAccount  extends Dialog implements
		View.OnClickListener {
	
	private Context mContext;
	private ImageView mCloseImage;
	private ImageView mSwitchImage;
	private ImageView mNewGuestImage;

	private TextView mBinding_bind_msg;
	private TextView mBinding_Guest_Name_msg;
	private TextView mBinding_Guest_Update_msg;
	/**
	 * Holds the number of UserCenterInfo entries, or 0 when that array is null. It bounds both the
	 * row-filling loop and the search in getItemMsg.
	 */
	private int ItemLen = 0;
	
	/**
	 * Each of the five row groups is a layout, an icon, a title and an action button. The action
	 * button is the _msg view, and onClick maps it to the UserCenterInfo entry at the same index.
	 */
	private LinearLayout mItem1_layout;
	private ImageView mItem1_image;
	private TextView mItem1_text;
	private TextView mItem1_msg;
	
	private LinearLayout mItem2_layout;
	private ImageView mItem2_image;
	private TextView mItem2_text;
	private TextView mItem2_msg;
	
	private LinearLayout mItem3_layout;
	private ImageView mItem3_image;
	private TextView mItem3_text;
	private TextView mItem3_msg;
	
	private LinearLayout mItem4_layout;
	private ImageView mItem4_image;
	private TextView mItem4_text;
	private TextView mItem4_msg;
	
	private LinearLayout mItem5_layout;
	private ImageView mItem5_image;
	private TextView mItem5_text;
	private TextView mItem5_msg;
	
	private static final String Log_Tag = "Brasaria_USNew_Ucenter_BindAccount  ==>";
	
	/**
	 * These values are stored in mBindType so the shared bind listeners know which platform a
	 * pending bind or retry targets.
	 */
	public final static int UCENTER_BIND_TYPE_FACEBOOK 	= 1;
	public final static int UCENTER_BIND_TYPE_GOOGLE 	= 2;
	public final static int UCENTER_BIND_TYPE_TWITTER 	= 3;
	public final static int UCENTER_BIND_TYPE_VK 		= 4;
	public final static int UCENTER_BIND_TYPE_EMAIL 	= 5;
	
	public final static int BindMobile_skip 			= 1;
	public final static int BindMobile_Fail				= 2;
	public final static int BindMobile_Success 			= 3;
	
	/**
	 * The field is static, so it outlives this dialog instance. The fresh dialog opened on
	 * failure-cancel, and any listener callback arriving after dismiss, still see the platform
	 * chosen last. 0 means that no bind has been started yet.
	 */
	public static int mBindType = 0;
	
	
	public Brasaria_USNew_Ucenter_BindAccount(Context context) {
		super(context,
				Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		// The dialog is themed with the given context, but views and resources are resolved
		// through the shared activity held in Brasaria_Entry_Model.
		mContext = Brasaria_Entry_Model.mActivity;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, because every findViewById there resolves
		// against this content view.
		super.onCreate(savedInstanceState);
		
		Logs.i("info", Log_Tag + "onCreate ");
		
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_usercenter_a", "layout"));

		setCanceledOnTouchOutside(false);
		
		// The user locale is applied to the activity before any strings are looked up, so row
		// titles and button labels come out in that locale.
		Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		
		// initData runs after initViews because it writes labels and backgrounds into the views
		// that initViews looks up.
		initViews();
		initData();
	}

	public void initViews() {
		
		mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_usercenter_close_btn", "id"));
		mSwitchImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_usercenter_switch_btn", "id"));
		mNewGuestImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_usercenter_newguest_btn", "id"));
		
		mBinding_bind_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_usercenter_bind__msg", "id"));
		
		// When UserCenterInfo is null, ItemLen stays 0, so no row is filled and getItemMsg returns
		// a detached view for every platform.
		if (Brasaria_BasePlay_Static.UserCenterInfo != null) {
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length; 
		}
		
		mItem1_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item1_layout", "id"));
		mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item1_image", "id"));
		mItem1_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item1_text", "id"));
		mItem1_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item1_msg", "id"));
		
		mItem2_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item2_layout", "id"));
		mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item2_image", "id"));
		mItem2_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item2_text", "id"));
		mItem2_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item2_msg", "id"));
		
		mItem3_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item3_layout", "id"));
		mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item3_image", "id"));
		mItem3_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item3_text", "id"));
		mItem3_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item3_msg", "id"));
		
		mItem4_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item4_layout", "id"));
		mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item4_image", "id"));
		mItem4_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item4_text", "id"));
		mItem4_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item4_msg", "id"));
		
		mItem5_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item5_layout", "id"));
		mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item5_image", "id"));
		mItem5_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item5_text", "id"));
		mItem5_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item5_msg", "id"));
		
		mBinding_Guest_Name_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bind_guest_msg", "id"));
		
		mBinding_Guest_Update_msg =  (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bind_guest_update_msg", "id"));

		// Only the first five entries of UserCenterInfo get a row. Rows beyond ItemLen keep the
		// visibility from the layout. Each entry name builds the drawable and string resource
		// names. For example, "google" gives "brasaria_usnew_bt_bind_google" and
		// "brasaria_usnew_ui_usercenter_google_title_msg".
		for(int i = 0;i < ItemLen; i ++){
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i],"drawable")));
				
				mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
				
			}else if (i == 1) {
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i],"drawable")));
				
				mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
				
			}else if (i == 2) {
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i],"drawable")));
				
				mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
				
			}else if (i == 3) {
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i],"drawable")));
				
				mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
				
			}else if (i == 4) {
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i],"drawable")));
				
				mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
				
			}
		}
		
		// Listeners are attached to all five buttons, including rows the loop left untouched. For
		// a row at or past ItemLen, a click would still index UserCenterInfo at that position.
		mItem1_msg.setOnClickListener(this);
		mItem2_msg.setOnClickListener(this);
		mItem3_msg.setOnClickListener(this);
		mItem4_msg.setOnClickListener(this);
		mItem5_msg.setOnClickListener(this);
		
		mCloseImage.setOnClickListener(this);
		mSwitchImage.setOnClickListener(this);
		mNewGuestImage.setOnClickListener(this);
		
		mBinding_Guest_Update_msg.setOnClickListener(this);
		
	}

	/**
	 * Finds the row button for a platform name by a linear search of UserCenterInfo. With entries
	 * {"google","facebook"}, a lookup of "facebook" stops at i = 1 and returns mItem2_msg. A name
	 * that is not listed leaves i equal to ItemLen.
	 */
	private TextView getItemMsg(String loginInfo) {
		int i = 0;
		for(i = 0;i < ItemLen; i ++){
			if (Brasaria_BasePlay_Static.UserCenterInfo[i].equals(loginInfo)) {
				break;
			}
		}
		
		// A platform the user center does not list gets a detached TextView, so it changes no
		// row's button.
		if (i == ItemLen) {
			return new TextView(mContext);
		}else if (i == 0) {
			return mItem1_msg;
		}else if (i == 1) {
			return mItem2_msg;
		}else if (i == 2) {
			return mItem3_msg;
		}else if (i == 3) {
			return mItem4_msg;
		}else if (i == 4) {
			return mItem5_msg;
		}else {
			return mItem1_msg;
		}
	}

	public void initData() {
		// The bindings map is rebuilt from CheckAccountBindMap every time the dialog is created,
		// so the buttons reflect the current state rather than what an earlier instance left
		// behind.
		Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		
		// The facebook binding is stored under key "0231". Google, twitter and vk use "0330",
		// "0325" and "0488" below, and the unbind paths use the same keys.
		String  mFbBindInfo 		= Brasaria_BasePlay_Static.mBindMap.get("0231"); 
		
		Logs.i("info", Log_Tag + "initData mFbBindInfo ="+mFbBindInfo+",size ="+Brasaria_BasePlay_Static.mBindMap.size());	
		
	    // A platform with a map entry gets the unbind selector and the "btn_unbinded" label. A
	    // platform without one gets the blue selector and the "btn_binded" label. Each call goes
	    // through getItemMsg, so an unlisted platform only styles a detached view.
	    if(mFbBindInfo!=null){
	    	getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
        	getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
	    }else {
	    	getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
            getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
        }
	    
	    if((String) Brasaria_BasePlay_Static.mBindMap.get("0330") !=null){
	    	getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
	    	getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
	    }else {
	    	
	    	getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
            getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
	    }
		
	    if((String) Brasaria_BasePlay_Static.mBindMap.get("0325") !=null){
	    	getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
	    	getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
	    }else {
	    	
	    	getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
	    	getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
	    }
		
	    if((String) Brasaria_BasePlay_Static.mBindMap.get("0488") !=null){
	    	getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
    		getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
	    }else {
    		
	    	getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
    		getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
	    }
	    
	    // Email state comes from BindEmail, not from the bindings map. A bound email shows a
	    // detail label, because clicking it opens the email detail dialog instead of unbinding.
	    if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
    		getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
    		getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_detail"));
			
    	}else {
    		getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
        	getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
    		
    	}
	    
	    String account = Brasaria_BasePlay_Static.BindAccount;
	    // With no BindAccount, the header shows the guest tip, a highlighted upgrade link and the
	    // bind message. With an account, it shows the account name, a grey upgraded label, and
	    // hides the bind message. onClick only acts on the upgrade link in the guest case.
	    if (Brasaria_Statics.IsNull(account)) {
	    	mBinding_Guest_Name_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_ui_usercenter_guest_tip_msg"));
	    	mBinding_Guest_Update_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_ui_usercenter_guest_update_msg"));
	    	mBinding_Guest_Update_msg.setTextColor(0xFF2480ED);
	    	mBinding_bind_msg.setVisibility(View.VISIBLE);
		}else {
			mBinding_Guest_Name_msg.setText(account);
	    	mBinding_Guest_Update_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_ui_usercenter_guest_updated_msg"));
	    	mBinding_Guest_Update_msg.setTextColor(0xFF666666);
	    	mBinding_bind_msg.setVisibility(View.GONE);
		}
	    
	    // The new-guest button is always hidden here, even though onClick still handles it.
	    mNewGuestImage.setVisibility(View.GONE);

	}
	
	/**
	 * Unlinks facebook through the facebook object in Brasaria_FBPlay_Charging, passing the stored
	 * binding string. On success, the row switches back to a bind button, the login type is reset
	 * to 0, the platform session is logged out, and the spreads callback is told. On failure, only
	 * the callback and a toast report it.
	 */
	public void unBindFB(String mFbindinfo) {
    	Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(mFbindinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
			
			@Override
			public void onComplete_Success() {
				// The loading indicator is stopped first in both outcomes, so it never outlives
				// the request.
				Brasaria_Loading.stop_Loading();
				
				// View updates are posted to the activity's UI thread, because the listener's
				// thread is not fixed by this code. In this method the map entry is also removed
				// inside that Runnable.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
				    	getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
				    	Brasaria_BasePlay_Static.mBindMap.remove("0231");
					}
				});
		    	
		    	if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
		    		Brasaria_FBPlay_Charging.SetUp_Login_type(0);
		    		
				}
		    	// SetUp_Login_type(0) runs on every success, whatever the map size is, and then
		    	// brasaria_logout is called on the same object that performed the unbind.
		    	Brasaria_FBPlay_Charging.SetUp_Login_type(0);
		    	Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		    	
		    	// Each unbind reports its result to mSpreadsCallBack with an event name and the
		    	// platform name, and only when that callback is set.
		    	if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success","facebook");
				}
				
		    	Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}
			
			@Override
			public void onComplete_Fail(int errorcode, String message) {
				Brasaria_Loading.stop_Loading();
				
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail","facebook");
				}
				
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
    	
    }
    
	/**
	 * Unlinks google the same way as unBindFB, through the google login object, and ends with a
	 * sign-out that takes no callback.
	 */
	public void unBindGoogle(String mGoogleinfo) {
    	
    	Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(mGoogleinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
			
			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
		            	getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
				    }
		    	});
		    	
		    	// Unlike the facebook path, the google entry is removed on the listener's own
		    	// thread before the size check, not inside the posted Runnable.
		    	Brasaria_BasePlay_Static.mBindMap.remove("0330");
		    	if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
		    		Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
		    	Brasaria_FBPlay_Charging.SetUp_Login_type(0);
		    	Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		    	
		    	if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success","google");
				}
		    	
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}
			
			@Override
			public void onComplete_Fail(int errorcode, String message) {
				Brasaria_Loading.stop_Loading();
				
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail","google");
				}
		    	Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
    	
    }
    
	/**
	 * Unlinks twitter using the shared unbind pattern: stop loading, restyle the row on the UI
	 * thread, drop key "0325", reset the login type, sign out, then report and toast.
	 */
	public void unBindTwitter(String mTwitterinfo) {
    	
    	Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(mTwitterinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
			
			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
		            	getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
				    }
		    	});
		    	
		    	Brasaria_BasePlay_Static.mBindMap.remove("0325");
		    	if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
		    		Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
		    	Brasaria_FBPlay_Charging.SetUp_Login_type(0);
		    	Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		    	
		    	if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success","twitter");
				}
		    	
		    	Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}
			
			@Override
			public void onComplete_Fail(int errorcode, String message) {
				Brasaria_Loading.stop_Loading();
				
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail","twitter");
				}
		    	Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
    	
    }
    
	/**
	 * Unlinks vk using the same pattern with key "0488", and ends by calling vk_logout.
	 */
	public void unBindVk(String mVkinfo) {
    	
    	Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(mVkinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
			
			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
		            	getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
				    }
		    	});
		    	
		    	Brasaria_BasePlay_Static.mBindMap.remove("0488");
		    	if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
		    		Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
		    	Brasaria_FBPlay_Charging.SetUp_Login_type(0);
		    	Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		    	
		    	if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success","vk");
				}
		    	
		    	Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}
			
			@Override
			public void onComplete_Fail(int errorcode, String message) {
				Brasaria_Loading.stop_Loading();
				
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail","vk");
				}
		    	Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
    	
    }
    
    /**
     * Shows a confirm and cancel reminder box before unlinking. clickBindButton uses it only when
     * the binding being removed is the last one. Cancel does nothing and leaves the binding in
     * place.
     */
    public void unBindCofiom(final String loginInfo) {
    	
    	Brasaria_USNew_ReminderBox mUnReminderBox = new Brasaria_USNew_ReminderBox(
				Brasaria_Entry_Model.mActivity, false,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_string_confirm"),
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_string_cancel"),
				Brasaria_GetResId
						.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_dialog_btn_unbindmsg"),
				new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

					@Override
					public void onClickConfirm() {
						// The binding string is read again from mBindMap at confirm time, and the
						// unbind only starts if it is still non-empty. A binding removed meanwhile
						// therefore makes confirm a no-op.
						if (loginInfo.equals("facebook")) {
							
							String  mFbindinfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
							if (!TextUtils.isEmpty(mFbindinfo)) {
								unBindFB(mFbindinfo);
							}
						}else if (loginInfo.equals("google")) {
							
							String  mGoogleinfo = Brasaria_BasePlay_Static.mBindMap.get("0330");
							if (!TextUtils.isEmpty(mGoogleinfo)) {
								unBindGoogle(mGoogleinfo);
							}
						}else if (loginInfo.equals("vk")) {
							
							String  mVkinfo = Brasaria_BasePlay_Static.mBindMap.get("0488");
							if (!TextUtils.isEmpty(mVkinfo)) {
								unBindVk(mVkinfo);
							}
							
						}else if (loginInfo.equals("twitter")) {
							
							String  mTwitterinfo = Brasaria_BasePlay_Static.mBindMap.get("0325");
							if (!TextUtils.isEmpty(mTwitterinfo)) {
								unBindTwitter(mTwitterinfo);
							}
							
						}else if (loginInfo.equals("email")) {
							// The email branch never unbinds. When an email is bound, it closes
							// this dialog and opens the email detail dialog instead.
							if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
								dismiss();
								new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
							}
						}
					}

					@Override
					public void onClickCancel() {

					}
				});
		mUnReminderBox.show();
		
	}
	
    
	@Override
	public void onClick(View v) {
		// Row buttons map by position. The button of row N passes UserCenterInfo[N-1] to
		// clickBindButton, matching how initViews filled that row.
		if (v == mItem1_msg ) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
			
		}else if (v == mItem2_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
			
		}else if (v == mItem3_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
			
		}else if (v == mItem4_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
			
		}else if (v == mItem5_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
		}
		else if (v == mCloseImage) {
			dismiss();
		}
		else if (v == mSwitchImage) {
			// Switch and new-guest both dismiss this dialog before showing the next one, so the
			// two dialogs never stack.
			dismiss();
			new Brasaria_USNew_Ucenter_SwitchAccount(Brasaria_Entry_Model.mActivity).show();
		}
		else if (v == mNewGuestImage) {
			dismiss();
			new Brasaria_USNew_Ucenter_NewGuestAccount(Brasaria_Entry_Model.mActivity).show();
		}else if (v == mBinding_Guest_Update_msg) {
			
			// The upgrade link acts only for a guest, meaning BindAccount is null. Once an account
			// exists, the same click does nothing.
			String account = Brasaria_BasePlay_Static.BindAccount;
			if (Brasaria_Statics.IsNull(account)) {
				setClickLog("account");
				dismiss();
				new Brasaria_USNew_GuestAccountUpdate(Brasaria_Entry_Model.mActivity).show();
				
			}
		}
	}
	
	/**
	 * Chooses between bind and unbind for one platform by whether mBindMap holds a non-empty entry
	 * for it. If mBindMap is null, the string stays "", TextUtils.isEmpty is true, and the bind
	 * branch runs, so size() is only reached when the map exists.
	 */
	private void clickBindButton(String loginInfo) {
		String  mFbindinfo = "";
		String  mGoogleinfo = "";
		String  mTwitterinfo = "";
		String  mVkinfo = "";
		
		if (loginInfo.equals("facebook")) {
			
			if (Brasaria_BasePlay_Static.mBindMap != null) {
				mFbindinfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
			}
			if (!TextUtils.isEmpty(mFbindinfo)) {
            	
            	// The confirmation box appears only when this is the sole entry in the map and
            	// there is neither a bound email nor a bound account. For example, a map holding
            	// only facebook with no email asks first, while a map holding facebook and google
            	// unbinds facebook at once.
            	if (Brasaria_BasePlay_Static.mBindMap.size() == 1 &&
	    					TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) &&
	    					TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
            		
            		unBindCofiom(loginInfo);
	    		}else {
	    			unBindFB(mFbindinfo);
	    		}
            	
            }else {
            	// The click is logged and mBindType is set before BindAccount starts, because the
            	// shared listener and its retry path read mBindType to know which platform
            	// finished.
            	setClickLog("facebook");
	    		mBindType =UCENTER_BIND_TYPE_FACEBOOK;
            	Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
            }
            
		}else if (loginInfo.equals("google")) {
			if (Brasaria_BasePlay_Static.mBindMap != null) {
				mGoogleinfo = Brasaria_BasePlay_Static.mBindMap.get("0330");
			}
			if (!TextUtils.isEmpty(mGoogleinfo)) {
            	
				if (Brasaria_BasePlay_Static.mBindMap.size() == 1 &&
						TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) &&
						TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
            		
					unBindCofiom(loginInfo);
	    		}else {
	    			unBindGoogle(mGoogleinfo);
	    		}
            	
            }else {
            	setClickLog("google");
            	mBindType =UCENTER_BIND_TYPE_GOOGLE;
            	Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
            }
            
		}else if (loginInfo.equals("vk")) {
			
			if (Brasaria_BasePlay_Static.mBindMap != null)  {
				mVkinfo = Brasaria_BasePlay_Static.mBindMap.get("0488");
			}
			if (!TextUtils.isEmpty(mVkinfo)) {
            	
            	if (Brasaria_BasePlay_Static.mBindMap.size() == 1 &&
	    					TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) &&
	    					TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
            		
            		unBindCofiom(loginInfo);
	    		}else {
	    			unBindVk(mVkinfo);
	    		}
            	
            }else {
            	setClickLog("vk");
            	mBindType =UCENTER_BIND_TYPE_VK;
            	Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
            }
            
		}else if (loginInfo.equals("twitter")) {
			
			if (Brasaria_BasePlay_Static.mBindMap != null) {
				mTwitterinfo = Brasaria_BasePlay_Static.mBindMap.get("0325");
			}
			if (!TextUtils.isEmpty(mTwitterinfo)) {
            	
            	if (Brasaria_BasePlay_Static.mBindMap.size() == 1&&
	    					TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) &&
	    					TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
            		
            		unBindCofiom(loginInfo);
	    		}else {
	    			unBindTwitter(mTwitterinfo);
	    		}
            	
            }else {
            	setClickLog("twitter");
            	mBindType = UCENTER_BIND_TYPE_TWITTER;
            	Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
            }
           
		}
		else if (loginInfo.equals("email")) {
			// Email never goes through mBindMap. A bound email opens the detail view, and an
			// unbound one opens the email login dialog after setting mBindType to
			// UCENTER_BIND_TYPE_EMAIL.
			if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
				dismiss();
				new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
			}else {
				setClickLog("email");
				mBindType = UCENTER_BIND_TYPE_EMAIL;
				dismiss();
				new Brasaria_US_EmailLogin(Brasaria_Entry_Model.mActivity).show();
			}
		}
	}
	
	/**
	 * Sends a "sdk_ucenter_bind_click" event whose eventParams is a JSON object holding the
	 * message. For example, "google" gives eventParams {"message":"google"}.
	 */
	private void setClickLog(String message){
		
		JSONObject json = new JSONObject();
		try {
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", "sdk_ucenter_bind_click");
		logValue.put("eventParams", json.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		// The event goes out through the Brasaria_Entry instance for the shared activity with the
		// fixed arguments "118" and "sdk-act", the same ones setBindSuccessLog uses.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}
	
	/**
	 * Sends a "sdk_ucenter_bind_success" event in the same shape as setClickLog, carrying the
	 * platform name as the message.
	 */
	private void setBindSuccessLog(String message){
		
		JSONObject json = new JSONObject();
		try {
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", "sdk_ucenter_bind_success");
		logValue.put("eventParams", json.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Reports a bind result. The status "1" means success, and any other status is treated as
	 * failure. Success reaches mSpreadsCallBack with the platform and its JSON, and
	 * mAccountBindListener with the user token and a JSON copy of the user info. Failure passes
	 * the platform name to the spreads callback and a fixed code to the bind listener.
	 */
	private void bindAccountCallBack(String statue, String type,String bindPlatformJson) {
		if (statue.equals("1")) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success",  type, bindPlatformJson);
			}
			
			if (Brasaria_Statics.mAccountBindListener != null) {
				try {
					// The user info string is parsed into a new JSONObject, and bindType and
					// bindPlatformJson are added to it. A parse failure, or a null userInfo, is
					// caught and only logged, so the bind listener is skipped.
					JSONObject json = new JSONObject(Brasaria_Entry_Model.getInstance().userInfo.toString());
					json.put("bindType", type);
					json.put("bindPlatformJson", bindPlatformJson);
					Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), json.toString());
					
				} catch (Exception e) {
					Logs.i("info", "bindAccountCallBack e="+e);
				}
			}
			
		}else {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Fail",  type);
			}
			
			if (Brasaria_Statics.mAccountBindListener != null) {
				Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(42);
			}
		}
	}
	
	/**
	 * This one listener serves every platform's BindAccount call and its retries. It relies on
	 * mBindType to tell which bind finished.
	 */
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_BasePlay_Static. OnBindCompleteListener () {
		@Override
		public void onComplete_Success() {

			// The locale is applied again before any message is looked up. The platform flow may
			// have run in between, and the reminder text must match the user locale.
			Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}

			// A success opens a reminder box with the true flag. Its confirm button runs
			// mOnTipClickListener_Success, which does the reporting and closes this dialog.
			Brasaria_USNew_ReminderBox mShowReminderBox = new Brasaria_USNew_ReminderBox(
					Brasaria_Entry_Model.mActivity, true,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_confirm"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_cancel"),
							Brasaria_GetResId
									.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_us_ui_string_bindingsuccess"),
							mOnTipClickListener_Success);
			mShowReminderBox.show();
		}
		
		@Override
		public void onComplete_Fail(int errorCode, String errorString) {

			Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			// The raw error code becomes part of a resource name. For example, errorCode 9012 is
			// looked up as "brasaria_ucenter_9012".
			final int ShowErrorCode = errorCode;
			// ErrorCodeID is the resource id for "brasaria_ucenter_" followed by the code. The
			// check below takes a value above 0 as a found resource.
			final int ErrorCodeID = Brasaria_GetResId.GetId(
					Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + ShowErrorCode,
					"string");
				
			String Remindermsg  = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");	
			
			Logs.i("info", "ErrorCodeID : " + ErrorCodeID);
				
			// For codes 1 to 8999 a string named after the code is shown as is when it exists.
			// Otherwise the code goes through the shared toast table.
			if ((ShowErrorCode < 9000) && (ShowErrorCode > 0) && (ErrorCodeID > 0)) {
				Remindermsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
				
			}else {
				// Only the code 9012 is remapped, according to the pending platform: google gives
				// 9013, twitter 9014, vk 9015, and facebook or email keep 9012. Any other code is
				// passed through unchanged.
				int mErrorCode = ShowErrorCode;
				if (ShowErrorCode == 9012) {
					if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
						
						mErrorCode = 9013;
					}else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
						
						mErrorCode = 9014;
					}else if (mBindType == UCENTER_BIND_TYPE_VK) {
						
						mErrorCode = 9015;
					}else {
						mErrorCode = 9012;
					}
				}
				
				// When GetToast_Ucenter_us returns null, Remindermsg keeps the generic
				// "binging_fail" string set above.
				String msg = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, mErrorCode);
				
				if (msg != null) {
					Remindermsg = msg;
				}
				Logs.i("info","Remindermsg:"+Remindermsg);				
			}

			// The failure box has a retry label on its confirm button. Its buttons lead to
			// mOnTipClickListener_Fail, which either restarts the same bind or gives up.
			Brasaria_USNew_ReminderBox mReminderBox = new Brasaria_USNew_ReminderBox(
					Brasaria_Entry_Model.mActivity, false,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_retry"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_cancel"), Remindermsg,
					mOnTipClickListener_Fail);
				
			mReminderBox.show();
			
		}
	};
	
	/**
	 * Runs when the user confirms the bind-success box. It logs the success and sets a login type
	 * for the platform: 2 for facebook, 1 for google, 3 for vk and 4 for twitter. Email has no
	 * branch, so an email bind here only dismisses.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
		
		@Override
		public void onClickConfirm() {
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
				setBindSuccessLog("facebook");
            	Brasaria_FBPlay_Charging.SetUp_Login_type(2);
            	// The bind callbacks and the implicit quick login both sit inside this check, so
            	// they run only when mSpreadsCallBack is set, even though bindAccountCallBack also
            	// informs mAccountBindListener.
            	if (Brasaria_Statics.mSpreadsCallBack != null) {
            		Logs.i("info", "mFbindinfo:"+Brasaria_BasePlay_Static.mBindMap.get("0231"));
            		// returnJson is sent as the platform JSON when present. If it is null, or
            		// converting it throws, the callback still runs with an empty string, so one
            		// success is always reported.
            		if (Brasaria_BasePlay_Static.returnJson != null) {
            			try {
            				bindAccountCallBack("1", "facebook", Brasaria_BasePlay_Static.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							bindAccountCallBack("1", "facebook", "");
						}
            		}else {
            			bindAccountCallBack("1", "facebook", "");
            		}
            		
            		// After a successful bind, a quick login is done again with the current user
            		// token, and only when userInfo exists.
            		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
            			Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}
            		
				}
				
        	}else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
        		setBindSuccessLog("google");
               	Brasaria_FBPlay_Charging.SetUp_Login_type(1);
               	if (Brasaria_Statics.mSpreadsCallBack != null) {
               		if (Brasaria_BasePlay_Static.returnJson != null) {
            			try {
            				bindAccountCallBack("1", "google", Brasaria_BasePlay_Static.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							bindAccountCallBack("1", "google", "");
						}
            		}else {
            			bindAccountCallBack("1", "google", "");
            		}
            		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
            			Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}
				}
			} else if (mBindType == UCENTER_BIND_TYPE_VK) {
				setBindSuccessLog("vk");
	       		Brasaria_FBPlay_Charging.SetUp_Login_type(3);
	       		if (Brasaria_Statics.mSpreadsCallBack != null) {
	       			if (Brasaria_BasePlay_Static.returnJson != null) {
            			try {
            				bindAccountCallBack("1", "vk", Brasaria_BasePlay_Static.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							bindAccountCallBack("1", "vk", "");
						}
            		}else {
            			bindAccountCallBack("1", "vk", "");
            		}
	       			if (Brasaria_Entry_Model.getInstance().userInfo != null) {
            			Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}
				}
			} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				setBindSuccessLog("twitter");
				Brasaria_FBPlay_Charging.SetUp_Login_type(4);
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					if (Brasaria_BasePlay_Static.returnJson != null) {
            			try {
            				bindAccountCallBack("1", "twitter", Brasaria_BasePlay_Static.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							bindAccountCallBack("1", "twitter", "");
						}
            		}else {
            			bindAccountCallBack("1", "twitter", "");
            		}
					if (Brasaria_Entry_Model.getInstance().userInfo != null) {
            			Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}
				}
			} 
			// The dialog is dismissed after every confirm, whether or not a platform branch
			// matched.
			dismiss();
		}
		
		@Override
		public void onClickCancel() {
			
		}
	};
	
	/**
	 * Handles the bind-failure box. Confirm retries the same platform, and cancel abandons the
	 * bind.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
		
		@Override
		public void onClickConfirm() {
			
			// The retry reuses mOnBindCompleteListener, so a repeated failure or a later success
			// comes back through the same box flow. For email, no branch matches and confirm does
			// nothing.
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
            	Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
        	}else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
        		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
        	}else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
        		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
        	}else if (mBindType == UCENTER_BIND_TYPE_VK) {
        		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
        	}
		}
		
		@Override
		public void onClickCancel() {
			// Cancel replaces this dialog with a new instance, so the rows are rebuilt from the
			// freshly read bindings map. mBindType is static, so it still holds the failed
			// platform.
			dismiss();
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
			
			// The failure is reported only after the new dialog is shown. It uses status "0" with
			// an empty platform JSON for the platform in mBindType.
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
            	bindAccountCallBack("0", "facebook", "");
        	}else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
        		bindAccountCallBack("0", "google", "");
        	}else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
        		bindAccountCallBack("0", "twitter", "");
        	}else if (mBindType == UCENTER_BIND_TYPE_VK) {
        		bindAccountCallBack("0", "vk", "");
        	}
			
		}
	};
	
}
