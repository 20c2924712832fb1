/*
 * Pushes a page by adding it on top through addPage, then slides its view in from the right edge
 * of the content view. When the slide ends, the views below are hidden and onFinish runs. It
 * always reports the page as pushed.
 */
package com.app.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * PagesController whose pages slide in from the right edge.
 */
public class LinearPagesController extends PagesController {
    /**
     * Slide length in milliseconds.
     */
    private static final int SLIDE_DURATION = 250;

    public LinearPagesController(ManagedContextBase context) {
        super(context);
    }

    @Override
    public boolean pushPageSmoothly(Controller page, final Runnable onFinish) {
        // addPage already makes the page active and visible before any animation starts.
        PageHolder holder = addPage(page);
        View view = holder.getView();
        int width = getContentView().getWidth();
        if (width <= 0) {
            // Not laid out yet: nothing to slide over.
            hideUnderTop();
            if (onFinish != null) {
                onFinish.run();
            }
            return true;
        }
        // The view starts one content width to the right and ends at 0: on a 1080 px wide frame it
        // moves from 1080 to 0.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, width, 0f);
        slide.setDuration(SLIDE_DURATION);
        slide.setInterpolator(new DecelerateInterpolator());
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The pages below stay visible during the slide, so they show behind the incoming
                // page. onAnimationEnd also fires after a cancel, so they are hidden and onFinish
                // runs in that case too.
                hideUnderTop();
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
        slide.start();
        return true;
    }
}
