/*
 * Singleton that drives the sea-region account flows on the shared entry activity: login, quick
 * guest login, switching accounts, binding, the web user center, logout and exit. Login tries a
 * network quick registration when any saved user exists and otherwise opens the login dialog. The
 * quick-login callback closes the loading view and the dialog on both outcomes; success fills and
 * saves the shared userInfo, and failure falls back to the login dialog. Dialogs are kept in
 * fields so the hide methods can dismiss them and reset Brasaria_Statics.IsExecute. User and
 * server-config state lives in Brasaria_Entry_Model's userInfo and netInitData.
 */
package brasaria.android.channels.Account_Play.sea.account;

import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_AccountDialog;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_BindAccountDialog;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_ExitDialog;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_SwitchAccountDialog;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_Account {
    private static final String Log_Tag = "SEA_Account > ";
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static Brasaria_Account_Sea_Account mBrasaria_Account_Sea_Account = new Brasaria_Account_Sea_Account();
    private Brasaria_Account_Sea_AccountDialog mLogin_Dialog = null;
    private Brasaria_Account_Sea_BindAccountDialog mBingDialog = null;
    private Brasaria_Account_Sea_SwitchAccountDialog mBrasaria_Account_Kor_SwitchAccountDialog = null;
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_USNew_LoginAuthority_Net = null;

    public static Brasaria_Account_Sea_Account getInstance() {
        return mBrasaria_Account_Sea_Account;
    }

    /**
     * show loginUi*
     */
    public void Login_Show() {
        // Each call builds a new dialog and replaces the stored reference, so hideDialog can
        // dismiss only the most recent one.
        mLogin_Dialog = new Brasaria_Account_Sea_AccountDialog(
                Brasaria_Entry_Model.mActivity);
        if (!mLogin_Dialog.isShowing()) {
            mLogin_Dialog.show();
        }
    }

    /**
     * hide loginUi*
     */
    public void hideDialog() {
        // IsExecute is reset only when a showing dialog is actually dismissed; with no dialog this
        // does nothing.
        if (mLogin_Dialog != null && mLogin_Dialog.isShowing()) {
            mLogin_Dialog.dismiss();
            mLogin_Dialog = null;
            Brasaria_Statics.IsExecute = false;
            Logs.i("info", Log_Tag + "mLogin_Dialog is closed!");
        }
    }

    /**
     * quick login with a saved user, otherwise show loginUi*
     */
    public void Login() {
        List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
                .getUserInfoList(Brasaria_Entry_Model.mActivity, false, false);
        // Any saved user leads to the quick guest login; a null or empty list opens the login
        // dialog.
        if (mUserList != null && mUserList.size() > 0) {
            Logs.i("info", Log_Tag + "Login mUserList.size = "
                    + mUserList.size());
            Brasaria_UserInfo mUserInfo = mUserList.get(0);
            Logs.i("info", "");
            Login_TouristQuick();
        } else {
            Login_Show();
        }
    }

    /**
     * user logout*
     */
    public void logout() {
        // Only when a user id is present is the login flag set to 0 and saved before clearing, so
        // the stored record remains but is marked logged out. LogoutSuccess is reported in every
        // case.
        if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
                .getUserID())) {
            Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
            Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
                    Brasaria_Entry_Model.getInstance().userInfo);
            Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
        }
        Brasaria_Statics.LogoutSuccess();
    }

    /**
     * show switch account ui*
     */
    public void SwichLogin_Show() {
        // Follows the same pattern as Login_Show: a new dialog replaces the stored reference.
        mBrasaria_Account_Kor_SwitchAccountDialog = new Brasaria_Account_Sea_SwitchAccountDialog(
                Brasaria_Entry_Model.mActivity);
        if (!mBrasaria_Account_Kor_SwitchAccountDialog.isShowing()) {
            mBrasaria_Account_Kor_SwitchAccountDialog.show();
        }
    }

    /**
     * hide switch account ui*
     */
    public void HideSwitchUser() {
        // Same rule as hideDialog: IsExecute is cleared only on an actual dismissal.
        if (mBrasaria_Account_Kor_SwitchAccountDialog != null
                && mBrasaria_Account_Kor_SwitchAccountDialog.isShowing()) {
            mBrasaria_Account_Kor_SwitchAccountDialog.dismiss();
            mBrasaria_Account_Kor_SwitchAccountDialog = null;
            Brasaria_Statics.IsExecute = false;
            Logs.i("info", Log_Tag
                    + "mBrasaria_Account_Kor_SwitchAccountDialog is closed!");
        }
    }

    /**
     * swith user*
     */
    public void SwitchAccount() {
        SwichLogin_Show();
    }

    /**
     * my account *
     */
    public void UserCenter() {
        // Without a user id, a toast is shown and the web user center is not opened.
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
                .getUserID())) {
            Brasaria_Toast.makeText(
                    Brasaria_Entry_Model.mActivity,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                            "brasaria_tip_useriderror"), Toast.LENGTH_SHORT);
            return;
        }
        Brasaria_Account_Sea_Webview mBrasaria_Account_Kor_Webview = new Brasaria_Account_Sea_Webview(
                Brasaria_Entry_Model.mActivity, 16973841);
        // The token is sent as raw JSON in the query string, for example user_url +
        // "/sdk/index.do?jsonStr={"tokenId":"abc"}". If put fails, the object stays empty and "{}"
        // is sent.
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("tokenId",
                    Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mBrasaria_Account_Kor_Webview.show_webview(Brasaria_Entry_Model
                .getInstance().netInitData.getUser_url() + "/sdk/index.do?jsonStr=" + mObject.toString());
    }

    /**
     * show BingAccount *
     */
    public void BingAccount_Show(Brasaria_Account_Sea_BindAccountDialog.Binding_callback mBinding_callback) {
        // The bind dialog is shown without a showing check, and the caller's callback is passed
        // straight to it.
        mBingDialog = new Brasaria_Account_Sea_BindAccountDialog(
                Brasaria_Entry_Model.mActivity, mBinding_callback);
        mBingDialog.show();
    }

    /**
     * Returns true only for user type 0; check_UserBind uses this to skip forced binding.
     */
    public boolean check_UserTYPE() {
        if (Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 0) {
            return true;
        }
        return false;
    }

    public boolean check_UserBind() {
        Logs.i("info", "check_UserBind isIsBrasariaUser() = "
                + Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()
                + " isForceOtherBindSwitch = "
                + Brasaria_Entry_Model.getInstance().netInitData
                .isForceOtherBindSwitch() + " isForceBindSwitch =  "
                + Brasaria_Entry_Model.getInstance().netInitData
                .isForceBindSwitch() + "  getUserType = "
                + Brasaria_Entry_Model.getInstance().userInfo.getUserType());
        // Type-0 users are never asked to bind, whatever the server switches say.
        if (check_UserTYPE()) {
            return false;
        }
        // Non-Brasaria accounts follow the other-bind switch and Brasaria accounts follow the main
        // bind switch. The last return is reached only if neither branch matches.
        if (!Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()) {
            return Brasaria_Entry_Model.getInstance().netInitData
                    .isForceOtherBindSwitch();
        } else if (Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()) {
            return Brasaria_Entry_Model.getInstance().netInitData
                    .isForceBindSwitch();
        }
        return false;
    }

    // 游客

    public void Login_TouristQuick() {
        // Shows a loading view, then sends a quick registration request; the result arrives in one
        // of the two callbacks below.
        Logs.i("info", "Login_TouristQuick ++++++++++");
        showLoading();
        mBrasaria_USNew_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
                Brasaria_Entry_Model.mActivity,
                new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

                    @Override
                    public void LoginSuccess(int MsgBackCode, String Msg,
                                             JSONObject mJSONObject) {
                        // Both outcomes first close the loading view and the login dialog so
                        // neither stays on screen.
                        CloseLoading();
                        hideDialog();
                        JSONObject data = null;
                        try {
                            // If userInfo is missing, the login UI is shown again.
                            data = mJSONObject.getJSONObject("userInfo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Login_Show();
                            return;
                        }
                        data.toString();

                        // userInfo is cleared before parsing so no fields from a previous user
                        // linger. The whole response, not only the userInfo object, is parsed,
                        // then type 1 and login flag 1 are set and persisted.
                        Brasaria_Entry_Model.getInstance().userInfo
                                .cleanUserInfo();
                        Brasaria_Entry_Model.getInstance().userInfo
                                .praseToBaseInfo(mJSONObject);
                        Brasaria_Entry_Model.getInstance().userInfo
                                .setUserType(1);
                        Brasaria_Entry_Model.getInstance().userInfo
                                .setUserLoginFlag(1);
                        Brasaria_Entry_Model.getInstance().userInfo
                                .setUserPwd("123456");
                        Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
                                Brasaria_Entry_Model.getInstance().userInfo);
                    }

                    @Override
                    public void LoginFail(int MsgBackCode, int errorCode,
                                          String Msg) {
                        // A failed quick login always falls back to the manual login dialog.
                        CloseLoading();
                        hideDialog();
                        Login_Show();
                    }
                });
        // An empty string is passed to RegistQuick.
        mBrasaria_USNew_LoginAuthority_Net.RegistQuick("");
    }

    private void showLoading() {
        // The loading text is the localized brasaria_net_login_loading string.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_net_login_loading"), false);
    }

    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }

    public void exit() {
        // Each call builds and shows a new exit dialog with an empty second argument and the
        // localized brasaria_exit_msg text.
        new Brasaria_Account_Sea_ExitDialog(
                Brasaria_Entry_Model.mActivity,
                "",
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_exit_msg")).show();
    }
}
