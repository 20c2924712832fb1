package com.app.cancamera.domain.ota;

import org.json.JSONObject;

/**
 * The newest app package that the upgrade server offers: its version code, what it changes and
 * where to download it. Built from the "data" object of the answer at WebConfig.UDATE_URL_HTTP.
 */
public class OtaPackage {
    private int versionCode;
    private String description;
    private String downloadUrl;

    public OtaPackage(JSONObject data) {
        versionCode = data.optInt("version_code");
        description = data.optString("description");
        downloadUrl = data.optString("download_url");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
