/*
 * Extends MessageInfo with three more values, each with a plain getter and setter: a code string,
 * image URLs held in one String, and an int status_ipc.
 */
package com.app.cancamera.ui.page.account.bean;

/**
 * @ClassName: IPCMessageInfo
 */
public class IPCMessageInfo extends MessageInfo {
    private String code;
    private String imageUrls;
    private int status_ipc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getStatus_ipc() {
        return status_ipc;
    }

    public void setStatus_ipc(int status_ipc) {
        this.status_ipc = status_ipc;
    }
}
