package com.app.core.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.app.ui.sys.MainThread;

import java.util.LinkedList;

/**
 * A piece of UI with its own content view, its sub-controllers and a life cycle: attached while
 * it hangs in the tree under the activity's root controller, active while it is the one in front
 * (at most one active sub-controller per parent).
 */
public class Controller {
    private final ManagedContextBase mContext;
    private final LinkedList<Controller> mSubControllers = new LinkedList<Controller>();
    private final LinkedList<Runnable> mOnActiveRunList = new LinkedList<Runnable>();
    private View mContentView = null;
    private Controller mParent = null;
    private Controller mActiveSub = null;
    private boolean mAttached = false;
    private boolean mActive = false;
    private boolean mEverActive = false;

    public Controller(ManagedContextBase context) {
        mContext = context;
        context.controllerCreated(this, false);
    }

    public ManagedContextBase getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Looks the id up in the content view; null while there is none.
     */
    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    /**
     * Adds sub as a sub-controller; it is attached at once when this controller is. The caller
     * places its content view.
     */
    public void addSubController(Controller sub) {
        if (sub.mParent == this) {
            return;
        }
        if (sub.mParent != null) {
            sub.mParent.removeSubController(sub);
        }
        sub.mParent = this;
        mSubControllers.add(sub);
        if (mAttached) {
            sub.attach();
        }
    }

    /**
     * Removes sub: it is deactivated and detached. Its content view stays where it is.
     */
    public void removeSubController(Controller sub) {
        if (sub.mParent != this) {
            return;
        }
        if (mActiveSub == sub) {
            mActiveSub = null;
            sub.deactivate();
        }
        mSubControllers.remove(sub);
        if (sub.mAttached) {
            sub.detach();
        }
        sub.mParent = null;
    }

    /**
     * Makes sub (added first when needed) the active sub-controller in place of the previous one.
     * It becomes active now if this controller is active, else when this one next becomes active.
     */
    public void activate(Controller sub) {
        if (sub.mParent != this) {
            addSubController(sub);
        }
        if (mActiveSub == sub) {
            return;
        }
        if (mActiveSub != null) {
            mActiveSub.deactivate();
        }
        mActiveSub = sub;
        if (mActive) {
            sub.becomeActive();
        }
    }

    /**
     * Asks the parent to detach this controller; returns whether it did.
     */
    public boolean requestDetach() {
        if (mParent == null) {
            return false;
        }
        return mParent.onRequestDetach(this);
    }

    /**
     * Runs r now when this controller is active, else the next time it becomes active.
     */
    public void runOnActive(Runnable r) {
        if (mActive) {
            r.run();
        } else {
            mOnActiveRunList.add(r);
        }
    }

    public void runLater(Runnable r) {
        MainThread.runLater(r);
    }

    public void runLater(Runnable r, long delayMillis) {
        MainThread.runLater(r, delayMillis);
    }

    /**
     * Called when a sub-controller asks to be detached. The default removes it and takes its
     * content view out of its parent view.
     */
    protected boolean onRequestDetach(Controller sub) {
        if (sub.mParent != this) {
            return false;
        }
        View view = sub.getContentView();
        removeSubController(sub);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return true;
    }

    /**
     * Called each time this controller becomes active; isFirstTime on the first.
     */
    protected void onActive(boolean isFirstTime) {
    }

    /**
     * Back press, offered after the active sub-controllers have declined it. Returns true when
     * handled.
     */
    protected boolean onBack() {
        return false;
    }

    protected void onAttachToStub() {
    }

    protected void onDetachFromStub() {
    }

    protected void onActivityResume() {
        for (Controller sub : new LinkedList<Controller>(mSubControllers)) {
            sub.onActivityResume();
        }
    }

    protected void onActivityPause() {
        for (Controller sub : new LinkedList<Controller>(mSubControllers)) {
            sub.onActivityPause();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Controller sub : new LinkedList<Controller>(mSubControllers)) {
            sub.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back dispatch: the active sub-controller (and so the deepest active page) first, then this.
     */
    boolean dispatchBack() {
        if (mActiveSub != null && mActiveSub.dispatchBack()) {
            return true;
        }
        return onBack();
    }

    /**
     * Searches this subtree, newest sub-controller first and each before its parent.
     */
    <T> T findFeature(Class<T> featureClass) {
        for (int i = mSubControllers.size() - 1; i >= 0; i--) {
            T found = mSubControllers.get(i).findFeature(featureClass);
            if (found != null) {
                return found;
            }
        }
        return featureClass.isInstance(this) ? featureClass.cast(this) : null;
    }

    void attach() {
        if (mAttached) {
            return;
        }
        mAttached = true;
        mContext.controllerCreated(this, true);
        onAttachToStub();
        for (Controller sub : new LinkedList<Controller>(mSubControllers)) {
            sub.attach();
        }
    }

    void detach() {
        if (!mAttached) {
            return;
        }
        for (Controller sub : new LinkedList<Controller>(mSubControllers)) {
            sub.detach();
        }
        mAttached = false;
        onDetachFromStub();
    }

    void becomeActive() {
        if (mActive) {
            return;
        }
        mActive = true;
        boolean isFirstTime = !mEverActive;
        mEverActive = true;
        onActive(isFirstTime);
        while (mActive && !mOnActiveRunList.isEmpty()) {
            mOnActiveRunList.removeFirst().run();
        }
        if (mActive && mActiveSub != null) {
            mActiveSub.becomeActive();
        }
    }

    void deactivate() {
        if (!mActive) {
            return;
        }
        if (mActiveSub != null) {
            mActiveSub.deactivate();
        }
        mActive = false;
    }
}
