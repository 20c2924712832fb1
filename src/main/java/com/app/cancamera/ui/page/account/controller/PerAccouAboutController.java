/*
 * Sets a PerAccouAboutView as the page content. The view is built by a field initializer, which
 * runs once super(mumContext) has returned.
 */
package com.app.cancamera.ui.page.account.controller;

import com.app.cancamera.ui.page.account.view.PerAccouAboutView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * @ClassName: PerAccouAboutController
 */
public class PerAccouAboutController extends Controller{
    private final PerAccouAboutView pushMessageSetView = new PerAccouAboutView(getContext());

    public PerAccouAboutController(ManagedContextBase mumContext) {
        super(mumContext);
        setContentView(pushMessageSetView);
    }
}
