package com.app.core.app;

import android.app.Activity;
import android.app.Application;

/**
 * The application as the framework sees it: a start in two steps (a deferred background init,
 * then "ready"), features registered for the whole app, and the activity in front.
 */
public abstract class ManagedApp extends Application {
    private static ManagedApp sInstance = null;

    /**
     * Returns the running application, or null before its onCreate.
     */
    public static ManagedApp get() {
        return sInstance;
    }

    static void register(ManagedApp app) {
        sInstance = app;
    }

    /**
     * Runs r on the main thread once onBackgroundInit has run, before the runWhenReady tasks; at
     * once when that point has passed.
     */
    public abstract void runPreReady(Runnable r);

    /**
     * Runs r on the main thread once the app is ready (onBackgroundInit and the runPreReady tasks
     * have run); at once when it already is.
     */
    public abstract void runWhenReady(Runnable r);

    /**
     * Makes the feature answer queryFeature in every managed context, after the controllers.
     */
    public abstract void registerFeature(Feature feature);

    /**
     * The activity in front: the last one resumed, or the last one created while none is resumed.
     * Null when no activity is alive.
     */
    public abstract Activity getTopActivity();

    public abstract Class<? extends Activity> getMainActivityClass();

    /**
     * Deferred start work, run on the main thread after onCreate has returned.
     */
    protected abstract void onBackgroundInit();

    abstract <T> T queryRegisteredFeature(Class<T> featureClass);
}
