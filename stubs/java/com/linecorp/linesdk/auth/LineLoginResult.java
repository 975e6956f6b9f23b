/*
 * Stand-in for the LINE SDK (not served by any registry here), see LineLoginApi.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
	private final LineApiResponseCode responseCode;
	private final LineProfile lineProfile;

	LineLoginResult(LineApiResponseCode responseCode, LineProfile lineProfile) {
		this.responseCode = responseCode;
		this.lineProfile = lineProfile;
	}

	public LineApiResponseCode getResponseCode() {
		return responseCode;
	}

	public LineProfile getLineProfile() {
		return lineProfile;
	}

	public String getErrorData() {
		// Gives the code's name, where the LINE SDK gives a LineApiError.
		return responseCode.name();
	}
}
