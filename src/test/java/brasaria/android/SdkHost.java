/*
 * Launches the SDK's game activity under Robolectric and records every event/message pair the SDK
 * hands to the game-engine listener, so tests can wait on and inspect them. start first waits for
 * the StandInServer to go quiet, then prepares the device, builds the activity and installs the
 * listener; await, last, any and count then read the shared messages list under its own lock.
 * waitFor drives the main looper while the SDK's own threads run. The static dialog helpers build
 * on it to find, fill and press SDK dialogs, and findPassword and deleteEmailWithItsCode read the
 * mailed code from the server's handler maps.
 */
package brasaria.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_SDK_Activity;

/**
 * The host's part in tests: starts the game activity as the launcher does and records every
 * message the SDK sends to the game engine.
 */
public class SdkHost {
	/**
	 * Each entry is {event, message}. The listener may append from a thread other than the test's,
	 * so every read and write synchronizes on this list.
	 */
	public final List<String[]> messages = new ArrayList<String[]>();
	/**
	 * Set by start and null until then.
	 */
	public Brasaria_SDK_Activity activity;

	/** The device: on Wi-Fi, with an Android id (Robolectric's defaults have neither). */
	public static void setUpDevice() {
		// Only when the JVM runs with -Dsdk.logs=true does this turn on the SDK's logging and send
		// Robolectric's log to standard out.
		if (Boolean.getBoolean("sdk.logs")) {
			brasaria.tools.android.logs.Logs.isShowLog = true;
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		Context app = RuntimeEnvironment.getApplication();
		// Builds a connected Wi-Fi NetworkInfo. newInstance takes no type name, so the name field
		// is written by reflection before the info becomes the active network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// Writes a fixed Android id into secure settings, so code that reads ANDROID_ID gets a
		// value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	public SdkHost start() {
		// Starts the plain SDK activity, which reads the SDK's own assets.
		return start(Brasaria_SDK_Activity.class);
	}

	/** Starts a game whose brasaria_login.json is this one (ModeActivity). */
	public SdkHost start(String loginJson) {
		return startWithAsset("brasaria_login.json", loginJson);
	}

	/** Starts a game that ships this asset in place of the SDK's (ModeActivity). */
	public SdkHost startWithAsset(String name, String content) {
		// replacedAssets is static, so clearing it first leaves only this one asset replaced and
		// drops any left by an earlier start in the same JVM.
		ModeActivity.replacedAssets.clear();
		ModeActivity.replacedAssets.put(name, content);
		return start(ModeActivity.class);
	}

	private SdkHost start(Class<? extends Brasaria_SDK_Activity> game) {
		// An earlier test's requests are answered first (an implicit login there renews that
		// test's account in the SDK), so they cannot change this game's account.
		long end = System.currentTimeMillis() + 3000;
		// Polls every 20 ms for at most 3 s until the server has no request in progress and has
		// answered nothing for 200 ms. For example, with the last answer 150 ms ago the loop
		// sleeps at least 50 ms more. After 3 s it goes on regardless.
		while (System.currentTimeMillis() < end && (brasaria.stubserver.StandInServer.answering.get() > 0
				|| System.currentTimeMillis() - brasaria.stubserver.StandInServer.lastAnswer < 200)) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so it isn't lost; the loop still runs until the
				// deadline or a quiet server.
				Thread.currentThread().interrupt();
			}
		}
		// The device state must be in place before setup() runs the activity's lifecycle.
		setUpDevice();
		activity = Robolectric.buildActivity(game).setup().get();
		// The listener is installed after setup, so messages the SDK sends while the activity is
		// created are not recorded.
		Brasaria_GameEntry.SetGameEngineMessageListener(new Brasaria_GameEntry.GameEngineMessageListener() {
			@Override
			public void SendMessageToGameEngine(String event, String message) {
				synchronized (messages) {
					messages.add(new String[] {event, message});
				}
			}
		});
		return this;
	}

	/** Starts the game, inits the SDK and logs the device's guest in. */
	public static SdkHost loggedInGuest() throws Exception {
		// Init must answer before Login is called. Each await pumps the looper, so callbacks
		// posted to the main thread arrive.
		SdkHost host = new SdkHost().start();
		Brasaria_GameEntry.Brasaria_Init("{}");
		host.await("Callback_Brasaria_Init");
		Brasaria_GameEntry.Brasaria_Login();
		// Fails the test unless the login callback's success field is the string "1".
		org.junit.Assert.assertEquals("1", host.await("Callback_Brasaria_Login").getString("success"));
		return host;
	}

	/** The last message with this name, as JSON, after waiting for it. */
	public JSONObject await(String event) throws Exception {
		// Waits up to 20 s. The message must be JSON text, or the JSONObject constructor throws.
		waitFor(() -> last(event) != null, 20000);
		return new JSONObject(last(event));
	}

	public String last(String event) {
		synchronized (messages) {
			// Scans from the end so the newest match wins, and returns null when no message has
			// that event.
			for (int i = messages.size() - 1; i >= 0; i--) {
				if (messages.get(i)[0].equals(event)) {
					return messages.get(i)[1];
				}
			}
		}
		return null;
	}

	/** Whether a message with this name that contains this text has come. */
	public boolean any(String event, String text) {
		synchronized (messages) {
			// This is a substring match on the raw message text, not on parsed JSON.
			return messages.stream().anyMatch(m -> m[0].equals(event) && m[1].contains(text));
		}
	}

	/**
	 * Counts the messages whose event equals this name exactly; it is 0 when none has come.
	 */
	public int count(String event) {
		int n = 0;
		synchronized (messages) {
			for (String[] m : messages) {
				n += m[0].equals(event) ? 1 : 0;
			}
		}
		return n;
	}

	/** Runs the main looper (and its clock) until the condition holds, while the SDK's threads work. */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		// Each pass advances the main looper's clock by 100 ms, running the tasks due in that
		// span, then sleeps 20 ms of real time so background threads can post results. The
		// deadline is wall-clock time: a 20000 ms timeout allows at most about 1000 passes, which
		// can move the looper clock up to about 100 s.
		while (!condition.getAsBoolean()) {
			// fail throws an AssertionError, which ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// A last idle runs the tasks now due without moving the clock. With an always-true
		// condition and timeout 0, as in click, this is the only work done.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View view(Dialog dialog, String id) {
		// Resolves the id name to a resource id through Brasaria_GetResId and looks it up in the
		// dialog; the result is null if the dialog has no such view.
		return dialog.findViewById(Brasaria_GetResId.GetId(dialog.getContext(), id, "id"));
	}

	/** The newest showing dialog with this view, once one shows (a loading dialog may be above it). */
	public static Dialog awaitDialogWith(String id) throws Exception {
		// Waits for the view rather than for the latest dialog, since another dialog may be on
		// top.
		SdkHost.waitFor(() -> dialogWith(id) != null, 20000);
		return dialogWith(id);
	}

	private static Dialog dialogWith(String id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks the shown dialogs newest first and skips dismissed ones.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && view(shown.get(i), id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/**
	 * The view is cast without a check, so the id must name an EditText.
	 */
	public static void type(Dialog dialog, String id, String text) {
		((EditText) view(dialog, id)).setText(text);
	}

	public static void click(Dialog dialog, String id) throws Exception {
		view(dialog, id).performClick();
		// Runs whatever the click posted to the main looper before returning.
		SdkHost.waitFor(() -> true, 0);
	}

	/** On the find-password screen: asks for a code, types it from the inbox, waits for the new password mail. */
	public static void findPassword(String email) throws Exception {
		// Relies on the find-password dialog being the latest one shown.
		Dialog find = ShadowDialog.getLatestDialog();
		type(find, "brasaria_usnew_findpassword_email_text", email);
		click(find, "brasaria_usnew_findpasswordedialog_code_button");
		// The code is read from the server's emailCodes map, so this waits until the server has
		// stored one for this address.
		SdkHost.waitFor(() -> brasaria.stubserver.StandInServer.handlers.emailCodes.containsKey(email), 20000);
		type(find, "brasaria_usnew_findpasswordedialog_code_editText", brasaria.stubserver.StandInServer.handlers.emailCodes.get(email));
		click(find, "brasaria_usnew_findpasswordedialog_confirm_button");
		// Returns once the server records a mailed password for the address; the dialog itself is
		// not checked.
		SdkHost.waitFor(() -> brasaria.stubserver.StandInServer.handlers.mailedPasswords.containsKey(email), 20000);
	}

	/** The first view of this type under a view, depth first. */
	public static <T extends View> T findFirst(View root, Class<T> type) {
		// Checks the root before its children, so a matching root returns itself. The result is
		// null when nothing in the tree matches.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findFirst(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** On the email-delete screen: asks for a code, types it from the inbox and confirms. */
	public static void deleteEmailWithItsCode(String email) throws Exception {
		// The dialog is found by its confirm button's id among any others showing.
		Dialog delete = awaitDialogWith("brasaria_emaildeletedialog_regist_button");
		click(delete, "brasaria_emaildeletedialog_code_button");
		SdkHost.waitFor(() -> brasaria.stubserver.StandInServer.handlers.emailCodes.containsKey(email), 20000);
		type(delete, "brasaria_emaildeletedialog_code_editText", brasaria.stubserver.StandInServer.handlers.emailCodes.get(email));
		// Does not wait for the server's answer, so callers must await the result themselves.
		click(delete, "brasaria_emaildeletedialog_regist_button");
	}
}
