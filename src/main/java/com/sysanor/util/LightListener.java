/*
 * Switches the torch of the camera held in CameraActivity's static fields from light-sensor
 * readings. It acts only while cameraId1 is 0, auto light is on and a camera exists, and rewrites
 * the shared parameters on each event.
 */
package com.sysanor.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.sysanor.show.CameraActivity;

public class LightListener implements SensorEventListener {

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float light = event.values[0];
		// numC is positive only when the reading is above 10, so exactly 10 lux still turns the
		// torch on.
		int numC = Float.compare(light, 10.00f);
		// Auto light: turn the torch on for the back camera when it is dark
		if (CameraUtil.cameraId1 == 0 && CameraActivity.isAutoLight
				&& CameraActivity.mCamera != null) {
			if (numC > 0) {
				CameraActivity.parameters.setFlashMode("off");
				CameraActivity.mCamera.setParameters(CameraActivity.parameters);
			} else {
				CameraActivity.parameters.setFlashMode("torch");
				CameraActivity.mCamera.setParameters(CameraActivity.parameters);

			}
		}
	}
}
