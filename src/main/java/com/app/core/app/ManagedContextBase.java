package com.app.core.app;

import android.app.Activity;

import java.util.LinkedList;

/**
 * The Activity that controllers live in. It holds the root controller and answers feature
 * queries from the controller tree and from the application.
 */
public abstract class ManagedContextBase extends Activity {
    private Controller mContentController = null;
    // Controllers made but not yet attached, newest last: a page's constructor may already query
    // the features that it serves itself (MainController, MainView).
    private final LinkedList<Controller> mNewControllers = new LinkedList<Controller>();

    /**
     * Returns the object that serves the feature: controllers still being set up, newest first,
     * then the attached controllers, the front page
     * before the pages under it and a sub-controller before its parent, then the features
     * registered on the application. Returns null when none serves it.
     */
    public <T extends Feature> T queryFeature(Class<T> featureClass) {
        for (int i = mNewControllers.size() - 1; i >= 0; i--) {
            if (featureClass.isInstance(mNewControllers.get(i))) {
                return featureClass.cast(mNewControllers.get(i));
            }
        }
        if (mContentController != null) {
            T found = mContentController.findFeature(featureClass);
            if (found != null) {
                return found;
            }
        }
        ManagedApp app = ManagedApp.get();
        return app == null ? null : app.queryRegisteredFeature(featureClass);
    }

    void controllerCreated(Controller controller, boolean attached) {
        if (attached) {
            mNewControllers.remove(controller);
        } else {
            mNewControllers.add(controller);
        }
    }

    Controller getContentController() {
        return mContentController;
    }

    void setContentControllerField(Controller controller) {
        mContentController = controller;
    }
}
