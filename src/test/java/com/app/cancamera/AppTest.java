package com.app.cancamera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.FrameLayout;

import com.app.cancamera.ui.MainController;
import com.app.core.app.ManagedContext;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the tests: the app as a user starts it, CanCameraActivity in Robolectric against the
 * stub server, and a way to wait for the app's main thread and its network replies.
 */
@RunWith(AppTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTest {
    protected ActivityController<CanCameraActivity> mActivityController;
    protected CanCameraActivity mActivity;

    /** Starts the app and waits until the splash is gone and the main page is active. */
    protected CanCameraActivity startApp() throws Exception {
        mActivityController = Robolectric.buildActivity(CanCameraActivity.class).setup();
        mActivity = mActivityController.get();
        waitUntil(() -> frame().getChildCount() == 1 && frameFeature() instanceof MainController);
        return mActivity;
    }

    /** The root controller's frame, holding the splash over the main page until the splash goes. */
    protected FrameLayout frame() {
        return (FrameLayout) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected CanCameraFrameFeature frameFeature() {
        return ManagedContext.of(mActivity).queryFeature(CanCameraFrameFeature.class);
    }

    /** Runs the main looper, letting time pass, until the condition holds (20 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The text of the newest toast; the app's toasts are custom views holding one TextView. */
    protected static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : firstText(toast.getView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** Lets the given time pass on the main looper. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
