/*
 * Runs on the UI thread once detection ends: it shows the outcome, clears the action animation,
 * stops the action countdown, then schedules DelayedFinishRunnable.
 */
package com.hj.socialface;

import android.os.Handler;

import org.ixvenex.living.LivingDetector;

class LivingResultRunnable implements Runnable {
    final LivingCallbackAdapter adapter;
    final boolean success;
    LivingResultRunnable(LivingCallbackAdapter adapter, boolean success) {
        this.adapter = adapter;
        this.success = success;
    }

    @Override
    public void run() {
        adapter.activity.resultText.setText(success ? "活体检测成功" : "活体检测失败");
        CheckLivingActivity.showLivingState(adapter.activity, false, null);
        adapter.activity.livingTimer.onFinish();
        // The Handler is created on the UI thread, so the delayed close runs there too; a delay of
        // 3 seconds waits 3000 ms.
        new Handler().postDelayed(new DelayedFinishRunnable(this), LivingDetector.getInstance().getDelaySeconds() * 1000);
    }
}
