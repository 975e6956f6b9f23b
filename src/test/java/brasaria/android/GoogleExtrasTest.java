/*
 * Sends Google-related spreads commands through Brasaria_GameEntry for a logged-in guest and waits
 * for the exact JSON text of each answer on Callback_Brasaria_Channel_Spreads. Under Robolectric
 * there is no Play Store or Google Play. So the review answers fail, the price query gives an
 * empty result, and the pre-registration check gives "0".
 */
package brasaria.android;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** Google extras: the app review and price queries through the real Play libraries. */
@RunWith(RobolectricTestRunner.class)
public class GoogleExtrasTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void reviewWithoutThePlayStoreAnswersFail() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		Brasaria_GameEntry.Brasaria_Channel_Spreads("showAppReview", "{}");
		SdkHost.waitFor(() -> host.any("Callback_Brasaria_Channel_Spreads", "{\"id\":\"showAppReview\",\"result\":\"fail\"}"), 20000);
	}

	@Test
	public void priceQueriesWithoutGooglePlayAnswerAnEmptyList() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		// The product ids go in as a JSON array. Without Google Play the result string is empty
		// rather than a list.
		Brasaria_GameEntry.Brasaria_Channel_Spreads("SkuDetails", "[\"gem_100\",\"gem_500\"]");
		SdkHost.waitFor(() -> host.any("Callback_Brasaria_Channel_Spreads", "{\"id\":\"SkuDetails\",\"result\":\"\"}"), 20000);
	}

	@Test
	public void playGamesAnswersWhetherGooglePlayServicesAreThere() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		// Asked twice, with the Play Games package installed in between: the answer is "1" while
		// the package is absent and "0" once the package manager lists it.
		Brasaria_GameEntry.Brasaria_Channel_Spreads("GoogleAchievements_IsGooglePlayServicesAvailable", "");
		SdkHost.waitFor(() -> host.any("Callback_Brasaria_Channel_Spreads",
				"{\"id\":\"GoogleAchievements_IsGooglePlayServicesAvailable\",\"result\":\"1\"}"), 20000); // no Play Games app
		android.content.pm.PackageInfo games = new android.content.pm.PackageInfo();
		games.packageName = "com.google.android.play.games";
		// Installing through the shadow package manager changes what the activity's package
		// manager reports for the second ask.
		org.robolectric.Shadows.shadowOf(host.activity.getPackageManager()).installPackage(games);
		Brasaria_GameEntry.Brasaria_Channel_Spreads("GoogleAchievements_IsGooglePlayServicesAvailable", "");
		SdkHost.waitFor(() -> host.any("Callback_Brasaria_Channel_Spreads",
				"{\"id\":\"GoogleAchievements_IsGooglePlayServicesAvailable\",\"result\":\"0\"}"), 20000);
	}

	@Test
	public void preRegistrationCheckWithoutGooglePlayFindsNoGift() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		// Without Google Play no pre-registration gift is found for the code, so the result is
		// "0".
		Brasaria_GameEntry.Brasaria_Channel_Spreads("CheckGooglePreRegistrationCode", "pregift_sword");
		SdkHost.waitFor(() -> host.any("Callback_Brasaria_Channel_Spreads", "{\"id\":\"CheckGooglePreRegistrationCode\",\"result\":\"0\"}"), 20000);
	}
}
