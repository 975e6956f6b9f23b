/*
 * Stand-in for the LINE SDK (not served by any registry here), see LineLoginApi.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

public class LineAuthenticationParams {
	public static class Builder {
		public Builder scopes(List<Scope> scopes) {
			return this;
		}

		public LineAuthenticationParams build() {
			return new LineAuthenticationParams();
		}
	}
}
