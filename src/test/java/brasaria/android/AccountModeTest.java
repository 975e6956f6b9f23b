package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static brasaria.android.SdkHost.awaitDialogWith;
import static brasaria.android.SdkHost.click;
import static brasaria.android.SdkHost.findPassword;
import static brasaria.android.SdkHost.type;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.twitter.sdk.android.core.TwitterAuthClient;
import com.twitter.sdk.android.core.TwitterSession;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.Handlers;
import brasaria.stubserver.StandInServer;

/** Account mode (brasaria_login.json AccountLogin): the Sea login dialog and the user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountModeTest {
	/**
	 * Passed to SdkHost.start; it names the login mode and gives the comma lists for the user
	 * centre rows and the login buttons.
	 */
	static final String ACCOUNT_MODE = "{\"loginMode\":\"AccountLogin\",\"userCenter\":\"facebook,google,twitter,vk,email\","
			+ "\"loginType\":\"facebook,google,twitter,vk\"}";

	/**
	 * The server is started once before all tests of the class, not once per test.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** Starts an Account-mode game, inits the SDK and asks for the login: the Sea dialog shows. */
	private static SdkHost loginDialog() throws Exception {
		SdkHost host = new SdkHost().start(ACCOUNT_MODE);
		Brasaria_GameEntry.Brasaria_Init("{}");
		// Init has to report success before Brasaria_Login is called; in this mode the login opens
		// the Sea dialog.
		assertEquals("1", host.await("Callback_Brasaria_Init").getString("success"));
		Brasaria_GameEntry.Brasaria_Login();
		awaitDialogWith("brasaria_sea_quicklogin");
		return host;
	}

	/** From the Sea dialog to the account-and-password dialog. */
	private static Dialog accountDialog() throws Exception {
		// The Sea dialog's account button leads to the dialog whose login button is awaited.
		click(awaitDialogWith("brasaria_sea_login"), "brasaria_sea_login");
		return awaitDialogWith("brasaria_logindialog_login_btn");
	}

	private static void awaitToast(String text) throws Exception {
		// Polls for up to 20 s until the latest toast has exactly this text; an earlier toast with
		// the same text that is still the latest also satisfies it.
		SdkHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/** Registers a new account from the Sea dialog; returns its name. */
	private static String register(SdkHost host) throws Exception {
		// Example: a nanoTime of 123456789012 gives 789012, so the name is "player789012" (at most
		// six digits).
		String name = "player" + System.nanoTime() % 1000000;
		click(accountDialog(), "brasaria_logindialog_regist_btn");
		Dialog regist = awaitDialogWith("brasaria_registerdialog_regist_button");
		type(regist, "brasaria_registerdialog_user_editText", name);
		type(regist, "brasaria_registerdialog_pwd_editText1", "abc12345");
		// Both password fields match, so the registration passes the confirm check and logs the
		// player in; the success callback is awaited before the name is returned.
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
		// The server record for the returned userId is flagged as a guest.
		assertTrue(StandInServer.handlers.accounts.get(login.getString("userId")).guest);
	}

	@Test
	public void registerLogoutThenLoginWithThatAccount() throws Exception {
		SdkHost host = loginDialog();
		String name = register(host);
		// The registration's login callback carries the new account's id, which is checked against
		// the server record.
		String userId = host.await("Callback_Brasaria_Login").getString("userId");
		assertEquals(name, StandInServer.handlers.accounts.get(userId).userName);
		// The welcome banner is its own window, so the test searches every view the window manager
		// holds for a username tip reading "Welcome, " plus the name.
		ShadowWindowManagerImpl windows = Shadow.extract(host.activity.getSystemService(Context.WINDOW_SERVICE));
		assertTrue(windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.brasaria_welcomefloatframe_username_tip) != null
				&& ((TextView) v.findViewById(R.id.brasaria_welcomefloatframe_username_tip)).getText().toString().equals("Welcome, " + name)));

		Brasaria_GameEntry.Brasaria_Logout();
		assertEquals("1", host.await("Callback_Brasaria_Logout").getString("success"));
		// Clears the recorded messages before the second login, so the first login's messages are
		// no longer held there.
		host.messages.clear();
		Brasaria_GameEntry.Brasaria_Login();
		Dialog login = accountDialog();
		type(login, "brasaria_logindialog_editText", name);
		type(login, "brasaria_logindialog_pwd_editText", "abc12345");
		click(login, "brasaria_logindialog_login_btn");
		JSONObject again = host.await("Callback_Brasaria_Login");
		assertEquals("1", again.getString("success"));
		// Logging in with the registered name and password gives back the same userId as the
		// registration.
		assertEquals(userId, again.getString("userId"));
	}

	@Test
	public void loginAndRegisterRefusals() throws Exception {
		SdkHost host = loginDialog();
		Dialog login = accountDialog();
		// With both fields empty, the dialog refuses with the up-error toast.
		click(login, "brasaria_logindialog_login_btn");
		awaitToast(host.activity.getString(R.string.brasaria_dialog_login_up_error));
		type(login, "brasaria_logindialog_editText", "nobody_here");
		type(login, "brasaria_logindialog_pwd_editText", "abc12345");
		click(login, "brasaria_logindialog_login_btn");
		// An unknown name gets the server's refusal text.
		awaitToast("Wrong account name or password");

		click(login, "brasaria_logindialog_regist_btn");
		Dialog regist = awaitDialogWith("brasaria_registerdialog_regist_button");
		type(regist, "brasaria_registerdialog_user_editText", "player_two");
		type(regist, "brasaria_registerdialog_pwd_editText1", "abc12345");
		// The confirm field differs from the password by one character.
		type(regist, "brasaria_registerdialog_pwd_editText2", "abc12346");
		click(regist, "brasaria_registerdialog_regist_button");
		awaitToast(host.activity.getString(R.string.brasaria_regist_tip_confirmpwd_error));
		// Unticking the box brings the agreement toast even though the passwords still differ, so
		// the agreement is checked before the password match.
		click(regist, "brasaria_registerdialog_remember_box");
		click(regist, "brasaria_registerdialog_regist_button");
		awaitToast(host.activity.getString(R.string.brasaria_dialog_regist_readagreement));
		click(regist, "brasaria_registerdialog_agreement_tip_ex");
		WebView agreement = (WebView) SdkHost.view(ShadowDialog.getLatestDialog(), "brasaria_account_sea_webview");
		assertEquals(StandInServer.base() + "/sdk/toProtocol.do", shadowOf(agreement).getLastLoadedUrl());
		// Back goes back a page, and closes the terms on their first page
		Dialog terms = ShadowDialog.getLatestDialog();
		// Two entries make privacy.html the current page, which leaves a page to go back to.
		shadowOf(agreement).pushEntryToHistory(StandInServer.base() + "/sdk/toProtocol.do");
		shadowOf(agreement).pushEntryToHistory(StandInServer.base() + "/privacy.html");
		for (int i = 0; i < 2; i++) {
			terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// Pass 0 expects the dialog to stay up after going back; pass 1, now on the first
			// page, expects it to close.
			assertEquals(i == 0, terms.isShowing());
		}
		// After the closing Back, the view is still on the protocol page it went back to.
		assertEquals(StandInServer.base() + "/sdk/toProtocol.do", agreement.getUrl());
		// Ticks the agreement box again, so that only the name can be refused next.
		click(regist, "brasaria_registerdialog_remember_box");
		// Seeds the server with an account already named player_taken.
		Handlers.Account taken = new Handlers.Account();
		taken.id = "taken";
		taken.userName = "player_taken";
		StandInServer.handlers.accounts.put(taken.id, taken);
		type(regist, "brasaria_registerdialog_user_editText", "player_taken");
		// Makes the confirm field match again, which leaves the taken name as the only fault.
		type(regist, "brasaria_registerdialog_pwd_editText2", "abc12345");
		click(regist, "brasaria_registerdialog_regist_button");
		awaitToast(host.activity.getString(R.string.brasaria_ucenter_1101));
		// None of the refusals in this test logged anyone in.
		assertEquals(null, host.last("Callback_Brasaria_Login"));
	}

	@Test
	public void thirdPartyButtons() throws Exception {
		SdkHost host = loginDialog();
		click(awaitDialogWith("brasaria_sea_fb_login"), "brasaria_sea_fb_login");
		// The Facebook button starts the SDK's FacebookActivity, and the test goes no further with
		// it.
		Intent facebook = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());

		// Brasaria_Login is called again before each button so that the Sea dialog is showing for
		// it.
		Brasaria_GameEntry.Brasaria_Login();
		click(awaitDialogWith("brasaria_sea_google_login"), "brasaria_sea_google_login");
		ShadowActivity.IntentForResult signIn = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
		// Cancelling Google sign-in reports a failed login ("0").
		shadowOf(host.activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
		assertEquals("0", host.await("Callback_Brasaria_Login").getString("success"));

		host.messages.clear();
		Brasaria_GameEntry.Brasaria_Login();
		click(awaitDialogWith("brasaria_sea_vk_login"), "brasaria_sea_vk_login");
		assertEquals("0", host.await("Callback_Brasaria_Login").getString("success"));

		long twitterId = System.nanoTime() % 1000000;
		// Stubs the Twitter SDK with a signed-in session, so the button's login gets this id,
		// token and secret.
		TwitterAuthClient.setSignedInUser(new TwitterSession(twitterId, "tw_player", "tw_token", "tw_secret"));
		try {
			Brasaria_GameEntry.Brasaria_Login();
			click(awaitDialogWith("brasaria_sea_tw_login"), "brasaria_sea_tw_login");
			// Waits until the latest login message is a success, because the earlier ones in this
			// test reported "0".
			SdkHost.waitFor(() -> host.last("Callback_Brasaria_Login").contains("\"success\":\"1\""), 20000);
			String userId = host.await("Callback_Brasaria_Login").getString("userId");
			// The server stored the Twitter id in the account's third map under "0325", and
			// interface "2007" was called.
			assertEquals(String.valueOf(twitterId), StandInServer.handlers.accounts.get(userId).third.get("0325"));
			assertTrue(StandInServer.interfaceIds().contains("2007"));
		} finally {
			// Cleared even when an assertion fails, so later tests don't start signed in to
			// Twitter.
			TwitterAuthClient.setSignedInUser(null);
		}
	}

	/** The Sea dialog's guest button: returns the guest's user id. */
	private static String guest(SdkHost host) throws Exception {
		click(awaitDialogWith("brasaria_sea_quicklogin"), "brasaria_sea_quicklogin");
		return host.await("Callback_Brasaria_Login").getString("userId");
	}

	private static void userCentre(String row) throws Exception {
		Brasaria_GameEntry.Brasaria_GoCenter();
		click(awaitDialogWith(row), row);
	}

	/** The switch dialog's account row: logs this account in. */
	private static void switchTo(String name, String password) throws Exception {
		Brasaria_GameEntry.Brasaria_SwitchAccount();
		click(awaitDialogWith("brasaria_usnew_switch_account_btn"), "brasaria_usnew_switch_account_btn");
		// The reminder shows only in some cases, so its confirm button is looked up and clicked
		// only if present, not awaited.
		if (SdkHost.view(ShadowDialog.getLatestDialog(), "brasaria_us_reminderbox_confirm") != null) {
			click(ShadowDialog.getLatestDialog(), "brasaria_us_reminderbox_confirm"); // a guest with nothing bound is asked first
		}
		Dialog login = awaitDialogWith("brasaria_usnew_Accountdialog_confirm_button");
		type(login, "brasaria_usnew_accountdialog_user_editText", name);
		type(login, "brasaria_usnew_accountdialog_pwd_editText", password);
		click(login, "brasaria_usnew_Accountdialog_confirm_button");
	}

	@Test
	public void aReturningGuestsBindNeedsTheSamePasswordTwice() throws Exception {
		// Makes the server ask a returning guest to bind; the finally block resets it so other
		// tests log in as usual.
		StandInServer.handlers.remindReturningGuestsToBind = true;
		try {
			SdkHost host = loginDialog();
			click(awaitDialogWith("brasaria_sea_quicklogin"), "brasaria_sea_quicklogin");
			String guestId = host.await("Callback_Brasaria_Login").getString("userId");
			host.messages.clear();
			// A second init and login as the same guest brings up the bind dialog instead of the
			// Sea dialog.
			Brasaria_GameEntry.Brasaria_Init("{}");
			host.await("Callback_Brasaria_Init");
			Brasaria_GameEntry.Brasaria_Login();
			Dialog bind = awaitDialogWith("brasaria_binddialog_bindnow_button");
			type(bind, "brasaria_binddialog_editText_user", "sea" + System.nanoTime() % 100000);
			type(bind, "brasaria_binddialog_pwd_editText", "secret123");
			// The confirm field differs from the password by one character.
			type(bind, "brasaria_binddialog_pwd_editText_com", "secret124");
			click(bind, "brasaria_binddialog_bindnow_button");
			awaitToast("Register confirm password error");
			// The refusal leaves the dialog open and the account still a guest.
			assertTrue(bind.isShowing() && StandInServer.handlers.accounts.get(guestId).guest);

			type(bind, "brasaria_binddialog_pwd_editText_com", "secret123");
			click(bind, "brasaria_binddialog_bindnow_button");
			// With a matching pair the bind goes through, and the server stores the password on
			// the guest's own record.
			SdkHost.waitFor(() -> "secret123".equals(StandInServer.handlers.accounts.get(guestId).password), 20000);
		} finally {
			StandInServer.handlers.remindReturningGuestsToBind = false;
		}
	}

	@Test
	public void userCentreUpgradesTheGuestThenTheSwitchDialogLogsThatAccountIn() throws Exception {
		SdkHost host = loginDialog();
		String guestId = guest(host);
		// The guest-upgrade row opens the account dialog, which has a confirm-password field.
		userCentre("brasaria_usnew_bind_guest_update_msg");
		Dialog upgrade = awaitDialogWith("brasaria_usnew_Accountdialog_confirm_button");
		String name = "sea" + System.nanoTime() % 100000;
		type(upgrade, "brasaria_usnew_accountdialog_user_editText", name);
		type(upgrade, "brasaria_usnew_accountdialog_pwd_editText", "secret123");
		type(upgrade, "brasaria_usnew_accountdialog_pwd_confirm_editText", "secret123");
		click(upgrade, "brasaria_usnew_Accountdialog_confirm_button");
		assertEquals("1", host.await("Callback_Brasaria_AccountBind").getString("success"));
		// The upgrade keeps the guest's id: the server record under guestId now holds the
		// password.
		assertEquals("secret123", StandInServer.handlers.accounts.get(guestId).password);

		switchTo(name, "secret123");
		JSONObject switched = host.await("Callback_SwitchingAccount");
		assertEquals("1", switched.getString("success"));
		// Switching by the new name lands on the same id.
		assertTrue(switched.toString().contains(guestId));

		Brasaria_GameEntry.Brasaria_SwitchAccount();
		click(awaitDialogWith("brasaria_usnew_switch_account_btn"), "brasaria_usnew_switch_account_btn");
		// The change-password link in the switch dialog opens a dialog that asks for name, old
		// password and new password.
		click(awaitDialogWith("brasaria_accountswitch_change_password_tip"), "brasaria_accountswitch_change_password_tip");
		Dialog change = awaitDialogWith("brasaria_usnew_accountdialog_changepwd_confirm");
		type(change, "brasaria_usnew_accountdialog_user_editText", name);
		type(change, "brasaria_usnew_accountdialog_old_password_editText", "secret123");
		type(change, "brasaria_usnew_accountdialog_new_password_editText", "newpass456");
		click(change, "brasaria_usnew_accountdialog_changepwd_confirm");
		SdkHost.waitFor(() -> "newpass456".equals(StandInServer.handlers.accounts.get(guestId).password), 20000);

		// the lost password, from the Sea login dialog, goes to the account's email
		String email = name + "@example.com";
		// The address is written straight onto the server record, since no email was bound through
		// the SDK in this test.
		StandInServer.handlers.accounts.get(guestId).email = email;
		Brasaria_GameEntry.Brasaria_Logout();
		Brasaria_GameEntry.Brasaria_Login();
		click(accountDialog(), "brasaria_logindialog_findpwd");
		findPassword(email);
		// The password the server mailed is the one now stored, so the reset replaced the changed
		// password.
		assertEquals(StandInServer.handlers.mailedPasswords.get(email), StandInServer.handlers.accounts.get(guestId).password);
	}

	@Test
	public void userCentreBindsTwitterAndAnEmailThenDeletesTheEmail() throws Exception {
		SdkHost host = loginDialog();
		String guestId = guest(host);
		long twitterId = System.nanoTime() % 1000000;
		TwitterAuthClient.setSignedInUser(new TwitterSession(twitterId, "tw_player", "tw_token", "tw_secret"));
		try {
			// This row binds Twitter, and its reminder has to be confirmed before the bind
			// happens.
			userCentre("brasaria_usnew_bindaccount_item3_msg");
			click(awaitDialogWith("brasaria_us_reminderbox_confirm"), "brasaria_us_reminderbox_confirm");
			assertEquals("1", host.await("Callback_Brasaria_AccountBind").getString("success"));
			assertEquals(String.valueOf(twitterId), StandInServer.handlers.accounts.get(guestId).third.get("0325"));
		} finally {
			TwitterAuthClient.setSignedInUser(null);
		}

		String email = "sea" + System.nanoTime() % 100000 + "@example.com";
		userCentre("brasaria_usnew_bindaccount_item5_msg");
		Dialog bind = awaitDialogWith("brasaria_emaildialog_regist_button");
		type(bind, "brasaria_emaildialog_user_editText", email);
		// Requesting a code makes the server record one for the address; the test reads it back
		// and types it in.
		click(bind, "brasaria_emaildialog_code_button");
		SdkHost.waitFor(() -> StandInServer.handlers.emailCodes.containsKey(email), 20000);
		type(bind, "brasaria_emaildialog_pwd_editText", "mail1234");
		type(bind, "brasaria_emaildialog_code_editText", StandInServer.handlers.emailCodes.get(email));
		click(bind, "brasaria_emaildialog_regist_button");
		// The bind is done once the server record carries the address.
		SdkHost.waitFor(() -> email.equals(StandInServer.handlers.accounts.get(guestId).email), 20000);
		Brasaria_GameEntry.Brasaria_SwitchAccount();
		click(awaitDialogWith("brasaria_usnew_switch_item5_layout"), "brasaria_usnew_switch_item5_layout");
		Dialog byEmail = awaitDialogWith("brasaria_usnew_emailswitchdialog_confirm_button");
		type(byEmail, "brasaria_usnew_emailswitchdialog_user_editText", email);
		type(byEmail, "brasaria_usnew_emailswitchdialog_pwd_editText", "mail1234");
		click(byEmail, "brasaria_usnew_emailswitchdialog_confirm_button");
		// Switching by email and the email password lands on the guest's id.
		assertTrue(host.await("Callback_SwitchingAccount").toString().contains(guestId));

		userCentre("brasaria_usnew_bindaccount_item5_msg");
		click(awaitDialogWith("brasaria_emaildetaildialog_cgpwd_button"), "brasaria_emaildetaildialog_cgpwd_button");
		Dialog change = awaitDialogWith("brasaria_changepwd_us_confirm");
		type(change, "brasaria_changepwd_old_password_editText", "mail1234");
		type(change, "brasaria_changepwd_new_password_editText", "mail5678");
		click(change, "brasaria_changepwd_us_confirm");
		// Changing the email password updates emailPassword, separately from the account password.
		SdkHost.waitFor(() -> "mail5678".equals(StandInServer.handlers.accounts.get(guestId).emailPassword), 20000);
		userCentre("brasaria_usnew_bindaccount_item5_msg");
		click(awaitDialogWith("brasaria_emaildetaildialog_cgpwd_button"), "brasaria_emaildetaildialog_cgpwd_button");
		// The forgot link under change password opens the reset dialog, prefilled with the bound
		// address.
		click(awaitDialogWith("brasaria_changepwd_tip"), "brasaria_changepwd_tip");
		Dialog reset = awaitDialogWith("brasaria_emailresetpwd_regist_button");
		assertEquals(email, ((TextView) SdkHost.view(reset, "brasaria_emailresetpwddialog_user_text")).getText().toString());
		click(reset, "brasaria_emailresetpwd_regist_button");
		SdkHost.waitFor(() -> StandInServer.handlers.mailedPasswords.containsKey(email), 20000);
		// The reset mails a new email password, and the server stores that same value.
		assertEquals(StandInServer.handlers.mailedPasswords.get(email), StandInServer.handlers.accounts.get(guestId).emailPassword);

		userCentre("brasaria_usnew_bindaccount_item5_msg");
		click(awaitDialogWith("brasaria_emaildetaildialog_unregist_button"), "brasaria_emaildetaildialog_unregist_button");
		click(awaitDialogWith("brasaria_us_reminderbox_confirm"), "brasaria_us_reminderbox_confirm");
		// After the confirm, SdkHost completes the code step, and the server then clears the
		// email.
		SdkHost.deleteEmailWithItsCode(email);
		SdkHost.waitFor(() -> StandInServer.handlers.accounts.get(guestId).email == null, 20000);
	}

	@Test
	public void deleteAccountWithTheCaptchaThenItsNextLoginOffersRecovery() throws Exception {
		SdkHost host = loginDialog();
		String name = register(host);
		// Finds the server record by the registered name, because register returns only the name.
		Handlers.Account account = StandInServer.handlers.accounts.values().stream()
				.filter(a -> name.equals(a.userName)).findFirst().get();
		Brasaria_GameEntry.Brasaria_CloseAccountWithUserInfo("{}");
		click(awaitDialogWith("brasaria_baseplay_deleteaccountremind_confirm"), "brasaria_baseplay_deleteaccountremind_confirm");
		Dialog captcha = awaitDialogWith("brasaria_baseplay_deleteaccountimagecode_confirm");
		// The captcha dialog makes the server issue a code, and the test reads it from the record.
		SdkHost.waitFor(() -> account.captcha != null, 20000);
		// Prefixing "x" makes the answer wrong, which gives the 1129 toast.
		type(captcha, "brasaria_baseplay_deleteaccountimagecode_edit", "x" + account.captcha);
		click(captcha, "brasaria_baseplay_deleteaccountimagecode_confirm");
		awaitToast(host.activity.getString(R.string.brasaria_usnew_deletaaccount_msg1129));
		// Nulled so that the wait below sees only the code that the image tap fetches.
		account.captcha = null;
		click(captcha, "brasaria_baseplay_deleteaccountimagecode_image");
		SdkHost.waitFor(() -> account.captcha != null, 20000);
		type(captcha, "brasaria_baseplay_deleteaccountimagecode_edit", account.captcha);
		Thread.sleep(2100); // the confirm button ignores taps for 2 s after one
		click(captcha, "brasaria_baseplay_deleteaccountimagecode_confirm");
		assertEquals("1", host.await("Callback_CloseAccountWithUserInfo").getString("success"));
		assertEquals("1", host.await("Callback_Brasaria_Logout").getString("success"));
		// The server recorded when the deletion was asked for.
		assertTrue(account.deleteAskedAt > 0);

		host.messages.clear();
		Brasaria_GameEntry.Brasaria_Login();
		host.await("Callback_Brasaria_Login"); // the saved login is gone: a guest plays
		switchTo(name, "abc12345");
		Dialog recover = awaitDialogWith("brasaria_baseplay_deleteaccountrecover_confirm");
		// Switching to the deleted account offers recovery, and the remaining time shown begins
		// with 71:59:.
		assertTrue(((TextView) SdkHost.view(recover, "brasaria_baseplay_deleteaccountrecoverd")).getText().toString().contains("71:59:"));
		click(recover, "brasaria_baseplay_deleteaccountrecover_confirm");
		SdkHost.waitFor(() -> host.any("Callback_Brasaria_Channel_Spreads", "resumeAccountCallBack"), 20000);
		// Recovery clears the deletion time; the reply comes through Channel_Spreads, and no
		// switch callback is sent.
		assertEquals(0, account.deleteAskedAt);
		assertEquals(null, host.last("Callback_SwitchingAccount"));
	}

	@Test
	public void payAfterATwitterLoginFindsTheBindingThenPlacesTheOrder() throws Exception {
		SdkHost host = loginDialog();
		TwitterAuthClient.setSignedInUser(new TwitterSession(System.nanoTime() % 1000000, "tw_player", "tw_token", "tw_secret"));
		try {
			click(awaitDialogWith("brasaria_sea_tw_login"), "brasaria_sea_tw_login");
			assertEquals("1", host.await("Callback_Brasaria_Login").getString("success"));
		} finally {
			TwitterAuthClient.setSignedInUser(null);
		}
		// The pay call adds exactly one order on the server, although the game is told "0".
		int orders = StandInServer.handlers.orders.size();
		Brasaria_GameEntry.Brasaria_Pay("gem_100", "0.99", "USD", "100 gems", "1", "gems", "", "{\"serverId\":\"s1\",\"roleId\":\"r1\"}");
		assertEquals("0", host.await("Callback_Brasaria_Pay").getString("success"));
		assertEquals(orders + 1, StandInServer.handlers.orders.size());
	}
}
