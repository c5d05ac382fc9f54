/*
 * Holds a server reply's code, message and data, filled by JSON parsing through the setters.
 */
package com.newland.wstdd.entity;

/**
 * 服务端返回结果：code、msg、data
 */
public class ResultMsg {

	/** 成功 */
	public static int SUCCESS_CODE = 0;

	/**
	 * Defaults to 0, the same as SUCCESS_CODE, so a reply without a code field reads as success.
	 */
	private int code;
	private String msg;
	private Object data;

	public ResultMsg() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
