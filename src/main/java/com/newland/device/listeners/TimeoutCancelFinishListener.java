/*
 * Cancel button handler for PrintHandler's connection-timeout dialog. A click finishes the
 * PrintActivity held by that handler.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class TimeoutCancelFinishListener implements DialogInterface.OnClickListener {
    final PrintHandler activity;

    TimeoutCancelFinishListener(PrintHandler activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.activity.finish();
    }
}
