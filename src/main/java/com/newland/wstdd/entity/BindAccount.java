/*
 * Represents an account bound to the user, built either from explicit values or from a fastjson
 * object in parse. Both paths set the account type from the length of mobile_phone.
 */
package com.newland.wstdd.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class BindAccount implements Serializable {
	private String create_time;

	private String user_id;

	private String mobile_phone;

	private String login_password;

	private String type;//BOP/IOP

	private String portal;

	public BindAccount() {
	}

	/**
	 * type ends up derived from mobile_phone: longer than seven characters gives "IOP" and seven
	 * or fewer gives "BOP". For example, eight characters gives IOP and seven gives BOP. A null
	 * mobile_phone throws NullPointerException.
	 */
	public BindAccount(String mobile_phone, String login_password, String type,
			String portal) {
		this.mobile_phone = mobile_phone;
		this.login_password = login_password;
		this.type = type;
		if (mobile_phone.length() > 7) {
			this.type = "IOP";
		} else {
			this.type = "BOP";
		}
		this.portal = portal;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getLogin_password() {
		return login_password;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getPortal() {
		return portal;
	}

	public String getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void parse(JSONObject jsonObject) throws Exception {
		user_id = jsonObject.getString("userId");
		mobile_phone = jsonObject.getString("mobilePhone");
		login_password = jsonObject.getString("loginPassword");
		// fastjson getIntValue yields 0 when the key is missing, so portal becomes "0"; a stored
		// value of 3 becomes "3".
		portal = jsonObject.getIntValue("default_portal") + "";
		// Same length rule as the four-argument constructor; a missing mobilePhone key leaves
		// mobile_phone null and this line throws.
		if (mobile_phone.length() > 7) {
			type = "IOP";
		} else {
			type = "BOP";
		}
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setLogin_password(String login_password) {
		this.login_password = login_password;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
