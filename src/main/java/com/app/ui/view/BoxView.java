/*
 * Caps the height a parent offers by rewriting the height measure spec before FrameLayout measures
 * its children.
 */
package com.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that can be given a maximum height; taller content is cut to it.
 */
public class BoxView extends FrameLayout {
    /**
     * MAX_VALUE leaves the height uncapped until setMaxHeight is called.
     */
    private int mMaxHeight = Integer.MAX_VALUE;

    public BoxView(Context context) {
        this(context, null);
    }

    public BoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        // The new cap takes effect only at the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // With no limit from the parent, the cap becomes an AT_MOST bound, so shorter content
        // keeps its own height.
        if (mode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        } else if (size > mMaxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
