/*
 * Posted by FaceTrackCallback to run on the UI thread, where it gives the captured face rectangles
 * to the activity's face view.
 */
package com.hj.socialface;

import android.graphics.RectF;

class FaceRectRunnable implements Runnable {
    final FaceTrackCallback adapter;
    final RectF[] faces;
    FaceRectRunnable(FaceTrackCallback adapter, RectF[] faces) {
        this.adapter = adapter;
        this.faces = faces;
    }
    @Override
    public void run() {
        adapter.activity.faceView.setFaces(faces);
    }
}
