package com.app.ui.gesture;

import android.graphics.Rect;

/**
 * A view whose content scrolls under a viewport, reporting its scroll state and position changes.
 */
public interface Scrollable {

    enum ScrollState {
        /** Not moving. */
        IDLE,
        /** Moved by a finger. */
        DRAG,
        /** Moving by itself: a fling, a snap or a programmatic smooth scroll. */
        SMOOTH
    }

    enum OverScrollMode {
        /** A drag may pull the content past its ends; it springs back on release. */
        ALWAYS,
        /** The content stops at its ends. */
        NEVER
    }

    interface OnScrollListener {
        void onScrollStateChanged(Scrollable scrollable, ScrollState oldState, ScrollState newState);

        /**
         * Called after each scroll step (isPositionChanged true) and after a layout that may have
         * moved the content (false).
         */
        void onScroll(Scrollable scrollable, boolean isPositionChanged);
    }

    ScrollState getScrollState();

    /**
     * The visible part of the content, in content coordinates.
     */
    Rect getViewportBounds();

    int getContentWidth();

    int getContentHeight();

    void setOnScrollListener(OnScrollListener listener);

    void setHorizontalOverScrollMode(OverScrollMode mode);

    void setVerticalOverScrollMode(OverScrollMode mode);
}
