package com.app.cancamera.ui.page.account.feature;

import com.app.core.app.Feature;

/**
 * Takes the same user name, device id and flag shape as getCapture.
 */
public interface PersonVideoFeature extends Feature{
    /**
     * 根据账号获取拍摄的视频
     * @param flag
     * flag  true表示本地，false 表示是远程datas
     */
    void getVideo(String userName, String deviceId, boolean flag);
}
