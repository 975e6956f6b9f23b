/*
 * Shows a login chooser dialog whose theme, layout, views and strings are all looked up by
 * resource name through Brasaria_GetResId against the shared Brasaria_Entry_Model.mActivity.
 * onCreate finds the views, refreshes the locale when needed, then attaches the click listener and
 * removes third-party buttons whose type is missing from Brasaria_BasePlay_Static.LoginTypeInfo. A
 * click either opens the account login dialog or passes a named action string to
 * Brasaria_Entry.Brasaria_Channel_Spreads. The Brasaria_Account_Sea_Account singleton's hideDialog
 * closes the chooser on every path except quick login. Releasing the back key reports a cancelled
 * login through Brasaria_Statics.LoginFail.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;
import java.util.Locale;

import brasaria.android.channels.Account_Play.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Login chooser shown for this channel. Every button first sets Brasaria_Entry.LoginFlag to 1, then
 * hands off to the login dialog or to a named channel action.
 */
public class Brasaria_Account_Sea_AccountDialog extends Dialog implements View.OnClickListener {
    private static final String Log_Tag = "Brasaria_Account_Sea_AccountDialog  ==>";
    private Button mQuickButton;
    private Button mLoginButton;
    /**
     * Background layout view; isShowloing removes a third-party button only when this view was
     * found in the inflated layout.
     */
    private View mContainer;

    private ImageView mFblogin;
    private ImageView mGoogleLogin;
    private ImageView mVklogin;
    private ImageView mTwlogin;

    public Brasaria_Account_Sea_AccountDialog(Context context) {
        // The theme is looked up by name at runtime, so a style called "brasaria_LoginDialog" must
        // exist in the host app's resources.
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));

    }

    /**
     * The order matters: initView must fill the view fields before initListener dereferences them,
     * or the listener calls would throw NullPointerException.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        initView();
        // The locale is refreshed only when needUpdateLocale returns true for the stored user
        // locale; otherwise the current configuration is left alone.
        Locale mLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLocale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        initListener();
    }

    public void initView() {
        // Views come from a layout resolved by name, so every id looked up below must exist in
        // that layout or findViewById returns null.
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_sea_accountdialog", "layout"));
        // Taps outside the dialog do not close it, so it is left only through a button or the back
        // key.
        setCanceledOnTouchOutside(false);
        mContainer = findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_sea_bg_layout", "id"));
        mQuickButton = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_quicklogin", "id"));
        mLoginButton = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_login", "id"));
        mFblogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_fb_login", "id"));
        mGoogleLogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_google_login", "id"));
        mVklogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_vk_login", "id"));
        mTwlogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_tw_login", "id"));
    }

    public void initListener() {
        mQuickButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mFblogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mVklogin.setOnClickListener(this);
        mTwlogin.setOnClickListener(this);
        // Runs after the listeners are attached; a removed button keeps its listener but is no
        // longer on screen to be clicked.
        isShowloing();
    }

    // Removes the third-party login buttons whose login type is not configured
    private void isShowloing() {
        boolean fb = false;
        boolean tw = false;
        boolean vk = false;
        boolean go = false;
        try {
            // Each configured string switches on one flag, for example LoginTypeInfo {"google",
            // "facebook"} leaves the Google and Facebook buttons and removes the Twitter and VK
            // ones.
            for (int i = 0; i < Brasaria_BasePlay_Static.LoginTypeInfo.length; i++) {
                Logs.i("info", "LoginTypeInfo :" + Brasaria_BasePlay_Static.LoginTypeInfo[i]);
                // Matching is exact and case-sensitive; unknown strings are ignored, duplicates
                // just set a flag twice, and a null entry throws NullPointerException, which the
                // catch below handles.
                switch (Brasaria_BasePlay_Static.LoginTypeInfo[i]) {
                    case "facebook":
                        fb = true;
                        break;
                    case "twitter":
                        tw = true;
                        break;
                    case "vk":
                        vk = true;
                        break;
                    case "google":
                        go = true;
                        break;
                }
            }
            // Each button is removed from its own parent, so this works wherever it sits in the
            // layout hierarchy.
            if (!fb) {
                if (mContainer != null) {
                    ViewGroup vg = (ViewGroup) mFblogin.getParent();
                    vg.removeView(mFblogin);
                }
            }
            if (!tw) {
                if (mContainer != null) {
                    ViewGroup vg = (ViewGroup) mTwlogin.getParent();
                    vg.removeView(mTwlogin);
                }
            }
            if (!vk) {
                if (mContainer != null) {
                    ViewGroup vg = (ViewGroup) mVklogin.getParent();
                    vg.removeView(mVklogin);
                }
            }
            if (!go) {
                if (mContainer != null) {
                    ViewGroup vg = (ViewGroup) mGoogleLogin.getParent();
                    vg.removeView(mGoogleLogin);
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining removals; buttons removed before it stay removed
            // and the rest stay visible.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        List<Brasaria_UserInfo> mUserList;
        Brasaria_UserInfo userInfo;
        // Clicks are told apart by comparing the view reference with the stored fields, so only
        // these six views do anything.
        if (v == mQuickButton) {
            Brasaria_Entry.LoginFlag = 1;
           	// The action string must match exactly what Brasaria_Channel_Spreads expects, spelling
           	// included; this path does not hide the chooser.
           	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_qucikLogin");
        } else if (v == mLoginButton) {
            Brasaria_Entry.LoginFlag = 1;
            // The chooser is hidden before the account login dialog is created and shown, so the
            // two dialogs are not on screen together.
            Brasaria_Account_Sea_Account.getInstance().hideDialog();
            Brasaria_Account_Sea_LoginDialog loginPage = new Brasaria_Account_Sea_LoginDialog(Brasaria_Entry_Model.mActivity);
            loginPage.show();
        } else if (v == mFblogin) {
            Brasaria_Entry.LoginFlag = 1;
            // The first saved user returned by getUserInfoList has its login flag set to 0 before
            // the third-party login starts; with no saved users nothing is changed.
            mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
            Logs.i("info", "Login mUserList.size = " + mUserList.size());
            if (mUserList != null && mUserList.size() > 0) {
                userInfo = mUserList.get(0);
                userInfo.setUserLoginFlag(0);
            }
            // The Facebook path also dismisses this dialog directly before calling hideDialog on
            // the account singleton.
            dismiss();
            Brasaria_Account_Sea_Account.getInstance().hideDialog();
            // Each third-party button maps to one action string: Sea_fbLogin, Sea_GoogleLogin,
            // Sea_vkLogin or Sea_twitterLogin.
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_fbLogin");
        } else if (v == mGoogleLogin) {
            Brasaria_Entry.LoginFlag = 1;
            mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
            Logs.i("info", "Login mUserList.size = " + mUserList.size());
            if (mUserList != null && mUserList.size() > 0) {
                userInfo = mUserList.get(0);
                userInfo.setUserLoginFlag(0);
            }
            Brasaria_Entry.LoginFlag = 1;
            Brasaria_Account_Sea_Account.getInstance().hideDialog();
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_GoogleLogin");
        } else if (v == mVklogin) {
            Brasaria_Entry.LoginFlag = 1;
            mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
            Logs.i("info", "Login mUserList.size = " + mUserList.size());
            if (mUserList != null && mUserList.size() > 0) {
                userInfo = mUserList.get(0);
                userInfo.setUserLoginFlag(0);
            }

            Brasaria_Entry.LoginFlag = 1;
            Brasaria_Account_Sea_Account.getInstance().hideDialog();
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_vkLogin");
        } else if (v == mTwlogin) {
            Brasaria_Entry.LoginFlag = 1;
            mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
            Logs.i("info", "Login mUserList.size = " + mUserList.size());
            if (mUserList != null && mUserList.size() > 0) {
                userInfo = mUserList.get(0);
                userInfo.setUserLoginFlag(0);
            }
            Brasaria_Entry.LoginFlag = 1;
            Brasaria_Account_Sea_Account.getInstance().hideDialog();
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_twitterLogin");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On release of back, a login failure with code 11 and the localized cancel message is
        // reported, then the chooser is hidden; the event still continues to the default handling
        // at the end.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
                Brasaria_Account_Sea_Account.getInstance().hideDialog();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // Menu and search are consumed on both release and press, so they never reach the
                // default Dialog handling.
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        // Consuming the press and repeat of back keeps them from reaching the default Dialog key
        // handling, so the release branch above does the cancel handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        // All other keys, and actions other than down, up and multiple, fall through to the
        // standard Dialog dispatch.
        return super.dispatchKeyEvent(event);
    }
}
