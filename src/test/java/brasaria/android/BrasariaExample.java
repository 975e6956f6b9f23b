package brasaria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evdetix.shtm.MeltatecUtils;
import com.unity3d.player.UnityPlayer;

import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_SDK_Activity;
import brasaria.stubserver.StandInServer;

/**
 * The example of the README: does the host's part under Robolectric, against the stand-in server,
 * and prints what the game receives. Run it with
 * mvn -B test -Dtest=BrasariaExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class BrasariaExample {
	/**
	 * Lines printed so far; listener callbacks add to it while waitFor reads it, so both sides
	 * lock on the list.
	 */
	private final List<String> received = new ArrayList<String>();

	@Test
	public void run() throws Exception {
		StandInServer.start();
		SdkHost.setUpDevice();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity logo = Robolectric.buildActivity(Brasaria_LogoScreen_Activity.class, launch).setup().get();
		print("[launcher] " + logo.getClass().getSimpleName() + " shows the logo");
		// Advances the main looper by 2 seconds so that work the logo screen posted with a delay
		// runs; the intent it started is then read from the logo activity's shadow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(logo).getNextStartedActivity();
		Activity game = Robolectric.buildActivity(Brasaria_SDK_Activity.class, next).setup().get();
		print("[launcher] started " + game.getClass().getSimpleName());

		// the engine's script
		Brasaria_GameEntry.SetGameEngineMessageListener(new Brasaria_GameEntry.GameEngineMessageListener() {
			@Override
			public void SendMessageToGameEngine(String method, String json) {
				print("[engine] " + method + " " + json);
			}
		});
		// Prepare is called before Init; the Init JSON carries the game version and the resource
		// version.
		Brasaria_GameEntry.Brasaria_Prepare("{\"gameType\":\"1\"}");
		Brasaria_GameEntry.Brasaria_Init("{\"gameVer\":\"1.0\",\"gameResVer\":\"1\"}");
		waitFor("[engine] Callback_Brasaria_Init");
		Brasaria_GameEntry.Brasaria_Login();
		waitFor("[engine] Callback_Brasaria_Login");

		// Unity's C# script, through the bridge
		UnityPlayer.listener = new UnityPlayer.MessageListener() {
			@Override
			public void onMessage(String gameObject, String method, String message) {
				print("[unity] " + gameObject + "." + method + " " + message);
			}
		};
		// The bridge is given the activity before initData, and its init callback is awaited
		// before Login.
		MeltatecUtils.SetActivity(game);
		MeltatecUtils.initData();
		waitFor("[unity] MainControl.OnSDKInitCallback");
		MeltatecUtils.Login();
		// The bridge's login result is matched by its callbackType field inside the message, not
		// by the method name.
		waitFor("\"callbackType\":\"MeltatecLogin\"");
	}

	private void print(String line) {
		synchronized (received) {
			received.add(line);
		}
		System.out.println(line);
	}

	/**
	 * Polls for up to 30 seconds for any received line containing the text; a line printed before
	 * the call also counts.
	 */
	private void waitFor(final String text) throws Exception {
		SdkHost.waitFor(() -> {
			synchronized (received) {
				for (String line : received) {
					if (line.contains(text)) {
						return true;
					}
				}
			}
			return false;
		}, 30000);
	}
}
