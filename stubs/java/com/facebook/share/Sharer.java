/*
 * Stand-in for facebook-share's Sharer result (see widget/ShareDialog).
 */
package com.facebook.share;

public interface Sharer {
	final class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}
