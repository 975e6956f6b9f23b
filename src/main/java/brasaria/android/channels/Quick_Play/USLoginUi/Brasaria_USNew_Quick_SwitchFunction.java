/*
 * Presents a switch-account dialog with up to five login types read from
 * Brasaria_BasePlay_Static.UserCenterInfo, an account-login entry, a new-guest entry and a close
 * button. onCreate syncs the locale and inflates the layout. initViews then fills the item slots,
 * and initData refreshes the shared bind map and routes every click to onClick. A login entry goes
 * through switchConfirm, which switches at once when the user has some bound identity and
 * otherwise asks for confirmation in a reminder box first. Each switch dismisses this dialog,
 * signs out of every provider held in Brasaria_FBPlay_Charging, starts the chosen login and sends
 * a tracking event through setLog.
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

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_AccountLogin_Charging;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_EmailLogin_Charging;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * The dialog is its own View.OnClickListener, so one onClick serves every clickable view and tells
 * them apart by comparing references against the fields below.
 */
public class Brasaria_USNew_Quick_SwitchFunction extends Dialog implements View.OnClickListener {

    /**
     * Prefix for Logs output from this dialog, joined directly to the message text as in onCreate.
     */
    private static final String Log_Tag = "Brasaria_USNew_SwitchFunction  ==>";
    /**
     * mCloseImage and mNewGuestImage get click listeners in initData, while mBindImage and
     * mBindTextMsg are only looked up so initViews can hide them.
     */
    private ImageView mCloseImage;
    private ImageView mBindImage;
    private TextView mBindTextMsg;
    private ImageView mNewGuestImage;
    /**
     * Holds Brasaria_Entry_Model.mActivity rather than the constructor argument, and every layout
     * and id lookup in this class goes through it.
     */
    private Context mContext;
    /**
     * Number of login types to show, copied from UserCenterInfo.length in initViews. It stays 0
     * when that array is null, and then no slot is filled.
     */
    private int ItemLen = 0;

    /**
     * Five fixed slots: slot N shows UserCenterInfo[N-1]. mLogin_account is the separate
     * account-login entry that ends in switchAccount.
     */
    private LinearLayout mItem1_layout, mItem2_layout, mItem3_layout, mItem4_layout, mItem5_layout, mLogin_account;
    private ImageView mItem1_image, mItem2_image, mItem3_image, mItem4_image, mItem5_image;
    private TextView mItem1_text, mItem2_text, mItem3_text, mItem4_text, mItem5_text;

    public Brasaria_USNew_Quick_SwitchFunction(
            Context context) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        // Views and resources are resolved against the activity held in Brasaria_Entry_Model, not
        // against the context passed in. Only the dialog style uses that passed context.
        mContext = Brasaria_Entry_Model.mActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");

        // Touches outside the dialog do not close it, so it is left through the close button, the
        // back key handled in dispatchKeyEvent, the new-guest entry or a switch action.
        setCanceledOnTouchOutside(false);

        // The saved user locale is compared with the activity's, and updateEnterLocale runs only
        // when needUpdateLocale reports a difference. This happens before setContentView, so any
        // change it makes is in place before the layout and the slot strings are loaded.
        Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);

        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        // initViews must follow setContentView because findViewById only finds views of the
        // inflated layout. initData must follow initViews because it sets listeners on the fields
        // initViews assigns.
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_usercenter_b_1", "layout"));
        initViews();
        initData();
    }

    public void initViews() {
        mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_us_usercenter_close_btn", "id"));
        mBindImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_us_usercenter_bind_btn", "id"));
        // The bind button and its message are hidden as soon as they are found, so this dialog
        // offers no bind action.
        mBindImage.setVisibility(View.GONE);
        mBindTextMsg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_usnew_usercenter_bind_text_msg", "id"));
        mBindTextMsg.setVisibility(View.GONE);
        mNewGuestImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_us_usercenter_newguest_btn", "id"));

        // Account-login entry. Its click goes through switchConfirm like the login slots and ends
        // in switchAccount.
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


        // Show one item per configured login type, styled by its type name
        if (Brasaria_BasePlay_Static.UserCenterInfo != null)
            ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
        // Index i fills slot i+1. With ItemLen 3, slots 1 to 3 are filled and set visible, and
        // slots 4 and 5 keep whatever the layout gives them. An ItemLen above 5 still fills only
        // five slots, because no branch matches an i of 5 or more.
        for (int i = 0; i < ItemLen; i++) {
            if (i == 0) {
                mItem1_layout.setVisibility(View.VISIBLE);
                // Drawable and string names are built from the entry text, e.g. "google" gives
                // brasaria_usnew_bt_switch_google_selector, ..._google_icon and
                // brasaria_usnew_ui_usercenter_google_title_msg. A new login type needs all three
                // resources.
                mItem1_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_selector", "drawable")));
                mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_icon", "drawable")));
                // The title is a string resource looked up by its built name. The branches below
                // repeat the same three lookups for their own index.
                mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
            } else if (i == 1) {
                mItem2_layout.setVisibility(View.VISIBLE);
                mItem2_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_selector", "drawable")));
                mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_icon", "drawable")));
                mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

            } else if (i == 2) {
                mItem3_layout.setVisibility(View.VISIBLE);
                mItem3_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_selector", "drawable")));
                mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_icon", "drawable")));
                mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

            } else if (i == 3) {
                mItem4_layout.setVisibility(View.VISIBLE);
                mItem4_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_selector", "drawable")));
                mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_icon", "drawable")));
                mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

            } else if (i == 4) {
                mItem5_layout.setVisibility(View.VISIBLE);
                mItem5_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_selector", "drawable")));
                mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_icon", "drawable")));
                mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
            }
        }

    }

    /**
     * Runs on every onCreate, so the bind map that checkBindOtherAccount reads is refreshed from
     * CheckAccountBindMap each time the dialog is created.
     */
    public void initData() {

        // Overwrites the shared static mBindMap, so any other reader of
        // Brasaria_BasePlay_Static.mBindMap sees this result too. The unchecked cast assumes the
        // returned object is a map of strings.
        Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();

        mLogin_account.setOnClickListener(this);

        // All five slots get the listener whatever ItemLen is. switchConfirm then picks the
        // UserCenterInfo entry by slot position.
        mItem1_layout.setOnClickListener(this);
        mItem2_layout.setOnClickListener(this);
        mItem3_layout.setOnClickListener(this);
        mItem4_layout.setOnClickListener(this);
        mItem5_layout.setOnClickListener(this);

        mCloseImage.setOnClickListener(this);
        mNewGuestImage.setOnClickListener(this);


    }

    /**
     * Sends one sdk_ucenter_switch_click event whose params are a JSON string holding the login
     * type. For setLog("google") the map holds eventKey=sdk_ucenter_switch_click and
     * eventParams={"message":"google"}, and it is passed with "118" and "sdk-act" to
     * Brasaria_SendGameInfoLog.
     */
    public void setLog(String loginType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("message", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> logValue = new HashMap<>();
        logValue.put("eventKey", "sdk_ucenter_switch_click");
        logValue.put("eventParams", obj.toString());

        Logs.i("info ", "logValue =" + logValue.toString());

        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
    }

    /**
     * Login slots and the account entry go through switchConfirm. Close only dismisses, and
     * new-guest dismisses before opening the new-guest dialog. Clicks on any other view do
     * nothing.
     */
    public void onClick(final View v) {
        if (v == mItem1_layout || v == mItem2_layout || v == mItem3_layout || v == mItem4_layout || v == mItem5_layout || v == mLogin_account) {
            switchConfirm(v);
        } else if (v == mCloseImage) {
            this.dismiss();
        } else if (v == mNewGuestImage) {
            this.dismiss();
            // The new-guest dialog is built on the shared activity, not on this dialog's context,
            // and is shown only after this one is dismissed.
            new Brasaria_USNew_SwitchFunction_NewGuestAccount(Brasaria_Entry_Model.mActivity).show();
        }
    }


    /**
     * v is final because the reminder-box listener captures it and uses it later, when the user
     * confirms. If checkBindOtherAccount returns true, the switch runs immediately. Otherwise
     * nothing happens until the user confirms in a Brasaria_USNew_ReminderBox.
     */
    private void switchConfirm(final View v) {
        if (checkBindOtherAccount()) {
            //切换帐号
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
            //新建游客
            new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_newguest_confirm_msg"),
                    new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
                        // onClickConfirm repeats the view-to-action mapping of the bound branch
                        // above. A change to one mapping needs the same change in the other, or
                        // confirmed and unconfirmed switches will differ.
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

                        // Cancel does nothing. This dialog was not dismissed in this branch, so it
                        // stays open and the user can pick another entry.
                        @Override
                        public void onClickCancel() {

                        }
                    }).show();
        }
    }

    /**
     * Matches only the exact, case-sensitive names facebook, google, vk, twitter and email. Any
     * other value, such as "Google", runs no switch, leaves this dialog open and sends no log.
     */
    private void clickSwitchButton(String LoginInfo) {
        if (LoginInfo.equals("facebook")) {
            switchFB();
        } else if (LoginInfo.equals("google")) {
            switchGoogle();
        } else if (LoginInfo.equals("vk")) {
            switchVK();
        } else if (LoginInfo.equals("twitter")) {
            switchTwitter();
        } else if (LoginInfo.equals("email")) {
            switchEmail();
        }
    }

    /**
     * Dismisses, signs out of each provider instance that exists, then opens the account login
     * dialog and logs "account". The same order is used by every switch method below.
     */
    private void switchAccount() {
        // Each switch method dismisses first, so the next login screen is not opened underneath
        // this dialog.
        this.dismiss();
        // The four sign-outs run in the same order in every switch method. Each one is guarded, so
        // a provider whose instance was never created is skipped.
        if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
        if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null)
            Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();

        new Brasaria_AccountLogin_Charging(Brasaria_Entry_Model.mActivity, true).show();
        setLog("account");
    }

    private void switchFB() {
        this.dismiss();
        if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
        if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null)
            Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();

        // Unlike the guarded sign-outs above, this call has no null check, so
        // mBrasaria_FB_Charging must exist whenever facebook is one of the offered login types.
        Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.SwitchAccount(true);
        // The event is logged after the new login has been started.
        setLog("facebook");
    }

    private void switchGoogle() {
        this.dismiss();
        if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
        if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
            Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
        }
        if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();

        // Not null-checked; it needs mBrasaria_GoogleLib_Login to exist.
        Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_changelogin(true);
        setLog("google");
    }

    private void switchTwitter() {
        this.dismiss();
        if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
        if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null)
            Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();

        // Not null-checked; it needs mBrasaria_TwitterLogin_Charging to exist.
        Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_changelogin(true);
        setLog("twitter");
    }

    private void switchVK() {
        this.dismiss();
        if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
        if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null)
            Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();

        // Not null-checked; it needs mBrasaria_VkLogin_Charging to exist.
        Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_changelogin(true);
        setLog("vk");
    }

    private void switchEmail() {
        this.dismiss();
        if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
        if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null)
            Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
        if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null)
            Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();

        // Email switching opens Brasaria_EmailLogin_Charging on the shared activity instead of
        // calling a provider instance, matching how switchAccount opens the account dialog.
        new Brasaria_EmailLogin_Charging(Brasaria_Entry_Model.mActivity, true).show();
        setLog("email");
    }

    /**
     * Returns true when at least one of these is set: a non-empty bind map, a non-empty BindEmail
     * or a non-empty BindAccount. TextUtils.isEmpty treats null and "" alike, so a null BindEmail
     * counts as unbound. It reads the mBindMap that initData set when the dialog was created.
     */
    private boolean checkBindOtherAccount() {
        if (Brasaria_BasePlay_Static.mBindMap.size() != 0
                || !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
                || !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Back, search and menu are consumed on down and multiple events, so they never reach the
     * default handling. On key up, back dismisses the dialog, and search and menu are swallowed
     * with no action.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                this.dismiss();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        // Every other key, and any other action, falls through to the default Dialog handling.
        return super.dispatchKeyEvent(event);
    }

}
