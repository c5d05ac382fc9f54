/*
 * Cancel button handler for the print connection-failure dialog. A click finishes the
 * PrintActivity held by the owning PrintHandler.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class ConnectCancelFinishListener implements DialogInterface.OnClickListener {
    final PrintHandler activity;

    ConnectCancelFinishListener(PrintHandler activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.activity.finish();
    }
}
