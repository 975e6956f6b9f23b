/*
 * Stand-in for facebook-share's content base (see widget/ShareDialog).
 */
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
	final Uri contentUrl;

	ShareContent(Uri contentUrl) {
		this.contentUrl = contentUrl;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}
}
