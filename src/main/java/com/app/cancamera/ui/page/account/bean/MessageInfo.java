/*
 * Holds one message's title, content, numeric type and display time. The time goes in as a long
 * but is kept only as a formatted string, which getTime returns and getHour slices.
 */
package com.app.cancamera.ui.page.account.bean;

import java.text.SimpleDateFormat;

/**
 * 消息信息
 */
public class MessageInfo {
    /**
     * Type codes 1 to 6 for setType and getType; setType itself accepts any int.
     */
    public final static int TYPE_SCENE_NOTICE = 1;
    public final static int TYPE_BAOJING_INFO = 2;
    public final static int TYPE_FAMILY_NOTICE = 3;
    public final static int TYPE_FAMILY_APPLY = 4;
    public final static int TYPE_IPC_SHARE = 5;
    public final static int TYPE_UPDATE_APP = 6;
    private String title,content;
    private int type;
    private String time;

    public String getTime() {
        return time;
    }
    /**
     * Formats the long as milliseconds since the epoch with the pattern yyyy-MM-dd HH:mm in the
     * default time zone; the long itself is not kept.
     */
    public void setTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String now = simpleDateFormat.format(time);
        this.time = now;
    }
    /**
     * Returns the token after the first space, the HH:mm part. setTime must have run first,
     * because time starts null.
     */
    public String getHour(){
        return time.split(" ")[1];
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MessageInfo{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", time='" + time + '\'' +
                '}';
    }
}
