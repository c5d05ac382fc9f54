/*
 * Serializable holder for one configured page entry: an icon, a link type and URL, a main type, an
 * order value, its own id, a parent id, a view flag, a text and an extra text. Every field has a
 * plain getter and setter with no checks. Numeric fields are boxed, so each reads null until it is
 * set.
 */
package com.newland.wstdd.entity;

import java.io.Serializable;

public class PageConf implements java.io.Serializable{

	/**
	 * Fixed so that serialized instances stay readable across builds; changing it makes older
	 * serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 2357127567267526981L;
	
	private String icon;
	
	private Short linkType;
	
	private String linkUrl;
	
	private Short mainType;
	
	/**
	 * Boxed Short, so it holds -32768 to 32767 and unboxing a null value throws.
	 */
	private Short orderId;
	
	private String pagecofId;
	
	private String parenetId;
	
	private Integer showView;
	
	private String text;
	
	private String textExtend;

	public String getIcon() {
		return icon;
	}

	public Short getLinkType() {
		return linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public Short getMainType() {
		return mainType;
	}

	public Short getOrderId() {
		return orderId;
	}

	public String getPagecofId() {
		return pagecofId;
	}

	public String getParenetId() {
		return parenetId;
	}

	public Integer getShowView() {
		return showView;
	}

	public String getText() {
		return text;
	}

	public String getTextExtend() {
		return textExtend;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLinkType(Short linkType) {
		this.linkType = linkType;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setMainType(Short mainType) {
		this.mainType = mainType;
	}

	public void setOrderId(Short orderId) {
		this.orderId = orderId;
	}

	public void setPagecofId(String pagecofId) {
		this.pagecofId = pagecofId;
	}

	public void setParenetId(String parenetId) {
		this.parenetId = parenetId;
	}

	public void setShowView(Integer showView) {
		this.showView = showView;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextExtend(String textExtend) {
		this.textExtend = textExtend;
	}
}
