package com.app.cancamera.domain.device;

import org.json.JSONObject;

/**
 * One entry of the camera help list from /v2/ipc/share/help: a title and the page it opens.
 */
public class IPCHelp {
    private String title;
    private String url;

    public IPCHelp(JSONObject jobj) {
        title = jobj.optString("title");
        url = jobj.optString("url");
    }
}
