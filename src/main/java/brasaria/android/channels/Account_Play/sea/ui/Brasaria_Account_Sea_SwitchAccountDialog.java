/*
 * Shows a switch-account dialog that lists the accounts remembered in the local UserInfo store and
 * lets the player log in again with one of them, as a tourist, or through a social channel.
 * Picking an entry from the drop-down fills the account field. The enter button then either starts
 * a quick tourist login or sends the typed name and password to the account login service, and on
 * success either callback saves or reports the returned user. Deleting an entry asks for
 * confirmation, then removes it from both the list and the database. Back, or deleting the last
 * entry, returns to the main login screen.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.channels.Account_Play.FB_Play.Brasaria_QuickLogin_Charging;
import brasaria.android.channels.Account_Play.FB_Play.Brasaria_QuickLogin_Charging.QuickLib_Login_callback;
import brasaria.android.channels.Account_Play.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_ListAdapter.Callback;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback;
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
 * 描述 切换用户界面
 */
public class Brasaria_Account_Sea_SwitchAccountDialog extends Dialog implements OnClickListener, OnItemClickListener {
	private static final String Log_Tag = "Brasaria_Account_Sea_SwitchAccountDialog  ==>";
	/**
	 * Built in the account-login success callback from the reply's "userInfo" object, with the
	 * whole reply added under "data"; it is the payload handed to recoverState and LoginSuccess.
	 */
	private String SuccessUserinfo;
	/**
	 * Account login service for typed names and passwords; its results arrive in
	 * mUS_Login_Net_callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net;
	private ListView mListView;
	/**
	 * Remembered accounts shown in the drop-down; positions here match adapter positions and the
	 * row tags used by delete(View), so removals must go through this list and be followed by
	 * notifyDataSetChanged.
	 */
	private List<Brasaria_UserInfo> mAllUserList;
	private Button mEnterButton;
	private Brasaria_Account_Sea_ListAdapter mListAdapter;
	private Button mNewUserButton;
	private EditText mUserText;
	private EditText mPwdText;
	private ImageView mFblogin;
	private ImageView mGoogleLogin;
	private ImageView mVklogin;
	private ImageView mTwlogin;
	/**
	 * Drop-down hosting mListView, shown under the account input row when the pull arrow is
	 * tapped.
	 */
	private PopupWindow mPopupWindow;
	private ImageView mPullImag;
	private LinearLayout mLinearLayout;
	/**
	 * Position last picked in the drop-down; only onItemClick writes it.
	 */
	private int mIndex = 0;
	private Brasaria_QuickLogin_Charging mBrasaria_QuickLogin_Charging;
	/**
	 * Results of the tourist quick login. On success the dialog closes first, and the login is
	 * reported as new only when recoverState returns false for the returned data. Failures are
	 * forwarded unchanged with their code.
	 */
	private QuickLib_Login_callback mQuickLib_Login_callback = new QuickLib_Login_callback() {
		@Override
		public void LoginSuccess(boolean ischange, String brasaria_token, String data) {
			Logs.i("info", "data=" + data.toString());
			Log.i("msg", "quick Login");
			dismiss();
			if (!Brasaria_BasePlay_Static.recoverState(data, false)) {
				Brasaria_Statics.LoginSuccess(brasaria_token, data);
			}
		}

		@Override
		public void LoginFail(boolean ischange, int code, String data) {
			Brasaria_Statics.LoginFail(code, data);
		}
	};

	/**
	 * Receives a picked remembered account: its list position, name, stored password and user
	 * type.
	 */
	public interface PullList_Touch_callback {
		public abstract void onTouch(int index, String account, String pwd, int usertype);
	}

	/**
	 * Fills the account field with the picked name and always clears the password field, so a
	 * stored password never appears. An empty name marks a tourist account and is shown as the
	 * localized tourist label, which Login_onClick later matches to choose the quick login.
	 */
	public PullList_Touch_callback mTouch_callback = new PullList_Touch_callback() {
		@Override
		public void onTouch(int index, String account, String pwd, int usertype) {
			Logs.i("info", "========= mTouch_callback account=" + account);
			mUserText.setText(account);
			mPwdText.setText("");
			if (TextUtils.isEmpty(account)) {
				mUserText.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_loading_tip_tourist"));
			}
		}
	};
	private Brasaria_Account_Sea_TipBoxDialog mAccount_Sea_TipBoxDialog;
	/**
	 * User type of the account shown in the field, taken from the first remembered user or the
	 * last picked entry; here it is only logged at login time.
	 */
	private int userType;

	/**
	 * The dialog theme is looked up by resource name at runtime through Brasaria_GetResId rather
	 * than a compiled R constant.
	 */
	public Brasaria_Account_Sea_SwitchAccountDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_sea_switchaccountdialog", "layout"));
		// Taps outside must not dismiss the dialog; leaving goes through the back-key handling in
		// dispatchKeyEvent instead.
		this.setCanceledOnTouchOutside(false);
		Locale usLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, usLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// Order matters: initView finds the views that initLinstener attaches listeners to, and
		// initData's setUserinfo writes into mUserText and reads mAllUserList, both set by
		// initView.
		initView();
		initLinstener();
		initData();
	}

	private void initView() {
		mListView = new ListView(Brasaria_Entry_Model.mActivity);
		// Both flags are false here, while the social-login branches in onClick call
		// getUserInfoList with the first flag true.
		mAllUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, false);
		mListAdapter = new Brasaria_Account_Sea_ListAdapter(Brasaria_Entry_Model.mActivity, mAllUserList, new Callback() {

			@Override
			public void click(View v) {
				delete(v);
			}
		});
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		// Focusable popup sized to its content height; its width is set again each time it opens.
		mPopupWindow = new PopupWindow(mListView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a tap outside the popup close
		// it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mLinearLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_switchdialog_linearlayout", "id"));
		// mUS_Login_Net_callback is a field initializer, so it is already assigned when onCreate
		// reaches this line.
		mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mEnterButton = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_switch_enter", "id"));
		mUserText = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_switchdialog_usertext", "id"));
		mPwdText = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_switchdialog_pwd", "id"));
		mPullImag = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_switchdialog_input_pull", "id"));
		mFblogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_fb_login", "id"));
		mGoogleLogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_google_login", "id"));
		mVklogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_vk_login", "id"));
		mTwlogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_sea_tw_login", "id"));
	}

	private void initData() {
		mBrasaria_QuickLogin_Charging = new Brasaria_QuickLogin_Charging();
		mBrasaria_QuickLogin_Charging.SetLoginCallback(mQuickLib_Login_callback);
		setUserinfo();
	}

	private void initLinstener() {
		mEnterButton.setOnClickListener(this);
		mFblogin.setOnClickListener(this);
		mGoogleLogin.setOnClickListener(this);
		mVklogin.setOnClickListener(this);
		mTwlogin.setOnClickListener(this);
		mPullImag.setOnClickListener(this);
	}

	/**
	 * Asks for confirmation before removing a remembered account; v is the row's delete control,
	 * whose tag holds its list position.
	 */
	public void delete(final View v) {
		mAccount_Sea_TipBoxDialog = null;
		mAccount_Sea_TipBoxDialog = new Brasaria_Account_Sea_TipBoxDialog(Brasaria_Entry_Model.mActivity, true, "", "", Brasaria_GetResId.GetString(
				Brasaria_Entry_Model.mActivity, "brasaria_string_sea_isdelete"), new Brasaria_Account_Sea_TipBoxDialog.OnTipClickListener() {

			@Override
			public void onClickConfirm() {
				// The tag is unboxed to int so remove(tag) removes by index, not by object; the
				// user is read first because the entry is gone afterwards.
				int tag = (Integer) v.getTag();
				Brasaria_UserInfo userInfo = mAllUserList.get(tag);
				mAllUserList.remove(tag);
				mListAdapter.notifyDataSetChanged();
				mListView.invalidateViews();
				// Removes the same account from the database by its user ID.
				delete(Brasaria_Entry_Model.mActivity, userInfo.getUserID());
				mUserText.setText("");
				mPwdText.setText("");
				// With no accounts left there is nothing to switch to, so the dialog closes and
				// the main login screen opens.
				if (mAllUserList.size() == 0) {
					dismiss();
					Brasaria_Account_Sea_Account.getInstance().Login_Show();
					return;
				}
			}

			@Override
			public void onClickCancel() {
				if (mAccount_Sea_TipBoxDialog.isShowing()) {
					mAccount_Sea_TipBoxDialog.dismiss();
				}
			}
		});

		mAccount_Sea_TipBoxDialog.show();
	}

	// 删除用户
	public void delete(Context paramContext, String userID) {
		// Opens a fresh helper on each call and closes both the database and the helper before
		// returning; a null ID skips the delete but still closes them. The number of deleted rows
		// is only logged.
		Brasaria_SQLiteOpenHelper dbHelper = new Brasaria_SQLiteOpenHelper(paramContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Logs.i("info", "userId=" + userID);
		if (userID != null) {
			int index = db.delete("UserInfo", "userid = ?", new String[] { userID });
			Logs.i("info", "delete index=" + index);
		}
		db.close();
		dbHelper.close();
	}

	@Override
	public void onClick(View v) {
		// Each login path sets Brasaria_Entry.LoginFlag to 1 before starting.
		if (v == mEnterButton) {
			Brasaria_Entry.LoginFlag = 1;
			Login_onClick();
		} else if (v == mFblogin) {
			Brasaria_Entry.LoginFlag = 1;
			// Social logins clear the login flag on the first entry of this list, hide the account
			// dialogs, then pass a named channel action to Brasaria_Entry.
			List<Brasaria_UserInfo> mUserList0 = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList0.size());
			if (mUserList0 != null && mUserList0.size() > 0) {
				mUserList0.get(0).setUserLoginFlag(0);
			}
			Brasaria_Account_Sea_Account.getInstance().HideSwitchUser();
			dismiss();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_fbLogin");
		} else if (v == mGoogleLogin) {

			// Same steps as the Facebook branch, except that this one does not call dismiss on
			// this dialog itself before starting the Google login.
			Brasaria_Entry.LoginFlag = 1;
			List<Brasaria_UserInfo> mUserList1 = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList1.size());
			if (mUserList1 != null && mUserList1.size() > 0) {
				mUserList1.get(0).setUserLoginFlag(0);
			}
			Brasaria_Account_Sea_Account.getInstance().HideSwitchUser();
			Brasaria_Entry.LoginFlag = 1;
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_GoogleLogin");
		} else if (v == mPullImag) {
			Logs.i("info", "PullImag");
			// The width is copied from the input row on each open because it is only known after
			// layout; the list then drops down directly beneath that row.
			mPopupWindow.setWidth(mLinearLayout.getWidth());
			mPopupWindow.showAsDropDown(mLinearLayout);
		} else if (v == mVklogin) {
			Brasaria_Entry.LoginFlag = 1;
			List<Brasaria_UserInfo> mUserList1 = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList1.size());
			if (mUserList1 != null && mUserList1.size() > 0) {
				mUserList1.get(0).setUserLoginFlag(0);
			}
			Brasaria_Entry.LoginFlag = 1;
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_vkLogin");
		} else if (v == mTwlogin) {

			Brasaria_Entry.LoginFlag = 1;
			List<Brasaria_UserInfo> mUserList1 = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList1.size());
			if (mUserList1 != null && mUserList1.size() > 0) {
				mUserList1.get(0).setUserLoginFlag(0);
			}
			Brasaria_Entry.LoginFlag = 1;
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_twitterLogin");
		}
	}

	private String mPwd;
	private String mAccount;
	/**
	 * Results of the name-and-password login. On failure the loading view closes and a message
	 * looked up from the error code is shown, while the dialog stays open for another try.
	 */
	private US_Login_Net_callback mUS_Login_Net_callback = new US_Login_Net_callback() {
		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			String LoginError = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, LoginError, 0);
		}

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			CloseLoading();
			dismiss();
			Logs.i("info", "flag:" + flag + "  json:" + userinfo.toString());
			try {
				// The server reply is nested under its own "userInfo" object as a "data" string,
				// so SuccessUserinfo carries both the user fields and the full raw reply; a reply
				// without "userInfo" throws JSONException, the login stops here and
				// the dialog is shown again so the login can be retried.
				JSONObject dataJson = userinfo.getJSONObject("userInfo");
				dataJson.put("data", userinfo.toString());
				SuccessUserinfo = dataJson.toString();
				JSONObject json = new JSONObject(userinfo.toString());
				// Copies bind details from the reply into the shared static fields; mBindMap is
				// reset to null whenever bindInfo is present.
				if (json.has("bindInfo")) {
					JSONObject bindJson = json.getJSONObject("bindInfo");
					if (bindJson.has("emailAccount")) {
						Brasaria_BasePlay_Static.BindEmail = bindJson.getString("emailAccount");
					}
					if (bindJson.has("userNameAccount")) {
						Brasaria_BasePlay_Static.BindAccount = bindJson.getString("userNameAccount");
					}

					Logs.i("info", "BindEmail:" + Brasaria_BasePlay_Static.BindEmail);
					if (bindJson.has("thirdAccount")) {
						JSONArray thirdArray = bindJson.getJSONArray("thirdAccount");
						Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(thirdArray);
						Logs.i("info", "thirdAccount");
					}
					Brasaria_BasePlay_Static.mBindMap = null;
				}
				// If the userInfo object has no "deviceUniqueId", getString throws and control
				// lands in the catch below.
				if (json.has("userInfo")) {
					JSONObject jsonObject = json.getJSONObject("userInfo");
					String DeviceUniqueId = jsonObject.getString("deviceUniqueId");
					Logs.i("info", "deviceUniqueId == " + DeviceUniqueId);
					Brasaria_BasePlay_Util.SaveDeviceUniqueId(DeviceUniqueId);
				}

				// Resets the shared user object, fills it from the reply and marks it as type 1
				// and logged in before it is saved.
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
				// The binding list is set again after cleanUserInfo and praseToBaseInfo, so the
				// saved record carries it whatever those calls changed.
				if (json.has("bindInfo")) {
					JSONObject bindJson = json.getJSONObject("bindInfo");
					if (bindJson.has("thirdAccount")) {
						JSONArray thirdArray = json.getJSONObject("bindInfo").getJSONArray("thirdAccount");
						Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(thirdArray);
					}
					Brasaria_BasePlay_Static.mBindMap = null;
				}
				// Saving here is what makes this account appear in the remembered list the next
				// time the dialog opens.
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_Loading.stop_Loading();
				Logs.i("info", "SuccessUserinfo:" + SuccessUserinfo);
				dismiss();
				// A false result from recoverState means no earlier state was resumed, so the
				// login is reported with the token and the combined user info.
				if (!Brasaria_BasePlay_Static.recoverState(SuccessUserinfo, false)) {
					Brasaria_Statics.LoginSuccess(token, SuccessUserinfo);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				show();
			}
		}
	};

	private void Login_onClick() {
		// Loading is shown first, so every early return below and both callbacks of the account
		// login close it again.
		showLoading();
		Logs.i("info", "userType=" + userType);
		mAccount = mUserText.getText().toString();
		// 游客账号走快速登录
		if (mAccount.equals(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_loading_tip_tourist"))) {
			Logs.i("info", "Login_TouristQuick");
			mBrasaria_QuickLogin_Charging.Login();
		} else {
			Logs.i("info", "Login");
			mPwd = mPwdText.getText().toString();
			mAccount = mUserText.getText().toString();
			// Both the password and the account name must be filled in before any network call.
			if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_login_up_error"),
						0);
				CloseLoading();
				return;
			} else if (mPwd.length() != mPwd.getBytes().length || mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),
						0);
				CloseLoading();
				return;
			}

			Logs.i("info", "  mAccount = " + mAccount);
			mLoginAuthority_Net.AccountLogin(mAccount, mPwd);
		}
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * Prefills the account field from the first remembered user; a null or empty list leaves the
	 * field as laid out.
	 */
	private void setUserinfo() {
		if (mAllUserList != null) {
			Logs.i("info", "Login mUserList.size = " + mAllUserList.size());
		}

		if (mAllUserList != null && mAllUserList.size() > 0) {
			Brasaria_UserInfo userinfo = mAllUserList.get(0);
			mUserText.setText(userinfo.getUserName());
			userType = userinfo.getUserType();
			if (TextUtils.isEmpty(userinfo.getUserName())) {
				mUserText.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_loading_tip_tourist"));
			}
		}

	}

	/**
	 * Back on key-up closes this dialog and opens the login screen, then still passes the event
	 * on. Back on key-down is consumed, so the dialog's own cancel never runs. Search and menu are
	 * swallowed on both.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}

		}
		return super.dispatchKeyEvent(event);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mIndex = position;
		mListAdapter.notifyDataSetChanged();
		mListView.invalidateViews();
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		Brasaria_UserInfo userinfo = mAllUserList.get(position);
		Logs.i("info", "userinfo:" + userinfo.toString() + "userType:" + userinfo.getUserType());
		userType = userinfo.getUserType();
		mTouch_callback.onTouch(position, userinfo.getUserName(), userinfo.getUserPwd(), userType);
	}
}
