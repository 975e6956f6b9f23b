/*
 * Shows a bind dialog that lists up to five login platforms, named by the entries of
 * Brasaria_BasePlay_Static.UserCenterInfo. Each row has a button, and tapping it either binds or
 * unbinds that platform. The choice depends on whether the shared static mBindMap holds a
 * non-empty value under that platform's key. Social binds report back through
 * mOnBindCompleteListener, which shows a success or retry reminder box; email and guest-upgrade
 * binds report through their own callbacks. The static mBindType must be set before a bind starts,
 * because the success, failure and retry handlers read it later to tell which platform answered.
 * Every exit path (close, back, confirmed success) tells the caller through QuickLib_Bind_callback
 * and then dismisses the dialog.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import static brasaria.android.pay.Brasaria_Entry_Model.mActivity;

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

import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding.OnUnBindUsCompleteListener;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static.OnBindCompleteListener;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * A Dialog that also serves as its own click listener. Every clickable view registered in
 * initViews is routed to onClick, which tells them apart by reference.
 */
public class Brasaria_US_QuickLogin_BindAccount extends Dialog implements View.OnClickListener
{
	/**
	 * Prefix written before the onCreate log line so that this dialog's entries can be found in
	 * the log.
	 */
	private static final String Log_Tag = "Brasaria_US_BindAccount  ==>";

	/**
	 * The close and back images behave the same way: onClick dismisses the dialog and then reports
	 * BindSuccess to the caller.
	 */
	private ImageView mCloseImage;
	private ImageView mBackImage;
	/**
	 * Each numbered group of layout, icon, title and msg view shows one entry of UserCenterInfo,
	 * with item1 for index 0 through item5 for index 4. The msg TextView is the tappable bind or
	 * unbind button for that row.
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
	
	/**
	 * Button that opens the guest account upgrade dialog; it is not tied to any entry of
	 * UserCenterInfo.
	 */
	private TextView mAccount_Update_Btn_msg;
	
	/**
	 * Count of UserCenterInfo entries, read once in initViews. It stays 0 when the array is null,
	 * which shows no platform rows and makes getItemMsg return mItem1_msg for every name.
	 */
	private int ItemLen = 0;
	/**
	 * Kept in a field so the failure box's cancel handler can dismiss it. Each new failure
	 * replaces it; it is null until the first failure.
	 */
	Brasaria_USNew_ReminderBox mBrasaria_US_Fail_ReminderBox;
	
	/**
	 * Caller's listener, set with SetQuickBindCallback. Every notification checks it for null
	 * first, so leaving it unset only means nobody is told.
	 */
	private QuickLib_Bind_callback mQuickLib_Bind_callback;
	
	public void SetQuickBindCallback(QuickLib_Bind_callback _quickLib_Bind_callback){
		this.mQuickLib_Bind_callback=_quickLib_Bind_callback;
	}

	/**
	 * Contract the caller implements to learn that the dialog has finished. Close, back and
	 * confirmed binds report BindSuccess; a failed unbind reports BindFail.
	 */
	public interface QuickLib_Bind_callback
	{
		public void BindSuccess();
		public void BindFail();
	}

	/**
	 * Result listener handed to every platform's BindAccount, both from clickBindButton and from
	 * the retry button of the failure box. Neither method receives the platform as an argument, so
	 * they depend on the static mBindType.
	 */
	private OnBindCompleteListener mOnBindCompleteListener = new OnBindCompleteListener()
	{

		public void onComplete_Success()
		{
			// Refreshes the activity's locale when needUpdateLocale reports that it differs from
			// the user's chosen one. This runs before any reminder text is looked up.
			Locale mLocale = Brasaria_LocaleUtils.getUserLocale(mActivity);
			if(Brasaria_LocaleUtils.needUpdateLocale(mActivity, mLocale)){
				Brasaria_LocaleUtils.updateEnterLocale(mActivity);
			}
			 // Success box: confirm runs mOnTipClickListener_Success, while its cancel handler is
			 // empty and leaves this dialog open.
			 new Brasaria_USNew_ReminderBox(mActivity, true, Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_bindingsuccess"), mOnTipClickListener_Success).show();

		}

		public void onComplete_Fail(int errCode, String errMsg)
		{	
			Locale mLocale = Brasaria_LocaleUtils.getUserLocale(mActivity);
			if(Brasaria_LocaleUtils.needUpdateLocale(mActivity, mLocale)){
				Brasaria_LocaleUtils.updateEnterLocale(mActivity);
			}
			// The string resource name is built from the server code, so errCode 9013 looks up
			// "brasaria_ucenter_9013".
			int ErrorCodeID=Brasaria_GetResId.GetId(mActivity, "brasaria_ucenter_"+errCode, "string");
			// Generic failure text, kept when neither the per-code string nor the code table below
			// yields anything.
			String Remindermsg=Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_binging_fail");
			
			Logs.i("info", "ErrorCodeID : "+ErrorCodeID);
			
			// The text found by name is used for codes 1 to 8999; a lookup that finds nothing
			// returns 0 and falls through to the code-based message table below.
			if(errCode<9000 && errCode>0 && ErrorCodeID>0){
				Remindermsg=mActivity.getResources().getString(ErrorCodeID);
			}else{
				// 9012 is reported for every platform; map it to the platform-specific code
				if(errCode ==9012){
					// Example: a Twitter bind that fails with 9012 becomes 9014 before the table
					// lookup. Facebook and email leave 9012 as it is, because they fall to the
					// last branch.
					if(mBindType == UCENTER_BIND_TYPE_GOOGLE){
						errCode=9013;
					}else if(mBindType == UCENTER_BIND_TYPE_TWITTER){
						errCode=9014;
					}else if(mBindType == UCENTER_BIND_TYPE_VK){
						errCode=9015;
					}else{
						errCode=9012;
					}
				}
				
				// A null result from the code table keeps the generic failure text chosen above,
				// so the box always has a message.
				String RemindermsgStr=Brasaria_US_static.GetToast_Ucenter_us(mActivity, errCode);
				if(RemindermsgStr!=null){
					Remindermsg=RemindermsgStr;
				}
				Logs.i("info", "Remindermsg:"+Remindermsg);
			}
			// The retry button of this box runs mOnTipClickListener_Fail.onClickConfirm, which
			// starts the same platform's bind again with the same listener. A repeated failure
			// therefore opens another failure box.
			mBrasaria_US_Fail_ReminderBox=new Brasaria_USNew_ReminderBox(mActivity, false, Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_retry"),Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_cancel"), Remindermsg, mOnTipClickListener_Fail);
			mBrasaria_US_Fail_ReminderBox.show();
		}
		
	};


	/**
	 * Runs when the user confirms the bind-success box; it records which platform was bound and
	 * then closes the bind dialog.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener  mOnTipClickListener_Success=new  Brasaria_New_USReminderBox_OnTipClickListener(){
		

		public void onClickConfirm() {
			
			// Each branch logs the platform name and stores its login type before notifying the
			// caller: Facebook 2, Google 1, VK 3, Twitter 4. An mBindType matching no branch skips
			// straight to the steps below.
			if(mBindType == UCENTER_BIND_TYPE_FACEBOOK){
				setBindSuccessLog("facebook");
				Brasaria_FBPlay_Charging.SetUp_Login_type(2);			 
			
				if(mQuickLib_Bind_callback!=null){
					Logs.i("info", "mFbindinfo:"+Brasaria_BasePlay_Static.mBindMap.get("0231"));
					if(Brasaria_BasePlay_Static.returnJson!=null){
						try {
							mQuickLib_Bind_callback.BindSuccess();
						} catch (Exception e) {
							e.printStackTrace();
							mQuickLib_Bind_callback.BindSuccess();
						}
					}else{
						mQuickLib_Bind_callback.BindSuccess();
					}
					
				}
			}else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
				setBindSuccessLog("google");
				Brasaria_FBPlay_Charging.SetUp_Login_type(1);
				if(mQuickLib_Bind_callback!=null){
					if(Brasaria_BasePlay_Static.returnJson!=null){
						try {
							mQuickLib_Bind_callback.BindSuccess();
						} catch (Exception e) {
							e.printStackTrace();
							mQuickLib_Bind_callback.BindSuccess();
						}
					}else{
						mQuickLib_Bind_callback.BindSuccess();
					}
					
				}
				
			}else if (mBindType == UCENTER_BIND_TYPE_VK) {
				setBindSuccessLog("vk");
				Brasaria_FBPlay_Charging.SetUp_Login_type(3);
				if(mQuickLib_Bind_callback!=null){
					if(Brasaria_BasePlay_Static.returnJson!=null){
						try {
							mQuickLib_Bind_callback.BindSuccess();
						} catch (Exception e) {
							e.printStackTrace();
							mQuickLib_Bind_callback.BindSuccess();
						}
					}else{
						mQuickLib_Bind_callback.BindSuccess();
					}
					
				}
			}else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				setBindSuccessLog("twitter");
				Brasaria_FBPlay_Charging.SetUp_Login_type(4);
				if(mQuickLib_Bind_callback!=null){
					if(Brasaria_BasePlay_Static.returnJson!=null){
						try {
							mQuickLib_Bind_callback.BindSuccess();
						} catch (Exception e) {
							e.printStackTrace();
							mQuickLib_Bind_callback.BindSuccess();
						}
					}else{
						mQuickLib_Bind_callback.BindSuccess();
					}
					
				}
			}
			
			
			// Calls implicitQuickLogin with the current user token only when userInfo is loaded. A
			// null userInfo skips the call, and the dialog still closes.
			if(Brasaria_Entry_Model.getInstance().userInfo != null){
				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			}
			// Dismissed after the caller has been notified, so the bind list closes only once all
			// success handling is done.
			Brasaria_US_QuickLogin_BindAccount.this.dismiss();
		}

		public void onClickCancel() {
			
		}
		
	};

	
	/**
	 * Handles the failure box. Confirm retries the bind for the platform stored in mBindType; the
	 * EMAIL value matches no branch, so confirming does nothing for it.
	 */
	private Brasaria_New_USReminderBox_OnTipClickListener  mOnTipClickListener_Fail=new  Brasaria_New_USReminderBox_OnTipClickListener(){

		
		public void onClickConfirm() {
			if(mBindType == UCENTER_BIND_TYPE_FACEBOOK){
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			}else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
			}else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
			}else if (mBindType == UCENTER_BIND_TYPE_VK) {
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
			}
		}

		
		// The null check covers a cancel that arrives before any failure box has been stored.
		public void onClickCancel() {
			if(mBrasaria_US_Fail_ReminderBox !=null){
				mBrasaria_US_Fail_ReminderBox.dismiss();
				
			}
		}
		
	};
	
	/**
	 * Static, so it is shared by every instance of this dialog. It starts at 0, which matches none
	 * of the constants below, until clickBindButton assigns a type.
	 */
	public static int mBindType;
	/**
	 * Platform codes 1 to 5 stored in mBindType; the handlers above compare against them to pick
	 * the platform.
	 */
	public final static int UCENTER_BIND_TYPE_FACEBOOK = 0X01;
	public final static int UCENTER_BIND_TYPE_GOOGLE = 0X02;
	public final static int UCENTER_BIND_TYPE_TWITTER = 0X03;
	public final static int UCENTER_BIND_TYPE_VK = 0X04;
	public final static int UCENTER_BIND_TYPE_EMAIL = 0X05;
	
	
	/**
	 * Given to the email bind dialog; email results arrive here rather than through
	 * mOnBindCompleteListener.
	 */
	private QuickEmailLib_Bind_callback  mQuickEmailLib_Bind_callback=new QuickEmailLib_Bind_callback() {
		
		// Logs an "email" bind success, notifies the caller and closes this dialog.
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickEmailLib_Bind_callback success mQuickLib_Bind_callback");
			setBindSuccessLog("email");
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindSuccess();
			}
			Brasaria_US_QuickLogin_BindAccount.this.dismiss();
		}
		
		@Override
		public void BindFail() {
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindSuccess();
			}
			Brasaria_US_QuickLogin_BindAccount.this.dismiss();
		}
	};
	
	/**
	 * Given to the guest account upgrade dialog opened from mAccount_Update_Btn_msg.
	 */
	private QuickGuestAccountUpdateLib_Bind_callback  mQuickGuestAccountUpdateLib_Bind_callback=new QuickGuestAccountUpdateLib_Bind_callback() {
		
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickGuestAccountUpdateLib_Bind_callback success");
			setBindSuccessLog("account");
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindSuccess();
			}
			if(Brasaria_Entry_Model.getInstance().userInfo != null){
				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			}
			Brasaria_US_QuickLogin_BindAccount.this.dismiss();
		}
		
		@Override
		public void BindFail() {
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindSuccess();
			}
			Brasaria_US_QuickLogin_BindAccount.this.dismiss();
		}
	};
	
	

	/**
	 * Applies the no-title dialog style, whose resource id is looked up by name through the given
	 * context.
	 */
	public Brasaria_US_QuickLogin_BindAccount(Context context) {
		super(context,Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));

	}
	
	

	/**
	 * Initialised from the static mActivity when the dialog is built. The layout and view ids in
	 * onCreate and initViews are resolved against it, not against the constructor's context.
	 */
	private Context mContext = mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_a", "layout"));
		// Touches outside the dialog do not close it. It closes only through close, back, the back
		// key or a completed bind.
		setCanceledOnTouchOutside(false);
		
		Locale mLocale = Brasaria_LocaleUtils.getUserLocale(mActivity);
		if(Brasaria_LocaleUtils.needUpdateLocale(mActivity, mLocale)){
			Brasaria_LocaleUtils.updateEnterLocale(mActivity);
		}

		// initViews must run before initData. initData calls getItemMsg, which needs ItemLen and
		// the item views assigned in initViews.
		initViews();
		initData();
	}

	/**
	 * Finds every view by resource name, fills one row per UserCenterInfo entry, and registers
	 * this dialog as the click listener.
	 */
	public void initViews(){
		mCloseImage=(ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_close_btn", "id"));
		mBackImage=(ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_back_btn", "id"));
		// A null UserCenterInfo leaves ItemLen at 0, so the loop below fills no rows.
		if(Brasaria_BasePlay_Static.UserCenterInfo!=null){
			ItemLen=Brasaria_BasePlay_Static.UserCenterInfo.length;
		}
		
		
		mItem1_layout=(LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_layout", "id"));
		mItem1_image=(ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_image", "id"));
		mItem1_text=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_text", "id"));
		mItem1_msg=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_msg", "id"));
		
		
		mItem2_layout=(LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_layout", "id"));
		mItem2_image=(ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_image", "id"));
		mItem2_text=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_text", "id"));
		mItem2_msg=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_msg", "id"));
		
		mItem3_layout=(LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_layout", "id"));
		mItem3_image=(ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_image", "id"));
		mItem3_text=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_text", "id"));
		mItem3_msg=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_msg", "id"));
		
		mItem4_layout=(LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_layout", "id"));
		mItem4_image=(ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_image", "id"));
		mItem4_text=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_text", "id"));
		mItem4_msg=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_msg", "id"));
		
		mItem5_layout=(LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_layout", "id"));
		mItem5_image=(ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_image", "id"));
		mItem5_text=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_text", "id"));
		mItem5_msg=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_msg", "id"));
		
		mAccount_Update_Btn_msg=(TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_AccountUpdate_msg", "id"));
		
		// Only the first five entries get a row; any entries beyond index 4 are ignored. Drawable
		// and title names are built from each entry, e.g. "vk" gives "brasaria_usnew_bt_bind_vk".
		for(int i=0;i<ItemLen;i++){
			if(i==0){
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_image.setImageDrawable(mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem1_text.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
				
			}else if(i==1){
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_image.setImageDrawable(mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem2_text.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));

			}else if(i==2){
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_image.setImageDrawable(mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem3_text.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));

			}else if(i==3){
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_image.setImageDrawable(mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem4_text.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));

			}else if(i==4){
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_image.setImageDrawable(mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem5_text.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));

			}
		}
		

		// The listeners are set on all five item buttons, whether or not their row was filled.
		// onClick then reads the UserCenterInfo index that matches the tapped button.
		mCloseImage.setOnClickListener(this);
		mBackImage.setOnClickListener(this);
		mItem1_msg.setOnClickListener(this);
		mItem2_msg.setOnClickListener(this);
		mItem3_msg.setOnClickListener(this);
		mItem4_msg.setOnClickListener(this);
		mItem5_msg.setOnClickListener(this);
		mAccount_Update_Btn_msg.setOnClickListener(this);

	}
	
	// Returns the button of the item whose position in UserCenterInfo matches the given login type
	private TextView  getItemMsg(String msg){
		// The search starts from ItemLen, so a name that is not found leaves locat at ItemLen.
		// Example: with UserCenterInfo {"google","email"}, "email" matches at i=1 and returns
		// mItem2_msg.
		int locat=ItemLen;
		
		for(int i=0;i<ItemLen;i++){
			if(Brasaria_BasePlay_Static.UserCenterInfo[i].equals(msg)){
				locat=i;
				break;
			}
		}
		if(locat==0){
			return mItem1_msg;
		}else if(locat==1){
			return mItem2_msg;
		}else if(locat==2){
			return mItem3_msg;
		}else if(locat==3){
			return mItem4_msg;
		}else if(locat==4){
			return mItem5_msg;
		}
		// Reached when locat is 5 or more, which happens only when the name is absent and ItemLen
		// is at least 5.
		return mItem1_msg;
		

	}

	/**
	 * Reloads the shared bind map and sets the bind button text and blue background for each
	 * platform name. Then it sets up the guest-upgrade button.
	 */
	public void initData(){
		// Replaces the static map for every user of Brasaria_BasePlay_Static. clickBindButton
		// reads it to choose bind or unbind, and the unbind handlers remove keys from this same
		// map.
		Brasaria_BasePlay_Static.mBindMap=(Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		String F_bindString=Brasaria_BasePlay_Static.mBindMap.get("0231");
		
		getItemMsg("facebook").setText(Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_new_bt_blue_selector"));
		
		String G_bindString=Brasaria_BasePlay_Static.mBindMap.get("0330");
		getItemMsg("google").setText(Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_new_bt_blue_selector"));
		
		String T_bindString=Brasaria_BasePlay_Static.mBindMap.get("0325");
		getItemMsg("twitter").setText(Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_new_bt_blue_selector"));
		
		String VK_bindString=Brasaria_BasePlay_Static.mBindMap.get("0488");
		getItemMsg("vk").setText(Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_new_bt_blue_selector"));
		
		getItemMsg("email").setText(Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_new_bt_blue_selector"));
		
		// The guest-upgrade button gets its own text but the same blue background as the platform
		// buttons.
		mAccount_Update_Btn_msg.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_usnew_ui_usercenter_guest_update_msg"));
		mAccount_Update_Btn_msg.setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_new_bt_blue_selector"));
	}


	/**
	 * Sends the server-side unbind for Facebook, using the value stored under "0231" in mBindMap.
	 * On success it resets the login type to 0, logs out of the Facebook session and reports
	 * BindSuccess; on failure it reports BindFail and shows a toast.
	 */
	public void unBindFB(String _mFbindinfo){
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(_mFbindinfo, new OnUnBindUsCompleteListener() {
			

			public void onComplete_Success() {
				// Stops the loading indicator on both outcomes, so the indicator never outlives
				// the request.
				Brasaria_Loading.stop_Loading();
				// View changes are posted with runOnUiThread so they run on the activity's UI
				// thread, whichever thread calls the listener.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						 getItemMsg("facebook").setText(Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_btn_binded"));
						 getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_us_bt_back_selector"));
						 Brasaria_BasePlay_Static.mBindMap.remove("0231");
				}
				});
				if(Brasaria_BasePlay_Static.mBindMap.size()==0){
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				
				// Ends the Facebook session locally once the server has removed the link.
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
				
				
				if(mQuickLib_Bind_callback!=null){
					mQuickLib_Bind_callback.BindSuccess();
				}
				// A toast is shown on both outcomes: "SUCCESS" here, "UnBind FAIL" on failure.
				Brasaria_Toast.makeText_ex("SUCCESS", 1);
			}
			
			
			public void onComplete_Fail(int errCode, String errMsg) {
				Brasaria_Loading.stop_Loading();
				if(mQuickLib_Bind_callback!=null){
					mQuickLib_Bind_callback.BindFail();
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", 1);
			}
			});
	}
	
	/**
	 * Same sequence as unBindFB, for Google: it uses the "0330" key, and signs out through
	 * google_signOut_nocallback after the server unbind succeeds.
	 */
	public void unBindGoogle(String _mGoogleinfo){
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(_mGoogleinfo, new OnUnBindUsCompleteListener() {
			

			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						 getItemMsg("google").setText(Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_btn_binded"));
						 getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_us_bt_back_selector"));
					}
				});
				// The key is removed on the listener's thread right after the UI change is posted.
				// This means the map no longer lists Google even before the button text has
				// changed.
				Brasaria_BasePlay_Static.mBindMap.remove("0330");
				
				if(Brasaria_BasePlay_Static.mBindMap.size()==0){
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
				
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
				
				if(mQuickLib_Bind_callback!=null){
					mQuickLib_Bind_callback.BindSuccess();
				}
				Brasaria_Toast.makeText_ex("SUCCESS", 1);
			}
			
			
			public void onComplete_Fail(int errCode, String errMsg) {
				Brasaria_Loading.stop_Loading();
				if(mQuickLib_Bind_callback!=null){
					mQuickLib_Bind_callback.BindFail();
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", 1);
			}
			});
	}
	
	/**
	 * Same sequence as unBindGoogle, for Twitter: it uses the "0325" key and signs out through
	 * tw_signOut_nocallback.
	 */
	public void unBindTwitter(String _mTwitterinfo){
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(_mTwitterinfo, new OnUnBindUsCompleteListener() {
			

			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						 getItemMsg("twitter").setText(Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_btn_binded"));
						 getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_us_bt_back_selector"));
					}
				});
				Brasaria_BasePlay_Static.mBindMap.remove("0325");
				if(Brasaria_BasePlay_Static.mBindMap.size()==0){
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
				
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
				
				if(mQuickLib_Bind_callback!=null){
					mQuickLib_Bind_callback.BindSuccess();
				}
				Brasaria_Toast.makeText_ex("SUCCESS", 1);
			}
			
			
			public void onComplete_Fail(int errCode, String errMsg) {
				Brasaria_Loading.stop_Loading();
				if(mQuickLib_Bind_callback!=null){
					mQuickLib_Bind_callback.BindFail();
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", 1);
			}
			});
	}
	
	
	/**
	 * Same sequence as unBindGoogle, for VK: it uses the "0488" key and calls vk_logout after the
	 * server unbind succeeds.
	 */
	public void unBindVk(String _mVkinfo){
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(_mVkinfo, new OnUnBindUsCompleteListener() {
			

			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						 getItemMsg("vk").setText(Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_btn_binded"));
						 getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(mActivity, "brasaria_us_bt_back_selector"));
					}
				});
				Brasaria_BasePlay_Static.mBindMap.remove("0488");
				if(Brasaria_BasePlay_Static.mBindMap.size()==0){
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
				
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
				
				if(mQuickLib_Bind_callback!=null){
					mQuickLib_Bind_callback.BindSuccess();
				}
				Brasaria_Toast.makeText_ex("SUCCESS", 1);
			}
			
			
			public void onComplete_Fail(int errCode, String errMsg) {
				Brasaria_Loading.stop_Loading();
				if(mQuickLib_Bind_callback!=null){
					mQuickLib_Bind_callback.BindFail();
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", 1);
			}
			});
	}
	
	/**
	 * Asks for confirmation before an unbind. clickBindButton calls it when the platform being
	 * removed is the only entry left in mBindMap. Cancel does nothing.
	 */
	public void unBindCofiom(final String loginInfo){
		new Brasaria_USNew_ReminderBox(mActivity, false, Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_cancel"),Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_dialog_btn_unbindmsg"), new Brasaria_New_USReminderBox_OnTipClickListener() {
			
			public void onClickConfirm() {
				// Confirm reads the map again rather than using a value captured earlier. A key
				// that became empty in the meantime starts no request.
				if(loginInfo.equals("facebook")){
					String mFbindinfo=Brasaria_BasePlay_Static.mBindMap.get("0231");
					if(!TextUtils.isEmpty(mFbindinfo)){
						unBindFB(mFbindinfo);
					}
				}else if(loginInfo.equals("google")){
					String mGoogleinfo=Brasaria_BasePlay_Static.mBindMap.get("0330");
					if(!TextUtils.isEmpty(mGoogleinfo)){
						unBindGoogle(mGoogleinfo);
					}

				}else if(loginInfo.equals("vk")){
					String mVkinfo=Brasaria_BasePlay_Static.mBindMap.get("0488");
					if(!TextUtils.isEmpty(mVkinfo)){
						unBindVk(mVkinfo);
					}
				} else if(loginInfo.equals("twitter")){
					String mTwitterinfo=Brasaria_BasePlay_Static.mBindMap.get("0325");
					if(!TextUtils.isEmpty(mTwitterinfo)){
						unBindTwitter(mTwitterinfo);
					}
				} else if(loginInfo.equals("email")){
					// For email, it closes this dialog and opens the email detail dialog with the
					// stored BindEmail; an empty BindEmail does nothing.
					if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
						Brasaria_US_QuickLogin_BindAccount.this.dismiss();
						Brasaria_US_EmailDetail mEmailDetail=new Brasaria_US_EmailDetail(mActivity);
						mEmailDetail.show(Brasaria_BasePlay_Static.BindEmail);
					}

				} 
				
				
			}
			
			@Override
			public void onClickCancel() {
				
			}
		}).show();
	}
	
	
	/**
	 * Item buttons map to UserCenterInfo by position, so mItem3_msg always acts on index 2. Close
	 * and back dismiss first and then report BindSuccess to the caller.
	 */
	public void onClick(View v) {
		if(v==mItem1_msg){
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
		}else if(v==mItem2_msg){
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
		}else if(v==mItem3_msg){
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
		}else if(v==mItem4_msg){
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
		}else if(v==mItem5_msg){
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
		}else if(v== mAccount_Update_Btn_msg){
			// Logs the "account" click, then opens the guest upgrade dialog wired to
			// mQuickGuestAccountUpdateLib_Bind_callback.
			setClickLog("account");
			Brasaria_USNew_GuestAccountUpdate  mBrasaria_USNew_GuestAccountUpdate=new Brasaria_USNew_GuestAccountUpdate(mActivity);
			mBrasaria_USNew_GuestAccountUpdate.setGuestAccountUpdateBindCallback(mQuickGuestAccountUpdateLib_Bind_callback);
			mBrasaria_USNew_GuestAccountUpdate.show();
		}else if(v==mCloseImage){
			Brasaria_US_QuickLogin_BindAccount.this.dismiss();
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindSuccess();
			}
		}else if(v==mBackImage){
			Brasaria_US_QuickLogin_BindAccount.this.dismiss();
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindSuccess();
			}
		}
		
		
	}
	

	
	/**
	 * Chooses the action for one platform name. A non-empty map value means the platform is bound,
	 * so it is unbound, with confirmation first when it is the only entry. An empty or missing
	 * value starts a bind. Example: a map holding only "0330" makes a Google tap show the
	 * confirmation box, while a map holding "0330" and "0231" unbinds Google at once. Names other
	 * than the five handled here do nothing.
	 */
	private void clickBindButton(String msg){
	
		if(msg.equals("facebook")){
			String mFbindinfo=Brasaria_BasePlay_Static.mBindMap.get("0231");
			if(!TextUtils.isEmpty(mFbindinfo)){
				if(Brasaria_BasePlay_Static.mBindMap.size()==1){
					unBindCofiom(msg);
				}else{
					unBindFB(mFbindinfo);
				}
				
				
			}else{
				setClickLog("facebook");
				// mBindType is set before BindAccount starts, because mOnBindCompleteListener and
				// the retry handler read it when the result comes back.
				mBindType=UCENTER_BIND_TYPE_FACEBOOK;
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			}
			
		}else if(msg.equals("google")){
			String mGoogleinfo=Brasaria_BasePlay_Static.mBindMap.get("0330");
			if(!TextUtils.isEmpty(mGoogleinfo)){
				if(Brasaria_BasePlay_Static.mBindMap.size()==1){
					unBindCofiom(msg);
				}else{
					unBindGoogle(mGoogleinfo);
				}
				
			}else{
				setClickLog("google");
				mBindType=UCENTER_BIND_TYPE_GOOGLE;
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
			}
			
		}else if(msg.equals("vk")){
			String mVkinfo=Brasaria_BasePlay_Static.mBindMap.get("0488");
			if(!TextUtils.isEmpty(mVkinfo)){
				if(Brasaria_BasePlay_Static.mBindMap.size()==1){
					unBindCofiom(msg);
				}else{
					unBindVk(mVkinfo);
				}
			}else{
				setClickLog("vk");
				mBindType=UCENTER_BIND_TYPE_VK;
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
			}
			
		} else if(msg.equals("twitter")){
			String mTwitterinfo=Brasaria_BasePlay_Static.mBindMap.get("0325");
			if(!TextUtils.isEmpty(mTwitterinfo)){
				if(Brasaria_BasePlay_Static.mBindMap.size()==1){
					unBindCofiom(msg);
				}else{
					unBindTwitter(mTwitterinfo);
				}
			}else{
				setClickLog("twitter");
				mBindType=UCENTER_BIND_TYPE_TWITTER;
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
			}
			
		} else if(msg.equals("email")){
			setClickLog("email");
			// Email always opens the email bind dialog, whatever is in the map, and its result
			// comes back through mQuickEmailLib_Bind_callback.
			mBindType=UCENTER_BIND_TYPE_EMAIL;
			//绑定
			Brasaria_US_QuickEmailLogin mBrasaria_US_QuickEmailLogin=new Brasaria_US_QuickEmailLogin(mActivity);
			mBrasaria_US_QuickEmailLogin.SetQuickEamilBindCallback(mQuickEmailLib_Bind_callback);
			mBrasaria_US_QuickEmailLogin.show();
		}
	}

	/**
	 * Sends a click event whose eventParams is the JSON text {"message": name}, for example
	 * {"message":"vk"}. A JSONException is only printed, and the event is still sent.
	 */
	private void setClickLog(String message){
		Map<String, String> logValue = new HashMap<String, String>();
		JSONObject json=new JSONObject();
		try{
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		logValue.put("eventKey","sdk_popup_bind_click");
		logValue.put("eventParams", json.toString());
		Logs.i("info ","logValue ="+logValue.toString());
		Brasaria_Entry.getInstance(mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}
	/**
	 * Same event shape as setClickLog but with eventKey sdk_popup_bind_success. It is called from
	 * a confirmed platform bind and from the email and guest success callbacks.
	 */
	private void setBindSuccessLog(String message){
		Map<String, String> logValue = new HashMap<String, String>();
		JSONObject json=new JSONObject();
		try{
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		logValue.put("eventKey","sdk_popup_bind_success");
		logValue.put("eventParams", json.toString());
		Logs.i("info ","logValue ="+logValue.toString());
		Brasaria_Entry.getInstance(mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}
	
	// Back closes the dialog on release; back, search and menu keys are swallowed otherwise
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back acts only on release, so one press closes the dialog once and reports BindSuccess.
		// Search and menu releases are consumed without any action.
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				Brasaria_US_QuickLogin_BindAccount.this.dismiss();
				if(mQuickLib_Bind_callback!=null){
					mQuickLib_Bind_callback.BindSuccess();
				}
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			{
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			{
				return true;
			}
		}
		// Consuming the down and multiple events as well keeps the default Dialog key handling
		// from seeing any part of a back, search or menu press.
		if(event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE){
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			{
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			{
				return true;
			}
		}
		// All other keys go through normal Dialog dispatch.
		return super.dispatchKeyEvent(event);

	}
}
