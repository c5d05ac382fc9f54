/*
 * Result that Common.startLive's handler receives as a Message object and converts with Gson into
 * the JSON string passed to the caller's ResultCallback; success is a string, actions an int
 * array, bestImg and msg strings.
 */
package com.sysanor.entity;

public class ResultInfo {
	private String success;
	private int[] actions;
	private String bestImg;
	private String msg;
	public int[] getActions() {
		return actions;
	}
	public String getBestImg() {
		return bestImg;
	}
	public String getMsg() {
		return msg;
	}
	public String getSuccess() {
		return success;
	}
	public void setActions(int[] actions) {
		this.actions = actions;
	}
	public void setBestImg(String bestImg) {
		this.bestImg = bestImg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	
	
}
