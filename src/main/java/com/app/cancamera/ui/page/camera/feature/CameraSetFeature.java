/*
 * Declares camera settings operations: querying a camera's on/off state by device id and deleting
 * a camera.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.cancamera.domain.device.UDevice;
import com.app.core.app.Feature;

public interface CameraSetFeature extends Feature {
	// 获取摄像头当前是否是开启状态（开关状态）
		void getCameraOnOff( String devId);
		void delCamera(UDevice uDevice);
}
