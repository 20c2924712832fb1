/*
 * Shows a cover view inflated from a layout and fades it out once, after which it detaches itself
 * and runs every callback queued while it was still visible. hide, dismissSplash and the back key
 * all lead to doHide, which the mHidding and mHidden flags make one-shot: any later call returns
 * at once. Queued runnables run in the order they were added when the fade ends, and are then
 * dropped; runnables given after that run immediately.
 */
package com.app.cancamera.welcome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.app.cancamera.R;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;
import com.app.ui.common.LinearPagesController;
import com.app.ui.gesture.IdleRunnable;
import com.app.ui.sys.CurrentThread;
import com.app.ui.sys.MainThread;
import com.app.ui.utils.UiUtils;

import java.util.LinkedList;

/**
 * 封面
 * 
 */
public class SplashController extends LinearPagesController implements
        SplashFeature {

    /**
     * True from the start of doHide until the fade-out completes, so a second call cannot start
     * another fade.
     */
    private boolean mHidding = false;
    private boolean mHidden = false;
    private boolean mCanHide = false;

    /**
     * Callbacks waiting for the fade to end; the list is cleared once they have run.
     */
    private final LinkedList<Runnable> mOnHiddenRunList = new LinkedList<Runnable>();

    public SplashController(ManagedContextBase context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.splash_view, null);
        setHomeView(view);
        // Set here, so hide() already proceeds before dismissSplash is ever called.
        mCanHide = true;
    }

    public void show(Runnable onFinish) {
        if (mHidding || mHidden) {
            return;
        }

        // The view is not changed here; only onFinish is scheduled, 300 ms later, and it is
        // skipped entirely once hiding has begun or finished.
        MainThread.runLater(onFinish, 300);
    }

    public void hide() {
        if (mCanHide) {
            doHide(500);
        }
    }

    @Override
    public void dismissSplash(){
        mCanHide = true;
        hide();
    }

    private void doHide(final int duration) {
        if (mHidding || mHidden) {
            return;
        }
        mHidding = true;

        // The same duration value is passed both to the idle scheduling and to the fade itself.
        IdleRunnable doHide = new IdleRunnable() {
            @Override
            public boolean idleRun() {
                UiUtils.fadeView(getContentView(), 1f, 0f, duration, false,
                        new AccelerateInterpolator(), new Runnable() {
                            @Override
                            public void run() {
                                // Detaching and setting mHidden happen before the loop, so a
                                // callback that calls runWhenHidden runs its runnable at once
                                // instead of adding to the list being iterated.
                                requestDetach();
                                mHidding = false;
                                mHidden = true;

                                for (Runnable each : mOnHiddenRunList) {
                                    each.run();
                                }
                                mOnHiddenRunList.clear();
                            }
                        });
                return false;
            }
        };
        CurrentThread.runOnIdle(doHide, duration);
    }

    /**
     * A null runnable is ignored in both branches.
     */
    public void runWhenHidden(Runnable runnable) {
        if (mHidden) {
            if(null != runnable){
                runnable.run();
            }
        } else {
            if (runnable != null) {
                mOnHiddenRunList.add(runnable);
            }
        }
    }

    @Override
    protected boolean onBack() {
        // Starts the fade even without dismissSplash and reports true in every case.
        doHide(500);
        return true;
    }

    @Override
    public boolean pushPageSmoothly(Controller page, Runnable onFinish,
            int delPrePage) {
        // delPrePage is ignored, and the push goes through the two-argument overload.
        return pushPageSmoothly(page, onFinish);
    }

    @Override
    public boolean pushPageSmoothly(Controller page) {
        return pushPageSmoothly(page, null);
    }

    @Override
    public boolean delPrevPage(int pageNum) {
        // Returns false for any page count without removing anything.
        return false;
    }
}
