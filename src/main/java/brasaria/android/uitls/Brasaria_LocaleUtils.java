/*
 * Keeps a user-chosen language in private SharedPreferences and applies it to the app's resource
 * configuration. saveUserLocale stores the locale's toString form, and getUserLocale maps that
 * text back to one of the locale constants, falling back to the device default. updateLocale
 * applies and saves a new choice and calls Brasaria_Base_AiHelp.updateLanguage, while
 * updateEnterLocale, OurplamonConfigurationChangedLocale and attachBaseContext reapply the saved
 * choice at startup, on configuration changes and when a context is attached. needUpdateLocale
 * compares a candidate with the locale now in use.
 */
package brasaria.android.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

import brasaria.android.aihelp.Brasaria_Base_AiHelp;

/*
 * 语言工具类
 */

public class Brasaria_LocaleUtils {

	/**
	 * Preferences file and key shared by getUserLocale, getUserLocaleString and saveUserLocale.
	 */
	private static final String LOCALE_FILE = "LOCALE_FILE";
	private static final String LOCALE_KEY = "LOCALE_KEY";

	public static final Locale LOCALE_CHINESE = new Locale("zh", "CN");
	public static final Locale LOCALE_CHINESE_HK = new Locale("zh", "HK");
	public static final Locale LOCALE_PH = new Locale("en", "PH");
	public static final Locale LOCALE_TL = new Locale("tl", "PH");
	public static final Locale LOCALE_IND = new Locale("in", "ID");
	/**
	 * The Locale constructor upper-cases the country, so this prints as th_TH and matches the
	 * th_TH branch of getUserLocale.
	 */
	public static final Locale LOCALE_TH = new Locale("th", "Th");
	public static final Locale LOCALE_SG = new Locale("en", "SG");
	public static final Locale LOCALE_English = new Locale("en", "XX");
	public static final Locale LOCALE_MY = new Locale("zh", "MY");
	public static final Locale LOCALE_RS = new Locale("ru", "RU");
	public static final Locale LOCALE_DE = new Locale("de", "DE");
	public static final Locale LOCALE_FR = new Locale("fr", "FR");
	public static final Locale LOCALE_ES = new Locale("es", "ES");
	public static final Locale LOCALE_PL = new Locale("pl", "PL");
	public static final Locale LOCALE_BR = new Locale("pt", "BR");
	public static final Locale LOCALE_GB = new Locale("en", "GB");
	public static final Locale LOCALE_IT = new Locale("it", "IT");
	public static final Locale LOCALE_KR = new Locale("ko", "KR");
	public static final Locale LOCALE_TR = new Locale("tr", "TR");
	public static final Locale LOCALE_AR = new Locale("ar", "AE");
	public static final Locale LOCALE_VI = new Locale("vi", "VN");
	public static final Locale LOCALE_JP = new Locale("ja", "JP");

	/**
	 * 获取选择语言
	 */
	public static Locale getUserLocale(Context pContext) {
		// Empty when no language has been saved.
		String codeUser = pContext.getSharedPreferences(LOCALE_FILE, Context.MODE_PRIVATE).getString(LOCALE_KEY, "");
		Log.i("msg", "getUserLocale: " + codeUser);
		Locale locale = Locale.getDefault();

		// Matching is by exact text, so an unlisted code such as en_US, or a toString form
		// carrying a script or variant, also falls back to Locale.getDefault().
		if (!TextUtils.isEmpty(codeUser)) {
			if (codeUser.equals("en_SG")) {
				locale = LOCALE_SG;
			} else if (codeUser.equals("zh_CN")) {
				locale = LOCALE_CHINESE;
			} else if (codeUser.equals("en_PH")) {
				locale = LOCALE_PH;
			} else if (codeUser.equals("th_TH")) {
				locale = LOCALE_TH;
			} else if (codeUser.equals("in_ID")) {
				locale = LOCALE_IND;
			} else if (codeUser.equals("en_XX")) {
				locale = LOCALE_English;
			} else if (codeUser.equals("zh_MY")) {
				locale = LOCALE_MY;
			} else if (codeUser.equals("ru_RU")) {
				locale = LOCALE_RS;
			} else if (codeUser.equals("de_DE")) {
				locale = LOCALE_DE;
			} else if (codeUser.equals("es_ES")) {
				locale = LOCALE_ES;
			} else if (codeUser.equals("pl_PL")) {
				locale = LOCALE_PL;
			} else if (codeUser.equals("fr_FR")) {
				locale = LOCALE_FR;
			} else if (codeUser.equals("pt_BR")) {
				locale = LOCALE_BR;
			} else if (codeUser.equals("tl_PH")) {
				locale = LOCALE_TL;
			} else if (codeUser.equals("zh_HK")) {
				locale = LOCALE_CHINESE_HK;
			} else if (codeUser.equals("it_IT")) {
				locale = LOCALE_IT;
			} else if (codeUser.equals("en_GB")) {
				locale = LOCALE_GB;
			} else if (codeUser.equals("ko_KR")) {
				locale = LOCALE_KR;
			} else if (codeUser.equals("tr_TR")) {
				locale = LOCALE_TR;
			} else if (codeUser.equals("ar_AE")) {
				locale = LOCALE_AR;
			} else if (codeUser.equals("vi_VN")) {
				locale = LOCALE_VI;
			} else if (codeUser.equals("ja_JP")) {
				locale = LOCALE_JP;
			}

		} else {
			locale = Locale.getDefault();
		}

		return locale;
	}

	public static String getUserLocaleString(Context pContext) {
		String codeUser = pContext.getSharedPreferences(LOCALE_FILE, Context.MODE_PRIVATE).getString(LOCALE_KEY, "");
		return codeUser;

	}

	public static Locale getCurrentLocale(Context pContext) {
		Locale originalLocale;
		// From API 24 the configuration holds a list of locales and the first is the one in use;
		// older versions have a single locale field.
		if (Build.VERSION.SDK_INT >= 24) {
			originalLocale = pContext.getResources().getConfiguration().getLocales().get(0);
		} else {
			originalLocale = pContext.getResources().getConfiguration().locale;
		}
		return originalLocale;
	}

	/**
	 * @param pUserLocale
	 *            保存语言
	 */
	public static void saveUserLocale(Context pContext, Locale pUserLocale) {
		SharedPreferences sp = pContext.getSharedPreferences(LOCALE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Concatenation stores toString, e.g. LOCALE_TH as th_TH, the form getUserLocale reads
		// back.
		editor.putString(LOCALE_KEY, pUserLocale + "");
		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}

	/**
	 * 完成语言切换
	 */
	public static void updateLocale(Context pContext, Locale pNewUserLocale) {
		Log.i("msg", "updateLocale: " + pNewUserLocale.toString());
		Configuration newInitConfig = pContext.getResources().getConfiguration();
		// From API 17 setLocale also sets the layout direction, which assigning the field does
		// not.
		if (Build.VERSION.SDK_INT >= 17) {
			newInitConfig.setLocale(pNewUserLocale);
		} else {
			newInitConfig.locale = pNewUserLocale;
		}

		DisplayMetrics dm = pContext.getResources().getDisplayMetrics();

		pContext.getResources().updateConfiguration(newInitConfig, dm);
		// Saved only after the resources are updated, then Brasaria_Base_AiHelp is told to switch
		// language.
		saveUserLocale(pContext, pNewUserLocale);
		Brasaria_Base_AiHelp.updateLanguage();
	}

	/**
	 * 更新当前语言(主要是首次进入游戏，配置文件是默认语言，需要更新为用户选择语言)
	 */

	public static void updateEnterLocale(Context mContext) {
		// Unlike updateLocale, this neither saves the locale nor calls Brasaria_Base_AiHelp.
		Locale pNewUserLocale = getUserLocale(mContext);
		Log.i("msg", "updateEnterLocale:" + pNewUserLocale.toString());
		Configuration newInitConfig = mContext.getResources().getConfiguration();
		if (Build.VERSION.SDK_INT >= 17) {
			newInitConfig.setLocale(pNewUserLocale);
		} else {
			newInitConfig.locale = pNewUserLocale;
		}

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		mContext.getResources().updateConfiguration(newInitConfig, dm);
	}

	public static void OurplamonConfigurationChangedLocale(Configuration newConfig, Context mContext) {

		Locale tpLcale = getUserLocale(mContext);
		// Also sets the JVM default locale, and works on a copy so the passed-in configuration is
		// left unchanged.
		Locale.setDefault(tpLcale);
		Configuration tpConfiguration = new Configuration(newConfig);

		if (Build.VERSION.SDK_INT >= 17) {
			tpConfiguration.setLocale(tpLcale);
		} else {
			tpConfiguration.locale = tpLcale;
		}

		mContext.getResources().updateConfiguration(tpConfiguration, mContext.getResources().getDisplayMetrics());

	}

	/**
	 * setLocale is called without a version check; the only caller reaches this on API 24 and up,
	 * where a new context is built from the changed configuration.
	 */
	private static Context createConfigurationResources(Context context) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		Locale locale = getUserLocale(context);
		config.setLocale(locale);
		if (Build.VERSION.SDK_INT >= 24) {
			context = context.createConfigurationContext(config);
		}
		return context;
	}

	/**
	 * On API 24 and up the locale lives only in the returned context, so the caller must use the
	 * return value; below that the resources are updated in place and the same context comes back.
	 */
	public static Context attachBaseContext(Context pContext) {
		if (Build.VERSION.SDK_INT >= 24) {
			Context mContext = createConfigurationResources(pContext);
			return mContext;
		} else {
			Locale userLocale = getUserLocale(pContext);
			Configuration config = pContext.getResources().getConfiguration();
			if (Build.VERSION.SDK_INT >= 17) {
				config.setLocale(userLocale);
			} else {
				config.locale = userLocale;
			}
			Resources res = pContext.getResources();
			res.updateConfiguration(config, res.getDisplayMetrics());
		}

		return pContext;
	}

	/**
	 * 是否需要更新语言信息
	 */
	public static boolean needUpdateLocale(Context pContext, Locale pNewUserLocale) {
		// False for null or when the locale in use already equals the candidate; for example a
		// current th_TH against LOCALE_TH gives false.
		return pNewUserLocale != null && !getCurrentLocale(pContext).equals(pNewUserLocale);
	}
}
