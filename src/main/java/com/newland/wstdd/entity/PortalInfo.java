/*
 * Holds a portal id, a portal name and a person type. It is filled either through the two-argument
 * constructor, which leaves person_type null, or by parse from a fastjson object.
 */
package com.newland.wstdd.entity;

import com.alibaba.fastjson.JSONObject;

public class PortalInfo {

	private String portal_id;// 门户id
	private String portal_name;// 门户名称
	private String person_type;

	public PortalInfo(String portal_id, String portal_name) {
		super();
		this.portal_id = portal_id;
		this.portal_name = portal_name;
	}

	public PortalInfo() {
		super();
	}

	public String getPerson_type() {
		return person_type;
	}

	public String getPortal_id() {
		return portal_id;
	}

	public String getPortal_name() {
		return portal_name;
	}

	/**
	 * Overwrites all three fields; fastjson getString returns null for a missing key, so an absent
	 * key clears any earlier value, and a null obj throws NullPointerException.
	 */
	public void parse(JSONObject obj) throws Exception {

		this.portal_id = obj.getString("portal_id");
		this.portal_name = obj.getString("portal_name");
		this.person_type = obj.getString("person_type");

	}

	public void setPerson_type(String person_type) {
		this.person_type = person_type;
	}

	public void setPortal_id(String portal_id) {
		this.portal_id = portal_id;
	}

	public void setPortal_name(String portal_name) {
		this.portal_name = portal_name;
	}
	

}
