/*
 * Retry button handler for the print error dialog that PrintHandler shows on message 38.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class PrintRetryListener implements DialogInterface.OnClickListener {
    final PrintHandler activity;

    PrintRetryListener(PrintHandler activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
