/*
 * Dialog button handler that reports a fixed connection-failure text to the SimReaderHandler's
 * activity through handleFailure.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class ConnectFailClickListener implements DialogInterface.OnClickListener
{
	final SimReaderHandler host;

	ConnectFailClickListener(SimReaderHandler host)
	{
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		host.activity.handleFailure("连接失败");
	}

}
