/*
 * Declares camera privacy controls: turning privacy off, turning it on for a start and end time
 * with a renew flag, and changing the online-tips mobile setting.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.core.app.Feature;

public interface PrivacySafetyFeature extends Feature {

	void closeCameraPrivacy(String IdCamera);

	void openCameraPrivacy(String IdCamera, String StartTime, String EndTime,
			String IsRenew);

	void changeOnlineTips(String IdCamera, String NotiMobile);
}
