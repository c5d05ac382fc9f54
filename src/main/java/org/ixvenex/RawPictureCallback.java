/*
 * Raw-picture callback for a still capture; it only logs the call and ignores the data.
 */
package org.ixvenex;

import android.hardware.Camera;
import android.util.Log;

class RawPictureCallback implements Camera.PictureCallback {
    final CameraInterface owner;

    RawPictureCallback(CameraInterface cameraEngine) {
        this.owner = cameraEngine;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Log.i("FaceCheck", "myRawCallback:onPictureTaken...");
    }
}
