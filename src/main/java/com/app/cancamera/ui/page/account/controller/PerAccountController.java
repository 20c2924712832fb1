/*
 * Shows the personal account view and, as an UpdateAccountHeadFeature, forwards each updateIcon
 * call to that view's own updateIcon.
 */
package com.app.cancamera.ui.page.account.controller;

import com.app.cancamera.ui.page.account.feature.UpdateAccountHeadFeature;
import com.app.cancamera.ui.page.account.view.PerAccountView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

public class PerAccountController extends Controller implements UpdateAccountHeadFeature {
    PerAccountView personalView ;
    public PerAccountController(ManagedContextBase mumContext) {
        super(mumContext);
        personalView = new PerAccountView(getContext());
        setContentView(personalView);
    }

    @Override
    public void updateIcon() {
        personalView.updateIcon();
    }
}
