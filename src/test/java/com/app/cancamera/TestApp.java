package com.app.cancamera;

import android.content.ComponentName;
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

    private org.robolectric.android.controller.ServiceController<MessageService> mMessageService;
    private ServiceConnection mMessageConnection;
    private boolean mMessageStarted;

    private static boolean isMessageService(Intent service) {
        return service.getComponent() != null && MessageService.class.getName().equals(service.getComponent().getClassName());
    }

    /**
     * Robolectric creates no service on a start or a bind: as Android does for a service in the
     * app's own process, the MessageService is created when it is started or bound and none runs.
     */
    private MessageService messageService(Intent service) {
        if (mMessageService == null) {
            mMessageService = Robolectric.buildService(MessageService.class, service).create();
        }
        return mMessageService.get();
    }

    /** As Android does, a service neither started nor bound any more is destroyed. */
    private void destroyUnusedMessageService() {
        if (mMessageService != null && !mMessageStarted && mMessageConnection == null) {
            mMessageService.destroy();
            mMessageService = null;
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        if (!isMessageService(service)) {
            return super.startService(service);
        }
        messageService(service);
        mMessageStarted = true;
        return service.getComponent();
    }

    @Override
    public boolean stopService(Intent service) {
        if (!isMessageService(service)) {
            return super.stopService(service);
        }
        boolean running = mMessageStarted;
        mMessageStarted = false;
        destroyUnusedMessageService();
        return running;
    }

    /** The bound connection gets the service's binder, on the main thread as Android hands it. */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (!isMessageService(service)) {
            return super.bindService(service, conn, flags);
        }
        IBinder binder = messageService(service).onBind(service);
        mMessageConnection = conn;
        new Handler(Looper.getMainLooper()).post(() -> conn.onServiceConnected(service.getComponent(), binder));
        return true;
    }

    /**
     * As Android does, unbinding the MessageService calls no onServiceDisconnected (Robolectric's
     * own unbind would: Android calls it only when the service's process dies).
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        if (conn != mMessageConnection) {
            super.unbindService(conn);
            return;
        }
        mMessageConnection = null;
        destroyUnusedMessageService();
    }
}
