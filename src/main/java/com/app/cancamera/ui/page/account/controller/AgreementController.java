/*
 * Builds an AgreementView for the given url and sets it as the page content; the controller keeps
 * no reference to the view.
 */
package com.app.cancamera.ui.page.account.controller;

import com.app.cancamera.ui.page.account.view.AgreementView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

public class AgreementController extends Controller {
    public AgreementController(ManagedContextBase mumContext,String url) {
        super(mumContext);
        final AgreementView agreementView = new AgreementView(getContext(),url);
        setContentView(agreementView);
    }
}
