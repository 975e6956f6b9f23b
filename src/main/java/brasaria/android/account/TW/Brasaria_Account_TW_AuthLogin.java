/*
 * Performs the automatic re-login for the first saved user after a fixed 3000 ms delay, while a
 * loading view offers a switch-user button. Tourist records rerun
 * Brasaria_Account_TW_Account.Login_TouristQuick, and regular records with login flag 1 resend the
 * stored name and password through a network helper. Pressing switch sets isSwittch, stops the
 * helper, opens the chooser and clears the saved flag. Both the delayed tourist task and the
 * network callbacks check isSwittch, so a late result is ignored.
 */
package brasaria.android.account.TW;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority_FloatFrame;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_AuthLogin {
	/**
	 * Delay in milliseconds before the stored login is attempted, which gives the user time to
	 * press switch.
	 */
	private final int Wait_time = 3000;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;
	/**
	 * Set by the switch-user callback and reset at each Login.
	 */
	private boolean isSwittch = false;
	/**
	 * Password sent in the last request; on success it is copied into the shared user record.
	 */
	private String newPwd ;
	private Brasaria_Account_TW_LoadingView.Swittch_user_callback  mSwittch_user_callback = new Brasaria_Account_TW_LoadingView.Swittch_user_callback(){

		@Override
		public void OnClickListener() {
			isSwittch = true;
			if(mLoginAuthority_Net != null){
				// The request in flight is asked to stop, and the isSwittch checks in the
				// callbacks still cover a response that arrives anyway.
				mLoginAuthority_Net.setNetStop(true);
			}
			Close_loading();//关闭加载框
			Brasaria_Account_TW_Account.Login_Show();
			// Unlike Login, the list is read with a false first argument. If its first entry still
			// has flag 1, the flag is cleared and saved, so the next Login shows the chooser
			// instead of retrying.
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false,false);
			if(mUserList != null && mUserList.size() > 0){
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				if(mUserInfo.getUserLoginFlag() == 1){
					mUserInfo.setUserLoginFlag(0);
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
				}
			}
		}
	};

	public void Login() {
		isSwittch = false;
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true,false);
		if(mUserList != null && mUserList.size() > 0){
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			if (mUserInfo.getUserType() == 1) {
				Login_TouristAuth();
			} else {
				// A regular record whose flag is not 1 leads to nothing at all: no loading view
				// and no chooser.
				if(mUserInfo.getUserLoginFlag() == 1){
					Login_auth(mUserInfo.getUserName(),mUserInfo.getUserPwd());
				}
			}
		}
	}

	private void Login_auth(final String mAccount,final String mPwd) {
		if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_dialog_login_up_error"),Toast.LENGTH_SHORT);
			return ;
		}
		// Input is rejected when its char count differs from its encoded byte count, which happens
		// for non-ASCII text. For example, a three-character Chinese name encodes to 9 bytes in
		// UTF-8.
		if (mPwd.length() != mPwd.getBytes().length ||  mAccount.length() != mAccount.getBytes().length) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_tip_account_notchinese_error"),Toast.LENGTH_SHORT);
			return;
		}
		// The helper is created once per instance and reused for later attempts.
		if(mLoginAuthority_Net == null){
			mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,mLogin_Net_callback);
		}
		Brasaria_Account_TW_LoadingView.show_Loading(Brasaria_Entry_Model.mActivity, mAccount, false);
		Brasaria_Account_TW_LoadingView.Setuser_callback(mSwittch_user_callback);
		show_swittch(Brasaria_Entry_Model.mActivity);
		// The Handler binds to the calling thread's looper, so this must run on a looper thread.
		// The request is sent even if switch was pressed during the wait, and only the callbacks
		// check isSwittch.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Logs.i("info", "  mAccount = " + mAccount);
				newPwd = mPwd;
				mLoginAuthority_Net.Login(mAccount, mPwd);
			}
		}, Wait_time);
	}

	private void Login_TouristAuth() {
		Brasaria_Account_TW_LoadingView.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_loading_tip_tourist"), false);
		Brasaria_Account_TW_LoadingView.Setuser_callback(mSwittch_user_callback);
		show_swittch(Brasaria_Entry_Model.mActivity);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The tourist login is skipped when switch was pressed during the wait.
				if(!isSwittch){
					Close_loading();//关闭加载框
					Brasaria_Account_TW_Account.Login_TouristQuick();
				}
			}
		}, Wait_time);
	}
	private void Close_loading(){
		Brasaria_Account_TW_LoadingView.stop_Loading();
		Close_swittch();
	}


	public void Close_swittch() {
		//切换账号 暂时不需要
	}

	private void show_swittch(Context context) {
		Close_swittch();
	}

	/**
	 * Pixels are divided by the display density and rounded half up; for example, 90 px at density
	 * 3.0 gives (int)(30 + 0.5) = 30.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback(){

		@Override
		public void LoginFail(int retcode, int platType, String desc) {
			if(!isSwittch){
				Close_loading();//关闭加载框
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_net_login_fail"), Toast.LENGTH_SHORT);
				Brasaria_Account_TW_Account.Login_Show();
			}
		}

		@Override
		public void LoginSuccess(int ret_code, String desc, JSONObject data) {
			// A response arriving after switch is dropped, leaving the chooser opened by the
			// switch callback in charge.
			if(isSwittch){
				return;
			}
			Close_loading();//关闭加载框
			JSONObject userInfo = null;
			try {
				userInfo = data.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//返回码为0表示成功
			if(ret_code == 0){
				// With code 0, a missing userInfo counts as failure and shows a toast and the
				// chooser. Any non-zero ret_code only closes the loading view.
				if(userInfo == null){
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_net_login_fail"), Toast.LENGTH_SHORT);
					Brasaria_Account_TW_Account.Login_Show();
					return;
				}
				 Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_net_login_success", "string")), Toast.LENGTH_SHORT);
				// The password that was sent is stored and flag 1 is kept, so later launches
				// auto-login again. The record is saved before the floating frame appears and
				// success is reported.
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(newPwd);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo);
				 Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,  Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				Brasaria_Statics.LoginSuccess(desc, userInfo.toString());
			}
		}
	};
}
