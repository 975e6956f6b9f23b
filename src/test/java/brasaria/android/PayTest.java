package brasaria.android;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** Gift codes (J13). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	private SdkHost loggedInGuest() throws Exception {
		SdkHost host = new SdkHost().start();
		Brasaria_GameEntry.Brasaria_Init("{}");
		host.await("Callback_Brasaria_Init");
		Brasaria_GameEntry.Brasaria_Login();
		assertEquals("1", host.await("Callback_Brasaria_Login").getString("success"));
		return host;
	}

	@Test
	public void giftCodeGivesItsPackageOnceAndAnUnknownCodeIsRefused() throws Exception {
		SdkHost host = loggedInGuest();
		Brasaria_GameEntry.Brasaria_GiftExchange("WELCOME2026", "", "{\"slot\":1}");
		JSONObject gift = host.await("Callback_GiftExchange");
		assertEquals("1", gift.getString("success"));
		assertEquals("starter-pack", gift.getString("packageId"));

		host.messages.clear();
		Brasaria_GameEntry.Brasaria_GiftExchange("WELCOME2026", "", "");
		assertEquals("21004", host.await("Callback_GiftExchange").getString("code"));

		host.messages.clear();
		Brasaria_GameEntry.Brasaria_GiftExchange("NO-SUCH-CODE", "", "");
		assertEquals("21003", host.await("Callback_GiftExchange").getString("code"));
	}
}
