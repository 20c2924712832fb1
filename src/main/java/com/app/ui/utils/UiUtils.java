package com.app.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * View helpers: running code after layout or before drawing, fading, the system bar, and
 * display sizes.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * Runs r once the view has been laid out: at once when it is laid out with no layout pending,
     * else after its next layout.
     */
    public static void runAfterLayout(final View view, final Runnable r) {
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            r.run();
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                r.run();
            }
        });
    }

    /**
     * Runs r once, just before the view's window next draws.
     */
    public static void runPreDraw(final View view, final Runnable r) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                r.run();
                return true;
            }
        });
    }

    /**
     * Animates the view's alpha from fromAlpha to toAlpha in duration ms, then runs onFinish (also
     * when the animation is cancelled). With goneOnEnd the view is set GONE at the end.
     */
    public static void fadeView(final View view, float fromAlpha, float toAlpha, int duration,
            final boolean goneOnEnd, TimeInterpolator interpolator, final Runnable onFinish) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha);
        animator.setDuration(Math.max(0, duration));
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (goneOnEnd) {
                    view.setVisibility(View.GONE);
                }
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
        animator.start();
    }

    /**
     * Shows the status bar again (leaves full screen).
     */
    public static void doShowSystemBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Hides the status bar (full screen).
     */
    public static void doHideSystemBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScaledTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }
}
