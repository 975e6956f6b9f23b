package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static brasaria.android.SdkHost.awaitDialogWith;
import static brasaria.android.SdkHost.click;
import static brasaria.android.SdkHost.type;
import static brasaria.android.SdkHost.view;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.opservice.Brasaria_OpService_Activity;
import brasaria.android.opservice.Brasaria_OpService_Login_Dialog;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.stubserver.Handlers;
import brasaria.stubserver.StandInServer;

/** Customer service: the service page, a question, its answer and the player's follow-up. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void withoutALoginTheServiceAsksToLogIn() throws Exception {
		// The host is started and Init is called without any login, so no session exists when the
		// service is entered.
		SdkHost host = new SdkHost().start();
		Brasaria_GameEntry.Brasaria_Init("{}");
		host.await("Callback_Brasaria_Init");
		Brasaria_GameEntry.Brasaria_EnterServiceQuestion();
		SdkHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_OpService_Login_Dialog, 20000);
	}

	@Test
	public void askAQuestionThenReadTheAnswerAndFollowUp() throws Exception {
		SdkHost host = SdkHost.loggedInGuest();
		Brasaria_GameEntry.Brasaria_EnterServiceQuestion();
		SdkHost.waitFor(() -> true, 0);
		// The service entry starts an activity; Robolectric only records the intent, so the test
		// builds that activity itself.
		Intent service = shadowOf(host.activity).getNextStartedActivity();
		Robolectric.buildActivity(Brasaria_OpService_Activity.class, service).setup();
		// The page sits in the latest dialog, and the first WebView in that dialog's view tree is
		// taken.
		WebView page = SdkHost.findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url.startsWith(StandInServer.base() + "/customerservice/sdk/index.do?code="));

		// the page's "Ask" link
		shadowOf(page).getWebViewClient().onPageFinished(page, url + "#event=openquestionsdkpage");
		Dialog ask = awaitDialogWith("brasaria_question_submit_btn");
		// The type label is filled in asynchronously, so it is polled before typing; this category
		// reaches the server as categoryId 1.
		SdkHost.waitFor(() -> "Payment".equals(((android.widget.TextView) view(ask, "brasaria_question_type_text")).getText().toString()), 20000);
		// A one-word description is rejected with the format-error toast, and nothing reaches the
		// server until the longer text is submitted.
		type(ask, "brasaria_question_describe_edittext", "short");
		type(ask, "brasaria_question_email_edittext", "player@example.com");
		click(ask, "brasaria_question_submit_btn");
		SdkHost.waitFor(() -> host.activity.getString(R.string.brasaria_tip_question_describe_formaterror)
				.equals(ShadowToast.getTextOfLatestToast()), 20000);
		type(ask, "brasaria_question_describe_edittext", "My 100 gems did not arrive");
		click(ask, "brasaria_question_submit_btn");
		SdkHost.waitFor(() -> !StandInServer.handlers.questions.isEmpty(), 20000);
		// reduce keeps the last value in the map's iteration order, which is taken as the question
		// just sent.
		Handlers.Question question = StandInServer.handlers.questions.values().stream().reduce((a, b) -> b).get();
		assertEquals("My 100 gems did not arrive", question.describe);
		assertEquals("1", question.categoryId);

		Brasaria_GameEntry.GetServiceQuestion();
		// Code 1 means no answer yet; after the server answers and messages are cleared, the next
		// call returns code 0.
		assertEquals("1", host.await("Callback_GetServiceQuestion").getString("code"));
		StandInServer.handlers.answer(question.id, "We have sent the gems again");
		host.messages.clear();
		Brasaria_GameEntry.GetServiceQuestion();
		assertEquals("0", host.await("Callback_GetServiceQuestion").getString("code"));

		// the page's link to the question: the conversation, then "not solved" and a follow-up
		shadowOf(page).getWebViewClient().onPageFinished(page, url + "#event=openmyquestionsdkpage&qid=" + question.id + "&qStatus=2");
		Dialog reply = awaitDialogWith("brasaria_service_reply_no_btn");
		ListView conversation = (ListView) view(reply, "brasaria_reply_spiner_listview");
		// Two rows: the player's question and the server's answer.
		SdkHost.waitFor(() -> conversation.getAdapter() != null && conversation.getAdapter().getCount() == 2, 20000);
		click(reply, "brasaria_service_reply_no_btn");
		Dialog more = awaitDialogWith("brasaria_add_question_submit_btn");
		type(more, "brasaria_service_add_question_edittext", "Still missing after a restart");
		click(more, "brasaria_add_question_submit_btn");
		// The follow-up becomes the third message on the server's copy of the question.
		SdkHost.waitFor(() -> question.messages.length() == 3, 20000);
	}

	@Test
	public void aFrozenAccountsTipLeadsToCustomerService() throws Exception {
		StandInServer.handlers.tokenLifetimeSeconds = 0; // each login asks the server
		try {
			SdkHost host = SdkHost.loggedInGuest();
			String userId = host.await("Callback_Brasaria_Login").getString("userId");
			// Freezing the account in the server's map makes the next login fail with the
			// frozen-account tip.
			StandInServer.handlers.accounts.get(userId).frozen = true;
			host.messages.clear();
			Brasaria_GameEntry.Brasaria_Login();
			Dialog tip = awaitDialogWith("brasaria_tip_confirm_btn");
			assertEquals("This account is frozen", ((android.widget.TextView) view(tip, "brasaria_tip_msg")).getText().toString());
			click(tip, "brasaria_tip_confirm_btn"); // its customer-service button
			Intent service = shadowOf(host.activity).getNextStartedActivity();
			assertEquals(Brasaria_OpService_Activity.class.getName(), service.getComponent().getClassName());
		} finally {
			// Restored even when the test fails, because the handlers are shared by every test
			// that uses the server.
			StandInServer.handlers.tokenLifetimeSeconds = Handlers.TOKEN_LIFETIME_SECONDS;
		}
	}
}
