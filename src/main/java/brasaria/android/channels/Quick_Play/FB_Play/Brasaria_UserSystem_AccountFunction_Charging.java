/*
 * Runs three account-password operations: sending a reset for an email and code, resetting with a
 * new password, and changing the password of a logged-in account. Each public method parses a JSON
 * string and checks its fields in a fixed order. The first check that fails reports "0" with a
 * localized message and returns. When every check passes, it shows the shared loading dialog,
 * creates a new net object bound to that operation's callback, and starts the request. The
 * callback closes the dialog, turns the outcome into a message, and passes it to the matching
 * reporter, which sends it under its own event name. All resource lookups use
 * Brasaria_Entry_Model.mActivity as their context.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Handles password reset by email code, reset with a new password, and password change; every
 * outcome is reported as JSON with "success" "1" or "0" through Brasaria_Statics.mSpreadsCallBack.
 */
public class Brasaria_UserSystem_AccountFunction_Charging {
	/**
	 * Net object for the latest reset request that passed validation; each such call replaces it
	 * with a new one.
	 */
	private Brasaria_USNew_LoginAuthority_Net mResetAccountPwd_US_LoginAuthority_Net2;
	/**
	 * Net object for the latest reset-with-new-password request; each validated call replaces it.
	 */
	private Brasaria_USNew_LoginAuthority_Net mResetAccountNewPwd_US_LoginAuthority_Net2;
	/**
	 * Net object for the latest password change; each validated call replaces it.
	 */
	private Brasaria_USNew_LoginAuthority_Net mModifyAccountPwd_US_LoginAuthority_Net;

	/**
	 * Reads "emailName" and "code" and checks them in this order: the code is empty, the email is
	 * empty, the email has no '@'. If both fields are empty, only the verify-null message is
	 * reported, because the code is checked first.
	 */
	public void resetAccountPwd(String resetAccountJson) {
		try {
			String tCodeStr = "";
			String tErrorString = "";
			JSONObject json = new JSONObject(resetAccountJson);
			String emailName = json.getString("emailName");
			String code = json.getString("code");
			if (Brasaria_Statics.IsNull(code)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_binging_verify_null");
				resetAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (Brasaria_Statics.IsNull(emailName)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_null_email");
				resetAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			// matches() must cover the whole string, so this is true only when the email has no
			// '@' at all. For example, "name.example" is rejected, but "a@" passes, because this
			// check tests only whether an '@' is present.
			if ((emailName.matches("[^@]*"))) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_emailerror");
				resetAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			// The dialog is shown only after every early return, so a rejected input never leaves
			// it open. The callback closes it.
			showLoading();
			mResetAccountPwd_US_LoginAuthority_Net2 = new Brasaria_USNew_LoginAuthority_Net(
					Brasaria_Entry_Model.mActivity,
					mResetAccountPwd_US_Net_callback2);
			mResetAccountPwd_US_LoginAuthority_Net2.AccountFindPassword(
					emailName, code, "reset-2-send-new-password");
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the reply to the plain reset request. Success ignores the token and reports "1" with
	 * the "brasaria_ucenter_1000" text.
	 */
	private US_Login_Net_callback mResetAccountPwd_US_Net_callback2 = new US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			try {
				String desc = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000");
				resetAccountPwdCallBack("1", desc);
			} catch (Exception e) {
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			try {
				int ErrorCodeID;
				// Codes above 9000 are looked up as "brasaria_us_ui_string_errorcode_<code>",
				// others as "brasaria_ucenter_<code>"; for example 9026 looks for
				// "brasaria_us_ui_string_errorcode_9026".
				if (code > 9000) {

					ErrorCodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_errorcode_" + code, "string");

				} else {
					ErrorCodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"
									+ code, "string");
				}
				Logs.i("info", "ErrorCodeID :" + (ErrorCodeID));
				// Starts from the unknown-error text so that a code with no matching string still
				// produces a message.
				String laststr = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_tip_unknownerror");
				// A non-positive id means no string was found under the built name, so the
				// unknown-error text stays.
				if (ErrorCodeID > 0) {
					laststr = Brasaria_Entry_Model.mActivity.getResources()
							.getString(ErrorCodeID);
				}
				// These four codes replace whatever the lookup found with the text for 9006. For
				// example, code 1134 first resolves "brasaria_ucenter_1134", and that result is
				// then discarded.
				if (code == 1101 || code == 1134 || code == 9006 || code == 9026) {
					laststr = Brasaria_US_static.GetToast_Ucenter_us(
							Brasaria_Entry_Model.mActivity,
							Integer.valueOf(9006));
				}
				resetAccountPwdCallBack("0", laststr);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Runs the same three email and code checks as resetAccountPwd, then checks "newPwd": empty,
	 * length, all digits, all English, spaces, and finally the isPassWord format. The message
	 * reported is the one for the first check that fails.
	 */
	public void resetAccountNewPwd(String resetAccountJson) {
		try {
			String tCodeStr = "";
			String tErrorString = "";
			JSONObject json = new JSONObject(resetAccountJson);
			String emailName = json.getString("emailName");
			String code = json.getString("code");
			String newPwd = json.getString("newPwd");
			if (Brasaria_Statics.IsNull(code)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_binging_verify_null");
				resetAccountNewPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (Brasaria_Statics.IsNull(emailName)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_null_email");
				resetAccountNewPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if ((emailName.matches("[^@]*"))) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_emailerror");
				resetAccountNewPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (Brasaria_Statics.IsNull(newPwd)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_null_pwd");
				resetAccountNewPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			// The allowed length is 6 to 14 inclusive. "abc12" (5 characters) and a 15-character
			// password are rejected; exactly 14 characters passes.
			if (newPwd.length() < 6 || newPwd.length() > 14) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_error");
				resetAccountNewPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (Brasaria_Statics.isNumeric(newPwd)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_allnum");
				resetAccountNewPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (Brasaria_Statics.isEnglish(newPwd)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_allenglish");
				resetAccountNewPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (Brasaria_Statics.isSpaces(newPwd)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_spaces");
				resetAccountNewPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (!Brasaria_Statics.isPassWord(newPwd)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_formaterror");
				resetAccountNewPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			showLoading();
			mResetAccountNewPwd_US_LoginAuthority_Net2 = new Brasaria_USNew_LoginAuthority_Net(
					Brasaria_Entry_Model.mActivity,
					mResetAccountNewPwd_US_Net_callback2);
			// Sends the same action string as the plain reset, with the new password added.
			mResetAccountNewPwd_US_LoginAuthority_Net2
					.AccountFindNewPassword(emailName, code, "reset-2-send-new-password", newPwd);
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the reply to the new-password reset. It maps codes exactly like the plain reset
	 * callback, but reports under the resetAccountNewPwd event.
	 */
	private US_Login_Net_callback mResetAccountNewPwd_US_Net_callback2 = new US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			try {
				String desc = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000");
				resetAccountNewPwdCallBack("1", desc);
			} catch (Exception e) {
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			try {
				int ErrorCodeID;
				// Same lookup as the plain reset failure: codes above 9000 use the
				// "brasaria_us_ui_string_errorcode_" prefix, others "brasaria_ucenter_".
				if (code > 9000) {

					ErrorCodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_errorcode_" + code, "string");

				} else {
					ErrorCodeID = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"
									+ code, "string");
				}
				Logs.i("info", "ErrorCodeID :" + (ErrorCodeID));
				String laststr = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_tip_unknownerror");
				if (ErrorCodeID > 0) {
					laststr = Brasaria_Entry_Model.mActivity.getResources()
							.getString(ErrorCodeID);
				}
				// The same four codes are collapsed to the 9006 text here too, so both reset flows
				// show identical messages for them.
				if (code == 1101 || code == 1134 || code == 9006 || code == 9026) {
					laststr = Brasaria_US_static.GetToast_Ucenter_us(
							Brasaria_Entry_Model.mActivity,
							Integer.valueOf(9006));
				}
				resetAccountNewPwdCallBack("0", laststr);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Reads "accountName", "oldPwd" and "newPwd". It checks the account name first (empty, 6 to 18
	 * characters, spaces, isAccount, single-byte characters), then the two passwords. Unlike the
	 * reset methods, any exception here reports an unknown error.
	 */
	public void modifyAccountPwd(String modifyAccountJson) {
		try {
			String tCodeStr = "";
			String tErrorString = "";
			JSONObject json = new JSONObject(modifyAccountJson);
			String accountName = json.getString("accountName");
			String oldPwd = json.getString("oldPwd");
			String newPwd = json.getString("newPwd");
			if (Brasaria_Statics.IsNull(accountName)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_null_username");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (accountName.length() < 6 || accountName.length() > 18) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_error");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (Brasaria_Statics.isSpaces(accountName)) {

				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_spaces");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (!Brasaria_Statics.isAccount(accountName)) {

				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_username_formaterror");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			// On Android getBytes() uses UTF-8, so any non-ASCII character takes more than one
			// byte and the two lengths differ. For example, "abcdeé" is 6 characters but 7 bytes.
			if (accountName.length() != accountName.getBytes().length) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_tip_account_notchinese_error");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;

			}
			// Both passwords give the same null message, so the listener cannot tell which one was
			// empty.
			if (Brasaria_Statics.IsNull(oldPwd)||Brasaria_Statics.IsNull(newPwd)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_null_pwd");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			// Only the new password's length is limited. The old password goes through the content
			// checks below but has no length bound.
			if (newPwd.length() < 6 || newPwd.length() > 14) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_error");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			// Each remaining check rejects when either password fails, with no indication of which
			// one.
			if (Brasaria_Statics.isNumeric(oldPwd)||Brasaria_Statics.isNumeric(newPwd)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_allnum");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (Brasaria_Statics.isEnglish(oldPwd)||Brasaria_Statics.isEnglish(newPwd)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_allenglish");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (Brasaria_Statics.isSpaces(oldPwd)||Brasaria_Statics.isSpaces(newPwd)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_spaces");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			if (!Brasaria_Statics.isPassWord(oldPwd)||!Brasaria_Statics.isPassWord(newPwd)) {
				tCodeStr = "0";
				tErrorString = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_regist_tip_pwd_formaterror");
				modifyAccountPwdCallBack(tCodeStr, tErrorString);
				return;
			}
			showLoading();
			// The token is read after the dialog is shown, so a failure here is handled by the
			// catch below, which closes the dialog.
			String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			mModifyAccountPwd_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
					Brasaria_Entry_Model.mActivity,
					mModifyAccountPwd_US_Net_callback);
			mModifyAccountPwd_US_LoginAuthority_Net.AccountChangePassword(token,
					accountName, oldPwd, newPwd);
		} catch (Exception e) {
			// Handles JSON parse errors, missing keys and failures after the dialog opened. It
			// dismisses the loading dialog and then reports "0" with the unknown-error text.
			CloseLoading();
			modifyAccountPwdCallBack("0", Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_tip_unknownerror"));
		}
	}

	/**
	 * Handles the reply to a password change. Unlike the reset callbacks, the failure text comes
	 * directly from Brasaria_Statics.GetToast_Ucenter for the server code, with no resource-name
	 * lookup or 9006 override.
	 */
	private US_Login_Net_callback mModifyAccountPwd_US_Net_callback = new US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			String desc = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000");
			modifyAccountPwdCallBack("1", desc);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			try {

				modifyAccountPwdCallBack("0",
						Brasaria_Statics.GetToast_Ucenter(
								Brasaria_Entry_Model.mActivity, code));
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Builds {"success": statu, "code": "0", "desc": desc} and sends it under
	 * "Callback_modifyAccountPwd". "code" is always "0", so listeners must read "success" to tell
	 * the outcome. If no listener is registered, the result is dropped.
	 */
	private void modifyAccountPwdCallBack(String statu, String desc) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("success", statu);
			obj.put("code", "0");
			obj.put("desc", desc);
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Callback_modifyAccountPwd", obj.toString());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same payload shape as modifyAccountPwdCallBack, sent under "Callback_resetAccountPwd". For
	 * example, a successful reply produces {"success":"1","code":"0","desc":<brasaria_ucenter_1000
	 * text>}.
	 */
	private void resetAccountPwdCallBack(String statu, String desc) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("success", statu);
			obj.put("code", "0");
			obj.put("desc", desc);
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Callback_resetAccountPwd", obj.toString());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same payload shape, sent under "Callback_resetAccountNewPwd" so that listeners can tell this
	 * flow apart from the plain reset.
	 */
	private void resetAccountNewPwdCallBack(String statu, String desc) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("success", statu);
			obj.put("code", "0");
			obj.put("desc", desc);
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Callback_resetAccountNewPwd", obj.toString());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the "brasaria_net_Regist_loading" text for all three operations. Each request opens
	 * this dialog once, and its callback must close it.
	 */
	private void showLoading() {
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_net_Regist_loading"), false);
	}

	/**
	 * Called first in every callback branch, so the dialog is gone before the listener receives
	 * the result.
	 */
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
}
