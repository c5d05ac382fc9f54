/*
 * Receives face rectangles from the detector and posts them to the UI thread through
 * FaceRectRunnable, which updates the face view.
 */
package com.hj.socialface;

import android.graphics.RectF;

import org.ixvenex.living.LivingDetector;

class FaceTrackCallback implements LivingDetector.FaceListener {
    final CheckLivingActivity activity;
    FaceTrackCallback(CheckLivingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFaces(RectF[] rects) {
        activity.runOnUiThread(new FaceRectRunnable(this, rects));
    }
}
