/*
 * Background sender that writes each queued printer command over the session connection and stops
 * early once the paper-empty flag is set. After a pause it reports success to the session handler
 * and disconnects when no empty-paper signal arrived.
 */
package com.newland.device.common;

import java.io.IOException;

class PaperCheckThread extends Thread {
	final PaperStatusListener listener;

	PaperCheckThread(PaperStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			for (byte[] cmd : listener.task.session.commands) {
				// The listener sets paperEmpty when the printer reports no paper, so any remaining
				// commands are not sent.
				if (listener.paperEmpty) {
					break;
				}
				listener.task.session.connection.print(cmd);

			}
			// The two-second wait gives a late paper-empty report time to arrive before success is
			// sent.
			Thread.sleep(2 * 1000);
			if (!listener.paperEmpty) {
				// Message 29 goes to the session handler only on this no-empty path; the empty
				// path leaves the connection to the no-paper dialog.
				listener.task.session.handler.obtainMessage(29).sendToTarget();
				listener.task.session.disconnect();
			}
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
			try {
				// After a write failure the connection is closed; a failure while closing is only
				// printed.
				listener.task.session.disconnect();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}
}
