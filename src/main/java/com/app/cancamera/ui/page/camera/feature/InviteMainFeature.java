/*
 * Declares share management: loading current and past share lists, getting an invite code, sending
 * SMS invites with a result callback, and cancelling, deleting or clearing shares.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.cancamera.domain.device.IPCShareInfo;
import com.app.core.app.Feature;

public interface InviteMainFeature extends Feature {

	void getIpcShareList();

	void getInviteCode();

	void sendInViteBySms(String phoneNum, InviteResultFeature inviteResultFeature);
	void getIpcShareHistoryList();
	void CancelShare(IPCShareInfo ipcShareInfo);
	void deleteShare(IPCShareInfo ipcShareInfo);
	void clearShareHistory();

}
