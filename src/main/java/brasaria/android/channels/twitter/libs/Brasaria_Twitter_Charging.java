/*
 * Logs a player in through the Twitter SDK and shares text or a local image through the system
 * share sheet. Init builds the auth client that loginToTwitter uses, so it has to run first, and
 * the login callback and share listener are plain fields set beforehand. GoSnsShare writes
 * mShareType and onActivityResultBrasariaPay reads it back, so the host activity has to pass its
 * results on. A second share started before the first result comes back changes what that result
 * reports.
 */
package brasaria.android.channels.twitter.libs;

import java.io.File;
import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.twitter.sdk.android.core.TwitterAuthClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Twitter login and share. A login fills Brasaria_Statics.mHashMap_Login (Uid, accessToken,
 * accessTokenSecret, NickName), which the server checks read, and hands the same map to the
 * callback. A share opens the share sheet with request code 1010150; its result says "1" (text)
 * or "2" (photo).
 */
public class Brasaria_Twitter_Charging {
	/**
	 * The chooser starts with this request code, and onActivityResultBrasariaPay ignores every
	 * other code.
	 */
	public static final int SHARE_REQUEST_CODE = 1010150;
	private TwitterAuthClient mAuthClient;
	private Brasaria_Twitter_Login_callback mLoginCallback;
	private Brasaria_TwitterShareListener mShareListener;
	private String mShareType = "1";

	public interface Brasaria_TwitterShareListener {
		void Brasaria_Success(String msg);

		void Brasaria_Fail(String msg);
	}

	public interface Brasaria_Twitter_Login_callback {
		void LoginSuccess(HashMap<String, String> map);

		void LoginFail(int code, String data);
	}

	public void Init() {
		mAuthClient = new TwitterAuthClient();
	}

	public void Init(Brasaria_TwitterShareListener listener) {
		Init();
		setOnShareListener(listener);
	}

	public void setBrasaria_Twitter_Login_callback(Brasaria_Twitter_Login_callback callback) {
		mLoginCallback = callback;
	}

	public void setOnShareListener(Brasaria_TwitterShareListener listener) {
		mShareListener = listener;
	}

	public void loginToTwitter() {
		mAuthClient.authorize(Brasaria_Entry_Model.mActivity, new TwitterAuthClient.Callback() {
			@Override
			public void success(TwitterSession session) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Uid", String.valueOf(session.getUserId()));
				map.put("accessToken", session.getToken());
				map.put("accessTokenSecret", session.getSecret());
				map.put("NickName", session.getUserName());
				Brasaria_Statics.mHashMap_Login = map;
				// The map is stored in Brasaria_Statics before the callback runs, so the callback
				// already finds the new login there.
				mLoginCallback.LoginSuccess(map);
			}

			@Override
			public void failure(TwitterException exception) {
				Logs.i("info", "loginToTwitter failure " + exception.getMessage());
				// Every SDK failure reaches the game as code 10 with the SDK's message.
				mLoginCallback.LoginFail(10, exception.getMessage());
			}
		});
	}

	/** "twitter_share", text, link / "twitter_PhotoShare", text, local image path */
	public String Channel_Spreads(String... data) {
		// Missing items become "" (or a null image path), so ("twitter_share", "Hi") shares just
		// "Hi". Any other first item does nothing, and the result is always "".
		if (data[0].equals("twitter_share")) {
			GoSnsShare(4, "", data.length > 1 ? data[1] : "", null, data.length > 2 ? data[2] : "");
		} else if (data[0].equals("twitter_PhotoShare")) {
			// The third item is the image path and the link is left empty, so the text goes out
			// alone beside the image.
			GoSnsShare(4, "", data.length > 1 ? data[1] : "", data.length > 2 ? data[2] : null, "");
		}
		return "";
	}

	public void GoSnsShare(int mode, String title, String content, String localImgPath, String netUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String text = (content == null ? "" : content) + (netUrl == null || netUrl.length() == 0 ? "" : " " + netUrl);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (localImgPath != null && localImgPath.length() > 0) {
			// The kind is recorded before the chooser opens, so both the later result and an
			// immediate failure below report it.
			mShareType = "2";
			intent.setType("image/*");
			// the image goes out through the SDK's file provider, with read access for the app that takes it
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.mActivity.getPackageName() + ".fileprovider", new File(localImgPath)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			mShareType = "1";
			intent.setType("text/plain");
		}
		try {
			Brasaria_Entry_Model.mActivity.startActivityForResult(Intent.createChooser(intent, title), SHARE_REQUEST_CODE);
		} catch (Exception e) {
			if (mShareListener != null) {
				mShareListener.Brasaria_Fail(mShareType);
			}
		}
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (requestCode != SHARE_REQUEST_CODE || mShareListener == null) {
			return;
		}
		// Only RESULT_OK counts as shared; cancelling the sheet, or any other code, is reported as
		// a failure.
		if (resultCode == Activity.RESULT_OK) {
			mShareListener.Brasaria_Success(mShareType);
		} else {
			mShareListener.Brasaria_Fail(mShareType);
		}
	}

	public void logout() {
		// The Twitter session is cleared before the shared logout state is updated.
		twitter_logout();
		Brasaria_Statics.LogoutSuccess();
	}

	public void twitter_logout() {
		TwitterAuthClient.clearActiveSession();
	}
}
