/*
 * Exercises the second SDK's pay chooser, the older pay activities and the share screens under
 * Robolectric against StandInServer. Per-test setup clears the user, sets channel and game info,
 * sets the game's current order and routes every pay result string into payResults. pay() sets
 * which store the server offers, opens the chooser and returns the first result, where "0" means
 * paid and "-1" means failed. Order and notice counts build up on the static server across tests,
 * so assertions compare against a count taken first. Buyable items set on the store clients are
 * cleared in finally blocks so later tests see none.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.twitter.sdk.android.core.TwitterAuthClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.activity.MCNewChoosePayActivity;
import com.weldatra.paysdk.activity.MCShareActivity;
import com.weldatra.paysdk.activity.MCTwitterLoginActivity;
import com.weldatra.paysdk.activity.QQShareActivity;
import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.common.Constant;

import brasaria.android.SdkHost;
import brasaria.stubserver.MchHandlers;
import brasaria.stubserver.StandInServer;

/** The second SDK's pay chooser and share screen, started by intent, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SecondSdkPayShareTest {
	/**
	 * JUnit builds a new instance per test, so the list starts empty; pay() still clears it
	 * because one test can pay several times.
	 */
	private final List<String> payResults = new ArrayList<String>();

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void game() {
		PersonalCenterModel.getInstance().clearUserInfoAll();
		// Game id "1001" is read back from each placed order as game_id.
		com.weldatra.paysdk.bean.ChannelAndGameInfo.getInstance().init("1001", "Hero Saga", "app1001", "7", "google");
		// The order sent to the server carries price "6" and player name "Hero", which the order
		// assertions check.
		ApiCallback.setOrder(new OrderInfo("gem_10", "10 Gems", "6", "A pack of gems", "role-7", "Hero", "S1"));
		// Each result the SDK reports is appended, in order.
		MCPayModel.Instance().setPck(payResults::add);
	}

	private static Activity start(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static void login(String userId, long twitterId) throws Exception {
		MchHandlers.User user = new MchHandlers.User(userId, "player" + userId);
		// String.valueOf(61) gives "61", the bound value that the Twitter login looks up.
		user.bound.put("tw", String.valueOf(twitterId));
		StandInServer.mch.users.put(userId, user);
		TwitterAuthClient.setSignedInUser(new TwitterSession(twitterId, "t", "token", "secret"));
		// No LoginIntention extra here; the screen still logs the bound account in and finishes.
		Activity login = start(MCTwitterLoginActivity.class, new Intent());
		SdkHost.waitFor(login::isFinishing, 20000);
	}

	/** Pays with the store the server offers; the game hears the first result. */
	private String pay(String payTypes) throws Exception {
		StandInServer.mch.payTypes = payTypes;
		payResults.clear();
		Activity pay = start(MCNewChoosePayActivity.class, new Intent());
		// Polls until a result arrives; only the first is returned, and the chooser must have
		// finished by then.
		SdkHost.waitFor(() -> !payResults.isEmpty(), 20000);
		assertTrue(pay.isFinishing());
		return payResults.get(0);
	}

	@Test
	public void eachStorePlacesTheOrderAndTheUnavailableStoreEndsInFailure() throws Exception {
		login("400001", 61);
		// A baseline count, because the server keeps orders from earlier tests.
		int orders = StandInServer.mch.orders.size();
		assertEquals("-1", pay("google"));
		assertEquals(getString(R.string.XG_GooglePay_Hint_2), ShadowToast.getTextOfLatestToast());
		assertEquals("-1", pay("onestore"));
		assertEquals("-1", pay("mi"));
		// All three stores failed, yet each placed an order first, so the count grows by exactly
		// 3.
		assertEquals(orders + 3, StandInServer.mch.orders.size());
		// Indexing the values at the old count reaches the first order placed here, the Google
		// one.
		java.util.Map<String, String> order = new ArrayList<>(StandInServer.mch.orders.values()).get(orders);
		assertEquals("400001", order.get("user_id"));
		assertEquals("6", order.get("price"));
		assertEquals("Hero", order.get("game_player_name"));
		assertEquals("1001", order.get("game_id"));
	}

	@Test
	public void aOneStorePurchaseIsVerifiedByTheServerAndThePayEndsPaidAfterAGuestsBindTip() throws Exception {
		login("400003", 63);
		// The OneStore client now sells gem_10 at 6000 KRW, so this pay can end in "0".
		com.gaa.sdk.iap.PurchaseClient.setBuyable("gem_10", "6000", "KRW");
		try {
			assertEquals("0", pay("onestore"));

			// a guest account is first asked to bind; skipping still ends paid
			com.weldatra.paysdk.entity.UserLogin guest = new com.weldatra.paysdk.entity.UserLogin();
			guest.setAccountUserId("400003");
			// Marks the user as a guest, so the next pay shows the bind tip before reporting.
			com.weldatra.paysdk.bean.LoginModel.instance().loginSuccess(true, false, guest);
			payResults.clear();
			StandInServer.mch.payTypes = "onestore";
			Activity pay = start(MCNewChoosePayActivity.class, new Intent());
			SdkHost.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
					&& org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.unbind_button) != null, 20000);
			// No result is reported while the tip is open.
			assertTrue(payResults.isEmpty());
			org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.unbind_button).performClick();
			// The skip button reports "0" at once, with no waiting.
			assertEquals(java.util.Arrays.asList("0"), payResults);
			assertTrue(pay.isFinishing());
		} finally {
			com.gaa.sdk.iap.PurchaseClient.setBuyable(null, null, null);
		}
		// The newest notice holds the purchase id and an order number that exists on the server.
		java.util.Map<String, String> notify = StandInServer.mch.notices.get(StandInServer.mch.notices.size() - 1);
		assertEquals("gem_10", notify.get("purchase_id"));
		assertTrue(StandInServer.mch.orders.containsKey(notify.get("pay_order_number")));
	}

	@Test
	public void aMiPurchaseGoesThroughThePaymentAppAndTheServerVerifiesIt() throws Exception {
		login("400004", 64);
		a.a.a.e.k.setBuyable("{\"sku\":\"gem_10\",\"price\":\"0.99\",\"price_currency_code\":\"USD\"}");
		try {
			StandInServer.mch.payTypes = "mi";
			payResults.clear();
			Activity pay = start(MCNewChoosePayActivity.class, new Intent());
			// the client hands the order to its payment screen, which opens the Xiaomi payment app
			SdkHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
			Intent proxyIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Activity proxy = start(com.xiaomi.billingclient.ui.ProxyBillingActivity.class, proxyIntent);
			Intent paymentApp = shadowOf(proxy).getNextStartedActivityForResult().intent;
			String orderNo = new org.json.JSONObject(paymentApp.getStringExtra("payInfo")).getString("obfuscatedProfileId");
			String purchase = new org.json.JSONObject().put("skus", new org.json.JSONArray().put("gem_10")).put("purchaseState", 1)
					.put("orderId", "MI-1").put("purchaseToken", "mi-token-1").put("obfuscatedProfileId", orderNo).toString();
			// Result code 200 with backFlag "payment" plays the payment app's answer carrying the
			// purchase.
			shadowOf(proxy).receiveResult(paymentApp, 200, new Intent().putExtra("backFlag", "payment").putExtra("purchase", purchase));
			SdkHost.waitFor(() -> !payResults.isEmpty(), 20000);
			assertEquals("0", payResults.get(0));
			assertTrue(pay.isFinishing());
			java.util.Map<String, String> notify = StandInServer.mch.notices.get(StandInServer.mch.notices.size() - 1);
			// The server notice carries both the echoed order number and the purchase token.
			assertEquals(orderNo, notify.get("pay_order_number"));
			assertEquals("mi-token-1", notify.get("purchase_token"));
		} finally {
			a.a.a.e.k.setBuyable(null);
		}
	}

	@Test
	public void aRefusedOrderOrNoOrderEndsThePay() throws Exception {
		int orders = StandInServer.mch.orders.size();
		// No login in this test: the pay fails with the failure toast and no order is placed.
		assertEquals("-1", pay("google"));
		assertEquals(getString(R.string.XG_Pay_fail_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(orders, StandInServer.mch.orders.size());

		ApiCallback.setOrder(null);
		Activity pay = start(MCNewChoosePayActivity.class, new Intent());
		// With no order set, the chooser finishes during setup itself.
		assertTrue(pay.isFinishing());
	}

	@Test
	public void theOlderPayScreensAnswerWithTheirResultCodes() throws Exception {
		login("400002", 62);
		Intent google = new Intent().putExtra("google_public_key", "play-key-of-the-game").putExtra("out_trade_no", "MC-old-1");
		Activity googlePay = start(com.weldatra.paysdk.activity.MCGooglePayActivity.class, google);
		SdkHost.waitFor(googlePay::isFinishing, 20000);
		// The Google screen with a key and a trade number finishes with result code 2001.
		assertEquals(2001, shadowOf(googlePay).getResultCode());
		// Without the key extra the screen finishes at once with RESULT_CANCELED.
		Activity noKey = start(com.weldatra.paysdk.activity.MCGooglePayActivity.class, new Intent().putExtra("out_trade_no", "MC-old-1"));
		assertTrue(noKey.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noKey).getResultCode());

		// notify_url points at the server's mi_webhook path.
		Intent mi = new Intent().putExtra("out_trade_no", "MC-old-2").putExtra("notify_url", StandInServer.base() + "/mch/pay/mi_webhook");
		Activity miPay = start(com.weldatra.paysdk.activity.MCMiPayActivity.class, mi);
		SdkHost.waitFor(miPay::isFinishing, 20000);
		assertEquals(2001, shadowOf(miPay).getResultCode());

		// the oldest one places its own order; the server gives no Play key, so it ends there
		payResults.clear();
		int orders = StandInServer.mch.orders.size();
		// No extras: this screen places its own order, which is counted, then reports "-1".
		Activity iab = start(com.weldatra.paysdk.activity.MCNewGooglePayActivity.class, new Intent());
		SdkHost.waitFor(() -> !payResults.isEmpty(), 20000);
		assertEquals("-1", payResults.get(0));
		assertEquals(orders + 1, StandInServer.mch.orders.size());
		assertTrue(iab.isFinishing());
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void theShareScreenOffersTheServersTypesAndSharesThroughTheApps() throws Exception {
		// The server's types "qq,tw" decide which share buttons show: Twitter becomes visible and
		// Facebook stays gone.
		StandInServer.mch.loginTypes = "qq,tw";
		Constant.QQAPPID = "1101000000";
		Intent extras = new Intent().putExtra("title", "Hero").putExtra("msg", "Join me").putExtra("url", "https://game.example/invite");
		Activity share = start(MCShareActivity.class, extras);
		View twitter = share.findViewById(share.getResources().getIdentifier("mch_share_btn_twitter", "id", share.getPackageName()));
		View facebook = share.findViewById(share.getResources().getIdentifier("mch_share_btn_facebook", "id", share.getPackageName()));
		SdkHost.waitFor(() -> twitter.getVisibility() == View.VISIBLE, 20000);
		assertEquals(View.GONE, facebook.getVisibility());

		twitter.performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.twitter.android", sent.getPackage());
		assertEquals("Join me https://game.example/invite", sent.getStringExtra(Intent.EXTRA_TEXT));

		share.findViewById(share.getResources().getIdentifier("mch_share_btn_qq", "id", share.getPackageName())).performClick();
		// The QQ screen, started from the share screen's intent, hands off to the QQ app and
		// finishes.
		Activity qq = start(QQShareActivity.class, shadowOf(share).getNextStartedActivity());
		assertEquals("com.tencent.mobileqq", shadowOf(qq).getNextStartedActivity().getPackage());
		assertTrue(qq.isFinishing());

		// WeChat: the share icon is fetched first, then the WeChat app is asked
		Activity weChat = start(com.weldatra.paysdk.activity.WeChatShareActivity.class, new Intent()
				.putExtra("title", "Hero").putExtra("msg", "Join me").putExtra("icon", StandInServer.base() + "/mch/game/icon.png"));
		// Finishing waits on the icon fetch from the server's /mch/game/icon.png before the WeChat
		// app is started.
		SdkHost.waitFor(weChat::isFinishing, 20000);
		assertEquals("com.tencent.mm", shadowOf(weChat).getNextStartedActivity().getPackage());
		// with the friend option off, the share goes to moments
		Activity moments = start(com.weldatra.paysdk.activity.WeChatShareActivity.class, new Intent().putExtra("toFriend", false)
				.putExtra("title", "Hero").putExtra("msg", "Join me").putExtra("icon", StandInServer.base() + "/mch/game/icon.png"));
		SdkHost.waitFor(moments::isFinishing, 20000);
		// With toFriend false the intent targets the timeline screen instead.
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", shadowOf(moments).getNextStartedActivity().getComponent().getClassName());

				// a tap beside the panel cancels: the game's observer hears result 0
		List<Integer> results = new ArrayList<Integer>();
		// The observer records each share result code.
		ApiCallback.setShareObsv(result -> results.add(result.mResultCode));
		Activity again = start(MCShareActivity.class, extras);
		again.findViewById(again.getResources().getIdentifier("mch_share_rl_group", "id", again.getPackageName())).performClick();
		// The tap beside the panel reports 0 synchronously and closes the screen.
		assertEquals(java.util.Arrays.asList(0), results);
		assertTrue(again.isFinishing());
	}
}
