package brasaria.android;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** Analytics: a game event goes to the analytics modules that map it, and log 115 tells the server where. */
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
		// Searches a copy of the server's log list, since logs may still arrive during the search,
		// and waits up to 20 s for the 115 log naming the event.
		SdkHost.waitFor(() -> new java.util.ArrayList<>(StandInServer.statisticsLogs).stream()
				.anyMatch(l -> "115".equals(l.optString("id")) && l.optString("val").contains("level_up")), 20000);
		String log = new java.util.ArrayList<>(StandInServer.statisticsLogs).stream()
				.filter(l -> "115".equals(l.optString("id")) && l.optString("val").contains("level_up")).findFirst().get().optString("val");
		org.json.JSONObject val = new org.json.JSONObject(log);
		org.junit.Assert.assertEquals("facebook,google,appsflyer", val.getString("advertiserTo")); // the modules brasaria_statlog.json maps it to
		// The event's own parameters are passed on under eventParas.
		org.junit.Assert.assertEquals("5", val.getJSONObject("eventParas").getString("level"));
	}

	@Test
	public void theGameGetsTheAppsFlyerId() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		host.messages.clear();
		Brasaria_GameEntry.Brasaria_Channel_Spreads("getAppsFlyerID", "");
		SdkHost.waitFor(() -> host.any("Callback_Brasaria_Channel_Spreads", "getAppsFlyerID"), 20000);
		String uid = com.appsflyer.AppsFlyerLib.getInstance().getAppsFlyerUID(host.activity);
		org.junit.Assert.assertTrue(uid != null && !uid.isEmpty());
		// The callback carries the same id that AppsFlyerLib returns, as JSON with id and result.
		org.junit.Assert.assertTrue(host.any("Callback_Brasaria_Channel_Spreads", "{\"id\":\"getAppsFlyerID\",\"result\":\"" + uid + "\"}"));
	}

	@Test
	public void theLocalDatabaseDeletesEveryRowItIsGiven() throws Exception {
		brasaria.tools.android.sqlite.DK_UseSqlLite db = new brasaria.tools.android.sqlite.DK_UseSqlLite(org.robolectric.RuntimeEnvironment.getApplication());
		// A single table, logs, with an autoincrement key and a text column.
		db.OpenWriteDB("delete_test.db", 1, new String[][] {{"logs", "DK_ID integer primary key autoincrement, INFOVAL text"}});
		for (String val : new String[] {"a", "b", "c"}) {
			android.content.ContentValues row = new android.content.ContentValues();
			row.put("INFOVAL", val);
			db.AddDatatoDB(row, "logs");
		}
		// Given "a" and "c", the rows with either value are deleted and true is returned, which
		// leaves only "b".
		org.junit.Assert.assertTrue(db.DeleteDataFromDB("logs", "INFOVAL", new String[] {"a", "c"}));
		android.database.Cursor left = db.RawQueryDB("select INFOVAL from logs");
		org.junit.Assert.assertTrue(left.moveToFirst());
		org.junit.Assert.assertEquals("b", left.getString(0));
		org.junit.Assert.assertEquals(1, left.getCount());
		left.close();
		db.CloseDB();
	}
}
