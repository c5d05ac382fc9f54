/*
 * Dialog button handler that passes the message given at construction to the SimReaderHandler's
 * activity through handleFailure.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class MessageClickListener implements DialogInterface.OnClickListener
{
	final SimReaderHandler host;
	private final String message;

	MessageClickListener(SimReaderHandler host, String message)
	{
		this.host = host;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		host.activity.handleFailure(message);
	}


}
