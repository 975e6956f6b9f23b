/*
 * Shows a switch-account panel that lists up to five sign-in providers, with a separate button for
 * the account login. The rows come from Brasaria_BasePlay_Static.UserCenterInfo. A tap on a row or
 * on the account button first checks whether the current account is bound to anything. An unbound
 * account goes through a confirm box before switching. Each switch path closes this dialog and
 * signs out of every provider object that exists. It then starts the chosen login and sends a
 * click event through setLog. The dialog reads shared static state from Brasaria_Entry_Model,
 * Brasaria_BasePlay_Static and Brasaria_FBPlay_Charging and does not keep its own copy.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.annotation.SuppressLint;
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

import brasaria.android.channels.Account_Play.FB_Play.Brasaria_AccountLogin_Charging;
import brasaria.android.channels.Account_Play.FB_Play.Brasaria_EmailLogin_Charging;
import brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * This one instance is both the dialog and the click listener for all of its buttons, so onClick
 * tells the sources apart by comparing the view against the stored fields.
 */
@SuppressLint("NewApi")
public class Brasaria_USNew_Ucenter_SwitchAccount extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Prefix for the lifecycle line that onCreate logs.
	 */
	private static final String Log_Tag = "Brasaria_USNew_Ucenter_SwitchAccount  ==>";

	private ImageView mCloseImage;
	private ImageView mBindImage;
	private ImageView mNewGuestImage;
	private LinearLayout mLogin_account;
	private Context mContext;
	/**
	 * The layout has five fixed rows. Row n shows entry n-1 of UserCenterInfo, and switchConfirm
	 * uses the same index to map a tapped row back to its provider name.
	 */
	private LinearLayout mItem1_layout, mItem2_layout, mItem3_layout,
			mItem4_layout, mItem5_layout;
	private TextView mItem1_text, mItem2_text, mItem3_text, mItem4_text,
			mItem5_text;
	private ImageView mItem1_image, mItem2_image, mItem3_image, mItem4_image,
			mItem5_image;
	/**
	 * Set from UserCenterInfo in initViews. It stays 0 when that array is null, and then no row is
	 * filled.
	 */
	private int ItemLen = 0;

	public Brasaria_USNew_Ucenter_SwitchAccount(Context context) {
		// The dialog style is looked up by its resource name at run time through GetId, the same
		// way every view and string in this class is found.
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		// The context argument is used only to resolve the dialog style; views and resources are
		// looked up through Brasaria_Entry_Model.mActivity.
		mContext = Brasaria_Entry_Model.mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// The content view must be set before initViews, because findViewById only searches the
		// inflated layout. Without it every view field would be null.
		this.setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_usercenter_b_1", "layout"));
		// A tap outside the panel does not close it. It closes only through the close button, the
		// back key or a path that calls dismiss.
		this.setCanceledOnTouchOutside(false);

		// The locale check runs before initViews, so the title strings that initViews reads come
		// after any locale update.
		Locale mLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				mLocale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		// initViews must run before initData. initData registers listeners on the fields that
		// initViews assigns, and it would hit null fields if the order were swapped.
		initViews();
		initData();

	}

	/**
	 * Finds every view by its resource name, then fills one row for each provider entry. Each
	 * filled row gets a background, an icon and a title built from that entry's name.
	 */
	public void initViews() {
		mCloseImage = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_usercenter_close_btn", "id"));

		mBindImage = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_usercenter_bind_btn", "id"));
		mNewGuestImage = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_usercenter_newguest_btn", "id"));
		mLogin_account = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_account_btn", "id"));

		mItem1_layout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_item1_layout", "id"));
		mItem1_image = (ImageView) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_item1_image", "id"));
		mItem1_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item1_text", "id"));

		mItem2_layout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_item2_layout", "id"));
		mItem2_image = (ImageView) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_item2_image", "id"));
		mItem2_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item2_text", "id"));

		mItem3_layout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_item3_layout", "id"));
		mItem3_image = (ImageView) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_item3_image", "id"));
		mItem3_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item3_text", "id"));

		mItem4_layout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_item4_layout", "id"));
		mItem4_image = (ImageView) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_item4_image", "id"));
		mItem4_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item4_text", "id"));

		mItem5_layout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_item5_layout", "id"));
		mItem5_image = (ImageView) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_switch_item5_image", "id"));
		mItem5_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item5_text", "id"));

		// A null array leaves ItemLen at 0, so the loop below does nothing and no row is filled.
		if (Brasaria_BasePlay_Static.UserCenterInfo != null)
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;

		// Only indexes 0 to 4 have a branch. With seven entries, all five rows are filled and the
		// last two entries are skipped. With two entries, only rows 1 and 2 are made visible, and
		// rows 3 to 5 keep whatever visibility the layout gives them.
		for (int i = 0; i < ItemLen; i++) {
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				// Resource names are built from the entry value. For the entry "google", the names
				// are brasaria_usnew_bt_switch_google_selector, brasaria_usnew_bt_switch_google_icon
				// and brasaria_usnew_ui_usercenter_google_title_msg, so each entry needs all three
				// resources.
				mItem1_layout
						.setBackground(Brasaria_Entry_Model.mActivity
								.getResources().getDrawable(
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
				// This does the same three lookups as row 1, using entry 1. A change to the naming
				// pattern has to be made in all five branches.
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_layout
						.setBackground(Brasaria_Entry_Model.mActivity
								.getResources().getDrawable(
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
				// Row 3 takes entry 2, with the same background, icon and title lookups.
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_layout
						.setBackground(Brasaria_Entry_Model.mActivity
								.getResources().getDrawable(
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
				// Row 4 takes entry 3, with the same background, icon and title lookups.
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_layout
						.setBackground(Brasaria_Entry_Model.mActivity
								.getResources().getDrawable(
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
				// Row 5 takes entry 4 and is the last row. Any entry after this one has no row.
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_layout
						.setBackground(Brasaria_Entry_Model.mActivity
								.getResources().getDrawable(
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
	 * Registers this dialog as the click listener on every button, then hides the new-guest
	 * button.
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

		// The button is hidden after its listener is set. The new-guest branch in onClick can only
		// run if other code makes this button visible again.
		mNewGuestImage.setVisibility(View.GONE);

	}

	/**
	 * Wraps the key in a one-field JSON object and sends it as a tracking event under the fixed
	 * event key. For example, "google" becomes eventParams {"message":"google"}, sent with
	 * eventKey sdk_ucenter_switch_click.
	 */
	public void setLog(String key) {
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("message", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", "sdk_ucenter_switch_click");
		logValue.put("eventParams", dataJson.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		// The two fixed strings are passed through to Brasaria_SendGameInfoLog unchanged, together
		// with the two-entry map built above.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}

	/**
	 * Sends each tap to its action by comparing the view with the stored fields. A view that
	 * matches no field is ignored.
	 */
	@Override
	public void onClick(final View v) {
		// The five rows and the account button all share the binding check in switchConfirm. A row
		// that initViews never made visible cannot be tapped.
		if (v == mItem1_layout || v == mItem2_layout || v == mItem3_layout
				|| v == mItem4_layout || v == mItem5_layout
				|| v == mLogin_account) {
			switchConfirm(v);
		} else if (v == mCloseImage) {
			// Close only dismisses the dialog. No provider is signed out and nothing is logged.
			this.dismiss();
		} else if (v == mBindImage) {
			// This dialog is dismissed before the bind dialog is created, so only one panel shows
			// at a time.
			this.dismiss();
			Brasaria_USNew_Ucenter_BindAccount mUSNew_Ucenter_BindAccount = new Brasaria_USNew_Ucenter_BindAccount(
					Brasaria_Entry_Model.mActivity);
			mUSNew_Ucenter_BindAccount.show();

		} else if (v == mNewGuestImage) {
			// The new-guest dialog opens the same way as the bind dialog, after this one is
			// dismissed.
			this.dismiss();
			Brasaria_USNew_Ucenter_NewGuestAccount mUSNew_Ucenter_NewGuestAccount = new Brasaria_USNew_Ucenter_NewGuestAccount(
					Brasaria_Entry_Model.mActivity);
			mUSNew_Ucenter_NewGuestAccount.show();

		}

	}

	/**
	 * Picks the switch action for the tapped view, either right away or after the user confirms.
	 * The view parameter is final so the confirm callback below can read it.
	 */
	private void switchConfirm(final View v) {
		// A bound account switches at once. In that case the confirm box is skipped entirely, and
		// no prompt is ever shown.
		if (checkBindOtherAccount()) {
			if (v == mItem1_layout)
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
			else if (v == mItem2_layout)
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
			else if (v == mItem3_layout)
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
			else if (v == mItem4_layout)
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
			else if (v == mItem5_layout)
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
			else if (v == mLogin_account)
				switchAccount();
		} else {
			// unbound guest account: ask for confirmation before switching away
			Brasaria_USNew_ReminderBox tip = new Brasaria_USNew_ReminderBox(
					Brasaria_Entry_Model.mActivity,
					false,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_confirm"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_cancel"),
					Brasaria_GetResId
							.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_ui_usercenter_newguest_confirm_msg"),
					new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

						// On confirm, the same mapping from view to provider runs as in the bound
						// branch. Any change to the mapping has to be made in both places.
						@Override
						public void onClickConfirm() {
							if (v == mItem1_layout)
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
							else if (v == mItem2_layout)
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
							else if (v == mItem3_layout)
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
							else if (v == mItem4_layout)
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
							else if (v == mItem5_layout)
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
							else if (v == mLogin_account)
								switchAccount();
						}

						// Cancel does nothing, so this dialog stays open behind the closed confirm
						// box. dismiss is only called inside the switch methods.
						@Override
						public void onClickCancel() {
						}
					});
			// The confirm box opens over this dialog, which is still showing.
			tip.show();
		}
	}

	/**
	 * Matches the entry against five exact lowercase names. Any other value, for example "Google"
	 * or "line", matches no branch. Then nothing happens, no event is logged, and this dialog
	 * stays open.
	 */
	private void clickSwitchButton(String loginInfo) {
		if (loginInfo.equals("facebook")) {
			switchFB();
		} else if (loginInfo.equals("google")) {
			switchGoogle();
		} else if (loginInfo.equals("vk")) {
			switchVK();
		} else if (loginInfo.equals("twitter")) {
			switchTwitter();
		} else if (loginInfo.equals("email")) {
			switchEmail();
		}
	}

	/**
	 * Closes the dialog, signs out of every provider object that exists, opens the account login
	 * dialog and logs "account".
	 */
	private void switchAccount() {
		this.dismiss();
		// Each provider is checked for null on its own, so a provider that was never set up is
		// skipped. The others are still signed out.
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// A new account login dialog is created on every switch, and the false flag is passed
		// through unchanged.
		Brasaria_AccountLogin_Charging mAccount = new Brasaria_AccountLogin_Charging(
				Brasaria_Entry_Model.mActivity, false);
		mAccount.show();
		setLog("account");
	}

	/**
	 * Runs the same sign-out sequence, then starts the Facebook switch and logs "facebook".
	 */
	private void switchFB() {
		this.dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// This runs only after all four sign-out steps, so the new login starts once the earlier
		// provider sessions have been asked to end.
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.SwitchAccount(false);
		setLog("facebook");
	}

	/**
	 * Runs the same sign-out sequence, then asks the Google login object to change login and logs
	 * "google".
	 */
	private void switchGoogle() {
		this.dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// The Google object is signed out a few lines above and then used here to start the new
		// login.
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
				.google_changelogin(false);
		setLog("google");
	}

	/**
	 * Runs the same sign-out sequence, then asks the Twitter login object to change login and logs
	 * "twitter".
	 */
	private void switchTwitter() {
		this.dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
				.tw_changelogin(false);
		setLog("twitter");
	}

	/**
	 * Runs the same sign-out sequence, then asks the VK login object to change login and logs
	 * "vk".
	 */
	private void switchVK() {
		this.dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_changelogin(false);
		setLog("vk");
	}

	/**
	 * Runs the same sign-out sequence, then opens a new e-mail login dialog and logs "email". This
	 * mirrors switchAccount.
	 */
	private void switchEmail() {
		this.dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		Brasaria_EmailLogin_Charging mEmail = new Brasaria_EmailLogin_Charging(
				Brasaria_Entry_Model.mActivity, false);
		mEmail.show();
		setLog("email");
	}

	// false only when the current account has no third-party, e-mail or account binding
	private boolean checkBindOtherAccount() {
		// For example, an empty map with empty BindEmail and BindAccount returns false. A single
		// map entry, or a non-empty BindEmail alone, returns true.
		if ((Brasaria_BasePlay_Static.mBindMap != null && Brasaria_BasePlay_Static.mBindMap
				.size() == 0)
				&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
				&& TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
			return false;
		}
		return true;
	}

	/**
	 * Takes over the back, menu and search keys. Back closes the dialog when the key is released,
	 * and the other two keys are swallowed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true on release stops the event here, so back never reaches the default cancel
		// handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.dismiss();
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// The press and repeat events are consumed as well. This keeps the back key out of the
		// default Dialog handling, so the release branch above is the only path that closes the
		// dialog.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// All other keys, and any other action types, get the normal Dialog handling.
		return super.dispatchKeyEvent(event);
	}

}
