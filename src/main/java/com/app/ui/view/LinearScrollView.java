/*
 * Scrolls the children of a LinearLayout along its orientation by the view's own scroll offset.
 * Measuring lets children run past the viewport on that axis. Touch handling takes over a move
 * past the slop, drags with optional half-speed overscroll, and on release hands the velocity to a
 * Scroller, whose slide runs a ValueAnimator to a clamped target. The state goes from IDLE to
 * DRAG, then to SMOOTH while gliding, and back to IDLE; each change is reported to the Scroller
 * and then to the listener. The Scroller comes from newScroller, so subclasses can change slop,
 * release and hooks.
 */
package com.app.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.app.ui.gesture.Scrollable;

/**
 * A LinearLayout whose children run on past its edge along its orientation and scroll under it:
 * by drag and fling, or smoothly from code. Along that axis a MATCH_PARENT child is as long as
 * the viewport and a WRAP_CONTENT child takes its natural length.
 */
public class LinearScrollView extends LinearLayout implements Scrollable {
    /**
     * Length in milliseconds of the glide that follows a release.
     */
    private static final int FLING_DURATION = 300;
    /** Seconds of travel at the release velocity that a fling covers. */
    private static final float FLING_TIME = 0.3f;

    /**
     * Touch scrolling needs both this switch and isEnabled(). Code holding the detector can stop
     * drags without disabling the view.
     */
    private final ScrollDetector mScrollDetector = new ScrollDetector();
    /**
     * Created lazily by getScroller, so newScroller is never called during construction.
     */
    private Scroller mScroller = null;
    private OnScrollListener mOnScrollListener = null;
    /**
     * ALWAYS by default, so drags may pull past either end until a caller sets NEVER.
     */
    private OverScrollMode mHorizontalOverScrollMode = OverScrollMode.ALWAYS;
    private OverScrollMode mVerticalOverScrollMode = OverScrollMode.ALWAYS;
    private ScrollState mScrollState = ScrollState.IDLE;
    private boolean mThumbEnabled = true;

    /**
     * Non-null only while a smooth scroll runs. onTouchDown uses it to tell that the content is
     * moving.
     */
    private ValueAnimator mSmoothAnimator = null;
    private VelocityTracker mVelocityTracker = null;
    private boolean mBeingDragged = false;
    /**
     * The down point, used only for the slop test. mLastX/mLastY hold the previous drag point,
     * from which each move's delta is taken.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;

    public LinearScrollView(Context context) {
        this(context, null);
    }

    public LinearScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the scroll bar thumb on or off.
     */
    public void setThumbEnabled(boolean enabled) {
        // The flag also decides whether onScrollChanged wakes the scroll bars.
        mThumbEnabled = enabled;
        setHorizontalScrollBarEnabled(enabled);
        setVerticalScrollBarEnabled(enabled);
    }

    public ScrollDetector getScrollDetector() {
        return mScrollDetector;
    }

    @Override
    public ScrollState getScrollState() {
        return mScrollState;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void setHorizontalOverScrollMode(OverScrollMode mode) {
        mHorizontalOverScrollMode = mode;
    }

    @Override
    public void setVerticalOverScrollMode(OverScrollMode mode) {
        mVerticalOverScrollMode = mode;
    }

    @Override
    public Rect getViewportBounds() {
        // Shifted by the scroll offset: a 400 by 800 view scrolled to (0, 500) gives (0, 500, 400,
        // 1300).
        return new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
    }

    /**
     * Extent of the laid out children along x, padding included.
     */
    @Override
    public int getContentWidth() {
        // Starts at 0, so with no visible children the width is just the right padding.
        int right = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // The farthest right edge is used rather than a sum of widths, so it holds for
                // either orientation.
                right = Math.max(right, child.getRight() + ((LayoutParams) child.getLayoutParams()).rightMargin);
            }
        }
        return right + getPaddingRight();
    }

    /**
     * Extent of the laid out children along y, padding included.
     */
    @Override
    public int getContentHeight() {
        // With visible children ending at 300 and at 700, the last having a bottom margin of 10,
        // and bottom padding of 20, the height is 730.
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                bottom = Math.max(bottom, child.getBottom() + ((LayoutParams) child.getLayoutParams()).bottomMargin);
            }
        }
        return bottom + getPaddingBottom();
    }

    /**
     * Whether the child at index is shown and at least partly inside the viewport.
     */
    public boolean isChildViewable(int index) {
        View child = getChildAt(index);
        // GONE and INVISIBLE children are both not viewable, and so is an index with no child.
        if (child == null || child.getVisibility() != VISIBLE) {
            return false;
        }
        // Child bounds and the viewport are both in content coordinates, so no scroll offset needs
        // to be applied.
        return getViewportBounds().intersects(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    public void scrollSmoothlyTo(int x, int y, int duration, Runnable onFinish, Runnable onCancel) {
        startSmoothScroll(x, y, duration, new DecelerateInterpolator(), onFinish, onCancel);
    }

    public void scrollSmoothlyBy(int dx, int dy, int duration, Runnable onFinish, Runnable onCancel) {
        // Offsets are taken from where the content is now, even mid-glide. startSmoothScroll then
        // cancels the running glide.
        scrollSmoothlyTo(getScrollX() + dx, getScrollY() + dy, duration, onFinish, onCancel);
    }

    protected Scroller newScroller() {
        return new Scroller();
    }

    private Scroller getScroller() {
        if (mScroller == null) {
            mScroller = newScroller();
        }
        return mScroller;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int horizontalPadding = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin;
        int verticalPadding = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin;
        int widthSpec;
        int heightSpec;
        // On the scroll axis widthUsed and heightUsed are ignored, so each child is sized against
        // the whole viewport, not the space earlier children left. The cross axis is measured as
        // usual.
        if (getOrientation() == HORIZONTAL) {
            widthSpec = scrollAxisSpec(lp.width, MeasureSpec.getSize(parentWidthMeasureSpec) - horizontalPadding);
            heightSpec = getChildMeasureSpec(parentHeightMeasureSpec, verticalPadding + heightUsed, lp.height);
        } else {
            widthSpec = getChildMeasureSpec(parentWidthMeasureSpec, horizontalPadding + widthUsed, lp.width);
            heightSpec = scrollAxisSpec(lp.height, MeasureSpec.getSize(parentHeightMeasureSpec) - verticalPadding);
        }
        child.measure(widthSpec, heightSpec);
    }

    private static int scrollAxisSpec(int size, int viewport) {
        if (size == LayoutParams.MATCH_PARENT) {
            // A MATCH_PARENT child fills exactly the viewport: an 800 px tall view with 20 px top
            // and bottom padding gives 760.
            return MeasureSpec.makeMeasureSpec(Math.max(0, viewport), MeasureSpec.EXACTLY);
        } else if (size == LayoutParams.WRAP_CONTENT) {
            // UNSPECIFIED lets a WRAP_CONTENT child grow past the viewport, which is what leaves
            // room to scroll.
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // A fixed size is kept exactly, even when it is longer than the viewport.
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout may move the content without changing the offset, so the Scroller and the
        // listener hear about it with isPositionChanged false.
        getScroller().onScroll(false);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, false);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mThumbEnabled) {
            awakenScrollBars();
        }
        // Drags and smooth scrolls both move the content through scrollTo, so every offset change
        // reaches the Scroller hook and then the listener.
        getScroller().onScroll(true);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, true);
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // The scroll bars take the content extent as their range, so the thumb shows the
        // viewport's share of the content.
        return getContentWidth();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return getContentHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touch scrolling off, children receive every event untouched.
        if (!canTouchScroll()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is also recorded here, because onTouchEvent never sees it when a child
                // handles the gesture.
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                // Once the finger passes the slop along the scroll axis, returning true takes the
                // rest of the gesture from the child.
                if (!mBeingDragged && passedSlop(ev)) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    // The gesture stayed with a child, so the tracker is dropped and the next
                    // gesture starts fresh.
                    recycleVelocityTracker();
                }
                break;
            default:
                break;
        }
        // Also true straight after a down on moving content, since onTouchDown starts a drag at
        // once in that case.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canTouchScroll()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                // Claiming the down keeps the moves of a gesture that began on this view's own
                // area, outside any child.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!mBeingDragged && passedSlop(ev)) {
                    startDrag(ev);
                }
                if (mBeingDragged) {
                    // The delta is last minus current: moving the finger up by 30 px raises
                    // scrollY by 30, so the content follows the finger.
                    dragBy(mLastX - ev.getX(), mLastY - ev.getY());
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final event is added so the velocity includes the last movement.
                trackVelocity(ev);
                if (mBeingDragged) {
                    mBeingDragged = false;
                    float vx = 0;
                    float vy = 0;
                    // A cancel leaves the velocity at zero. The slide target is then the current
                    // offset clamped into range, which springs overscrolled content back or
                    // finishes at once when it is already inside.
                    if (mVelocityTracker != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // 1000 makes the velocity pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        // Scroll velocity: the content moves against the finger.
                        vx = -mVelocityTracker.getXVelocity();
                        vy = -mVelocityTracker.getYVelocity();
                    }
                    // Only the scroll axis may glide, even if the finger drifted across it.
                    if (getOrientation() == HORIZONTAL) {
                        vy = 0;
                    } else {
                        vx = 0;
                    }
                    getScroller().slide(vx, vy, null, null);
                    if (mScrollState == ScrollState.DRAG) {
                        // The scroller started nothing: the content rests where the finger left it.
                        setScrollState(ScrollState.IDLE);
                    }
                }
                // The tracker is released at the end of each gesture, whether or not it was a
                // drag.
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private boolean canTouchScroll() {
        return isEnabled() && mScrollDetector.mEnabled;
    }

    private void onTouchDown(MotionEvent ev) {
        mDownX = mLastX = ev.getX();
        mDownY = mLastY = ev.getY();
        recycleVelocityTracker();
        trackVelocity(ev);
        if (mSmoothAnimator != null) {
            // A finger on moving content takes it over at once.
            cancelSmoothScroll();
            mLastX = ev.getX();
            mLastY = ev.getY();
            mBeingDragged = true;
            // Here the state goes from SMOOTH straight to DRAG without passing IDLE, because a
            // cancelled glide does not reset it.
            setScrollState(ScrollState.DRAG);
        } else {
            mBeingDragged = false;
        }
    }

    private boolean passedSlop(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        int slop = getScroller().getScrollSlop();
        if (getOrientation() == HORIZONTAL) {
            // The movement must exceed the slop and be mostly along the axis: with a slop of 16,
            // dx 20 and dy 25 do not start a horizontal drag.
            return dx > slop && dx > dy;
        }
        return dy > slop && dy > dx;
    }

    private void startDrag(MotionEvent ev) {
        mBeingDragged = true;
        mLastX = ev.getX();
        mLastY = ev.getY();
        if (getParent() != null) {
            // Stops ancestors from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(ScrollState.DRAG);
    }

    private void dragBy(float dx, float dy) {
        if (getOrientation() == HORIZONTAL) {
            int x = dragTarget(getScrollX(), dx, getMaxScrollX(), mHorizontalOverScrollMode);
            scrollTo(x, getScrollY());
        } else {
            int y = dragTarget(getScrollY(), dy, getMaxScrollY(), mVerticalOverScrollMode);
            scrollTo(getScrollX(), y);
        }
    }

    private static int dragTarget(int current, float delta, int max, OverScrollMode mode) {
        float target = current + delta;
        if (mode == OverScrollMode.NEVER) {
            // NEVER clamps into [0, max]: current 90, delta 30 and max 100 give 100.
            return Math.round(Math.max(0, Math.min(max, target)));
        }
        // Past an end the content follows the finger at half speed.
        if (target < 0 || target > max) {
            // Past an end the step is halved from current. At 0, a delta of -40 goes to -20; the
            // next step of -10 goes to -25.
            target = current + delta / 2;
        }
        return Math.round(target);
    }

    private int getMaxScrollX() {
        // Zero when the content fits, so short content stays at 0 in NEVER mode and springs back
        // to 0 after a release.
        return Math.max(0, getContentWidth() - getWidth());
    }

    private int getMaxScrollY() {
        return Math.max(0, getContentHeight() - getHeight());
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            // Obtained lazily and released by recycleVelocityTracker at the gesture's end or at
            // the next down.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void setScrollState(ScrollState state) {
        ScrollState old = mScrollState;
        // Repeated states are dropped, so the hooks see only real transitions.
        if (old == state) {
            return;
        }
        mScrollState = state;
        getScroller().onScrollStateChanged(old, state);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(this, old, state);
        }
    }

    private void cancelSmoothScroll() {
        if (mSmoothAnimator != null) {
            ValueAnimator animator = mSmoothAnimator;
            // Cleared before cancel(), which calls the end listeners at once. An onCancel that
            // starts a new smooth scroll then keeps its animator here instead of having it wiped.
            mSmoothAnimator = null;
            animator.cancel();
        }
    }

    private void startSmoothScroll(final int x, final int y, int duration,
            android.animation.TimeInterpolator interpolator, final Runnable onFinish, final Runnable onCancel) {
        // A running glide is cancelled first, so its onCancel runs before this scroll begins.
        cancelSmoothScroll();
        final int startX = getScrollX();
        final int startY = getScrollY();
        // Nothing to move, so it finishes at once with no animator and no SMOOTH state.
        if (startX == x && startY == y) {
            setScrollState(ScrollState.IDLE);
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        setScrollState(ScrollState.SMOOTH);
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, duration));
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // f goes from 0 to 1 through the interpolator: from 0 to 600, an f of 0.5 puts the
                // offset at 300.
                float f = (Float) animation.getAnimatedValue();
                scrollTo(Math.round(startX + (x - startX) * f), Math.round(startY + (y - startY) * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also fires after a cancel, and this flag keeps onFinish from running
            // then.
            private boolean mCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                    return;
                }
                mSmoothAnimator = null;
                // Lands exactly on the target, whatever the last frame rounded to.
                scrollTo(x, y);
                setScrollState(ScrollState.IDLE);
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
        mSmoothAnimator = animator;
        animator.start();
    }

    /**
     * Switches touch scrolling on and off.
     */
    public static class ScrollDetector {
        private boolean mEnabled = true;

        public void setIsEnabled(boolean enabled) {
            mEnabled = enabled;
        }
    }

    /**
     * The scrolling policy of the view: what a release does, the drag threshold, and hooks on
     * state and position changes. Subclasses replace it through newScroller().
     */
    protected class Scroller {

        protected void onScrollStateChanged(ScrollState oldState, ScrollState newState) {
        }

        protected void onScroll(boolean isPositionChanged) {
        }

        /**
         * Distance a finger must move along the axis before a drag starts.
         */
        protected int getScrollSlop() {
            return ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        /**
         * A release with scroll velocity (vx, vy) in px/s: glides on and stops inside the content.
         */
        protected void slide(float vx, float vy, Runnable onFinish, Runnable onCancel) {
            // A release at 2000 px/s travels 600 px over FLING_DURATION ms, and the end point is
            // then clamped to the content.
            slide(Math.round(vx * FLING_TIME), Math.round(vy * FLING_TIME), FLING_DURATION, false, onFinish, onCancel);
        }

        /**
         * Scrolls smoothly by (dx, dy) in duration ms. Unless overScroll, the end point is kept
         * inside the content.
         */
        protected void slide(int dx, int dy, int duration, boolean overScroll, Runnable onFinish, Runnable onCancel) {
            int x = getScrollX() + dx;
            int y = getScrollY() + dy;
            if (!overScroll) {
                // Clamping also pulls an overscrolled offset back inside: scrollY -25 with dy 0
                // slides to 0.
                x = Math.max(0, Math.min(getMaxScrollX(), x));
                y = Math.max(0, Math.min(getMaxScrollY(), y));
            }
            // The state becomes SMOOTH unless the clamped target equals the current offset, in
            // which case it becomes IDLE at once.
            startSmoothScroll(x, y, duration, new DecelerateInterpolator(), onFinish, onCancel);
        }
    }
}
