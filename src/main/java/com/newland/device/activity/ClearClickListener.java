/*
 * Empties the four SIM detail text views when tapped. The activity's simInfo and result are left
 * as they are, so Confirm still returns the last read data.
 */
package com.newland.device.activity;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    private final SimReaderDetailActivity activity;

    ClearClickListener(SimReaderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.atrView.setText("");
        activity.explainView.setText("");
        activity.iccidView.setText("");
        activity.serialView.setText("");
    }
}
