/*
 * Two private string fields, an order number and a notify address, each read and written only
 * through its getter and setter.
 */
package com.weldatra.paysdk.entity;

// 小米支付返回的实体对象
public class PayMiPayEntity {
	private String orderNo;
	private String notifyUrl;

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
