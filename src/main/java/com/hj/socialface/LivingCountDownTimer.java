/*
 * Countdown for the action phase, started by LivingActionHandler, that shows the remaining whole
 * seconds in the activity's countdown views on every tick and hides them when time runs out.
 */
package com.hj.socialface;

import android.os.CountDownTimer;

class LivingCountDownTimer extends CountDownTimer {
    final CheckLivingActivity activity;
    LivingCountDownTimer(CheckLivingActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * LivingResultRunnable also calls this directly to stop the countdown as soon as a result
     * arrives.
     */
    @Override
    public void onFinish() {
        activity.livingTimer.cancel();
        activity.countdownText.setVisibility(4);
        activity.countdownLabel.setVisibility(4);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.countdownText.setVisibility(0);
        activity.countdownLabel.setVisibility(0);
        // Integer division truncates to whole seconds, so 2999 ms left shows 2.
        String percent = String.valueOf((int) (millisUntilFinished / 1000));
        activity.countdownText.setText(percent);
    }
}
