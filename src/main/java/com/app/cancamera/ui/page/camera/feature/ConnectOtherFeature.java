/*
 * Declares one operation, AgreeOtherInvite, which takes an invite id.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.core.app.Feature;

//获取分享出来的摄像机播放扭
public interface ConnectOtherFeature extends Feature {
	void AgreeOtherInvite(final String InviteId);
}
