/*
 * Handles the JPEG data from a still capture: it decodes the data into owner.capturedBitmap,
 * restarts the preview and sets pictureReady.
 */
package org.ixvenex;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

class JpegPictureCallback implements Camera.PictureCallback {
    final CameraInterface owner;

    JpegPictureCallback(CameraInterface cameraEngine) {
        this.owner = cameraEngine;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Log.i("FaceCheck", "myJpegCallback:onPictureTaken...");
        if (data != null) {
            // The preview is stopped only when data arrived, but it is restarted below in either
            // case.
            owner.capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            owner.camera.stopPreview();
        }
        if (owner.capturedBitmap != null && CameraInterface.getInstance().getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        }
        //显示到surfaceview
        owner.camera.startPreview();
        owner.pictureReady = true;
    }
}
