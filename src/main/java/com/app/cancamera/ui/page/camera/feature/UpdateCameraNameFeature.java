/*
 * Declares renaming a camera: takes the UDevice to change and the new name.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.cancamera.domain.device.UDevice;
import com.app.core.app.Feature;

public interface UpdateCameraNameFeature extends Feature {
	// 更新摄像机名称
	void updateCameraName(UDevice updateDevice, String newName);
}
