/*
 * Runs application startup in stages on the main looper. onCreate registers the app and an
 * activity tracker, then posts one task that calls onBackgroundInit, drains the pre-ready queue
 * and then drains the ready queue. Until its stage has passed, runPreReady and runWhenReady queue
 * work in call order. Once the stage has passed, they hand the work to MainThread.run. Features
 * are kept in registration order and looked up newest first. The tracker keeps the live activities
 * with the most recently created or resumed one last.
 */
package com.app.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.ui.sys.MainThread;

import java.util.LinkedList;

/**
 * ManagedApp implementation: posts the background init from onCreate, then runs the pre-ready and
 * ready tasks in order, keeps the registered features and tracks the live activities.
 */
public abstract class ManagedAppImpl extends ManagedApp {
    private final LinkedList<Runnable> mPreReadyRunList = new LinkedList<Runnable>();
    private final LinkedList<Runnable> mReadyRunList = new LinkedList<Runnable>();
    private final LinkedList<Feature> mFeatures = new LinkedList<Feature>();
    private final LinkedList<Activity> mActivities = new LinkedList<Activity>();
    /**
     * Set once onBackgroundInit has returned. From then on runPreReady stops queuing.
     */
    private boolean mInitDone = false;
    private boolean mReady = false;

    @Override
    public void onCreate() {
        super.onCreate();
        register(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // Posted rather than run inline, so the init and both queues run on a later main-looper
        // turn, after onCreate has returned.
        MainThread.runLater(new Runnable() {
            @Override
            public void run() {
                onBackgroundInit();
                mInitDone = true;
                // Emptiness is rechecked on each pass, so a task added while draining still runs
                // in this loop rather than staying queued.
                while (!mPreReadyRunList.isEmpty()) {
                    mPreReadyRunList.removeFirst().run();
                }
                // Set before the ready queue drains, so a runWhenReady call made from a ready task
                // goes straight to MainThread.run instead of joining this queue.
                mReady = true;
                while (!mReadyRunList.isEmpty()) {
                    mReadyRunList.removeFirst().run();
                }
            }
        });
    }

    @Override
    public void runPreReady(Runnable r) {
        // Before the init stage ends, r waits behind earlier calls. Afterwards it runs at once on
        // the main thread, or is posted there from another thread.
        if (mInitDone) {
            MainThread.run(r);
        } else {
            mPreReadyRunList.add(r);
        }
    }

    @Override
    public void runWhenReady(Runnable r) {
        if (mReady) {
            MainThread.run(r);
        } else {
            mReadyRunList.add(r);
        }
    }

    @Override
    public void registerFeature(Feature feature) {
        // A second registration of an equal feature keeps its first position, so it does not move
        // ahead of features registered after it.
        if (!mFeatures.contains(feature)) {
            mFeatures.add(feature);
        }
    }

    @Override
    public Activity getTopActivity() {
        // Null when no tracked activity is alive.
        return mActivities.isEmpty() ? null : mActivities.getLast();
    }

    @Override
    <T> T queryRegisteredFeature(Class<T> featureClass) {
        // The latest registration wins.
        for (int i = mFeatures.size() - 1; i >= 0; i--) {
            Feature each = mFeatures.get(i);
            // isInstance also matches subclasses and implementers, so asking for a broad type
            // returns the newest feature of any matching type.
            if (featureClass.isInstance(each)) {
                return featureClass.cast(each);
            }
        }
        return null;
    }

    /**
     * Keeps mActivities ordered so that the front activity is last.
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Removing before addLast keeps each activity in the list at most once and moves it to
            // the end, where getTopActivity reads it.
            mActivities.remove(activity);
            mActivities.addLast(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A resumed activity becomes the top again even if another activity was created after
            // it.
            mActivities.remove(activity);
            mActivities.addLast(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // After removal, getTopActivity falls back to the activity tracked before this one, or
            // null.
            mActivities.remove(activity);
        }
    }
}
