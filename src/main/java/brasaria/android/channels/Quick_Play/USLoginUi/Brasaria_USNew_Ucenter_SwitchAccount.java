/*
 * Shows a dialog for switching the player to another login method. initViews fills up to five
 * fixed rows from the shared static UserCenterInfo array, building each row's background, icon and
 * title from resource names made from the entry. initData then makes the dialog the click listener
 * for every tappable view. Taps on the rows or the account button go through switchConfirm, which
 * first runs checkBindOtherAccount and may ask for confirmation. Each switch method closes the
 * dialog, signs out every login helper held statically in Brasaria_FBPlay_Charging, starts the
 * chosen login, and reports the choice through setLog.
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

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_AccountLogin_Charging;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_EmailLogin_Charging;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_Ucenter_SwitchAccount extends Dialog implements
		View.OnClickListener {
	/**
	 * Prefix for the Logs.i call in onCreate.
	 */
	private static final String Log_Tag = "Brasaria_USNew_Ucenter_SwitchAccount  ==>";
	/**
	 * Taken from the static Brasaria_Entry_Model.mActivity, not from the constructor argument. All
	 * layout, id and string lookups in initViews resolve against that activity.
	 */
	private Context mContext;
	private ImageView mCloseImage, mNewGuestImage, mBindImage;

	/**
	 * Generic account-login row. It is always wired and leads to switchAccount, whatever
	 * UserCenterInfo holds.
	 */
	private LinearLayout mLogin_account;

	/**
	 * The five row field groups are positional: row n shows UserCenterInfo[n-1] in initViews, and
	 * switchConfirm reads the same index when row n is tapped.
	 */
	private ImageView mItem1_image;
	private ImageView mItem2_image;
	private ImageView mItem3_image;
	private ImageView mItem4_image;
	private ImageView mItem5_image;
	private LinearLayout mItem1_layout;
	private LinearLayout mItem2_layout;
	private LinearLayout mItem3_layout;
	private LinearLayout mItem4_layout;
	private LinearLayout mItem5_layout;
	private TextView mItem1_text;
	private TextView mItem2_text;
	private TextView mItem3_text;
	private TextView mItem4_text;
	private TextView mItem5_text;

	/**
	 * Number of UserCenterInfo entries, or 0 when the array is null. It bounds the row-filling
	 * loop in initViews.
	 */
	private int ItemLen = 0;

	/**
	 * The passed context is used only to look up the no-title dialog style. Everything else uses
	 * the static activity.
	 */
	public Brasaria_USNew_Ucenter_SwitchAccount(Context context) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		this.mContext = Brasaria_Entry_Model.mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// setContentView must run before initViews, because findViewById only finds views once the
		// layout is inflated.
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_usercenter_b_1", "layout"));
		// Taps outside the dialog do not close it. Only the close button, the back key, or a
		// switch action dismisses it.
		setCanceledOnTouchOutside(false);
		Locale mLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		// The locale check runs before initViews, which reads the row title strings.
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, mLocale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// initViews must come before initData, because initData attaches listeners to the fields
		// that initViews assigns.
		initViews();
		initData();
	}

	/**
	 * Finds every view by its resource name, then decorates one row per UserCenterInfo entry.
	 */
	public void initViews() {
		mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_usercenter_close_btn", "id"));
		mBindImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_usercenter_bind_btn", "id"));
		mNewGuestImage = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_usercenter_newguest_btn", "id"));

		mLogin_account = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_account_btn", "id"));

		mItem1_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item1_layout", "id"));
		mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item1_image", "id"));
		mItem1_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_switch_item1_text", "id"));

		mItem2_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item2_layout", "id"));
		mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item2_image", "id"));
		mItem2_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_switch_item2_text", "id"));

		mItem3_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item3_layout", "id"));
		mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item3_image", "id"));
		mItem3_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_switch_item3_text", "id"));

		mItem4_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item4_layout", "id"));
		mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item4_image", "id"));
		mItem4_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_switch_item4_text", "id"));

		mItem5_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item5_layout", "id"));
		mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item5_image", "id"));
		mItem5_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_switch_item5_text", "id"));

		// With a null array ItemLen stays 0, so no row is decorated and only the layout's defaults
		// show.
		if (Brasaria_BasePlay_Static.UserCenterInfo != null) {
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
		}
		// Only the first five UserCenterInfo entries get a row, since only five rows exist; extra
		// entries are ignored. Rows past ItemLen keep the visibility from the layout file. Each
		// entry builds resource names, so "google" needs the drawables
		// brasaria_usnew_bt_switch_google_selector and brasaria_usnew_bt_switch_google_icon and the
		// string brasaria_usnew_ui_usercenter_google_title_msg.
		for (int i = 0; i < ItemLen; i++) {
			// Example: with UserCenterInfo {"facebook","email"}, the loop runs for i=0 and i=1.
			// Row 1 gets brasaria_usnew_bt_switch_facebook_selector and _icon and the title
			// brasaria_usnew_ui_usercenter_facebook_title_msg. Row 2 gets the matching email
			// resources.
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_layout
						.setBackground(Brasaria_Entry_Model.mActivity
								.getResources()
								.getDrawable(
										Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_usnew_bt_switch_"
																+ Brasaria_BasePlay_Static.UserCenterInfo[i]
																+ "_selector",
														"drawable")));

				mItem1_image
						.setImageDrawable(Brasaria_Entry_Model.mActivity
								.getResources()
								.getDrawable(
										Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_usnew_bt_switch_"
																+ Brasaria_BasePlay_Static.UserCenterInfo[i]
																+ "_icon",
														"drawable")));

				mItem1_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));

			} else if (i == 1) {
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_layout
						.setBackground(Brasaria_Entry_Model.mActivity
								.getResources()
								.getDrawable(
										Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_usnew_bt_switch_"
																+ Brasaria_BasePlay_Static.UserCenterInfo[i]
																+ "_selector",
														"drawable")));
				mItem2_image
						.setImageDrawable(Brasaria_Entry_Model.mActivity
								.getResources()
								.getDrawable(
										Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_usnew_bt_switch_"
																+ Brasaria_BasePlay_Static.UserCenterInfo[i]
																+ "_icon",
														"drawable")));
				mItem2_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));
			} else if (i == 2) {
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_layout
						.setBackground(Brasaria_Entry_Model.mActivity
								.getResources()
								.getDrawable(
										Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_usnew_bt_switch_"
																+ Brasaria_BasePlay_Static.UserCenterInfo[i]
																+ "_selector",
														"drawable")));
				mItem3_image
						.setImageDrawable(Brasaria_Entry_Model.mActivity
								.getResources()
								.getDrawable(
										Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_usnew_bt_switch_"
																+ Brasaria_BasePlay_Static.UserCenterInfo[i]
																+ "_icon",
														"drawable")));
				mItem3_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));
			} else if (i == 3) {
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_layout
						.setBackground(Brasaria_Entry_Model.mActivity
								.getResources()
								.getDrawable(
										Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_usnew_bt_switch_"
																+ Brasaria_BasePlay_Static.UserCenterInfo[i]
																+ "_selector",
														"drawable")));
				mItem4_image
						.setImageDrawable(Brasaria_Entry_Model.mActivity
								.getResources()
								.getDrawable(
										Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_usnew_bt_switch_"
																+ Brasaria_BasePlay_Static.UserCenterInfo[i]
																+ "_icon",
														"drawable")));
				mItem4_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));
			} else if (i == 4) {
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_layout
						.setBackground(Brasaria_Entry_Model.mActivity
								.getResources()
								.getDrawable(
										Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_usnew_bt_switch_"
																+ Brasaria_BasePlay_Static.UserCenterInfo[i]
																+ "_selector",
														"drawable")));
				mItem5_image
						.setImageDrawable(Brasaria_Entry_Model.mActivity
								.getResources()
								.getDrawable(
										Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_usnew_bt_switch_"
																+ Brasaria_BasePlay_Static.UserCenterInfo[i]
																+ "_icon",
														"drawable")));
				mItem5_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));
			}
		}
	}

	/**
	 * Listeners go on all five rows regardless of ItemLen. Whether a row can actually be tapped
	 * depends on its visibility.
	 */
	public void initData() {
		mLogin_account.setOnClickListener(this);
		mItem1_layout.setOnClickListener(this);
		mItem2_layout.setOnClickListener(this);
		mItem3_layout.setOnClickListener(this);
		mItem4_layout.setOnClickListener(this);
		mItem5_layout.setOnClickListener(this);
		mCloseImage.setOnClickListener(this);
		mBindImage.setOnClickListener(this);
		mNewGuestImage.setOnClickListener(this);
	}

	/**
	 * Wraps the name as {"message": name} and sends it under event key sdk_ucenter_switch_click,
	 * with codes "118" and "sdk-act". Example: setLog("google") sends eventParams
	 * {"message":"google"}.
	 */
	public void setLog(String name) {
		JSONObject json = new JSONObject();
		try {
			json.put("message", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", "sdk_ucenter_switch_click");
		logValue.put("eventParams", json.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		// The log is sent through the Brasaria_Entry instance tied to the static activity, so that
		// activity must be set when a switch happens.
		Brasaria_Entry
				.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act",
						logValue);
	}

	/**
	 * Views are matched by reference against the fields assigned in initViews.
	 */
	@Override
	public void onClick(final View v) {

		// Switch rows and the account button share switchConfirm, so the bind check applies to all
		// of them.
		if (v == mItem1_layout || v == mItem2_layout || v == mItem3_layout
				|| v == mItem4_layout || v == mItem5_layout
				|| v == mLogin_account) {
			switchConfirm(v);
		} else if (v == mCloseImage) {
			this.dismiss();
		} else if (v == mBindImage) {
			// Bind and new-guest replace this dialog: it is dismissed first, then the other dialog
			// is shown on the same activity.
			this.dismiss();
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity)
					.show();
		} else if (v == mNewGuestImage) {
			this.dismiss();
			new Brasaria_USNew_Ucenter_NewGuestAccount(
					Brasaria_Entry_Model.mActivity).show();
		}
	}
	
	/**
	 * v is final so the anonymous confirm listener can read it later and repeat the same dispatch.
	 */
	private void switchConfirm(final View v) {
		// If the account has some binding, the switch runs at once. Otherwise the player must
		// confirm first.
		if(checkBindOtherAccount()){
			if (v == mItem1_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
			} else if(v == mItem2_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
			} else if(v == mItem3_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
			} else if(v == mItem4_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
			} else if(v == mItem5_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
			} else if(v == mLogin_account) {
				switchAccount();
			}
		}else{
			// The reminder box uses the confirm and cancel labels plus the new-guest confirm
			// message. This dialog stays open while the box is shown.
			new Brasaria_USNew_ReminderBox(
					Brasaria_Entry_Model.mActivity,
					false,
					Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_confirm"),
					Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_cancel"),
					Brasaria_GetResId
							.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_ui_usercenter_newguest_confirm_msg"),
					new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
						@Override
						public void onClickConfirm() {
							// Same row-to-index mapping as the direct branch, so the two branches
							// must be kept in step.
							if (v == mItem1_layout) {
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
							} else if(v == mItem2_layout) {
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
							} else if(v == mItem3_layout) {
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
							} else if(v == mItem4_layout) {
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
							} else if(v == mItem5_layout) {
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
							} else if(v == mLogin_account) {
								switchAccount();
							}
						}

						@Override
						public void onClickCancel() {

						}
					}).show();
		}
	}
	
	/**
	 * Matches exact, case-sensitive names. An unknown value does nothing and leaves the dialog
	 * open. A null value throws, because equals is called on it.
	 */
	private void clickSwitchButton(String loginInfo){
		if(loginInfo.equals("facebook")){
			switchFB();
		}else if(loginInfo.equals("google")){
			switchGoogle();	
		}else if(loginInfo.equals("vk")){
			switchVK();
		}else if(loginInfo.equals("twitter")){
			switchTwitter();
		}else if(loginInfo.equals("email")){
			switchEmail();
		}
	}
	
	/**
	 * Opens the generic account login after clearing every third-party session, then logs
	 * "account".
	 */
	private void switchAccount(){
		// Dismissing first means this dialog is gone before the next login UI appears.
		dismiss();
		// Each helper is null-checked, so the sign-out works with whatever subset of helpers is
		// set. The same four-step block appears in every switch method.
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		new Brasaria_AccountLogin_Charging(Brasaria_Entry_Model.mActivity,false).show();
		setLog("account");
	}
	
	/**
	 * Signs out every helper, Facebook included, then starts a fresh Facebook login via
	 * SwitchAccount(false), then logs "facebook".
	 */
	private void switchFB(){
		dismiss();
		// Facebook is signed out here too, so SwitchAccount starts from a logged-out state.
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// Unlike the sign-out above, this call has no null check, so mBrasaria_FB_Charging must be
		// set whenever "facebook" is in UserCenterInfo.
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.SwitchAccount(false);
		setLog("facebook");
	}
	
	/**
	 * Same sign-out sequence, then google_changelogin(false), then logs "google".
	 */
	private void switchGoogle(){
		dismiss();
		// Google's own session is cleared here as well, before google_changelogin runs.
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// Called without a null check; mBrasaria_GoogleLib_Login must exist whenever "google" is
		// offered.
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_changelogin(false);
		setLog("google");
	}
	
	/**
	 * Same sign-out sequence, then tw_changelogin(false), then logs "twitter".
	 */
	private void switchTwitter(){
		dismiss();
		// Twitter's session is among those cleared here, ahead of tw_changelogin.
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// Called without a null check; mBrasaria_TwitterLogin_Charging must exist whenever
		// "twitter" is offered.
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_changelogin(false);
		setLog("twitter");
	}
	
	/**
	 * Same sign-out sequence, then vk_changelogin(false), then logs "vk".
	 */
	private void switchVK(){
		dismiss();
		// vk_logout runs in this block before vk_changelogin starts the new login.
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// Called without a null check; mBrasaria_VkLogin_Charging must exist whenever "vk" is
		// offered.
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_changelogin(false);
		setLog("vk");
	}
	
	/**
	 * Same sign-out sequence, then opens the email login dialog and logs "email". Unlike the
	 * social switches, it calls no static helper after the sign-out.
	 */
	private void switchEmail(){
		dismiss();
		// All four third-party sessions are cleared even though the next login is by email.
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// The email login dialog is shown on the static activity after this dialog has been
		// dismissed.
		new Brasaria_EmailLogin_Charging(Brasaria_Entry_Model.mActivity, false).show();
		setLog("email");
	}
	
	/**
	 * Returns true when mBindMap is null or non-empty, or when BindEmail or BindAccount has text.
	 * It returns false only when the map exists and is empty and both strings are null or empty.
	 * Example: an empty map, BindEmail "" and BindAccount null gives false, so switchConfirm shows
	 * the reminder box. A null map counts as true, so the switch goes ahead without asking.
	 */
	private boolean checkBindOtherAccount(){
		if(Brasaria_BasePlay_Static.mBindMap == null
				|| Brasaria_BasePlay_Static.mBindMap.size() != 0
				|| !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
				|| !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Handles back, search and menu here and passes every other key to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back closes the dialog only on key release. Search and menu are consumed on release with
		// no action.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// On press or repeat, back, search and menu are all consumed. This keeps the default
		// dialog handling from acting before the release branch above.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// Other keys keep their normal dialog handling.
		return super.dispatchKeyEvent(event);
	}
}
