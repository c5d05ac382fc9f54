/*
 * Stand-in for com.sysanor.FaceInfo, the face record returned by the vendor's native liveness
 * engine (libLive.so): the face box in preview pixels, the head pose in degrees and a quality
 * score. Only the members CameraActivity, DetermineUtil and FaceView use.
 */
package com.sysanor;

public class FaceInfo {
	private final int left, top, right, bottom;
	private final float yaw, pitch;
	public float faceScore;

	public FaceInfo(int left, int top, int right, int bottom, float yaw, float pitch, float faceScore) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.yaw = yaw;
		this.pitch = pitch;
		this.faceScore = faceScore;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}
}
