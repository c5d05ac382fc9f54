/*
 * Click handler that flips the shared detector between mode 0 and mode 1 and hides the activity's
 * toggle view while in mode 1.
 */
package com.hj.socialface;

import android.view.View;

import org.ixvenex.living.LivingDetector;

class ToggleClickListener implements View.OnClickListener {
    final CheckLivingActivity activity;
    ToggleClickListener(CheckLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int mode = LivingDetector.getInstance().getMode();
        // Any mode other than 0 becomes 0, so only 0 switches to 1.
        mode = mode == 0 ? 1 : 0;
        LivingDetector.getInstance().setMode(mode);
        activity.toggleView.setVisibility(LivingDetector.getInstance().getMode() == 1 ? View.GONE : View.VISIBLE);
    }
}
