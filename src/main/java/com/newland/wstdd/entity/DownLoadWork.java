/*
 * Single shared holder for the state of a download notification: its name, message, result code
 * and icon resource, all read and updated through the one instance from getInstance. download_code
 * starts at 0 and the icon at ic_notify.
 */
package com.newland.wstdd.entity;

import com.newland.distribution2.R;

public class DownLoadWork {
	private static DownLoadWork instance;
	private int download_code = 0;
	private String name;
	private int image_id = R.drawable.ic_notify;
	private String message;

	private DownLoadWork() {
	};

	/**
	 * Creates the instance lazily on the first call; the method-level lock already serialises
	 * callers, and later calls return the same object.
	 */
	public static synchronized DownLoadWork getInstance() {
		if (instance == null) {
			synchronized (DownLoadWork.class) {
				if (instance == null)
					instance = new DownLoadWork();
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

}
