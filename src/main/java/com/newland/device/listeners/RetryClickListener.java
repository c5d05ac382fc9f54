/*
 * Dialog button handler that calls onDeviceConfirmed on the SimReaderHandler's activity when
 * pressed.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
	final SimReaderHandler host;

	RetryClickListener(SimReaderHandler host)
	{
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		host.activity.onDeviceConfirmed();
	}

}
