/*
 * Builds the about-camera page by placing an AboutIPCView for the given device as the controller's
 * content.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.ui.page.camera.view.AboutIPCView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

public class AboutIPCController extends Controller {

    public AboutIPCController(ManagedContextBase mContext, UDevice uDevice) {
        super(mContext);
        setContentView(new AboutIPCView(getContext(), uDevice));
    }
}
