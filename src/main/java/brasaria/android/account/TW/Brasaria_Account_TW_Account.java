/*
 * Runs the login flow through static entry points that share one chooser dialog, one network
 * helper and the global user record in Brasaria_Entry_Model. Login looks at the first saved user
 * and, if its login flag is 1, hands off to Brasaria_Account_TW_AuthLogin for an automatic login;
 * otherwise it shows the chooser. Password and tourist logins show a loading indicator and call a
 * network helper. On success they close the chooser, fill and save the shared user record, and
 * report through Brasaria_Statics.LoginSuccess; failures report LoginFail or reopen the chooser.
 * Logout clears the saved login flag, and the user center and payment record open full-screen web
 * views keyed by the user token.
 */
package brasaria.android.account.TW;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.account.net.Brasaria_Account_Net_NewQuickLogin;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_Account {

	/**
	 * One chooser instance is shared by Login_Show and hideDialog; hideDialog nulls it, so the
	 * next show builds a fresh dialog.
	 */
	private static Brasaria_Account_TW_AccountDialog mLogin_Dialog;

	/**
	 * Holds the latest network helper; each password or tourist login replaces it with a new
	 * instance bound to that call's callbacks.
	 */
	private static Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	// 显示登录登录dialog
	public static void Login_Show() {
		// Built lazily against the current activity; the instance keeps that activity until
		// hideDialog clears the reference.
		if (mLogin_Dialog == null) {
			mLogin_Dialog = new Brasaria_Account_TW_AccountDialog(Brasaria_Entry_Model.mActivity);
		}
		// This guard makes repeated calls from several failure paths harmless while the chooser is
		// already visible.
		if (!mLogin_Dialog.isShowing()) {
			mLogin_Dialog.show();
		}
	}

	// 关闭登录dialog
	public static void hideDialog() {
		if (mLogin_Dialog != null && mLogin_Dialog.isShowing()) {
			mLogin_Dialog.dismiss();
			mLogin_Dialog = null;
			// The shared execution flag is reset only when a visible dialog is actually closed; if
			// it was never shown, this reset does not run.
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", "mLogin_Dialog is closed!");
		}
	}

	// 登录
	public static void Login() {
		// Only the first saved entry is examined, and a login flag of 1 there means an automatic
		// login with no chooser.
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true,false);
		Logs.i("info", "Login mUserList.size = " + mUserList.size());
		if(mUserList != null && mUserList.size() > 0){
			if(mUserList.get(0).getUserLoginFlag() == 1){
				new Brasaria_Account_TW_AuthLogin().Login();
				return;
			}
		}
		// Reached when no user is saved or the first one has a flag other than 1, such as the 0
		// that logout writes.
		Login_Show();
	}

	// 注销
	public static void logout() {
		 // 用户ID存在时清除登录标记并保存
		 if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			// Flag 0 makes the next Login show the chooser instead of auto-logging in. The record
			// is saved before cleanUserInfo, so the stored copy keeps the user with only the flag
			// changed.
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		 }
		 // Success is reported even when no user ID was set.
		 Brasaria_Statics.LogoutSuccess();
	}

	//切换账号
	public static void SwitchAccount() {
		Login_Show();
	}
	// 点击用户中心
	public static void UserCenter() {
		// 检擦用户ID是否存在，存在才能点击UserCenter
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			// Without a user ID only a toast is shown and no web view opens.
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,	Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_tip_useriderror"),Toast.LENGTH_SHORT);
			return;
		}
		Brasaria_Authority_Webview mWebview = new Brasaria_Authority_Webview(Brasaria_Entry_Model.mActivity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		// The token is serialized as JSON and appended after jsonStr=, e.g.
		// /sdk/index.do?jsonStr={"tokenId":"abc"}.
		JSONObject json = new JSONObject();
		try {
			json.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/index.do?jsonStr="+ json.toString());

	}
	// change_password
	public static void change_password() {


	}

	// 显示绑定账号
	private static Brasaria_Account_TW_BingDialog mBingDialog;
	public static void BingAccount_Show(Brasaria_Account_TW_BingDialog.Binding_callback binding_callback) {
		// Each call creates a new bind dialog, replacing the previous reference; binding_callback
		// receives the outcome.
		mBingDialog = new Brasaria_Account_TW_BingDialog(Brasaria_Entry_Model.mActivity, binding_callback);
		mBingDialog.show();
	}

	// 账号密码登录（与登录框相同）
	public static void Login(final Context context,String UserName,final String PassWord) {
		// The loading indicator stays up until one of the two callbacks closes it.
		showLoading();
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(context, new Brasaria_LoginAuthority_Net.Login_Net_callback() {

			@Override
			public void LoginSuccess(int id, String data, JSONObject json) {
				CloseLoading();
				// This is a no-op when the chooser is not showing, as when the login came from the
				// separate account dialog.
				hideDialog();
				String value = "";
				try {
					// Missing userInfo reports failure code 10 without touching the stored user.
					// Otherwise the whole response is parsed below, and this object's text is what
					// LoginSuccess receives.
					value = json.getJSONObject("userInfo").toString();
				} catch (JSONException e) {
					Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_LoginFail_Login_Error"));
					return;
				}
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
				// The typed password is kept in the saved record, where AuthLogin later reads name
				// and password for automatic re-login. Type 0 marks a regular account, which
				// check_UserTYPE tests.
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(PassWord);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				Brasaria_UserInfo.save(context, Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), value);
			}

			@Override
			public void LoginFail(int id, int mark, String data) {
				CloseLoading();
				// The failure message is looked up from the mark code the helper returns.
				Brasaria_Statics.LoginFail(mark, Brasaria_Statics.GetToast_Ucenter(context, mark));
			}
		});
		mLoginAuthority_Net.Login(UserName, PassWord);
	}
	// 判断当前用户是否不是游客
	public static boolean check_UserTYPE() {
		// Type 0 is set by password login, and type 1 by both tourist logins.
		return Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 0;
	}
	// 判断是否需要绑定账号
	public static boolean check_UserBind() {
		// Only tourists can be required to bind. A tourist who is not a Brasaria user follows
		// isForceOtherBindSwitch, and a Brasaria tourist follows isForceBindSwitch. For example, a
		// non-Brasaria tourist with isForceOtherBindSwitch true must bind.
		Logs.i("info","check_UserBind isIsBrasariaUser() = " + Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser() + " isForceOtherBindSwitch = " + Brasaria_Entry_Model.getInstance().netInitData.isForceOtherBindSwitch()
				+ " isForceBindSwitch =  "+ Brasaria_Entry_Model.getInstance().netInitData.isForceBindSwitch());
		// 当前不是游客不需要绑定
		if (check_UserTYPE()) {
			return false;
		}
		// 判断当前是否是第三方用户，并且第三方用户是否需要强制绑定
		if (!Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()) {
			return Brasaria_Entry_Model.getInstance().netInitData.isForceOtherBindSwitch();
		}
		// 判断当前是否是欧泊用户，并且欧泊用户是否需要强制绑定
		else if (Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()) {
			return Brasaria_Entry_Model.getInstance().netInitData.isForceBindSwitch();
		}
		return false;
	}

	/**
	 * Quick tourist registration goes through the same kind of helper; a failure reopens the
	 * chooser rather than reporting LoginFail.
	 */
	public static void Login_TouristQuick() {
		Logs.i("info", "Login_TouristQuick ++++++++++");
		showLoading();
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, new Brasaria_LoginAuthority_Net.Login_Net_callback() {

			@Override
			public void LoginSuccess(int ret_code, String desc, JSONObject data) {
				CloseLoading();
				hideDialog();
				// 用户购买等相关信息获取
				JSONObject userInfo = null;
				try {
					userInfo = data.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_LoginFail_Login_Error"));
					return;
				}
				//登陆解析
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
				// The record is cleared just above, so no field of a previous account survives,
				// and the full response, not only userInfo, is parsed into it.
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(data);
				// 标记为游客
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				// Login flag 1 lets the next Login go through AuthLogin, which for a type 1 record
				// reruns this tourist login.
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo);
				// Unlike password login, the first argument here is the callback's desc rather
				// than the stored token.
				Brasaria_Statics.LoginSuccess(desc, userInfo.toString());
			}

			@Override
			public void LoginFail(int retcode, int platType, String desc) {
				CloseLoading();
				Login_Show();
			}
		});
		// The registration request is sent with an empty string argument.
		mLoginAuthority_Net.RegistQuick("");
	}


	//设备码游客登录
	private static Brasaria_Account_Net_NewQuickLogin mBrasaria_Account_Net_NewQuickLogin ;
	/**
	 * The success handling matches Login_TouristQuick but uses a device-based quick login request.
	 * It never calls showLoading itself, so CloseLoading in its callbacks only stops an indicator
	 * opened elsewhere.
	 */
	public static void Brasaria_DeviceUniqueId_TouristQuick() {
		Logs.i("info", "Login_TouristQuick ++++++++++");

		mBrasaria_Account_Net_NewQuickLogin = new Brasaria_Account_Net_NewQuickLogin(Brasaria_Entry_Model.mActivity,new Brasaria_Account_BaseNet.Account_Net_callback() {

			@Override
			public void AccountNetSuccess(String desc, JSONObject data) {
				CloseLoading();
				hideDialog();
				// 用户购买等相关信息获取
				JSONObject userInfo = null;
				try {
					userInfo = data.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_LoginFail_Login_Error"));
					return;
				}
				//登陆解析
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(data);
				// 标记为游客
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_Statics.LoginSuccess(desc, userInfo.toString());
			}

			@Override
			public void AccountNetFail(int retcode, String desc) {
				CloseLoading();
				Login_Show();
			}
		});
		mBrasaria_Account_Net_NewQuickLogin.Login();
	}
	//显示加载框
    private static void showLoading(){
    	// One loading indicator with the login text is shared by all logins here; CloseLoading
    	// stops it.
    	Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
    }
    //关闭加载框
    private static void CloseLoading(){
    	Brasaria_Loading.stop_Loading();
    }
    //消费记录
	public static void Open_PaymentRecord() {
		// Unlike UserCenter, no user ID check runs first. The token, role ID and game server ID
		// from mGameInfo are packed into the jsonStr parameter of orderList.do.
		Brasaria_Authority_Webview mWebview = new Brasaria_Authority_Webview(Brasaria_Entry_Model.mActivity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		JSONObject json = new JSONObject();
		try {
			json.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			json.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
			json.put("gameServerId", Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/orderList.do?jsonStr=" + json.toString());
	}
}
