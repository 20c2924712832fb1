/*
 * Feature contract for loading captures by user and device, and for passing a local file path with
 * a type.
 */
package com.app.cancamera.ui.page.account.feature;

import com.app.core.app.Feature;

public interface PersonCaptureFeature extends Feature {

    /**
     * 类别获取
     */
    public void getCapture(String userName,String deviceId,boolean flag);

    /**
     * 本地文件对象获取
     */
    public void setFilePath(String filePath,String type);
}
