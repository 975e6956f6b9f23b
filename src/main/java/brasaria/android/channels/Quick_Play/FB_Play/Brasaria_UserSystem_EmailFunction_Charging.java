/*
 * Runs email-account actions for a user centre: sending verification codes, unbinding an email,
 * resetting a password with or without a code, and changing a password. Each public entry parses
 * its JSON argument and rejects bad fields by emitting a failure result at once. Otherwise it
 * shows the loading dialog and starts one Brasaria_USNew_LoginAuthority_Net request bound to one
 * of the callback fields. Those callbacks close the dialog, turn the server code into a localized
 * message and hand it to one of five private helpers that build the result JSON. The field
 * mUsageType is state shared across calls: entry methods set it before a request, and two
 * callbacks read it when the response arrives.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import static brasaria.android.pay.Brasaria_Entry_Model.mActivity;

import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Email account operations for the user centre. Each public method takes a JSON string, checks it
 * locally, then starts one network request. Every outcome is reported as a JSON string through
 * Brasaria_Statics.mSpreadsCallBack, under an event name that belongs to that operation.
 */
public class Brasaria_UserSystem_EmailFunction_Charging
{
	/**
	 * Usage string sent with the last code or reset request; callbacks read it at response time,
	 * so a later call that changes it before an earlier response arrives changes how that earlier
	 * response is routed.
	 */
	private String mUsageType;
	/**
	 * Each of these fields holds the request object most recently built by its entry method; every
	 * call builds a fresh one rather than reusing it.
	 */
	private Brasaria_USNew_LoginAuthority_Net mResetAccountPwd_US_LoginAuthority_Net1;
	private Brasaria_USNew_LoginAuthority_Net mResetEmailPwd_US_LoginAuthority_Net2;
	private Brasaria_USNew_LoginAuthority_Net mResetEmailNewPwd_US_LoginAuthority_Net2;
	/**
	 * Shared by sendEmailCode and by resetEmailPwd when no code is given; both pair it with
	 * mSendCode_US_Login_Net_callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net mSendCode_US_LoginAuthority_Net;
	private Brasaria_USNew_LoginAuthority_Net mDeleteEmail_US_LoginAuthority_Net;
	private Brasaria_USNew_LoginAuthority_Net mModifyEmailPassword_US_LoginAuthority_Net;
	
	/** 发送验证码回调 */
	private US_Login_Net_callback mSendCode_US_Login_Net_callback = new US_Login_Net_callback()
	{
		// Success text is the ucenter 1000 string whichever usage was sent.
		@Override
		public void LoginSuccess(final int flag, final String token,
				final JSONObject userinfo)
		{
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  json:" + userinfo.toString());
			String tip = "";
			tip = Brasaria_GetResId.GetString(mActivity, "brasaria_ucenter_1000");
			// Only resetEmailPwd sets "reset-directly", so its result goes to
			// Callback_resetEmailPwd; every other usage reaches sendEmailCode's event together
			// with the current mUsageType.
			if (mUsageType.equals("reset-directly"))
			{
				resetEmailPwdCallBack("1", tip);
			} else
			{
				sendEmailCodeCallBack("1", tip, mUsageType);
			}
		}

		@Override
		public void LoginFail(final int flag, final int Code, final String msg)
		{
			CloseLoading();
			Logs.i("info ", " flag = " + flag + "  msg = " + msg.toString()
					+ "  code = " + Code);

			int ResId;
			// The error code picks the resource family. For example, 9006 looks up
			// "brasaria_us_ui_string_errorcode_9006", while 1101 looks up "brasaria_ucenter_1101".
			// Codes up to and including 9000 use the ucenter family.
			if (Code > 9000)
			{
				ResId = Brasaria_GetResId.GetId(mActivity,
						"brasaria_us_ui_string_errorcode_" + Code, "string");
			} else
			{
				ResId = Brasaria_GetResId.GetId(mActivity, "brasaria_ucenter_"
						+ Code, "string");
			}
			Logs.i("info", "ErrorCodeID :" + ResId);
			String errorTip = Brasaria_GetResId.GetString(mActivity,
					"brasaria_tip_unknownerror");
			// Only a positive resource id replaces the generic unknown-error text; a code with no
			// matching string keeps that text.
			if (ResId > 0)
			{
				errorTip = mActivity.getResources().getString(ResId);
			}

			// Routed by mUsageType exactly as on success, so both outcomes of one request land on
			// the same event.
			if (mUsageType.equals("reset-directly"))
			{
				resetEmailPwdCallBack("0", errorTip);
			} else
			{
				sendEmailCodeCallBack("0", errorTip, mUsageType);
			}
		}
	};

	/** 删除邮箱绑定回调 */
	private US_Login_Net_callback mDeleteEmail_US_Net_callback = new US_Login_Net_callback()
	{
		// Unlike the send-code handler, the message comes straight from
		// Brasaria_Statics.GetToast_Ucenter for the raw code, with no split at 9000.
		@Override
		public void LoginFail(final int flag, final int Code, final String msg)
		{
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			CloseLoading();
			try
			{
				String errotTip = Brasaria_Statics.GetToast_Ucenter(mActivity,
						Code);
				unBindEmailAccountCallBack("0", errotTip);
			} catch (Exception e)
			{
				String errotTip = Brasaria_Statics.GetToast_Ucenter(mActivity,
						Code);
				unBindEmailAccountCallBack("0", errotTip);
			}
		}

		@Override
		public void LoginSuccess(final int flag, final String token,
				final JSONObject userinfo)
		{
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			CloseLoading();
			try
			{
				// The cached bound-email value is cleared before the result is emitted, so
				// listeners and the quick login that follows see no bound email.
				Brasaria_BasePlay_Static.BindEmail = "";
				unBindEmailAccountCallBack("1", Brasaria_GetResId.GetString(mActivity,
						"brasaria_usnew_ui_usercenter_email_delete_success_tips_msg"));
			} catch (Exception e)
			{
			}
		}
	};

	/** 修改邮箱密码 */
	private US_Login_Net_callback mModifyEmailPassword_US_Net_callback = new US_Login_Net_callback()
	{
		// Pairs with modifyEmailPassword; success text is the change-password success string.
		@Override
		public void LoginSuccess(final int flag, final String token,
				final JSONObject userinfo)
		{
			CloseLoading();
			String tips = Brasaria_GetResId.GetString(mActivity,
					"brasaria_usnew_ui_usercenter_changepwd_success_tips_msg");
			modifyEmailPasswordCallBack("1", tips);
		}

		@Override
		public void LoginFail(final int flag, final int Code, final String msg)
		{
			Logs.i("info ", " flag = " + flag + "  msg = " + msg.toString()
					+ "  code = " + Code);
			CloseLoading();
			// Failure message comes from GetToast_Ucenter for the server code, with no split at
			// 9000.
			String resetEmailPwdFailTip = Brasaria_Statics.GetToast_Ucenter(mActivity,
					Code);
			modifyEmailPasswordCallBack("0", resetEmailPwdFailTip);
		}
	};

	/**
	 * Pairs with resetEmailPwd when a code was supplied; both outcomes go to
	 * Callback_resetEmailPwd.
	 */
	private US_Login_Net_callback mResetEmailPwd_US_Net_callback2 = new US_Login_Net_callback()
	{
		@Override
		public void LoginFail(final int flag, final int Code, final String msg)
		{
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			CloseLoading();
			try
			{
				int ResId;
				// Same lookup as the send-code failure handler: above 9000 the errorcode string
				// family, otherwise the ucenter family.
				if (Code > 9000)
				{
					ResId = Brasaria_GetResId.GetId(mActivity,
							"brasaria_us_ui_string_errorcode_" + Code, "string");
				} else
				{
					ResId = Brasaria_GetResId.GetId(mActivity,
							"brasaria_ucenter_" + Code, "string");
				}
				Logs.i("info", "ErrorCodeID :" + ResId);
				String errorTip = Brasaria_GetResId.GetString(mActivity,
						"brasaria_tip_unknownerror");
				if (ResId > 0)
				{
					errorTip = mActivity.getResources().getString(ResId);
				}
				resetEmailPwdCallBack("0", errorTip);
			} catch (Exception e)
			{
				String resetEmailPwdFailTip = Brasaria_Statics.GetToast_Ucenter(mActivity,
						Code);
				resetEmailPwdCallBack("0", resetEmailPwdFailTip);
			}
		}

		@Override
		public void LoginSuccess(final int flag, final String token,
				final JSONObject userinfo)
		{
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			try
			{
				// Uses the same ucenter 1000 success text as the send-code callback.
				String tips = Brasaria_GetResId.GetString(mActivity,
						"brasaria_ucenter_1000");
				resetEmailPwdCallBack("1", tips);
			} catch (Exception e)
			{
			}
		}
	};

	/**
	 * Pairs with resetEmailNewPwd; both outcomes go to Callback_resetEmailNewPwd.
	 */
	private US_Login_Net_callback mResetEmailNewPwd_US_Net_callback2 = new US_Login_Net_callback()
	{

		@Override
		public void LoginFail(int flag, int Code, String msg)
		{
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			CloseLoading();
			try
			{
				int ResId;
				if (Code > 9000)
				{
					ResId = Brasaria_GetResId.GetId(mActivity,
							"brasaria_us_ui_string_errorcode_" + Code, "string");
				} else
				{
					ResId = Brasaria_GetResId.GetId(mActivity,
							"brasaria_ucenter_" + Code, "string");
				}
				Logs.i("info", "ErrorCodeID :" + ResId);
				String errorTip = Brasaria_GetResId.GetString(mActivity,
						"brasaria_tip_unknownerror");
				if (ResId > 0)
				{
					errorTip = mActivity.getResources().getString(ResId);
				}
				resetEmailNewPwdCallBack("0", errorTip);
			} catch (Exception e)
			{
				// Fallback message when the resource lookup throws, so a failure result is still
				// sent.
				String resetEmailPwdFailTip = Brasaria_Statics.GetToast_Ucenter(mActivity,
						Code);
				resetEmailNewPwdCallBack("0", resetEmailPwdFailTip);
			}
		}

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo)
		{
			CloseLoading();
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			try
			{
				String tips = Brasaria_GetResId.GetString(mActivity,
						"brasaria_ucenter_1000");
				resetEmailNewPwdCallBack("1", tips);
			} catch (Exception e)
			{
			}
		}

	};

	/**
	 * Pairs with sendEmailCode when usage is "resetAccountPwd"; results go to
	 * Callback_sendEmailCode with the current mUsageType.
	 */
	private US_Login_Net_callback mResetAccountPwd_US_Net_callback1 = new US_Login_Net_callback()
	{
		@Override
		public void LoginFail(final int flag, final int Code, final String msg)
		{
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			CloseLoading();
			try
			{
				int ResId;
				if (Code > 9000)
				{
					ResId = Brasaria_GetResId.GetId(mActivity,
							"brasaria_us_ui_string_errorcode_" + Code, "string");
				} else
				{
					ResId = Brasaria_GetResId.GetId(mActivity,
							"brasaria_ucenter_" + Code, "string");
				}
				Logs.i("info", "ErrorCodeID :" + ResId);
				String errorTip = Brasaria_GetResId.GetString(mActivity,
						"brasaria_tip_unknownerror");
				if (ResId > 0)
				{
					errorTip = mActivity.getResources().getString(ResId);
				}
				String errorMsg = "";
				// These four codes share one message: for example Code 1134 first resolves its
				// ucenter string into errorTip, but that is replaced by GetToast_Ucenter_us for
				// 9006; any other code such as 1200 keeps errorTip.
				if (Code == 1101 || Code == 1134 || Code == 9006
						|| Code == 9026)
				{
					errorMsg = Brasaria_US_static.GetToast_Ucenter_us(mActivity,
							9006);
				} else
				{
					errorMsg = errorTip;
				}
				sendEmailCodeCallBack("0", errorMsg, mUsageType);
			} catch (Exception e)
			{
			}
		}

		@Override
		public void LoginSuccess(final int flag, final String token,
				final JSONObject userinfo)
		{
			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			CloseLoading();
			try
			{
				String tips = Brasaria_GetResId.GetString(mActivity,
						"brasaria_ucenter_1000");
				// Success uses the ucenter 1000 text, as the other send and reset callbacks do.
				sendEmailCodeCallBack("1", tips, mUsageType);
			} catch (Exception e)
			{
			}
		}
	};

	/**
	 * Expects JSON with "email" and "usage"; usage selects which request runs and which usage
	 * string is sent.
	 */
	public void sendEmailCode(String sendEmailCodeString)
	{
		try
		{
			// getString throws when a key is missing; the catch at the end swallows it, so no
			// result is emitted and the loading dialog is never shown.
			JSONObject json = new JSONObject(sendEmailCodeString);
			String emailName = json.getString("email");
			String usage = json.getString("usage");
			if (Brasaria_Statics.IsNull(emailName))
			{
				sendEmailCodeCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_username_null_email"), usage);
				return;
			}
			// The pattern matches a whole string with no '@', so "user.mail" is rejected and "a@b"
			// passes; no other format check is made.
			if (emailName.matches("[^@]*"))
			{
				sendEmailCodeCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_username_emailerror"), usage);
				return;
			}
			Logs.i("info", "sendEmailCode emailName =" + emailName + ", usage ="
					+ usage);
			// The dialog is shown only after every local check passes, so the early returns above
			// need no CloseLoading.
			showLoading();
			// "resetAccountPwd" goes to AccountFindPassword with no user token and an empty second
			// argument; "resetEmailPwd" sends an email with the user token.
			if (usage.equals("resetAccountPwd"))
			{
				// Both named usages send the fixed "reset-1-send-verify-code" string instead of
				// their own name.
				mUsageType = "reset-1-send-verify-code";
				mResetAccountPwd_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(
						mActivity, mResetAccountPwd_US_Net_callback1);
				mResetAccountPwd_US_LoginAuthority_Net1.AccountFindPassword(
						emailName, "", mUsageType);
			} else if (usage.equals("resetEmailPwd"))
			{
				mUsageType = "reset-1-send-verify-code";
				mSendCode_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
						mActivity, mSendCode_US_Login_Net_callback);
				String token = Brasaria_Entry_Model.getInstance().userInfo
						.getUserToken();
				mSendCode_US_LoginAuthority_Net.SendEmail(token, emailName,
						mUsageType);
			} else
			{
				// Any other usage value is sent to the server unchanged and stored for the
				// callback.
				mUsageType = usage;
				mSendCode_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
						mActivity, mSendCode_US_Login_Net_callback);
				String token = Brasaria_Entry_Model.getInstance().userInfo
						.getUserToken();
				mSendCode_US_LoginAuthority_Net.SendEmail(token, emailName,
						mUsageType);
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Expects JSON with "emailName" and "code"; a missing key throws and is swallowed without a
	 * result.
	 */
	public void unBindEmailAccount(String unbindEmailAccountString)
	{
		try
		{
			JSONObject json = new JSONObject(unbindEmailAccountString);
			String emailName = json.getString("emailName");
			String code = json.getString("code");
			// The code is checked before the email here, so an input with both empty reports the
			// missing-code message.
			if (Brasaria_Statics.IsNull(code))
			{
				unBindEmailAccountCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_binging_verify_null"));
				return;
			}
			if (Brasaria_Statics.IsNull(emailName))
			{
				unBindEmailAccountCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_username_null_email"));
				return;
			}
			if (emailName.matches("[^@]*"))
			{
				unBindEmailAccountCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_username_emailerror"));
				return;
			}
			showLoading();
			String token = Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken();
			mDeleteEmail_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
					mActivity, mDeleteEmail_US_Net_callback);
			// Uses the current user token; success clears the cached bound email and triggers a
			// quick login.
			mDeleteEmail_US_LoginAuthority_Net.DeleteEmail(token,
					emailName, code);
		} catch (Exception e)
		{
		}
	}

	/**
	 * Expects JSON with "emailName" and "code"; every result goes to Callback_resetEmailPwd.
	 */
	public void resetEmailPwd(String resetEmailPwdString)
	{
		try
		{
			JSONObject json = new JSONObject(resetEmailPwdString);
			String emailName = json.getString("emailName");
			String code = json.getString("code");
			if (Brasaria_Statics.IsNull(emailName))
			{
				resetEmailPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_username_null_email"));
				return;
			}
			if (emailName.matches("[^@]*"))
			{
				resetEmailPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_username_emailerror"));
				return;
			}
			Logs.i("info", "resetEmailPwd emailName =" + emailName + ", code ="
					+ code);
			showLoading();
			// An empty code means the first step: an email is sent with usage "reset-directly",
			// whose response mSendCode_US_Login_Net_callback routes back here.
			if (Brasaria_Statics.IsNull(code))
			{
				mUsageType = "reset-directly";
				mSendCode_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
						mActivity, mSendCode_US_Login_Net_callback);
				String token = Brasaria_Entry_Model.getInstance().userInfo
						.getUserToken();
				mSendCode_US_LoginAuthority_Net.SendEmail(token, emailName,
						mUsageType);
			} else
			{
				// With a code, EmailFindPassword runs with no user token and the fixed step
				// "reset-2-send-new-password".
				mResetEmailPwd_US_LoginAuthority_Net2 = new Brasaria_USNew_LoginAuthority_Net(
						mActivity, mResetEmailPwd_US_Net_callback2);
				mResetEmailPwd_US_LoginAuthority_Net2.EmailFindPassword(
						emailName, code, "reset-2-send-new-password");
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Expects JSON with "emailName", "code" and "newPwd"; checks run in order and the first
	 * failing one decides the message.
	 */
	public void resetEmailNewPwd(String resetEmailNewPwdJson)
	{
		try
		{
			JSONObject json = new JSONObject(resetEmailNewPwdJson);
			String emailName = json.getString("emailName");
			String code = json.getString("code");
			String newPwd = json.getString("newPwd");
			if (Brasaria_Statics.IsNull(emailName))
			{
				resetEmailNewPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_username_null_email"));
				return;
			}
			if (emailName.matches("[^@]*"))
			{
				resetEmailNewPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_username_emailerror"));
				return;
			}
			Logs.i("info", "resetEmailNewPwd emailName =" + emailName
					+ ", code =" + code);
			// The verify-code check comes after the email checks, so a bad email wins over a
			// missing code.
			if (Brasaria_Statics.IsNull(code))
			{
				resetEmailNewPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_binging_verify_null"));
				return;
			}
			if (Brasaria_Statics.IsNull(newPwd))
			{
				resetEmailNewPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_null_pwd"));
				return;
			}

			// Length must be 6 to 14 inclusive: "abc12" (5) fails, "abc123" (6) and 14 characters
			// pass, 15 fails.
			if (newPwd.length() < 6 || newPwd.length() > 14)
			{
				resetEmailNewPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_pwd_error"));
				return;
			}
			// The remaining checks each report their own message key, and only a password that
			// passes all of them reaches isPassWord.
			if (Brasaria_Statics.isNumeric(newPwd))
			{
				resetEmailNewPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_pwd_allnum"));
				return;
			}
			if (Brasaria_Statics.isEnglish(newPwd))
			{
				resetEmailNewPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_pwd_allenglish"));
				return;
			}
			if (Brasaria_Statics.isSpaces(newPwd))
			{
				resetEmailNewPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_pwd_spaces"));
				return;
			}
			if (!Brasaria_Statics.isPassWord(newPwd))
			{
				resetEmailNewPwdCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_pwd_formaterror"));
				return;
			}
			showLoading();
			mResetEmailNewPwd_US_LoginAuthority_Net2 = new Brasaria_USNew_LoginAuthority_Net(
					mActivity, mResetEmailNewPwd_US_Net_callback2);
			// Same step string as the coded reset in resetEmailPwd, plus the new password.
			mResetEmailNewPwd_US_LoginAuthority_Net2.EmailFindNewPassword(
					emailName, code, "reset-2-send-new-password", newPwd);
		} catch (Exception e)
		{
		}
	}

	/**
	 * Expects JSON with "emailName", "oldPwd" and "newPwd"; the request carries the current user
	 * token.
	 */
	public void modifyEmailPassword(String modifyEmailPassword)
	{
		try
		{
			JSONObject json = new JSONObject(modifyEmailPassword);
			String emailName = json.getString("emailName");
			String PwdOld = json.getString("oldPwd");
			String PwdNew = json.getString("newPwd");
			if (Brasaria_Statics.IsNull(emailName))
			{
				modifyEmailPasswordCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_username_null_email"));
				return;
			}
			if (emailName.matches("[^@]*"))
			{
				modifyEmailPasswordCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_username_emailerror"));
				return;
			}
			// Either password empty gives one shared empty-password message.
			if (Brasaria_Statics.IsNull(PwdOld) || Brasaria_Statics.IsNull(PwdNew))
			{
				modifyEmailPasswordCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_null_pwd"));
				return;
			}
			// Only the new password has its length checked; the old one skips this range check.
			if (PwdNew.length() < 6 || PwdNew.length() > 14)
			{
				modifyEmailPasswordCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_pwd_error"));
				return;
			}
			// From here each content check is applied to both passwords, so an old password
			// failing a rule blocks the change just as a new one would.
			if (Brasaria_Statics.isNumeric(PwdOld) || Brasaria_Statics.isNumeric(PwdNew))
			{
				modifyEmailPasswordCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_pwd_allnum"));
				return;
			}
			if (Brasaria_Statics.isEnglish(PwdOld) || Brasaria_Statics.isEnglish(PwdNew))
			{
				modifyEmailPasswordCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_pwd_allenglish"));
				return;
			}
			if (Brasaria_Statics.isSpaces(PwdOld) || Brasaria_Statics.isSpaces(PwdNew))
			{
				modifyEmailPasswordCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_pwd_spaces"));
				return;
			}
			if (!Brasaria_Statics.isPassWord(PwdOld)
					|| !Brasaria_Statics.isPassWord(PwdNew))
			{
				modifyEmailPasswordCallBack("0", Brasaria_GetResId.GetString(mActivity,
						"brasaria_regist_tip_pwd_formaterror"));
				return;
			}
			showLoading();
			String token = Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken();
			mModifyEmailPassword_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
					mActivity, mModifyEmailPassword_US_Net_callback);
			// Arguments go new password first, then old.
			mModifyEmailPassword_US_LoginAuthority_Net.ChangePassword(token,
					emailName, PwdNew, PwdOld);
		} catch (Exception e)
		{
		}
	}

	/**
	 * Shows the loading dialog with the registering text; each callback handler closes it with
	 * CloseLoading.
	 */
	private void showLoading()
	{
		Brasaria_Loading.show_Loading(mActivity, Brasaria_GetResId.GetString(
				mActivity, "brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading()
	{
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * Builds the Callback_sendEmailCode payload: success is "1" or "0", code is always "0", and
	 * desc carries the message.
	 */
	private void sendEmailCodeCallBack(String success, String desc,
			String usageType)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("success", success);
			jsonObj.put("code", "0");
			jsonObj.put("desc", desc);
			// With no listener registered the result is dropped silently.
			if (Brasaria_Statics.mSpreadsCallBack != null)
			{
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Callback_sendEmailCode", jsonObj.toString());
			}
		} catch (Exception e)
		{
		}
	}

	private void unBindEmailAccountCallBack(String success, String desc)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("success", success);
			jsonObj.put("code", "0");
			jsonObj.put("unBindType", "email");
			jsonObj.put("desc", desc);
			if (Brasaria_Statics.mSpreadsCallBack != null)
			{
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Callback_unBindEmailAccount", jsonObj.toString());
			}
			// A quick login with the current token runs only after a successful unbind, and only
			// after the event has been emitted.
			if (success.equals("1"))
			{
				// Skipped when there is no user info, so no quick login is attempted.
				if(Brasaria_Entry_Model.getInstance().userInfo!=null){
					Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());	
				}
			}
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * Payload for Callback_modifyEmailPwd, in the same success, code, desc shape.
	 */
	private void modifyEmailPasswordCallBack(String success, String desc)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("success", success);
			jsonObj.put("code", "0");
			jsonObj.put("desc", desc);
			if (Brasaria_Statics.mSpreadsCallBack != null)
			{
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Callback_modifyEmailPwd", jsonObj.toString());
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Payload for Callback_resetEmailPwd, shared by the send-code callback in "reset-directly"
	 * mode and the coded reset callback.
	 */
	private void resetEmailPwdCallBack(String success, String desc)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("success", success);
			jsonObj.put("code", "0");
			jsonObj.put("desc", desc);
			if (Brasaria_Statics.mSpreadsCallBack != null)
			{
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Callback_resetEmailPwd", jsonObj.toString());
			}
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * Payload for Callback_resetEmailNewPwd; code is always "0", so listeners must read success.
	 */
	private void resetEmailNewPwdCallBack(String success, String desc)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("success", success);
			jsonObj.put("code", "0");
			jsonObj.put("desc", desc);
			if (Brasaria_Statics.mSpreadsCallBack != null)
			{
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"Callback_resetEmailNewPwd", jsonObj.toString());
			}
		} catch (Exception e)
		{
		}
	}
}
