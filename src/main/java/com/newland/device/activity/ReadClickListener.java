/*
 * Read button handler that passes control to the info activity's checkDeviceInterface.
 */
package com.newland.device.activity;

import android.view.View;

class ReadClickListener implements View.OnClickListener {
    final IdentifyCardInfoActivity activity;

    ReadClickListener(IdentifyCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.checkDeviceInterface();
    }
}
