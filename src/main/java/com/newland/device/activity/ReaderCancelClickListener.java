/*
 * Cancel button handler for the reader activity. It cancels a running scan when idcCallback
 * exists, then clears the selection with resetSelection.
 */
package com.newland.device.activity;

import android.view.View;

class ReaderCancelClickListener implements View.OnClickListener {
    final IdentifyCardReaderActivity activity;

    ReaderCancelClickListener(IdentifyCardReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.idcCallback != null) {
            this.activity.idcCallback.cancelScan();
        }
        this.activity.resetSelection();
    }
}
