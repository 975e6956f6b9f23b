/*
 * Checks that the service code built for a value is URL-encoded Base64 text that starts with a
 * fixed prefix and carries that value as a pipe-separated field.
 */
package brasaria.android;

import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_GameEntry;

/** Service code: the code the game shows players for support carries the game's ids. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCodeTest {

	@Test
	public void serviceCodeCarriesTheServiceIdAndVersions() throws Exception {
		new SdkHost().start();
		String code = Brasaria_GameEntry.Brasaria_GetServiceCode("7");
		String text = new String(Base64.getDecoder().decode(URLDecoder.decode(code, "UTF-8")), "UTF-8");
		assertTrue(text, text.startsWith("10001001"));
		// The value may be a middle or a last field.
		assertTrue(text, text.contains("|7|") || text.endsWith("|7"));
	}
}
