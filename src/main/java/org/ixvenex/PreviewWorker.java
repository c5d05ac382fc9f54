/*
 * Runs the liveness loop on a background thread. For each bitmap taken from owner.frameQueue, it
 * decodes it, scales it to 640x480, rotates it by 90 or -90 degrees depending on camera facing,
 * and passes it with a square crop rect to CameraInterface.livenessDetector. Before each detection
 * it attaches ActionResultHandler, SecondaryCallback and TextCallback to the detector, so verdicts
 * and voice prompts come back through this worker's owner. The worker shares state with those
 * callbacks and with PreviewFrameHandler through static CameraInterface fields (running, passMode,
 * lastFrame) and owner fields (actionOrder, actionPassed, actionIndex).
 */
package org.ixvenex;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import com.ralvavio.liveness.FaceLivenessDetector;
import com.ralvavio.utils.BitmapBase64Codec;

/**
 * 帧数据处理任务
 *
 */
class PreviewWorker implements Runnable {
    final CameraInterface owner;

    PreviewWorker(CameraInterface cameraEngine) {
        this.owner = cameraEngine;
    }


    @Override
    public void run() {
        owner.idle = false;
        Bitmap bitmap = null;
        while (true) {
            // running is read at the top of every iteration, so clearing it in ActionResultHandler
            // or in the success branch below stops the thread within one loop pass.
            if (!CameraInterface.running) {
                return;
            }
            if (CameraInterface.running) {
                //要及时将引用断开，否则不能及时将bitmap回收，会导致内存快速增长，内存溢出
                System.gc();
                // The previous frame is recycled only here, at the start of the next iteration.
                // The branches that continue still read its width and height after detection.
                if (bitmap != null && bitmap.isRecycled() == false) {

                    bitmap.recycle();
                }

                // poll returns null when the queue is empty, which leads to a 100 ms sleep instead
                // of a busy loop.
                bitmap = owner.frameQueue.poll();
                if (bitmap != null && CameraInterface.running) {
                    //解码
                    Bitmap decodeBM = CameraInterface.decodeFrame(owner, bitmap);

                    //缩放到所需大小
                    Bitmap scaledBitmap = CameraInterface.scaleBitmap(decodeBM, 640, 480);

                    if (decodeBM != null && decodeBM.isRecycled() == false) {

                        decodeBM.recycle();
                    }

                    try {
                        // Until CameraInterface has a positive preview size, each frame is
                        // discarded after its scaled bitmap is recycled.
                        if (CameraInterface.previewSize.x <= 0 || CameraInterface.previewSize.y <= 0) {
                            scaledBitmap.recycle();
                            continue;
                        }
                        //当前帧图像进行区域裁剪
                        int crop = (int) (scaledBitmap.getWidth() * 0.8) / 2;
                        int left = scaledBitmap.getHeight() / 2 - crop / 2;
                        int top = (int) (scaledBitmap.getWidth() * 0.8) / 2 - crop / 2;
                        Rect rect = new Rect(left, top, left + crop, top + crop);

                        //进行照片旋转
                        int angle = 90;
                        if (CameraInterface.getInstance().getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            angle = -90;
                        }
                        Bitmap rotateBitmap = CameraInterface.rotateBitmap(angle, scaledBitmap);

                        if (scaledBitmap != null) {
                            scaledBitmap.recycle();
                        }
                        //进行活体检测处理
                        if (owner.actionOrder == null) {
                            rotateBitmap.recycle();
                            continue;
                        }

                        // The sequence counts as complete only when every position up to
                        // actionOrder.length is true, so actionPassed must be at least as long as
                        // actionOrder.
                        int count = 0;
                        for (int i = 0; i < owner.actionOrder.length; i++) {
                            if (owner.actionPassed[i]) {
                                count++;
                            }
                        }

                        if (count == owner.actionOrder.length) {
                            Log.e("FaceCheck", "***** sucess **  活体检测成功 *********");
                            String encodedImage = "";
                            // The success result carries owner.snapshot as Base64, or an empty
                            // string when there is no snapshot.
                            if (owner.snapshot != null) {
                                encodedImage = BitmapBase64Codec.encodeBitmapToBase64(owner.snapshot);
                            }
                            // This teardown matches the failure path in ActionResultHandler, but
                            // it sends success and returns directly, so the idle flag at the
                            // loop's end is not set.
                            CameraInterface.running = false;
                            owner.previewThread = null;
                            CameraInterface.livenessDetector.stopVoiceThread();
                            owner.reporter.sendResult(true, encodedImage, owner.resultJson);
                            for (int i = 0; i < owner.actionPassed.length; i++) {
                                owner.actionPassed[i] = false;
                            }
                            owner.reportDetection(null, 0, 0, 0, 0);
                            return;
                        }

                        // livenessActive is checked after detect, and ActionResultHandler clears
                        // it on failure. If the failure callback has run by then, the frame's
                        // result is not reported.
                        owner.livenessActive = true;
                        CameraInterface.livenessDetector.resultCallback = new ActionResultHandler(this);
                        CameraInterface.livenessDetector.listener = new SecondaryCallback(this);
                        CameraInterface.livenessDetector.voiceTextListener = new TextCallback(this);


                        // lastFrame keeps its own mutable ARGB_8888 copy of the rotated frame.
                        CameraInterface.lastFrame = rotateBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        //判断是否通过模式
                        if (CameraInterface.passMode) {
                            for (int i = 0; i < owner.actionPassed.length; i++) {
                                Log.e("FaceCheck", "***** sucess ** mPassMark ** [" + i + "]: " + owner.actionPassed[i]);
                            }
                            Log.e("FaceCheck", "***** sucess ** process ** [" + owner.actionIndex + "]");
                            if (owner.actionIndex < owner.actionOrder.length) {
                                owner.currentActionType = owner.actionOrder[owner.actionIndex];
                                if (owner.currentActionType == 0) {
                                    owner.currentActionType = 4;
                                }
                                Log.e("FaceCheck", "***** sucess ** mPassMark ** [" + owner.actionPassed[owner.actionIndex] + "]");
                                if (!owner.actionPassed[owner.actionIndex]) {
                                    Log.e("FaceCheck", "***** sucess ** type ** [" + owner.currentActionType + "]");
                                    FaceLivenessDetector.DetectResult result = CameraInterface.livenessDetector.
                                            detect(rotateBitmap, owner.currentActionType, rect);
                                    if (owner.livenessActive) {
                                        owner.reportDetection(result, bitmap.getWidth(),
                                                bitmap.getHeight(), rotateBitmap.getWidth(),
                                                rotateBitmap.getHeight());
                                    }
                                    CameraInterface.processFrame(owner, bitmap, result);
                                    continue;
                                }
                            }
                        } else {
                            // Before pass mode, detection uses currentActionType as last set,
                            // without consulting actionIndex.
                            FaceLivenessDetector.DetectResult result = CameraInterface.livenessDetector.detect(rotateBitmap,
                                    owner.currentActionType, rect);
                            if (owner.livenessActive) {
                                owner.reportDetection(result, bitmap.getWidth(),
                                        bitmap.getHeight(), rotateBitmap.getWidth(),
                                        rotateBitmap.getHeight());
                            }
                            CameraInterface.processFrame(owner, bitmap, result);
                            continue;
                        }
                    } catch (Exception e) {
                        // 出错时跳过当前帧
                        continue;
                    }
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            }
            // This is reached only after an empty queue or a pass-mode frame that ran no
            // detection. It reports an empty detection, waits 100 ms and marks the worker idle.
            owner.reportDetection(null, 0, 0, 0, 0);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            owner.idle = true;
        }

    }
}
