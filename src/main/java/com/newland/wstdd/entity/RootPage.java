/*
 * Holds one page entry, with every value kept as a String and filled by parse from a fastjson
 * object. WorkbenchPage creates one of these for each element of its "pageList" array. Link type
 * "3" is the only case where the stored URL differs from the JSON value.
 */
package com.newland.wstdd.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class RootPage implements Serializable {

	private String icon;
	private String id;
	private String linkType;
	private String linkUrl;
	private String mainType;
	private String orderId;
	private String pagecofId;
	private String roleType;
	private String text;
	private String textExtend;
	private String parenetId;

	/**
	 * The accessors are final, so subclasses cannot override them, while parse can still be
	 * overridden.
	 */
	public final String getIcon() {
		return icon;
	}

	public final String getId() {
		return id;
	}

	public final String getLinkType() {
		return linkType;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	public final String getMainType() {
		return mainType;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final String getPagecofId() {
		return pagecofId;
	}

	public final String getRoleType() {
		return roleType;
	}

	public final String getText() {
		return text;
	}

	public final String getTextExtend() {
		return textExtend;
	}

	/**
	 * Reads each key with getString, so a missing key leaves that field null, except "linkType",
	 * which must be present.
	 */
	public void parse(JSONObject obj) throws Exception {
		this.icon = obj.getString("icon");
		this.id = obj.getString("id");
		this.linkType = obj.getString("linkType");
		// A missing "linkType" key makes linkType null, and this call then throws
		// NullPointerException before any later field is read.
		if (linkType.equals("3")) {
			// link type 3 keeps only the part before the '|'
			String tt = obj.getString("linkUrl");
			// For example, "page/a.html|extra" becomes "page/a.html"; a URL without '|' gives
			// indexOf -1 and substring throws StringIndexOutOfBoundsException.
			linkUrl = tt.substring(0, tt.indexOf("|"));
		} else {
			this.linkUrl = obj.getString("linkUrl");
		}
		this.mainType = obj.getString("mainType");
		this.orderId = obj.getString("orderId");
		this.pagecofId = obj.getString("pagecofId");
		this.parenetId = obj.getString("parenetId");
		this.roleType = obj.getString("roleType");
		this.text = obj.getString("text");
		this.textExtend = obj.getString("textExtend");
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public final void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public final void setMainType(String mainType) {
		this.mainType = mainType;
	}

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public final void setPagecofId(String pagecofId) {
		this.pagecofId = pagecofId;
	}

	public final void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setTextExtend(String textExtend) {
		this.textExtend = textExtend;
	}
}
