/*
 * Shutter callback for still captures; it only writes a log line when the shutter fires.
 */
package org.ixvenex;

import android.hardware.Camera;
import android.util.Log;

class ShutterListener implements Camera.ShutterCallback {
    final CameraInterface owner;

    ShutterListener(CameraInterface cameraEngine) {
        this.owner = cameraEngine;
    }

    @Override
    public void onShutter() {
        Log.i("FaceCheck", "myShutterCallback:onShutter...");
    }
}
