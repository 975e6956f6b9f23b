/*
 * Launches the logo activity as the launcher would. It then checks that the activity shows its
 * image without starting anything yet, and that after 2000 ms of main-looper time it starts
 * Brasaria_SDK_Activity and finishes. Robolectric's main looper is idled by hand, so the delay
 * passes in virtual time rather than being waited out.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_SDK_Activity;

/** The launcher shows the logo, then starts the game activity named in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsLogoThenStartsTheGameActivity() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<Brasaria_LogoScreen_Activity> logo =
				Robolectric.buildActivity(Brasaria_LogoScreen_Activity.class, launch).setup();
		// Runs what the launch queued, leaving delayed tasks for the idleFor below.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup content = logo.get().findViewById(android.R.id.content);
		// The logo image is the first child of the first layout in the content view; a non-null
		// drawable means an image was set.
		ImageView image = (ImageView) ((RelativeLayout) content.getChildAt(0)).getChildAt(0);
		assertNotNull(image.getDrawable());
		// No activity is started before the delay has passed.
		assertNull(shadowOf(logo.get()).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(logo.get()).getNextStartedActivity();
		assertEquals(Brasaria_SDK_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(true, logo.get().isFinishing());

		// Building an activity from the started intent must make it
		// Brasaria_Entry_Model.mActivity.
		Brasaria_SDK_Activity game = Robolectric.buildActivity(Brasaria_SDK_Activity.class, next).setup().get();
		assertSame(game, Brasaria_Entry_Model.mActivity);
	}
}
