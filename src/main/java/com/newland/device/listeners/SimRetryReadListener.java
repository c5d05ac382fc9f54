/*
 * Retry button of SimReaderHandler's read-error dialog on message 35. A click calls
 * onDeviceConfirmed on the reader activity.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class SimRetryReadListener implements DialogInterface.OnClickListener {
    final SimReaderHandler handler;

    SimRetryReadListener(SimReaderHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        handler.activity.onDeviceConfirmed();
    }
}
