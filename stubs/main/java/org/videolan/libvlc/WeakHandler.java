// Stand-in for org.videolan.libvlc.WeakHandler of the LibVLC Android player library, which no
// package registry serves. Only what this app uses.
package org.videolan.libvlc;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so queued messages do not keep the owner alive.
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        mOwner = new WeakReference<T>(owner);
    }

    /**
     * The owner, or null once it has been collected.
     */
    public T getOwner() {
        return mOwner.get();
    }
}
