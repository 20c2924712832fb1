/*
 * Declares a single operation that requests an invite code.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.core.app.Feature;

// 分享给其他人
public interface ShareFeature extends Feature {
	void getInviteCode();
}
