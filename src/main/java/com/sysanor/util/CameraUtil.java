/*
 * Opens, configures, starts and stops the camera stored in CameraActivity's static fields, so
 * every method here works on that one shared Camera and its cached parameters. The expected order
 * is openCamera, then startPreview with a surface holder and a Context that implements
 * Camera.PreviewCallback, then stopCamera to release the hardware. pH and pW carry the preview
 * size between calls: startPreview keeps them if some supported size has a width equal to pH, and
 * otherwise replaces both with the middle entry of the supported list. prepareMatrix is a
 * standalone helper mapping camera driver coordinates to view pixels.
 */
package com.sysanor.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.sysanor.show.CameraActivity;

import java.util.List;

public class CameraUtil {

	/**
	 * Written by openCamera; startPreview turns on continuous-picture focus only when this is 0.
	 */
	public static int cameraId1;// 0为后置 1 为前置
	public static int pH = 960;
	public static int pW = 720;
	/**
	 * Reset to true at the start of each startPreview; false means a supported size with width pH
	 * was found and pH/pW are kept.
	 */
	public static boolean isHave = true;
	/**
	 * 检测摄像头是否存在
	 * @param facing 0为后置  1 为前置
	 * @return
	 */
	private static boolean checkCameraFacing(final int facing) {
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first camera whose facing matches; with zero cameras the loop never runs
        // and false is returned.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * 检查后置摄像头是否存在
	 * @return  true 存在
	 */
	public static boolean hasBackFacingCamera() {
        // Same value as Camera.CameraInfo.CAMERA_FACING_BACK; the front check uses 1,
        // CAMERA_FACING_FRONT.
        final int CAMERA_FACING_BACK = 0;
        return checkCameraFacing(CAMERA_FACING_BACK);
    }
	
	 /**
     * 检查前置摄像头是否存在
     * @return
     */
    public static boolean hasFrontFacingCamera() {
        final int CAMERA_FACING_FRONT = 1;
        return checkCameraFacing(CAMERA_FACING_FRONT);
    }

    /**
     * 打开指定ID的摄像头
     * @param id  0为后置  1 为前置
     */
	public static void openCamera(int id) {
		//注意必须释放
		if (null != CameraActivity.mCamera){
			// The previous camera must be released first, because Camera.open fails while the
			// hardware is still held.
			CameraActivity.mCamera.release();
			CameraActivity.mCamera = null;
		}
		cameraId1 = id;
		// If opening throws, the exception is only printed and mCamera stays null, so later calls
		// rely on their null checks.
		try {
			CameraActivity.mCamera = Camera.open(id);   //开启相机
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the mapping in a fixed order: mirror horizontally, rotate, scale the 2000-unit driver
	 * range to the view, then move the origin to the view centre.
	 */
	public static void prepareMatrix(Matrix matrix, boolean mirror,int displayOrientation, int previewWidth, int previewHeight) {
		// Need mirror for front camera.
		matrix.setScale(mirror ? -1 : 1, 1);
		// This is the value for android.hardware.Camera.setDisplayOrientation.
		matrix.postRotate(displayOrientation);
		// Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
		// UI coordinates range from (0, 0) to (width, height).
		matrix.postScale(previewWidth / 2000f, previewHeight / 2000f);
		// Example for a 720x960 view, no mirror, rotation 0: driver point (1000,1000) scales to
		// (360,480) and shifts to (720,960), while (-1000,-1000) lands at (0,0).
		matrix.postTranslate(previewWidth / 2f, previewHeight / 2f);
	}
	
	// 检查是否有相同分辨率
	@SuppressWarnings("deprecation")
	public static void startPreview(Context context,SurfaceHolder surfaceHolder, float previewRate) {
		// Reset before the scan so a false left over from an earlier call cannot skip the fallback
		// below.
		isHave = true;
		if (null != CameraActivity.mCamera) {
			try {
				CameraActivity.parameters = CameraActivity.mCamera.getParameters();
				CameraActivity.parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
				List<Camera.Size> list = CameraActivity.parameters.getSupportedPreviewSizes();
				for (int i = 0; i < list.size(); i++) {
					// Only widths are compared, against pH, because the size is later set as (pH,
					// pW), width first.
					if (pH == list.get(i).width) { // 查看相机如果支持宽 预览，
						isHave = false;
					}
				}
				if (isHave) {
					// Fallback takes the middle supported size: with 7 sizes that is index 3,
					// whose width becomes pH and height pW; an empty list throws here and the
					// catch below skips starting the preview.
					pW = list.get(list.size()/2).height; //读取图片size 中间数据
					pH = list.get(list.size()/2).width;
					Log.i("qzz", "issuccess" + pW + "___" + pH);
				}
				Log.i("qzz", "issuccess!@#!@#" + pW + "__" + pH);
				CameraActivity.parameters.setPreviewSize(pH, pW); // 设置预览照片的大小
				if (cameraId1 == 0) { // 如果为后置摄像头
					CameraActivity.parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); // 聚焦模式

				}
				if(CameraActivity.lightswitch){ //如果开启常亮
					CameraActivity.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); 
				}
				// Rotates only the on-screen preview by 90 degrees; the frame data sent to the
				// preview callback is not rotated.
				CameraActivity.mCamera.setDisplayOrientation(90); // 设置预览方向
				// Applied before starting preview; setParameters throws on values the driver
				// rejects, which ends in the catch and leaves isPreviewing unchanged.
				CameraActivity.mCamera.setParameters(CameraActivity.parameters);
				CameraActivity.mCamera.setPreviewDisplay(surfaceHolder); // 通过surfaceview显示取景画面
				// The cast requires the Context to implement Camera.PreviewCallback; otherwise a
				// ClassCastException is caught below and the preview never starts.
				CameraActivity.mCamera.setPreviewCallback((Camera.PreviewCallback) context); // 把相机的预览数据回调出来
				// 设置预览数据回调
				CameraActivity.mCamera.startPreview(); // 设置开启预览
				CameraActivity.mCamera.cancelAutoFocus();	 // 取消正在进行的自动对焦
				CameraActivity.isPreviewing = true;
				CameraActivity.mPreviewRate = previewRate;
				// Re-read so the cached parameters hold what the driver actually applied after
				// preview began.
				CameraActivity.parameters = CameraActivity.mCamera.getParameters(); // 重新get一次
			} catch (Exception e) 
			{
				e.printStackTrace();
			}

		}
	}
	/**
	 * 关闭摄像头
	 */
	public static void stopCamera() {
		
		if (null != CameraActivity.mCamera) {
			// Removing the callback before stopping keeps frames from arriving while the camera is
			// being released.
			CameraActivity.mCamera.setPreviewCallback(null); // 先移除预览回调
			CameraActivity.mCamera.stopPreview();
			CameraActivity.isPreviewing = false;
			// -1 marks that no preview is active.
			CameraActivity.mPreviewRate = -1f;
			CameraActivity.mCamera.release();
			CameraActivity.mCamera = null;
		}
	}

}
