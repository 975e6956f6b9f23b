/*
 * Shows a dialog for switching the current login to another provider and routes the tapped choice
 * into that provider's login flow. onCreate applies the user locale, inflates the layout, then
 * initViews fills the provider rows from the static UserCenterInfo array and initData refreshes
 * the static bind map and wires the clicks. A tap goes through switchConfirm, which switches at
 * once when checkBindOtherAccount finds any binding, or asks for confirmation in a reminder box
 * first. Each of the six switch methods dismisses this dialog, signs out every provider client
 * that exists in Brasaria_FBPlay_Charging, starts the chosen login and reports the choice through
 * setLog.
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
 * Dialog that lists the login providers named in Brasaria_BasePlay_Static.UserCenterInfo (up to
 * five) plus a plain account entry, and switches the current login to the one tapped.
 */
public class Brasaria_USNew_SwitchFunction extends Dialog implements View.OnClickListener {

	/**
	 * Prefix for every message this class writes through Logs.
	 */
	private final static String Log_Tag = "Brasaria_USNew_SwitchFunction  ==>";

	private ImageView mCloseImage;
	/**
	 * Views of the first provider row; rows 2 to 5 repeat the pattern, and initViews only ever
	 * sets rows VISIBLE, so a row past the array length keeps whatever visibility the layout gives
	 * it.
	 */
	private LinearLayout mItem1_layout;
	private ImageView mItem1_image;
	private TextView mItem1_text;

	private LinearLayout mItem2_layout;
	private ImageView mItem2_image;
	private TextView mItem2_text;

	private LinearLayout mItem3_layout;
	private ImageView mItem3_image;
	private TextView mItem3_text;

	private LinearLayout mItem4_layout;
	private ImageView mItem4_image;
	private TextView mItem4_text;

	private LinearLayout mItem5_layout;
	private ImageView mItem5_image;
	private TextView mItem5_text;

	/**
	 * The plain account entry; it is wired whatever UserCenterInfo holds and leads to
	 * switchAccount.
	 */
	private LinearLayout mLogin_account;

	/**
	 * Taken from the static Brasaria_Entry_Model.mActivity when the dialog object is built, not
	 * from the constructor argument, so that activity must already be set at that point.
	 */
	private Context mContext = Brasaria_Entry_Model.mActivity;

	/**
	 * Number of provider names read in initViews; it stays 0 when UserCenterInfo is null, so no
	 * provider row is filled.
	 */
	private int ItemLen = 0;

	/**
	 * The context argument is used only to resolve the no-title style; views and layouts are later
	 * resolved through mContext.
	 */
	public Brasaria_USNew_SwitchFunction(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// 设置内容布局
		this.setCanceledOnTouchOutside(false);
		// The locale check runs before setContentView and initViews, so the layout's texts and the
		// titles read through GetString in initViews are resolved after any locale update.
		Locale mUserLocale = null;
		mUserLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		// The locale is rewritten only when needUpdateLocale reports that the stored user locale
		// differs from the current one.
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mUserLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// Must come before initViews, because findViewById only finds views once this content view
		// is set.
		this.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switchdialog", "layout"));
		initViews();
		// Runs after initViews because it attaches listeners to the view fields that initViews
		// assigns; called earlier, those fields would still be null.
		initData();

	}

	/**
	 * Binds the views and shows one row per UserCenterInfo entry. Row i uses the i-th provider
	 * name to build the resource names, for example "google" gives
	 * "brasaria_usnew_bt_switch_google_selector", "brasaria_usnew_bt_switch_google_icon" and
	 * "brasaria_usnew_ui_usercenter_google_title_msg". Every name in the array therefore needs all
	 * three resources. Entries after the fifth get no row.
	 */
	public void initViews() {
		mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_switch_close_btn", "id"));
		mLogin_account = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_account_btn", "id"));
		mItem1_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item1_layout", "id"));
		mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item1_image", "id"));
		mItem1_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item1_text", "id"));

		mItem2_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item2_layout", "id"));
		mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item2_image", "id"));
		mItem2_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item2_text", "id"));

		mItem3_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item3_layout", "id"));
		mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item3_image", "id"));
		mItem3_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item3_text", "id"));

		mItem4_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item4_layout", "id"));
		mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item4_image", "id"));
		mItem4_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item4_text", "id"));

		mItem5_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item5_layout", "id"));
		mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item5_image", "id"));
		mItem5_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item5_text", "id"));

		if (Brasaria_BasePlay_Static.UserCenterInfo != null) {
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
		}
		// Index i always fills row i+1, so the order of names in UserCenterInfo decides both the
		// on-screen order and the index switchConfirm reads back for each row.
		for (int i = 0; i < ItemLen; i++) {
			if (i == 0) {
				// visibility layout
				mItem1_layout.setVisibility(View.VISIBLE);
				// set layout backgroud
				mItem1_layout
						.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
								Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_selector", "drawable")));
				// set image
				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_icon", "drawable")));
				// set text
				mItem1_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
			} else if (i == 1) {
				// visibility layout
				mItem2_layout.setVisibility(View.VISIBLE);
				// set layout backgroud
				mItem2_layout
						.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
								Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_selector", "drawable")));
				// set image
				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_icon", "drawable")));
				// set text
				mItem2_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
			} else if (i == 2) {
				// visibility layout
				mItem3_layout.setVisibility(View.VISIBLE);
				// set layout backgroud
				mItem3_layout
						.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
								Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_selector", "drawable")));
				// set image
				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_icon", "drawable")));
				// set text
				mItem3_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
			} else if (i == 3) {
				// visibility layout
				mItem4_layout.setVisibility(View.VISIBLE);
				// set layout backgroud
				mItem4_layout
						.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
								Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_selector", "drawable")));
				// set image
				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_icon", "drawable")));
				// set text
				mItem4_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
			} else if (i == 4) {
				// visibility layout
				mItem5_layout.setVisibility(View.VISIBLE);
				// set layout backgroud
				mItem5_layout
						.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
								Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_selector", "drawable")));
				// set image
				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_icon", "drawable")));
				// set text
				mItem5_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
			}

		}

	}

	/**
	 * Rebuilds the static bind map each time the dialog is created, so checkBindOtherAccount sees
	 * the bindings current at that moment, and attaches this dialog as the listener for every row,
	 * the account entry and the close button.
	 */
	public void initData() {
		// The unchecked cast trusts CheckAccountBindMap to return string-to-string entries;
		// checkBindOtherAccount needs this map to be non-null.
		Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		mLogin_account.setOnClickListener(this);
		mItem1_layout.setOnClickListener(this);
		mItem2_layout.setOnClickListener(this);
		mItem3_layout.setOnClickListener(this);
		mItem4_layout.setOnClickListener(this);
		mItem5_layout.setOnClickListener(this);
		mCloseImage.setOnClickListener(this);
	}

	/**
	 * Reports which option was chosen as a JSON message, for example setLog("google") sends
	 * eventParams {"message":"google"} under eventKey sdk_ucenter_switch_click; with a null key,
	 * JSONObject.put removes the entry and eventParams becomes {}.
	 */
	public void setLog(String key) {
		JSONObject object = new JSONObject();
		try {
			object.put("message", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("eventKey", "sdk_ucenter_switch_click");
		mMap.put("eventParams", object.toString());
		Logs.i("info ", "logValue =" + mMap.toString());
		// Hands the event map to the entry singleton of the shared activity with the fixed type
		// and tag arguments shown.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mMap);

	}

	@Override
	public void onClick(final View v) {
		if (v == mItem1_layout || v == mItem2_layout || v == mItem3_layout || v == mItem4_layout || v == mItem5_layout || v == mLogin_account) {
			switchConfirm(v);
		} else if (v == mCloseImage) {
			dismiss();
		}
	}

	/**
	 * Row n maps to UserCenterInfo[n-1], matching initViews; the same mapping is repeated inside
	 * the confirm callback because there v is read only when the user confirms.
	 */
	private void switchConfirm(final View v) {
		if (checkBindOtherAccount()) {
			// 执行切换
			if (v == mItem1_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
			} else if (v == mItem2_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
			} else if (v == mItem3_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
			} else if (v == mItem4_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
			} else if (v == mItem5_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
			} else if (v == mLogin_account) {
				switchAccount();
			}
		} else {
			// 提醒框
			Brasaria_USNew_ReminderBox box = new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_ui_usercenter_newguest_confirm_msg"), new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

				@Override
				public void onClickConfirm() {
					if (v == mItem1_layout) {
						clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
					} else if (v == mItem2_layout) {
						clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
					} else if (v == mItem3_layout) {
						clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
					} else if (v == mItem4_layout) {
						clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
					} else if (v == mItem5_layout) {
						clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
					} else if (v == mLogin_account) {
						switchAccount();
					}
				}

				@Override
				public void onClickCancel() {

				}
			});
			box.show();
		}
	}

	/**
	 * Matches the name exactly and case-sensitively; a name outside these five does nothing, and
	 * because dismiss lives inside each switch method, this dialog then stays open.
	 */
	private void clickSwitchButton(String UserCenterInfo) {
		if (UserCenterInfo.equals("facebook")) {
			switchFB();
		} else if (UserCenterInfo.equals("google")) {
			switchGoogle();
		} else if (UserCenterInfo.equals("vk")) {
			switchVK();
		} else if (UserCenterInfo.equals("twitter")) {
			switchTwitter();
		} else if (UserCenterInfo.equals("email")) {
			switchEmail();
		}
	}

	/**
	 * Dismisses first, then signs out every provider client that has been created, so the account
	 * login dialog starts with no provider session active.
	 */
	private void switchAccount() {
		dismiss();
		// The provider clients are static fields that exist only if created earlier, hence each
		// sign-out is guarded by a null check.
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// The boolean passed here and to the other login starters in this class is true in every
		// switch path.
		Brasaria_AccountLogin_Charging m_AccountLogin_Charging = new Brasaria_AccountLogin_Charging(Brasaria_Entry_Model.mActivity, true);
		m_AccountLogin_Charging.show();
		setLog("account");
	}

	private void switchFB() {
		dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Unlike the sign-outs above, this call is not null-checked, so it requires the Facebook
		// client to exist whenever "facebook" is listed in UserCenterInfo.
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.SwitchAccount(true);
		setLog("facebook");
	}

	private void switchGoogle() {
		dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Not null-checked, so it requires the Google client to exist whenever "google" is listed
		// in UserCenterInfo.
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_changelogin(true);
		setLog("google");
	}

	private void switchTwitter() {
		dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Not null-checked, so it requires the Twitter client to exist whenever "twitter" is
		// listed in UserCenterInfo.
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_changelogin(true);
		setLog("twitter");
	}

	private void switchVK() {
		dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Not null-checked, so it requires the VK client to exist whenever "vk" is listed in
		// UserCenterInfo.
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_changelogin(true);
		setLog("vk");
	}

	private void switchEmail() {
		dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Email switching opens a login dialog, like switchAccount, instead of calling a provider
		// client.
		Brasaria_EmailLogin_Charging mEmailLogin_Charging = new Brasaria_EmailLogin_Charging(Brasaria_Entry_Model.mActivity, true);
		mEmailLogin_Charging.show();
		setLog("email");
	}

	/**
	 * True when any one of three is set: a non-empty bind map, a bound email or a bound account.
	 * For example, an empty map with BindEmail and BindAccount both null or empty gives false, and
	 * switchConfirm then shows the reminder box.
	 */
	private boolean checkBindOtherAccount() {
		if (Brasaria_BasePlay_Static.mBindMap.size() != 0 || (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail))
				|| !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes over the Back, Menu and Search keys so that only the release of Back can close this
	 * dialog, and it closes through dismiss.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key release Back dismisses the dialog, while Menu and Search are consumed with no
		// effect.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			}
			// close KEYCODE_MENU
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			// close KEYCODE_SEARCH
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// Press and repeat events for the same three keys are consumed, so the default Dialog key
		// handling never sees the Back press and cannot cancel the dialog on its own.
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			// close KEYCODE_BACK
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			// close KEYCODE_MENU
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			// close KEYCODE_SEARCH
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// Every other key goes to the normal Dialog handling.
		return super.dispatchKeyEvent(event);
	}
}
