/*
 * Tap handler that tells the shared LivingDetector instance to move on to its next action,
 * whichever view was tapped.
 */
package com.hj.socialface;

import android.view.View;

import org.ixvenex.living.LivingDetector;

class ActionClickListener implements View.OnClickListener {
    final CheckLivingActivity activity;
    ActionClickListener(CheckLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LivingDetector.getInstance().nextAction();
    }
}
