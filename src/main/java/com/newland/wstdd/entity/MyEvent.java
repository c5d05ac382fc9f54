/*
 * Carries a message, an event type code and an optional payload object between parts of the app;
 * the type codes are defined here as int constants.
 */
package com.newland.wstdd.entity;

public class MyEvent {

	/**下载首页成功，解压首页*/
	public static final int ECTRACT_ZIP = 4;
	/**MainactivityKill,解压结束成功*/
	public static final int MAINACTIVITY_FINISH_ZIP = 5;
	/**下载首页失败*/
	public static final int DOWNLOAD_ZIP_ERROR = 6;
	
	/**更新下载数据*/
	public static final int UPDATE_PROGRESSBAR = 16;
	
	public static final int LOCATION_FAILER=14;
	public static final int LOCATION_SUCCESS=15;
	
	
	public static int DOWNLOAD_FILE=8;
	public static int OCR_IDC_READ=9;
	public static int UPDATE_MESSAGE_ACCOUNT=10;
	public static int UPLOAD_SUCCESS=11;
	public static int UPLOAD_FAIL=12;
	/**
	 * Holds one of the codes above; nothing checks that the value given is one of them.
	 */
	private int type;

	public String getMsg() {
		return mMsg;
	}

	public Object getObject() {
		return object;
	}

	public int getType() {
		return type;
	}

	private Object object;

	private String mMsg;

	public MyEvent(String msg, int type) {
		mMsg = msg;
		this.type = type;
	}

	/**
	 * The two-argument form leaves object null, while this one also attaches a payload.
	 */
	public MyEvent(String msg, Object object, int type) {
		mMsg = msg;
		this.object = object;
		this.type = type;

	}

	/**
	 * Returns the same field as getMsg.
	 */
	public String getmMsg() {
		return mMsg;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setmMsg(String mMsg) {
		this.mMsg = mMsg;
	}

}
