/*
 * Stand-in for facebook-share's photo (see widget/ShareDialog).
 */
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {
	private final Uri imageUrl;

	private SharePhoto(Uri imageUrl) {
		this.imageUrl = imageUrl;
	}

	public static final class Builder {
		private Uri imageUrl;

		public Builder setImageUrl(Uri url) {
			imageUrl = url;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(imageUrl);
		}
	}
}
