/*
 * Click handler that finishes the entry activity it was created with, closing that screen.
 */
package com.hj.socialface;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ToCheckLivingActivity activity;
    BackClickListener(ToCheckLivingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
