/*
 * One entry in the JSON list built by Common.getCameraList: the ID passed to Camera.open (0 rear,
 * 1 front there), a display name, and every preview size that camera reports.
 */
package com.sysanor.entity;

import android.hardware.Camera;

import java.util.List;

public class Cameras {
	private int id; //摄像头ID
	private String name; // 摄像头名字
	private  List<Camera.Size> previewSizes; //该摄像头支持的所有预览大小
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public List<Camera.Size> getPreviewSizes() {
		return previewSizes;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPreviewSizes(List<Camera.Size> previewSizes) {
		this.previewSizes = previewSizes;
	}
	
}
