/*
 * Holds one labelled row of camera information. The constructor takes a row id among the TYPE_
 * constants, looks up that row's display label in dataName, and stores the given value beside it.
 */
package com.app.cancamera.domain.device;

public class AboutIPC {

    String name = "";
    String value = "";
    int id = 0;

    public static final int TYPE_MODEL = 0; //型号
    public static final int TYPE_NUM = 1; //编号 devId
    public static final int TYPE_SYS_VER = 2; //系统版本
    public static final int TYPE_WIFI_NAME = 3; //wifi环境
    public static final int TYPE_CON_MODEL = 4; //连接模式
    public static final int TYPE_IP = 5; //IP
    public static final int TYPE_MAC = 6; //mac


    /**
     * Labels are indexed by the TYPE_ constants, so their order must match them. An id outside
     * 0..6 makes the constructor throw ArrayIndexOutOfBoundsException.
     */
    public static String[] dataName = {
            "摄像头型号",/** model */
            "摄像头ID编号",/** devId */
            "摄像头系统版本", /** sysVerson*/
            "WIFI环境",/** wifiCondition */
            "连接模式", /** connModel*/
            "IP地址",/** ipAddress */
            "MAC地址"};/** macAddress */

    public AboutIPC(int id, String value) {
        this.id = id;
        this.name = dataName[id];
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }
}
