/*
 * Declares deleting shares, either one IPCShareInfo or a whole list in one call.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.cancamera.domain.device.IPCShareInfo;
import com.app.core.app.Feature;

import java.util.List;

/**
 * 分享成功功能
 */
public interface SharSuccessFeature extends Feature {

	void deleteShare(IPCShareInfo ipcShareInfo);
	void deleteShare(List<IPCShareInfo> list);
}
