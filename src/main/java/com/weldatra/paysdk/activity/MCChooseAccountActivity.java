/*
 * Shows the signed-in user's sub-accounts ("小号"), lets a non-admin add one, opens the game app or
 * its web page, and logs out after confirmation. onCreate reads a UserLogin from the intent, and
 * initView binds the views, the list adapter and the click listeners. The add button opens a
 * dialog whose confirm calls clickcallback. clickcallback validates the name, shows a wait dialog
 * and posts an AddSmallAccountProgress request. mHandler then dismisses the wait dialog and either
 * refreshes the adapter or shows the error. dialogBuilder and mcTipDialog are set on the click
 * path and read later by the callback and the handler.
 */
package com.weldatra.paysdk.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.open.FlagControl;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.adapter.MCSmallAccountAdapter;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.callback.AddAccountCallback;
import com.weldatra.paysdk.dialog.AboutAddAccountDialog;
import com.weldatra.paysdk.dialog.AddAccountDialog;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.AddSmallAccountProgress;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MCChooseAccountActivity extends MCBaseActivity {

	private TextView tvAccount;
	private TextView btnAddAccount;
	private ImageView btnAbout;
	private TextView btnLogout;
	private UserLogin userLogin;
	private TextView tvHint;
	private LinearLayout btnGuanwang;
	private ListView smaleAccountListView;
	private MCSmallAccountAdapter adapter;
	/**
	 * Filled once from the intent's UserLogin; a successful add replaces the adapter's data
	 * directly and leaves this field holding the old list.
	 */
	private List<UserLogin.SmallAccountEntity> smallAccountList;

	/**
	 * Replaced on every add-button click, so clickcallback closes the dialog that is currently
	 * showing.
	 */
	private AddAccountDialog.addAccountBuilder dialogBuilder;
	/**
	 * Shown just before the add request is posted; mHandler dismisses it whatever result arrives.
	 */
	private MCTipDialog mcTipDialog;

	private String TAG = "MCChooseAccountActivity";

	/**
	 * Starts the launcher activity of an installed package, and returns without doing anything
	 * when the package is not found. It asks PackageManager for ACTION_MAIN/CATEGORY_LAUNCHER
	 * activities limited to that package, takes the first match and starts it through an explicit
	 * ComponentName.
	 */
	private void doStartApplicationWithPackageName(String packagename) {

		// 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
		PackageInfo packageinfo = null;
		try {
			packageinfo = getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo == null) {
			return;
		}

		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);

		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = getPackageManager().queryIntentActivities(resolveIntent, 0);

		// Only the first resolved launcher activity is used, even if the package declares several.
		ResolveInfo resolveinfo = resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			// packagename = 参数packname
			String packageName = resolveinfo.activityInfo.packageName;
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
			String className = resolveinfo.activityInfo.name;
			// LAUNCHER Intent
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);
			startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(getLayout("activity_mch_choose_account"));
		// Null when the extra is missing or holds no UserLogin; initView then stops after finding
		// the views, so no button gets a listener and the list has no adapter.
		userLogin = (UserLogin) getIntent().getSerializableExtra("user_small_list");
		smallAccountList = userLogin != null ? userLogin.getSmallAccountList() : null;
		initView();
	}

	private void initView() {
		tvAccount = (TextView) findViewById(MCHInflaterUtils.getControl(this, "tv_mch_account"));
		btnAddAccount = (TextView) findViewById(MCHInflaterUtils.getControl(this, "tv_mch_add"));
		btnLogout = (TextView) findViewById(MCHInflaterUtils.getControl(this, "btn_mch_logout"));
		tvHint = (TextView) findViewById(MCHInflaterUtils.getControl(this, "tv_hint"));
		btnGuanwang = (LinearLayout) findViewById(MCHInflaterUtils.getControl(this, "btn_mch_guanwang"));
		btnAbout = (ImageView) findViewById(MCHInflaterUtils.getControl(this, "btn_mch_about"));
		smaleAccountListView = (ListView) findViewById(MCHInflaterUtils.getControl(this, "list_account"));

		if (userLogin == null) {
			ToastUtil.show(this, "小号数据异常,请稍候再试");
			return;
		}

		// Admins (isAdmin == 1) get a review hint and no add button; every other value counts as a
		// normal user.
		if (userLogin.getIsAdmin() == 1) {
			tvHint.setText("点击进入游戏，查看待审核小号");
			btnAddAccount.setVisibility(View.GONE);
		} else {
			tvHint.setText("可创建10个小号，创建后不可删除或修改");
			btnAddAccount.setVisibility(View.VISIBLE);
		}

		adapter = new MCSmallAccountAdapter(this);
		adapter.setListData(smallAccountList);
		adapter.setLoginUser(userLogin);
		smaleAccountListView.setAdapter(adapter);

		tvAccount.setText(userLogin.getUserName() + ",");

		btnGuanwang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefers the installed app when a non-empty package name is installed; otherwise
				// it falls through and opens getWebURL() in a viewer.
				if (!TextUtils.isEmpty(userLogin.getPackageName())) {
					if (isAvilible(MCChooseAccountActivity.this, userLogin.getPackageName())) {
						doStartApplicationWithPackageName(userLogin.getPackageName());
						return;
					}
				}
				Uri uri = Uri.parse(userLogin.getWebURL());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		btnAddAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new builder is made on every click, and its confirm button is wired to
				// clickcallback.
				dialogBuilder = new AddAccountDialog.addAccountBuilder().setSureClick(clickcallback);
				dialogBuilder.show(MCChooseAccountActivity.this, getFragmentManager());
			}
		});
		
		btnAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AboutAddAccountDialog.aboutBuilder().show(MCChooseAccountActivity.this, getFragmentManager());
			}
		});

		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}
	
	//判断当前应用是否安装
	public static boolean isAvilible(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				packageNames.add(packageInfos.get(i).packageName);
			}
		}
		return packageNames.contains(packageName);
	}

	/**
	 * The add dialog stays open on empty or badly formed input, so the user can correct it; it is
	 * closed only once the name passes both checks.
	 */
	AddAccountCallback clickcallback = new AddAccountCallback() {

		@Override
		public void addAccount(String content) {
			if (TextUtils.isEmpty(content)) {
				ToastUtil.show(MCChooseAccountActivity.this, "请输入小号帐号");
				return;
			}

			// Requires the whole string to be 6–15 ASCII letters, digits or underscores: "ab_123"
			// (6 chars) passes, while "abc12" (5) and "abc-123" (hyphen) fail.
			Pattern patten = Pattern.compile("^[a-zA-Z0-9_]{6,15}$");
			Matcher matcher = patten.matcher(content);
			if (!matcher.matches()) {
				ToastUtil.show(MCChooseAccountActivity.this, "格式有误，请输入6-15位字母或数字");
				return;
			}

			// The input dialog is closed before the wait dialog opens, so only one of them shows
			// at a time.
			dialogBuilder.closeDialog(getFragmentManager());
			mcTipDialog = new MCTipDialog.Builder().setMessage("请稍等...").show(MCChooseAccountActivity.this, getFragmentManager());

			AddSmallAccountProgress process = new AddSmallAccountProgress();
			process.setSmaleAccount(content);
			process.setUserId(userLogin.getAccountUserId());
			process.setGameId(ChannelAndGameInfo.getInstance().getGameId());
			// The request runs asynchronously and its outcome comes back as a Message to mHandler.
			process.post(mHandler);
		}
	};
	
	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that built the activity. The wait dialog is dismissed first for every message code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mcTipDialog != null) {
				mcTipDialog.dismiss();
			}

			switch (msg.what) {
			// Code 114 carries a fresh UserLogin whose sub-account list replaces the adapter data.
			case 114:
				UserLogin mUserLogin = (UserLogin) msg.obj;
				adapter.setListData(mUserLogin.getSmallAccountList());
				ToastUtil.show(MCChooseAccountActivity.this, "小号添加成功");
				break;
			// Code 115 carries an error string, which is shown as a toast; any other code only
			// dismisses the wait dialog.
			case 115:
				String errorString = (String) msg.obj;
				ToastUtil.show(MCChooseAccountActivity.this, errorString);
				break;
			}
		}
	};

	/**
	 * 退出登录
	 */
	private void logout() {
		// Asks for confirmation using string resources looked up by name. On OK it announces going
		// offline, clears the cached user info, resets the static FlagControl flags (flag to true,
		// the rest to false) and finishes.
		DialogUtil.mch_alert_msg(MCChooseAccountActivity.this, String.format(getString(MCHInflaterUtils.getIdByName(MCChooseAccountActivity.this, "string", "XG_Public_Hint"))), String.format(getString(MCHInflaterUtils.getIdByName(MCChooseAccountActivity.this, "string", "XG_Dialog_Hint_1"))),
				MCChooseAccountActivity.this, String.format(getString(MCHInflaterUtils.getIdByName(MCChooseAccountActivity.this, "string", "XG_Public_OK"))),String.format(getString(MCHInflaterUtils.getIdByName(MCChooseAccountActivity.this, "string", "XG_Public_Cancel"))), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MCApiFactory.getMCApi().offLineAnnounce(MCChooseAccountActivity.this);
						PersonalCenterModel.getInstance().clearUserInfoAll();
						// These flags are static and shared, so the reset affects every screen
						// that reads them.
						FlagControl.flag = true;
						FlagControl.isLogin = false;
						FlagControl.isStart = false;
						FlagControl.isJump = false;
						FlagControl.isJump2 = false;
						FlagControl.isJumpFromBaseToBase = false;
						FlagControl.isFloatingOpen = false;
						MCChooseAccountActivity.this.finish();
					}
				}).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted to show the logout confirmation instead of closing the screen;
		// returning true consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			logout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
