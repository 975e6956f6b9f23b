/*
 * Stand-in for facebook-share's link content (see widget/ShareDialog).
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
	private final String quote;

	private ShareLinkContent(Builder builder) {
		super(builder.contentUrl);
		quote = builder.quote;
	}

	public String getQuote() {
		return quote;
	}

	public static final class Builder {
		private Uri contentUrl;
		private String quote;

		public Builder setContentUrl(Uri url) {
			contentUrl = url;
			return this;
		}

		public Builder setQuote(String text) {
			quote = text;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
