/*
 * Final step of a detection run: shows the outcome text again, reports RESULT_OK to the caller,
 * then closes the check screen.
 */
package com.hj.socialface;

import android.app.Activity;

class DelayedFinishRunnable implements Runnable {
    final LivingResultRunnable parent;
    DelayedFinishRunnable(LivingResultRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.adapter.activity.resultText.setText(parent.success ? "活体检测成功" : "活体检测失败");
        // RESULT_OK is sent whether detection succeeded or failed, and it makes the entry
        // activity's onActivityResult close as well.
        parent.adapter.activity.setResult(Activity.RESULT_OK);
        parent.adapter.activity.finish();
    }
}
