/*
 * Carries the surface width and height from surfaceChanged. When CameraInterface reports the
 * preview size, it calls updateFocus with the surface size and ignores the reported preview size.
 */
package org.ixvenex.view;

import org.ixvenex.CameraInterface;

class SizeChangeListener implements CameraInterface.SizeCallback {
    final CameraSurfaceView view;
    final int width, height;

    SizeChangeListener(CameraSurfaceView cameraSurfaceView, int width, int height) {
        this.view = cameraSurfaceView;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onChanged(int previewWidth, int previewHeight) {
        view.updateFocus(this.width, this.height);
    }
}
