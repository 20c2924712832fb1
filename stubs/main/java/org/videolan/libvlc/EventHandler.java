// Stand-in for org.videolan.libvlc.EventHandler of the LibVLC Android player library, which no
// package registry serves. Only what this app uses.
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Hands the player's events to the registered Handlers. Each event arrives as a Message whose
 * data bundle holds the event id under "event".
 */
public class EventHandler {

    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerStopped = 0x106;
    public static final int MediaPlayerEndReached = 0x109;
    public static final int MediaPlayerEncounteredError = 0x10a;
    public static final int MediaPlayerPositionChanged = 0x10c;
    public static final int MediaPlayerVout = 0x112;

    private static EventHandler sInstance;

    private final ArrayList<Handler> mEventHandler = new ArrayList<Handler>();

    private EventHandler() {
    }

    public static synchronized EventHandler getInstance() {
        if (sInstance == null) {
            sInstance = new EventHandler();
        }
        return sInstance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!mEventHandler.contains(handler)) {
            mEventHandler.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        mEventHandler.remove(handler);
    }

    /**
     * Sends the event to every handler registered now. Each handler gets its own message and its
     * own copy of the bundle.
     */
    public void callback(int event, Bundle b) {
        ArrayList<Handler> handlers;
        synchronized (this) {
            handlers = new ArrayList<Handler>(mEventHandler);
        }
        for (Handler h : handlers) {
            Bundle data = new Bundle(b);
            data.putInt("event", event);
            Message msg = Message.obtain();
            msg.setData(data);
            h.sendMessage(msg);
        }
    }
}
