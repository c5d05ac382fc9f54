/*
 * Brand and version pair that Common.getVersionInfo fills with fixed values and serializes to
 * JSON.
 */
package com.sysanor.entity;

public class VersionInfo {
	private String brand;
	private String verion;
	public String getBrand() {
		return brand;
	}
	public String getVerion() {
		return verion;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setVerion(String verion) {
		this.verion = verion;
	}
	
}
