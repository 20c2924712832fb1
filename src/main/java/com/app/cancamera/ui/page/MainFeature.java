/*
 * Declares home-page calls: load publicity and cameras, and delete a shared camera by device id.
 */
package com.app.cancamera.ui.page;

import com.app.core.app.Feature;

public interface MainFeature extends Feature{
    void getHomePublicityList();

    void getCameraList();

    void deleteShareCamera(String devId);
}
