/*
 * Closes the SIM detail screen when its back control is tapped. It finishes the activity without
 * setting any result here.
 */
package com.newland.device.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private final SimReaderDetailActivity activity;

    BackClickListener(SimReaderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
