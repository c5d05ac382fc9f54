/*
 * Receives status text from the detector and posts it to the UI thread, where SetTextRunnable
 * shows it in the result view.
 */
package com.hj.socialface;

import org.ixvenex.living.LivingDetector;

class TextCallback implements LivingDetector.TextListener {
    final CheckLivingActivity activity;
    TextCallback(CheckLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onText(String text) {
        activity.runOnUiThread(new SetTextRunnable(this, text));
    }
}
