/*
 * Hosts the camera preview surface and ties its lifecycle to the CameraInterface singleton.
 * Creating the surface opens the camera, switching to the other facing if that throws. A size
 * change stores the surface size and starts the preview with a SizeChangeListener, and destroying
 * the surface closes the camera. When the preview reports its size, the listener calls
 * updateFocus, which centres the optional mask rect in the view and passes a focus point derived
 * from the 300x300 dp mask to CameraInterface.
 */
package org.ixvenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralvavio.utils.DensityUtils;

import org.ixvenex.CameraInterface;

@SuppressWarnings("deprecation")
public class CameraSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {
    private FocusMaskView maskView = null;

    private int maskWidth = 300;
    private int maskHeight = 300;

    boolean destroyed = true;
    Context context;
    SurfaceHolder surfaceHolder;

    public CameraSurfaceView(Context context) {
        super(context);
        this.context = context;
        surfaceHolder = this.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }


    /**
     * 计算摄像头焦点位置
     */
    private Point computeFocusPoint(int maskWidth, int maskHeight, int cameraWidth, int cameraHeight) {
        // The mask size is scaled by surface size over camera size with the axes crossed. For
        // example, a 900x900 px mask with surface and camera both 1080x1920 gives x =
        // (1920/1080)*900 = 1600 and y = (1080/1920)*900 = 506.
        Point cameraSize =
                new Point(CameraInterface.getInstance().surfaceWidth, CameraInterface.getInstance().surfaceHeight);
        return new Point((int) ((cameraSize.y / (float) cameraWidth) * maskWidth),
                (int) ((cameraSize.x / (float) cameraHeight) * maskHeight));
    }

    /**
     * 计算中心矩形位置
     */
    private Rect computeCenterRect(int maskWidth, int maskHeight, int cameraWidth, int cameraHeight) {
        // For a 1080x1920 view and a 900x900 mask, left = 540 - 450 = 90 and top = 960 - 450 =
        // 510, giving (90,510) to (990,1410).
        int left = (cameraWidth) / 2 - maskWidth / 2;
        int top = (int) (cameraHeight / 2) - maskHeight / 2;
        return new Rect(left, top, left + maskWidth, top + maskHeight);
    }


    /**
     * 重设焦点大小,聚焦
     *
     * @param newX width
     * @param newY height
     */
    public void updateFocus(int newX, int newY) {
        // The mask view is optional, and the focus point is sent to CameraInterface even when none
        // is set.
        if (maskView != null) {
            Rect rect = computeCenterRect(DensityUtils.dpToPx(context, maskWidth), DensityUtils.dpToPx(context, maskHeight), newX, newY);
            maskView.setCenterRect(rect);
        }
        // newX and newY come from SizeChangeListener, so they are the surface width and height
        // from the last surfaceChanged.
        Point focusPoint = computeFocusPoint(DensityUtils.dpToPx(context, maskWidth), DensityUtils.dpToPx(context, maskHeight), newX, newY);
        CameraInterface.getInstance().setFocusPoint(focusPoint);
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // Draws on the holder's canvas directly: a white fill, then a red outlined square from
        // (10,10) to (200,200), posted at once.
        Canvas drawCanvas = surfaceHolder.lockCanvas();

        drawCanvas.drawColor(Color.WHITE);
        drawCanvas.drawRect(10, 10, 200, 200, paint);
        surfaceHolder.unlockCanvasAndPost(drawCanvas);

    }

    public void setMaskView(FocusMaskView maskView) {
        this.maskView = maskView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("FaceCheck", "surfaceChanged...");
        SizeChangeListener listener = new SizeChangeListener(this, width, height);
        // The surface size is stored before startPreview, because computeFocusPoint reads it back
        // when the listener reaches updateFocus.
        CameraInterface.getInstance().setSurfaceWidth(width);
        CameraInterface.getInstance().setSurfaceHeight(height);
        // For a portrait 1080x1920 surface, maxRatio = 1920/1080 ≈ 1.78.
        float maxRatio = (float) height / (float) width;
        CameraInterface.getInstance().startPreview(surfaceHolder, maxRatio, listener);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("FaceCheck", "surfaceCreated...");
        // destroyed is false while the surface exists and is set to true again in
        // surfaceDestroyed.
        destroyed = false;
        try {
            CameraInterface.getInstance().openCamera(null, CameraInterface.getInstance().getFacing());
        } catch (Exception e) {
            // 打开失败时换用另一个摄像头
            CameraInterface.getInstance().openCamera(null, CameraInterface.getInstance().getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK :
                    Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("FaceCheck", "surfaceDestroyed...");
        destroyed = true;
        // Closing here pairs with the open in surfaceCreated, so each new surface reopens the
        // camera.
        CameraInterface.getInstance().closeCamera();
    }

}
