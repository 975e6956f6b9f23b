package brasaria.android;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** Push (J17): the game asks for the device's push token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void thePushTokenNamesTheGameAndTheDevice() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		Brasaria_GameEntry.Brasaria_GetPushToken();
		SdkHost.waitFor(() -> host.last("Callback_GetPushToken") != null, 20000);
		String device = PreferenceManager.getDefaultSharedPreferences(host.activity).getString("Our_Overseas_DeviceUniqueId", "");
		assertTrue(!device.isEmpty());
		String token = Base64.encodeToString(("1" + device).getBytes("UTF-8"), Base64.NO_WRAP); // cfg opid 1
		assertTrue(host.last("Callback_GetPushToken"), host.last("Callback_GetPushToken").contains("\"success\":\"1\"")
				&& host.last("Callback_GetPushToken").contains(token));
	}
}
