/*
 * Runs the account-binding screen: initViews fills one row per entry of
 * Brasaria_BasePlay_Static.UserCenterInfo, and initData loads the binding map into the static
 * Brasaria_BasePlay_Static.mBindMap and labels each row's button. A tap goes through
 * clickBindButton. A provider with a non-empty map value is unbound through one of the unBind
 * methods, with a confirmation box first when it is the last binding. Otherwise a bind starts on
 * the matching provider object in Brasaria_FBPlay_Charging, reporting to mOnBindCompleteListener,
 * or the email or guest-update dialog opens. The static mBindType carries the chosen provider from
 * the tap to the success, failure and retry listeners, so it must be set before a bind starts.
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
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog that lists up to five account providers from Brasaria_BasePlay_Static.UserCenterInfo and
 * lets the player bind or unbind each one. It reports back to the caller only through
 * QuickLib_Bind_callback.
 */
public class Brasaria_US_QuickLogin_BindAccount extends Dialog implements
		View.OnClickListener {

	/**
	 * Prefix for the single log line written in onCreate.
	 */
	private static final String Log_Tag = "Brasaria_US_BindAccount  ==>";
	/**
	 * Always the activity from Brasaria_Entry_Model, and never the constructor argument. initViews
	 * and onCreate resolve layout and view ids against it.
	 */
	private Context mContext;

	/**
	 * Codes stored in mBindType. Each value selects one branch in the failure mapping, the
	 * success-confirm listener and the retry listener.
	 */
	public static final int UCENTER_BIND_TYPE_FACEBOOK = 1;// Facebook
	public static final int UCENTER_BIND_TYPE_GOOGLE = 2;// Google
	public static final int UCENTER_BIND_TYPE_TWITTER = 3;// Twitter
	public static final int UCENTER_BIND_TYPE_VK = 4;// Vk
	public static final int UCENTER_BIND_TYPE_EMAIL = 5;// email
	/**
	 * Static, so every instance shares it and the most recent bind tap wins. It is 0 until the
	 * first tap, and 0 matches no branch in the listeners below. Email sets 5, which only the
	 * failure mapping falls through to its default.
	 */
	public static int mBindType;
    
	/**
	 * Count of UserCenterInfo entries, or 0 when that array is null. It bounds the row-filling
	 * loop and the search in getItemMsg, and may exceed five, but only the first five entries get
	 * a row.
	 */
	private int ItemLen = 0;

	/* ImageView */
	private ImageView mCloseImage;
	private ImageView mBackImage;

	/**
	 * Row n (1 to 5) shows UserCenterInfo[n-1]; the image, text, msg and layout fields with the
	 * same number belong to the same row.
	 */
	private ImageView mItem1_image;
	private ImageView mItem2_image;
	private ImageView mItem3_image;
	private ImageView mItem4_image;
	private ImageView mItem5_image;

	/* TextView */
	private TextView mItem1_text;
	/**
	 * The msg views act as each row's bind/unbind button. onClick identifies the tapped row by
	 * comparing references to these fields.
	 */
	private TextView mItem1_msg;

	private TextView mItem2_text;
	private TextView mItem2_msg;

	private TextView mItem3_text;
	private TextView mItem3_msg;

	private TextView mItem4_text;
	private TextView mItem4_msg;

	private TextView mItem5_text;
	private TextView mItem5_msg;

	/**
	 * initViews makes a row's container visible only when it has an entry. Rows without one keep
	 * whatever visibility the layout gives them.
	 */
	private LinearLayout mItem1_layout;
	private LinearLayout mItem2_layout;
	private LinearLayout mItem3_layout;
	private LinearLayout mItem4_layout;
	private LinearLayout mItem5_layout;
	
	/**
	 * Button that opens the guest-account update dialog and also gets a label and background in
	 * initData.
	 */
	private TextView mAccount_Update_Btn_msg;
	/**
	 * Holds the most recent failure box so the fail listener's cancel can dismiss it. Each failed
	 * bind replaces it with a new box.
	 */
	Brasaria_USNew_ReminderBox mBrasaria_US_Fail_ReminderBox;

	public Brasaria_US_QuickLogin_BindAccount(Context context) {
		
		// Only the dialog style id is resolved from the passed context; everything after uses the
		// activity held in mContext.
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		// Resources and views are resolved against Brasaria_Entry_Model.mActivity, not the context
		// passed in. The passed context is used only to pick the dialog style.
		this.mContext = Brasaria_Entry_Model.mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, 
				"brasaria_usnew_bindaccount_a", "layout"));
		
		// With outside touches ignored, the dialog closes only through the close button, the back
		// key or one of the flows that call dismiss().
		this.setCanceledOnTouchOutside(false);
		
		// The locale is brought up to date before any view text is set, so the strings looked up
		// in initViews and initData come from the user's locale.
		Locale mUserLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);

        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mUserLocale)) {
        	Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        
		// initViews must run before initData: it sets ItemLen and the msg view fields that
		// getItemMsg returns, and initData writes into those views.
		initViews();

		initData();
	}

	/**
	 * Bind result callback object
	 */
	private QuickLib_Bind_callback mQuickLib_Bind_callback;

	/**
	 * setter
	 * 
	 * @param mQuickLib_Bind_callback
	 *            callback object
	 */
	public void SetQuickBindCallback(
			QuickLib_Bind_callback mQuickLib_Bind_callback) {
		// May be left null. Every call site checks it before use, so without a callback the dialog
		// still works and just reports nothing.
		this.mQuickLib_Bind_callback = mQuickLib_Bind_callback;
	}

	/**
	 * BindSuccess is reached from close, back, the back key, a successful unbind, the bind success
	 * box, and both outcomes of the email and guest-update dialogs. BindFail is called only when
	 * an unbind request fails.
	 */
	public interface QuickLib_Bind_callback {
		/**
		 * Sucess callback
		 */
		void BindSuccess();

		/**
		 * Failure callback
		 */
		void BindFail();

	}

	/**
	 * Resolves all row views by resource name, fills the rows for the provider entries, and
	 * registers this dialog as the click listener for the close button, the five row buttons and
	 * the update button.
	 */
	public void initViews() {

		mCloseImage = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_bindaccount_close_btn", "id"));
		
		mBackImage = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_bindaccount_back_btn", "id"));

		// A null UserCenterInfo leaves ItemLen at 0, so the loop below fills no rows.
		if (Brasaria_BasePlay_Static.UserCenterInfo != null) {
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
		}

		mItem1_layout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_bindaccount_item1_layout",
						"id"));

		mItem1_image = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item1_image", "id"));

		mItem1_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item1_text", "id"));

		mItem1_msg = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item1_msg", "id"));

		mItem2_layout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_bindaccount_item2_layout",
						"id"));

		mItem2_image = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item2_image", "id"));

		mItem2_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item2_text", "id"));

		mItem2_msg = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item2_msg", "id"));

		mItem3_layout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_bindaccount_item3_layout",
						"id"));

		mItem3_image = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item3_image", "id"));

		mItem3_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item3_text", "id"));

		mItem3_msg = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item3_msg", "id"));

		mItem4_layout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_bindaccount_item4_layout",
						"id"));

		mItem4_image = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item4_image", "id"));

		mItem4_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item4_text", "id"));

		mItem4_msg = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item4_msg", "id"));

		mItem5_layout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_usnew_bindaccount_item5_layout",
						"id"));

		mItem5_image = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item5_image", "id"));

		mItem5_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item5_text", "id"));

		mItem5_msg = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item5_msg", "id"));
		
		mAccount_Update_Btn_msg = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_bindaccount_AccountUpdate_msg", "id"));

    	   
		// Only the first five entries get a row. Resource names are built from the entry, so
		// "google" needs drawable "brasaria_usnew_bt_bind_google" and string
		// "brasaria_usnew_ui_usercenter_google_title_msg".
		for (int i = 0; i < ItemLen; i++) {
			// The loop index picks a fixed row. An index of five or more matches no branch, so
			// extra entries are skipped.
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources().getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_bind_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i],
										"drawable")));

				mItem1_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));

			} else if (i == 1) {
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources().getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_bind_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i],
										"drawable")));

				mItem2_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));
			} else if (i == 2) {
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources().getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_bind_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i],
										"drawable")));

				mItem3_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));
			} else if (i == 3) {
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources().getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_bind_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i],
										"drawable")));

				mItem4_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));
			} else if (i == 4) {
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources().getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_bind_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i],
										"drawable")));

				mItem5_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_BasePlay_Static.UserCenterInfo[i]
								+ "_title_msg"));
			}
		}
		
		// Row buttons are registered even when their row was not filled; onClick reads
		// UserCenterInfo at the matching index.
		mCloseImage.setOnClickListener(this);
		mItem1_msg.setOnClickListener(this);
		mItem2_msg.setOnClickListener(this);
		mItem3_msg.setOnClickListener(this);
		mItem4_msg.setOnClickListener(this);
		mItem5_msg.setOnClickListener(this);

		mAccount_Update_Btn_msg.setOnClickListener(this);
	}

	/**
	 * Returns the button of the row whose entry equals Login_type. If no entry matches, index ends
	 * at ItemLen, so with {"google","facebook"} a lookup for "vk" gives index 2 and returns
	 * mItem3_msg. With ItemLen 0 the loop never touches UserCenterInfo and mItem1_msg comes back;
	 * any index of five or more also falls back to mItem1_msg.
	 */
	private TextView getItemMsg(String Login_type) {
		int index = 0;
		for (index = 0; index < ItemLen; index++) {
			if (Brasaria_BasePlay_Static.UserCenterInfo[index]
					.equals(Login_type)) {
				break;
			}
		}

		if (index == 0) {
			return mItem1_msg;
		} else if (index == 1) {
			return mItem2_msg;
		} else if (index == 2) {
			return mItem3_msg;
		} else if (index == 3) {
			return mItem4_msg;
		} else if (index == 4) {
			return mItem5_msg;
		} else {
			return mItem1_msg;
		}
	}

	/**
	 * Reloads the binding map into the shared static, then gives each provider's row button the
	 * same label resource and blue selector background.
	 */
	public void initData() {
		// Replaces the shared map that clickBindButton, unBindCofiom and the unBind methods read.
		// They call get and size on it with no null check, so a map is needed here.
		Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging
				.CheckAccountBindMap();

		// Map keys used by this class: "0231" for facebook, "0330" for google, "0325" for twitter
		// and "0488" for vk. The same literals appear in every lookup and removal below.
		String mFbindinfo = Brasaria_BasePlay_Static.mBindMap
				.get("0231");
		getItemMsg("facebook").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("facebook")
				.setBackground(
						Brasaria_GetResId.GetDrawable(
								Brasaria_Entry_Model.mActivity,
								"brasaria_new_bt_blue_selector"));

		String mGoogleinfo = Brasaria_BasePlay_Static.mBindMap
				.get("0330");
		getItemMsg("google").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("google")
				.setBackground(
						Brasaria_GetResId.GetDrawable(
								Brasaria_Entry_Model.mActivity,
								"brasaria_new_bt_blue_selector"));

		String mTwitterinfo = Brasaria_BasePlay_Static.mBindMap
				.get("0325");
		getItemMsg("twitter").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("twitter").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));

		String mVkinfo = Brasaria_BasePlay_Static.mBindMap
				.get("0488");
		getItemMsg("vk").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("vk").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));

		// Email has no map key; its row button is set the same way as the others.
		getItemMsg("email").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("email").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));

	   
		// The update button gets its own label resource but the same blue selector background as
		// the rows.
		mAccount_Update_Btn_msg.setText( Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity, 
	        		 "brasaria_usnew_ui_usercenter_guest_update_msg"));
	        mAccount_Update_Btn_msg.setBackground( Brasaria_GetResId.GetDrawable( Brasaria_Entry_Model.mActivity,
	      			"brasaria_new_bt_blue_selector" ));

	}

	/**
	 * Sends the facebook unbind for the given map value. The listener posts its view changes with
	 * runOnUiThread, so they run on the activity's UI thread whatever thread the result arrives
	 * on.
	 */
	public void unBindFB(final String mFbindinfo) {
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(mFbindinfo,
				new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

					@Override
					public void onComplete_Success() {
						// The loading indicator is stopped first on both outcomes.
						Brasaria_Loading.stop_Loading();
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
								@Override
							public void run() {
								getItemMsg("facebook").setText(
										Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
												"brasaria_us_ui_dialog_btn_binded"));
								// After an unbind the button gets the back-style selector instead
								// of the blue one used for a bound row.
								getItemMsg("facebook").setBackground(
												Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
														"brasaria_us_bt_back_selector"));
								// The facebook key is removed inside the posted runnable, so the
								// removal happens when the UI thread runs it, which can be after
								// the size check below.
								Brasaria_BasePlay_Static.mBindMap
								.remove("0231");
								
							}
						});

						if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
							Brasaria_FBPlay_Charging.SetUp_Login_type(0);
						}

						// Sets the stored login type to 0 and signs the facebook provider out
						// before reporting success.
						Brasaria_FBPlay_Charging
								.SetUp_Login_type(0);
						Brasaria_FBPlay_Charging.mBrasaria_FB_Charging
								.brasaria_logout();

						// The caller hears BindSuccess even though this was an unbind.
						if (mQuickLib_Bind_callback != null) {
							mQuickLib_Bind_callback.BindSuccess();
						}

						Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
					}

					@Override
					public void onComplete_Fail(int result, String msg) {
						// result and msg are not shown; the user sees a fixed toast, and the
						// caller gets BindFail.
						Brasaria_Loading.stop_Loading();
						if (mQuickLib_Bind_callback != null) {
							mQuickLib_Bind_callback.BindFail();
						}

						Brasaria_Toast.makeText_ex("UnBind FAIL",
								Toast.LENGTH_LONG);
					}

				});

	}

	/**
	 * Same flow as unBindFB for the google provider object, with key "0330" and
	 * google_signOut_nocallback for the sign-out.
	 */
	public void unBindGoogle(final String mGoogleinfo) {
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(mGoogleinfo,
				new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

					@Override
					public void onComplete_Success() {
						Brasaria_Loading.stop_Loading();
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
								@Override
							public void run() {
								getItemMsg("google").setText(
										Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
												"brasaria_us_ui_dialog_btn_binded"));
								getItemMsg("google").setBackground(
												Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
														"brasaria_us_bt_back_selector"));
								
							}
						});
						

						// Here the key is removed on the listener's own thread, before the size
						// check and before the posted view update runs.
						Brasaria_BasePlay_Static.mBindMap
								.remove("0330");

						if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
							Brasaria_FBPlay_Charging.SetUp_Login_type(0);
						}

						Brasaria_FBPlay_Charging
								.SetUp_Login_type(0);

						Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
								.google_signOut_nocallback();

						if (mQuickLib_Bind_callback != null) {
							mQuickLib_Bind_callback.BindSuccess();
						}

						Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
					}

					@Override
					public void onComplete_Fail(int result, String msg) {
						Brasaria_Loading.stop_Loading();
						if (mQuickLib_Bind_callback != null) {
							mQuickLib_Bind_callback.BindFail();
						}

						Brasaria_Toast.makeText_ex("UnBind FAIL",
								Toast.LENGTH_LONG);

					}

				});

	}

	/**
	 * Same flow as unBindGoogle for the twitter provider object, with key "0325" and
	 * tw_signOut_nocallback.
	 */
	public void unBindTwitter(final String mTwitterinfo) {
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(
				mTwitterinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

					@Override
					public void onComplete_Success() {
						Brasaria_Loading.stop_Loading();
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getItemMsg("twitter").setText(
										Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
												"brasaria_us_ui_dialog_btn_binded"));
								getItemMsg("twitter").setBackground(
												Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
														"brasaria_us_bt_back_selector"));
								
							}
						});
						// Removed before the size check, as in the google path.
						Brasaria_BasePlay_Static.mBindMap
								.remove("0325");

						if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
							Brasaria_FBPlay_Charging.SetUp_Login_type(0);
						}

						Brasaria_FBPlay_Charging
								.SetUp_Login_type(0);

						Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
								.tw_signOut_nocallback();

						if (mQuickLib_Bind_callback != null) {
							mQuickLib_Bind_callback.BindSuccess();
						}

						Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
					}

					@Override
					public void onComplete_Fail(int result, String msg) {
						Brasaria_Loading.stop_Loading();
						if (mQuickLib_Bind_callback != null) {
							mQuickLib_Bind_callback.BindFail();
						}

						Brasaria_Toast.makeText_ex("UnBind FAIL",
								Toast.LENGTH_LONG);

					}

				});

	}

	/**
	 * Same flow as unBindGoogle for the vk provider object, with key "0488" and vk_logout.
	 */
	public void unBindVk(final String mVkinfo) {
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(mVkinfo,
				new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

					@Override
					public void onComplete_Success() {
						Brasaria_Loading.stop_Loading();
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getItemMsg("vk").setText(
										Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
												"brasaria_us_ui_dialog_btn_binded"));
								getItemMsg("vk").setBackground(
												Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
														"brasaria_us_bt_back_selector"));
								
							}
						});

						// Removed before the size check, as in the google path.
						Brasaria_BasePlay_Static.mBindMap
								.remove("0488");

						if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
							Brasaria_FBPlay_Charging.SetUp_Login_type(0);
						}

						Brasaria_FBPlay_Charging
								.SetUp_Login_type(0);
						Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging
								.vk_logout();

						if (mQuickLib_Bind_callback != null) {
							mQuickLib_Bind_callback.BindSuccess();
						}
						Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
					}

					@Override
					public void onComplete_Fail(int result, String msg) {
						Brasaria_Loading.stop_Loading();
						if (mQuickLib_Bind_callback != null) {
							mQuickLib_Bind_callback.BindFail();
						}

						Brasaria_Toast.makeText_ex("UnBind FAIL",
								Toast.LENGTH_LONG);

					}

				});

	}

	/**
	 * Shows a confirmation box before unbinding; clickBindButton calls it when the tapped binding
	 * is the only one left. Cancel does nothing, leaving this dialog open.
	 */
	public void unBindCofiom(final String Login_type) {
		new Brasaria_USNew_ReminderBox(
				Brasaria_Entry_Model.mActivity,
				false,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_string_confirm"),
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_string_cancel"),
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_unbindmsg"),
				new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

					@Override
					public void onClickCancel() {

					}

					@Override
					public void onClickConfirm() {
						// Confirm re-reads the map value rather than using one captured earlier.
						// An empty or missing value skips the unbind.
						if (Login_type
								.equals("facebook")) {

							String mFbindinfo = Brasaria_BasePlay_Static.mBindMap
									.get("0231");

							if (!TextUtils.isEmpty(mFbindinfo)) {
								unBindFB(mFbindinfo);

							}
						} else if (Login_type
								.equals("google")) {
							String mGoogleinfo = Brasaria_BasePlay_Static.mBindMap
									.get("0330");
							if (!TextUtils.isEmpty(mGoogleinfo)) {
								unBindGoogle(mGoogleinfo);
							}

						} else if (Login_type
								.equals("vk")) {
							String mVkinfo = Brasaria_BasePlay_Static.mBindMap
									.get("0488");
							if (!TextUtils.isEmpty(mVkinfo)) {
								unBindVk(mVkinfo);
							}

						} else if (Login_type
								.equals("twitter")) {

							String mTwitterinfo = Brasaria_BasePlay_Static.mBindMap
									.get("0325");
							if (!TextUtils.isEmpty(mTwitterinfo)) {
								unBindTwitter(mTwitterinfo);
							}
						} else if (Login_type
								.equals("email")) {
							// Email leads to the detail dialog instead of an unbind, and only when
							// a bound address is stored.
							if (!TextUtils
									.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {
								// This dialog is dismissed before the email detail dialog is
								// shown.
								dismiss();
								new Brasaria_US_EmailDetail(
										Brasaria_Entry_Model.mActivity)
										.show(Brasaria_BasePlay_Static.BindEmail);
							}

						}

					}

				}).show();
	}

	/**
	 * Each row button reads the UserCenterInfo entry at its own index, so mItem3_msg uses index 2.
	 * The close and back images both dismiss and report BindSuccess.
	 */
	@Override
	public void onClick(View v) {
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
			// The tap is logged with message "account" before the guest-update dialog opens.
			setClickLog("account");
			Brasaria_USNew_GuestAccountUpdate mBrasaria_USNew_GuestAccountUpdate
			= new Brasaria_USNew_GuestAccountUpdate(Brasaria_Entry_Model.mActivity);
			// Its result comes back through mQuickGuestAccountUpdateLib_Bind_callback, which
			// reports to this dialog's caller.
			mBrasaria_USNew_GuestAccountUpdate.setGuestAccountUpdateBindCallback(mQuickGuestAccountUpdateLib_Bind_callback);
		    mBrasaria_USNew_GuestAccountUpdate.show();
		} else if (v == mCloseImage) {
			dismiss();
			if (mQuickLib_Bind_callback != null) {
				mQuickLib_Bind_callback.BindSuccess();
			}
		}else if (v == mBackImage) {
			dismiss();
			if (mQuickLib_Bind_callback != null) {
				mQuickLib_Bind_callback.BindSuccess();
			}
		}
	}

	/**
	 * Decides per provider between unbind and bind. With a map holding only {"0231": value}, a
	 * facebook tap finds size 1 and asks for confirmation; if google is also bound, size 2 unbinds
	 * facebook at once. An empty value starts a bind. Unknown provider names do nothing.
	 */
	private void clickBindButton(String Login_type) {
		if (Login_type.equals("facebook")) {
			String mFbindinfo = Brasaria_BasePlay_Static.mBindMap
					.get("0231");
			if (!TextUtils.isEmpty(mFbindinfo)) {
				// Already bound: unbind, asking first if it is the only binding
				if (Brasaria_BasePlay_Static.mBindMap.size() == 1) {
					unBindCofiom(Login_type);
				} else {
					unBindFB(mFbindinfo);
				}
			} else {
				setClickLog("facebook");
				// mBindType is set before BindAccount so the result listener and a later retry
				// know which provider this attempt was for.
				mBindType = UCENTER_BIND_TYPE_FACEBOOK;
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			}
		} else if (Login_type.equals("google")) {

			String mGoogleinfo = Brasaria_BasePlay_Static.mBindMap
					.get("0330");

			if (!TextUtils.isEmpty(mGoogleinfo)) {
				if (Brasaria_BasePlay_Static.mBindMap.size() == 1) {
					unBindCofiom(Login_type);
				} else {
					unBindGoogle(mGoogleinfo);

				}

			} else {
				setClickLog("google");
				mBindType = UCENTER_BIND_TYPE_GOOGLE;
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
						.BindAccount(mOnBindCompleteListener);
			}
		} else if (Login_type.equals("vk")) {

			String mVkinfo = Brasaria_BasePlay_Static.mBindMap
					.get("0488");

			if (!TextUtils.isEmpty(mVkinfo)) {
				if (Brasaria_BasePlay_Static.mBindMap.size() == 1) {
					unBindCofiom(Login_type);
				} else {
					unBindVk(mVkinfo);
				}

			} else {
				setClickLog("vk");
				mBindType = UCENTER_BIND_TYPE_VK;
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging
						.BindAccount(mOnBindCompleteListener);
			}
		} else if (Login_type.equals("twitter")) {

			String mTwitterinfo = Brasaria_BasePlay_Static.mBindMap
					.get("0325");
			if (!TextUtils.isEmpty(mTwitterinfo)) {
				if (Brasaria_BasePlay_Static.mBindMap.size() == 1) {
					unBindCofiom(Login_type);
				} else {
					unBindTwitter(mTwitterinfo);
				}

			} else {
				setClickLog("twitter");
				mBindType = UCENTER_BIND_TYPE_TWITTER;
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
						.BindAccount(mOnBindCompleteListener);
			}
		} else if (Login_type.equals("email")) {
			// Email always opens the email login dialog, whether or not an address is already
			// bound.
			setClickLog("email");
			mBindType = UCENTER_BIND_TYPE_EMAIL;
			Brasaria_US_QuickEmailLogin mBrasaria_US_QuickEmailLogin = new Brasaria_US_QuickEmailLogin(
					Brasaria_Entry_Model.mActivity);
			// The email dialog reports through mQuickEmailLib_Bind_callback, which forwards to
			// this dialog's caller and closes it.
			mBrasaria_US_QuickEmailLogin
					.SetQuickEamilBindCallback(mQuickEmailLib_Bind_callback);
			mBrasaria_US_QuickEmailLogin.show();

		}
	}

	/**
	 * Sends a click analytics event. The event key is fixed, and the tapped provider name goes in
	 * a JSON string under "message".
	 */
	private void setClickLog(String message) {

		JSONObject messageObj = new JSONObject();
		try {
			// put with a non-null key and a String value does not throw; the catch exists because
			// the method declares JSONException.
			messageObj.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap logValue = new HashMap();
		logValue.put("eventKey", "sdk_popup_bind_click");
		logValue.put("eventParams", messageObj.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		// The two leading arguments are fixed literals shared with setBindSuccessLog.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);

	}

	/**
	 * Same event shape as setClickLog with a different event key. It is sent when a bind is
	 * confirmed or an email or guest update succeeds.
	 */
	private void setBindSuccessLog(String Type) {

		JSONObject messageObj = new JSONObject();
		try {
			messageObj.put("message", Type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap logValue = new HashMap();
		logValue.put("eventKey", "sdk_popup_bind_success");
		logValue.put("eventParams", messageObj.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);

	}
	
	 /**
	  * One listener serves every provider bind and every retry, so it relies on mBindType to know
	  * which provider the result is for.
	  */
	 private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_BasePlay_Static.OnBindCompleteListener() {

			@Override
			public void onComplete_Success() {
				// The locale is refreshed again before building the box, because a provider bind
				// can run outside this dialog between the tap and this result.
				Locale mUserLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);

		        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mUserLocale)) {
		        	Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		        }
		        // The success box does not finish the flow. mOnTipClickListener_Success's confirm
		        // sets the login type, notifies the caller and dismisses this dialog.
		        Brasaria_USNew_ReminderBox mUSNew_ReminderBox = new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, true,
		        		Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_confirm"),Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_us_ui_string_cancel"), 
		        		Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_us_ui_string_bindingsuccess"),
										mOnTipClickListener_Success);
		        mUSNew_ReminderBox.show();
				
			}

			@Override
			public void onComplete_Fail(int result, String msg) {
				Locale mUserLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);

		        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mUserLocale)) {
		        	Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		        }
				// The failure code picks a string resource by name, so result 9012 looks up
				// "brasaria_ucenter_9012". If that name does not exist, id will not be positive.
				int id = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+result, "string");
				
				// Default text, replaced below only when a more specific message is found.
				String SettingString = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_binging_fail");
				
				Logs.i("info", "ErrorCodeID : " + id);
				// Only a positive id below 9000 uses the looked-up resource. Any other id,
				// including one from a missing name, falls through to the code-based message.
				if(id<9000&&id>0){
					SettingString = Brasaria_Entry_Model.mActivity.getResources().getString(id);
				}else{
					
					// A 9012 result is re-mapped by provider before the message lookup: google
					// gives 9013, twitter 9014, vk 9015, and facebook or any other type keeps
					// 9012. Other codes pass through unchanged.
					if(result == 9012){
						if(mBindType == UCENTER_BIND_TYPE_GOOGLE){
							result = 9013;
						}else if(mBindType == UCENTER_BIND_TYPE_TWITTER){
				              result = 9014;
				            }
						else if(mBindType == UCENTER_BIND_TYPE_VK){
				              result = 9015;
				            }else{
				            	result = 9012;
				            }
					}

					String ReminderMsg = Brasaria_US_static.GetToast_Ucenter_us(
							Brasaria_Entry_Model.mActivity, result);
					// A null from GetToast_Ucenter_us keeps the default failure text.
					if (ReminderMsg != null) {
						SettingString = ReminderMsg;
					}
					Logs.i("info", "Remindermsg:"
							+ SettingString);
				}
				 
		        
				// The failure box offers retry and cancel, and is stored so the fail listener's
				// cancel can close it.
				mBrasaria_US_Fail_ReminderBox = new Brasaria_USNew_ReminderBox(
						Brasaria_Entry_Model.mActivity,
						false,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_retry"),
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_us_ui_string_cancel"),
						SettingString, mOnTipClickListener_Fail);
				mBrasaria_US_Fail_ReminderBox.show();
			}

		};

		/**
		 * Listener for the bind success box. Cancel does nothing, so this dialog stays open and
		 * the caller is not notified.
		 */
		private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

			@Override
			public void onClickCancel() {
			}

			@Override
			public void onClickConfirm() {
				// Each provider logs the success and sets its own login type: facebook 2, google
				// 1, vk 3, twitter 4. Email (type 5) matches no branch but still reaches the quick
				// login and dismiss below.
				if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
					setBindSuccessLog("facebook");
					Brasaria_FBPlay_Charging.SetUp_Login_type(2);
					if (mQuickLib_Bind_callback != null) {						
					    String mFbindinfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
					    Logs.i("info", "mFbindinfo:"+mFbindinfo);
					    // Every path through this block ends in BindSuccess; if the first call
					    // throws, it is called once more after the stack trace.
					    if (Brasaria_BasePlay_Static.returnJson != null) {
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
				} else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
					setBindSuccessLog("google");
					Brasaria_FBPlay_Charging.SetUp_Login_type(1);
					if (mQuickLib_Bind_callback != null) {
						if (Brasaria_BasePlay_Static.returnJson != null) {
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
				} else if (mBindType == UCENTER_BIND_TYPE_VK) {
					setBindSuccessLog("vk");
					Brasaria_FBPlay_Charging.SetUp_Login_type(3);
					if (mQuickLib_Bind_callback != null) {
						if (Brasaria_BasePlay_Static.returnJson != null) {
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
				} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
					setBindSuccessLog("twitter");
					Brasaria_FBPlay_Charging.SetUp_Login_type(4);
					if (mQuickLib_Bind_callback != null) {
						if (Brasaria_BasePlay_Static.returnJson != null) {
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
				
				// A quick login is run with the current user token when user info exists, then
				// this dialog closes.
				if(Brasaria_Entry_Model.getInstance().userInfo != null){
      		 	  Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
       		   }
				dismiss();
			}
		};

		/**
		 * Listener for the failure box. Cancel closes only that box, and this dialog stays open
		 * for another try.
		 */
		private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

			@Override
			public void onClickCancel() {
				if (mBrasaria_US_Fail_ReminderBox != null) {
					mBrasaria_US_Fail_ReminderBox.dismiss();
				}
			}

			@Override
			public void onClickConfirm() {
				// Retry repeats the bind for the stored mBindType with the same result listener.
				// Email or 0 matches no branch, so retry does nothing for them.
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

		};
		
		/**
		 * Handles the email dialog's result. Both outcomes dismiss this dialog, and both report
		 * BindSuccess to the caller; only success also logs.
		 */
		private Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback mQuickEmailLib_Bind_callback = new Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback() {

			@Override
			public void BindSuccess() {
				Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickEmailLib_Bind_callback success mQuickLib_Bind_callback");
				setBindSuccessLog("email");
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindSuccess();
				}
				dismiss();
			}

			@Override
			public void BindFail() {
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindSuccess();
				}
				dismiss();
			}

		};
		
	    /**
	     * Handles the guest-update dialog's result. Success logs, notifies, runs a quick login
	     * when user info exists, and dismisses. Failure notifies BindSuccess and dismisses.
	     */
	    private Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback mQuickGuestAccountUpdateLib_Bind_callback = new Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback() {
			
			@Override
			public void BindSuccess() {
				Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickGuestAccountUpdateLib_Bind_callback success");
				setBindSuccessLog("account");

				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindSuccess();
				}

				if(Brasaria_Entry_Model.getInstance().userInfo != null){
		      		 	  Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		       		   }
				
				dismiss();
			}
			
			@Override
			public void BindFail() {
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindSuccess();
				}
				dismiss();
			}
		};

		/**
		 * Back, search and menu are consumed on every action, so the dialog's default back
		 * handling never runs. Only back's key-up acts, closing the dialog and reporting
		 * BindSuccess. All other keys go to the default dispatch.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {

			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					dismiss();

					if (mQuickLib_Bind_callback != null) {
						mQuickLib_Bind_callback.BindSuccess();
					}
					return true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
					return true;
				}
			}

			// Consuming the down and repeat events keeps the default key handling from acting
			// before the key-up is handled above.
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

			return super.dispatchKeyEvent(event);
		}
	
}
