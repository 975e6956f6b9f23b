/*
 * Shows a login dialog that takes an account name and password, offers saved accounts in a
 * drop-down, and passes the other login types to the channel entry. onCreate runs three steps in
 * order. initView finds the widgets and creates the network login helper. initListener wires the
 * clicks and removes any social buttons that are not listed. initData builds the popup list from
 * the saved-user store and fills the fields from its first entry. Pressing login checks the input
 * and calls AccountLogin. The result comes back in mLogin_Net_callback, which on success writes
 * the response into the shared user model, the local store and static fields, then reports it
 * through Brasaria_Statics.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.channels.Account_Play.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Login dialog for the account channel: account and password login, a drop-down of saved accounts,
 * and social login buttons shown only for the types listed in
 * Brasaria_BasePlay_Static.LoginTypeInfo.
 */
public class Brasaria_Account_Sea_LoginDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
/**
 * Set only in the constructor, to the entry activity. Resource lookups, toasts and the loading
 * spinner all use it.
 */
private Context mContext;
private EditText mAccount_edit, mPwd_edit;
private Button mLogin_btn, mBackButon;
private TextView mRigest_btn, mForgetPassword;
private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net;
/**
 * Copies of the two fields, taken by Login_onClick when login is pressed and passed to
 * AccountLogin.
 */
private String mPwd, mAccount;
private ImageView mFblogin, mGoogleLogin, mVklogin, mTwlogin, mFindpwd;
private View mContainer;
private ImageView mPullImag;
private LinearLayout mLinearLayout;
/**
 * Saved users read from the local store. Positions here match the popup rows and the tag that
 * delete(View) reads, so setUserinfo replaces this list and the adapter together.
 */
private List<Brasaria_UserInfo> mAllUserList;
private Brasaria_Account_Sea_ListAdapter mListAdapter;
private ListView mListView;
/**
 * Drop-down that holds mListView and is anchored under the account field. It is built once, in
 * initData.
 */
private PopupWindow mPopupWindow;
private Brasaria_Account_Sea_TipBoxDialog mAccount_Sea_TipBoxDialog;

/**
 * Type of the chosen saved account, taken from the first saved entry or from the drop-down row
 * that was tapped.
 */
private int userType;

public Brasaria_Account_Sea_LoginDialog(Context context) {
	// Theme and layout resources are looked up by name at runtime. mContext is taken from
	// Brasaria_Entry_Model.mActivity, not from the context passed in, so every resource and toast
	// uses that activity.
	super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	mContext = Brasaria_Entry_Model.mActivity;
}

@Override
public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	// Records the row, redraws the list, closes the popup, then hands the row's name to
	// mTouch_callback. Example: tapping row 2 puts the third saved user's name in the account
	// field.
	mIndex = position;
	mListAdapter.notifyDataSetChanged();
	mListView.invalidateViews();
	if (mPopupWindow.isShowing()) {
		mPopupWindow.dismiss();
	}
	Brasaria_UserInfo mUserInfo = mAllUserList.get(position);
	Logs.i("info", "userinfo:" + mUserInfo.toString() + "userType:" + mUserInfo.getUserType());
	userType = mUserInfo.getUserType();
	mTouch_callback.onTouch(position, mUserInfo.getUserName(), mUserInfo.getUserPwd(), userType);
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Logs.i("info", LOG_TAG + "onCreate ");
	// Outside touches never close the dialog; only the back key or a button does.
	setCanceledOnTouchOutside(false);
	// Applies the user's chosen locale to the activity before the layout is inflated, so the
	// strings looked up below come out in that language.
	Locale l = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
	if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, l)) {
		Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
	}
	// initView must run first, because initListener and initData both use the views it finds.
	setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_layout_logindialog", "layout"));
	initView();
	initListener();
	initData();

}

/**
 * Builds a ListView and its adapter over the saved users, wraps them in a focusable popup, and
 * fills the fields through setUserinfo.
 */
private void initData() {
	mListView = new ListView(Brasaria_Entry_Model.mActivity);
	mAllUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, true);
	mListAdapter = new Brasaria_Account_Sea_ListAdapter(Brasaria_Entry_Model.mActivity, mAllUserList,
			new Brasaria_Account_Sea_ListAdapter.Callback() {

		@Override
		public void click(View v) {
			delete(v);
		}
	});
	mListView.setAdapter(mListAdapter);
	mListView.setOnItemClickListener(this);
	mListView.setDivider(null);
	mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, true);
	mPopupWindow.setTouchable(true);
	mPopupWindow.setOutsideTouchable(true);
	// On older platform versions a PopupWindow closes on an outside touch only if it has a
	// background, so an empty ColorDrawable is set.
	mPopupWindow.setBackgroundDrawable(new ColorDrawable());
	// With zero or one saved account there is nothing to choose, so the pull arrow is hidden.
	if (mAllUserList.size() <= 1) {
		mPullImag.setVisibility(View.GONE);
	}
	setUserinfo();
}

/**
 * Row delete handler, reached through the adapter callback. The row position is read from the
 * view's tag, which must hold an Integer. Any failure, such as a missing tag or an index out of
 * range, is caught and only closes the popup.
 */
public void delete(View viw) {
	try {
		int mposition = (Integer) viw.getTag();
		Brasaria_UserInfo mUserInfo = mAllUserList.get(mposition);
		mAllUserList.remove(mposition);
		// Deletes the stored row by user ID, then clears both fields so the deleted account is not
		// left filled in.
		delete(Brasaria_Entry_Model.mActivity, mUserInfo.getUserID());
		mAccount_edit.setText("");
		mPwd_edit.setText("");
		// Example: going from two saved accounts to one hides the arrow and closes the popup if it
		// is open.
		if (mAllUserList.size() <= 1) {
			mPullImag.setVisibility(View.GONE);
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
		mListAdapter.notifyDataSetChanged();
		mListView.invalidateViews();
		// Reloads the list from the store and fills the fields from the new first entry.
		setUserinfo();
	} catch (Exception e) {
		e.printStackTrace();
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}

/**
 * Opens the user database, deletes rows whose userid matches, and closes both the database and the
 * helper. The toast is posted to the UI thread, so this method can be called from any thread. A
 * null userid skips the delete.
 */
public void delete(Context context, String userid) {
	Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
	SQLiteDatabase db = helper.getWritableDatabase();
	Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

		@Override
		public void run() {
			Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_string_sea_delete_success"), Toast.LENGTH_LONG).show();
		}
	});

	Logs.i("info", "userId=" + userid);
	if (userid != null) {
		// Parameterised where clause. The number of deleted rows is only logged.
		int cont_db = db.delete("UserInfo", "userid = ?", new String[] { userid });
		Logs.i("info", "delete index=" + cont_db);
	}
	db.close();
	helper.close();
}

/**
 * Rereads the saved accounts and puts the first one's name in the account field and its type in
 * userType. It then binds a fresh adapter to the existing ListView. An empty name shows the
 * tourist label string instead. An empty list leaves the fields as they were.
 */
private void setUserinfo() {
	if (mAllUserList != null) {
		Logs.i("info", "Login mUserList.size = " + mAllUserList.size());

	}
	mAllUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, true);
	if (mAllUserList != null && mAllUserList.size() > 0) {
		Brasaria_UserInfo mUserInfo = mAllUserList.get(0);
		mAccount_edit.setText(mUserInfo.getUserName());
		userType = mUserInfo.getUserType();
		if (TextUtils.isEmpty(mUserInfo.getUserName())) {

			mAccount_edit.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_dialog_loading_tip_tourist"));
		}
	}
	mListAdapter = new Brasaria_Account_Sea_ListAdapter(Brasaria_Entry_Model.mActivity, mAllUserList,
			new Brasaria_Account_Sea_ListAdapter.Callback() {
		@Override
		public void click(View v) {
			delete(v);
		}
	});
	mListView.setAdapter(mListAdapter);
	mListAdapter.notifyDataSetChanged();
	mListView.invalidateViews();
}

/**
 * mLogin_Net_callback is a field initialiser, so it is already set when the helper is built here.
 */
private void initView() {
	mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(mContext, mLogin_Net_callback);
	mContainer = (View) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
			"brasaria_account_sea_login_layout", "id"));
	mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_editText", "id"));
	// Focus starts in the account field.
	mAccount_edit.requestFocus();
	mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_pwd_editText", "id"));
	mLogin_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_login_btn", "id"));
	mForgetPassword = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_forget_password", "id"));
	mRigest_btn = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_logindialog_regist_btn", "id"));
	mFblogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
			"brasaria_sea_fb_login", "id"));
	mGoogleLogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
			"brasaria_sea_google_login", "id"));
	mVklogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
			"brasaria_sea_vk_login", "id"));
	mTwlogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
			"brasaria_sea_tw_login", "id"));
	mFindpwd = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
			"brasaria_logindialog_findpwd", "id"));
	mPullImag = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
			"brasaria_switchdialog_input_pull", "id"));
}

/**
 * One listener serves every clickable view, and onClick tells them apart by reference. isShowloing
 * runs last because it can detach buttons from the layout.
 */
private void initListener() {
	mLogin_btn.setOnClickListener(this);
	mForgetPassword.setOnClickListener(this);
	mRigest_btn.setOnClickListener(this);
	mFblogin.setOnClickListener(this);
	mGoogleLogin.setOnClickListener(this);
	mVklogin.setOnClickListener(this);
	mTwlogin.setOnClickListener(this);
	mFindpwd.setOnClickListener(this);
	mPullImag.setOnClickListener(this);
	isShowloing();
}

/** 判断是否显示社交登入 */
private void isShowloing() {
	// Each name in LoginTypeInfo sets one flag. Unknown names are ignored and repeats change
	// nothing. Example: {"google","vk"} keeps the Google and VK buttons and removes Facebook and
	// Twitter. A null array throws inside the try, so then no button is removed.
	boolean mFblogin_s = false;
	boolean mTwlogin_s = false;
	boolean mVklogin_s = false;
	boolean mGoogleLogin_s = false;
	try {
		for (int i = 0; i < Brasaria_BasePlay_Static.LoginTypeInfo.length; i++) {
			Logs.i("info", "LoginTypeInfo :" + Brasaria_BasePlay_Static.LoginTypeInfo[i]);
			switch (Brasaria_BasePlay_Static.LoginTypeInfo[i]) {
			case "facebook":
				mFblogin_s = true;
				break;
			case "google":
				mGoogleLogin_s = true;
				break;
			case "twitter":
				mTwlogin_s = true;
				break;
			case "vk":
				mVklogin_s = true;
				break;
			}
		}
		// Removing a button from its parent takes it out of the layout entirely. Each removal runs
		// only when mContainer was found.
		if (!mFblogin_s) {
			if (mContainer != null) {
				((ViewGroup) mFblogin.getParent()).removeView(mFblogin);
			}
		}
		if (!mTwlogin_s) {
			if (mContainer != null) {
				((ViewGroup) mTwlogin.getParent()).removeView(mTwlogin);
			}
		}
		if (!mVklogin_s) {
			if (mContainer != null) {
				((ViewGroup) mVklogin.getParent()).removeView(mVklogin);
			}
		}
		if (!mGoogleLogin_s) {
			if (mContainer != null) {
				((ViewGroup) mGoogleLogin.getParent()).removeView(mGoogleLogin);
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

@Override
public void onClick(View v) {
	// Register and forgot-password dismiss this dialog before opening theirs. The find-password
	// image opens its dialog on top of this one without dismissing it.
	if (v == mRigest_btn) {
		dismiss();
		Brasaria_Account_Sea_RegistDialog dialog = new Brasaria_Account_Sea_RegistDialog(mContext);
		dialog.show();
	} else if (v == mLogin_btn) {
		Login_onClick();
	} else if (v == mRigest_btn) {
		dismiss();
		Brasaria_Account_Sea_RegistDialog dialog = new Brasaria_Account_Sea_RegistDialog(
				Brasaria_Entry_Model.mActivity);
		dialog.show();
	} else if (v == mFindpwd) {
		Brasaria_USNew_SwitchAccount_FindPassword findPassword = new Brasaria_USNew_SwitchAccount_FindPassword(
				Brasaria_Entry_Model.mActivity);
		findPassword.show();
	} else if (v == mBackButon) {
		dismiss();
		Brasaria_Account_Sea_Account.getInstance().Login_Show();
	} else if (v == mForgetPassword) {
		dismiss();
		Brasaria_Account_Sea_changepwd_Dialog pwd_Dialog = new Brasaria_Account_Sea_changepwd_Dialog(
				Brasaria_Entry_Model.mActivity);
		pwd_Dialog.show();
	} else if (v == mFblogin) {
		// Each social branch sets LoginFlag to 1, closes this dialog, calls hideDialog on the
		// account singleton, and asks the entry to start the named channel login. The outcome is
		// handled outside this class.
		Brasaria_Entry.LoginFlag = 1;
		dismiss();
		Brasaria_Account_Sea_Account.getInstance().hideDialog();
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_fbLogin");
	} else if (v == mGoogleLogin) {
		Brasaria_Entry.LoginFlag = 1;
		dismiss();
		Brasaria_Account_Sea_Account.getInstance().hideDialog();
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_GoogleLogin");
	} else if (v == mVklogin) {
		Brasaria_Entry.LoginFlag = 1;
		dismiss();
		Brasaria_Account_Sea_Account.getInstance().hideDialog();
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_vkLogin");
	} else if (v == mTwlogin) {
		Brasaria_Entry.LoginFlag = 1;
		dismiss();
		Brasaria_Account_Sea_Account.getInstance().hideDialog();
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_twitterLogin");
	} else if (v == mPullImag) {
		Logs.i("info", "PullImag");
		// The width is copied from the account field on every open, because the field's width is
		// known only after layout.
		mPopupWindow.setWidth(mAccount_edit.getWidth());
		mPopupWindow.showAsDropDown(mAccount_edit);
	}

}

@Override
public boolean dispatchKeyEvent(KeyEvent event) {
	// Releasing back closes the dialog and calls Login_Show. Presses of back, menu and search are
	// consumed, so the default handling, which would cancel the dialog on back, never sees them.
	if (event.getAction() == KeyEvent.ACTION_UP) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();
			Brasaria_Account_Sea_Account.getInstance().Login_Show();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
	}
	if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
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

private void Login_onClick() {
	// Empty fields show an error toast. The byte check compares the char count with the byte
	// length in the default charset, which is UTF-8 on Android. Example: "abc" has 3 chars and 3
	// bytes and passes; "é1" has 2 chars and 3 bytes and is rejected.
	mPwd = mPwd_edit.getText().toString();
	mAccount = mAccount_edit.getText().toString();
	if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
		Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_login_up_error"),
				Toast.LENGTH_SHORT);
	// reject multi-byte (e.g. Chinese) characters in account or password
	} else if (!(mPwd.length() == mPwd.getBytes().length && mAccount.length() == mAccount.getBytes().length)) {
		Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"),
				Toast.LENGTH_SHORT);
	} else {
		// The spinner stays up until one of the callbacks closes it.
		showLoading();
		Logs.i("info", "  mAccount = " + mAccount);
		mLoginAuthority_Net.AccountLogin(mAccount, mPwd);

	}

}

private void showLoading() {
	Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_net_login_loading"), false);
}

private void CloseLoading() {
	Brasaria_Loading.stop_Loading();
}

/**
 * Receives the AccountLogin result. Both methods close the spinner before doing anything else.
 */
private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mLogin_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
	@Override
	public void LoginSuccess(int flag, String token, JSONObject json) {
		// Closes the dialog before parsing. userInfo is the nested userInfo object with the whole
		// response copied into its data key, and that string is what is reported to the game. A
		// response without userInfo throws here, and the catch reports LoginFail(-3).
		CloseLoading();
		dismiss();
		Logs.i("info", "flag:" + flag + "  json:" + json.toString());
		try {
			JSONObject userInfoJson = json.getJSONObject("userInfo");
			userInfoJson.put("data", json.toString());
			JSONObject userjson = new JSONObject(json.toString());
			String userInfo = userInfoJson.toString();
			// bindInfo updates the static bind email and account and the model's third-party list.
			// mBindMap is cleared whenever bindInfo is present.
			if (userjson.has("bindInfo")) {
				JSONObject bindinfoObject = userjson.getJSONObject("bindInfo");
				if (bindinfoObject.has("emailAccount")) {
					Brasaria_BasePlay_Static.BindEmail = bindinfoObject.getString("emailAccount");
				}
				if (bindinfoObject.has("userNameAccount")) {
					Brasaria_BasePlay_Static.BindAccount = bindinfoObject.getString("userNameAccount");
				}
				Logs.i("info", "BindEmail:" + Brasaria_BasePlay_Static.BindEmail);
				if (bindinfoObject.has("thirdAccount")) {
					Brasaria_Entry_Model.getInstance().userInfo
							.setUserBindingInfo(bindinfoObject.getJSONArray("thirdAccount"));
					Logs.i("info", "thirdAccount");
				}
				Brasaria_BasePlay_Static.mBindMap = null;
			}

			if (userjson.has("userInfo")) {
				JSONObject object = userjson.getJSONObject("userInfo");
				// getString throws when deviceUniqueId is missing; the catch then skips everything
				// below and reports a login failure.
				String deviceUniqueId = object.getString("deviceUniqueId");
				Logs.i("info", "deviceUniqueId == " + deviceUniqueId);
				Brasaria_BasePlay_Util.SaveDeviceUniqueId(deviceUniqueId);
			}
			// The shared model is cleared before parsing so nothing from an earlier account
			// survives. It is then marked type 0 with login flag 1 and saved to the local store.
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
			if (userjson.has("bindInfo")) {
				if (userjson.getJSONObject("bindInfo").has("thirdAccount")) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(
							userjson.getJSONObject("bindInfo").getJSONArray("thirdAccount"));
				}
				Brasaria_BasePlay_Static.mBindMap = null;
			}

			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);

			Brasaria_Loading.stop_Loading();
			Logs.i("info", "SuccessUserinfo:" + userInfo);
			// tokenExpireAfter stays 0 when the response lacks it. The value is saved along with
			// the token and the raw response.
			long tokenExpireAftertime = 0L;
			if (userjson.has("tokenExpireAfter")) {
				tokenExpireAftertime = userjson.getLong("tokenExpireAfter");
				Logs.i("info", "loginTokenExpireAfter:" + tokenExpireAftertime);
			}
			Brasaria_BasePlay_Util.SaveLoginSuccessData(token, json.toString(), tokenExpireAftertime);

			// Shows the welcome frame with the user name taken from the model just parsed.
			Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo.getUserName());

			// recoverState is asked first. Only when it returns false are success reported to the
			// game and the account login event sent.
			if (!Brasaria_BasePlay_Static.recoverState(userInfo, false)) {
				Brasaria_Statics.LoginSuccess(token, userInfo);
				setLog("account");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Brasaria_Statics.LoginFail(-3);
		}

	}

	@Override
	public void LoginFail(int flag, int err_code, String msg) {
		CloseLoading();
		Logs.i("info", "  code = " + err_code + " + msg = " + msg);
		if (err_code == -3) {
			Logs.i("info", "  code = -3");
			dismiss();
			setLoginFailLog("104");
			Brasaria_Statics.LoginFail(err_code);// 调用接入方的失败接口
			return;
		}
		String s = Brasaria_Statics.GetToast_Ucenter(mContext, err_code);
		Brasaria_Toast.makeText(mContext, s, Toast.LENGTH_SHORT);
	}

};

/**
 * Row last tapped in the drop-down; set by onItemClick.
 */
private int mIndex = 0;

/**
 * Puts the picked name in the account field and empties the password, so the password must be
 * typed again after choosing a saved account. An empty name shows the tourist label string.
 */
public Brasaria_Account_Sea_SwitchAccountDialog.PullList_Touch_callback mTouch_callback = new Brasaria_Account_Sea_SwitchAccountDialog.PullList_Touch_callback() {
	@Override
	public void onTouch(int index, String str_account, String str_pwd, int type) {
		Logs.i("info", "========= mTouch_callback account=" + str_account);
		mAccount_edit.setText(str_account);
		mPwd_edit.setText("");
		if (TextUtils.isEmpty(str_account)) {
			mAccount_edit.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_dialog_loading_tip_tourist"));
		}
	}
};

/**
 * Same method shape as the switch-account dialog's callback type, which is the type
 * mTouch_callback uses.
 */
public interface PullList_Touch_callback {
	void onTouch(int index, String str_account, String str_pwd, int type);
}

/**
 * show runs first. On the first call it triggers onCreate, so the fields exist, and the values
 * given here replace whatever setUserinfo filled in.
 */
public void setAccountName_show(String account, String pwd) {
	show();
	mAccount_edit.setText(account);
	mPwd_edit.setText(pwd);
}

/**
 * Sends event sdk_account_login, with eventParams holding a JSON string whose message is the mode,
 * through the entry's game-info log with type 118. If the put fails, the error is only printed and
 * the event is still sent.
 */
public void setLog(String mode) {
	JSONObject object = new JSONObject();
	try {
		object.put("message", mode);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	HashMap<String, String> logValue = new HashMap<String, String>();
	logValue.put("eventKey", "sdk_account_login");
	logValue.put("eventParams", object.toString());
	Logs.i("info ", "logValue =" + logValue.toString());
	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);

}

/**
 * Works like setLog but sends sdk_account_login_fail. Example: "104" gives eventParams with
 * message account and errorcode 104.
 */
public void setLoginFailLog(String errorcode) {
	JSONObject object = new JSONObject();
	try {
		object.put("message", "account");
		object.put("errorcode", errorcode);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	HashMap<String, String> logValue = new HashMap<String, String>();
	logValue.put("eventKey", "sdk_account_login_fail");
	logValue.put("eventParams", object.toString());
	Logs.i("info ", "logValue =" + logValue.toString());
	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);

}

/**
 * Prefix for the onCreate log line.
 */
private static final String LOG_TAG = "Brasaria_Account_Sea_LoginDialog  ==>";

}
