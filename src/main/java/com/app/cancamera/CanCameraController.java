/*
 * Root controller that shows a splash screen in a black full-screen frame and creates the main
 * controller once the app is ready. It then switches from splash to home. Switches are serialized:
 * pendSwitch runs one at once if none is running, otherwise queues it. Each switch's completion
 * clears the running marker, runs the caller's callback and starts the next queued switch. Back
 * needs two presses within two seconds to kill the process; the first press also stops MQTT for a
 * logged-in account.
 */
package com.app.cancamera;

import android.widget.FrameLayout;

import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.ui.MainController;
import com.app.cancamera.utils.ToastUtils;
import com.app.cancamera.welcome.SplashController;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;
import com.app.ui.utils.UiUtils;

import java.util.LinkedList;

public class CanCameraController extends Controller {
    /**
     * An implementation must call the given Runnable when its switch completes; if it never does,
     * mRunningSwitch stays set and every later switch waits in the queue.
     */
    private static interface Switcher {
        void doSwitch(Runnable onFinish);
    }

    private Controller mMainController;
    private boolean mExitOnBack = false;
    /**
     * Non-null while a switch is in progress; cleared by that switch's completion callback.
     */
    private Runnable mRunningSwitch = null;
    /**
     * First-in first-out queue of switches requested while another one was running.
     */
    private final LinkedList<Runnable> mPendingSwitchList = new LinkedList<Runnable>();

    private final FrameLayout mMainFrameView = new FrameLayout(getContext());
    private final SplashController mSplashController;


    public CanCameraController(ManagedContextBase context) {
        super(context);
        mMainFrameView.setBackgroundColor(0xff000000);
        setContentView(mMainFrameView);
        mSplashController = new SplashController(getContext());
        // The splash fills the frame and is the only child until the main controller's view is
        // added beneath it.
        mMainFrameView.addView(mSplashController.getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addSubController(mSplashController);
        UiUtils.doShowSystemBar(getActivity());
    }

    public void goHome(Runnable onFinish) {
        assert mMainController != null;
        // Before the main controller exists this call does nothing.
        if (mMainController != null) {
            switchToHome(onFinish);
        }
    }

    @Override
    protected void onActive(boolean isFirstTime) {
        if (isFirstTime) {
            // Waits for the first layout and for the active state before showing the splash, and
            // only on the first activation.
            UiUtils.runAfterLayout(getContentView(), new Runnable() {
                @Override
                public void run() {
                    runOnActive(new Runnable() {
                        @Override
                        public void run() {
                            activate(mSplashController);
                            mSplashController.show(new Runnable() {
                                @Override
                                public void run() {
                                    // Main controller creation is deferred until the app is ready,
                                    // while switchToHome is queued straight after.
                                    CanCameraApp.get().runWhenReady(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMainController = new MainController(getContext());
                                            // Index 0 places the main view beneath the splash, so
                                            // the splash keeps covering it until hidden.
                                            mMainFrameView.addView(mMainController.getContentView(), 0);
                                            addSubController(mMainController);
                                        }
                                    });
                                    switchToHome(null);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    protected boolean onBack() {
        boolean ret = true;
        if (mExitOnBack) {
            android.os.Process.killProcess(android.os.Process.myPid());
            ret = false;
        } else {
            mExitOnBack = true;
            ToastUtils.showShortToast(getContext(), R.string.general__app__exit);
            if (AccountManager.get().getAccountLoginStatus()) {
                LoginSucessManager.get().stopMqtt();
            }
            runLater(new Runnable() {
                @Override
                public void run() {
                    mExitOnBack = false;
                }
            }, 2000);
        }
        return ret;
    }

    @Override
    protected boolean onRequestDetach(Controller sub) {
        boolean ret = true;
        if (sub == mSplashController) {
            mMainFrameView.removeView(mSplashController.getContentView());
            removeSubController(mSplashController);
        } else {
            ret = super.onRequestDetach(sub);
        }
        return ret;
    }

    private void hideSplashScreen(Runnable finish) {
        mSplashController.hide();
        // The finish callback runs only after the splash has fully hidden, so the main controller
        // is activated after the splash is gone.
        mSplashController.runWhenHidden(finish);
    }

    /**
     * Hides the splash, activates the main controller, then signals completion so the next queued
     * switch can start.
     */
    private final void switchToHome(final Runnable onFinish) {
        pendSwitch(new Switcher() {
            @Override
            public void doSwitch(final Runnable finish) {
                hideSplashScreen(new Runnable() {
                    @Override
                    public void run() {
                        activate(mMainController);
                        if (finish != null) finish.run();
                    }

                });
            }
        }, onFinish);
    }

    /**
     * Example: while switch A runs, requests B and C are queued. A's completion starts B, and B's
     * completion starts C, so no two switches overlap.
     */
    private final void pendSwitch(final Switcher switcher, final Runnable onFinish) {
        assert switcher != null;
        Runnable s = new Runnable() {
            @Override
            public void run() {
                assert mRunningSwitch == null;
                mRunningSwitch = this;
                final Runnable thisSwitch = this;
                switcher.doSwitch(new Runnable() {
                    public void run() {
                        assert mRunningSwitch == thisSwitch;
                        mRunningSwitch = null;
                        if (onFinish != null) onFinish.run();
                        // Re-checked because onFinish may itself call pendSwitch, which would
                        // start immediately. In that case the queued switches wait for that one.
                        if (mRunningSwitch == null && mPendingSwitchList.size() > 0) {
                            Runnable nextSwitch = mPendingSwitchList.getFirst();
                            mPendingSwitchList.removeFirst();
                            nextSwitch.run();
                        }
                    }
                });

            }
        };
        if (mRunningSwitch == null) {
            // Marked before running; the Runnable then sets the marker to itself again.
            mRunningSwitch = s;
            mRunningSwitch.run();
        } else {
            mPendingSwitchList.add(s);
        }
    }
}
