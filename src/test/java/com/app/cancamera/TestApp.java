package com.app.cancamera;

import android.content.Context;

import com.app.cancamera.domain.web.WebConfig;
import com.app.stub.StubServer;

/**
 * CanCameraApp pointed at the stub server: it only writes the saved API and upgrade addresses that
 * CanCameraApp.onCreate reads, and the address-configuration server's, then starts as usual.
 */
public class TestApp extends CanCameraApp {
    @Override
    public void onCreate() {
        String url = StubServer.start();
        getSharedPreferences(INIT_URL_FILE, Context.MODE_PRIVATE).edit()
                .putString(INIT_URL_FILE_KEY_API, url)
                .putString(INIT_URL_FILE_KEY_UPGRADE, url)
                .commit();
        WebConfig.SERVER_DEFAULT_URL_HTTPS = url;
        super.onCreate();
    }
}
