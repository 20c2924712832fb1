/*
 * Declares the play-page operations: getting a play address, querying the camera's on/off state,
 * and updating its watching status.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.core.app.Feature;

// 获取播放地址
public interface CameraPlayFeature extends Feature {

	public void getPlayUrl(String devid, String shareId, String userid);
	// 获取摄像头当前是否是开启状态（开关状态）
	public void getCameraOnOff( String devId,String shareId,String userId);
	//更新摄像机播放状态
	public void updateWatchCameraStatus(String NowPlayCameraId, String isWatching);
}
