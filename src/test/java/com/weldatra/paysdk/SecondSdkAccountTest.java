/*
 * Drives the second SDK's account screens under Robolectric. Each test starts activities by
 * explicit intent, sets the Twitter or LINE signed-in user, and waits through SdkHost until a
 * screen finishes or a label changes. StandInServer's mch handler holds the users, bindings, small
 * accounts and feedback that the assertions read back. The server is started once for the class,
 * and is not reset between tests. Each test therefore registers its own user ids (300001 to
 * 300005), and per-test setup clears the client-side login state.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.twitter.sdk.android.core.TwitterAuthClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.weldatra.open.FlagControl;
import com.weldatra.paysdk.activity.MCBindThirdAccountActivity;
import com.weldatra.paysdk.activity.MCChooseAccountActivity;
import com.weldatra.paysdk.activity.MCFeedBackActivity;
import com.weldatra.paysdk.activity.MCLineLoginActivity;
import com.weldatra.paysdk.activity.MCTwitterLoginActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.entity.UserLogin;

import brasaria.android.SdkHost;
import brasaria.stubserver.MchHandlers;
import brasaria.stubserver.StandInServer;

/** The second SDK's account screens, started by intent, against the stand-in server's /mch/ calls. */
@RunWith(RobolectricTestRunner.class)
public class SecondSdkAccountTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class; every screen below calls the /mch/ handlers, so the server
		// must be running before the first test builds an activity.
		StandInServer.start();
	}

	@Before
	public void signedOut() {
		// Clears both sign-in libraries, the personal-center model and the login flag, so a login
		// from an earlier test cannot satisfy this test's assertions.
		TwitterAuthClient.setSignedInUser(null);
		LineLoginApi.setSignedInUser(null);
		PersonalCenterModel.getInstance().clearUserInfoAll();
		FlagControl.isLogin = false;
		Constant.LINEAPPID = "1650000000";
	}

	/** A server user with a Twitter account bound to it. */
	private static MchHandlers.User user(String id, String twitterId) {
		// The name is "player" plus the id, so id 300005 gives "player300005", which the
		// small-account test repeats.
		MchHandlers.User user = new MchHandlers.User(id, "player" + id);
		// Under the key "tw" the Twitter id is stored as a string: twitterLogin(41) signs in
		// session id 41, which matches "41" here.
		user.bound.put("tw", twitterId);
		// The user must be on the server before sign-in, because the Twitter screen looks up the
		// bound id there.
		StandInServer.mch.users.put(id, user);
		return user;
	}

	private static Activity start(Class<? extends Activity> screen, Intent intent) {
		// setClass sets the component on the caller's intent and returns it, so captured intents
		// keep their extras; setup() drives the activity through create, start and resume.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Twitter sign-in with intention 0 logs the bound account in. */
	private static void twitterLogin(long twitterId) throws Exception {
		// The session id is the Twitter id that the login screen sends to the server.
		TwitterAuthClient.setSignedInUser(new TwitterSession(twitterId, "t" + twitterId, "token", "secret"));
		// LoginIntention 0 asks for a login; the bind screen later sends 2 to unbind.
		Activity login = start(MCTwitterLoginActivity.class, new Intent().putExtra("LoginIntention", 0));
		// Login runs asynchronously, so this polls for up to 20000 ms until the screen finishes
		// itself.
		SdkHost.waitFor(login::isFinishing, 20000);
	}

	@Test
	public void aThirdPartySignInLogsTheBoundAccountInAndAnUnboundOneFails() throws Exception {
		user("300001", "41");
		twitterLogin(41);
		assertTrue(FlagControl.isLogin);
		assertEquals("300001", PersonalCenterModel.getInstance().getUserId());

		// Id 49 is bound to no server user; the flag, true after the previous login, ends false,
		// so a failed sign-in clears it.
		twitterLogin(49);
		assertFalse(FlagControl.isLogin);

		TwitterAuthClient.setSignedInUser(null);
		// No signed-in user and no intention extra: the screen finishes without logging in.
		Activity cancelled = start(MCTwitterLoginActivity.class, new Intent());
		SdkHost.waitFor(cancelled::isFinishing, 20000);
		assertFalse(FlagControl.isLogin);

		// Google sign-in (the real client): its screen is left without an account
		Activity google = start(com.weldatra.paysdk.activity.MCGoogleLoginActivity.class, new Intent());
		// The Google screen started its sign-in for a result; answering RESULT_CANCELED with an
		// empty intent plays a user backing out.
		Intent signIn = shadowOf(google).getNextStartedActivityForResult().intent;
		shadowOf(google).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
		SdkHost.waitFor(google::isFinishing, 20000);
		assertFalse(FlagControl.isLogin);

		// Facebook login (the real SDK, started by the game): its screen is left without logging in
		com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
		// The SDK is initialised first so that its login can start FacebookActivity, which is
		// checked next.
		Activity facebook = start(com.weldatra.paysdk.activity.MCFacebookLoginActivity.class, new Intent());
		Intent facebookScreen = shadowOf(facebook).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.FacebookActivity", facebookScreen.getComponent().getClassName());
		shadowOf(facebook).receiveResult(facebookScreen, Activity.RESULT_CANCELED, new Intent());
		SdkHost.waitFor(facebook::isFinishing, 20000);
		assertFalse(FlagControl.isLogin);
	}

	@Test
	public void theBindScreenBindsLineAndUnbindsTwitterAndRefusesAnotherUsersAccount() throws Exception {
		user("300002", "42");
		// The second user also holds the LINE id "L-other", so binding that id to 300002 must be
		// refused.
		MchHandlers.User other = user("300003", "43");
		other.bound.put("ln", "L-other");
		twitterLogin(42);
		Constant.haveTwittwe = true;
		Constant.haveLine = true;
		Activity bind = start(MCBindThirdAccountActivity.class, new Intent());
		TextView twitter = bind.findViewById(R.id.mch_bind_tv_twitter);
		TextView line = bind.findViewById(R.id.mch_bind_tv_line);
		// The labels load asynchronously from the server: Twitter must switch to the text for a
		// bound row, while LINE keeps the unbound text.
		SdkHost.waitFor(() -> "解绑".contentEquals(twitter.getText()), 20000);
		assertEquals("绑定", line.getText().toString());

		// LINE: the row starts the LINE sign-in to bind; the account of another user is refused
		LineLoginApi.setSignedInUser("L-other");
		lineRow(bind);
		// The refusal message comes back from the server and is shown as a toast.
		SdkHost.waitFor(() -> "this account is bound to another user".equals(ShadowToast.getTextOfLatestToast()), 20000);
		LineLoginApi.setSignedInUser("L-42");
		lineRow(bind);
		SdkHost.waitFor(() -> "解绑".contentEquals(line.getText()), 20000);
		// The binding is checked on the server side, not only through the label.
		assertEquals("L-42", StandInServer.mch.users.get("300002").bound.get("ln"));

		// Twitter is bound: its row asks, then unbinds it through the Twitter sign-in
		bind.findViewById(R.id.mch_bind_btn_twitter).performClick();
		// A bound row first asks for confirmation in a dialog; its OK button starts the unbind.
		SdkHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mch_update_ok).performClick();
		Intent unbind = shadowOf(bind).getNextStartedActivity();
		// Intention 2 marks this Twitter sign-in as an unbind.
		assertEquals(2, unbind.getIntExtra("LoginIntention", -1));
		// Robolectric does not launch started activities, so the test starts the Twitter screen
		// from the captured intent itself.
		start(MCTwitterLoginActivity.class, unbind);
		SdkHost.waitFor(() -> "绑定".contentEquals(twitter.getText()), 20000);
		// Unbinding removes the "tw" key from the server user.
		assertFalse(StandInServer.mch.users.get("300002").bound.containsKey("tw"));
	}

	/** Taps the LINE row and plays the LINE app's answer to the sign-in screen it starts. */
	private static void lineRow(Activity bind) throws Exception {
		bind.findViewById(R.id.mch_bind_btn_line).performClick();
		// getNextStartedActivity consumes the intent, so the second call of this helper sees the
		// new sign-in, not the first.
		Intent intent = shadowOf(bind).getNextStartedActivity();
		Activity line = start(MCLineLoginActivity.class, intent);
		Intent lineApp = shadowOf(line).getNextStartedActivityForResult().intent;
		// RESULT_OK with an empty intent: the account id is the one set on LineLoginApi before the
		// tap.
		shadowOf(line).receiveResult(lineApp, Activity.RESULT_OK, new Intent());
		SdkHost.waitFor(line::isFinishing, 20000);
	}

	@Test
	public void feedbackIsSentAndEmptyTextIsRefused() throws Exception {
		user("300004", "44");
		twitterLogin(44);
		Activity feedback = start(MCFeedBackActivity.class, new Intent());
		// With the text box empty, the tap only shows the hint toast.
		feedback.findViewById(R.id.btn_mch_feedback).performClick();
		assertEquals(getString(R.string.XG_FeedBack_hint), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.mch_et_feedback)).setText("The shop does not open");
		// Advances the main looper clock by two seconds so that tasks posted for that window run
		// before the second tap.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		feedback.findViewById(R.id.btn_mch_feedback).performClick();
		SdkHost.waitFor(feedback::isFinishing, 20000);
		// The server records feedback as "userId: text".
		assertTrue(StandInServer.mch.feedback.contains("300004: The shop does not open"));
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void theSmallAccountScreenAddsAccountsRefusesBadNamesAndLogsOut() throws Exception {
		user("300005", "45");
		twitterLogin(45);
		UserLogin login = new UserLogin();
		login.setAccountUserId("300005");
		login.setUserName("player300005");
		// An empty small-account list, so the first add takes the list from zero to one row.
		login.setSmallAccountList(new java.util.ArrayList<UserLogin.SmallAccountEntity>());
		Activity choose = start(MCChooseAccountActivity.class, new Intent().putExtra("user_small_list", login));
		// The ids are looked up by name through Resources rather than through R.
		ListView list = choose.findViewById(choose.getResources().getIdentifier("list_account", "id", choose.getPackageName()));
		TextView add = choose.findViewById(choose.getResources().getIdentifier("tv_mch_add", "id", choose.getPackageName()));

		add.performClick();
		// "x!" is refused with the format toast, and no account is added.
		addAccountDialog("x!");
		assertEquals("格式有误，请输入6-15位字母或数字", ShadowToast.getTextOfLatestToast());
		addAccountDialog("second_hero");
		// The list fills asynchronously after the server accepts the name, and the server stores
		// exactly that one name.
		SdkHost.waitFor(() -> list.getAdapter().getCount() == 1, 20000);
		assertEquals(java.util.Arrays.asList("second_hero"), StandInServer.mch.users.get("300005").smallAccounts);

		add.performClick();
		// Adding the same name again gets the server's duplicate message.
		addAccountDialog("second_hero");
		SdkHost.waitFor(() -> "this small account exists".equals(ShadowToast.getTextOfLatestToast()), 20000);

		// the screen rebuilt with the dialog open (a rotation): the dialog, its callback lost, closes
		org.robolectric.android.controller.ActivityController<MCChooseAccountActivity> rotated = Robolectric.buildActivity(MCChooseAccountActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MCChooseAccountActivity.class).putExtra("user_small_list", login)).setup();
		// A second controller is used so that recreate() can rebuild it, after its add button
		// opened the dialog fragment tagged "AddAccountDialog".
		rotated.get().findViewById(add.getId()).performClick();
		SdkHost.waitFor(() -> rotated.get().getFragmentManager().findFragmentByTag("AddAccountDialog") != null, 20000);
		rotated.recreate();
		// A condition that is already true with a zero timeout, used as a single pass through
		// SdkHost's wait after the rebuild.
		SdkHost.waitFor(() -> true, 0);
		assertEquals(null, rotated.get().getFragmentManager().findFragmentByTag("AddAccountDialog"));

		choose.findViewById(choose.getResources().getIdentifier("btn_mch_logout", "id", choose.getPackageName())).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Logout is confirmed through the dialog's positive button; the flag clears
		// asynchronously, and the user id then reads as "".
		SdkHost.waitFor(() -> !FlagControl.isLogin, 20000);
		assertEquals("", PersonalCenterModel.getInstance().getUserId());
		assertTrue(choose.isFinishing());
	}

	private static void addAccountDialog(String name) throws Exception {
		// Waits for an AlertDialog that is showing, since the dialog may appear after the tap
		// returns.
		SdkHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The name goes into the first EditText that SdkHost finds in the dialog window's view
		// tree.
		SdkHost.findFirst(dialog.getWindow().getDecorView(), EditText.class).setText(name);
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SdkHost.waitFor(() -> true, 0);
	}
}
