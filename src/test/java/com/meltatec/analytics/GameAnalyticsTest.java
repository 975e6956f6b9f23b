/*
 * Tests com.meltatec.analytics through its log output. An event map is loaded from a plist and
 * GameAnalytics is initialised with it; what logCommon does is then matched in ShadowLog under
 * GameAnalytics.TAG. A second test checks that ReceiverManager's login receiver answers a login
 * broadcast with an Adjust broadcast carrying device ids.
 */
package com.meltatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.SdkHost;

/** com.meltatec.analytics as a host application starts it: mapped events reach the analytics modules (Adjust stays off: its app token setting is empty). */
@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsTest {
	/**
	 * Maps level_up to an Adjust token and to level_upgrade for both Firebase and Facebook.
	 */
	private static final String PLIST = "<plist><dict>"
			+ "<key>level_up</key><dict><key>adjust</key><string>abc123</string>"
			+ "<key>firebase</key><string>level_upgrade</string><key>facebook</key><string>level_upgrade</string></dict>"
			+ "</dict></plist>";

	/**
	 * An exact match on a whole log message under the analytics tag.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameAnalytics.TAG)) {
			if (item.msg.equals(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the tag's log lines that contain "add event"; the count is used to show that nothing
	 * new was logged.
	 */
	private static long events() {
		return ShadowLog.getLogsForTag(GameAnalytics.TAG).stream().filter(l -> l.msg.contains("add event")).count();
	}

	@Test
	public void aMappedEventReachesFirebaseAndFacebookAndAnUnmappedOneNothing() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		EventMatcherImpl matcher = new EventMatcherImpl();
		matcher.loadMap(new ByteArrayInputStream(PLIST.getBytes(StandardCharsets.UTF_8)));
		// Waits until eventMap holds at least one entry before init uses the matcher.
		SdkHost.waitFor(() -> matcher.eventMap != null && !matcher.eventMap.isEmpty(), 20000);
		com.facebook.FacebookSdk.sdkInitialize(application); // the host's own Facebook start
		GameAnalytics.getInstance().init(application, matcher, true);

		GameAnalytics.getInstance().logCommon("level_up", Pair.create("newlevel", "5"));
		SdkHost.waitFor(() -> logged("firebase add event: level_upgrade") && logged("facebook add event: level_upgrade"), 20000);
		((java.util.concurrent.ExecutorService) ServiceLocater.EXECUTOR_SINGLE).submit(() -> { }).get();
		// The empty task submitted and awaited just above drains the work queued earlier on the
		// single-thread executor, so this count includes every log from level_up.
		long logs = events();
		GameAnalytics.getInstance().logCommon("unmapped_event");
		((java.util.concurrent.ExecutorService) ServiceLocater.EXECUTOR_SINGLE).submit(() -> { }).get();
		// Drained the same way before comparing: an unmapped event adds no "add event" line.
		assertEquals(logs, events());
	}

	@Test
	public void theLoginBroadcastWithoutAUserAnswersWithTheDeviceIds() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		java.util.List<android.content.Intent> answers = new java.util.ArrayList<android.content.Intent>();
		androidx.localbroadcastmanager.content.LocalBroadcastManager broadcasts =
				androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(application);
		broadcasts.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, android.content.Intent intent) {
				answers.add(intent);
			}
		}, new android.content.IntentFilter("com.evdetix.adjust.ADJUST_BROADCAST"));
		// Registered on the same LocalBroadcastManager as the test's receiver for the answer.
		com.meltatec.analytics.receiver.ReceiverManager.registerLoginReceiver(application);
		// An empty sdk_user_id gives the case with no logged-in user.
		broadcasts.sendBroadcast(new android.content.Intent("com.evdetix.adjust.LOGIN_BROADCAST").putExtra("sdk_user_id", ""));
		SdkHost.waitFor(() -> !answers.isEmpty(), 20000);
		// adjust_token comes back empty; the androidId extra only has to be present.
		assertEquals("", answers.get(0).getStringExtra("adjust_token"));
		assertTrue(answers.get(0).hasExtra("androidId"));
	}
}
