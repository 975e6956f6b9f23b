/*
 * Stand-in for xUtils 2's request failure (see HttpUtils): the HTTP status, or 0 when none came.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
