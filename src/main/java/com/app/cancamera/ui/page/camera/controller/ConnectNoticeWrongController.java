/*
 * Shows a ConnectNoticeWrongView as this controller's content; it takes no arguments beyond the
 * context and handles no events.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.ui.page.camera.view.ConnectNoticeWrongView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * 无连接通知
 */
public class ConnectNoticeWrongController extends Controller {

	public ConnectNoticeWrongController(ManagedContextBase mumContext){
		super(mumContext);
		ConnectNoticeWrongView connectIPCView = new ConnectNoticeWrongView(getContext());
		setContentView(connectIPCView);
	}
}
