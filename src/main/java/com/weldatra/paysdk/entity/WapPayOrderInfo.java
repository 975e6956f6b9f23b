/*
 * Carries four strings for an order, an order number, a tag, a url and cal_url, behind getters and
 * setters that neither check nor change the values.
 */
package com.weldatra.paysdk.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * renaming fields changes it for already serialized data.
 */
public class WapPayOrderInfo implements Serializable{
	private String orderNo;
	private String tag;
	private String url;
	private String cal_url;
	
	public String getCal_url() {
		return cal_url;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public String getTag() {
		return tag;
	}
	public String getUrl() {
		return url;
	}
	public void setCal_url(String cal_url) {
		this.cal_url = cal_url;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
