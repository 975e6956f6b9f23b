/*
 * Checks the activity notice through StandInServer. With no notice the game hears
 * Brasaria_NoNewNotice. A new notice is announced once with Brasaria_ExistNewNotice, and the ask
 * after that hears there is none. Opening the notice shows a WebView that loads the notice
 * address. noticeUrl is shared server state, so the After method clears it for the next test.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** The activity notice: the server's 1001 answer reaches the game; its page opens. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@After
	public void noNotice() {
		StandInServer.handlers.noticeUrl = null;
	}

	@Test
	public void aNewNoticeIsAnnouncedOnceThenItsPageOpens() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		// No noticeUrl is set, so the first ask hears there is none.
		Brasaria_GameEntry.Brasaria_ActivityNoticeisNotice();
		host.await("Brasaria_NoNewNotice");

		StandInServer.handlers.noticeUrl = StandInServer.base() + "/notice.html";
		// With an address and the current time set, the next ask announces a new notice. Asking
		// again afterwards hears there is none, so the notice is announced only once.
		StandInServer.handlers.noticeTime = System.currentTimeMillis();
		host.messages.clear();
		Brasaria_GameEntry.Brasaria_ActivityNoticeisNotice();
		host.await("Brasaria_ExistNewNotice");
		host.messages.clear();
		Brasaria_GameEntry.Brasaria_ActivityNoticeisNotice();
		host.await("Brasaria_NoNewNotice");

		Brasaria_GameEntry.Brasaria_OpenActivityNoticeWebView();
		// Waits until a shown dialog holds a WebView, then checks that its last loaded address is
		// the notice address.
		SdkHost.waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> SdkHost.findFirst(d.getWindow().getDecorView(), WebView.class) != null), 20000);
		WebView page = ShadowDialog.getShownDialogs().stream().map(d -> SdkHost.findFirst(d.getWindow().getDecorView(), WebView.class))
				.filter(w -> w != null).findFirst().get();
		assertEquals(StandInServer.handlers.noticeUrl, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void withoutTheNoticeAddressTheGameHearsThereIsNone() throws Exception {
		String cfg = new String(Files.readAllBytes(Paths.get("src/main/assets/brasaria.cfg")), "UTF-8");
		// The shipped config with its initGscUrl line emptied; without that address, asking for
		// the notice answers that there is none.
		SdkHost host = new SdkHost().startWithAsset("brasaria.cfg", cfg.replaceAll("(?m)^initGscUrl=.*$", "initGscUrl="));
		Brasaria_GameEntry.Brasaria_Init("{}");
		host.await("Callback_Brasaria_Init");
		Brasaria_GameEntry.Brasaria_ActivityNoticeisNotice();
		host.await("Brasaria_NoNewNotice");
	}
}
