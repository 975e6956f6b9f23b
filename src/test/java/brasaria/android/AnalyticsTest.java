package brasaria.android;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** Analytics (J16): a game event goes to the analytics modules that map it, and log 115 tells the server where. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void aGameEventReachesTheModulesThatMapIt() throws Exception {
		SdkHost.loggedInGuest();
		Brasaria_GameEntry.Brasaria_SendAnalyticsInfoLog("level_up", "{\"level\":\"5\"}");
		SdkHost.waitFor(() -> new java.util.ArrayList<>(StandInServer.statisticsLogs).stream()
				.anyMatch(l -> "115".equals(l.optString("id")) && l.optString("val").contains("level_up")), 20000);
		String log = new java.util.ArrayList<>(StandInServer.statisticsLogs).stream()
				.filter(l -> "115".equals(l.optString("id")) && l.optString("val").contains("level_up")).findFirst().get().optString("val");
		org.json.JSONObject val = new org.json.JSONObject(log);
		org.junit.Assert.assertEquals("facebook,google", val.getString("advertiserTo")); // the modules brasaria_statlog.json maps it to
		org.junit.Assert.assertEquals("5", val.getJSONObject("eventParas").getString("level"));
	}
}
