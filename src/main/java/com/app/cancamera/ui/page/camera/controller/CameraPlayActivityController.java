/*
 * A controller with no content view and no behaviour beyond its base class.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

public class CameraPlayActivityController extends Controller {

    public CameraPlayActivityController(ManagedContextBase mContext) {
        super(mContext);
    }
}
