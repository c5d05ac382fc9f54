package com.newland.wstdd.entity;

import java.io.Serializable;

/**
 * Request envelope around a typed params payload. Serializable only works when T is serializable
 * too.
 */
public class RequestBean<T> implements Serializable{

	private static final long serialVersionUID = 1L;
	private T params;
	/**
	 * Defaults to "app". Callers only need setPlatform for other sources.
	 */
	private String platform = "app";
	/**
	 * Kept as a string; this class does no formatting or checking of it.
	 */
	private String timestamp;
	private String userId;// 用户id
	private String _method;// 请求接口名称

	/**
	 * @return the parameters
	 */
	public T getParams() {
		return params;
	}

	public String getPlatform() {
		return platform;
	}

	/**
	 * @return the timestamp
	 */
	public String getTimeStamp() {
		return timestamp;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return the _method
	 */
	public String get_method() {
		return _method;
	}

	/**
	 * @param params
	 *            the parameters to set
	 */
	public void setParams(T params) {
		this.params = params;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimeStamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @param _method
	 *            the _method to set
	 */
	public void set_method(String _method) {
		this._method = _method;
	}

}
