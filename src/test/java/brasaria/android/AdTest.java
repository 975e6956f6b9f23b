package brasaria.android;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.stubserver.StandInServer;

/** Ads: with no ad module the SDK's stand-in ad dialog answers the game as an ad would. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void withoutAnAdModuleTheFallbackDialogReportsTheAd() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		Brasaria_Entry.getInstance(host.activity).Brasaria_ShowAdmobRewardedAd();
		SdkHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button is pressed first, and Clicked is awaited before the same dialog's
		// negative button is used.
		ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SdkHost.waitFor(() -> host.any("Callback_AdmobRewardedAd", "Clicked"), 20000);
		ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		SdkHost.waitFor(() -> host.any("Callback_AdmobRewardedAd", "VideoAdCompleted"), 20000);
		// Closed is only checked after VideoAdCompleted has been seen, so it must have been sent
		// by then.
		assertTrue(host.any("Callback_AdmobRewardedAd", "Closed"));
	}
}
