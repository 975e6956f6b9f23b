/*
 * Runs the SDK's quick-mode account screens (logout, play again, user centre, switch account,
 * binding and password recovery) against StandInServer, each starting from a freshly logged-in
 * guest. The helpers open the switch screen or the user centre through Brasaria_GameEntry and tap
 * a row by resource name on the latest dialog. SdkHost's static helpers type, click and wait.
 * Results are read from SdkHost callbacks and from the server's account records. Tests also edit
 * those records directly to give an account an email or password before a flow runs. Preset
 * Twitter sessions and server flags are reset in finally blocks.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static brasaria.android.SdkHost.awaitDialogWith;
import static brasaria.android.SdkHost.click;
import static brasaria.android.SdkHost.findPassword;
import static brasaria.android.SdkHost.type;
import static brasaria.android.SdkHost.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.twitter.sdk.android.core.TwitterAuthClient;
import com.twitter.sdk.android.core.TwitterSession;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.stubserver.Handlers;
import brasaria.stubserver.StandInServer;

/** Quick mode (brasaria_login.json QuickLogin): logout, user centre and switch account. */
@RunWith(RobolectricTestRunner.class)
public class QuickModeTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	private static SdkHost loggedInGuest() throws Exception {
		return SdkHost.loggedInGuest();
	}

	/** Opens the switch screen and taps one of its rows. */
	private static void switchScreen(String row) throws Exception {
		// The row is then looked up on whichever dialog is latest, so the switch screen has to be
		// on top when the click runs.
		Brasaria_GameEntry.Brasaria_SwitchAccount();
		SdkHost.waitFor(() -> true, 0);
		click(ShadowDialog.getLatestDialog(), row);
	}

	/** Opens the user centre and taps one of its rows. */
	private static void userCentre(String row) throws Exception {
		// Same pattern as switchScreen, starting from the user centre.
		Brasaria_GameEntry.Brasaria_GoCenter();
		SdkHost.waitFor(() -> true, 0);
		click(ShadowDialog.getLatestDialog(), row);
	}

	/**
	 * Passes when the switch callback reports success and its JSON text contains the expected user
	 * id anywhere.
	 */
	private static void assertSwitchedTo(SdkHost host, String userId) throws Exception {
		JSONObject switched = host.await("Callback_SwitchingAccount");
		assertEquals("1", switched.getString("success"));
		assertTrue(switched.toString().contains(userId));
	}


	@Test
	public void aTwitterPhotoShareHandsTheImageToTheSharingApp() throws Exception {
		SdkHost host = loggedInGuest();
		// Three bytes are written so that the size column can be checked at the end.
		java.io.File image = new java.io.File(host.activity.getFilesDir(), "shot.png");
		java.nio.file.Files.write(image.toPath(), new byte[] {1, 2, 3});
		// Called on Brasaria_Entry directly, with the file's path as the image argument.
		brasaria.android.pay.Brasaria_Entry.getInstance(host.activity).Brasaria_Channel_Spreads("twitter_PhotoShare", "My castle", image.getPath());
		// The started activity is a chooser, and the share intent itself travels in its
		// EXTRA_INTENT extra.
		Intent share = shadowOf(host.activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The image leaves as a content URI with a read grant, not as a file path.
		assertEquals("content", stream.getScheme());
		assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Querying the URI through the app's own resolver returns the original file name and its
		// size of 3 bytes.
		try (android.database.Cursor file = host.activity.getContentResolver().query(stream, null, null, null, null)) {
			assertTrue(file.moveToFirst());
			assertEquals("shot.png", file.getString(file.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
			assertEquals(3, file.getLong(file.getColumnIndex(android.provider.OpenableColumns.SIZE)));
		}
	}

	@Test
	public void logoutAnswersTheGame() throws Exception {
		SdkHost host = loggedInGuest();
		Brasaria_GameEntry.Brasaria_Logout();
		assertEquals("1", host.await("Callback_Brasaria_Logout").getString("success"));
	}

	@Test
	public void playAgainStartsOverAsANewGuest() throws Exception {
		SdkHost host = loggedInGuest();
		String firstGuest = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
		Brasaria_GameEntry.Brasaria_Channel_Spreads("PlayAgain", "{}");
		// Either callback name counts as the command's answer.
		SdkHost.waitFor(() -> host.any("Callback_Brasaria_Channel_Spreads", "Callback_PlayAgain"), 20000);
		// Cleared so that the await reads the login made after play again.
		host.messages.clear();
		Brasaria_GameEntry.Brasaria_Login();
		JSONObject again = host.await("Callback_Brasaria_Login");
		assertEquals("1", again.getString("loginType"));
		assertTrue(!firstGuest.equals(again.getString("userId")));
	}

	@Test
	public void newGuestAccountFromTheUserCentre() throws Exception {
		SdkHost host = loggedInGuest();
		String firstGuest = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
		userCentre("brasaria_us_usercenter_newguest_btn");
		click(ShadowDialog.getLatestDialog(), "brasaria_usnew_ui_usercenter_newguest_regist_button");
		click(ShadowDialog.getLatestDialog(), "brasaria_us_reminderbox_confirm");
		JSONObject switched = host.await("Callback_SwitchingAccount");
		assertEquals("1", switched.getString("success"));
		// Quotes around the id stop it from matching as part of a longer value.
		assertTrue(!switched.toString().contains("\"" + firstGuest + "\""));
	}

	@Test
	public void returningGuestIsRemindedToBindAndBackLogsIn() throws Exception {
		// Makes the server ask returning guests to bind; reset in finally so other tests log in
		// directly.
		StandInServer.handlers.remindReturningGuestsToBind = true;
		try {
			SdkHost host = loggedInGuest();
			String guestId = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
			host.messages.clear();
			// A second init and login, using the saved guest session, is the returning case that
			// brings up the reminder.
			Brasaria_GameEntry.Brasaria_Init("{}");
			host.await("Callback_Brasaria_Init");
			Brasaria_GameEntry.Brasaria_Login();
			Dialog remind = awaitDialogWith("brasaria_us_bindaccount_back_btn");
			// No login answer arrives while the reminder is showing.
			assertEquals(null, host.last("Callback_Brasaria_Login"));
			click(remind, "brasaria_us_bindaccount_back_btn");
			// Backing out of the reminder logs the same guest in.
			assertEquals(guestId, host.await("Callback_Brasaria_Login").getString("userId"));
		} finally {
			StandInServer.handlers.remindReturningGuestsToBind = false;
		}
	}

	@Test
	public void guestUpgradeInTheUserCentreThenSwitchToThatAccount() throws Exception {
		SdkHost host = loggedInGuest();
		String guestId = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
		// The name varies between runs, so the server does not already hold it.
		String name = "player" + System.nanoTime() % 100000;

		userCentre("brasaria_usnew_bind_guest_update_msg");
		Dialog upgrade = ShadowDialog.getLatestDialog();
		type(upgrade, "brasaria_usnew_accountdialog_user_editText", name);
		type(upgrade, "brasaria_usnew_accountdialog_pwd_editText", "secret123");
		type(upgrade, "brasaria_usnew_accountdialog_pwd_confirm_editText", "secret123");
		click(upgrade, "brasaria_usnew_Accountdialog_confirm_button");
		JSONObject bound = host.await("Callback_Brasaria_AccountBind");
		assertEquals("1", bound.getString("success"));
		// The upgrade stores the typed password on the guest's own server record.
		assertEquals("secret123", StandInServer.handlers.accounts.get(guestId).password);

		// Logging in with the new name switches to the guest's id, because the upgrade kept the
		// same account.
		switchScreen("brasaria_usnew_switch_account_btn");
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, "brasaria_usnew_accountdialog_user_editText", name);
		type(login, "brasaria_usnew_accountdialog_pwd_editText", "secret123");
		click(login, "brasaria_usnew_Accountdialog_confirm_button");
		assertSwitchedTo(host, guestId);

		// the account screen's change-password link
		switchScreen("brasaria_usnew_switch_account_btn");
		click(ShadowDialog.getLatestDialog(), "brasaria_accountswitch_change_password_tip");
		Dialog change = ShadowDialog.getLatestDialog();
		type(change, "brasaria_usnew_accountdialog_user_editText", name);
		type(change, "brasaria_usnew_accountdialog_old_password_editText", "secret123");
		type(change, "brasaria_usnew_accountdialog_new_password_editText", "newpass456");
		click(change, "brasaria_usnew_accountdialog_changepwd_confirm");
		// The change is checked on the server record, since no callback is awaited for it.
		SdkHost.waitFor(() -> "newpass456".equals(StandInServer.handlers.accounts.get(guestId).password), 20000);
	}

	@Test
	public void showSwitchEmailCommandSwitchesByEmail() throws Exception {
		SdkHost host = loggedInGuest();
		String guestId = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
		// This is the server's own record object, so setting its fields gives the account an email
		// and password without running the bind flow.
		Handlers.Account account = StandInServer.handlers.accounts.get(guestId);
		account.email = "s" + System.nanoTime() % 100000 + "@example.com";
		account.emailPassword = "mail9999";
		// The command opens the email switch dialog directly, without the switch screen.
		Brasaria_GameEntry.Brasaria_Channel_Spreads("ShowSwitchEmail", "{}");
		SdkHost.waitFor(() -> true, 0);
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, "brasaria_usnew_emailswitchdialog_user_editText", account.email);
		type(login, "brasaria_usnew_emailswitchdialog_pwd_editText", "mail9999");
		click(login, "brasaria_usnew_emailswitchdialog_confirm_button");
		assertSwitchedTo(host, guestId);
	}

	@Test
	public void lostEmailPasswordIsSentToTheEmail() throws Exception {
		SdkHost host = loggedInGuest();
		Handlers.Account account = StandInServer.handlers.accounts.get(
				new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId"));
		String email = "e" + System.nanoTime() % 100000 + "@example.com";
		account.email = email;
		account.emailPassword = "old12345";

		switchScreen("brasaria_usnew_switch_item5_layout");
		// The reminder is confirmed first; the forgot link is on the email dialog that follows.
		click(ShadowDialog.getLatestDialog(), "brasaria_us_reminderbox_confirm");
		click(ShadowDialog.getLatestDialog(), "brasaria_emailswitch_forgot_password_tip");
		// SdkHost.findPassword drives the recovery request for this email.
		findPassword(email);
		// The mailed password equals the one now stored, so recovery replaced the old password.
		assertEquals(StandInServer.handlers.mailedPasswords.get(email), account.emailPassword);
	}

	@Test
	public void lostAccountPasswordIsSentToItsEmail() throws Exception {
		loggedInGuest();
		userCentre("brasaria_usnew_bind_guest_update_msg");
		Dialog upgrade = ShadowDialog.getLatestDialog();
		String name = "lost" + System.nanoTime() % 100000;
		String email = name + "@example.com";
		type(upgrade, "brasaria_usnew_accountdialog_user_editText", name);
		type(upgrade, "brasaria_usnew_accountdialog_pwd_editText", "forgot123");
		type(upgrade, "brasaria_usnew_accountdialog_pwd_confirm_editText", "forgot123");
		click(upgrade, "brasaria_usnew_Accountdialog_confirm_button");
		// The upgraded account is found by its user name once the server holds it.
		SdkHost.waitFor(() -> StandInServer.handlers.accounts.values().stream().anyMatch(a -> name.equals(a.userName)), 20000);
		Handlers.Account account = StandInServer.handlers.accounts.values().stream().filter(a -> name.equals(a.userName)).findFirst().get();
		// The email is added on the server so that recovery has an address to mail.
		account.email = email;

		switchScreen("brasaria_usnew_switch_account_btn");
		click(ShadowDialog.getLatestDialog(), "brasaria_accountswitch_find_password_tip");
		findPassword(email);
		assertEquals(StandInServer.handlers.mailedPasswords.get(email), account.password);
	}

	@Test
	public void twitterBindInTheUserCentreThenSwitchBackWithTwitter() throws Exception {
		SdkHost host = loggedInGuest();
		String guestId = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
		long twitterId = System.nanoTime() % 1000000;
		// The bind and the later switch both receive this session, so the id can be checked on
		// both.
		TwitterAuthClient.setSignedInUser(new TwitterSession(twitterId, "tw_player", "tw_token", "tw_secret"));
		try {
			userCentre("brasaria_usnew_bindaccount_item3_msg");
			click(awaitDialogWith("brasaria_us_reminderbox_confirm"), "brasaria_us_reminderbox_confirm");
			assertEquals("1", host.await("Callback_Brasaria_AccountBind").getString("success"));
			// The server's third map for the account holds the Twitter id under key 0325.
			assertEquals(String.valueOf(twitterId), StandInServer.handlers.accounts.get(guestId).third.get("0325"));

			// Tapping the Twitter row switches back using the same preset session.
			switchScreen("brasaria_usnew_switch_item3_layout");
			assertSwitchedTo(host, guestId);
		} finally {
			TwitterAuthClient.setSignedInUser(null);
		}
	}

	@Test
	public void emailBindWithItsCodeThenSwitchByEmail() throws Exception {
		SdkHost host = loggedInGuest();
		String guestId = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
		String email = "p" + System.nanoTime() % 100000 + "@example.com";

		userCentre("brasaria_usnew_bindaccount_item5_msg");
		Dialog bind = ShadowDialog.getLatestDialog();
		type(bind, "brasaria_emaildialog_user_editText", email);
		click(bind, "brasaria_emaildialog_code_button");
		// The code exists only after the server has sent it, so the wait comes before any code is
		// typed.
		SdkHost.waitFor(() -> StandInServer.handlers.emailCodes.containsKey(email), 20000);
		// Picks a code that is sure to be wrong: if the real code is "000000" it types "111111",
		// otherwise "000000".
		type(bind, "brasaria_emaildialog_code_editText", "000000".equals(StandInServer.handlers.emailCodes.get(email)) ? "111111" : "000000");
		type(bind, "brasaria_emaildialog_pwd_editText", "mail1234");
		click(bind, "brasaria_emaildialog_regist_button");
		// The refusal shows as a toast and the dialog stays open, so the same dialog takes the
		// second try.
		SdkHost.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// Now the code the server recorded for this email.
		type(bind, "brasaria_emaildialog_code_editText", StandInServer.handlers.emailCodes.get(email));
		click(bind, "brasaria_emaildialog_regist_button");
		assertEquals("1", host.await("Callback_Brasaria_AccountBind").getString("success"));
		assertEquals(email, StandInServer.handlers.accounts.get(guestId).email);

		switchScreen("brasaria_usnew_switch_item5_layout");
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, "brasaria_usnew_emailswitchdialog_user_editText", email);
		type(login, "brasaria_usnew_emailswitchdialog_pwd_editText", "mail1234");
		click(login, "brasaria_usnew_emailswitchdialog_confirm_button");
		assertSwitchedTo(host, guestId);

		// the email's detail: change its password, then delete it with a new code
		userCentre("brasaria_usnew_bindaccount_item5_msg");
		click(ShadowDialog.getLatestDialog(), "brasaria_emaildetaildialog_cgpwd_button");
		Dialog change = ShadowDialog.getLatestDialog();
		type(change, "brasaria_changepwd_old_password_editText", "mail1234");
		type(change, "brasaria_changepwd_new_password_editText", "mail5678");
		click(change, "brasaria_changepwd_us_confirm");
		// The new email password is checked on the server record.
		SdkHost.waitFor(() -> "mail5678".equals(StandInServer.handlers.accounts.get(guestId).emailPassword), 20000);

		// the change screen's "forgot" link mails a new password to the logged-in account's email
		userCentre("brasaria_usnew_bindaccount_item5_msg");
		click(ShadowDialog.getLatestDialog(), "brasaria_emaildetaildialog_cgpwd_button");
		// The change screen's forgot link, then its send button.
		click(ShadowDialog.getLatestDialog(), "brasaria_changepwd_tip");
		click(ShadowDialog.getLatestDialog(), "brasaria_emailresetpwd_regist_button");
		SdkHost.waitFor(() -> StandInServer.handlers.mailedPasswords.containsKey(email), 20000);
		// The mailed password is the one now stored for the email.
		assertEquals(StandInServer.handlers.mailedPasswords.get(email), StandInServer.handlers.accounts.get(guestId).emailPassword);

		userCentre("brasaria_usnew_bindaccount_item5_msg");
		click(ShadowDialog.getLatestDialog(), "brasaria_emaildetaildialog_unregist_button");
		click(ShadowDialog.getLatestDialog(), "brasaria_us_reminderbox_confirm");
		// SdkHost.deleteEmailWithItsCode finishes the delete; the server record's email becomes
		// null.
		SdkHost.deleteEmailWithItsCode(email);
		SdkHost.waitFor(() -> StandInServer.handlers.accounts.get(guestId).email == null, 20000);
	}

	@Test
	public void switchWithGoogleOpensGoogleSignInAndACancelFailsTheSwitch() throws Exception {
		SdkHost host = loggedInGuest();
		switchScreen("brasaria_usnew_switch_item2_layout");
		click(ShadowDialog.getLatestDialog(), "brasaria_us_reminderbox_confirm");
		ShadowActivity.IntentForResult signIn = shadowOf(host.activity).getNextStartedActivityForResult();
		// The request code and the intent action together identify the Google sign-in start.
		assertEquals(9001001, signIn.requestCode);
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());

		// RESULT_CANCELED with no data is delivered as the sign-in's result.
		shadowOf(host.activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		Dialog retry = awaitDialogWith("brasaria_us_reminder");
		assertEquals(Brasaria_GetResId.GetString(retry.getContext(), "brasaria_us_ui_string_changelogin_fail"),
				((TextView) view(retry, "brasaria_us_reminder")).getText().toString());
		// Confirming the failure returns to the switch screen, and no switch answer reaches the
		// game.
		click(retry, "brasaria_us_reminderbox_confirm");
		assertTrue(view(ShadowDialog.getLatestDialog(), "brasaria_usnew_switch_account_btn") != null);
		assertEquals(null, host.last("Callback_SwitchingAccount"));
	}

	@Test
	public void unbindingTheOnlySignInMethodAsksFirst() throws Exception {
		SdkHost host = loggedInGuest();
		String guestId = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
		TwitterAuthClient.setSignedInUser(new TwitterSession(System.nanoTime() % 1000000, "tw", "t", "s"));
		try {
			Brasaria_GameEntry.Brasaria_GoCenter();
			SdkHost.waitFor(() -> true, 0);
			Dialog centre = ShadowDialog.getLatestDialog();
			// The first tap binds Twitter with the preset session; the reminder that follows is
			// cancelled.
			click(centre, "brasaria_usnew_bindaccount_item3_msg");
			click(awaitDialogWith("brasaria_us_reminderbox_cancel"), "brasaria_us_reminderbox_cancel");
			// After the cancel the binding is still in place, so the next tap on the same row
			// starts an unbind.
			assertTrue(StandInServer.handlers.accounts.get(guestId).third.containsKey("0325"));

			click(centre, "brasaria_usnew_bindaccount_item3_msg");
			// Confirming the question is what unbinds.
			click(ShadowDialog.getLatestDialog(), "brasaria_us_reminderbox_confirm");
			assertEquals("1", host.await("Callback_Brasaria_AccountUnBind").getString("success"));
			assertTrue(!StandInServer.handlers.accounts.get(guestId).third.containsKey("0325"));
		} finally {
			TwitterAuthClient.setSignedInUser(null);
		}
	}

	@Test
	public void switchWithFacebookOpensFacebookLogin() throws Exception {
		SdkHost host = loggedInGuest();
		switchScreen("brasaria_usnew_switch_item1_layout");
		click(ShadowDialog.getLatestDialog(), "brasaria_us_reminderbox_confirm");
		// Facebook login is started as a plain activity, not for a result.
		Intent login = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
	}

	@Test
	public void cancelledVkSignInIsABindFailure() throws Exception {
		SdkHost host = loggedInGuest();
		// The VK row's reminder is cancelled, and that alone answers the bind with failure.
		userCentre("brasaria_usnew_bindaccount_item4_msg");
		click(awaitDialogWith("brasaria_us_reminderbox_cancel"), "brasaria_us_reminderbox_cancel");
		assertEquals("0", host.await("Callback_Brasaria_AccountBind").getString("success"));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersText() throws Exception {
		SdkHost host = loggedInGuest();
		// an empty email is refused before any request
		userCentre("brasaria_usnew_bindaccount_item5_msg");
		// Register with no email typed shows the app's own empty-email toast.
		click(ShadowDialog.getLatestDialog(), "brasaria_emaildialog_regist_button");
		SdkHost.waitFor(() -> Brasaria_GetResId.GetString(host.activity, "brasaria_regist_tip_username_null_email")
				.equals(ShadowToast.getTextOfLatestToast()), 20000);

		switchScreen("brasaria_usnew_switch_account_btn");
		// The reminder is confirmed before the account dialog appears.
		click(ShadowDialog.getLatestDialog(), "brasaria_us_reminderbox_confirm");
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, "brasaria_usnew_accountdialog_user_editText", "nobody");
		type(login, "brasaria_usnew_accountdialog_pwd_editText", "wrong123");
		click(login, "brasaria_usnew_Accountdialog_confirm_button");
		// The expected text comes from the server's answer, not from the app's strings.
		SdkHost.waitFor(() -> "Wrong account name or password".equals(ShadowToast.getTextOfLatestToast()), 20000);
	}
}
