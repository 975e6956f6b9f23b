/*
 * Runs JP mode, where the host starts with loginMode JPQuickLogin, through its account dialogs.
 * These cover a new device's inheritance code and password, binding an email, skipping the email
 * through the tip, switching to another account by code and password, resetting the password in
 * the user centre, and the protocol page's bridge. Each test starts from firstLogin, which inits
 * and logs in until the dialog with the email field shows. The tests then drive views by id
 * through SdkHost's type, click and awaitDialogWith. Results are read from the host's callbacks,
 * Robolectric's latest toast and StandInServer's accounts, which the SDK's requests change.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static brasaria.android.SdkHost.awaitDialogWith;
import static brasaria.android.SdkHost.click;
import static brasaria.android.SdkHost.type;
import static brasaria.android.SdkHost.view;

import android.app.Dialog;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.stubserver.Handlers;
import brasaria.stubserver.StandInServer;
import brasaria.tools.android.secret.DK_CreateSecret;

/** JP mode (brasaria_login.json JPQuickLogin): inheritance-code login, switch, user centre. */
@RunWith(RobolectricTestRunner.class)
public class JPModeTest {
	/**
	 * The launch setting that puts the host into JP mode; firstLogin passes it to host.start.
	 */
	static final String JP_MODE = "{\"loginMode\":\"JPQuickLogin\"}";

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** A new device's first login: the dialog with its inheritance code and password shows. */
	private static Dialog firstLogin(SdkHost host) throws Exception {
		host.start(JP_MODE);
		Brasaria_GameEntry.Brasaria_Init("{}");
		assertEquals("1", host.await("Callback_Brasaria_Init").getString("success"));
		Brasaria_GameEntry.Brasaria_Login();
		// Returns the first dialog holding the email field. Its name text shows the inheritance
		// code, which equals the account's userName on the server.
		return awaitDialogWith("brasaria_jpaccount_email_edittext");
	}

	private static String text(Dialog dialog, String id) {
		return ((TextView) view(dialog, id)).getText().toString();
	}

	private static void awaitToast(String text) throws Exception {
		// Polls for up to 20000 ms until the latest toast's text equals the given text. An earlier
		// toast with the same text would end the wait at once.
		SdkHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	private static Handlers.Account account(String userName) {
		// Finds the server account by userName; get throws when none matches, which fails the
		// test.
		return StandInServer.handlers.accounts.values().stream().filter(a -> userName.equals(a.userName)).findFirst().get();
	}

	@Test
	public void newDeviceSeesItsInheritanceCodeThenBindsAnEmailAndPlays() throws Exception {
		SdkHost host = new SdkHost();
		Dialog info = firstLogin(host);
		Handlers.Account account = account(text(info, "brasaria_jpaccount_name_text"));
		// The password the dialog shows must be the one the server stored for that account.
		assertEquals(account.password, text(info, "brasaria_jpaccount_password_text"));

		// An address without an at sign is refused with the email error toast.
		type(info, "brasaria_jpaccount_email_edittext", "no-at-sign");
		click(info, "brasaria_jpaccount_confirm_button");
		awaitToast(host.activity.getString(R.string.brasaria_binging_email_error));
		Handlers.Account other = new Handlers.Account();
		other.id = "other";
		other.userName = "other_player";
		other.email = "taken@example.com";
		StandInServer.handlers.accounts.put(other.id, other);
		type(info, "brasaria_jpaccount_email_edittext", "taken@example.com");
		click(info, "brasaria_jpaccount_confirm_button");
		awaitToast(host.activity.getString(R.string.brasaria_jp_account_toast_binging_fail));

		String email = "jp" + System.nanoTime() % 100000 + "@example.com";
		type(info, "brasaria_jpaccount_email_edittext", email);
		click(info, "brasaria_jpaccount_confirm_button");
		JSONObject login = host.await("Callback_Brasaria_Login");
		assertEquals("1", login.getString("success"));
		assertEquals(account.id, login.getString("userId"));
		assertEquals(email, account.email);
		assertEquals(host.activity.getString(R.string.brasaria_jp_account_dialog_bind_success_msg), ShadowToast.getTextOfLatestToast());

		// Logout after the bound login answers success.
		Brasaria_GameEntry.Brasaria_Logout();
		assertEquals("1", host.await("Callback_Brasaria_Logout").getString("success"));
	}

	@Test
	public void withoutAnEmailTheTipLetsThePlayerInAndTheNextLoginIsTheSameAccount() throws Exception {
		SdkHost host = new SdkHost();
		Dialog info = firstLogin(host);
		String code = text(info, "brasaria_jpaccount_name_text");
		// Confirming with no email opens a tip, and confirming the tip lets the player in without
		// binding.
		click(info, "brasaria_jpaccount_confirm_button");
		click(awaitDialogWith("brasaria_jpaccount_tips_msg_confirm"), "brasaria_jpaccount_tips_msg_confirm");
		String userId = host.await("Callback_Brasaria_Login").getString("userId");
		assertEquals(account(code).id, userId);

		// The second login must give the same user id, so the device keeps the account created on
		// its first login.
		host.messages.clear();
		Brasaria_GameEntry.Brasaria_Login();
		assertEquals(userId, host.await("Callback_Brasaria_Login").getString("userId"));
	}

	@Test
	public void switchAccountTakesOverAnAccountWithItsCodeAndPassword() throws Exception {
		SdkHost host = new SdkHost();
		click(firstLogin(host), "brasaria_jpaccount_confirm_button");
		click(awaitDialogWith("brasaria_jpaccount_tips_msg_confirm"), "brasaria_jpaccount_tips_msg_confirm");
		host.await("Callback_Brasaria_Login");
		// An older account with a known code and password and an empty device id, for the switch
		// dialog to take over.
		Handlers.Account old = new Handlers.Account();
		old.id = "jp-old";
		old.userName = "0123456789";
		old.password = "k3y9x2m1";
		old.deviceUniqueId = "";
		StandInServer.handlers.accounts.put(old.id, old);

		Brasaria_GameEntry.Brasaria_SwitchAccount();
		// The switch dialog is recognised by its back view. A wrong password shows the
		// binding-failed toast; the right one answers Callback_SwitchingAccount with the old
		// account's id.
		Dialog switchDialog = awaitDialogWith("brasaria_jpaccount_usercenter_switch_back");
		type(switchDialog, "brasaria_jpaccount_name_text", "0123456789");
		type(switchDialog, "brasaria_jpaccount_password_text", "wrong999");
		click(switchDialog, "brasaria_jpaccount_confirm_button");
		awaitToast(host.activity.getString(R.string.brasaria_jp_account_toast_binging_fail));
		type(switchDialog, "brasaria_jpaccount_password_text", "k3y9x2m1");
		click(switchDialog, "brasaria_jpaccount_confirm_button");
		JSONObject switched = host.await("Callback_SwitchingAccount");
		assertEquals("1", switched.getString("success"));
		assertTrue(switched.toString().contains("jp-old"));
	}

	@Test
	public void userCentreResetsTheInheritancePassword() throws Exception {
		SdkHost host = new SdkHost();
		Dialog info = firstLogin(host);
		Handlers.Account account = account(text(info, "brasaria_jpaccount_name_text"));
		click(info, "brasaria_jpaccount_confirm_button");
		click(awaitDialogWith("brasaria_jpaccount_tips_msg_confirm"), "brasaria_jpaccount_tips_msg_confirm");
		host.await("Callback_Brasaria_Login");

		Brasaria_GameEntry.Brasaria_GoCenter();
		// The user centre's change button opens the reset dialog, which shows the account's
		// userName. Confirming with no password shows the empty-password toast.
		click(awaitDialogWith("brasaria_jp_account_usercenter_changepwd_btn"), "brasaria_jp_account_usercenter_changepwd_btn");
		Dialog reset = awaitDialogWith("brasaria_jpaccount_usercenter_resetpwd_confirm_button");
		assertEquals(account.userName, text(reset, "brasaria_jpaccount_usercenter_resetpwd_name_text"));
		click(reset, "brasaria_jpaccount_usercenter_resetpwd_confirm_button");
		awaitToast(host.activity.getString(R.string.brasaria_regist_tip_null_pwd));
		// With a new password and email the reset succeeds, and the server account holds both
		// afterwards.
		type(reset, "brasaria_jpaccount_password_text", "newpw123");
		type(reset, "brasaria_jpaccount_email_edittext", "reset@example.com");
		click(reset, "brasaria_jpaccount_usercenter_resetpwd_confirm_button");
		awaitToast(host.activity.getString(R.string.brasaria_ucenter_1000));
		assertEquals("newpw123", account.password);
		assertEquals("reset@example.com", account.email);
	}

	@Test
	public void protocolPageAndItsBridgeEncryptForThePage() throws Exception {
		SdkHost host = new SdkHost();
		// The agreement link opens a loading dialog and the protocol page's dialog.
		click(firstLogin(host), "brasaria_jpaccount_user_agreement");
		SdkHost.waitFor(() -> true, 0);
		// the page's dialog is under the loading one, which the page's start closes
		WebView page = (WebView) ShadowDialog.getShownDialogs().stream()
				.filter(d -> view(d, "brasaria_jpaccount_protocol_webview") != null).findFirst().get()
				.findViewById(R.id.brasaria_jpaccount_protocol_webview);
		// The page loads the server's commons-redirect address with the URL-encoded JSON asking
		// for urlKey url1.
		assertEquals(StandInServer.base() + "/sdk/commons-redirect.do?jsonStr="
				+ URLEncoder.encode("{\"urlKey\":\"url1\"}", "UTF-8"), shadowOf(page).getLastLoadedUrl());

		String call = new JSONObject().put("handler", "sdk.invokeSdkEncryptData").put("data", "secret words")
				.put("callbackId", "cb7").toString();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "opbridge://sdk1/call#"
				+ URLEncoder.encode(Base64.encodeToString(call.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8"));
		// The SDK answers by loading a javascript: URL that calls the bridge's responseCallback
		// with one JSON argument. Stripping the prefix and the closing parenthesis leaves that
		// JSON.
		String answer = shadowOf(page).getLastLoadedUrl();
		String prefix = "javascript:window.WebViewJavascriptBridgeSimple.responseCallback(";
		assertTrue(answer.startsWith(prefix));
		JSONObject response = new JSONObject(answer.substring(prefix.length(), answer.length() - 1));
		assertEquals("cb7", response.getString("callbackId"));
		// The data comes back DES-encrypted with Brasaria_Statics.SecretKey; decrypting it with
		// the same key must give the original text.
		assertEquals("secret words", DK_CreateSecret.DecryptByDESFromStringKey(response.getString("data"), Brasaria_Statics.SecretKey));
	}
}
