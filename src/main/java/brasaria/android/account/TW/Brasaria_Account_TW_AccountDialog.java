/*
 * Shows the three-button login chooser and routes each tap to a quick tourist login, the
 * account/password dialog, or the channel login used for Facebook. Brasaria_Entry.LoginFlag is set
 * to 0 for the first two and to 1 for the third before handing off. Releasing the back key cancels
 * the login, reporting failure 11 and closing through Brasaria_Account_TW_Account.hideDialog so
 * the shared reference is cleared; other back, menu and search events are swallowed.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_AccountDialog extends Dialog implements
		View.OnClickListener {
	private static final String Log_Tag = "Brasaria_Account_TW_AccountDialog  ==>";
	private ImageView mQuickButton; // 注册按钮
	private ImageView mLoginButton; // 登录按钮
	private ImageView mFacebookButton; // facebook登录按钮

	public Brasaria_Account_TW_AccountDialog(Context context) {
		// The theme comes from a style resource looked up by name at runtime.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_account_tw_login", "layout"));
		// Outside touches do not dismiss the dialog, so it closes only through a button or the
		// back key.
		setCanceledOnTouchOutside(false);
			mQuickButton = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_taiwan_quicklogin", "id"));
			mLoginButton = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_taiwan_login", "id"));
			mFacebookButton = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_taiwan_facebooklogin", "id"));
			// 快速注册按钮监听
			mQuickButton.setOnClickListener(this);
			mLoginButton.setOnClickListener(this);
			// facebook登录按钮监听
			mFacebookButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mQuickButton) {
			Brasaria_Entry.LoginFlag = 0;
			// The chooser stays open while the request runs. Success closes it via hideDialog, and
			// failure calls Login_Show, which leaves the visible dialog as is.
			Brasaria_Account_TW_Account.Login_TouristQuick();// 快速注册
		} else if (v == mLoginButton) {
			Brasaria_Entry.LoginFlag = 0;
			// The chooser is closed first so the shared reference is cleared before the separate
			// password dialog opens.
			Brasaria_Account_TW_Account.hideDialog();
			Ourplam_Account_TW_LoginDialog mLoginDialog = new Ourplam_Account_TW_LoginDialog(Brasaria_Entry_Model.mActivity);
			mLoginDialog.show();
		}else if (v == mFacebookButton) {

			Brasaria_Entry.LoginFlag = 1;
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true,false);
			Logs.i("info", "Login mUserList.size = " + mUserList.size());
			if(mUserList != null && mUserList.size() > 0){
				// The flag changes only on the loaded list entry and is not saved here.
				mUserList.get(0).setUserLoginFlag(0);
			}
			Brasaria_Account_TW_Account.hideDialog();
			// The login is handed to the channel handler selected by the "Login" argument.
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Login");
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts on release. ACTION_DOWN for back is consumed below, so only the UP event
		// performs the cancel.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Brasaria_Statics.LoginFail(11,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_LoginFail_Login_Cancel"));
				Brasaria_Account_TW_Account.hideDialog();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
