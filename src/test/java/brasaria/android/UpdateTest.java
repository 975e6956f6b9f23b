/*
 * Tests the update check that init runs. The StandInServer's latestVersion decides whether the SDK
 * offers an update, and each test clears that field in finally so later tests see none. One test
 * confirms the dialog and checks the VIEW intent's download address. The other waits for the
 * version request, then checks that no update button is on top.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.stubserver.StandInServer;

/** Update check: a newer version offers the update; confirming opens its address. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndConfirmOpensIt() throws Exception {
		StandInServer.handlers.latestVersion = "2.0";
		try {
			SdkHost host = new SdkHost().start();
			Brasaria_GameEntry.Brasaria_Init("{\"gameVer\":\"1.0\"}");
			host.await("Callback_Brasaria_Init");
			int now = Brasaria_GetResId.GetId(host.activity, "update_now", "id");
			// Waits for the latest dialog to hold the update_now view, since other dialogs may
			// show first.
			SdkHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(now) != null, 20000);
			Dialog update = ShadowDialog.getLatestDialog();
			update.findViewById(now).performClick();
			// Robolectric records started activities instead of running them, so the intent is
			// read back from the shadow.
			Intent open = shadowOf(host.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(StandInServer.base() + "/download/game-2.0.apk", open.getDataString());
		} finally {
			StandInServer.handlers.latestVersion = null;
		}
	}

	@Test
	public void theCurrentVersionIsNotAskedToUpdate() throws Exception {
		StandInServer.handlers.latestVersion = "1.0";
		try {
			SdkHost host = new SdkHost().start();
			// Cleared after start, so interfaceIds reflects only the requests made by this init.
			StandInServer.requests.clear();
			Brasaria_GameEntry.Brasaria_Init("{\"gameVer\":\"1.0\"}");
			host.await("Callback_Brasaria_Init");
			SdkHost.waitFor(() -> StandInServer.interfaceIds().contains("0018"), 20000);
			// The version answer is handled on other threads. This gives them real time, then runs
			// the main looper before checking that no update dialog came.
			Thread.sleep(300);
			SdkHost.waitFor(() -> true, 0);
			Dialog top = ShadowDialog.getLatestDialog();
			// Passes when there is no dialog, or when the latest one has no update_now view.
			assertNull(top == null ? null : top.findViewById(Brasaria_GetResId.GetId(host.activity, "update_now", "id")));
		} finally {
			StandInServer.handlers.latestVersion = null;
		}
	}
}
