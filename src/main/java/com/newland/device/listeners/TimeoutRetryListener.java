/*
 * Retry button handler for the connection-timeout dialog that PrintHandler.onConnectionLost shows.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class TimeoutRetryListener implements DialogInterface.OnClickListener {
    final PrintHandler activity;

    TimeoutRetryListener(PrintHandler activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
