/*
 * Android bound service that owns a lazily created MessageManager and forwards send, receiver and
 * stop calls to it. On creation it posts a task to the main thread that, if an account is logged
 * in, fetches the server config and starts the manager with it. After a fetch error it retries
 * every second.
 */
package com.app.cancamera.domain.message;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.ui.sys.MainThread;

public class MessageService extends Service {
    private final IBinder mBinder = new LocalBinder();

    private static final String TAG = MessageService.class.getSimpleName();
    private MessageManager manager;
    private Runnable runnable;
    @Override
    public void onCreate() {
        super.onCreate();
        runnable = new Runnable() {
            @Override
            public void run() {
                // When no account is logged in, nothing is fetched and the task is not scheduled
                // again.
                if (AccountManager.get().getAccountLoginStatus()) {
                    getMessageServerCfg();
                }
            }
        };
        MainThread.runLater(runnable);
    }

    public void sendMessage(String userid, String msg) {
        getMessageManager().sendMessage(userid, msg);
    }
    public void setMessageReceiver(MessageReceiver messageReceiver) {
        getMessageManager().setMessageReceiver(messageReceiver);
    }

    /**
     * Lets in-process clients bound through onBind get this service instance directly.
     */
    public class LocalBinder extends Binder {
        public MessageService getService() {
            return MessageService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void getMessageServerCfg() {
        SmartWebStore.get().messageServerinit(new ApiWebQueryHandler<MessageServerConfig>() {
            @Override
            public void onWebQueryError(String errorMsg) {
                MainThread.runLater(runnable, 1000);
            }

            @Override
            public void onWebQueryOk(MessageServerConfig messageServerConfig, boolean hasMore) {
                getMessageManager().start(messageServerConfig);
            }
        });
    }

    public void stop() {
        getMessageManager().stop();
    }

    private MessageManager getMessageManager() {
        if (manager == null) {
            // Built with the application object as its context, not the service.
            manager = new MessageManager(CanCameraApp.get());
        }
        return manager;
    }


}
