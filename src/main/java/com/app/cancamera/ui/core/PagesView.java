/*
 * Horizontal pager built on LinearScrollView: each child is a page, and a released drag or fling
 * becomes a timed slide that lines one page up with the viewport. The custom Scroller picks the
 * target page in slide and invalidates children while moving. When motion stops, it posts
 * setShowingChild, which updates mShowingIndex and fires OnFlipListener. Separately, the scroll
 * listener installed in the constructor holds back the IDLE state change: it disables the view,
 * passes through onShowingChildChanged, then updates mCurrentIndex and relays the change to
 * listeners added via addOnScrollListener. showPage and slide report the target page to a single
 * OnPageGoingToListener as the move toward it starts.
 */
package com.app.cancamera.ui.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.cancamera.ui.core.impl.OnPageGoingToListener;
import com.app.cancamera.ui.core.impl.PagesTabContext;
import com.app.ui.gesture.Scrollable;
import com.app.ui.utils.UiUtils;
import com.app.ui.view.LinearScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PagesView extends LinearScrollView implements PagesTabContext {
    /**
     * Animation length handed to both scrollSmoothlyTo in smoothShowChild and the snap slide in
     * Scroller.slide, so programmatic and touch-driven page changes move at the same pace.
     */
    private static final int ANIM_DURATION = 500;

    /** ACTION_UP时，速度大于此值的，就被认为是flip */
    private static final int MIN_FLIP_VELOCITY = 30;
    /**
     * Minimum offset, in dp converted through UiUtils.dip2px, between the recorded page's center
     * and the viewport center for a slow release to move to a neighbouring page instead of
     * snapping back.
     */
    private static final int MIN_FLIP_DIST = 30;

    /** 对应翻页的顺序，但不一定是显示的child，可能该child还没有显示 */
    private int mShowingIndex = -1;

    /**
     * Last settled page index, updated only after scrolling goes idle; it is the old index passed
     * to onShowingChildChanged and becomes -1 when the viewport did not land exactly on a child.
     */
    protected int mCurrentIndex = 0;

    private OnFlipListener mOnFlipListener = null;
    private OnPageGoingToListener mOnPageGoingToListener = null;

    /**
     * Kept here because the constructor takes the single setOnScrollListener slot; listeners
     * registered through addOnScrollListener are fed from that internal listener.
     */
    private List<Scrollable.OnScrollListener> mOnScrollListeners = new LinkedList<>();
    public PagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setThumbEnabled(false);
        setHorizontalOverScrollMode(Scrollable.OverScrollMode.NEVER);
        setOnScrollListener(new Scrollable.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final Scrollable scrollable,
                                             final Scrollable.ScrollState oldState, final Scrollable.ScrollState newState) {
                // Only a real transition into IDLE takes the delayed path; every other state
                // change, including a repeated IDLE, is forwarded at once.
                if (newState!=oldState
                        && newState==Scrollable.ScrollState.IDLE) {
                    // The view stays disabled from the moment scrolling settles until the runnable
                    // runs, so no new gesture starts while onShowingChildChanged handles the
                    // switch; listeners see the IDLE change only after mCurrentIndex is updated.
                    PagesView.this.setEnabled(false);
                    onShowingChildChanged(mCurrentIndex, getShowingPageIndex(), new Runnable() {


                        public void run() {
                            PagesView.this.setEnabled(true);

                            // Read inside the runnable rather than captured earlier, so it
                            // reflects the position at the time the posted work runs.
                            mCurrentIndex = getShowingPageIndex();
                            notifyOnScrollStateChange(scrollable, oldState, newState);
                        }
                    });
                } else {
                    notifyOnScrollStateChange(scrollable, oldState, newState);
                }
            }

            @Override
            public void onScroll(Scrollable scrollable, boolean isPositionChanged) {
                notifyOnScroll(scrollable, isPositionChanged);
            }

        });
    }
    public PagesView(Context context) {
        this(context, null);
    }


    @Override
    public int getShowingPageIndex(){
        int count = getChildCount();
        Rect viewport = getViewportBounds();
        for (int i=0; i<count; i++) {
            View child = getChildAt(i);
            if (viewport.equals(new Rect(child.getLeft(), child.getTop(),child.getRight(),child.getBottom() ))){
                return i;
            }
        }
        return -1;
    }

    public void setOnFlipListener(OnFlipListener flipListener) {
        this.mOnFlipListener = flipListener;
    }
    /**
     * 显示下一个child。
     * 同时会触发所有的相关翻页事件。
     */
    public void showNext() {
        // If no page is exactly aligned, showing is -1 and this goes to page 0; on the last page
        // nothing happens.
        int showing = getShowingPageIndex();
        if (showing+1<getChildCount()) {
            showPage(showing+1);
        }
    }

    public void showChild(final int index) {
        // Records the index and jumps without animation, so neither OnFlipListener nor
        // OnPageGoingToListener is told; index must be a valid child position, since getChildAt
        // returns null otherwise.
        mShowingIndex = index;
        scrollTo(getChildAt(index).getLeft(), 0);
    }

    public void addPageView(final View page) {
        // Each page is appended after the existing ones and sized to fill the view, so one page
        // covers the viewport.
        this.addView(page, getChildCount(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }
    public void addPageView(final View page, LinearLayout.LayoutParams lParams) {
        this.addView(page, getChildCount(), lParams);
    }

    @Override
    public void addOnScrollListener(Scrollable.OnScrollListener onScrollListener) {
        mOnScrollListeners.add(onScrollListener);
    }

    /** 快速show to child，但不会触发事件 */
    public void smoothShowChild(final int index, final Runnable onFinish, final Runnable onCancel) {
        scrollSmoothlyTo(getChildAt(index).getLeft(),
                0,
                ANIM_DURATION,
                onFinish, onCancel);
    }

    @Override
    public List<Integer> getVisiableViewIndex() {
        List<Integer> views = new ArrayList<>();
        int count = getChildCount();
        Rect viewport = getViewportBounds();
        for (int i=0; i<count; i++) {
            final View child = getChildAt(i);
            // Rect.intersects needs real overlap, so a page whose edge only touches the viewport
            // edge is not listed.
            if (viewport.intersects(child.getLeft(), child.getTop(),child.getRight(),child.getBottom() )){
                views.add(i);
            }
        }
        return views;
    }

    @Override
    public void showPage(int index) {
        // The listener hears the target before the animation begins.
        if (mOnPageGoingToListener!=null) {
            mOnPageGoingToListener.onPageGoingTo(index);
        }
        smoothShowChild(index, null, null);
    }

    @Override
    public Rect getViewBounds(int index) {
        View view = getChildAt(index);
        return new Rect(view.getLeft(),view.getTop(),view.getRight(),view.getBottom());
    }

    @Override
    protected PagesView.Scroller newScroller() {
        return new PagesView.Scroller();
    }

    @Override
    protected void onLayout(boolean changeLayout, int l, int t, int r,
                            int b) {
        super.onLayout(changeLayout, l, t, r, b);
        if (changeLayout) {
            // After a layout change, child positions can move, so the view jumps back to the left
            // edge of mShowingIndex; an index past the end is clamped, e.g. 4 with three children
            // scrolls to child 2, and -1 leaves the scroll alone.
            int position = mShowingIndex;
            if (position >= getChildCount()){
                position = getChildCount()-1;
            }
            if (position>=0) {
                scrollTo(getChildAt(position).getLeft(), 0);
            }
        }
    }

    @Override
    public void addOnPageGoingToListener(OnPageGoingToListener l) {
        // Replaces any earlier listener; only one is kept.
        mOnPageGoingToListener = l;
    }

    /** 通知看到的view，已经切换了 */
    protected void onShowingChildChanged(int oldIndex, int index, Runnable runnable) {
        this.post(runnable);
    }

    private void setShowingChild(int index) {
        // Fires OnFlipListener only on an actual change, passing the previous mShowingIndex as the
        // old index.
        if (mShowingIndex!=index) {
            int oldIndex = mShowingIndex;
            mShowingIndex = index;
            if (mOnFlipListener!=null){
                mOnFlipListener.onFlip(oldIndex, mShowingIndex);
            }
        }
    }

    private int getFirstViewableChildIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isChildViewable(i)) {
                return i;
            }
        }
        return -1;
    }
    private int getLastViewableChildIndex() {
        for (int i = getChildCount()-1; i >=0; i--) {
            if (isChildViewable(i)) {
                return i;
            }
        }
        return -1;
    }

    private void notifyOnScroll(Scrollable scrollable, boolean isPositionChanged) {
        for (Scrollable.OnScrollListener currentListener:mOnScrollListeners) {
            currentListener.onScroll(scrollable, isPositionChanged);
        }
    }

    private void notifyOnScrollStateChange(Scrollable scrollable, Scrollable.ScrollState oldState, Scrollable.ScrollState newState) {
        for (Scrollable.OnScrollListener currentListener:mOnScrollListeners) {
            currentListener.onScrollStateChanged(scrollable, oldState, newState);
        }
    }

    protected class Scroller extends LinearScrollView.Scroller {
        @Override
        protected void onScrollStateChanged(Scrollable.ScrollState oldState,
                                            Scrollable.ScrollState newState) {
            if (newState==Scrollable.ScrollState.IDLE) {
                // The index is taken when scrolling stops, and setShowingChild is posted so the
                // flip listener runs after the current scroll callback returns.
                final int showingIndex = getFirstViewableChildIndex();
                    PagesView.this.post(new Runnable() {

                        @Override
                        public void run() {
                            setShowingChild(showingIndex);
                        }
                    });
            }
        }

        @Override
        protected void onScroll(boolean isPositionChanged) {
            int count = getChildCount();
            for (int i=0; i<count; i++) {
                // Every child is invalidated on each scroll step so all pages redraw at the new
                // offset.
                PagesView.this.getChildAt(i).invalidate();
            }
        }

        @Override
        protected int getScrollSlop() {
            // Slop is the platform touch slop times round(3 × density): at density 1.5 that is
            // round(4.5) = 5 times, at density 3 it is 9 times.
            float density = getResources().getDisplayMetrics().density;
            return UiUtils.getScaledTouchSlop(getContext()) * (Math.round(3 * density));
        }

        @Override
        protected void slide(float vx, float vy, Runnable onFinish,
                             Runnable onCancel) {
            // With no pages there is nothing to snap to, so the default slide runs.
            if (getChildCount()<1) {
                super.slide(vx, vy, onFinish, onCancel);
                return;
            }

            // Starts from the recorded page clamped to the last child; it can be -1 if no page was
            // ever recorded, which skips the slow-release branch.
            int nextIndex = Math.min(mShowingIndex, getChildCount()-1);
            // A fast release goes straight to the last viewable page for positive vx and to the
            // first viewable page for negative vx.
            if (Float.compare(Math.abs(vx), UiUtils.dip2px(getContext(),MIN_FLIP_VELOCITY)) >=0) {
                if (vx>0) {
                    nextIndex = getLastViewableChildIndex();
                } else {
                    nextIndex = getFirstViewableChildIndex();
                }
            } else if (nextIndex>=0) {
                // When the recorded page has scrolled fully out of view, the first or last
                // viewable page wins, whichever center lies closer to the viewport center; a tie
                // picks the first.
                if (!isChildViewable(mShowingIndex)) {
                    int firstViewIndex = getFirstViewableChildIndex();
                    int first = (getChildAt(firstViewIndex).getLeft()
                            + getChildAt(firstViewIndex).getRight()) / 2;
                    int firstdist = Math.abs(first - getViewportBounds().centerX());

                    int lastViewIndex = getLastViewableChildIndex();
                    int last = (getChildAt(lastViewIndex).getLeft()
                            + getChildAt(lastViewIndex).getRight()) / 2;
                    int lastdist = Math.abs(last - getViewportBounds().centerX());
                    if (firstdist <= lastdist) {
                        nextIndex = firstViewIndex;
                    } else {
                        nextIndex = lastViewIndex;
                    }
                } else {
                    int center = (getChildAt(nextIndex).getLeft()
                            + getChildAt(nextIndex).getRight()) / 2;
                    int dist = Math.abs(center - getViewportBounds().centerX());
                    // Example at 90 px for the threshold: a page center at 540 against a viewport
                    // center at 400 is 140 away, and since it lies to the right the first viewable
                    // page is chosen; under 90 px the page stays.
                    if (dist >= UiUtils.dip2px(getContext(),MIN_FLIP_DIST)) {
                        if (center - getViewportBounds().centerX() > 0) {
                            nextIndex = getFirstViewableChildIndex();
                        } else {
                            nextIndex = getLastViewableChildIndex();
                        }
                    }
                }
            }

            View view = getChildAt(nextIndex);
            if (view != null) {
                // The distance is measured from the viewport's left edge, so the target page's
                // left edge ends up aligned with it.
                super.slide(view.getLeft() - getViewportBounds().left,
                        0,
                        ANIM_DURATION,
                        false,
                        onFinish, onCancel);
            }

            // The listener gets nextIndex even when no view was found there, so it can receive -1.
            if (mOnPageGoingToListener!=null) {
                mOnPageGoingToListener.onPageGoingTo(nextIndex);
            }
        }
    }

    public interface OnFlipListener {
        void onFlip(int oldIndex, int newIndex);
    }
}
