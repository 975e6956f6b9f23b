/*
 * Reads an app id, domain name, secret key and screen orientation from the manifest meta-data,
 * then calls static methods of Brasaria_HelpShift_Entry by reflection. installHelpShift must run
 * first: it fills the three static fields and sets isHelpShift_SDK. Every other method does
 * nothing while that flag is false. Methods that open pages post their reflective call to the
 * activity's UI thread. Channel_Spreads turns string commands into those calls using the shared
 * Brasaria_Entry_Model.mActivity. Reflection errors are logged and never rethrown to the caller.
 */
package brasaria.android.helpshift;

import java.lang.reflect.Method;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * 加载HelpShift类
 * 
 * 
 */
public class Brasaria_Base_HelpShift {

	/**
	 * Used only as the prefix of the installHelpShift info log.
	 */
	public static final String TAG = "Brasaria_Base_HelpShift";

	/**
	 * The app id, domain name and key are set by installHelpShift and kept for the life of the
	 * process. Of the three, only mSecretKey is reused later, as the first argument of the
	 * setUserInfo plugin call.
	 */
	private static String mAppId;
	private static String mDoMainName;
	private static String mSecretKey;

	/**
	 * Becomes true only when initApplication returns without throwing, and it gates every later
	 * plugin call in this class.
	 */
	public static boolean isHelpShift_SDK = false;

	// -------初始化栏--------
	public static void installHelpShift(Application application) {

		// A missing meta-data bundle causes a NullPointerException, and a missing plugin class or
		// method causes a reflection exception. Each lands in the catch below and leaves the flag
		// false.
		try {

			ApplicationInfo appInfo = application.getPackageManager()
					.getApplicationInfo(application.getPackageName(),
							PackageManager.GET_META_DATA);

			if (appInfo != null) {
				mAppId = appInfo.metaData.getString("helpshift_appid");
				mDoMainName = appInfo.metaData.getString("helpshift_domainname");
				mSecretKey = appInfo.metaData.getString("helpshift_secretkey");

				// 获取游戏方向
				String gameDir = appInfo.metaData.getString("brasaria_screenOrientation");

				// The key is printed as asterisks, while the app id and domain name are logged as
				// read.
				Log.i("info", TAG + "mAppId ="+ mAppId +", mDoMainName="
						+ mDoMainName +", mSecretKey=***");

				// Only the app id decides whether the plugin is loaded. The domain name, key and
				// orientation are passed on even if they are null.
				if (Brasaria_Statics.IsNull(mAppId) == false) {

					/* 构造plugin类名 */
					String className = "brasaria.android.helpshift.Brasaria_HelpShift_Entry";

					/* 加载plugin类 */
					Class<?> cls = Class.forName(className);

					// The lookup needs an exact signature of Application plus three Strings. The
					// invoke receiver is null because the method is static, and the argument order
					// is orientation, app id, domain name.
					Method method = cls.getDeclaredMethod("initApplication",Application.class, String.class, String.class,String.class);
					method.invoke(null, application, gameDir, mAppId, mDoMainName);
					
					// Returning here skips the reset below, so the flag stays true only on this
					// path.
					isHelpShift_SDK = true;
					return;

				}
			}

		} catch (Exception e) {
			Log.e("info", "Brasaria_Base_HelpShift Install e="+ e);
		}

		// Reached when the app id is absent or any step threw. It also clears a true flag left by
		// an earlier successful call.
		isHelpShift_SDK = false;
	}

	// -------执行栏--------
	/**
	 * 进行初始化help shift操作<br>
	 * 作用是：初始化数据及服务器等 此功能在应用启动的时候该功能
	 * */
	public static void init_HelpShift(Context context) {
		// Before a successful install, this call silently does nothing.
		if (isHelpShift_SDK == true) {
			try {
				// 构造插件类名
				String className = "brasaria.android.helpshift.Brasaria_HelpShift_Entry";
				// 加载插件类
				Class<?> cls = Class.forName(className);

				Method method = cls.getDeclaredMethod("init_HelpShift", Context.class);
				method.invoke(null, context);
			} catch (Exception e) {
				Log.e("info", "Brasaria_Base_HelpShift init_HelpShift is error, e == " + e);
			}
		}
	}

	/**
	 * 设置help shift的基本信息，包括玩家曾角色名，曾阶级别，vip等 游戏玩家登陆后需要设置的信息 设置的帮助信息应该是专门被help
	 * shift使用到的，帮助玩家完成相应的操作
	 * 
	 * @param Uid
	 *            :玩家的UID
	 * @param userName
	 *            :玩家的昵称
	 * @param userLevel
	 *            :玩家的等级
	 * @param serverId
	 *            ：服务器ID
	 * @param serverName
	 *            ：服务器名称
	 * @param vipLevel
	 *            :玩家VIP 等级
	 * */
	public static void setUserInfoForHelpShift(String Uid, String userName,String userLevel,
			String serverId,String serverName, String vipLevel) {
		if (isHelpShift_SDK == true) {
			try {
				// 构造插件类名
				String className = "brasaria.android.helpshift.Brasaria_HelpShift_Entry";
				// 加载插件类
				Class<?> cls = Class.forName(className);

				// The plugin method takes seven Strings. The stored key comes first, followed by
				// the six caller values in the order they were received.
				Method method = cls.getDeclaredMethod("setUserInfo", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
				method.invoke(null, mSecretKey, Uid, userName, userLevel, serverId, serverName,vipLevel);
				
			} catch (Exception e) {
				Log.e("info", "Brasaria_Base_HelpShift setUserInfoForHelpShift is error, e == " + e);
			}
		}
	}

	/**
	 * 打开help shift服务页面
	 * 
	 * @param activity
	 *            :当前的Activity
	 * @param flag
	 *            :用来区分显示单个页面还是多个页面的标识 uromatch
	 *            是将游戏的登陆信息和帮助信息相匹配，然后显示单个页面 1 仅仅显示帮助中心 2 仅仅显示帮助页面 3
	 *            仅仅显示在线客服系统，显示反馈 4 显示帮助页面和在线客服页面 5 显示帮助和反馈，在线客服
	 * */
	public static void openServiceActivity(Activity act, String flag) {
		if (isHelpShift_SDK == true) {
			final Activity activity = act;
			// The values are copied into finals so the anonymous Runnable can capture them.
			final String tempFlag = flag;
			// The call returns at once and the page opens later on the UI thread, so the caller
			// never sees the plugin's exceptions.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The language comes from the shared Brasaria_Entry_Model.mActivity, not
						// from the act argument.
						String language = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity).getLanguage();
						Logs.i("info", "Brasaria_Base_HelpShiftopenServiceActivity language =" + language);
						// 构造插件类名
						String className = "brasaria.android.helpshift.Brasaria_HelpShift_Entry";
						// 加载插件类
						Class<?> cls = Class.forName(className);

						Method method = cls.getDeclaredMethod("openServiceActivity", Activity.class, String.class, String.class);
						// The flag string is forwarded unchanged, together with the language code
						// obtained above.
						method.invoke(null, activity, tempFlag, language);
					} catch (Exception e) {
						Log.e("info", "Brasaria_Base_HelpShift openServiceActivity is error, e == "+ e);
					}
				}
			});

		}
	}

	/**
	 * 显示help shift所有的FAQ服务页面 此接口需要赶紧续处理 在确定那个方面的问题之后调用
	 * 
	 * @param activity
	 *            :当前的activity
	 * */
	public static void openFAQs(Activity act) {
		if (isHelpShift_SDK == true) {
			final Activity activity = act;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// 构造插件类名
						String className = "brasaria.android.helpshift.Brasaria_HelpShift_Entry";
						// 加载插件类
						Class<?> cls = Class.forName(className);

						Method method = cls.getDeclaredMethod("openFAQs", Activity.class);
						// This is the only page-opening plugin call that takes just the activity.
						method.invoke(null, activity);
					} catch (Exception e) {
						Log.e("info", "Brasaria_Base_HelpShift openFAQs is error, e == "+ e);
					}
				}
			});
		}
	}

	/**
	 * 显示主题下的一个FAQ
	 * 
	 * @param activity
	 *            :当前的activity
	 * @param FaqsId
	 *            :需要显示的FAQs ID
	 * */
	public static void openSingleFAQ(Activity act, String FaqsId) {
		if (isHelpShift_SDK == true) {
			final Activity activity = act;
			final String questionPublishId = FaqsId;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// 构造插件类名
						String className = "brasaria.android.helpshift.Brasaria_HelpShift_Entry";
						// 加载插件类
						Class<?> cls = Class.forName(className);
						// The plugin method name here is showSingleFAQ, which differs from this
						// wrapper's name.
						Method method = cls.getDeclaredMethod("showSingleFAQ", Activity.class, String.class);
						method.invoke(null, activity, questionPublishId);
					} catch (Exception e) {
						Log.e("info", "Brasaria_Base_HelpShift openSingleFAQ is error, e == "+ e);
					}
				}
			});

		}
	}

	/**
	 * 显示某一个主题下的问题 需要explicit checking 显示
	 * 
	 * @param activity
	 *            :当前的activity
	 * @param FaqsId
	 *            :需要显示的FAQs列表的一个子项
	 * */
	public static void openFAQSection(Activity act, String FaqsId) {
		if (isHelpShift_SDK == true) {
			final Activity activity = act;
			final String questionPublishId = FaqsId;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// 构造插件类名
						String className = "brasaria.android.helpshift.Brasaria_HelpShift_Entry";
						// 加载插件类
						Class<?> cls = Class.forName(className);
						// This uses the plugin's showFAQSection with the same argument shape as
						// the single-FAQ call.
						Method method = cls.getDeclaredMethod("showFAQSection", Activity.class, String.class);
						method.invoke(null, activity, questionPublishId);
					} catch (Exception e) {
						Log.e("info", "Brasaria_Base_HelpShift openFAQSection is error, e == "+ e);
					}
				}
			});

		}
	}

	// ------分发-----
	public static String Channel_Spreads(String... helpShift) {
		// helpShift[0] is the command, and it is compared against fixed strings. An unknown
		// command is ignored. An empty array or too few arguments throws here, outside any try.
		// For example, ("helpShift_openSingleFAQ","12") becomes openSingleFAQ(mActivity,"12").
		if (helpShift[0].equals("helpShift_openFAQs")) {
			openFAQs(Brasaria_Entry_Model.mActivity); // 打开所有的FAQ列表

		} else if (helpShift[0].equals("helpShift_openServiceDialog")) {
			openServiceActivity(Brasaria_Entry_Model.mActivity, helpShift[1]);

		} else if (helpShift[0].equals("helpShift_openSingleFAQ")) {
			openSingleFAQ(Brasaria_Entry_Model.mActivity, helpShift[1]);

		} else if (helpShift[0].equals("helpShift_openFAQSection")) {
			openFAQSection(Brasaria_Entry_Model.mActivity, helpShift[1]);

		} else if (helpShift[0].equals("helpShift_setUserInfo")) {
			// This branch needs seven elements: the command followed by uid, name, level, server
			// id, server name and vip level.
			setUserInfoForHelpShift(helpShift[1], helpShift[2], helpShift[3],
					helpShift[4], helpShift[5], helpShift[6]);
		}

		// The result is an empty string for every command, including unknown ones.
		return "";
	}
	
	// ------销毁------
	public static void logout() {
		if (isHelpShift_SDK == true) {
			try {
				// 构造插件类名
				String className = "brasaria.android.helpshift.Brasaria_HelpShift_Entry";
				// 加载插件类
				Class<?> cls = Class.forName(className);
				// Looks up the plugin's no-argument logout and invokes it statically.
				Method method = cls.getDeclaredMethod("logout");
				method.invoke(null);
			} catch (Exception e) {
				Log.e("info", "Brasaria_Base_HelpShift logout is error, e == " + e);
			}
		}
	}
}
