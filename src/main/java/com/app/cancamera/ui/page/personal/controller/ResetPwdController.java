/*
 * Shows the password reset page by handing the given phone number to its view; the controller
 * keeps no state of its own.
 */
package com.app.cancamera.ui.page.personal.controller;

import com.app.cancamera.ui.page.personal.view.ResetPwdView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

public class ResetPwdController extends Controller {

    public ResetPwdController(ManagedContextBase mumContext, String phoneNum) {
        super(mumContext);
        setContentView(new ResetPwdView(getContext(),phoneNum));
    }
}
