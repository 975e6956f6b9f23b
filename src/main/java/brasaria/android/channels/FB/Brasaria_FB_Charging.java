/*
 * Runs Facebook login, sharing, game requests and Graph API reads, and reports each outcome to the
 * game as a JSON string through Brasaria_Statics.mSpreadsCallBack. Init must run first. It creates
 * the CallbackManager that the login, share and invite dialogs all register on.
 * onActivityResultBrasariaPay must then forward activity results to that manager, or none of those
 * callbacks fire. Channel_Spreads dispatches on its first argument. Graph reads go through graph,
 * which stores the last friend-list response so that later page commands can build their request
 * from it. Every outcome ends in answer.
 */
package brasaria.android.channels.FB;

import java.io.File;
import java.util.Arrays;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Facebook login through the Facebook SDK. On success AccessToken.getCurrentAccessToken() is
 * set and the listener's onCompleted runs; the caller reads the token and profile itself. The
 * game's Facebook commands (share, game requests, the Graph API) come through Channel_Spreads.
 */
public class Brasaria_FB_Charging {
	/**
	 * Fields asked of the "me" node by GetFriendInfo.
	 */
	public static final String REQUEST_FIELDS = "id,name,email,picture";
	/**
	 * Callback id for every share outcome, whether a link or a photo share started it.
	 */
	private static final String SHARE_CALLBACK = "Callback_Brasaria_Share";
	public Facebook_SDK mFacebook_SDK = new Facebook_SDK();
	private CallbackManager mCallbackManager;
	/**
	 * Replaced on every FBlogin_SDK call; the login callback registered in Init forwards to
	 * whichever listener was set last.
	 */
	private BrasariaFBOnCompleteListener mListener;
	/** the last friend list (friends or taggable) and the last invitable one, whose pages the game asks for */
	private GraphResponse mLastFriendList;
	/**
	 * Last successful invitable-list response, the source for every page command whose name
	 * contains "invitable".
	 */
	private GraphResponse mLastInvitableList;

	/**
	 * Both onCompleted arguments are always null here, because Init's login callback passes null
	 * for each.
	 */
	public interface BrasariaFBOnCompleteListener {
		void onCompleted(JSONObject object, GraphResponse response);

		void onCancel();

		void onError(FacebookException error);
	}

	public class Facebook_SDK {
		/**
		 * Errors from the Facebook SDK are only logged, so Logout never throws to its caller.
		 */
		public void Logout() {
			try {
				LoginManager.getInstance().logOut();
			} catch (Exception e) {
				Logs.e("info", "Facebook Logout e = " + e);
			}
		}
	}

	public void Init() {
		try {
			// Initialises the SDK only when it is not already initialised, using the entry
			// activity's application context.
			if (!FacebookSdk.isInitialized()) {
				FacebookSdk.sdkInitialize(Brasaria_Entry_Model.mActivity.getApplicationContext());
			}
			// Each Init call creates a new CallbackManager and registers the login callback on it;
			// share and invite dialogs register on whichever manager is current when they are
			// built.
			mCallbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult result) {
					// The LoginResult is dropped; the listener reads the current access token
					// instead.
					mListener.onCompleted(null, null);
				}

				@Override
				public void onCancel() {
					mListener.onCancel();
				}

				@Override
				public void onError(FacebookException error) {
					mListener.onError(error);
				}
			});
		} catch (Exception e) {
			Logs.e("info", "Brasaria_FB_Charging Init e = " + e);
		}
	}

	/**
	 * The result arrives later through the callback registered in Init, once
	 * onActivityResultBrasariaPay forwards the activity result, so Init must have run before this.
	 */
	public void FBlogin_SDK(BrasariaFBOnCompleteListener listener) {
		mListener = listener;
		try {
			LoginManager.getInstance().logInWithReadPermissions(Brasaria_Entry_Model.mActivity,
					Arrays.asList("public_profile", "email"));
		} catch (Exception e) {
			Logs.e("info", "FBlogin_SDK e = " + e);
			// A failure to start the login is reported at once through the same listener, wrapped
			// as a FacebookException.
			listener.onError(new FacebookException(e.toString()));
		}
	}

	/**
	 * "Login"; "share", title, text, link, image url (Brasaria_Share); "PhotoShare", local image
	 * path; "Friend_Invitation", message, title; "GetFriendInfo"; "FB_GetFriendList" (also
	 * _taggable, _invitable) and its pages (_next, _previous, _after, _before from the last
	 * friend list, _invitable_after, _invitable_before from the last invitable list). Shares answer
	 * Callback_Brasaria_Share, the others answer under their own name, as {success ("1" done, "2"
	 * cancelled, "0" failed), code, desc, data}.
	 */
	public String Channel_Spreads(final String... data) {
		// data must hold at least the command; an empty array throws here.
		Logs.i("info", "Brasaria_FB_Charging Channel_Spreads " + data[0]);
		final String command = data[0];
		if (command.equals("Login")) {
			FBlogin_SDK(new BrasariaFBOnCompleteListener() {
				@Override
				public void onCompleted(JSONObject object, GraphResponse response) {
					// On success the SDK has set the current token, so the answer's data is
					// {userId, token} taken from it.
					AccessToken token = AccessToken.getCurrentAccessToken();
					JSONObject user = new JSONObject();
					try {
						user.put("userId", token.getUserId());
						user.put("token", token.getToken());
					} catch (JSONException e) {
					}
					answer(command, "1", "0", "", user);
				}

				@Override
				public void onCancel() {
					answer(command, "2", "0", "user cancel", null);
				}

				@Override
				public void onError(FacebookException error) {
					answer(command, "0", "-1", "" + error.getMessage(), null);
				}
			});
		} else if (command.equals("share") || command.equals("PhotoShare") || command.equals("Friend_Invitation")) {
			// The dialogs are built and shown on the UI thread; this call returns at once and the
			// outcome comes later through answer.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (command.equals("Friend_Invitation")) {
						// Missing arguments become empty strings through arg, so a bare
						// Friend_Invitation shows a request with an empty message and title.
						invite(arg(data, 1), arg(data, 2));
					} else {
						share(command, data);
					}
				}
			});
		} else if (command.equals("GetFriendInfo")) {
			Bundle fields = new Bundle();
			fields.putString("fields", REQUEST_FIELDS);
			// graph reports "no Facebook login" instead of sending when there is no current token.
			graph(command, new GraphRequest(AccessToken.getCurrentAccessToken(), "me", fields, HttpMethod.GET));
		} else if (command.equals("FB_GetFriendList") || command.equals("FB_GetFriendList_taggable") || command.equals("FB_GetFriendList_invitable")) {
			// Worked example: FB_GetFriendList reads me/friends, FB_GetFriendList_taggable strips
			// the prefix to get "taggable" and reads me/taggable_friends, and _invitable reads
			// me/invitable_friends.
			String list = command.equals("FB_GetFriendList") ? "friends" : command.substring("FB_GetFriendList_".length()) + "_friends";
			graph(command, new GraphRequest(AccessToken.getCurrentAccessToken(), "me/" + list, new Bundle(), HttpMethod.GET));
		} else if (command.startsWith("FB_GetFriendList_")) {
			// Commands containing "invitable" page the invitable list. All others page the friends
			// or taggable list, whichever of the two was fetched last.
			GraphResponse last = command.contains("invitable") ? mLastInvitableList : mLastFriendList;
			GraphRequest page = null;
			// _next and _previous follow the paging links the SDK finds in the stored response;
			// the request stays null when there is no such link.
			if (last != null && command.endsWith("_next")) {
				page = last.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
			} else if (last != null && command.endsWith("_previous")) {
				page = last.getRequestForPagedResults(GraphResponse.PagingDirection.PREVIOUS);
			} else if (last != null && last.getJSONObject() != null) {
				// Cursor paging, for example FB_GetFriendList_after: paging.cursors.after is taken
				// from the stored JSON and the same graph path is requested again with after set
				// to it.
				String cursor = command.endsWith("_after") ? "after" : "before";
				JSONObject paging = last.getJSONObject().optJSONObject("paging");
				JSONObject cursors = paging == null ? null : paging.optJSONObject("cursors");
				if (cursors != null && cursors.has(cursor)) {
					Bundle params = new Bundle();
					params.putString(cursor, cursors.optString(cursor));
					// The new request carries only the cursor parameter, so any fields or limits
					// of the first request are not repeated.
					page = new GraphRequest(AccessToken.getCurrentAccessToken(), last.getRequest().getGraphPath(), params, HttpMethod.GET);
				}
			}
			// One answer covers no stored response, no paging link and a missing cursor alike.
			if (page == null) {
				answer(command, "0", "-1", "no such page", null);
			} else {
				graph(command, page);
			}
		}
		// Results come only through answer; the return value is always empty.
		return "";
	}

	/** Sends a Graph API request of the logged-in Facebook user and answers with its result. */
	private void graph(final String command, GraphRequest request) {
		// The token is checked when the request is sent, so a request built with a null token is
		// never executed.
		if (AccessToken.getCurrentAccessToken() == null) {
			answer(command, "0", "-1", "no Facebook login", null);
			return;
		}
		request.setCallback(new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					answer(command, "0", "" + response.getError().getErrorCode(), response.getError().getErrorMessage(), null);
					return;
				}
				// Only successful responses are stored, so a failed page request leaves the
				// earlier list to page from. The first-list commands and the page commands both
				// replace the stored response, so paging moves on from the page just received.
				// GetFriendInfo stores nothing.
				if (command.contains("invitable")) {
					mLastInvitableList = response;
				} else if (command.startsWith("FB_GetFriendList")) {
					mLastFriendList = response;
				}
				// data is the raw Graph JSON, paging block included.
				answer(command, "1", "0", "", response.getJSONObject());
			}
		});
		request.executeAsync();
	}

	/** A link share shows the link with the title and text as its quote; a photo share one local image. */
	private void share(String command, String... data) {
		// Each share builds a new dialog and registers it on the CallbackManager from Init; its
		// outcome comes after onActivityResultBrasariaPay.
		ShareDialog dialog = new ShareDialog(Brasaria_Entry_Model.mActivity);
		dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				// On success data is the post id.
				answer(SHARE_CALLBACK, "1", "0", "", result.getPostId());
			}

			@Override
			public void onCancel() {
				answer(SHARE_CALLBACK, "2", "0", "user cancel", null);
			}

			@Override
			public void onError(FacebookException error) {
				answer(SHARE_CALLBACK, "0", "-1", "" + error.getMessage(), null);
			}
		});
		if (command.equals("PhotoShare")) {
			// A missing file is reported at once and no dialog is shown.
			File image = new File(arg(data, 1));
			if (!image.isFile()) {
				answer(SHARE_CALLBACK, "0", "-1", "no image at " + image, null);
				return;
			}
			dialog.show(new SharePhotoContent.Builder().addPhoto(new SharePhoto.Builder().setImageUrl(Uri.fromFile(image)).build()).build());
		} else {
			// Title and text are joined by a newline and trimmed; for example, ("Hi", "") gives
			// "Hi". Argument 3 is the link URL.
			String quote = (arg(data, 1) + "\n" + arg(data, 2)).trim();
			dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(arg(data, 3))).setQuote(quote).build());
		}
	}

	private void invite(String message, String title) {
		GameRequestDialog dialog = new GameRequestDialog(Brasaria_Entry_Model.mActivity);
		dialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				JSONObject request = new JSONObject();
				try {
					request.put("requestId", result.getRequestId());
					// The recipients become a JSON array of ids under "to".
					request.put("to", new JSONArray(result.getRequestRecipients()));
				} catch (JSONException e) {
				}
				answer("Friend_Invitation", "1", "0", "", request);
			}

			@Override
			public void onCancel() {
				answer("Friend_Invitation", "2", "0", "user cancel", null);
			}

			@Override
			public void onError(FacebookException error) {
				answer("Friend_Invitation", "0", "-1", "" + error.getMessage(), null);
			}
		});
		dialog.show(new GameRequestContent.Builder().setMessage(message).setTitle(title).build());
	}

	/**
	 * Returns "" for a missing or null argument, so callers never pass null into the builders.
	 */
	private static String arg(String[] data, int index) {
		return data.length > index && data[index] != null ? data[index] : "";
	}

	/**
	 * putOpt leaves data out when it is null. Nothing is sent while no spreads callback is
	 * registered.
	 */
	private static void answer(String id, String success, String code, String desc, Object data) {
		JSONObject json = new JSONObject();
		try {
			json.put("success", success);
			json.put("code", code);
			json.put("desc", desc);
			json.putOpt("data", data);
		} catch (JSONException e) {
		}
		if (Brasaria_Statics.mSpreadsCallBack != null) {
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(id, json.toString());
		}
	}

	/**
	 * Only logs the type; sharing here goes through Channel_Spreads.
	 */
	public void GoSnsShare(int type, String title, String content, String localImgPath, String netUrl) {
		Logs.i("info", "Brasaria_FB_Charging GoSnsShare " + type);
	}

	/**
	 * Must be called from the activity's onActivityResult, or the login, share and invite
	 * callbacks never fire; before Init it does nothing.
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reports logout success to the game after the Facebook logout, whatever that logout did.
	 */
	public void logout() {
		brasaria_logout();
		Brasaria_Statics.LogoutSuccess();
	}

	public void brasaria_logout() {
		mFacebook_SDK.Logout();
	}

	public void onStart() {
	}

	public void Destroyed() {
	}
}
