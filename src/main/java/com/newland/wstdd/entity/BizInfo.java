/*
 * Pairs a business id with the download path of its resource in a plain holder with no checks.
 */
package com.newland.wstdd.entity;

public class BizInfo {
	private String bizid;
	private String downPath;

	public String getBizid() {
		return bizid;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setBizid(String bizid) {
		this.bizid = bizid;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
}
