/*
 * Shows an account-binding dialog for a user center, with one row for each of the first five
 * platform names in Brasaria_BasePlay_Static.UserCenterInfo, and binds or unbinds the current
 * account on each platform. onCreate builds the views, then initData reads the bind map into the
 * shared static mBindMap and labels each row's button as bind, unbind or detail. A button click
 * goes through onClick to clickBindButton, which either starts a bind with mOnBindCompleteListener
 * or runs the matching unBind method, asking for confirmation first when that bind is the
 * account's only one. Results reach the user through reminder boxes and toasts, and reach the game
 * through mSpreadsCallBack and mAccountBindListener. mBindType is static and must be set before a
 * bind starts, because the result listeners read it to choose the platform.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_Ucenter_BindAccount extends Dialog implements View.OnClickListener{
	private Context mContext;
	/**
	 * First eight characters of the service id, set in onCreate. The unbind callbacks compare it
	 * with "20000149" to choose between a direct Brasaria_Spreads event and unBindAccountCallBack.
	 */
	private String mProductId;
	private ImageView mCloseImage;
	private ImageView mSwitchImage;
	private ImageView mNewGuestImage;
	private TextView mBinding_Guest_Name_msg;
	/**
	 * Static, so every instance of this dialog shares it, including the fresh one that
	 * mOnTipClickListener_Fail opens on cancel. clickBindButton writes it before a bind starts.
	 * The success and failure listeners then read it to choose the platform, the login type and
	 * the callback name.
	 */
	public static int mBindType;
	/**
	 * Values stored in mBindType. The success and retry listeners branch only on the facebook,
	 * google, twitter and vk values, so after an email bind they do nothing but their shared
	 * steps.
	 */
	public static final int UCENTER_BIND_TYPE_FACEBOOK = 1;
	public static final int UCENTER_BIND_TYPE_GOOGLE = 2;
	public static final int UCENTER_BIND_TYPE_TWITTER = 3;
	public static final int UCENTER_BIND_TYPE_VK = 4;
	public static final int UCENTER_BIND_TYPE_EMAIL = 5;
	public static final int BindMobile_skip = 1;
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;
	private TextView mBinding_Guest_Update_msg;
	private static final String Log_Tag = "Brasaria_USNew_Ucenter_BindAccount  ==>";
	private TextView mBinding_bind_msg;
	private TextView mItem1_text;
	private TextView mItem1_msg;
	private ImageView mItem1_image;
	private LinearLayout mItem1_layout;
	private TextView mItem2_text;
	private TextView mItem2_msg;
	private ImageView mItem2_image;
	private LinearLayout mItem2_layout;
	private TextView mItem3_text;
	private TextView mItem3_msg;
	private ImageView mItem3_image;
	private LinearLayout mItem3_layout;
	private TextView mItem4_text;
	private TextView mItem4_msg;
	private ImageView mItem4_image;
	private LinearLayout mItem4_layout;
	private TextView mItem5_text;
	private TextView mItem5_msg;
	private ImageView mItem5_image;
	private LinearLayout mItem5_layout;

	/**
	 * Number of platform entries in UserCenterInfo, left at 0 when the array is null. It bounds
	 * both the row loop in initViews and the search in getItemMsg.
	 */
	private int ItemLen = 0;
	/**
	 * Dialog calls onCreate on the first show(), so no view exists until then. A new instance
	 * always rereads the bind state.
	 */
	public Brasaria_USNew_Ucenter_BindAccount(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		// The passed context is used only for the theme. Views and resources resolve against the
		// shared activity in Brasaria_Entry_Model.
		this.mContext = Brasaria_Entry_Model.mActivity;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		Brasaria_USNew_Ucenter_BindAccount.this.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_usercenter_a", "layout"));
		// Touches outside the dialog do not close it. With dispatchKeyEvent, the dialog closes
		// only through its own buttons or the release of the back key.
		setCanceledOnTouchOutside(false);
		// The service id must be at least eight characters long, or substring throws
		// StringIndexOutOfBoundsException and the dialog fails to build.
		mProductId = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getServiceId().substring(0, 8);
		Logs.i("info", Log_Tag+" mProductId="+mProductId);
		// The locale is checked and updated before initViews and initData, so every string they
		// look up by name is read after any locale change.
		Locale language = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
       	if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, language))
       		Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
    	// initViews must run before initData, because initData writes labels and backgrounds into
    	// the views that initViews finds.
    	initViews();
    	initData();
	}
	/**
	 * Finds every view by resource name, shows one row per platform entry, and registers this
	 * dialog as the click listener for every button.
	 */
	public void initViews(){
		mCloseImage = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_close_btn", "id"));
    	mSwitchImage = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_switch_btn", "id"));
    	mNewGuestImage = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_newguest_btn", "id"));
    	mBinding_bind_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_usercenter_bind__msg", "id"));
    	// ItemLen has to be set before the loop below, which uses it as its bound.
    	if(Brasaria_BasePlay_Static.UserCenterInfo!=null) ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
    	mItem1_layout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_layout", "id"));
    	mItem1_image = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_image", "id"));
    	mItem1_text = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_text", "id"));
    	mItem1_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_msg", "id"));
    	mItem2_layout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_layout", "id"));
    	mItem2_image = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_image", "id"));
    	mItem2_text = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_text", "id"));
    	mItem2_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_msg", "id"));
    	mItem3_layout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_layout", "id"));
    	mItem3_image = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_image", "id"));
    	mItem3_text = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_text", "id"));
    	mItem3_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_msg", "id"));
    	mItem4_layout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_layout", "id"));
    	mItem4_image = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_image", "id"));
    	mItem4_text = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_text", "id"));
    	mItem4_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_msg", "id"));
    	mItem5_layout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_layout", "id"));
    	mItem5_image = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_image", "id"));
    	mItem5_text = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_text", "id"));
    	mItem5_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_msg", "id"));
    	mBinding_Guest_Name_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bind_guest_msg", "id"));
    	mBinding_Guest_Update_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bind_guest_update_msg", "id"));
    	// Only the first five entries get a row; entries past index 4 are ignored. The drawable
    	// and string names are built from the entry, e.g. "google" gives
    	// "brasaria_usnew_bt_bind_google".
    	for (int i = 0; i < ItemLen; i++) {
    		// Only rows with an index below ItemLen are made visible here. With three entries,
    		// rows one to three are shown, and rows four and five keep the visibility the layout
    		// gives them.
    		if(i==0){
    			mItem1_layout.setVisibility(LinearLayout.VISIBLE);
    			mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
    			mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
    		}else if(i==1){
    			mItem2_layout.setVisibility(LinearLayout.VISIBLE);
    			mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
    			mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
    		}else if(i==2){
    			mItem3_layout.setVisibility(LinearLayout.VISIBLE);
    			mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
    			mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
    		}else if(i==3){
    			mItem4_layout.setVisibility(LinearLayout.VISIBLE);
    			mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
    			mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
    		}else if(i==4){
    			mItem5_layout.setVisibility(LinearLayout.VISIBLE);
    			mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
    			mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
    		}
    	}
    	// Every row button gets the listener even when its row was not made visible. onClick maps
    	// each button back to its UserCenterInfo index.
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
	 * Maps a platform name to its row's button by its position in UserCenterInfo. A match at index
	 * k returns the button of row k+1: with {"google","facebook"}, "facebook" gives mItem2_msg.
	 */
	private TextView getItemMsg(String bindType){
    	int i = 0; 
    	// The loop stops at the first equal entry. If a name appears twice, only its first row is
    	// updated.
    	for (i = 0; i < ItemLen; i++) {
    		if(Brasaria_BasePlay_Static.UserCenterInfo[i].equals(bindType)) break;
    	}
		// If bindType is not in UserCenterInfo, the loop ends with i == ItemLen and a detached
		// TextView is returned. So a platform the user center does not list (or ItemLen of 0)
		// changes no row's button.
		if (i == ItemLen) {
			return new TextView(mContext);
		}else if (i == 0) {
			return mItem1_msg;
		}else if(i==1){
			return mItem2_msg;
		}else if(i==2){
			return mItem3_msg;
		}else if(i==3){
			return mItem4_msg;
		}else if(i==4){
			return mItem5_msg;
		}
		return mItem1_msg;
	}
    /**
     * Rebuilds the shared bind map, then sets each platform's button: an unbind label and
     * background when its map entry is present, otherwise a bind label with the blue background.
     * The keys read here, "0231", "0330", "0325" and "0488", are the same ones that the unBind
     * methods, unBindCofiom and clickBindButton use for facebook, google, twitter and vk.
     */
    public void initData(){
		// Replaces the static map that the unbind callbacks later remove entries from and that
		// clickBindButton counts when deciding whether to ask for confirmation.
		Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();//获取绑定状态
		String mFbBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
		Logs.i("info", "Brasaria_USNew_Ucenter_BindAccount  ==>initData mFbBindInfo ="+mFbBindInfo+",size ="+Brasaria_BasePlay_Static.mBindMap.size());
		if(mFbBindInfo!=null){
			getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
			getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
		}else{
			getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
		} 
		String mGoogleBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0330");
		if (mGoogleBindInfo!= null) {
			getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
			getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
		}else {
			getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
		}
		String mTwitterBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0325");
		if (mTwitterBindInfo != null) {
			getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
			getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
		} else {
			getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
		}
		String mVkBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0488");
		if (mVkBindInfo != null) {
			getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
			getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
		} else {
			getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
		}
		// Email has no map entry. It counts as bound when BindEmail is non-empty, and then the
		// button reads "detail" because clicking it opens the email detail dialog rather than an
		// unbind.
		if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
			getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
			getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_detail"));
		} else {
			getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
		}
		// With no account name, the guest tip and update prompt are shown and the bind message is
		// made visible. With a name, the name is shown and the bind message is hidden. onClick
		// only acts on the update text in the first case.
		String mGuestAccountName = Brasaria_BasePlay_Static.BindAccount;
		if(Brasaria_Statics.IsNull(mGuestAccountName)){
			mBinding_Guest_Name_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_guest_tip_msg"));
			mBinding_Guest_Update_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_guest_update_msg"));
			mBinding_Guest_Update_msg.setTextColor(0xff2480ed);
			mBinding_bind_msg.setVisibility(View.VISIBLE);
		}else{
			mBinding_Guest_Name_msg.setText(mGuestAccountName);
			mBinding_Guest_Update_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_guest_updated_msg"));
			mBinding_Guest_Update_msg.setTextColor(0xff666666);
			mBinding_bind_msg.setVisibility(View.GONE);
		}
	}
    
    /**
     * Asks the facebook login object to unbind the value stored under "0231". On success it resets
     * the row to "bind", drops the map entry, signs out of facebook, logs in again with the saved
     * user token and reports success. On failure it only reports.
     */
    public void unBindFB(String objKey){
    	//facebook 解绑
    	Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(objKey, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
    		@Override
    		public void onComplete_Success() {
    			Brasaria_Loading.stop_Loading();
				// View changes are posted to the activity's main thread with runOnUiThread. The
				// rest of this callback runs on whichever thread delivered it.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						public void run() { 
							getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
							getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
							Brasaria_BasePlay_Static.mBindMap.remove("0231");
						}
					});
    			if(Brasaria_BasePlay_Static.mBindMap.size()==0)
    				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
    			Brasaria_FBPlay_Charging.SetUp_Login_type(0);
    			// After the sign-out, the quick login below runs again with the token of the
    			// current userInfo, and only when userInfo is set.
    			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout(); //登出当前的Facebook账号
    			if(Brasaria_Entry_Model.getInstance().userInfo!=null)
    				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
    			// Reporting goes one of two ways. With a spreads callback and product id
    			// "20000149" it sends "Ucenter_unBindAccount_Success" with "facebook". In every
    			// other case unBindAccountCallBack("1","facebook") builds the JSON report.
    			if(Brasaria_Statics.mSpreadsCallBack!=null && mProductId.equals("20000149"))
    				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "facebook");
       			else
       				unBindAccountCallBack("1","facebook");
    			Brasaria_Toast.makeText_ex("SUCCESS", 1);
    		}
			// The row and mBindMap are left unchanged on failure. The loading view is stopped, the
			// failure is reported the same two ways as success, and a toast is shown.
			@Override
			public void onComplete_Fail(int errorCode, String Remindermsg) {
				Brasaria_Loading.stop_Loading();
				if(Brasaria_Statics.mSpreadsCallBack!=null && mProductId.equals("20000149"))
    				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "facebook");
       			else
       				unBindAccountCallBack("0","facebook");
				Brasaria_Toast.makeText_ex("UnBind FAIL", 1);
			}
    			
    	});
    }
    /**
     * Same flow as unBindFB for the value under "0330": the google login object unbinds it, and
     * success resets the google row, signs out without a callback and logs in again with the saved
     * token.
     */
    public void unBindGoogle(String objKey){
       	//google 解绑
    	Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(objKey, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
    		@Override
    		public void onComplete_Success() {
    			Brasaria_Loading.stop_Loading();
    			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() { 
					public void run() { 
    					getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
    					getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
					}
    			});
    			// Here the "0330" entry is removed on the callback's own thread, before the size
    			// check below reads the map.
    			Brasaria_BasePlay_Static.mBindMap.remove("0330");
    			if(Brasaria_BasePlay_Static.mBindMap.size()==0)
    				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
    			Brasaria_FBPlay_Charging.SetUp_Login_type(0);
    			// Google sign-out happens only after the bind map and login type have changed.
    			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
    			if(Brasaria_Entry_Model.getInstance().userInfo!=null)
    				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
    			if(Brasaria_Statics.mSpreadsCallBack!=null && mProductId.equals("20000149"))
    				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "google");
       			else
       				unBindAccountCallBack("1","google");
    			Brasaria_Toast.makeText_ex("SUCCESS", 1);
    		}
			@Override
			public void onComplete_Fail(int errorCode, String Remindermsg) {
				Brasaria_Loading.stop_Loading();
				if(Brasaria_Statics.mSpreadsCallBack!=null && mProductId.equals("20000149"))
    				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "google");
       			else
       				unBindAccountCallBack("0","google");
				Brasaria_Toast.makeText_ex("UnBind FAIL", 1);
			}
    	});
    }
    
    /**
     * Same flow as unBindGoogle, for the value stored under "0325" and the twitter login object.
     */
    public void unBindTwitter(String objKey){
       	//twitter 解绑
    	Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(objKey, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
    		@Override
    		public void onComplete_Success() {
    			Brasaria_Loading.stop_Loading();
    			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() { 
					public void run() { 
    					getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
    					getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
					}
    			});
    			Brasaria_BasePlay_Static.mBindMap.remove("0325");
    			if(Brasaria_BasePlay_Static.mBindMap.size()==0)
    			   Brasaria_FBPlay_Charging.SetUp_Login_type(0);
    			Brasaria_FBPlay_Charging.SetUp_Login_type(0);
    			// Signs out of twitter without a callback before the quick login with the saved
    			// user token.
    			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
    			if(Brasaria_Entry_Model.getInstance().userInfo!=null)
    				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
    			if(Brasaria_Statics.mSpreadsCallBack!=null && mProductId.equals("20000149"))
    				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "twitter");
       			else
       				unBindAccountCallBack("1","twitter");
    			Brasaria_Toast.makeText_ex("SUCCESS", 1);
    		}
			@Override
			public void onComplete_Fail(int errorCode, String Remindermsg) {
				Brasaria_Loading.stop_Loading();
				if(Brasaria_Statics.mSpreadsCallBack!=null && mProductId.equals("20000149"))
    				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "twitter");
       			else
       				unBindAccountCallBack("0","twitter");
				Brasaria_Toast.makeText_ex("UnBind FAIL", 1);
			}
    			
    	});
    }
    
    /**
     * Same flow as unBindGoogle, for the value stored under "0488" and the vk login object.
     * vk_logout is used for the sign-out.
     */
    public void unBindVk(String objKey){
    	//unBindVk 解绑
    	Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(objKey, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
    		@Override
    		public void onComplete_Success() {
    			Brasaria_Loading.stop_Loading();
    			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() { 
					public void run() { 
    					getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
    					getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
					}
    			});
    			Brasaria_BasePlay_Static.mBindMap.remove("0488");
    			if(Brasaria_BasePlay_Static.mBindMap.size()==0)
    				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
    			Brasaria_FBPlay_Charging.SetUp_Login_type(0);
    			// Logs out of vk after the "0488" entry is removed and the login type is reset.
    			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
    			if(Brasaria_Entry_Model.getInstance().userInfo!=null)
    				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
    			if(Brasaria_Statics.mSpreadsCallBack!=null && mProductId.equals("20000149"))
    				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "vk");
       			else
       				unBindAccountCallBack("1","vk");
    			Brasaria_Toast.makeText_ex("SUCCESS", 1);
    		}
			@Override
			public void onComplete_Fail(int errorCode, String Remindermsg) {
				Brasaria_Loading.stop_Loading();
				if(Brasaria_Statics.mSpreadsCallBack!=null && mProductId.equals("20000149"))
    				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "vk");
       			else
       				unBindAccountCallBack("0","vk");
				Brasaria_Toast.makeText_ex("UnBind FAIL", 1);
			}
    	});
    }
	
    /**
     * Shows a confirm/cancel box with the unbind warning. The unbind starts only on confirm, and
     * cancel does nothing. clickBindButton calls this only when the platform's bind is the
     * account's only one.
     */
    public void unBindCofiom(final String bindInfo){
		new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbindmsg"), new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
			
			@Override
			public void onClickConfirm() {
				 // The stored value is read again at confirm time. If the entry is gone or empty
				 // by then, no unbind call is made.
				 if(bindInfo.equals("facebook")){
						String mFbindinfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
						if(!TextUtils.isEmpty(mFbindinfo)) unBindFB(mFbindinfo); 
					}else if(bindInfo.equals("google")){
						String mGoogleinfo = Brasaria_BasePlay_Static.mBindMap.get("0330");
						if(!TextUtils.isEmpty(mGoogleinfo)) unBindGoogle(mGoogleinfo);
					}else if(bindInfo.equals("vk")){
						String mVkinfo = Brasaria_BasePlay_Static.mBindMap.get("0488");
						if(!TextUtils.isEmpty(mVkinfo)) unBindVk(mVkinfo);
					}else if(bindInfo.equals("twitter")){
						String mTwitterinfo = Brasaria_BasePlay_Static.mBindMap.get("0325");
						if(!TextUtils.isEmpty(mTwitterinfo)) unBindTwitter(mTwitterinfo);
					}else if(bindInfo.equals("email")){
						// For email, confirm closes this dialog and opens the email detail dialog,
						// provided BindEmail is still non-empty.
						if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
							Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
							Brasaria_US_EmailDetail detail = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
							detail.show(Brasaria_BasePlay_Static.BindEmail);	
						}
					}
			}
			@Override
			public void onClickCancel() {
			}
		}).show();
    }
    
	/**
	 * Row buttons one to five pass UserCenterInfo entries 0 to 4 to clickBindButton. The close,
	 * switch and new-guest images each dismiss this dialog, and the last two then open their own
	 * dialog on the shared activity.
	 */
	@Override
	public void onClick(View v) {
		if(v == mItem1_msg){
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
		}else if(v == mItem2_msg){
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
		}else if(v == mItem3_msg){
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
		}else if(v == mItem4_msg){
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
		}else if(v == mItem5_msg){
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
		}else if(v == mCloseImage){
			Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
		}else if(v == mSwitchImage){
			Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
			Brasaria_USNew_Ucenter_SwitchAccount rd = new Brasaria_USNew_Ucenter_SwitchAccount(Brasaria_Entry_Model.mActivity);
			rd.show();
		}else if(v == mNewGuestImage){
			Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
			Brasaria_USNew_Ucenter_NewGuestAccount account = new Brasaria_USNew_Ucenter_NewGuestAccount(Brasaria_Entry_Model.mActivity);
			account.show();
		}else if(v == mBinding_Guest_Update_msg){
			String mGuestAccountName = Brasaria_BasePlay_Static.BindAccount;
			if(Brasaria_Statics.IsNull(mGuestAccountName)){
				setClickLog("account");
				dismiss();
				Brasaria_USNew_GuestAccountUpdate update = new Brasaria_USNew_GuestAccountUpdate(Brasaria_Entry_Model.mActivity);
				update.show();
			}
		}
	}
	
   	/**
   	 * Decides between bind and unbind from the stored value. A non-empty value means the platform
   	 * is bound and is unbound. Confirmation is asked only when it is the sole map entry and both
   	 * BindEmail and BindAccount are empty. Example: map {"0330": x} with both empty, so a google
   	 * click asks first; if "0231" is also present, unbindGoogle runs at once.
   	 */
   	private void clickBindButton(String str){
		String mFbBindinfo = "";
		String mGoogleBindInfo = "";
		String mTwitterBindInfo = "";
		String mVkBindInfo = "";
   		// Each branch starts from "" and reads the map only when it is non-null, so a null map
   		// leads to the bind path, not the unbind path.
   		if(str.equals("facebook")){
   			if(Brasaria_BasePlay_Static.mBindMap!=null)
   				mFbBindinfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
   			if(!TextUtils.isEmpty(mFbBindinfo)){
   				// This size check is reached only when the value is non-empty, which means the map
   				// is non-null.
   				if((Brasaria_BasePlay_Static.mBindMap.size() == 1) && (TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) && (TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount))){
   					unBindCofiom(str);
   				}else{
   					unBindFB(mFbBindinfo); 
   				}
			}else{
				// mBindType is written before BindAccount, because mOnBindCompleteListener and its
				// tip listeners read it to choose the platform.
				setClickLog("facebook");
				mBindType = UCENTER_BIND_TYPE_FACEBOOK;
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			}
   		}else if(str.equals("google")){
   			if(Brasaria_BasePlay_Static.mBindMap!=null)
				mGoogleBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0330");
			if(!TextUtils.isEmpty(mGoogleBindInfo)){
				if((Brasaria_BasePlay_Static.mBindMap.size() == 1) && (TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) && (TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount))){
   					unBindCofiom(str);
   				}else{
   					unBindGoogle(mGoogleBindInfo);
   				}
			}else{
				setClickLog("google");
				mBindType = UCENTER_BIND_TYPE_GOOGLE;
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
			}
   		}else if(str.equals("vk")){
   			if(Brasaria_BasePlay_Static.mBindMap!=null)
				mVkBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0488");
			if(!TextUtils.isEmpty(mVkBindInfo)){
				if((Brasaria_BasePlay_Static.mBindMap.size() == 1) && (TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) && (TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount))){
   					unBindCofiom(str);
   				}else{
   					unBindVk(mVkBindInfo);
   				}
			}else{
				setClickLog("vk");
				mBindType = UCENTER_BIND_TYPE_VK;
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
			}
   		}else if(str.equals("twitter")){
   			if(Brasaria_BasePlay_Static.mBindMap!=null)
				mTwitterBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0325");
			if(!TextUtils.isEmpty(mTwitterBindInfo)){
				if((Brasaria_BasePlay_Static.mBindMap.size() == 1) && (TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) && (TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount))){
   					unBindCofiom(str);
   				}else{
   					unBindTwitter(mTwitterBindInfo);
   				}
			}else{
				setClickLog("twitter");
				mBindType = UCENTER_BIND_TYPE_TWITTER;
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
			}
   		}else if(str.equals("email")){
   			// A set BindEmail opens the detail dialog. Otherwise the click is logged, mBindType
   			// becomes the email value and the email login dialog opens. Both paths dismiss this
   			// dialog first.
   			if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
					
					Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
					Brasaria_US_EmailDetail detail = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
					detail.show(Brasaria_BasePlay_Static.BindEmail);	
				}else {
					setClickLog("email");
					mBindType = UCENTER_BIND_TYPE_EMAIL;
					Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
					Brasaria_US_EmailLogin emaillogin = new Brasaria_US_EmailLogin(Brasaria_Entry_Model.mActivity);
					emaillogin.show();
				}
   		}
   	}
    /**
     * Gets the result of every bind started from this class, including retries from
     * mOnTipClickListener_Fail. Neither method changes bind state itself: each shows a reminder
     * box, and that box's listener acts.
     */
    private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_BasePlay_Static.OnBindCompleteListener() {
		// Success is reported and logged only when the user confirms the success box, through
		// mOnTipClickListener_Success.
		public void onComplete_Success() {
			Locale mLanguage = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLanguage))
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, true, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_bindingsuccess"), mOnTipClickListener_Success).show();
		}
		public void onComplete_Fail(int errorFlag, String Remindermsg) {
			Locale mLanguage = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		    int ErrorCodeID; 
			if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLanguage))
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			// Looks up a string named "brasaria_ucenter_" plus the error flag, e.g. flag 42 looks
			// up "brasaria_ucenter_42"; it is used for flags 1 to 8999 when it exists.
			ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+errorFlag, "string");
			String Remindermsg1 = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
			Logs.i("info", "ErrorCodeID : "+ErrorCodeID);
			// Messages found by error flag take priority. Flags outside 1 to 8999, or flags with
			// no such string, use the toast table, and the generic binding-failure text stays when
			// that table returns null.
			if(errorFlag<9000 && errorFlag>0 && ErrorCodeID>0){
				Remindermsg1 = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			}else{
				// Flag 9012 is replaced according to mBindType: google gives 9013, twitter 9014,
				// vk 9015, and any other type keeps 9012. A twitter bind failing with 9012
				// therefore shows the toast text for 9014.
				if(errorFlag == 9012){
					if(mBindType == Brasaria_USNew_Ucenter_BindAccount.UCENTER_BIND_TYPE_GOOGLE){
						errorFlag = 9013;
					}else if(mBindType == Brasaria_USNew_Ucenter_BindAccount.UCENTER_BIND_TYPE_TWITTER){
						errorFlag = 9014;
					}else if(mBindType == Brasaria_USNew_Ucenter_BindAccount.UCENTER_BIND_TYPE_VK){
						errorFlag = 9015;
					}else{
						errorFlag = 9012;
					}
				} 
				String msg = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, errorFlag);
				if(msg!=null)
					Remindermsg1 = msg;
				Logs.i("info", "Remindermsg:"+Remindermsg1);
			}
			// The failure box offers retry and cancel, wired to mOnTipClickListener_Fail.
			new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Remindermsg1, mOnTipClickListener_Fail).show();
		}
    };
    
    /**
     * On confirm, uses mBindType to log the success, set that platform's login type and report to
     * the game, then always dismisses the dialog. Cancel leaves the dialog open and reports
     * nothing.
     */
    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
		@Override
		public void onClickConfirm() {
			if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_FACEBOOK){
				Brasaria_USNew_Ucenter_BindAccount.this.setBindSuccessLog("facebook");
				// Each platform sets its own login type: facebook 2, google 1, vk 3, twitter 4.
				Brasaria_FBPlay_Charging.SetUp_Login_type(2);
				// bindAccountCallBack and the quick login run only when a spreads callback is set,
				// even though bindAccountCallBack also informs mAccountBindListener.
				if(Brasaria_Statics.mSpreadsCallBack!=null) {
					Logs.i("info", "mFbindinfo:"+Brasaria_BasePlay_Static.mBindMap.get("0231"));
					// The platform data is passed as returnJson's string form, or "" when
					// returnJson is null or converting it throws.
					if(Brasaria_BasePlay_Static.returnJson !=null) {
						try{
							bindAccountCallBack("1","facebook",Brasaria_BasePlay_Static.returnJson.toString());
						}catch(Exception e){
							e.printStackTrace();
							bindAccountCallBack("1","facebook","");
						}
					}else {
						bindAccountCallBack("1","facebook","");
					}
					
					if(Brasaria_Entry_Model.getInstance().userInfo!=null)
						Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
				}
			} else if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_GOOGLE){
				Brasaria_USNew_Ucenter_BindAccount.this.setBindSuccessLog("google");
				Brasaria_FBPlay_Charging.SetUp_Login_type(1);
				if(Brasaria_Statics.mSpreadsCallBack!=null) {
					if(Brasaria_BasePlay_Static.returnJson !=null) {
						try{
							bindAccountCallBack("1","google",Brasaria_BasePlay_Static.returnJson.toString());
						}catch(Exception e){
							e.printStackTrace();
							bindAccountCallBack("1","google","");
						}
					}else {
						bindAccountCallBack("1","google","");
					}
					
					if(Brasaria_Entry_Model.getInstance().userInfo!=null)
						Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
				}
			} else if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_VK){
				Brasaria_USNew_Ucenter_BindAccount.this.setBindSuccessLog("vk");
				Brasaria_FBPlay_Charging.SetUp_Login_type(3);
				if(Brasaria_Statics.mSpreadsCallBack!=null) {
					if(Brasaria_BasePlay_Static.returnJson !=null) {
						try{
							bindAccountCallBack("1","vk",Brasaria_BasePlay_Static.returnJson.toString());
						}catch(Exception e){
							e.printStackTrace();
							bindAccountCallBack("1","vk","");
						}
					}else {
						bindAccountCallBack("1","vk","");
					}
					
					if(Brasaria_Entry_Model.getInstance().userInfo!=null)
						Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
				}
			}else if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_TWITTER){
				Brasaria_USNew_Ucenter_BindAccount.this.setBindSuccessLog("twitter");
				Brasaria_FBPlay_Charging.SetUp_Login_type(4);
				if(Brasaria_Statics.mSpreadsCallBack!=null) {
					if(Brasaria_BasePlay_Static.returnJson !=null) {
						try{
							bindAccountCallBack("1","twitter",Brasaria_BasePlay_Static.returnJson.toString());
						}catch(Exception e){
							e.printStackTrace();
							bindAccountCallBack("1","twitter","");
						}
					}else {
						bindAccountCallBack("1","twitter","");
					}
					
					if(Brasaria_Entry_Model.getInstance().userInfo!=null)
						Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
				}
			}
			// Reached for every mBindType, so an email success box also just closes the dialog.
			Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
		}
		@Override
		public void onClickCancel() {
		}
	};
    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
		
		// Retry calls the same platform's BindAccount again with the same listener. The user can
		// retry any number of times until a bind succeeds or they cancel. An email type starts
		// nothing.
		@Override
		public void onClickConfirm() {
			if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_FACEBOOK){
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			} else if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_GOOGLE){
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
			} else if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_TWITTER){
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
			} else if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_VK){
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
			} 
		}
		// Cancel replaces this dialog with a new instance, which rereads the bind state in
		// initData, and then reports the failure as "0" for the platform in mBindType.
		@Override
		public void onClickCancel() {
			Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
			Brasaria_USNew_Ucenter_BindAccount bind = new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity);
	    	bind.show();
			if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_FACEBOOK){
				bindAccountCallBack("0","facebook","");
			} else if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_GOOGLE){
				bindAccountCallBack("0","google","");
			} else if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_TWITTER){
				bindAccountCallBack("0","twitter","");
			} else if(Brasaria_USNew_Ucenter_BindAccount.mBindType == UCENTER_BIND_TYPE_VK){
				bindAccountCallBack("0","vk","");
			} 
		}
	};
	
	/**
	 * Sends one "sdk_ucenter_bind_click" event whose params are {"message": key}. For example,
	 * "google" sends eventParams {"message":"google"} through Brasaria_SendGameInfoLog with "118"
	 * and "sdk-act".
	 */
	private void setClickLog(String key){
		JSONObject json = new JSONObject();
		try {
			json.put("message", key);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", "sdk_ucenter_bind_click");
		logValue.put("eventParams", json.toString());
		Logs.i("info ", "logValue ="+logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}
	
	/**
	 * Same shape as setClickLog, but with the event key "sdk_ucenter_bind_success". It is sent
	 * once for each confirmed bind.
	 */
	private void setBindSuccessLog(String key){
		JSONObject json = new JSONObject();
		try {
			json.put("message", key);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", "sdk_ucenter_bind_success");
		logValue.put("eventParams", json.toString());
		Logs.i("info ", "logValue ="+logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}
	
	/**
	 * Back dismisses the dialog only on key release. Its down and repeat events are consumed so
	 * nothing else reacts to them. Menu and search are consumed for all three actions, and every
	 * other key goes to Dialog's default handling.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event){
        if(event.getAction() == KeyEvent.ACTION_UP){
        	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                dismiss();
            	return true;
            }
        	else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
        	   	return true;
      		}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
      		   	return true;
      		}
        }
        if(event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE ){
	         if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
	             return true;
	         }
	         else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
	     	   	return true;
	     		}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
	     		   	return true;
	     		}
       }
		return super.dispatchKeyEvent(event);
	}
	/**
	 * mSuccess "1" sends "Ucenter_BindAccount_Success" with the type and platform JSON, then gives
	 * the listener the user token and the userInfo JSON with "bindType" and "bindPlatformJson"
	 * added. Any other value sends "Ucenter_BindAccount_Fail" and calls Brasaria_AccountBindFail
	 * with the fixed code 42.
	 */
	private void bindAccountCallBack(String mSuccess,String mType,String mObjectInfo){
		if(mSuccess.equals("1")){
    		if(Brasaria_Statics.mSpreadsCallBack!=null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", mType,mObjectInfo);
    		if(Brasaria_Statics.mAccountBindListener!=null) {
    			try{
	    			// userInfo.toString() must be JSON object text. If parsing fails or userInfo
	    			// is null, the exception is logged and the listener is not called.
	    			JSONObject json = new JSONObject(Brasaria_Entry_Model.getInstance().userInfo.toString());
	    			json.put("bindType", mType);
	    			json.put("bindPlatformJson", mObjectInfo);
	    			Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), json.toString());
    			}catch(Exception e) {
    				Logs.i("info","bindAccountCallBack e="+e);
    			}
    		}
    	}else{
    		if(Brasaria_Statics.mSpreadsCallBack!=null)
    			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Fail", mType);
    		
    		if(Brasaria_Statics.mAccountBindListener!=null) {
    			Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(42);
    		}
    	}
	}
	
	/**
	 * Builds the unbind report, for example ("1","vk") with no userInfo gives
	 * {"success":"1","code":"0","unBindType":"vk","userId":""}. It is delivered as
	 * "Callback_Brasaria_AccountUnBind" only when a spreads callback exists, and any exception is
	 * only logged.
	 */
	private void unBindAccountCallBack(String mSuccess,String mType){
		try{
			JSONObject json = new JSONObject();
			json.put("success", mSuccess);
			json.put("code", "0");
			json.put("unBindType", mType);
			// An empty userId is sent when no user is logged in, so building the report does not
			// fail on a null userInfo.
			json.put("userId",Brasaria_Entry_Model.getInstance().userInfo!=null?Brasaria_Entry_Model.getInstance().userInfo.getUserID():"");
			if(Brasaria_Statics.mSpreadsCallBack!=null)
 				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Callback_Brasaria_AccountUnBind", json.toString());
		}catch(Exception e) {
			Logs.i("info","unBindAccountCallBack e="+e);
		}
	}
}
