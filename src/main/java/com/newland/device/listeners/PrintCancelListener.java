/*
 * Cancel button handler for the error dialog that PrintHandler shows on message 38. It keeps its
 * PrintHandler.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class PrintCancelListener implements DialogInterface.OnClickListener {
    final PrintHandler activity;

    PrintCancelListener(PrintHandler activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
