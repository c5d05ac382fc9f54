/*
 * One entry of a page configuration, filled from a fastjson object by parse and read back through
 * final getters. Each value is kept as the string received, except linkUrl for link type "3",
 * which is cut at its first "|".
 */
package com.newland.wstdd.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class MineFooterPage implements Serializable {
	private String icon;
	private String id;
	private String linkType;
	private String linkUrl;
	private String mainType;
	private String orderId;
	private String pagecofId;
	private String parenetId;
	private String roleType;
	private String text;
	
	private String textExtend;
	public MineFooterPage() {
	}

	public final String getIcon() {
		return this.icon;
	}

	public final String getId() {
		return this.id;
	}

	public final String getLinkType() {
		return this.linkType;
	}

	public final String getLinkUrl() {
		return this.linkUrl;
	}

	public final String getMainType() {
		return this.mainType;
	}

	public final String getOrderId() {
		return this.orderId;
	}

	public final String getPagecofId() {
		return this.pagecofId;
	}

	public final String getRoleType() {
		return this.roleType;
	}

	public final String getText() {
		return this.text;
	}

	public final String getTextExtend() {
		return this.textExtend;
	}

	public void parse(JSONObject obj) throws Exception {
		this.icon = obj.getString("icon");
		this.id = obj.getString("id");
		this.linkType = obj.getString("linkType");
		// linkType must be present, because equals is called on it; a null value throws
		// NullPointerException before any later field is read.
		if (this.linkType.equals("3")) {
			String linkUrl = obj.getString("linkUrl");
			// Keeps the text before the first "|": "page/a|x" gives "page/a". With no "|", indexOf
			// returns -1 and substring throws StringIndexOutOfBoundsException, which leaves parse
			// half done with the earlier fields already set.
			this.linkUrl = linkUrl.substring(0, linkUrl.indexOf("|"));
		}else {
			// Every other link type keeps the full value, or null when the key is absent.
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

	public final void setIcon(String str) {
		this.icon = str;
	}

	public final void setId(String str) {
		this.id = str;
	}

	public final void setLinkType(String str) {
		this.linkType = str;
	}

	public final void setLinkUrl(String str) {
		this.linkUrl = str;
	}

	public final void setMainType(String str) {
		this.mainType = str;
	}

	public final void setOrderId(String str) {
		this.orderId = str;
	}

	public final void setPagecofId(String str) {
		this.pagecofId = str;
	}

	public final void setRoleType(String str) {
		this.roleType = str;
	}

	public final void setText(String str) {
		this.text = str;
	}

	public final void setTextExtend(String str) {
		this.textExtend = str;
	}

}
