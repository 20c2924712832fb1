/*
 * Holds one shared-camera entry parsed from a JSON object: the sharing user, code, control id,
 * device name and id, online flag, and icon paths. Missing string keys become empty strings. The
 * small, medium and large image URLs fill three preset Icon objects, of which only the small path
 * is exposed.
 */
package com.app.cancamera.domain.device;

import com.app.cancamera.domain.account.Icon;

import org.json.JSONObject;

public class ShareCamera {
    private String shareUserName = "";
    private String shareCode = "";
    private String shareUserID = "";
    private String famID = "";
    /**
     * The JSON constructor never sets this; it changes only through its setter.
     */
    private int privateIsOpen = 0;
    private String devName = "";
    private String devID;
    /**
     * The array positions are addressed through Icon's TYPE_ constants when filled and read.
     */
    private Icon[] icons = {new Icon("", 0), new Icon("", 1), new Icon("", 2)};

    String isOnline = "";

    public ShareCamera(JSONObject json) {
        // optString returns "" for a missing key, so these fields are never null after parsing.
        shareUserName = json.optString("username");
        shareCode = json.optString("code");
        shareUserID = json.optString("user_id");
        famID = json.optString("control_id");
        devName = json.optString("device_name");
        devID = json.optString("device_id");
        isOnline = json.optString("online");

        // Any size missing from image_urls keeps its initial empty path.
        if (json.has("image_urls")) {
            JSONObject image_urls = json.optJSONObject("image_urls");
            if (image_urls != null) {
                if (image_urls.has("small")) {
                    icons[Icon.TYPE_SMALL].setDownPath(image_urls.optString("small"));
                }
                if (image_urls.has("medium")) {
                    icons[Icon.TYPE_MIDDLE].setDownPath(image_urls.optString("medium"));
                }
                if (image_urls.has("large")) {
                    icons[Icon.TYPE_LARGE].setDownPath(image_urls.optString("large"));
                }

            }
        }
    }

    public String getIsOnline() {
        return isOnline;
    }

    public boolean isOnline() {
        // The device counts as online only for the exact string "1".
        return "1".equals(isOnline);
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getIcons() {
        // Only the small icon's download path is returned.
        return icons[Icon.TYPE_SMALL].getDownPath();
    }

    public String getShareUserName() {
        return shareUserName;
    }

    public void setShareUserName(String shareUserName) {
        this.shareUserName = shareUserName;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getShareUserID() {
        return shareUserID;
    }

    public void setShareUserID(String shareUserID) {
        this.shareUserID = shareUserID;
    }

    public String getFamID() {
        return famID;
    }

    public void setFamID(String famID) {
        this.famID = famID;
    }

    public int getPrivateIsOpen() {
        return privateIsOpen;
    }

    public void setPrivateIsOpen(int privateIsOpen) {
        this.privateIsOpen = privateIsOpen;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }
}
