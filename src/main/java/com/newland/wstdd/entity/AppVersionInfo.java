/*
 * Describes one published version of an app or resource bundle, with its version code, download
 * path and flags. compareTo orders versions by numeric code, so a list of them can be sorted.
 * Every field except bizType is kept as a string.
 */
package com.newland.wstdd.entity;

public class AppVersionInfo implements Comparable<AppVersionInfo> {

	private String description;
	private String id;
	private String isCurrent;
	private String isforce;
	private String updateTime;
	private String version;
	private String versionCode;
	private String downPath;
	/**
	 * The only numeric field; it defaults to 0 until setBizType is called.
	 */
	private int bizType;
	private String zipDependent;
	private String bizid;

	/**
	 * Parses both version codes as decimal ints and returns their difference, so a higher code
	 * sorts later: this "12" against "10" gives 2. A null or non-numeric code on either side makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	@Override
	public int compareTo(AppVersionInfo appVersionInfo) {
		final int appCode = Integer.parseInt(appVersionInfo.getVersionCode());
		final int versionCode = Integer.parseInt(this.versionCode);
		return versionCode - appCode;
	}

	public int getBizType() {
		return bizType;
	}

	public String getBizid() {
		return bizid;
	}

	public String getDescription() {
		return description;
	}

	public String getDownPath() {
		return downPath;
	}

	public String getIsCurrent() {
		return isCurrent;
	}

	public String getIsforce() {
		return isforce;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getVersion() {
		return version;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getZipDependent() {
		return zipDependent;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	public void setBizid(String bizid) {
		this.bizid = bizid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public void setIsCurrent(String isCurrent) {
		this.isCurrent = isCurrent;
	}

	public void setIsforce(String isforce) {
		this.isforce = isforce;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setZipDependent(String zipDependent) {
		this.zipDependent = zipDependent;
	}

}
