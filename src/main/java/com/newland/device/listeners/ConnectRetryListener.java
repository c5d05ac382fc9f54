/*
 * Retry button handler for the connection-failure dialog that PrintHandler.onConnectFailed builds.
 * It keeps a reference to that PrintHandler.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class ConnectRetryListener implements DialogInterface.OnClickListener {
    final PrintHandler activity;

    ConnectRetryListener(PrintHandler activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
