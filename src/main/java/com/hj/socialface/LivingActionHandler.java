/*
 * Reacts to action codes sent by LivingCallbackAdapter: it ends the face countdown, starts the
 * action countdown and shows the animation matching the requested action.
 */
package com.hj.socialface;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class LivingActionHandler extends Handler {
    final CheckLivingActivity activity;
    LivingActionHandler(CheckLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.e("action", "" + msg.what);

        // Calling onFinish directly cancels the face timer and hides the countdown views before
        // the action timer shows them again.
        activity.faceTimer.onFinish();
        activity.livingTimer.start();
        // Codes 0 to 3 each pick a GIF asset; any other code still restarts the action timer but
        // changes no animation.
        switch (msg.what) {
            case 0:
                CheckLivingActivity.showLivingState(activity, true, "people_gif_blink.gif");
                break;
            case 1:
                CheckLivingActivity.showLivingState(activity, true, "people_gif_mouth.gif");
                break;
            case 2:
                CheckLivingActivity.showLivingState(activity, true, "people_gif_roll.gif");
                break;
            case 3:
                CheckLivingActivity.showLivingState(activity, true, "people_gif_pitch.gif");
                break;
        }
        super.handleMessage(msg);
    }
}
