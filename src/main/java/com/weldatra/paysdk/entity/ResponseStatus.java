/*
 * Immutable pair of a failure code and its text, which ThirdLoginProcess hands to the handler
 * instead of a bare message.
 */
package com.weldatra.paysdk.entity;

// 请求失败时的状态码与提示
public class ResponseStatus {
	private final int status;
	private final String message;

	public ResponseStatus(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

}
