/*
 * Drives the SDK's init and first guest login through Brasaria_GameEntry against StandInServer.
 * Answers are read from the callbacks an SdkHost records and from what the server logged. Each
 * test starts its own SdkHost, calls Brasaria_Init and then awaits the named callback. The server
 * is started once for the class, so any test that stops it or changes its handlers restores them
 * in a finally block.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** Init and the first login (Quick mode guest), through Brasaria_GameEntry. */
@RunWith(RobolectricTestRunner.class)
public class InitLoginTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void initAsksTheServerThenTheChannelAnswersSuccess() throws Exception {
		SdkHost host = new SdkHost().start();
		// Clearing the log first means the interface id check below proves that this init sent the
		// request, not an earlier test.
		StandInServer.requests.clear();
		Brasaria_GameEntry.Brasaria_Init("{\"gameVer\":\"1.0\",\"gameResVer\":\"1\"}");
		JSONObject init = host.await("Callback_Brasaria_Init");
		assertEquals("1", init.getString("success"));
		assertTrue(StandInServer.interfaceIds().contains("0015"));
		assertEquals(StandInServer.base(), Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
		// the header's CPU part ends with the model name, not a core's index
		String[] cpu = brasaria.android.pay.Brasaria_Statics.GetHeaderCpuInfo().split("\\|", -1);
		assertTrue(!cpu[cpu.length - 1].matches("\\d+"));
	}

	/** Inits the SDK and returns the function switches read after its configure update. */
	private static brasaria.android.configure.Brasaria_Configure_FunctionInfo initAndReadSwitches() throws Exception {
		// Cleared so that the wait below sees the switches produced by this init rather than ones
		// left over from an earlier call.
		brasaria.android.configure.Brasaria_Configure.getInstance().mFunctionInfo = null;
		SdkHost host = new SdkHost().start();
		Brasaria_GameEntry.Brasaria_Init("{}");
		host.await("Callback_Brasaria_Init");
		// The configure update can finish after the init callback, so the test polls for up to
		// 20000 ms for new switches.
		SdkHost.waitFor(() -> brasaria.android.configure.Brasaria_Configure.getInstance().mFunctionInfo != null, 20000);
		return brasaria.android.configure.Brasaria_Configure.getInstance().mFunctionInfo;
	}

	@Test
	public void theServersConfigureUpdateReachesTheSwitchesAndAFailedOneKeepsTheStoredCopy() throws Exception {
		assertEquals("1", initAndReadSwitches().getSynchronizeOrder()); // the update fails: the shipped copy
		// From here on the server answers the configure update with this JSON, which sets the
		// switch to "0".
		StandInServer.handlers.configureUpdate = new JSONObject("{\"channel_pay_config\":{\"synchronizeorder\":\"0\"}}");
		try {
			assertEquals("0", initAndReadSwitches().getSynchronizeOrder());
		} finally {
			// Reset even on failure, so later inits get a failing update again.
			StandInServer.handlers.configureUpdate = null;
		}
		assertEquals("0", initAndReadSwitches().getSynchronizeOrder()); // failed again: the stored update stays
	}

	@Test
	public void initWithTheServerDownAnswersFail() throws Exception {
		// The server is started only once per class, so it is restarted in finally for the tests
		// that follow.
		StandInServer.stop();
		try {
			SdkHost host = new SdkHost().start();
			Brasaria_GameEntry.Brasaria_Init("{}");
			JSONObject init = host.await("Callback_Brasaria_Init");
			assertEquals("0", init.getString("success"));
			assertEquals(1, host.count("Callback_Brasaria_Init"));
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void guestLoginThenTheSavedSessionLogsTheSameGuestIn() throws Exception {
		SdkHost host = new SdkHost().start();
		Brasaria_GameEntry.Brasaria_Init("{}");
		host.await("Callback_Brasaria_Init");
		Brasaria_GameEntry.Brasaria_Login();
		JSONObject first = host.await("Callback_Brasaria_Login");
		assertEquals("1", first.getString("success"));
		assertEquals("1", first.getString("loginType"));
		String userId = first.getString("userId");
		assertTrue(StandInServer.handlers.accounts.containsKey(userId));
		assertEquals(first.getString("token"), StandInServer.handlers.accounts.get(userId).token);

		// Old messages are dropped so that the second await returns the new login, not the first
		// one.
		host.messages.clear();
		// Snapshot of how many requests are logged so far; only the requests after it are checked
		// at the end.
		int logins = StandInServer.interfaceIds().size();
		Brasaria_GameEntry.Brasaria_Init("{}");
		host.await("Callback_Brasaria_Init");
		Brasaria_GameEntry.Brasaria_Login();
		JSONObject second = host.await("Callback_Brasaria_Login");
		assertEquals("1", second.getString("success"));
		assertEquals(userId, second.getString("userId"));
		assertNotEquals(-1, logins);
		// The second login reuses the saved session, so no request with interface id 2001 follows
		// the snapshot.
		assertTrue(!StandInServer.interfaceIds().subList(logins, StandInServer.interfaceIds().size()).contains("2001"));
	}
}
