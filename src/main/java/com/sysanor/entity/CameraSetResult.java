/*
 * Plain holder for a result's success string and message, with getters and setters that store
 * values as given.
 */
package com.sysanor.entity;

/**
 * Common.setCamera 的返回结果
 */
public class CameraSetResult {
	private String success; //成功：是
	private String msg;

	public String getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
