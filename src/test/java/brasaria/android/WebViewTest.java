/*
 * Checks that opening a page from the game starts Brasaria_WebView_Activity. The started screen
 * must load the requested address with a pageInit parameter added, apply a requested orientation
 * and wire its tab-bar icons to the WebView. Robolectric does not start the screen itself, so each
 * test builds it by hand from the intent captured on the host activity.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_WebView_Activity;
import brasaria.stubserver.StandInServer;

/** Web views: the game's page opens in the SDK's web view activity, with the SDK's page data. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void openWebViewShowsThePageAndCloseEndsTheScreen() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		Brasaria_GameEntry.Brasaria_OpenWebView("{\"webUrl\":\"http://127.0.0.1:18615/news\"}");
		// Runs the posted start so the intent is recorded before it is read.
		SdkHost.waitFor(() -> true, 0);
		Intent open = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Brasaria_WebView_Activity.class.getName(), open.getComponent().getClassName());

		Brasaria_WebView_Activity screen = Robolectric.buildActivity(Brasaria_WebView_Activity.class, open).setup().get();
		// The page's views live in the latest dialog, not in the activity's layout, so lookups go
		// through ShadowDialog.
		WebView page = ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(screen, "brasaria_ui_webview", "id"));
		String url = shadowOf(page).getLastLoadedUrl();
		// getLastLoadedUrl reports the address the page was asked to load; the shadow WebView
		// fetches nothing.
		assertTrue(url, url.startsWith("http://127.0.0.1:18615/news") && url.contains("pageInit="));

		ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(screen, "brasaria_tab_close_icon", "id")).performClick();
		// The close icon finishes the activity, not just the dialog.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aSpecificPageCanFixTheScreenOrientation() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		brasaria.android.pay.Brasaria_Entry.getInstance(host.activity).Brasaria_OpenSpecificWebView("http://127.0.0.1:18615/rules", "portrait");
		SdkHost.waitFor(() -> true, 0);
		Intent open = shadowOf(host.activity).getNextStartedActivity();
		Brasaria_WebView_Activity screen = Robolectric.buildActivity(Brasaria_WebView_Activity.class, open).setup().get();
		// The "portrait" argument gives the sensor-portrait orientation.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());
		WebView page = ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(screen, "brasaria_ui_webview", "id"));
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:18615/rules"));
		// the tab bar: reload and back act on the page
		ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(screen, "brasaria_tab_update_icon", "id")).performClick();
		// The shadow's counters record reload and goBack calls made on the page.
		assertEquals(1, shadowOf(page).getReloadInvocations());
		// Set true so the page reports history to go back to before the back icon is tapped.
		shadowOf(page).setCanGoBack(true);
		ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(screen, "brasaria_tab_back_icon", "id")).performClick();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
	}
}
