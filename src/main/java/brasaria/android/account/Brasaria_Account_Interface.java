/*
 * Front end for account operations. Each public entry point checks its input, decides where the
 * result will go, and hands the request to a shared Brasaria_LoginAuthority_Net; device-based
 * quick login uses Brasaria_Account_Net_NewQuickLogin instead. Replies come back through
 * mLogin_Net_callback, which switches on the operation type, or through
 * mLogin_QuickLogin_callback. Login-type results are routed by mLoginFlag, and other results go to
 * the Brasaria_AuthorityCallBack that the matching entry point stored in a Brasaria_Statics field.
 * All state is static: the shared request object is built lazily by init(), dropped on every
 * failure reported through mLogin_Net_callback, and rebuilt by the next entry point.
 */
package brasaria.android.account;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.account.net.Brasaria_Account_Net_NewQuickLogin;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Account_Interface {

	private static final int Login_Flag = 0;

	private static final int Login_Implicit_Flag = 1;

	/**
	 * Chooses where login results go: Login_Flag sends them to Brasaria_Statics.LoginSuccess or
	 * LoginFail, Login_Implicit_Flag sends them to mImplicitLogon. Each entry point sets it before
	 * its request, so the latest call decides the routing.
	 */
	private static int mLoginFlag = Login_Flag;
	

	/**
	 * Shared request object for every entry point except the device quick login; null until init()
	 * runs, and set back to null whenever mLogin_Net_callback reports a failure.
	 */
	private static Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	
	/**
	 * Created on the first device quick login and kept for later ones; its results arrive at
	 * mLogin_QuickLogin_callback, not mLogin_Net_callback.
	 */
	private static Brasaria_Account_Net_NewQuickLogin mBrasaria_Account_Net_NewQuickLogin;

	/**
	 * Builds the shared request object on the Brasaria_Entry_Model.mActivity current at this
	 * moment, with mLogin_Net_callback as its listener; callers run it only when the field is
	 * null.
	 */
	private static void init() {
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
	}

	/**
	 * Receives device quick login results. On success it replaces the stored user info with the
	 * reply, sets user type and login flag to 1, saves the record, and then reports through the
	 * route chosen by mLoginFlag.
	 */
	private static Brasaria_Account_BaseNet.Account_Net_callback mLogin_QuickLogin_callback = new Brasaria_Account_BaseNet.Account_Net_callback() {
		
		@Override
		public void AccountNetSuccess(String token, JSONObject data) {
			
			// If "userInfo" is missing, the exception is only printed and an empty object is
			// reported in its place.
			JSONObject userinfo = null;
			try {
				userinfo = data.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
				userinfo = new JSONObject();
			}
			
			// Clearing before parsing keeps the new record from mixing the previous user's values
			// with this reply.
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(data);
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserType(1);
			Brasaria_Entry_Model.getInstance().userInfo
			.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo
			.setUserPwd("123456");
			
			// The record is saved before any listener is notified, so a listener that reads saved
			// users already finds this one.
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			
			if (mLoginFlag == Login_Flag) {
				Brasaria_Statics.LoginSuccess(token, userinfo.toString());
			} else {
				Brasaria_Statics.mImplicitLogon
				.Brasaria_Success(userinfo);
			}
		}
		
		@Override
		public void AccountNetFail(int error, String msg) {

			if (mLoginFlag == Login_Flag) {
				Brasaria_Statics.LoginFail(error, msg);
			} else {
				Brasaria_Statics.mImplicitLogon
				.Brasaria_Fail(error);
			}
		}
	}; 

	/*
	 * 
	 * main login
	 */
	public static Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		// Every failure drops the shared request object, so the next entry point builds a fresh
		// one through init(). Types 100 to 108 go to the callback last stored for that operation,
		// 0, 9 and 10 are login results routed by mLoginFlag, and any other type is ignored.
		@Override
		public void LoginFail(int Logintype, int code, String msg) {
			mLoginAuthority_Net = null;
			switch (Logintype) {
			// 绑定Email
			case 101:
				Brasaria_Statics.mBingEmailResult.Brasaria_Fail(code);
				break;
			// 绑定账号
			case 102:
				Brasaria_Statics.mBingAccountResult.Brasaria_Fail(code);
				break;
			// 获取验证码
			case 103:
				Brasaria_Statics.mGetValidatedResult.Brasaria_Fail(code);
				break;
			// 绑定手机号码
			case 104:
				Brasaria_Statics.mBingMobileResult.Brasaria_Fail(code);
				break;
			// 解绑手机号码
			case 105:
				Brasaria_Statics.mRidMobileResult.Brasaria_Fail(code);
				break;
			// 修改绑定手机号码
			case 106:
				Brasaria_Statics.mChangeBingMobileResult.Brasaria_Fail(code);
				break;
			// 修改密码
			case 100:
				Brasaria_Statics.mChangePwdResult.Brasaria_Fail(code);
				break;
			// 找回密码
			case 107:
				Brasaria_Statics.mFindPwdResult.Brasaria_Fail(code);
				break;
			//获取系统用户名
			case 108:
				Brasaria_Statics.mGetSystemUserName.Brasaria_Fail(code);
				break;
			// 系统登陆
			case 0:
			case 9:
			case 10:
				// mLoginFlag is read when the reply arrives, not when the request was sent, so an
				// entry call made in between decides where this reply goes.
				if (mLoginFlag == Login_Flag) {
					Brasaria_Statics.LoginFail(code, msg);
				} else {
					Brasaria_Statics.mImplicitLogon
							.Brasaria_Fail(code);
				}
				break;
			default:
				break;
			}
		}

		// Unlike the failure path, success keeps the shared request object for reuse. Only the
		// login types extract userInfo; type 108 passes the whole reply data on, and the others
		// signal success without data.
		@Override
		public void LoginSuccess(int Logintype, String token, JSONObject data) {
			JSONObject userinfo = null;
			switch (Logintype) {
			// 系统登陆
			case 0:
			case 9:
			case 10:
				try {
					// If "userInfo" is missing, an empty object is reported in its place.
					userinfo = data.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
					userinfo = new JSONObject();
				}
				
				if (mLoginFlag == Login_Flag) {
					Brasaria_Statics.LoginSuccess(token, userinfo.toString());
				} else {
					Brasaria_Statics.mImplicitLogon
						.Brasaria_Success(userinfo);
				}
				break;
			// 绑定Email
			case 101:
				Brasaria_Statics.mBingEmailResult.Brasaria_Success();
				break;
			// 绑定账号
			case 102:
				Brasaria_Statics.mBingAccountResult.Brasaria_Success();
				break;
			// 获取验证码
			case 103:
				Brasaria_Statics.mGetValidatedResult.Brasaria_Success();
				break;
			// 绑定手机号码
			case 104:
				Brasaria_Statics.mBingMobileResult.Brasaria_Success();
				break;
			// 解绑手机号码
			case 105:
				Brasaria_Statics.mRidMobileResult.Brasaria_Success();
				break;
			// 修改绑定手机号码
			case 106:
				Brasaria_Statics.mChangeBingMobileResult.Brasaria_Success();
				break;
			// 修改密码
			case 100:
				Brasaria_Statics.mChangePwdResult.Brasaria_Success();
				break;
			// 找回密码
			case 107:
				Brasaria_Statics.mFindPwdResult.Brasaria_Success();
				break;
			//获取系统用户名
			case 108:
				Brasaria_Statics.mGetSystemUserName.Brasaria_Success(data);
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 
	 * implicit login
	 */
	public static void Brasaria_login_Implicit(String userName, String userPwd) {
		// Marks results as implicit, so login replies of type 0, 9 or 10 go to
		// Brasaria_Statics.mImplicitLogon instead of LoginSuccess or LoginFail.
		mLoginFlag = Login_Implicit_Flag;
		// Every login and registration entry resets Brasaria_Entry.LoginFlag to 0 before sending
		// its request.
		Brasaria_Entry.LoginFlag = 0;
		if (mLoginAuthority_Net == null) {
			init();
		}
		// Unlike Brasaria_login, there is no empty or character check here; the values go straight
		// into the request.
		mLoginAuthority_Net
				.Login(userName, userPwd);
	}

	/*
	 * 
	 * quick login
	 */
	public static void Brasaria_Quicklogin() {
		mLoginFlag = Login_Flag;
		Brasaria_Entry.LoginFlag = 0;
		if (mLoginAuthority_Net == null) {
			init();
		}

		// Sends the quick registration request with an empty argument; its result passes through
		// mLogin_Net_callback with the normal login routing set just above.
		mLoginAuthority_Net.RegistQuick("");
	}

	/*
	 * 新快速游戏接口
	 */
	public static void Brasaria_DeviceUniqueId_Quicklogin() {
		mLoginFlag = Login_Flag;
		Brasaria_Entry.LoginFlag = 0;
		// This path uses its own request object and callback, so a failure here does not reset
		// mLoginAuthority_Net.
		if (mBrasaria_Account_Net_NewQuickLogin == null) {
			mBrasaria_Account_Net_NewQuickLogin = new Brasaria_Account_Net_NewQuickLogin(
					Brasaria_Entry_Model.mActivity, mLogin_QuickLogin_callback);
		}
		mBrasaria_Account_Net_NewQuickLogin.Login();
	}	

	/*
	 * 
	 * login
	 */
	public static void Brasaria_login(String userName, String userPwd) {
		mLoginFlag = Login_Flag;
		Brasaria_Entry.LoginFlag = 0;
		if (mLoginAuthority_Net == null) {
			init();
		}

		// An empty name or password fails at once with code 12 and a localized message, and no
		// request is sent.
		if (Brasaria_Statics.IsNull(userName)
				|| Brasaria_Statics.IsNull(userPwd)) {
			Brasaria_Statics
					.LoginFail(
							12,
							Brasaria_GetResId
									.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_LoginFail_Login_ErrorData"));
		} else {
			// A string passes only if each character encodes to one byte in the default charset.
			// With UTF-8, "abc" has 3 chars and 3 bytes and passes, while "é" has 1 char and 2
			// bytes and is rejected with code 12.
			if (userName.length() == userName.getBytes().length
					&& userPwd.length() == userPwd.getBytes().length) {
				mLoginAuthority_Net
						.Login(userName, userPwd);
			} else {
				Brasaria_Statics
						.LoginFail(
								12,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_LoginFail_Login_ErrorData"));
			}
		}
	}

	public static void Brasaria_Regist(String userName, String userPwd) {
		mLoginFlag = Login_Flag;
		Brasaria_Entry.LoginFlag = 0;
		if (mLoginAuthority_Net == null) {
			init();
		}

		// Same checks as Brasaria_login but failing with code 22; the request fills only the name
		// and password and leaves the first and last arguments empty.
		if (Brasaria_Statics.IsNull(userName)
				|| Brasaria_Statics.IsNull(userPwd)) {
			Brasaria_Statics
					.LoginFail(
							22,
							Brasaria_GetResId
									.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_LoginFail_Login_ErrorData"));
		} else {
			if (userName.length() == userName.getBytes().length
					&& userPwd.length() == userPwd.getBytes().length) {
				mLoginAuthority_Net
						.Regist("", userName, userPwd,"");
			} else {
				Brasaria_Statics
						.LoginFail(
								22,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_LoginFail_Login_ErrorData"));
			}
		}
	}

	/*
	 * 
	 * implicit Regist
	 */
	public static void Brasaria_Regist_Implicit(String userName, String userPwd) {
		// Implicit registration skips the input checks and routes its login-type result to
		// mImplicitLogon.
		mLoginFlag = Login_Implicit_Flag;
		Brasaria_Entry.LoginFlag = 0;
		if (mLoginAuthority_Net == null) {
			init();
		}
		mLoginAuthority_Net
				.Regist("", userName, userPwd,"");
	}

	// 修改密码
	public static void Brasaria_ChangePwd(String newPwd,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {

		// A null callback makes the call a silent no-op, because there would be nowhere to report;
		// each operation below starts the same way.
		if (brasaria_AuthorityCallBack == null) {
			return;
		}

		// The callback goes into a shared static slot before anything else, so both the
		// empty-password failure below and the later reply reach it. A second call before the
		// reply replaces the slot, and the first callback then hears nothing.
		Brasaria_Statics.mChangePwdResult = brasaria_AuthorityCallBack;

		if (mLoginAuthority_Net == null) {
			init();
		}

		if (Brasaria_Statics.IsNull(newPwd)) {
			Brasaria_Statics.mChangePwdResult
					.Brasaria_Fail(31);
			return;
		}

		// Token and ID are read from the user held in Brasaria_Entry_Model at call time.
		mLoginAuthority_Net.ChangePassword(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),Brasaria_Entry_Model.getInstance().userInfo.getUserID(),newPwd);
	}

	// 绑定email
	public static void Brasaria_BindEmail(String email, String pwd,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {

		if (brasaria_AuthorityCallBack == null) {
			return;
		}

		Brasaria_Statics.mBingEmailResult = brasaria_AuthorityCallBack;

		if (mLoginAuthority_Net == null) {
			init();
		}

		// Fails with 42 when the address is not a valid email.
		if (!Brasaria_Statics.isEmail(email)) {
			Brasaria_Statics.mBingEmailResult
					.Brasaria_Fail(42);
			return;
		}

		mLoginAuthority_Net.BingEmail(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),Brasaria_Entry_Model.getInstance().userInfo.getUserID(),email, pwd);
	}


	// 绑定账号
	public static void Brasaria_BindAccount(
			String newAccount,String newPwd,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {

		if (brasaria_AuthorityCallBack == null) {
			return;
		}

		Brasaria_Statics.mBingAccountResult = brasaria_AuthorityCallBack;

		if (mLoginAuthority_Net == null) {
			init();
		}

		// An empty account or password fails with 42 and sends nothing; only the token, not the
		// user ID, goes with this request.
		if (Brasaria_Statics.IsNull(newAccount)
				|| Brasaria_Statics.IsNull(newPwd)) {
			Brasaria_Statics.mBingAccountResult
					.Brasaria_Fail(42);
			return;
		}

		mLoginAuthority_Net.BindAccount(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
				newAccount, newPwd);
	}

	// 获取验证码
	private static void Brasaria_GetCodes(String Mobile, String type,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {

		if (brasaria_AuthorityCallBack == null) {
			return;
		}

		Brasaria_Statics.mGetValidatedResult = brasaria_AuthorityCallBack;

		if (mLoginAuthority_Net == null) {
			init();
		}

		// The number must be non-empty and pass Brasaria_Statics.isNumeric; otherwise 42 is
		// reported to the stored callback and no code is requested.
		if (Brasaria_Statics.IsNull(Mobile)
				|| !Brasaria_Statics.isNumeric(Mobile)) {
			Brasaria_Statics.mGetValidatedResult
					.Brasaria_Fail(42);
			return;
		}

		// type is the operation string chosen by whichever public wrapper called this helper.
		mLoginAuthority_Net.GetValidatedCodes(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Mobile, type);
	}

	// 获取绑定验证码
	public static void Brasaria_GetCodes_BindMobile(String Mobile,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {
		// The three wrappers differ only in the type string, so they share the single slot
		// mGetValidatedResult, and the latest caller receives the result.
		Brasaria_GetCodes(Mobile,
				"BindMobile",
				brasaria_AuthorityCallBack);
	}

	// 获取解绑验证码
	public static void Brasaria_GetCodes_UnBindMobile(String Mobile,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {
		Brasaria_GetCodes(Mobile,
				"UnBindMobile",
				brasaria_AuthorityCallBack);
	}

	// 获取修改绑定验证码
	public static void Brasaria_GetCodes_UpdateBindMobile(String Mobile,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {
		Brasaria_GetCodes(
				Mobile,
				"UpdateBindMobile",
				brasaria_AuthorityCallBack);
	}

	// 绑定手机号码
	public static void Brasaria_BingMobile(String Mobile, String bingType,
			String Cond,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {

		if (brasaria_AuthorityCallBack == null) {
			return;
		}

		Brasaria_Statics.mBingMobileResult = brasaria_AuthorityCallBack;

		if (mLoginAuthority_Net == null) {
			init();
		}

		// All four inputs are required and the number must be numeric; any miss fails with 42
		// before a request is made.
		if (Brasaria_Statics.IsNull(Mobile)
				|| !Brasaria_Statics.isNumeric(Mobile)
				|| Brasaria_Statics.IsNull(bingType)
				|| Brasaria_Statics.IsNull(Cond)) {
			Brasaria_Statics.mBingMobileResult
					.Brasaria_Fail(42);
			return;
		}

		mLoginAuthority_Net
				.BingMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Mobile, bingType, Cond);
	}

	// 解绑手机号码
	public static void Brasaria_RidMobile(String code, String pwd,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {

		if (brasaria_AuthorityCallBack == null) {
			return;
		}

		Brasaria_Statics.mRidMobileResult = brasaria_AuthorityCallBack;

		if (mLoginAuthority_Net == null) {
			init();
		}

		// Only the code is checked; pwd is passed on as given.
		if (Brasaria_Statics.IsNull(code)) {
			Brasaria_Statics.mRidMobileResult
					.Brasaria_Fail(42);
			return;
		}

		mLoginAuthority_Net.RidMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), pwd, code);
	}

	// 修改绑定手机号码
	public static void Brasaria_ChangeBingMobile(String Mobile, String bingType,
			String Cond,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {

		if (brasaria_AuthorityCallBack == null) {
			return;
		}

		Brasaria_Statics.mChangeBingMobileResult = brasaria_AuthorityCallBack;

		if (mLoginAuthority_Net == null) {
			init();
		}

		// Same checks as Brasaria_BingMobile, with failures reported to mChangeBingMobileResult.
		if (Brasaria_Statics.IsNull(Mobile)
				|| !Brasaria_Statics.isNumeric(Mobile)
				|| Brasaria_Statics.IsNull(bingType)
				|| Brasaria_Statics.IsNull(Cond)) {
			Brasaria_Statics.mChangeBingMobileResult
					.Brasaria_Fail(42);
			return;
		}

		mLoginAuthority_Net.ChangeBingMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Cond, bingType,
				Mobile);
	}

	// 找回密码
	public static void Brasaria_FindPwd(String account,
			Brasaria_AuthorityCallBack brasaria_AuthorityCallBack) {
		if (brasaria_AuthorityCallBack == null) {
			return;
		}

		Brasaria_Statics.mFindPwdResult = brasaria_AuthorityCallBack;

		if (mLoginAuthority_Net == null) {
			init();
		}

		// An empty account fails with 42; otherwise the current user's token goes with the
		// request.
		if (Brasaria_Statics.IsNull(account)) {
			Brasaria_Statics.mFindPwdResult
					.Brasaria_Fail(42);
			return;
		}

		mLoginAuthority_Net.FindPwd(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), account);
	}
	
	/********************************获取系统用户名*******************************/
	public static void Brasaria_GetUserName() {
		// Sets the implicit flag, so a later login failure of type 0, 9 or 10 is routed to
		// mImplicitLogon. It leaves Brasaria_Entry.LoginFlag unchanged.
		mLoginFlag = Login_Implicit_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		// The reply, type 108, goes to Brasaria_Statics.mGetSystemUserName, which no method here
		// assigns, so it has to be set before this call.
		mLoginAuthority_Net.GetUserName();
	}

}
