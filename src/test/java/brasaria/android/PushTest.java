/*
 * Exercises the push path under Robolectric: the game's token request, the messaging service
 * turning a data message into a notification, the push activity turning a tap into a page view,
 * and a new messaging token reaching StandInServer. Each test starts from SdkHost.loggedInGuest.
 * Results are read from three places: the callback messages SdkHost records, Robolectric shadows
 * of the notification manager and application, and StandInServer.handlers. The server is started
 * once for the class, so its handlers' recorded state, such as pushTokens, is shared across all
 * tests.
 */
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

/** Push: the game asks for the device's push token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Runs once before any test, so every test talks to the same StandInServer and sees whatever
	 * earlier tests left in its handlers.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void thePushTokenNamesTheGameAndTheDevice() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		Brasaria_GameEntry.Brasaria_GetPushToken();
		// The token answer arrives asynchronously, so the test polls for the callback (limit
		// 20000) before reading it; without the wait, last would return null.
		SdkHost.waitFor(() -> host.last("Callback_GetPushToken") != null, 20000);
		// The login stored a device id in default shared preferences. The assert below keeps the
		// expected token from being built from the "" default.
		String device = PreferenceManager.getDefaultSharedPreferences(host.activity).getString("Our_Overseas_DeviceUniqueId", "");
		assertTrue(!device.isEmpty());
		// The expected token is the Base64 of the UTF-8 bytes of "1" followed by the device id,
		// without line breaks. For a device id d, the callback must contain Base64("1" + d).
		String token = Base64.encodeToString(("1" + device).getBytes("UTF-8"), Base64.NO_WRAP); // cfg opid 1
		// The whole callback text is the failure message, so a mismatch prints the payload. Both
		// the success flag and the token only need to appear as substrings.
		assertTrue(host.last("Callback_GetPushToken"), host.last("Callback_GetPushToken").contains("\"success\":\"1\"")
				&& host.last("Callback_GetPushToken").contains(token));
	}

	@Test
	public void aPushMessageShowsANotificationWhoseTapOpensThePage() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		// create() runs the service's onCreate before use. Messages are then handed to
		// onMessageReceived directly instead of arriving through Firebase Cloud Messaging.
		brasaria.android.channels.Push.Google.Brasaria_FirebaseMessagingService service =
				org.robolectric.Robolectric.buildService(brasaria.android.channels.Push.Google.Brasaria_FirebaseMessagingService.class).create().get();
		// Command "2" with a page address in commandContent is the case whose tap must open that
		// page in a view intent.
		service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("sender@fcm.googleapis.com")
				.addData("pushId", "p7").addData("title", "Weekend event").addData("content", "Double gems today")
				.addData("command", "2").addData("commandContent", "http://127.0.0.1:18615/event").build());
		android.app.NotificationManager notifications = (android.app.NotificationManager) host.activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Takes the first posted notification. Robolectric gives each test fresh system services,
		// so this push's notification is the only one expected.
		android.app.Notification shown = org.robolectric.Shadows.shadowOf(notifications).getAllNotifications().get(0);
		assertTrue("Double gems today".contentEquals(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));

		// getSavedIntent unwraps the PendingIntent, giving the intent a tap on the notification
		// would launch.
		android.content.Intent tap = org.robolectric.Shadows.shadowOf(shown.contentIntent).getSavedIntent();
		assertTrue(tap.getComponent().getClassName().endsWith("Brasaria_Push_Activity"));
		// setup drives the push activity through its create, start and resume steps with the
		// tapped intent. That is where it should start the page.
		org.robolectric.Robolectric.buildActivity(brasaria.android.channels.Push.Brasaria_Push_Activity.class, tap).setup();
		SdkHost.waitFor(() -> true, 0);
		// Pops the earliest activity start recorded on the application, which should be the
		// ACTION_VIEW for the pushed page.
		android.content.Intent page = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(android.content.Intent.ACTION_VIEW.equals(page.getAction()) && "http://127.0.0.1:18615/event".equals(page.getDataString()));
	}

	@Test
	public void anOlderNotificationStillOpensItsOwnPageAfterANewerPush() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		brasaria.android.channels.Push.Google.Brasaria_FirebaseMessagingService service =
				org.robolectric.Robolectric.buildService(brasaria.android.channels.Push.Google.Brasaria_FirebaseMessagingService.class).create().get();
		// Posts "event" and then "news", each with its own pushId and page. The test fails if
		// posting the second one changes what the first notification's tap launches.
		for (String page : new String[] { "event", "news" }) {
			service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("sender@fcm.googleapis.com")
					.addData("pushId", page).addData("title", page).addData("content", page)
					.addData("command", "2").addData("commandContent", "http://127.0.0.1:18615/" + page).build());
		}
		android.app.NotificationManager notifications = (android.app.NotificationManager) host.activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		android.app.Notification older = null;
		// Finds the older notification by its text rather than its position, so the order of
		// getAllNotifications does not matter. If none shows "event", older stays null and the
		// next line throws.
		for (android.app.Notification shown : org.robolectric.Shadows.shadowOf(notifications).getAllNotifications()) {
			if ("event".contentEquals(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT))) {
				older = shown;
			}
		}
		android.content.Intent tap = org.robolectric.Shadows.shadowOf(older.contentIntent).getSavedIntent();
		org.robolectric.Robolectric.buildActivity(brasaria.android.channels.Push.Brasaria_Push_Activity.class, tap).setup();
		android.content.Intent page = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(page.getDataString(), "http://127.0.0.1:18615/event".equals(page.getDataString()));
	}

	@Test
	public void aNewFirebaseTokenIsUploadedToThePushService() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		brasaria.android.channels.Push.Google.Brasaria_FirebaseMessagingService service =
				org.robolectric.Robolectric.buildService(brasaria.android.channels.Push.Google.Brasaria_FirebaseMessagingService.class).create().get();
		// Called directly with a known token so the upload can be recognised on the server.
		service.onNewToken("fcm-token-42"); // as Firebase Cloud Messaging calls it
		// pushTokens is keyed by package name. getOrDefault with an empty set keeps the condition
		// false, instead of throwing, until the upload arrives.
		SdkHost.waitFor(() -> StandInServer.handlers.pushTokens.getOrDefault(host.activity.getPackageName(), java.util.Collections.emptySet())
				.contains("fcm-token-42"), 20000);
	}
}
