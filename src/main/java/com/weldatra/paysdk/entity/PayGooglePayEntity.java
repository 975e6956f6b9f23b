/*
 * Pairs an order number with a key string for a Google payment, as plain private fields behind
 * getters and setters, with no checks.
 */
package com.weldatra.paysdk.entity;

public class PayGooglePayEntity {
	private String orderNo;
	private String googleKey;

	public String getGoogleKey() {
		return googleKey;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setGoogleKey(String googleKey) {
		this.googleKey = googleKey;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
