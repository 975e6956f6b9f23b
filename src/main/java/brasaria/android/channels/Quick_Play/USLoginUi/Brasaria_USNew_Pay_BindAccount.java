/*
 * Shows a dialog with up to five account-binding rows, one per entry of the shared UserCenterInfo
 * array, and starts binding for the row the user taps. onCreate inflates the layout, then
 * initViews fills the rows, and only after that does initData load the shared bind map and set the
 * button labels, since it writes into those views. A tap starts the matching provider's
 * BindAccount with mOnBindCompleteListener, recording the provider in the static mBindType, or
 * opens the email or guest-update dialog. Results come back through reminder boxes or dialog
 * callbacks, and the caller hears one of the BindMobile_* codes through Binding_callback.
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

import java.util.Locale;
import java.util.Map;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Quick_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_Pay_BindAccount extends Dialog implements View.OnClickListener {

	/**
	 * Result codes passed to Binding_callback. Close, back arrow and the Back key report skip; the
	 * email and guest-update dialogs report Fail or Success; confirming the provider success box
	 * reports Success.
	 */
	public static final int BindMobile_skip = 1; // 跳过
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;

	/** bind type */
	public static final int UCENTER_BIND_TYPE_FACEBOOK = 1;
	public static final int UCENTER_BIND_TYPE_GOOGLE = 2;
	public static final int UCENTER_BIND_TYPE_TWITTER = 3;
	public static final int UCENTER_BIND_TYPE_VK = 4;
	public static final int UCENTER_BIND_TYPE_EMAIL = 5;

	/**
	 * Holds the shared entry activity rather than the constructor's context, and is used for the
	 * layout and view id lookups.
	 */
	private Context mContext = null;
	/**
	 * Number of UserCenterInfo entries, left at 0 when the array is null; it bounds both the
	 * row-filling loop and the search in getItemMsg.
	 */
	private int ItemLen = 0;

	private ImageView mCloseImage = null;
	private ImageView mBackImage = null;

	private LinearLayout mItem1_layout = null;
	private ImageView mItem1_image = null;
	private TextView mItem1_text = null;
	private TextView mItem1_msg = null;

	private LinearLayout mItem2_layout = null;
	private ImageView mItem2_image = null;
	private TextView mItem2_text = null;
	private TextView mItem2_msg = null;

	private LinearLayout mItem3_layout = null;
	private ImageView mItem3_image = null;
	private TextView mItem3_text = null;
	private TextView mItem3_msg = null;

	private LinearLayout mItem4_layout = null;
	private ImageView mItem4_image = null;
	private TextView mItem4_text = null;
	private TextView mItem4_msg = null;

	private LinearLayout mItem5_layout = null;
	private ImageView mItem5_image = null;
	private TextView mItem5_text = null;
	private TextView mItem5_msg = null;

	private TextView mAccount_Update_Btn_msg = null;
	
	/**
	 * One of the UCENTER_BIND_TYPE_* values, set just before a binding starts. The success box,
	 * the retry action and the error-code remapping all read it to know which provider the result
	 * belongs to. It is static, so every instance of this dialog shares it.
	 */
	public static int mBindType;
	
	private static final String Log_Tag = "Brasaria_USNew_Pay_BindAccount  ==>";
	/**
	 * Kept in a field so that mOnTipClickListener_Fail's cancel action can dismiss it; each
	 * failure replaces it with a new box.
	 */
	Brasaria_USNew_ReminderBox mBrasaria_US_Fail_ReminderBox;

	private Binding_callback mBinding_callback;

	/**
	 * Receives one of the BindMobile_* result codes.
	 */
	public interface Binding_callback {
		public void callback(int type);
	}

	public Brasaria_USNew_Pay_BindAccount(Context context,
			Binding_callback mBinding_callback) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));

		this.mBinding_callback = mBinding_callback;
		// The constructor's context only picks the dialog style; everything else resolves against
		// the shared activity.
		mContext = Brasaria_Entry_Model.mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_b", "layout"));
		// The dialog closes only through paths that report a result; an outside touch would close
		// it without telling the callback.
		setCanceledOnTouchOutside(false);

		// The locale check runs before initViews and initData, which load every string the dialog
		// shows.
		Locale mLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, mLocale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		initViews();
		initData();
	}

	public void initViews() {

		mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_bindaccount_close_btn", "id"));
		mBackImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_bindaccount_back_btn", "id"));
		
		// With a null array ItemLen stays 0, so no row is filled and the getItemMsg search loop
		// runs zero times.
		if (Brasaria_BasePlay_Static.UserCenterInfo!=null) {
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

		mAccount_Update_Btn_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_bindaccount_AccountUpdate_msg", "id"));
		
		// Rows are filled in UserCenterInfo order, and only the first five entries have a row. Row
		// i shows the drawable "brasaria_usnew_bt_bind_" + name and the string
		// "brasaria_usnew_ui_usercenter_" + name + "_title_msg". For example, "google" uses
		// brasaria_usnew_bt_bind_google.
		for (int i = 0; i < ItemLen; i++) {

			if (i==0) {
				
				mItem1_layout.setVisibility(View.VISIBLE);

				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+ Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));

				mItem1_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));

			}else if (i==1) {
				
				mItem2_layout.setVisibility(View.VISIBLE);

				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+ Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));

				mItem2_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));

			}else if (i==2) {
				
				mItem3_layout.setVisibility(View.VISIBLE);

				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+ Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));

				mItem3_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));

			}else if (i==3) {
				
				mItem4_layout.setVisibility(View.VISIBLE);

				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+ Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));

				mItem4_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));

			}else if (i==4) {
				
				mItem5_layout.setVisibility(View.VISIBLE);

				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+ Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));

				mItem5_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));

			}

		}
		// The listeners are attached to all five message views whatever ItemLen is; onClick then
		// picks the provider by row position in UserCenterInfo.
		mCloseImage.setOnClickListener(this);
		mBackImage.setOnClickListener(this);

		mItem1_msg.setOnClickListener(this);
		mItem2_msg.setOnClickListener(this);
		mItem3_msg.setOnClickListener(this);
		mItem4_msg.setOnClickListener(this);
		mItem5_msg.setOnClickListener(this);

		mAccount_Update_Btn_msg.setOnClickListener(this);
	}

	/**
	 * Returns the message view of the row that shows the given provider name. Indexes 0 to 4 map
	 * to rows one to five. For example, with UserCenterInfo = {"google", "facebook"}, "facebook"
	 * stops the loop at 1 and mItem2_msg is returned.
	 */
	private TextView getItemMsg(String type) {

		// when the type is not found, the index ends at ItemLen
		int mItemType = 0;
		for (; mItemType < ItemLen; mItemType++) {
			if (Brasaria_BasePlay_Static.UserCenterInfo[mItemType].equals(type)) {
				break;
			}
		}

		if (mItemType==0) {
			return mItem1_msg;
		}else if (mItemType==1) {
			return mItem2_msg;
		}else if (mItemType==2) {
			return mItem3_msg;
		}else if (mItemType==3) {
			return mItem4_msg;
		}else if (mItemType==4) {
			return mItem5_msg;
		}

		return mItem1_msg;
	}

	public void initData() {

		// The unchecked cast stores the result in the shared static mBindMap. clickBindButton
		// later reads it to decide whether a provider still needs binding, so this must run before
		// any row can be tapped.
		Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();

		String keyMsg = null;

		// 监测facebook
		keyMsg = Brasaria_BasePlay_Static.mBindMap.get("0231");
		// The row that receives this label depends on where "facebook" sits in UserCenterInfo, not
		// on a fixed row.
		getItemMsg("facebook").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("facebook").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));

		// 监测google
		keyMsg = Brasaria_BasePlay_Static.mBindMap.get("0330");
		getItemMsg("google").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("google").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));

		// 监测twitter
		keyMsg = Brasaria_BasePlay_Static.mBindMap.get("0325");
		getItemMsg("twitter").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("twitter").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));

		// 监测Vk
		keyMsg = Brasaria_BasePlay_Static.mBindMap.get("0488");
		getItemMsg("vk").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("vk").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));

		// 监测email
		getItemMsg("email").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("email").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));
		
		// 游客账号更新
		mAccount_Update_Btn_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_ui_usercenter_guest_update_msg"));
		mAccount_Update_Btn_msg.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
				"brasaria_new_bt_blue_selector"));

	}

	/**
	 * Handed to each provider's BindAccount, both on the first tap in clickBindButton and on retry
	 * from mOnTipClickListener_Fail, so every attempt reports back here.
	 */
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_BasePlay_Static.OnBindCompleteListener() {

		@Override
		public void onComplete_Success() {
			// Refreshes the locale before the reminder strings are loaded, as onCreate does.
			Locale mLocale = Brasaria_LocaleUtils
					.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(
					Brasaria_Entry_Model.mActivity, mLocale)) {
				Brasaria_LocaleUtils
						.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}

			// The success box's confirm action goes to mOnTipClickListener_Success, which records
			// the login type, tells the caller and closes this dialog.
			new Brasaria_USNew_ReminderBox(
					Brasaria_Entry_Model.mActivity,
					true,
					Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_confirm"),
					Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_cancel"),
					Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_bindingsuccess"),
					mOnTipClickListener_Success).show();
		}

		@Override
		public void onComplete_Fail(int type, String msg) {
			Locale mLocale = Brasaria_LocaleUtils
					.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(
					Brasaria_Entry_Model.mActivity, mLocale)) {
				Brasaria_LocaleUtils
						.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}

			// Looks up a string resource named after the code, e.g. type 17 gives
			// "brasaria_ucenter_17"; the id is checked for being above 0 before it is used.
			int mErrorCode_ID = Brasaria_GetResId.GetId(
					Brasaria_Entry_Model.mActivity,
					"brasaria_ucenter_"+ type, "string");
			String Remindermsg = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");
			Logs.i("info", "ErrorCodeID : " + mErrorCode_ID);
			// The text found by name is shown for codes 1 to 8999. Any other code falls through
			// to the table lookup by error code below.
			if (type < 9000 && type > 0 && mErrorCode_ID > 0) {
				Remindermsg = Brasaria_Entry_Model.mActivity.getResources()
						.getString(mErrorCode_ID);
			} else {
				
				// Code 9012 is narrowed by provider before the table lookup. For example, a Google
				// bind has mBindType 2, so type becomes 9013. Twitter (3) gives 9014 and VK (4)
				// gives 9015. Facebook and email keep 9012.
				if (type==9012) {
					if (mBindType==2) {
						type = 9013;
					}else if (mBindType==3) {
						type = 9014;
					}else if (mBindType==4) {
						type = 9015;
					}else {
						type = 9012;
					}
				}
				
				// If the code table gives null, the generic binding-failure text assigned below is
				// shown instead.
				Remindermsg = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity, type);
				if (Remindermsg != null) {
				} else {
					Remindermsg = Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_binging_fail");
				}
				Logs.i("info", "Remindermsg:" + Remindermsg);
			}

			// This box offers retry and cancel, and its clicks go to mOnTipClickListener_Fail.
			mBrasaria_US_Fail_ReminderBox = new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity,
					false, Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_retry"),
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_cancel"),
							Remindermsg, mOnTipClickListener_Fail);
			mBrasaria_US_Fail_ReminderBox.show();

		}
	};

	/**
	 * Row n's message view binds UserCenterInfo[n - 1]. The guest-update button opens its own
	 * dialog, and close and back both dismiss with a skip result.
	 */
	@Override
	public void onClick(final View v) {

		if (v == mItem1_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
		} else if (v == mItem2_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
		} else if (v == mItem3_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
		} else if (v == mItem4_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
		} else if (v == mItem5_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
		} else if (v == mAccount_Update_Btn_msg) {
			
			// The guest-update dialog reports through mQuickGuestAccountUpdateLib_Bind_callback,
			// which tells the caller and closes this dialog.
			Brasaria_USNew_GuestAccountUpdate mQuir_GuestAccountUpdate = new Brasaria_USNew_GuestAccountUpdate(Brasaria_Entry_Model.mActivity);
			mQuir_GuestAccountUpdate.setGuestAccountUpdateBindCallback(mQuickGuestAccountUpdateLib_Bind_callback);
			mQuir_GuestAccountUpdate.show();
			
		} else if (v == mCloseImage) {

			// Dismisses first and then reports the skip, as the Back key path in dispatchKeyEvent
			// also does.
			dismiss();
			if (mBinding_callback != null)
				mBinding_callback.callback(BindMobile_skip);

		} else if (v == mBackImage) {
			
			dismiss();
			if (mBinding_callback != null)
				mBinding_callback.callback(BindMobile_skip);
			
		}
	}

	/**
	 * Starts binding for a provider name. Each of the four social providers starts only when
	 * mBindMap holds no value for its key; TextUtils.isEmpty treats null and "" alike, so an
	 * already bound provider does nothing on tap. Any name not matched below is ignored.
	 */
	private void clickBindButton(String type) {

		if (type.equals("facebook")) {

			String keyMsg = Brasaria_BasePlay_Static.mBindMap.get("0231");
			if (TextUtils.isEmpty(keyMsg)) {
				// mBindType is set before BindAccount, so the success, failure and retry handlers
				// see the provider that was started.
				mBindType = UCENTER_BIND_TYPE_FACEBOOK;
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging
						.BindAccount(mOnBindCompleteListener);
			}

		} else if (type.equals("google")) {

			String keyMsg = Brasaria_BasePlay_Static.mBindMap.get("0330");
			if (TextUtils.isEmpty(keyMsg)) {
				mBindType = UCENTER_BIND_TYPE_GOOGLE;
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
						.BindAccount(mOnBindCompleteListener);
			}
		} else if (type.equals("vk")) {

			String keyMsg = Brasaria_BasePlay_Static.mBindMap.get("0488");
			if (TextUtils.isEmpty(keyMsg)) {
				mBindType = UCENTER_BIND_TYPE_VK;
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging
						.BindAccount(mOnBindCompleteListener);
			}
		} else if (type.equals("twitter")) {

			String keyMsg = Brasaria_BasePlay_Static.mBindMap.get("0325");
			if (TextUtils.isEmpty(keyMsg)) {
				mBindType = UCENTER_BIND_TYPE_TWITTER;
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
				.BindAccount(mOnBindCompleteListener);
			}
		} else if (type.equals("email")) {

			// Email skips the bind-map check and always opens the email dialog, which reports
			// through mQuickEmailLib_Bind_callback.
			mBindType = UCENTER_BIND_TYPE_EMAIL;

			Brasaria_US_QuickEmailLogin mQuickEmailLogin = new Brasaria_US_QuickEmailLogin(Brasaria_Entry_Model.mActivity);
			mQuickEmailLogin.SetQuickEamilBindCallback(mQuickEmailLib_Bind_callback);
			mQuickEmailLogin.show();
		}
	}

	/**
	 * Back, Menu and Search are consumed on both press and release, so the default Dialog key
	 * handling never runs for them. Only the release of Back acts: it dismisses and reports
	 * BindMobile_skip, so one Back press gives exactly one skip.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				if (mBinding_callback != null) {
					mBinding_callback.callback(BindMobile_skip);
				}
				return true;
			}
			;
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			;
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			;
		} else if ((event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			;
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			;
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			;
		}
		return super.dispatchKeyEvent(event);
	}

	// ---------------------------------------------------------------------------------

	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		// Maps the provider to the number given to SetUp_Login_type, which differs from the
		// UCENTER value. For example, GOOGLE (2) passes 1, FACEBOOK (1) passes 2, VK (4) passes 3
		// and TWITTER (3) passes 4. Each branch then reports BindMobile_Success.
		@Override
		public void onClickConfirm() {
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(2);
				
				if (mBinding_callback != null) {
					mBinding_callback.callback(BindMobile_Success);
				}

			} else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(1);
				
				if (mBinding_callback != null) {
					mBinding_callback.callback(BindMobile_Success);
				}

			} else if (mBindType == UCENTER_BIND_TYPE_VK) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(3);
				
				if (mBinding_callback != null) {
					mBinding_callback.callback(BindMobile_Success);
				}

			} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(4);
				
				if (mBinding_callback != null) {
					mBinding_callback.callback(BindMobile_Success);
				}
				
			}

			// Closes this bind dialog after the login type is recorded and the caller is told.
			dismiss();
		}

		@Override
		public void onClickCancel() {
		}
	};

	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		// Retries the same provider with the same listener, so the next result again reaches
		// onComplete_Success or onComplete_Fail. A further failure builds a fresh box and replaces
		// mBrasaria_US_Fail_ReminderBox.
		@Override
		public void onClickConfirm() {
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging
						.BindAccount(mOnBindCompleteListener);
			} else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
						.BindAccount(mOnBindCompleteListener);
			} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
						.BindAccount(mOnBindCompleteListener);
			} else if (mBindType == UCENTER_BIND_TYPE_VK) {
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging
						.BindAccount(mOnBindCompleteListener);
			}
		}

		@Override
		public void onClickCancel() {
			
			// The field is null until the first failure has been shown.
			if (mBrasaria_US_Fail_ReminderBox != null) {
				mBrasaria_US_Fail_ReminderBox.dismiss();
			}

		}
	};

	/**
	 * Results from the email dialog: either outcome reports to the caller and then closes this
	 * bind dialog.
	 */
	private Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback mQuickEmailLib_Bind_callback = new Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback() {
		
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickEmailLib_Bind_callback success mQuickLib_Bind_callback");
			if (mBinding_callback!=null) {
				mBinding_callback.callback(BindMobile_Success);
			}
			dismiss();
		}
		
		@Override
		public void BindFail() {
			if (mBinding_callback!=null) {
				mBinding_callback.callback(BindMobile_Fail);
			}
			dismiss();
		}
	};
	
	/**
	 * Results from the guest-update dialog, handled the same way as the email ones: report to the
	 * caller, then close this dialog.
	 */
	private Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback mQuickGuestAccountUpdateLib_Bind_callback = new Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback() {
		
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickGuestAccountUpdateLib_Bind_callback success");
			if (mBinding_callback!=null) {
				mBinding_callback.callback(BindMobile_Success);
			}
			dismiss();
		}
		
		@Override
		public void BindFail() {
			if (mBinding_callback!=null) {
				mBinding_callback.callback(BindMobile_Fail);
			}
			dismiss();
		}
	};
	
}
