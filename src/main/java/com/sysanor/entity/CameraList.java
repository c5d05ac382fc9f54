/*
 * Wrapper that makes Gson emit the camera list as one JSON object under camlists.
 */
package com.sysanor.entity;

import java.util.List;

public class CameraList {
	private List<Cameras> camlists; //摄像头列表

	public List<Cameras> getCamlists() {
		return camlists;
	}

	public void setCamlists(List<Cameras> camlists) {
		this.camlists = camlists;
	}
	
	
}
