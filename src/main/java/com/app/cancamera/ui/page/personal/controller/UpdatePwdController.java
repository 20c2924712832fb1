/*
 * Shows the password change page by setting an UpdatePwdView as its content; the controller adds
 * no handling of its own.
 */
package com.app.cancamera.ui.page.personal.controller;

import com.app.cancamera.ui.page.personal.view.UpdatePwdView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * Describ:修改用户密码
 */
public class UpdatePwdController extends Controller {

    public UpdatePwdController(ManagedContextBase mumContext) {
        super(mumContext);
        setContentView(new UpdatePwdView(getContext()));
    }
}
