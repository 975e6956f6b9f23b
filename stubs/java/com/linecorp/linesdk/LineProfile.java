/*
 * Stand-in for the LINE SDK (not served by any registry here), see auth.LineLoginApi.
 */
package com.linecorp.linesdk;

public class LineProfile {
	private final String userId;

	public LineProfile(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
