/*
 * Confirm button handler for the dialog that PrintHandler shows on message 39 about opening the
 * peripheral settings.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class PrintSettingsConfirmListener implements DialogInterface.OnClickListener {
    final PrintHandler activity;

    PrintSettingsConfirmListener(PrintHandler activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

}
