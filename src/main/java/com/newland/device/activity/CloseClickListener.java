/*
 * Finishes the card info activity without setting a result.
 */
package com.newland.device.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final IdentifyCardInfoActivity activity;

    CloseClickListener(IdentifyCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
