package com.app.ui.sys;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main looper: now, on a later turn, or after a delay.
 */
public final class MainThread {
    private static Handler sHandler = null;

    private MainThread() {
    }

    /**
     * Runs r at once when called on the main thread, else posts it there.
     */
    public static void run(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler().post(r);
        }
    }

    public static void runLater(Runnable r) {
        handler().post(r);
    }

    public static void runLater(Runnable r, long delayMillis) {
        handler().postDelayed(r, delayMillis);
    }

    private static synchronized Handler handler() {
        // Made on first use, so that it binds to the main looper that is current then.
        if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
