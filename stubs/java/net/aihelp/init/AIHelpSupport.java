/*
 * Stand-in for the AIHelp customer-service SDK. The only version a registry serves here (4.2.6)
 * has no initialize/login/logout, which the SDK calls, and AIHelp's service cannot be reached from
 * here. It keeps what the SDK hands it; show() opens nothing and answers whether AIHelp was
 * initialized.
 */
package net.aihelp.init;

import android.content.Context;

import net.aihelp.config.UserConfig;

public class AIHelpSupport {
	public static String appId;
	public static String domain;
	public static String userId;
	public static String language;
	public static UserConfig userConfig;
	public static String lastEntranceId;

	public static void initialize(Context context, String domainName, String id) {
		domain = domainName;
		appId = id;
	}

	public static void updateUserInfo(UserConfig config) {
		userConfig = config;
	}

	public static boolean show(String entranceId) {
		lastEntranceId = entranceId;
		return appId != null;
	}

	public static void login(String uid) {
		userId = uid;
	}

	public static void logout() {
		userId = null;
		userConfig = null;
	}

	public static void updateSDKLanguage(String lang) {
		language = lang;
	}
}
