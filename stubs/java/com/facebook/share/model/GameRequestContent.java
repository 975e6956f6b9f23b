/*
 * Stand-in for facebook-share's game request (see widget/ShareDialog).
 */
package com.facebook.share.model;

public final class GameRequestContent {
	private final String title;
	private final String message;

	private GameRequestContent(Builder builder) {
		title = builder.title;
		message = builder.message;
	}

	public static final class Builder {
		private String title;
		private String message;

		public Builder setTitle(String value) {
			title = value;
			return this;
		}

		public Builder setMessage(String value) {
			message = value;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
