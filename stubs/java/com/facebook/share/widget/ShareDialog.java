/*
 * Stand-in for facebook-share's ShareDialog (com.facebook.android:facebook-share is not served by
 * any registry here). There is no Facebook app on this device and nothing is posted: show()
 * answers cancelled, unless a test's own call of setPosting(true) lets it post; then it answers
 * success with a new post id. GameRequestDialog answers the same way. The README names it.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
	static boolean sPosting;
	private static int sLastId;
	/** the content shown last */
	public static ShareContent lastShown;
	private FacebookCallback<Sharer.Result> mCallback;

	public ShareDialog(Activity activity) {
	}

	public static void setPosting(boolean posting) {
		sPosting = posting;
	}

	static synchronized String newId() {
		return String.valueOf(++sLastId);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		mCallback = callback;
	}

	/**
	 * The callback runs before show() returns, with no dialog shown, whereas Facebook's dialog
	 * answers later through the CallbackManager.
	 */
	public void show(ShareContent content) {
		lastShown = content;
		if (sPosting) {
			mCallback.onSuccess(new Sharer.Result(newId()));
		} else {
			mCallback.onCancel();
		}
	}
}
