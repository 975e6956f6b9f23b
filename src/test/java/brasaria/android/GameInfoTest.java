package brasaria.android;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** Game info (J15): a role's login binds the role to the account on the server (0020). */
@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void roleLoginBindsTheRoleToTheAccount() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		String userId = new JSONObject(host.last("Callback_Brasaria_Login")).getString("userId");
		String roleId = "role" + System.nanoTime() % 100000;
		String role = "{\"gameServerName\":\"Server 1\",\"serverID\":\"s1\",\"roleName\":\"Hero\",\"roleID\":\"" + roleId
				+ "\",\"rolelv\":\"3\",\"roleviplv\":\"0\"}";
		Brasaria_GameEntry.Brasaria_SetGameInfo(2, role);
		SdkHost.waitFor(() -> StandInServer.handlers.accounts.get(userId).roles.containsKey(roleId), 20000);
		assertEquals("Hero", StandInServer.handlers.accounts.get(userId).roles.get(roleId));
	}
}
