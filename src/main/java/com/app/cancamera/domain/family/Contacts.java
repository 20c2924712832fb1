/*
 * Plain mutable holder for one contact in an invite list: name, letterName, phone number, user id,
 * the channel type, UI flags for selection, invite, name display and joined state, and an index.
 * It has no logic, and each accessor reads or writes one field.
 */
package com.app.cancamera.domain.family;

public class Contacts {
    boolean isSelect = false;
    boolean isInVite = false;
    boolean isShowName = false;
    boolean isJoined = false;
    String name;
    String letterName;
    // 电话号码
    String phoneNum;
    // 用户id
    String id;
    // 类型：TYPE_MESSAGE / TYPE_WEIXIN / TYPE_QQ
    public int type;
    /**
     * Values for type, but nothing here checks that type holds one of them, and a new Contacts
     * starts with type 0.
     */
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_WEIXIN = 2;
    public static final int TYPE_QQ = 3;

    /**
     * Defaults to 0 and changes only through setIndex.
     */
    int index = 0;

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Contacts() {
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Leaves phoneNum and id null and type 0 until their setters run.
     */
    public Contacts(String name, String letterName) {
        this.name = name;
        this.letterName = letterName;
    }

    public boolean isShowName() {
        return isShowName;
    }

    public void setShowName(boolean showName) {
        isShowName = showName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isInVite() {
        return isInVite;
    }

    public void setInVite(boolean inVite) {
        isInVite = inVite;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getLetterName() {
        return letterName;
    }

    public void setLetterName(String letterName) {
        this.letterName = letterName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
