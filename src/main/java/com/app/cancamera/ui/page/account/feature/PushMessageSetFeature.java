package com.app.cancamera.ui.page.account.feature;

import com.app.core.app.Feature;

/**
 * 消息获取 和消息删除功能
 */

public interface PushMessageSetFeature extends Feature {

    /**
     * 根据时间段获取数据
     */
    public void queryMessage(int time);

    /**
     * 删除单条消息
     */
    public void deleteMessage(String time, String href, String deviceId);

    /**
     * 同意用户分享
     */
    public void agreeInvite(String shareVal);
}
