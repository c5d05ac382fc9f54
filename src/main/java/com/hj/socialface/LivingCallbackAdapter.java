/*
 * Bridges detector events to the check screen: action codes go to the activity's handler as
 * message codes, and the final result goes first to the registered LivingCallback, then to the UI
 * thread.
 */
package com.hj.socialface;

import org.ixvenex.living.LivingDetector;
import org.json.JSONObject;

class LivingCallbackAdapter implements LivingDetector.Callback {
    final CheckLivingActivity activity;
    LivingCallbackAdapter(CheckLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int action) {
        activity.handler.sendEmptyMessage(action);
    }

    @Override
    public void onResult(boolean success, String msg, JSONObject json) {
        // The app callback runs on whatever thread delivers the result and is skipped when none
        // was registered.
        if (LivingManager.getInstance().callback != null) {
            LivingManager.getInstance().callback.livingCallback(success, msg, json);
        }
        activity.runOnUiThread(new LivingResultRunnable(this, success));
    }
}
