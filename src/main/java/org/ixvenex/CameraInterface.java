/*
 * Holds one shared camera and one detection session. openCamera picks the first camera with the
 * requested facing and works out the display rotation. startPreview then chooses a preview size,
 * attaches a PreviewFrameHandler and records previewSize. Static helpers copy, scale and rotate
 * frame bitmaps, processFrame keeps the result snapshot, and reportDetection maps face boxes to
 * screen coordinates for the Reporter. startSession resets all per-session state and sets running;
 * stopSession and closeCamera clear it.
 */
package org.ixvenex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.ralvavio.hjfaceimage.FaceImage;
import com.ralvavio.liveness.FaceLivenessDetector;
import com.ralvavio.utils.YuvToRgbConverter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 摄像头与帧处理流水线（单例）：打开摄像头、预览、把预览帧交给 PreviewFrameHandler/PreviewWorker，
 * 保存一次检测会话的动作序列和结果，并通过 reporter/voiceOutput 向外报告。
 */
@SuppressWarnings("deprecation")
public class CameraInterface {

    /**
     * 预览尺寸变化回调
     */
    public interface SizeCallback {
        void onChanged(int previewWidth, int previewHeight);
    }

    /**
     * 动作提示和检测结果的接收者
     */
    public interface Reporter {
        void announceAction(int action);

        void sendResult(boolean success, String base64Image, JSONObject resultJson);

        void reportFaces(RectF[] faces, JSONArray faceData, JSONArray pointData);
    }

    /**
     * 语音提示文字的接收者
     */
    public interface VoiceOutput {
        void speak(String text);
    }

    private static CameraInterface instance;

    /**
     * The instance is created on the first call; the method is synchronized so that only one
     * instance is ever made.
     */
    public static synchronized CameraInterface getInstance() {
        if (instance == null) {
            instance = new CameraInterface();
        }
        return instance;
    }

    //----------摄像头----------
    Camera camera;
    private Camera.Parameters cameraParameters;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int displayOrientation = 90;
    public int surfaceWidth;
    public int surfaceHeight;
    private Point focusPoint;
    /**
     * 当前预览尺寸（摄像头方向），未开始预览时为 0
     */
    static Point previewSize = new Point(0, 0);
    Bitmap capturedBitmap;
    boolean pictureReady = false;

    //----------帧处理----------
    YuvToRgbConverter frameConverter;
    volatile boolean skipNextFrame = false;
    final Queue<Bitmap> frameQueue = new ConcurrentLinkedQueue<Bitmap>();
    Thread previewThread;
    final PreviewWorker previewWorker = new PreviewWorker(this);
    volatile boolean idle = true;
    static volatile boolean running = false;
    static volatile boolean passMode = false;
    public static FaceLivenessDetector livenessDetector;
    static Bitmap lastFrame;

    //----------检测会话----------
    public int[] actionOrder;
    public boolean[] actionPassed;
    public volatile int actionIndex = 0;
    int currentActionType = -1;
    /**
     * 最近一帧检测到人脸的图像，成功时作为结果图片
     */
    Bitmap snapshot;
    /**
     * true 时只用人脸质量更高的帧替换 snapshot
     */
    public boolean keepBestQuality = true;
    /**
     * Starts at -1, so any real quality of 0 or more replaces it.
     */
    private int snapshotQuality = -1;
    public JSONObject resultJson = new JSONObject();
    public JSONArray actionArray = new JSONArray();
    volatile boolean livenessActive = false;
    public Reporter reporter;
    public VoiceOutput voiceOutput;

    private CameraInterface() {
    }

    /**
     * 打开指定朝向的摄像头；没有该朝向的摄像头时抛出 RuntimeException。
     * activity 用于计算预览方向，为 null 时按竖屏处理。
     */
    public void openCamera(Activity activity, int facing) {
        // Reopening first releases the current camera, which also clears running.
        if (camera != null) {
            closeCamera();
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        // The first camera with a matching facing is used; later ones are not examined.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            throw new RuntimeException("没有找到摄像头: " + facing);
        }
        int degrees = 0;
        if (activity != null) {
            // getRotation returns 0 to 3, so degrees is 0, 90, 180 or 270.
            degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        }
        // Front cameras are mirrored, so their angle is counted the other way. A front sensor at
        // 270 with rotation 0 gives (360 - 270) % 360 = 90. A back sensor at 90 with rotation 90
        // gives (90 - 90 + 360) % 360 = 0.
        displayOrientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        camera = Camera.open(id);
        this.facing = facing;
    }

    public void closeCamera() {
        running = false;
        previewThread = null;
        if (camera != null) {
            // The preview callback is removed before stopping and releasing, so no frame arrives
            // for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        cameraParameters = null;
        // Resets to 0 x 0, the value that means no preview is running.
        previewSize = new Point(0, 0);
    }

    public int getFacing() {
        return facing;
    }

    public void setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    public void setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    Camera.Parameters getCameraParameters() {
        return cameraParameters;
    }

    /**
     * 选用与 maxRatio（界面高/宽）最接近的预览尺寸，开始预览并把帧交给 PreviewFrameHandler。
     */
    public void startPreview(SurfaceHolder holder, float maxRatio, SizeCallback callback) {
        if (camera == null) {
            return;
        }
        // Any failure here is only printed; previewSize and the callback then keep their earlier
        // state.
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // 预览尺寸是横向的，宽/高 对应界面的 高/宽；比例相同时取较大的尺寸
                float diff = Math.abs((float) size.width / size.height - maxRatio);
                float bestDiff = best == null ? Float.MAX_VALUE : Math.abs((float) best.width / best.height - maxRatio);
                // For example, with maxRatio 1.78, 1920x1080 and 1280x720 have the same ratio, so
                // the wider 1920x1080 wins. 640x480 differs by about 0.45 and loses.
                if (diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(new PreviewFrameHandler(this));
            camera.startPreview();
            // Parameters are read back after the preview starts, so previewSize is the size the
            // camera actually uses.
            cameraParameters = camera.getParameters();
            Camera.Size size = cameraParameters.getPreviewSize();
            previewSize = new Point(size.width, size.height);
            if (callback != null) {
                callback.onChanged(size.width, size.height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以界面坐标的点为中心设置对焦区域（摄像头支持对焦区域时）
     */
    public void setFocusPoint(Point point) {
        focusPoint = point;
        if (camera == null || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                // 对焦区域坐标范围 -1000..1000
                int x = point.x * 2000 / surfaceHeight - 1000;
                int y = point.y * 2000 / surfaceWidth - 1000;
                // The area is 200 units square and clamped at the edges, so a touch near a border
                // gives a smaller area.
                Rect area = new Rect(clamp(x - 100), clamp(y - 100), clamp(x + 100), clamp(y + 100));
                List<Camera.Area> areas = new ArrayList<Camera.Area>();
                areas.add(new Camera.Area(area, 1000));
                parameters.setFocusAreas(areas);
                camera.setParameters(parameters);
                // autoFocus with a null callback starts focusing without reporting when it ends.
                camera.autoFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }

    /**
     * 复制一份可修改的 ARGB 帧，队列里的原帧留给 PreviewWorker 读尺寸后回收
     */
    static Bitmap decodeFrame(CameraInterface owner, Bitmap frame) {
        return frame.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 缩放到 width x height；总是返回新的位图，调用者随后回收原图
     */
    static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The whole source is stretched into the target rectangle with bitmap filtering, so the
        // aspect ratio is not kept.
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(scaled);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // This returns a new bitmap sized to the rotated bounds; for example, 640x480 turned by 90
        // becomes 480x640.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 检测到人脸的帧（lastFrame，已旋转）留作结果图片；keepBestQuality 时只留质量更高的一帧
     */
    static void processFrame(CameraInterface owner, Bitmap frame, FaceLivenessDetector.DetectResult result) {
        // Frames with no face, or frames seen before lastFrame is set, leave the snapshot
        // unchanged.
        if (result == null || result.faceCount <= 0 || lastFrame == null) {
            return;
        }
        // Only the first face's quality is compared.
        int quality = result.faceModels[0].nQuality;
        // Ties replace the stored frame, so the newest of equal qualities wins. With
        // keepBestQuality false, every frame with a face replaces it.
        if (owner.snapshot == null || !owner.keepBestQuality || quality >= owner.snapshotQuality) {
            owner.snapshot = lastFrame;
            owner.snapshotQuality = quality;
        }
    }

    /**
     * 把检测到的人脸框从旋转后的帧坐标换算到界面坐标，连同人脸与特征点数据交给 reporter；
     * result 为 null 时清除人脸框。
     */
    void reportDetection(FaceLivenessDetector.DetectResult result, int frameWidth, int frameHeight,
                         int rotatedWidth, int rotatedHeight) {
        if (reporter == null) {
            return;
        }
        JSONArray faceData = new JSONArray();
        JSONArray pointData = new JSONArray();
        // With no face, or no rotated size to scale by, null boxes are sent with empty arrays,
        // which clears the drawn faces.
        if (result == null || result.faceCount <= 0 || rotatedWidth <= 0 || rotatedHeight <= 0) {
            reporter.reportFaces(null, faceData, pointData);
            return;
        }
        // Scales from the rotated frame to the surface: surfaceWidth 1080 over rotatedWidth 480
        // gives 2.25, so a left edge of 100 maps to 225. Without a known surface size, the boxes
        // stay in frame coordinates.
        float sx = surfaceWidth > 0 ? (float) surfaceWidth / rotatedWidth : 1f;
        float sy = surfaceHeight > 0 ? (float) surfaceHeight / rotatedHeight : 1f;
        RectF[] faces = new RectF[result.faceCount];
        for (int i = 0; i < result.faceCount; i++) {
            FaceImage.HJFaceModel m = result.faceModels[i];
            faces[i] = new RectF(m.left * sx, m.top * sy, m.right * sx, m.bottom * sy);
            try {
                // The JSON data keeps frame coordinates; only the RectF boxes are scaled.
                faceData.put(new JSONObject().put("left", m.left).put("top", m.top)
                        .put("right", m.right).put("bottom", m.bottom)
                        .put("yaw", m.yaw).put("pitch", m.pitch).put("roll", m.roll)
                        .put("confidence", (double) m.fConfidence));
                // Points form one flat array: left eye, right eye, nose and mouth, each as x then
                // y.
                pointData.put(new JSONArray().put(m.leftEyeX).put(m.leftEyeY)
                        .put(m.rightEyeX).put(m.rightEyeY).put(m.noseX).put(m.noseY)
                        .put(m.mouthX).put(m.mouthY));
            } catch (Exception e) {
                // A failed put keeps that face's box but can drop its data.
                e.fillInStackTrace();
            }
        }
        reporter.reportFaces(faces, faceData, pointData);
    }

    /**
     * 开始一次检测会话：先做人脸存在检测（-1），通过后按 actionOrder 逐个检测
     */
    public void startSession(Context context) {
        actionIndex = 0;
        currentActionType = -1;
        passMode = false;
        snapshot = null;
        snapshotQuality = -1;
        lastFrame = null;
        // New result objects are created rather than cleared, so a reference taken from an earlier
        // session keeps its content.
        resultJson = new JSONObject();
        actionArray = new JSONArray();
        if (actionOrder != null) {
            // actionPassed is rebuilt only when an order is set; otherwise the previous array
            // stays.
            actionPassed = new boolean[actionOrder.length];
        }
        frameQueue.clear();
        previewThread = null;
        // 每次会话新建转换器，它的缓冲按第一帧的尺寸分配
        frameConverter = new YuvToRgbConverter(context);
        running = true;
    }

    /**
     * 结束会话：工作线程在下一轮循环退出
     */
    public void stopSession() {
        // Unlike closeCamera, this keeps the camera and preview open, so startSession can begin
        // again at once.
        running = false;
        previewThread = null;
        livenessActive = false;
        frameQueue.clear();
    }
}
