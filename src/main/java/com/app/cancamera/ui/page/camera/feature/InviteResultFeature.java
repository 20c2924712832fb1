/*
 * Callback for an invite attempt: onSuccess, or onFail with a message.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.core.app.Feature;

public interface InviteResultFeature extends Feature {
	void onSuccess();
	void onFail(String msg);
}
