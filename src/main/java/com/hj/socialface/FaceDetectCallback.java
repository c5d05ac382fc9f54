/*
 * Receives face rectangles from the detector and posts them to the UI thread, where
 * SetFacesRunnable passes them to the activity's face view.
 */
package com.hj.socialface;

import android.graphics.RectF;

import org.ixvenex.living.LivingDetector;

class FaceDetectCallback implements LivingDetector.FaceListener {
    final CheckLivingActivity activity;
    FaceDetectCallback(CheckLivingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFaces(RectF[] faces) {
        activity.runOnUiThread(new SetFacesRunnable(this, faces));
    }
}
