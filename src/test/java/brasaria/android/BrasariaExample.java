package brasaria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_SDK_Activity;

/**
 * The example of the README: does the host's part under Robolectric and prints what the game
 * receives. Run it with
 * mvn -B test -Dtest=BrasariaExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class BrasariaExample {

	@Test
	public void run() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity logo = Robolectric.buildActivity(Brasaria_LogoScreen_Activity.class, launch).setup().get();
		System.out.println("[example] launcher started: " + logo.getClass().getName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(logo).getNextStartedActivity();
		Activity game = Robolectric.buildActivity(Brasaria_SDK_Activity.class, next).setup().get();
		System.out.println("[example] game activity started: " + game.getClass().getName());
	}
}
