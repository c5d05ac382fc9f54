/*
 * Single shared holder for a second download's notification state (name, message, result code and
 * icon resource), plus a POST_CALLBACK string, all read and written through the one instance from
 * getInstance. The icon starts as R.drawable.icon and the code at 0.
 */
package com.newland.wstdd.entity;

import com.newland.distribution2.R;

public class NfcDownLoadWrok {
	private static NfcDownLoadWrok instance;
	private int download_code = 0;
	private String name;
	private int image_id = R.drawable.icon;
	private String message;
	private String POST_CALLBACK;

	private NfcDownLoadWrok() {
	};

	/**
	 * Builds the instance on the first call only; every later call returns that same object, so
	 * all callers share its fields.
	 */
	public static synchronized NfcDownLoadWrok getInstance() {
		if (instance == null) {
			synchronized (NfcDownLoadWrok.class) {
				if (instance == null)
					instance = new NfcDownLoadWrok();
			}
		}
		return instance;
	}

	public int getDownload_code() {
		return download_code;
	}

	public int getImage_id() {
		return image_id;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getPOST_CALLBACK() {
		return POST_CALLBACK;
	}

	public void setDownload_code(int download_code) {
		this.download_code = download_code;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPOST_CALLBACK(String pOST_CALLBACK) {
		POST_CALLBACK = pOST_CALLBACK;
	}

}
