/*
 * Opens an ImageIndicIndexView over the given Capture list, starting at the given index, and makes
 * it the page content; the list and index go straight to the view with no checks here.
 */
package com.app.cancamera.ui.page.account.controller;

import com.app.cancamera.ui.page.account.bean.Capture;
import com.app.cancamera.ui.page.account.view.ImageIndicIndexView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

import java.util.ArrayList;

/**
 * @ClassName: ImageIndicatorController
 */
public class ImageIndicatorController extends Controller{
    public ImageIndicatorController(ManagedContextBase mumContext, ArrayList<Capture> data, int index) {
        super(mumContext);
        final ImageIndicIndexView imageIndicIndexView = new ImageIndicIndexView(getContext(),data,index);
        setContentView(imageIndicIndexView);
    }
}
