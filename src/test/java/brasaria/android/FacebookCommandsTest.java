/*
 * Drives the Facebook share and spreads commands of Brasaria_GameEntry against StandInServer with
 * a logged-in guest host, then reads the answers the host recorded under each callback name. Share
 * answers arrive on Callback_Brasaria_Share. Spreads answers arrive on
 * Callback_Brasaria_Channel_Spreads, whose result field is itself a JSON string. ShareDialog's
 * static lastShown and posting switch are shared between calls, so the posting test turns the
 * switch off again in finally.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.StandInServer;

/** The game's Facebook commands in Quick mode: share, friend lists, invitation. */
@RunWith(RobolectricTestRunner.class)
public class FacebookCommandsTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class; each test's host logs a guest in against it.
		StandInServer.start();
	}

	/** The answer of a spreads command, from Callback_Brasaria_Channel_Spreads. */
	private static JSONObject spreadsAnswer(SdkHost host, String id) throws Exception {
		// Waits up to 20000 ms for a spreads message whose text holds "id":"<id>", then parses the
		// last spreads message, so the matching answer must be the latest one. The result string
		// is parsed a second time because it holds nested JSON.
		SdkHost.waitFor(() -> host.any("Callback_Brasaria_Channel_Spreads", "\"id\":\"" + id + "\""), 20000);
		return new JSONObject(new JSONObject(host.last("Callback_Brasaria_Channel_Spreads")).getString("result"));
	}

	@Test
	public void aShareReachesTheGameCancelledOrShared() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		String share = "{\"platform\":\"facebook\",\"shareType\":\"shareText\",\"title\":\"Frost\",\"content\":\"I beat Ymir\",\"link\":\"http://127.0.0.1:18615/news\"}";
		Brasaria_GameEntry.Brasaria_Share(share);
		// Before posting is switched on, the share answers success "2". lastShown then shows the
		// content built from the share JSON: the link as content URL, and title and content joined
		// by a newline as the quote.
		assertEquals("2", host.await("Callback_Brasaria_Share").getString("success"));
		ShareLinkContent shown = (ShareLinkContent) ShareDialog.lastShown;
		assertEquals("http://127.0.0.1:18615/news", shown.getContentUrl().toString());
		assertEquals("Frost\nI beat Ymir", shown.getQuote());

		// Cleared so that await sees only the second share's answer, not the first one's.
		host.messages.clear();
		ShareDialog.setPosting(true);
		try {
			Brasaria_GameEntry.Brasaria_Share(share);
			JSONObject shared = host.await("Callback_Brasaria_Share");
			// With posting on, the dialog reports a share, which answers "1" with non-empty data.
			assertEquals("1", shared.getString("success"));
			org.junit.Assert.assertFalse(shared.getString("data").isEmpty());
		} finally {
			// Turned off in finally so a failed assertion does not leave posting on for later
			// tests.
			ShareDialog.setPosting(false);
		}
	}

	@Test
	public void aFriendListWithoutAFacebookLoginAnswersTheError() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		Brasaria_GameEntry.Brasaria_Channel_Spreads("FB_GetFriendList", "");
		JSONObject answer = spreadsAnswer(host, "FB_GetFriendList");
		// A guest has no Facebook login, so the friend list answers "0" with that description.
		assertEquals("0", answer.getString("success"));
		assertEquals("no Facebook login", answer.getString("desc"));
	}

	@Test
	public void theInvitationAnswersUnderItsName() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		Brasaria_GameEntry.Brasaria_Channel_Spreads("Friend_Invitation", "Play Frost with me");
		// The invitation answers with its own command name as id and success "2".
		assertEquals("2", spreadsAnswer(host, "Friend_Invitation").getString("success"));
	}
}
