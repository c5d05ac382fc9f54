/*
 * Generic box that stores one value given at construction, next to a dialog field that starts as
 * null.
 */
package com.newland.device.common;

import com.newland.device.dialog.CustomAlertDialog;

public class Holder<T> {
	private T value;
	private CustomAlertDialog dialog = null;

	public Holder(T value) {
		this.value = value;
	}

}
