/*
 * Holds one button-style action entry read from a fastjson object, and is serializable so it can
 * be passed around whole. parse fills every field from fixed snake_case keys, and the getters and
 * setters then read or overwrite those values with no checks or conversion.
 */
package com.newland.wstdd.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ActionItem implements Serializable {
	private String Action;
	private String OrderId;
	private String PicUrl;
	private String Status;
	private String Title;
	private String Type;
	
	private String buttonId;
	private String id;

	public ActionItem() {

	}

	public final String getAction() {
		return this.Action;
	}

	public final String getButtonId() {
		return buttonId;
	}

	public final String getId() {
		return id;
	}

	public final String getOrderId() {
		return this.OrderId;
	}

	public final String getPicUrl() {
		return this.PicUrl;
	}

	public final String getStatus() {
		return this.Status;
	}

	public final String getTitle() {
		return this.Title;
	}

	public final String getType() {
		return this.Type;
	}

	/**
	 * Renames keys on the way in: button_name becomes the title, button_type the type and icon the
	 * picture URL. A key absent from obj leaves its field null, and values already set are
	 * replaced.
	 */
	public void parse(JSONObject obj) throws Exception {
		this.Action = obj.getString("action");
		this.buttonId = obj.getString("button_id");
		this.Title = obj.getString("button_name");
		this.Type = obj.getString("button_type");

		this.PicUrl = obj.getString("icon");
		this.id = obj.getString("id");
		this.OrderId = obj.getString("order_id");
		this.Status = obj.getString("status");
	}

	public final void setAction(String str) {
		this.Action = str;
	}

	public final void setButtonId(String buttonId) {
		this.buttonId = buttonId;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setOrderId(String str) {
		this.OrderId = str;
	}

	public final void setPicUrl(String str) {
		this.PicUrl = str;
	}

	public final void setStatus(String str) {
		this.Status = str;
	}

	public final void setTitle(String title) {
		this.Title = title;
	}

	public final void setType(String str) {
		this.Type = str;
	}
}
