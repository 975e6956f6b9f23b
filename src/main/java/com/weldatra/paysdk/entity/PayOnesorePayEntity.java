/*
 * Mutable holder for an order number, which stays null until setOrderNo is called.
 */
package com.weldatra.paysdk.entity;

// ONE store 支付返回的实体对象
public class PayOnesorePayEntity {
	private String orderNo;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
