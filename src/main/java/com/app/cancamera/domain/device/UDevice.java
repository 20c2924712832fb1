/*
 * Holds a user-facing device entry: a display name, the underlying Device, an optional SiteLabel,
 * a parent device id and name, a description and an online status string. It implements Parcelable
 * so it can travel in Android bundles and intents, and writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.app.cancamera.domain.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.cancamera.domain.site.SiteLabel;

public class UDevice implements Parcelable {
    private String name; // 我添加给用户看的名字！
    private Device device;  // 真实设备！
    private SiteLabel siteLabel;
    private String parentDevId;
    private String parentDevName;
    private String descript;
    /**
     * Starts as "FE", which isOnline() treats as online just like "1", so an entry counts as
     * online until setOnline stores some other value.
     */
    String isOnline = "FE";

    public UDevice() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: name, device, parentDevId,
     * parentDevName, descript. A new field must be added at the same position on both sides.
     */
    protected UDevice(Parcel in) {
        name = in.readString();
        device = in.readParcelable(Device.class.getClassLoader());
        parentDevId = in.readString();
        parentDevName = in.readString();
        descript = in.readString();
    }

    public String getIsOnline(){
        return isOnline;
    }
    public boolean isOnline(){
        // Puts the constant first, so a null status returns false instead of throwing.
        return "1".equals(isOnline) || "FE".equals(isOnline);
    }

    public void setOnline(String online){
        isOnline = online;
    }
    public static final Creator<UDevice> CREATOR = new Creator<UDevice>() {
        @Override
        public UDevice createFromParcel(Parcel in) {
            return new UDevice(in);
        }

        @Override
        public UDevice[] newArray(int size) {
            return new UDevice[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SiteLabel getSiteLabel() {
        return siteLabel;
    }

    public void setSiteLabel(SiteLabel siteLabel) {
        this.siteLabel = siteLabel;
    }

    public void setDevice(Device device){
        this.device = device;
    }
    public void setParentDevId(String parentId) {
        parentDevId = parentId;
    }

    public String getParentDevName() {
        return parentDevName;
    }

    public void setParentDevName(String parentDevName) {
        this.parentDevName = parentDevName;
    }

    public Device getDevice() {
        return device;
    }

    public String getParentDevId() {
        return parentDevId;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(device, flags);
        dest.writeString(parentDevId);
        dest.writeString(parentDevName);
        dest.writeString(descript);
    }
}
