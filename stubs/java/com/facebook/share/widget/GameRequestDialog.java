/*
 * Stand-in for facebook-share's game-request dialog: answers as ShareDialog does (cancelled, or
 * when a test lets it post, a new request id with no recipients chosen).
 */
package com.facebook.share.widget;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
	private FacebookCallback<Result> mCallback;

	public static final class Result {
		private final String requestId;

		Result(String requestId) {
			this.requestId = requestId;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return new ArrayList<String>();
		}
	}

	public GameRequestDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		mCallback = callback;
	}

	/**
	 * Answers inside show() itself; Facebook's dialog answers later, through the CallbackManager
	 * that registerCallback ignores here.
	 */
	public void show(GameRequestContent content) {
		if (ShareDialog.sPosting) {
			mCallback.onSuccess(new Result(ShareDialog.newId()));
		} else {
			mCallback.onCancel();
		}
	}
}
