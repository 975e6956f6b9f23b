/*
 * Exercises paying through the SDK. A guest's pay first opens a bind dialog; the bind places an
 * order on StandInServer, and the result returns as Callback_Brasaria_Pay on the SdkHost. Tests
 * steer the server through its handlers (off-sale, web-pay and billing product lists) and tap
 * dialogs found by resource name through Robolectric's ShadowDialog. Google Play billing and the
 * web pay page are driven by calling their listeners directly. A Twitter sign-in is preset where a
 * bind needs one and cleared in a finally block.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.twitter.sdk.android.core.TwitterAuthClient;
import com.twitter.sdk.android.core.TwitterSession;

import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.stubserver.StandInServer;

/** Pay through Google Play and gift codes. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/**
	 * Shared start: a fresh SdkHost that has already run init and a guest login.
	 */
	private static SdkHost loggedInGuest() throws Exception {
		return SdkHost.loggedInGuest();
	}

	/** A guest's pay first asks to bind: binds Twitter there (the stand-in's user) and confirms. */
	private static void bindTwitterInThePayDialog(SdkHost host) throws Exception {
		// Ids are looked up by resource name at run time, so the helper follows whatever ids the
		// build assigns.
		int bind = Brasaria_GetResId.GetId(host.activity, "brasaria_usnew_bindaccount_item3_msg", "id");
		// Waits up to 20000 ms for a dialog that holds the Twitter bind row. Tapping the row binds
		// with the session the caller preset.
		SdkHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(bind) != null, 20000);
		ShadowDialog.getLatestDialog().findViewById(bind).performClick();
		int confirm = Brasaria_GetResId.GetId(host.activity, "brasaria_us_reminderbox_confirm", "id");
		// The confirm reminder comes as a new dialog after the bind, so the wait also checks that
		// the dialog is showing before tapping it.
		SdkHost.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(confirm) != null, 20000);
		ShadowDialog.getLatestDialog().findViewById(confirm).performClick();
	}

	@Test
	public void aGuestWithNothingBoundIsAskedToBindAndSkippingFailsThePay() throws Exception {
		SdkHost host = loggedInGuest();
		// Nothing is bound and no Twitter user is preset, so the pay stops at the bind dialog.
		Brasaria_GameEntry.Brasaria_Pay("gem_100", "0.99", "USD", "100 gems", "1", "gems", "", "{}");
		SdkHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(
				Brasaria_GetResId.GetId(host.activity, "brasaria_us_bindaccount_back_btn", "id")) != null, 20000);
		// Backing out of the bind is what answers the pay with code 103.
		ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(host.activity, "brasaria_us_bindaccount_back_btn", "id")).performClick();
		assertEquals("103", host.await("Callback_Brasaria_Pay").getString("code"));
	}

	@Test
	public void bindingInThePayDialogPlacesTheOrderThenGooglePlayIsUnavailableHere() throws Exception {
		SdkHost host = loggedInGuest();
		String userId = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
		// Order count before the pay. Later asserts check that exactly one order is added and that
		// the refused pays add none.
		int orders = StandInServer.handlers.orders.size();
		// The bind flow receives this session. nanoTime modulo 1000000 gives a Twitter id that
		// varies from run to run.
		TwitterAuthClient.setSignedInUser(new TwitterSession(System.nanoTime() % 1000000, "tw", "t", "s"));
		try {
			Brasaria_GameEntry.Brasaria_Pay("gem_100", "0.99", "USD", "100 gems", "1", "gems", "", "{\"serverId\":\"s1\",\"roleId\":\"r1\"}");
			bindTwitterInThePayDialog(host);
			JSONObject pay = host.await("Callback_Brasaria_Pay");
			assertEquals("0", pay.getString("success"));
			assertEquals(orders + 1, StandInServer.handlers.orders.size());
			// Orders are stored by the server, and the one for this guest is picked by its userId
			// field.
			JSONObject order = StandInServer.handlers.orders.values().stream()
					.filter(o -> userId.equals(o.optString("userId"))).findFirst().get();
			assertEquals("gem_100", order.getString("propId"));

			// the billing service's answers reach the game through the code's own listener:
			// a cancel fails with 103, a purchase whose signature does not verify is not delivered
			PurchasesUpdatedListener billing = find(Brasaria_FBPlay_Charging.getGoogle(), PurchasesUpdatedListener.class, 4);
			host.messages.clear();
			// A null purchase list matches a cancel that carries no purchases.
			billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
			assertEquals("103", host.await("Callback_Brasaria_Pay").getString("code"));
			host.messages.clear();
			// The purchase JSON is well formed, but its signature string does not verify.
			Purchase unsigned = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"brasaria.android\",\"productId\":\"gem_100\","
					+ "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"quantity\":1}", "not-a-signature");
			billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
					java.util.Collections.singletonList(unsigned));
			assertEquals("-4", host.await("Callback_Brasaria_Pay").getString("code"));

			// an order the server refuses shows its text; leaving the tip fails the pay with -4
			StandInServer.handlers.offSaleProducts.add("gem_old");
			// Cleared so that the await below reads this pay's answer and not the earlier one.
			host.messages.clear();
			Brasaria_GameEntry.Brasaria_Pay("gem_old", "0.99", "USD", "old gems", "1", "gems", "", "{\"serverId\":\"s1\",\"roleId\":\"r1\"}");
			int tipMsg = Brasaria_GetResId.GetId(host.activity, "brasaria_tip_msg", "id");
			SdkHost.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(tipMsg) != null, 20000);
			assertEquals("This item is not on sale",
					((TextView) ShadowDialog.getLatestDialog().findViewById(tipMsg)).getText().toString());
			ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(host.activity, "brasaria_tip_confirm_btn", "id")).performClick();
			assertEquals("-4", host.await("Callback_Brasaria_Pay").getString("code"));

			// now bound: a pay without a product id is refused before any order
			host.messages.clear();
			Brasaria_GameEntry.Brasaria_Pay("", "0.99", "USD", "100 gems", "1", "gems", "", "{}");
			assertEquals("100", host.await("Callback_Brasaria_Pay").getString("code"));
			// Still one more than at the start: the refused pay placed no order.
			assertEquals(orders + 1, StandInServer.handlers.orders.size());
		} finally {
			TwitterAuthClient.setSignedInUser(null);
		}
	}

	@Test
	public void anEmailBoundInThePayDialogPlacesTheOrderOnlyOnceItIsBound() throws Exception {
		SdkHost host = loggedInGuest();
		int orders = StandInServer.handlers.orders.size();
		// A fresh address each run, so the server's emailCodes entry belongs to this test.
		String email = "pay" + System.nanoTime() % 100000 + "@example.com";
		Brasaria_GameEntry.Brasaria_Pay("gem_100", "0.99", "USD", "100 gems", "1", "gems", "", "{\"serverId\":\"s1\",\"roleId\":\"r1\"}");
		// The pay's bind dialog stays open while the email dialog is used on top of it.
		Dialog payBind = SdkHost.awaitDialogWith("brasaria_usnew_bindaccount_item5_msg");
		SdkHost.click(payBind, "brasaria_usnew_bindaccount_item5_msg");
		Dialog bind = SdkHost.awaitDialogWith("brasaria_emaildialog_code_button");
		SdkHost.type(bind, "brasaria_emaildialog_user_editText", email);
		SdkHost.click(bind, "brasaria_emaildialog_code_button");
		// The expected toast is read from the app's own string resource, so the check follows its
		// wording.
		String sent = Brasaria_GetResId.GetString(host.activity, "brasaria_ucenter_1000");
		// String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
		// throwing.
		SdkHost.waitFor(() -> sent.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20000);
		// the code is only sent: the pay waits for the bind
		assertTrue(payBind.isShowing());
		assertEquals(null, host.last("Callback_Brasaria_Pay"));

		// The code typed is the one the server recorded when it sent the email.
		SdkHost.type(bind, "brasaria_emaildialog_code_editText", StandInServer.handlers.emailCodes.get(email));
		SdkHost.type(bind, "brasaria_emaildialog_pwd_editText", "mail1234");
		SdkHost.click(bind, "brasaria_emaildialog_regist_button");
		// Confirming the bind reminder is what lets the pay go on to place the order.
		SdkHost.click(SdkHost.awaitDialogWith("brasaria_us_reminderbox_confirm"), "brasaria_us_reminderbox_confirm");
		assertEquals("0", host.await("Callback_Brasaria_Pay").getString("success"));
		assertEquals(orders + 1, StandInServer.handlers.orders.size());
		// Exactly one answer, so sending the code earlier did not answer the pay.
		assertEquals(1, host.count("Callback_Brasaria_Pay"));
	}

	@Test
	public void aWebPayOrderOpensThePayPageAndItsResultReachesTheGame() throws Exception {
		SdkHost host = loggedInGuest();
		// Orders for this product go through web pay, which opens Brasaria_GW_ShowDialog instead
		// of starting billing.
		StandInServer.handlers.webPayProducts.add("web_gem_500");
		TwitterAuthClient.setSignedInUser(new TwitterSession(System.nanoTime() % 1000000, "tw", "t", "s"));
		try {
			Brasaria_GameEntry.Brasaria_Pay("web_gem_500", "4.99", "USD", "500 gems", "1", "gems", "", "{\"serverId\":\"s1\",\"roleId\":\"r1\"}");
			bindTwitterInThePayDialog(host);

			SdkHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_GW_ShowDialog, 20000);
			// The WebView is searched for in the dialog's decor view, so the test does not depend
			// on the dialog's layout.
			WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			String url = shadowOf(page).getLastLoadedUrl();
			assertTrue(url.startsWith(StandInServer.base() + "/gw/pay.do?orderId="));
			// Reporting a finished load at this URL, with event=close and page=success appended,
			// tells the page's client that the pay closed with success.
			shadowOf(page).getWebViewClient().onPageFinished(page, url + "&event=close&page=success");
			JSONObject pay = host.await("Callback_Brasaria_Pay");
			assertEquals("1", pay.getString("success"));
		} finally {
			TwitterAuthClient.setSignedInUser(null);
		}
	}

	@Test
	public void theWebPayPagesGooglePlayDriverHandsThePayToGooglePlay() throws Exception {
		SdkHost host = loggedInGuest();
		StandInServer.handlers.webPayProducts.add("web_gem_900");
		TwitterAuthClient.setSignedInUser(new TwitterSession(System.nanoTime() % 1000000, "tw", "t", "s"));
		try {
			Brasaria_GameEntry.Brasaria_Pay("web_gem_900", "8.99", "USD", "900 gems", "1", "gems", "", "{\"serverId\":\"s1\",\"roleId\":\"r1\"}");
			bindTwitterInThePayDialog(host);
			SdkHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_GW_ShowDialog, 20000);
			WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			String url = shadowOf(page).getLastLoadedUrl();
			// The shadow WebView only records URLs, so the page HTML is fetched straight from the
			// server.
			String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
			// Captures the relative href of the link labelled Google Play: "?orderId=" up to a
			// "#&data=" fragment of hex digits.
			java.util.regex.Matcher google = java.util.regex.Pattern.compile("href=\"(\\?orderId=[^\"#]*#&data=[0-9A-Fa-f]+)\">Google Play").matcher(html);
			assertTrue(google.find());
			// Builds an absolute URL from the page path and that href. For
			// ".../gw/pay.do?orderId=7" the base is ".../gw/pay.do", followed by the captured
			// "?orderId=...#&data=..." text.
			shadowOf(page).getWebViewClient().onPageFinished(page, url.substring(0, url.indexOf('?')) + google.group(1));
			JSONObject pay = host.await("Callback_Brasaria_Pay");
			assertEquals("0", pay.getString("success"));
			assertEquals("-4", pay.getString("code")); // Google Play is unavailable here
		} finally {
			TwitterAuthClient.setSignedInUser(null);
		}
	}

	@Test
	public void withoutServerFirstOrdersAListedProductStartsGooglePlayThenPlacesTheOrder() throws Exception {
		// Lists gem_async with its channel product id, type and cost, so billing can start from
		// the product list.
		StandInServer.handlers.billingProducts.put(new JSONObject().put("propId", "com.game.gem_async").put("gamePropId", "gem_async")
				.put("productType", "10001").put("cost", "1.99"));
		// This host's function.json asset sets synchronizeorder to "0", so the pay does not wait
		// for the server's order first.
		SdkHost host = new SdkHost().startWithAsset("brasaria_configure/function.json", "{\"channel_pay_config\":{\"synchronizeorder\":\"0\"}}");
		Brasaria_GameEntry.Brasaria_Init("{}");
		host.await("Callback_Brasaria_Init");
		Brasaria_GameEntry.Brasaria_Login();
		host.await("Callback_Brasaria_Login");
		int orders = StandInServer.handlers.orders.size();
		TwitterAuthClient.setSignedInUser(new TwitterSession(System.nanoTime() % 1000000, "tw", "t", "s"));
		try {
			Brasaria_GameEntry.Brasaria_Pay("gem_async", "1.99", "USD", "async gems", "1", "gems", "", "{\"serverId\":\"s1\",\"roleId\":\"r1\"}");
			bindTwitterInThePayDialog(host);
			assertEquals("-4", host.await("Callback_Brasaria_Pay").getString("code")); // Google Play is unavailable here
			// The order reaches the server only after the pay has answered, so the test waits for
			// it instead of checking at once.
			SdkHost.waitFor(() -> StandInServer.handlers.orders.size() == orders + 1, 20000);
			// The charge info carries the channel product id from the listed product, not the
			// game's own id.
			assertEquals("com.game.gem_async", Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelPropId());
		} finally {
			TwitterAuthClient.setSignedInUser(null);
		}
	}

	/** The first object of this type reachable from o through at most depth fields. */
	private static <T> T find(Object o, Class<T> type, int depth) throws Exception {
		// A null object, a used-up depth or any java.* object ends the branch. This check runs
		// before the type test, so an instance of a java.* class is never returned.
		if (o == null || depth < 0 || o.getClass().getName().startsWith("java.")) {
			return null;
		}
		if (type.isInstance(o)) {
			return type.cast(o);
		}
		// Walks each class up to Object, so fields declared in superclasses are searched too.
		for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (java.lang.reflect.Field field : c.getDeclaredFields()) {
				// Static and primitive fields are skipped; only instance reference fields are
				// followed.
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
					continue;
				}
				// Needed before reading private fields.
				field.setAccessible(true);
				// Each field followed uses one unit of depth. With depth 4, objects up to four
				// fields away from the start are checked, which also bounds the search on
				// reference cycles.
				T found = find(field.get(o), type, depth - 1);
				// The first match in field declaration order wins, superclass fields coming after
				// the subclass's own.
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first search in child order; returns the first WebView found, or null when the tree
	 * holds none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void giftCodeGivesItsPackageOnceAndAnUnknownCodeIsRefused() throws Exception {
		SdkHost host = loggedInGuest();
		Brasaria_GameEntry.Brasaria_GiftExchange("WELCOME2026", "", "{\"slot\":1}");
		JSONObject gift = host.await("Callback_GiftExchange");
		assertEquals("1", gift.getString("success"));
		assertEquals("starter-pack", gift.getString("packageId"));

		// Cleared before each exchange so that each await reads that exchange's answer.
		host.messages.clear();
		// A code that has already been used is refused on its second use.
		Brasaria_GameEntry.Brasaria_GiftExchange("WELCOME2026", "", "");
		assertEquals("21004", host.await("Callback_GiftExchange").getString("code"));

		host.messages.clear();
		Brasaria_GameEntry.Brasaria_GiftExchange("NO-SUCH-CODE", "", "");
		assertEquals("21003", host.await("Callback_GiftExchange").getString("code"));
	}
}
