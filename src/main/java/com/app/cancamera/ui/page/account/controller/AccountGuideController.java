/*
 * Shows the account guide view as the page content and decides back handling from the guide
 * pager's position.
 */
package com.app.cancamera.ui.page.account.controller;

import com.app.cancamera.ui.page.account.view.AccountGuideView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

public class AccountGuideController extends Controller {
    private final AccountGuideView guideView = new AccountGuideView(getContext());


    public AccountGuideController(ManagedContextBase mumContext) {
        super(mumContext);
        setContentView(guideView);
    }

    @Override
    protected boolean onBack() {
        // Returns false only when the pager sits at position 3; every other position returns true.
        return guideView.getPagerPosition() != 3;
    }
}
