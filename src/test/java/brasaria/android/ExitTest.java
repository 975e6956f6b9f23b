/*
 * Tests how Brasaria_ExitGame ends the game. With the channel in place, its reminder box appears;
 * cancel sends no callback, while confirm sends code 0, finishes the activity and kills the
 * process. With the channel manager's static mCharging_Base cleared, argument 1 shows the SDK's
 * own exit dialog and argument 0 reports code 0 at once.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.stubserver.StandInServer;

/** Exit: the channel's exit box; confirm tells the game and ends it, cancel keeps playing. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void exitAsksFirstThenConfirmEndsTheGame() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		Brasaria_GameEntry.Brasaria_ExitGame(1);
		// The condition holds at once and the timeout is zero; the latest dialog is read right
		// after this call.
		SdkHost.waitFor(() -> true, 0);
		Dialog box = ShadowDialog.getLatestDialog();
		assertEquals("Exit the game?", ((TextView) box.findViewById(
				Brasaria_GetResId.GetId(host.activity, "brasaria_us_reminder", "id"))).getText().toString());
		box.findViewById(Brasaria_GetResId.GetId(host.activity, "brasaria_us_reminderbox_cancel", "id")).performClick();
		SdkHost.waitFor(() -> true, 0);
		// last returns null, so cancelling sent no Callback_ExitGame.
		assertNull(host.last("Callback_ExitGame"));

		Brasaria_GameEntry.Brasaria_ExitGame(1);
		SdkHost.waitFor(() -> true, 0);
		ShadowDialog.getLatestDialog().findViewById(
				Brasaria_GetResId.GetId(host.activity, "brasaria_us_reminderbox_confirm", "id")).performClick();
		assertEquals("0", host.await("Callback_ExitGame").getString("code"));
		assertTrue(host.activity.isFinishing());
		// ShadowProcess records the kill instead of ending the JVM that runs the test.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void withoutAChannelTheGameExitsAtOnceOrAfterTheSdksOwnDialog() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		// The static field is cleared by reflection, so the SDK proceeds as if no channel were
		// loaded.
		org.robolectric.util.ReflectionHelpers.setStaticField(brasaria.android.channels.Brasaria_Channels_Manage.class, "mCharging_Base", null);
		Brasaria_GameEntry.Brasaria_ExitGame(1);
		Dialog box = SdkHost.awaitDialogWith("brasaria_exit_confirm_btn");
		SdkHost.click(box, "brasaria_exit_cancel_btn");
		assertNull(host.last("Callback_ExitGame"));
		Brasaria_GameEntry.Brasaria_ExitGame(1);
		SdkHost.click(SdkHost.awaitDialogWith("brasaria_exit_confirm_btn"), "brasaria_exit_confirm_btn");
		assertEquals("0", host.await("Callback_ExitGame").getString("code"));

		// Cleared so the await below cannot match the callback from the earlier confirm.
		host.messages.clear();
		// With argument 0 no dialog is clicked, yet code 0 is still expected.
		Brasaria_GameEntry.Brasaria_ExitGame(0);
		assertEquals("0", host.await("Callback_ExitGame").getString("code"));
	}
}
