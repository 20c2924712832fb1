/*
 * Creates a PerAccouSetView in the constructor and makes it the page content, keeping no field for
 * it.
 */
package com.app.cancamera.ui.page.account.controller;

import com.app.cancamera.ui.page.account.view.PerAccouSetView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * @ClassName: PerAccouSetController
 */
public class PerAccouSetController extends Controller{
    public PerAccouSetController(ManagedContextBase mumContext) {
        super(mumContext);
        final PerAccouSetView perAccouSetView = new PerAccouSetView(getContext());
        setContentView(perAccouSetView);
    }
}
