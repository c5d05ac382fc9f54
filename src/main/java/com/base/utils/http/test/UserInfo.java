/*
 * Serializable holder for a user's name, password, user number and a byte array. Accessors do no
 * validation, and setB keeps the given array reference, so later changes to that array show
 * through getB.
 */
package com.base.utils.http.test;

import java.io.Serializable;

public class UserInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String username;
	private String password;
	private String userno;
	private byte[] b;
	
	public byte[] getB() {
		return b;
	}
	public String getPassword() {
		return password;
	}
	public String getUsername() {
		return username;
	}
	public String getUserno() {
		return userno;
	}
	public void setB(byte[] b) {
		this.b = b;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUserno(String userno) {
		this.userno = userno;
	}
}
