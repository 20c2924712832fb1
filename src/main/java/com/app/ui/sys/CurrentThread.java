package com.app.ui.sys;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.app.ui.gesture.IdleRunnable;

/**
 * Runs work on the calling thread's looper when it has nothing else to do.
 */
public final class CurrentThread {

    private CurrentThread() {
    }

    /**
     * After delayMillis, runs r the next time the current looper goes idle, and again at each
     * later idle for as long as r.idleRun() returns true.
     */
    public static void runOnIdle(final IdleRunnable r, long delayMillis) {
        final Looper looper = Looper.myLooper();
        new Handler(looper).postDelayed(new Runnable() {
            @Override
            public void run() {
                looper.getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        return r.idleRun();
                    }
                });
            }
        }, delayMillis);
    }
}
