/*
 * Countdown for the face-finding phase that shows the remaining whole seconds in the activity's
 * countdown views on every tick and hides them when time runs out.
 */
package com.hj.socialface;

import android.os.CountDownTimer;

class FaceCountDownTimer extends CountDownTimer {
    final CheckLivingActivity activity;
    FaceCountDownTimer(CheckLivingActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * LivingActionHandler also calls this directly to end the face countdown early once an action
     * is requested.
     */
    @Override
    public void onFinish() {
        activity.faceTimer.cancel();
        activity.countdownText.setVisibility(4);
        activity.countdownLabel.setVisibility(4);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.countdownText.setVisibility(0);
        activity.countdownLabel.setVisibility(0);
        // Integer division truncates to whole seconds, so 4500 ms left shows 4.
        String percent = String.valueOf((int) (millisUntilFinished / 1000));
        activity.countdownText.setText(percent);
    }
}
