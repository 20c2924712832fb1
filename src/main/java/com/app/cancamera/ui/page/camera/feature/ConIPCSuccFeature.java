package com.app.cancamera.ui.page.camera.feature;

import com.app.core.app.Feature;

/**
 * 摄像机添加成功功能
 */
public interface ConIPCSuccFeature extends Feature {

	// 添加单个设备
	void addSingleDevice(String devId, String roomId, String devName);
}
