/*
 * Handles the reread button by calling onDeviceConfirmed. That method only restarts the read when
 * the hardware uses interface type "1".
 */
package com.newland.device.activity;

import android.view.View;

class RereadClickListener implements View.OnClickListener {
    private final SimReaderDetailActivity activity;

    RereadClickListener(SimReaderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //重连
        activity.onDeviceConfirmed();
    }
}
