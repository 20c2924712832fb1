package com.app.cancamera;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.app.cancamera.domain.message.MessageService;
import org.robolectric.Robolectric;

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
                .putString(INIT_URL_FILE_KEY_UPGRADE, url + "upgrade")
                .commit();
        WebConfig.SERVER_DEFAULT_URL_HTTPS = url;
        super.onCreate();
    }

    private MessageService mMessageService;

    /**
     * Robolectric creates no service on a bind: as Android does for a service in the app's own
     * process, the app's MessageService is created once and handed to the connection.
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (service.getComponent() == null || !MessageService.class.getName().equals(service.getComponent().getClassName())) {
            return super.bindService(service, conn, flags);
        }
        if (mMessageService == null) {
            mMessageService = Robolectric.buildService(MessageService.class, service).create().get();
        }
        IBinder binder = mMessageService.onBind(service);
        mMessageConnection = conn;
        new Handler(Looper.getMainLooper()).post(() -> conn.onServiceConnected(service.getComponent(), binder));
        return true;
    }

    private ServiceConnection mMessageConnection;

    /**
     * As Android does, unbinding the MessageService calls no onServiceDisconnected (Robolectric's
     * own unbind would: Android calls it only when the service's process dies).
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        if (conn != mMessageConnection) {
            super.unbindService(conn);
        }
    }
}
