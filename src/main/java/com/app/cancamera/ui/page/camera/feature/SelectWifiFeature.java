/*
 * Declares a single operation that requests a camera token.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.core.app.Feature;

// 添加摄像机时获取token
public interface SelectWifiFeature extends Feature {
	void getCameraToken();
}
