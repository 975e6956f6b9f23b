/*
 * Tests the SDK's built-in account screens. Each test starts SdkHost, initialises, and clears
 * Brasaria_Channels_Manage's static mCharging_Base so no channel module takes the login. Covered
 * are tourist login with its heartbeat, registration and the pre-API login, binding a tourist in
 * the user centre and the pages it loads, the privacy prompt and its JavaScript bridge,
 * login-dialog refusals and saved accounts, and a tourist's payment held until binding. Server
 * effects are read from StandInServer's requests list and handlers maps, and WebView pages by the
 * last URL their shadow loaded.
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
import android.view.KeyEvent;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.Handlers;
import brasaria.stubserver.StandInServer;

/** The SDK's own account screens, used when no channel takes the login, and the privacy prompt. */
@RunWith(RobolectricTestRunner.class)
public class SdkAccountTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/**
	 * Runs after every test to restore the handler settings the other tests expect, so a test that
	 * changes them needs no finally block.
	 */
	@After
	public void serverDefaults() {
		StandInServer.handlers.privacyPolicyVersion = null;
		StandInServer.handlers.heartbeatSeconds = "60";
	}

	/** Inits a game built without a channel module: the SDK's own account screens answer. */
	private static SdkHost withoutChannel() throws Exception {
		SdkHost host = new SdkHost().start();
		Brasaria_GameEntry.Brasaria_Init("{}");
		assertEquals("1", host.await("Callback_Brasaria_Init").getString("success"));
		// The field is cleared only after a successful init, so whatever init stored there is
		// dropped and later calls use the SDK's own screens.
		ReflectionHelpers.setStaticField(Brasaria_Channels_Manage.class, "mCharging_Base", null);
		return host;
	}

	private static WebView shownWebView() {
		// Looks in every shown dialog for its first WebView and keeps the non-null ones.
		// reduce((a, b) -> b) picks the last one, the most recently shown. get() throws if no
		// dialog holds a WebView.
		return ShadowDialog.getShownDialogs().stream().map(d -> d.getWindow().getDecorView())
				.map(v -> SdkHost.findFirst(v, WebView.class)).filter(w -> w != null).reduce((a, b) -> b).get();
	}

	/** Fills the tourist's bind dialog with a new name, password and email; returns the name. */
	private static String bindTheTourist(SdkHost host) throws Exception {
		// The skip button marks the tourist's bind dialog. The email is derived from the name, so
		// each run binds its own address.
		Dialog bind = awaitDialogWith("brasaria_regist_skip_btn");
		String name = "bound" + System.nanoTime() % 100000;
		type(bind, "brasaria_regist_editText", name);
		type(bind, "brasaria_regist_pwd_editText", "abc12345");
		type(bind, "brasaria_regist_pwd_confirm_editText", "abc12345");
		type(bind, "brasaria_regist_emali_editText", name + "@example.com");
		click(bind, "brasaria_regist_btn");
		assertEquals("1", host.await("Callback_Brasaria_AccountBind").getString("success"));
		return name;
	}

	@Test
	public void touristLoginThenTheHeartbeatKeepsTheSession() throws Exception {
		// A one-second heartbeat lets a heartbeat request arrive well within the wait; @After
		// restores "60".
		StandInServer.handlers.heartbeatSeconds = "1";
		SdkHost host = withoutChannel();
		Brasaria_GameEntry.Brasaria_Login();
		JSONObject login = host.await("Callback_Brasaria_Login");
		assertEquals("1", login.getString("success"));
		assertTrue(StandInServer.handlers.accounts.get(login.getString("userId")).guest);
		String token = login.getString("token");
		// The requests list is copied before streaming because the SDK may add entries meanwhile.
		// Each entry holds the path at index 0 and the JSON body at index 2, whose tokenId must be
		// the login token.
		SdkHost.waitFor(() -> new java.util.ArrayList<>(StandInServer.requests).stream().anyMatch(r -> r[0].equals("/heartbeat")
				&& token.equals(((JSONObject) r[2]).optString("tokenId"))), 20000);
	}

	@Test
	public void registerFromTheChooserThenTheGamesOwnLoginCall() throws Exception {
		SdkHost host = withoutChannel();
		Brasaria_GameEntry.Brasaria_SwitchAccount();
		// The chooser's button leads to the login dialog; its quick button leads on to
		// registration.
		click(awaitDialogWith("brasaria_taiwan_login"), "brasaria_taiwan_login");
		click(awaitDialogWith("brasaria_login_quick_btn"), "brasaria_login_quick_btn");
		Dialog regist = awaitDialogWith("brasaria_regist_btn");
		String name = "tw" + System.nanoTime() % 1000000;
		type(regist, "brasaria_regist_editText", name);
		type(regist, "brasaria_regist_pwd_editText", "abc12345");
		type(regist, "brasaria_regist_pwd_confirm_editText", "abc12345");
		type(regist, "brasaria_regist_emali_editText", name + "@example.com");
		click(regist, "brasaria_regist_agreement_tip_ex");
		// Tapping the agreement tip must load the protocol page into a WebView.
		assertEquals(StandInServer.base() + "/sdk/toProtocol.do", shadowOf(shownWebView()).getLastLoadedUrl());
		click(regist, "brasaria_regist_btn");
		String userId = host.await("Callback_Brasaria_Login").getString("userId");
		assertEquals(name, StandInServer.handlers.accounts.get(userId).userName);

		host.messages.clear();
		// Messages are cleared before each pre-API login so each await matches only its own call;
		// the wrong password must come back with code "1006".
		Brasaria_Entry.getInstance(host.activity).Brasaria_Login_SupportPreApi(name, "wrong999");
		assertEquals("1006", host.await("Callback_Brasaria_Login").getString("code"));
		host.messages.clear();
		Brasaria_Entry.getInstance(host.activity).Brasaria_Login_SupportPreApi(name, "abc12345");
		JSONObject again = host.await("Callback_Brasaria_Login");
		assertEquals("1", again.getString("success"));
		assertEquals(userId, again.getString("userId"));
	}

	@Test
	public void theTouristBindsInTheUserCentreThenSeesItsPages() throws Exception {
		SdkHost host = withoutChannel();
		Brasaria_GameEntry.Brasaria_Login();
		String userId = host.await("Callback_Brasaria_Login").getString("userId");
		Brasaria_GameEntry.Brasaria_GoCenter();
		String name = bindTheTourist(host);
		Handlers.Account account = StandInServer.handlers.accounts.get(userId);
		assertEquals(name, account.userName);
		assertEquals("abc12345", account.password);
		String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
		// The user centre page carries the session token as a jsonStr query, written as raw JSON
		// with no encoding.
		assertEquals(StandInServer.base() + "/sdk/index.do?jsonStr={\"tokenId\":\"" + token + "\"}",
				shadowOf(shownWebView()).getLastLoadedUrl());

		Brasaria_Entry.getInstance(host.activity).Brasaria_PaymentRecord();
		SdkHost.waitFor(() -> true, 0);
		// The payment record page is checked only by its prefix, since its jsonStr isn't fixed
		// here.
		assertTrue(shadowOf(shownWebView()).getLastLoadedUrl().startsWith(StandInServer.base() + "/sdk/orderList.do?jsonStr="));

		Brasaria_GameEntry.Brasaria_Logout();
		assertEquals("1", host.await("Callback_Brasaria_Logout").getString("success"));
	}

	@Test
	public void privacyPromptAtInitThenTheGameReopensItAndQuits() throws Exception {
		// A policy version on the server makes init show the privacy prompt before any init
		// callback; @After clears it.
		StandInServer.handlers.privacyPolicyVersion = "2";
		SdkHost host = new SdkHost().start();
		Brasaria_GameEntry.Brasaria_Init("{}");
		Dialog prompt = awaitDialogWith("brasaria_protocol_show_agree_button");
		// the policy link opens its page, whose bridge has the SDK decrypt for it
		android.widget.TextView policy = (android.widget.TextView) view(prompt, "brasaria_protocol_show_dialog_privacy_view");
		android.text.Spanned text = (android.text.Spanned) policy.getText();
		// Calls onClick on the first clickable span of the policy text, as a tap on the link
		// would.
		text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(policy);
		SdkHost.waitFor(() -> true, 0);
		WebView page = shownWebView();
		assertEquals(StandInServer.base() + "/privacy.html", shadowOf(page).getLastLoadedUrl());
		// Builds a bridge call: JSON with a handler, a callbackId and data DES-encrypted with the
		// SDK's key. It is then Base64-encoded without wrapping, URL-encoded, and appended to the
		// bridge URL prefix.
		String call = new JSONObject().put("handler", "sdk.invokeSdkDecodeData").put("callbackId", "cb1")
				.put("data", brasaria.tools.android.secret.DK_CreateSecret.EncryptByDESFromStringKey("agreed", brasaria.android.pay.Brasaria_Statics.SecretKey)).toString();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "opbridge://sdk1/call#" + java.net.URLEncoder.encode(
				android.util.Base64.encodeToString(call.getBytes("UTF-8"), android.util.Base64.NO_WRAP), "UTF-8"));
		// The SDK must answer through a javascript: URL carrying the decrypted text and the same
		// callbackId.
		assertEquals("javascript:window.WebViewJavascriptBridgeSimple.responseCallback({\"data\":\"agreed\",\"callbackId\":\"cb1\"})",
				shadowOf(page).getLastLoadedUrl());
		click(prompt, "brasaria_protocol_show_agree_button");
		// The init callback only arrives after agreeing, and the prompt flag then reads "1".
		assertEquals("1", host.await("Callback_Brasaria_Init").getString("success"));
		assertEquals("1", brasaria.android.account.prompt.Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag());

		host.messages.clear();
		Brasaria_GameEntry.Brasaria_ShowPrivacyProtocol("{}");
		prompt = awaitDialogWith("brasaria_protocol_show_dialog_privacy_view");
		// Back on the reopened prompt leads to the exit confirmation; confirming it reports result
		// "2" through the spreads callback.
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		click(awaitDialogWith("brasaria_protocol_confirm_exit_button"), "brasaria_protocol_confirm_exit_button");
		SdkHost.waitFor(() -> host.any("Callback_Brasaria_Channel_Spreads", "{\"id\":\"OpenPrivacyProtocol\",\"result\":\"2\"}"), 20000);
	}

	@Test
	public void loginDialogRefusalsSavedAccountsAndTheLostPasswordPage() throws Exception {
		SdkHost host = withoutChannel();
		Handlers.Account member = new Handlers.Account();
		member.id = "member" + System.nanoTime() % 100000;
		member.userName = member.id;
		member.password = "abc12345";
		member.deviceUniqueId = "";
		// The member is written straight into the server's accounts, so the login below needs no
		// registration.
		StandInServer.handlers.accounts.put(member.id, member);
		Brasaria_Entry.getInstance(host.activity).Brasaria_Login_SupportPreApi(member.userName, "abc12345");
		host.await("Callback_Brasaria_Login"); // the member is saved on the device
		Brasaria_GameEntry.Brasaria_SwitchAccount();
		click(awaitDialogWith("brasaria_taiwan_login"), "brasaria_taiwan_login");
		Dialog login = awaitDialogWith("brasaria_login_btn");
		type(login, "brasaria_login_editText", "");
		type(login, "brasaria_login_pwd_editText", "");
		click(login, "brasaria_login_btn");
		// Empty name and password must be refused with the login_up_error text from the string
		// resource.
		SdkHost.waitFor(() -> host.activity.getString(R.string.brasaria_dialog_login_up_error)
				.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 20000);
		type(login, "brasaria_login_editText", "nobody_here");
		type(login, "brasaria_login_pwd_editText", "abc12345");
		click(login, "brasaria_login_btn");
		SdkHost.waitFor(() -> "Wrong account name or password".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 20000);

		click(login, "brasaria_login_findpwd_layout");
		// The lost-password page gets the typed name Base64-encoded without wrapping and then
		// URL-encoded, inside a jsonStr query. getBytes() uses the platform's default charset.
		assertEquals(StandInServer.base() + "/sdk/forgetPwd.do?jsonStr={\"uname\":\"" + java.net.URLEncoder.encode(
				android.util.Base64.encodeToString("nobody_here".getBytes(), android.util.Base64.NO_WRAP), "UTF-8") + "\"}",
				shadowOf(shownWebView()).getLastLoadedUrl());
		click(login, "brasaria_login_input_pull");
		Dialog saved = awaitDialogWith("brasaria_pulllistview");
		android.widget.ListView list = (android.widget.ListView) view(saved, "brasaria_pulllistview");
		// populateItems lays out the list so getChildAt(0) returns a row to click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		SdkHost.waitFor(() -> true, 0);
		// Choosing the first saved row must put the member's name into the login field.
		assertEquals(member.userName, ((android.widget.EditText) view(login, "brasaria_login_editText")).getText().toString());
	}

	@Test
	public void aTouristsPayWaitsForTheBindThenPlacesTheOrder() throws Exception {
		SdkHost host = withoutChannel();
		Brasaria_GameEntry.Brasaria_Login();
		String userId = host.await("Callback_Brasaria_Login").getString("userId");
		// The order count is taken first so the wait below needs exactly one new order.
		int orders = StandInServer.handlers.orders.size();
		// A tourist's pay call must first bring up the bind dialog, which bindTheTourist fills in
		// before the order is placed.
		Brasaria_GameEntry.Brasaria_Pay("gem_100", "0.99", "USD", "100 gems", "1", "gems", "", "{\"serverId\":\"s1\",\"roleId\":\"r1\"}");
		bindTheTourist(host);
		SdkHost.waitFor(() -> StandInServer.handlers.orders.size() == orders + 1, 20000);
		// Takes the last value in the orders map's iteration order and checks that it belongs to
		// the tourist.
		assertEquals(userId, StandInServer.handlers.orders.values().stream().reduce((a, b) -> b).get().optString("userId"));
	}
}
