package com.app.cancamera.domain.device;

import org.json.JSONObject;

/**
 * The publicity entry of the home page: a banner image and the demo video played from it. Built
 * from the "data" object of /v2/ipc/resource/home_page.
 */
public class HomePublicityList {
    private String imageUrl;
    private String videoUrl;

    public HomePublicityList(JSONObject data) {
        imageUrl = data.optString("image_url");
        videoUrl = data.optString("video_url");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
