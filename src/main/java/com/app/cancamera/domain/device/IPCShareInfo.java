package com.app.cancamera.domain.device;

/**
 * One share of a camera, pending or accepted: its code, the person it went to, how it was sent
 * (type 1 WeChat, 2 SMS, 3 QR code) and its status (1 waiting, 2 shared, 4 expired).
 */
public class IPCShareInfo {
    private int status;
    private String code;
    private String nickName;
    /**
     * "yyyy-MM-dd HH:mm:ss" as the server sends it in create_at.
     */
    private String createTime = "";
    private int timeout;
    private int type;
    private String image_url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The date part of the creation time, before the space.
     */
    public String getCreateDay() {
        int space = createTime.indexOf(' ');
        return space < 0 ? createTime : createTime.substring(0, space);
    }

    /**
     * The HH:mm part of the creation time, after the space; empty when there is no time part.
     */
    public String getCreateHour() {
        int space = createTime.indexOf(' ');
        if (space < 0) {
            return "";
        }
        String hour = createTime.substring(space + 1);
        return hour.length() > 5 ? hour.substring(0, 5) : hour;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
