package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static brasaria.android.SdkHost.awaitDialogWith;
import static brasaria.android.SdkHost.click;
import static brasaria.android.SdkHost.type;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.twitter.sdk.android.core.TwitterAuthClient;
import com.twitter.sdk.android.core.TwitterSession;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** Account mode (brasaria_login.json AccountLogin): the Sea login dialog and the user centre (J4, J7-J10). */
@RunWith(RobolectricTestRunner.class)
public class AccountModeTest {
	static final String ACCOUNT_MODE = "{\"loginMode\":\"AccountLogin\",\"userCenter\":\"facebook,google,twitter,vk,email\","
			+ "\"loginType\":\"facebook,google,twitter,vk\"}";

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** Starts an Account-mode game, inits the SDK and asks for the login: the Sea dialog shows. */
	private static SdkHost loginDialog() throws Exception {
		SdkHost host = new SdkHost().start(ACCOUNT_MODE);
		Brasaria_GameEntry.Brasaria_Init("{}");
		assertEquals("1", host.await("Callback_Brasaria_Init").getString("success"));
		Brasaria_GameEntry.Brasaria_Login();
		awaitDialogWith("brasaria_sea_quicklogin");
		return host;
	}

	/** From the Sea dialog to the account-and-password dialog. */
	private static Dialog accountDialog() throws Exception {
		click(awaitDialogWith("brasaria_sea_login"), "brasaria_sea_login");
		return awaitDialogWith("brasaria_logindialog_login_btn");
	}

	private static void awaitToast(String text) throws Exception {
		SdkHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/** Registers a new account from the Sea dialog; returns its name. */
	private static String register(SdkHost host) throws Exception {
		String name = "player" + System.nanoTime() % 1000000;
		click(accountDialog(), "brasaria_logindialog_regist_btn");
		Dialog regist = awaitDialogWith("brasaria_registerdialog_regist_button");
		type(regist, "brasaria_registerdialog_user_editText", name);
		type(regist, "brasaria_registerdialog_pwd_editText1", "abc12345");
		type(regist, "brasaria_registerdialog_pwd_editText2", "abc12345");
		click(regist, "brasaria_registerdialog_regist_button");
		assertEquals("1", host.await("Callback_Brasaria_Login").getString("success"));
		return name;
	}

	@Test
	public void quickButtonLogsTheDeviceGuestIn() throws Exception {
		SdkHost host = loginDialog();
		click(awaitDialogWith("brasaria_sea_quicklogin"), "brasaria_sea_quicklogin");
		JSONObject login = host.await("Callback_Brasaria_Login");
		assertEquals("1", login.getString("success"));
		assertTrue(StandInServer.handlers.accounts.get(login.getString("userId")).guest);
	}

	@Test
	public void registerLogoutThenLoginWithThatAccount() throws Exception {
		SdkHost host = loginDialog();
		String name = register(host);
		String userId = host.await("Callback_Brasaria_Login").getString("userId");
		assertEquals(name, StandInServer.handlers.accounts.get(userId).userName);

		Brasaria_GameEntry.Brasaria_Logout();
		assertEquals("1", host.await("Callback_Brasaria_Logout").getString("success"));
		host.messages.clear();
		Brasaria_GameEntry.Brasaria_Login();
		Dialog login = accountDialog();
		type(login, "brasaria_logindialog_editText", name);
		type(login, "brasaria_logindialog_pwd_editText", "abc12345");
		click(login, "brasaria_logindialog_login_btn");
		JSONObject again = host.await("Callback_Brasaria_Login");
		assertEquals("1", again.getString("success"));
		assertEquals(userId, again.getString("userId"));
	}

	@Test
	public void loginAndRegisterRefusals() throws Exception {
		SdkHost host = loginDialog();
		Dialog login = accountDialog();
		click(login, "brasaria_logindialog_login_btn");
		awaitToast(host.activity.getString(R.string.brasaria_dialog_login_up_error));
		type(login, "brasaria_logindialog_editText", "nobody_here");
		type(login, "brasaria_logindialog_pwd_editText", "abc12345");
		click(login, "brasaria_logindialog_login_btn");
		awaitToast("Wrong account name or password");

		click(login, "brasaria_logindialog_regist_btn");
		Dialog regist = awaitDialogWith("brasaria_registerdialog_regist_button");
		type(regist, "brasaria_registerdialog_user_editText", "player_two");
		type(regist, "brasaria_registerdialog_pwd_editText1", "abc12345");
		type(regist, "brasaria_registerdialog_pwd_editText2", "abc12346");
		click(regist, "brasaria_registerdialog_regist_button");
		awaitToast(host.activity.getString(R.string.brasaria_regist_tip_confirmpwd_error));
		StandInServer.handlers.accounts.values().stream().findFirst().ifPresent(a -> {
			a.userName = "player_taken";
			a.password = "abc12345";
		});
		type(regist, "brasaria_registerdialog_user_editText", "player_taken");
		type(regist, "brasaria_registerdialog_pwd_editText2", "abc12345");
		click(regist, "brasaria_registerdialog_regist_button");
		awaitToast(host.activity.getString(R.string.brasaria_ucenter_1101));
		assertEquals(null, host.last("Callback_Brasaria_Login"));
	}

	@Test
	public void thirdPartyButtons() throws Exception {
		SdkHost host = loginDialog();
		click(awaitDialogWith("brasaria_sea_fb_login"), "brasaria_sea_fb_login");
		Intent facebook = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());

		Brasaria_GameEntry.Brasaria_Login();
		click(awaitDialogWith("brasaria_sea_vk_login"), "brasaria_sea_vk_login");
		assertEquals("0", host.await("Callback_Brasaria_Login").getString("success"));

		long twitterId = System.nanoTime() % 1000000;
		TwitterAuthClient.setSignedInUser(new TwitterSession(twitterId, "tw_player", "tw_token", "tw_secret"));
		try {
			Brasaria_GameEntry.Brasaria_Login();
			click(awaitDialogWith("brasaria_sea_tw_login"), "brasaria_sea_tw_login");
			SdkHost.waitFor(() -> host.last("Callback_Brasaria_Login").contains("\"success\":\"1\""), 20000);
			String userId = host.await("Callback_Brasaria_Login").getString("userId");
			assertEquals(String.valueOf(twitterId), StandInServer.handlers.accounts.get(userId).third.get("0325"));
			assertTrue(StandInServer.interfaceIds().contains("2007"));
		} finally {
			TwitterAuthClient.setSignedInUser(null);
		}
	}
}
