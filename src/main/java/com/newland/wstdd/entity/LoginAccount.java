/*
 * Maps one saved login to the xUtils table "loginaccount", binding each field to the column named
 * in its annotation. The no-argument constructor lets the database layer build rows back into
 * objects. Getters and setters are plain and do no checks.
 */
package com.newland.wstdd.entity;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "loginaccount")
public class LoginAccount {

	@Column(name = "mssisn")
	private String mssisn;
	/**
	 * userid is the primary key column, so its value has to be unique across saved rows.
	 */
	@Column(name = "userid", isId = true)
	private String userid;
	@Column(name = "operaid")
	private String operaid;
	@Column(name = "role")
	private String role;

	@Column(name = "password")
	private String password;
	@Column(name = "rolename")
	private String rolename;
	@Column(name = "logintime")
	private Date logintime;
	@Column(name = "fxbphone")
	private String fxbphone;
	@Column(name = "fxbpwd")
	private String fxbpwd;

	/**
	 * This column keeps the snake_case name default_portal, unlike the other column names in this
	 * table.
	 */
	@Column(name = "default_portal")
	private String default_portal;

	public LoginAccount() {
	}

	/**
	 * Sets only mssisn; every other field, the key userid included, stays null until set.
	 */
	public LoginAccount(String mssisn) {
		this.mssisn = mssisn;
	}

	public String getDefault_portal() {
		return default_portal;
	}

	public String getFxbphone() {
		return fxbphone;
	}

	public String getFxbpwd() {
		return fxbpwd;
	}

	public Date getLogintime() {
		return logintime;
	}

	public String getMssisn() {
		return mssisn;
	}

	public String getOperaid() {
		return operaid;
	}

	public String getPassword() {
		return password;
	}

	public String getRole() {
		return role;
	}

	public String getRolename() {
		return rolename;
	}

	public String getUserid() {
		return userid;
	}

	public void setDefault_portal(String default_portal) {
		this.default_portal = default_portal;
	}

	public void setFxbphone(String fXBPHONE) {
		this.fxbphone = fXBPHONE;
	}

	public void setFxbpwd(String fXBPWD) {
		this.fxbpwd = fXBPWD;
	}

	public void setLogintime(Date logintime) {
		this.logintime = logintime;
	}

	public void setMssisn(String mssisn) {
		this.mssisn = mssisn;
	}

	public void setOperaid(String operaid) {
		this.operaid = operaid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
