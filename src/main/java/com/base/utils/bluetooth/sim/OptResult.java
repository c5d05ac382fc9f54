/*
 * A mutable holder for the outcome of one SIM operation. success stays false and desc stays null
 * until they are set, and both are written when the object is serialized.
 */
package com.base.utils.bluetooth.sim;

import java.io.Serializable;

/**
 * SIM 读写卡操作结果：是否成功及描述
 */
public class OptResult implements Serializable {
	private boolean success;
	private String desc;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
