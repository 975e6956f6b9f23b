/*
 * Checks that game info set through Brasaria_GameEntry reaches StandInServer. A role login becomes
 * a role on the account, role register and role login produce statistics logs, and the game's own
 * logs carry special attributes until they are cleaned. The SDK sends asynchronously, so the tests
 * poll StandInServer's shared accounts, statisticsLogs and requests for up to 20000 ms. Two tests
 * set statisticsStrategy to "0", and the After method puts it back to "1".
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** Game info: a role's login binds the role to the account on the server (0020). */
@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void roleLoginBindsTheRoleToTheAccount() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		// The guest's user id comes from the login callback the host already recorded, and it keys
		// the server's account map.
		String userId = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
		// The role id varies with nanoTime, e.g. role42817, so roles left by earlier runs against
		// the same server cannot satisfy the wait.
		String roleId = "role" + System.nanoTime() % 100000;
		String role = "{\"gameServerName\":\"Server 1\",\"serverID\":\"s1\",\"roleName\":\"Hero\",\"roleID\":\"" + roleId
				+ "\",\"rolelv\":\"3\",\"roleviplv\":\"0\"}";
		// Type 2 is the role login here. The wait polls until the server's account for this user
		// holds the role id, mapped to the role name.
		Brasaria_GameEntry.Brasaria_SetGameInfo(2, role);
		SdkHost.waitFor(() -> StandInServer.handlers.accounts.get(userId).roles.containsKey(roleId), 20000);
		assertEquals("Hero", StandInServer.handlers.accounts.get(userId).roles.get(roleId));
	}

	@org.junit.After
	public void storedLogs() {
		// Restores strategy "1" after the tests that set "0".
		StandInServer.handlers.statisticsStrategy = "1";
	}

	@Test
	public void roleRegisterAndRoleLoginAreLoggedOnTheServer() throws Exception {
		// Both log tests run with strategy "0"; the After method undoes it.
		StandInServer.handlers.statisticsStrategy = "0";
		SdkHost.loggedInGuest();
		String roleId = "role" + System.nanoTime() % 100000;
		String role = "{\"gameServerName\":\"Server 1\",\"serverID\":\"s1\",\"roleName\":\"Hero\",\"roleID\":\"" + roleId
				+ "\",\"rolelv\":\"1\",\"roleviplv\":\"0\"}";
		// Type 1 and then type 2 with the same role must each produce a log: id "6" with key
		// role-register and id "7" with key role-login, each with a val text holding the role id.
		Brasaria_GameEntry.Brasaria_SetGameInfo(1, role);
		Brasaria_GameEntry.Brasaria_SetGameInfo(2, role);
		for (String[] log : new String[][] {{"6", "role-register"}, {"7", "role-login"}}) {
			// The logs list is copied before streaming because the server can add to it while the
			// test reads it.
			SdkHost.waitFor(() -> new java.util.ArrayList<>(StandInServer.statisticsLogs).stream().anyMatch(l -> log[0].equals(l.optString("id"))
					&& log[1].equals(l.optString("key")) && l.optString("val").contains(roleId)), 20000);
		}
	}

	@Test
	public void theGamesOwnLogsCarryItsSpecialAttributesUntilCleaned() throws Exception {
		StandInServer.handlers.statisticsStrategy = "0";
		SdkHost.loggedInGuest();
		// The special attribute set here must appear in the specAttr of the statistics request
		// that carries the event key boss_won.
		Brasaria_GameEntry.Brasaria_SetSpecAttr("{\"guild\":\"Knights\"}");
		Brasaria_GameEntry.Brasaria_SendGameInfoLog("118", "sdk-act", "{\"eventKey\":\"boss_won\",\"eventParams\":\"{}\"}");
		SdkHost.waitFor(() -> statisticsRequest("boss_won") != null, 20000);
		assertTrue(statisticsRequest("boss_won").optString("specAttr").contains("Knights"));
		// After cleaning, the next log must carry an empty specAttr. optString also yields "" when
		// the field is absent, so an absent field passes as well.
		Brasaria_GameEntry.Brasaria_CleanSpecAttr();
		Brasaria_GameEntry.Brasaria_SendGameInfoLog("118", "sdk-act", "{\"eventKey\":\"boss_lost\",\"eventParams\":\"{}\"}");
		SdkHost.waitFor(() -> statisticsRequest("boss_lost") != null, 20000);
		assertEquals("", statisticsRequest("boss_lost").optString("specAttr"));
	}

	/** The statistics request that carried a log with this text. */
	private static JSONObject statisticsRequest(String text) {
		// Each recorded request is an array whose first element is the path and whose third is the
		// parsed JSON body. Returns the first /statistics request whose body text holds the given
		// text, or null while none has arrived, which is the condition the waits poll for.
		return new java.util.ArrayList<>(StandInServer.requests).stream().filter(r -> r[0].equals("/statistics")
				&& r[2].toString().contains(text)).map(r -> (JSONObject) r[2]).findFirst().orElse(null);
	}
}
