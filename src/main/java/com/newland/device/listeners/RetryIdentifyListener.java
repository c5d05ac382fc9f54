/*
 * Retry button of the message-34 dialog in IdentifyCardHandler. It closes the dialog and restarts
 * reading with the same activity call onDeviceName makes after connecting.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class RetryIdentifyListener implements DialogInterface.OnClickListener {
    final IdentifyCardHandler handler;

    RetryIdentifyListener(IdentifyCardHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.activity.onDeviceNameClick();
    }
}
