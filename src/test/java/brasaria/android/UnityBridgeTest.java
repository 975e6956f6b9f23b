/*
 * Drives the SDK through the MeltatecUtils calls a Unity game makes and checks the JSON messages
 * recorded in UnityPlayer.messages, along with the StandInServer's account state. Each test starts
 * a host activity and clears the message list before the calls. unity() pumps the looper until a
 * message of the wanted callbackType appears. All access to the list synchronizes on the
 * UnityPlayer class.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evdetix.shtm.MeltatecUtils;
import com.unity3d.player.UnityPlayer;

import brasaria.stubserver.StandInServer;

/** The Unity bridge: Unity's calls through MeltatecUtils and the answers Unity gets. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** The last message of this callback type Unity got, once one comes. */
	private static JSONObject unity(String callbackType) throws Exception {
		SdkHost.waitFor(() -> last(callbackType) != null, 20000);
		return new JSONObject(last(callbackType));
	}

	private static String last(String callbackType) {
		synchronized (UnityPlayer.class) {
			for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
				// Index 2 of each entry is the JSON payload. It is matched newest first, by
				// substring, on the callbackType pair.
				if (UnityPlayer.messages.get(i)[2].contains("\"callbackType\":\"" + callbackType + "\"")) {
					return UnityPlayer.messages.get(i)[2];
				}
			}
		}
		return null;
	}

	@Test
	public void unityLogsInPlaysAsARoleTriesToPayAndLogsOut() throws Exception {
		SdkHost host = new SdkHost().start();
		synchronized (UnityPlayer.class) {
			// Cleared after start, so messages from an earlier test cannot satisfy unity().
			UnityPlayer.messages.clear();
		}
		MeltatecUtils.SetActivity(host.activity);
		MeltatecUtils.initData();
		// initData reports through isInitSuccess, so login waits on that flag.
		SdkHost.waitFor(() -> MeltatecUtils.isInitSuccess, 20000);
		MeltatecUtils.Login();
		JSONObject login = unity("MeltatecLogin");
		// Takes the first six digits followed by '|' as the user id; for example, text
		// "...123456|..." gives 123456. With no match the string stays whole and the next
		// assertion fails.
		String userId = login.toString().replaceAll(".*?(\\d{6})\\|.*", "$1");
		assertTrue(StandInServer.handlers.accounts.containsKey(userId));

		MeltatecUtils.UploadRoleInfo("2", "s1", "Server 1", "Hero", "unity-role", "5", "0", "", "", "");
		// Waits until the server account's role map holds the role name under this role id.
		SdkHost.waitFor(() -> "Hero".equals(StandInServer.handlers.accounts.get(userId).roles.get("unity-role")), 20000);

		// the guest is asked to bind first; leaving that fails the pay
		MeltatecUtils.Pay("cp-1", "100 gems", "s1", "Hero", "unity-role", 99, 1, "gems", "gem_100", "USD");
		SdkHost.click(SdkHost.awaitDialogWith("brasaria_us_bindaccount_back_btn"), "brasaria_us_bindaccount_back_btn");
		assertEquals(1, unity("MeltatecPay").getInt("status"));

		assertTrue(MeltatecUtils.isUserCenterEnable());
		MeltatecUtils.UserCenter(); // Quick mode's user centre shows
		SdkHost.awaitDialogWith("brasaria_us_usercenter_close_btn").dismiss();
		MeltatecUtils.SwitchAccount(); // Quick mode's switch screen shows
		SdkHost.awaitDialogWith("brasaria_usnew_switch_account_btn").dismiss();

		MeltatecUtils.Logout();
		assertEquals(0, unity("MeltatecLogout").getInt("status"));

		MeltatecUtils.Exit();
		SdkHost.click(SdkHost.awaitDialogWith("brasaria_us_reminderbox_confirm"), "brasaria_us_reminderbox_confirm");
		assertEquals(0, unity("ExitGame").getInt("status"));
	}

	@Test
	public void userFeedbackOpensAIHelpForTheLoggedInUser() throws Exception {
		// Reset first so a value left by an earlier test cannot satisfy the wait.
		net.aihelp.init.AIHelpSupport.lastEntranceId = null;
		SdkHost host = SdkHost.loggedInGuest();
		String userId = host.await("Callback_Brasaria_Login").getString("userId");
		MeltatecUtils.UserFeedback();
		SdkHost.waitFor(() -> "dmenglobal".equals(net.aihelp.init.AIHelpSupport.lastEntranceId), 20000);
		assertEquals(userId, net.aihelp.init.AIHelpSupport.userId);
		assertTrue(net.aihelp.init.AIHelpSupport.userConfig.customData.contains("\"loadingProgress\":\"25\""));
	}

	@Test
	public void anInitFailureReachesUnity() throws Exception {
		// Stops the server so init fails. The finally block restarts it, so later tests in the
		// class still have a server.
		StandInServer.stop();
		try {
			SdkHost host = new SdkHost().start();
			synchronized (UnityPlayer.class) {
				UnityPlayer.messages.clear();
			}
			MeltatecUtils.SetActivity(host.activity);
			MeltatecUtils.initData();
			assertEquals(1, unity("MeltatecInit").getInt("status"));
			synchronized (UnityPlayer.class) {
				// Besides the failure status, no message whose method (index 1) is
				// OnSDKInitCallback may have been sent.
				assertTrue(UnityPlayer.messages.stream().noneMatch(m -> m[1].equals("OnSDKInitCallback")));
			}
		} finally {
			StandInServer.start();
		}
	}
}
