/*
 * Routes a USB connection under Robolectric to one CcidSimReader. Interface claims always succeed.
 * A bulk transfer on an OUT endpoint writes the buffer and returns its full length, and any other
 * endpoint reads into the buffer. A transfer that throws returns -1.
 */
package com.newland.device.activity;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubdevice.CcidSimReader;

/**
 * Robolectric's USB host: bulk transfers of the opened reader go to the CCID reader stand-in.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowCcidConnection {
	/**
	 * Static, so every connection in the test run shares one reader and its state.
	 */
	static CcidSimReader reader = new CcidSimReader();

	@Implementation
	protected boolean claimInterface(UsbInterface intf, boolean force) {
		return true;
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		try {
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				reader.write(buffer, length);
				return length;
			}
			return reader.read(buffer, length);
		} catch (Exception e) {
			return -1;
		}
	}

	@Implementation
	protected void close() {
	}
}
