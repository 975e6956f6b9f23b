/*
 * Stand-in for xUtils 2's request parameters (see HttpUtils): the request body.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {
	private HttpEntity bodyEntity;

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}
}
