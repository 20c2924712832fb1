/*
 * Shows a ConnectLightWrongView for the given page index as this controller's content; it keeps no
 * state and handles no events.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.ui.page.camera.view.ConnectLightWrongView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

public class ConnectLightWrongController extends Controller {


	public ConnectLightWrongController(ManagedContextBase mumContext, int page){
		super(mumContext);
		ConnectLightWrongView connectIPCView = new ConnectLightWrongView(getContext(), page);
		setContentView(connectIPCView);
	}
}
