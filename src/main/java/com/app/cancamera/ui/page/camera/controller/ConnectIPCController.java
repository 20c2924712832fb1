/*
 * Shows the connect-device page: the constructor builds a ConnectIPCView from the given page index
 * and open type and sets it as content.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.ui.page.camera.view.ConnectIPCView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * 连接设备页面
 *
 */
public class ConnectIPCController extends Controller {

    public ConnectIPCController(ManagedContextBase mumContext, int curPage, int openType){
        super(mumContext);
        ConnectIPCView connectIPCView = new ConnectIPCView(getContext(), curPage, openType);
        setContentView(connectIPCView);
    }
}
