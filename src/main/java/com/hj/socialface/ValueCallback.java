/*
 * Forwards detector progress, as a current value and a total, to the check activity's static
 * updateLivingProgress helper.
 */
package com.hj.socialface;

import org.ixvenex.living.LivingDetector;

class ValueCallback implements LivingDetector.ValueListener {
    final CheckLivingActivity activity;
    ValueCallback(CheckLivingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onValue(int progress, int total) {
        CheckLivingActivity.updateLivingProgress(activity, progress, total);
    }
}
