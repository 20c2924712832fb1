package com.app.core.app;

import android.app.Activity;

/**
 * The Activity that controllers live in. It holds the root controller and answers feature
 * queries from the controller tree and from the application.
 */
public abstract class ManagedContextBase extends Activity {
    private Controller mContentController = null;

    /**
     * Returns the object that serves the feature: the attached controllers first, the front page
     * before the pages under it and a sub-controller before its parent, then the features
     * registered on the application. Returns null when none serves it.
     */
    public <T extends Feature> T queryFeature(Class<T> featureClass) {
        if (mContentController != null) {
            T found = mContentController.findFeature(featureClass);
            if (found != null) {
                return found;
            }
        }
        ManagedApp app = ManagedApp.get();
        return app == null ? null : app.queryRegisteredFeature(featureClass);
    }

    Controller getContentController() {
        return mContentController;
    }

    void setContentControllerField(Controller controller) {
        mContentController = controller;
    }
}
