/*
 * Declares loading the contact list and sending an SMS invite whose outcome goes to an
 * InviteResultFeature.
 */
package com.app.cancamera.ui.page.camera.feature;

import com.app.core.app.Feature;

public interface ContactsFeature extends Feature {
	public void getContactsList();

	void sendInViteBySms(final String phoneNum, final InviteResultFeature inviteResultFeature);
}
