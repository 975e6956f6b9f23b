/*
 * Stand-in for the LINE SDK (not served by any registry here), see auth.LineLoginApi.
 */
package com.linecorp.linesdk;

public enum Scope {
	PROFILE
}
