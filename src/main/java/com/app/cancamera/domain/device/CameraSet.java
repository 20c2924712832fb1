/*
 * Builds a camera's settings and device information from one pipe-separated status string. The
 * constructor splits the string and places each field by the CameraConfig index constants. It
 * turns switch fields into booleans and expands the upgrade field into a version and numbered
 * release notes. Any parse failure is caught, so the object keeps whatever fields were set before
 * the failure and the defaults for the rest.
 */
package com.app.cancamera.domain.device;

import com.app.cancamera.ui.page.camera.CameraConfig;

public class CameraSet {
    String devID = "";//设备ID
    boolean isOpen = false;//是否开启
    boolean isUpDownReverse = false;//上下翻转
    boolean isLeftRightReverse = false;//左右翻转
    String isOpenMike = "";//是否开启麦克风
    boolean isOpenLight = false;//是否开启灯光
    /**
     * This "00" default is kept if the status string ends before the infrared field.
     */
    String redOutSideStatus = "00";//红外状态

    String model = "";//型号
    String ipAddress = "";//IP
    String sysVerson = "";//系统版本
    String wifiCondition = "";//WiFi环境
    String connModel = "";//连接模式
    String macAddress = "";//mac地址

    String tfStore = "";// TF卡储存
    /**
     * Nothing in this class sets this; it is filled only through its setter.
     */
    String lastTfStore = "";//最近一次查询TF卡储存

    boolean isUpdate = false;//是否更新
    String updateVer = "";//更新信息
    /**
     * The constructor alone appends to this, building the numbered release notes.
     */
    StringBuffer updateDec = new StringBuffer();
    String clarity = "00";//清晰度

    public String getLastTfStore() {
        return lastTfStore;
    }

    public void setLastTfStore(String lastTfStore) {
        this.lastTfStore = lastTfStore;
    }

    public String getUpdateVer() {
        return updateVer;
    }

    public void setUpdateVer(String updateVer) {
        this.updateVer = updateVer;
    }

    public String getUpdateDec() {
        return updateDec.toString();
    }


    /**
     * devModel|devID|devSysVer|devNetEnv|devConnectWay|devInIP|devMac|LUDChange|LRChange|lightStatus|redLightStatus|tfCardStatus|sysUpdateStatus|quality|isHaveAudio
     */
    public CameraSet(String status) {
        try {
            //解析
            String[] fields = status.split("\\|");
            setModel(fields[CameraConfig.CAMERA_ABOUT_INDEX_MODEL]);
            setDevID(fields[CameraConfig.CAMERA_ABOUT_INDEX_ID]);
            setSysVerson(fields[CameraConfig.CAMERA_ABOUT_INDEX_SYS_VER]);
            setWifiCondition(fields[CameraConfig.CAMERA_ABOUT_INDEX_WIFI_CONDITION]);
            setConnModel(fields[CameraConfig.CAMERA_ABOUT_INDEX_CONN_MODEL]);
            setIpAddress(fields[CameraConfig.CAMERA_ABOUT_INDEX_IP_ADDRESS]);
            setMacAddress(fields[CameraConfig.CAMERA_ABOUT_INDEX_MAC_ADDRESS]);
            // Each switch is true only when its field equals CAMERA_ABOUT_VALUE_OPEN; any other
            // value gives false.
            setUpDownReverse(CameraConfig.CAMERA_ABOUT_VALUE_OPEN.equals(fields[CameraConfig.CAMERA_ABOUT_INDEX_UPDOWN_REVERSE]));
            setLeftRightReverse(CameraConfig.CAMERA_ABOUT_VALUE_OPEN.equals(fields[CameraConfig.CAMERA_ABOUT_INDEX_LEFTRIGHT_REVERSE]));
            setOpenLight(CameraConfig.CAMERA_ABOUT_VALUE_OPEN.equals(fields[CameraConfig.CAMERA_ABOUT_INDEX_TIPS_LIGHT_REVERSE]));
            setRedOutSideStatus(fields[CameraConfig.CAMERA_ABOUT_INDEX_REDOUT_SIDE]);
            setTfStore(fields[CameraConfig.CAMERA_ABOUT_INDEX_TF]);
            // The update flag is true for any value other than CAMERA_ABOUT_VALUE_NO, including an
            // empty field.
            setUpdate(!CameraConfig.CAMERA_ABOUT_VALUE_NO.equals(fields[CameraConfig.CAMERA_ABOUT_INDEX_UPGRADE]));
            if (isUpdate()) {
                //YY.YY.YY;note1^note2^note3
                // (如有多个备注，用^隔开)
                String[] updateArr = fields[CameraConfig.CAMERA_ABOUT_INDEX_UPGRADE].split(";");//分割版本 与　描述
                if (updateArr != null) { //存在
                    // With a version but no notes, the placeholder "没有版本说明" is used. With more
                    // than one ';', both the version and the notes stay empty.
                    if (updateArr.length == 1) { //只有版本描述
                        updateVer = updateArr[0];
                        updateDec.append("没有版本说明");
                    } else if (updateArr.length == 2) {
                        if (updateArr[1] != null) {
                            updateVer = updateArr[0];
                            String[] desArr = updateArr[1].split("\\^");//分割各个描述
                            System.out.println(desArr.length);
                            if (desArr != null) {
                                for (int i = 0; i < desArr.length; i++) {
                                    if (i == 0) {
                                        updateDec.append("1、" + desArr[i]);
                                    } else {
                                        updateDec.append("\n" + (i + 1) + "、" + desArr[i]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Clarity and microphone are read after the upgrade field, so an exception anywhere
            // earlier leaves them at their defaults.
            setClarity(fields[CameraConfig.CAMERA_ABOUT_INDEX_CLARITY]);
            setOpenMike(fields[CameraConfig.CAMERA_ABOUT_INDEX_MIKE_SWITCH]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSysVerson() {
        return sysVerson;
    }

    public void setSysVerson(String sysVerson) {
        this.sysVerson = sysVerson;
    }

    public String getWifiCondition() {
        return wifiCondition;
    }

    public void setWifiCondition(String wifiCondition) {
        this.wifiCondition = wifiCondition;
    }

    public String getConnModel() {
        return connModel;
    }

    public void setConnModel(String connModel) {
        this.connModel = connModel;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getTfStore() {
        return tfStore;
    }

    public void setTfStore(String tfStore) {
        this.tfStore = tfStore;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isUpDownReverse() {
        return isUpDownReverse;
    }

    public void setUpDownReverse(boolean upDownReverse) {
        isUpDownReverse = upDownReverse;
    }

    public boolean isLeftRightReverse() {
        return isLeftRightReverse;
    }

    public void setLeftRightReverse(boolean leftRightReverse) {
        isLeftRightReverse = leftRightReverse;
    }

    public boolean isOpenMike() {
        // The microphone counts as on for "1" or "01"; an empty or any other value means off.
        return "1".equals(isOpenMike) || "01".equals(isOpenMike);
    }

    public void setOpenMike(String openMike) {
        isOpenMike = openMike;
    }

    public boolean isOpenLight() {
        return isOpenLight;
    }

    public void setOpenLight(boolean openLight) {
        isOpenLight = openLight;
    }

    public String getRedOutSideStatus() {
        return redOutSideStatus;
    }

    public void setRedOutSideStatus(String redOutSideStatus) {
        this.redOutSideStatus = redOutSideStatus;
    }
}
