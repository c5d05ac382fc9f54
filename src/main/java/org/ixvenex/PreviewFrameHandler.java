/*
 * Converts each camera preview frame into a Bitmap, using the current preview size and the owner's
 * frameConverter. It hands the bitmap to the PreviewWorker through owner.frameQueue, starting the
 * worker thread whenever previewThread is null.
 */
package org.ixvenex;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

/**
 * 帧数据回调处理器
 *
 */
class PreviewFrameHandler implements Camera.PreviewCallback {

    final CameraInterface owner;

    PreviewFrameHandler(CameraInterface cameraEngine) {
        this.owner = cameraEngine;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        Camera.Parameters parameters = owner.getCameraParameters();
        int format = parameters.getPreviewFormat();

        int w = parameters.getPreviewSize().width;
        int h = parameters.getPreviewSize().height;

        Rect rect = new Rect(0, 0, w, h);
        YuvImage yuvImage = new YuvImage(data, format, w, h, null);
        try {
            Bitmap bmp = owner.frameConverter.yuvToBitmap(data, w, h);
            // skipNextFrame drops this frame and any frame still queued, then clears itself so the
            // next frame goes through.
            if (owner.skipNextFrame) {
                owner.frameQueue.clear();
                owner.skipNextFrame = false;
            } else {
                if (null == owner.previewThread) {
                    owner.previewThread = new Thread(owner.previewWorker);
                    owner.previewThread.start();

                }
                // The queue holds at most one frame. Frames that arrive while one is still pending
                // are dropped, so a slow worker sees a recent frame rather than a growing backlog.
                if (owner.frameQueue.size() < 1) {
                    owner.frameQueue.add(bmp);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }
}
