/*
 * Posted by FaceDetectCallback so the activity's face view receives its rectangles on the UI
 * thread.
 */
package com.hj.socialface;

import android.graphics.RectF;

class SetFacesRunnable implements Runnable {
    final FaceDetectCallback adapter;
    final RectF[] faces;
    SetFacesRunnable(FaceDetectCallback adapter, RectF[] faces) {
        this.adapter = adapter;
        this.faces = faces;
    }
    @Override
    public void run() {
        adapter.activity.faceView.setFaces(faces);
    }
}
