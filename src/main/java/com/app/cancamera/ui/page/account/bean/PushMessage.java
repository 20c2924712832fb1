/*
 * A plain holder for one message: fields start as null or 0 and change only through their setters,
 * with no checks on the values.
 */
package com.app.cancamera.ui.page.account.bean;

/**
 * One entry of the message box: ids, read status, sender and receiver, and the message itself.
 */
public class PushMessage {
    private String messageId;
    private int status;
    private String recUserId;
    private String sendUserId;
    private MessageInfo messageInfo;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRecUserId() {
        return recUserId;
    }

    public void setRecUserId(String recUserId) {
        this.recUserId = recUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    /**
     * Stored by reference, so getMessageInfo returns the same instance that was set here.
     */
    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }
}
