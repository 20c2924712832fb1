/*
 * Every touch passes through dispatchTouchEvent, which picks one direction per gesture: a
 * horizontal one swipes the row under the finger, and the rest go on to the ListView and so to
 * onTouchEvent. There, a vertical move grows the header row's height or the footer's bottom
 * margin. On release it may start a refresh or a load, and it animates the header or footer back
 * through one shared Scroller. The caller's adapter is wrapped so each row carries a menu from the
 * creator, and menu clicks come back through the wrapper to this list. Callers end a refresh or a
 * load with stopRefresh or stopLoadMore.
 */
package com.app.cancamera.ui.core.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView with pull to refresh at its top, pull to load more at its bottom, and rows that swipe
 * to the left to show a menu built by the SwipeMenuCreator. The refresh header is the list's
 * first row, so item click positions count it: the adapter's item 0 is position 1. Menu clicks
 * give the adapter's own position.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    /**
     * Told when the user pulls the list down to refresh it, or up at its end to load more.
     */
    public interface IXListViewListener {
        /**
         * Called once, when the header is released taller than its content height while no refresh
         * runs; the header stays open until stopRefresh.
         */
        void onRefresh();

        /**
         * Called from startLoadMore, when the footer is released lifted more than
         * mPullLoadMoreDelta while no load runs; stopLoadMore ends it.
         */
        void onLoadMore();
    }

    /**
     * Told which menu item was clicked: the row's position in the adapter, the row's menu, and
     * the item's index in that menu.
     */
    public interface OnMenuItemClickListener {
        /**
         * position comes from the row's SwipeMenuLayout, set in getView from the wrapped adapter's
         * position, so the header row is not counted.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * The direction of the current gesture: not chosen yet, a row swipe (X) or a list scroll (Y).
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    /**
     * The header and the footer follow the finger at this fraction of its move.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Length in milliseconds of each slide back of the header or the footer.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Tells mScrollBackStep what to move: the header's visible height or the footer's bottom
     * margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * Shared by the header and the footer; starting a new slide back replaces the one in progress.
     */
    private Scroller mScroller;
    private int mScrollBack;
    /**
     * Raw Y of the previous touch event, or -1 between gestures so the next event sets a new
     * baseline.
     */
    private float mLastY = -1;
    private int mTouchSlop;

    private RefreshHeader mHeader;
    /**
     * mPullRefreshing stays true from release until stopRefresh, and while set the header rests at
     * its full content height.
     */
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LoadMoreFooter mFooter;
    /**
     * Off until setPullLoadEnable(true), which also shows the footer.
     */
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    /**
     * How far the footer must be pulled, in pixels, to load more on release.
     */
    private int mPullLoadMoreDelta;

    private IXListViewListener mListViewListener;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Where the current gesture went down; used to find its direction and the length of a swipe.
     */
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_STATE_NONE;
    /**
     * The row under the finger, and its offset when the touch began.
     */
    private SwipeMenuLayout mTouchView;
    private int mTouchStartOffset;
    /**
     * The row whose menu was last left open by a swipe; a later touch elsewhere first closes it.
     */
    private SwipeMenuLayout mOpenView;
    /**
     * Set when a touch only closed an open menu: the rest of that gesture is dropped.
     */
    private boolean mSwallowGesture = false;

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs in every constructor, so the header and footer rows exist before any adapter is set and
     * sit around its rows.
     */
    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp in pixels; for example, 150 at density 3.
        mPullLoadMoreDelta = dp2px(50);
        mHeader = new RefreshHeader(context);
        // Not selectable, so a click on it reaches no item click listener.
        addHeaderView(mHeader, null, false);
        mFooter = new LoadMoreFooter(context);
        addFooterView(mFooter, null, false);
        // The footer stays hidden until pull to load is enabled.
        mFooter.hide();
    }

    private int dp2px(float dp) {
        // The cast truncates rather than rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows from the adapter always become SwipeMenuLayouts, anchored to the whole row.
        setAdapter(adapter, View.NO_ID);
    }

    /**
     * Shows adapter's rows; id names the view inside each row that the swipe menu stands beside
     * (it takes that view's height and top), View.NO_ID the whole row.
     */
    public void setAdapter(ListAdapter adapter, int id) {
        // null clears the list rather than being wrapped.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, id));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        // getView compares each row's creator with this one, so a new creator reaches rows only as
        // they are bound again.
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the hint's visibility changes; with pulling disabled, onTouchEvent no longer
        // resizes the header.
        mHeader.setContentVisible(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling also ends any load in progress and puts the footer back to its idle hint.
        if (enable) {
            mPullLoading = false;
            mFooter.show();
            mFooter.setState(LoadMoreFooter.STATE_NORMAL);
        } else {
            mFooter.hide();
        }
    }

    /**
     * Ends a refresh: the header slides back out of view.
     */
    public void stopRefresh() {
        // Does nothing unless a refresh runs, so a header that is only being pulled is not
        // collapsed.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeader.setState(RefreshHeader.STATE_NORMAL);
            // mPullRefreshing is cleared first, so resetHeaderHeight slides the header to 0
            // instead of to its content height.
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load started from the footer.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // Only the hint goes back to idle; the footer's margin is left as it is.
            mFooter.setState(LoadMoreFooter.STATE_NORMAL);
        }
    }

    private void updateHeaderHeight(float delta) {
        // delta is added to the current height, and setVisibleHeight clamps at 0, so pulling up
        // past the top only closes the header.
        mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // Ready once taller than the content height; for example, with 60 dp at density 3 (180
            // px), 181 px reads as ready.
            mHeader.setState(mHeader.getVisibleHeight() > mHeader.getContentHeight()
                    ? RefreshHeader.STATE_READY : RefreshHeader.STATE_NORMAL);
        }
        // Keeps the list at its top while the header grows.
        setSelection(0);
    }

    /**
     * Slides the header back: to its full height while refreshing, out of view otherwise.
     */
    private void resetHeaderHeight() {
        int height = mHeader.getVisibleHeight();
        // Already out of view: nothing to animate.
        if (height == 0) {
            return;
        }
        // While refreshing, a header no taller than its content is left where it is.
        if (mPullRefreshing && height <= mHeader.getContentHeight()) {
            return;
        }
        // Target is the content height while refreshing, otherwise 0; for example, 240 px while
        // refreshing with 180 px content slides by -60.
        int finalHeight = mPullRefreshing ? mHeader.getContentHeight() : 0;
        startScrollBack(SCROLLBACK_HEADER, height, finalHeight - height);
    }

    private void updateFooterHeight(float delta) {
        // The state check uses this sum unclamped; setBottomMargin then clamps negative values to
        // 0.
        int height = mFooter.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            mFooter.setState(height > mPullLoadMoreDelta ? LoadMoreFooter.STATE_READY : LoadMoreFooter.STATE_NORMAL);
        }
        mFooter.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooter.getBottomMargin();
        // A margin of 0 needs no animation.
        if (bottomMargin > 0) {
            startScrollBack(SCROLLBACK_FOOTER, bottomMargin, -bottomMargin);
        }
    }

    private void startLoadMore() {
        // Set before the listener runs, so another release during the load can't start a second
        // one.
        mPullLoading = true;
        mFooter.setState(LoadMoreFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * Moves the header or the footer one animation frame further until the scroller is done.
     */
    private final Runnable mScrollBackStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset turns false once the scroll is done, which ends the reposting;
            // each frame writes the absolute Y the scroller reached.
            if (mScroller.computeScrollOffset()) {
                if (mScrollBack == SCROLLBACK_HEADER) {
                    mHeader.setVisibleHeight(mScroller.getCurrY());
                } else {
                    mFooter.setBottomMargin(mScroller.getCurrY());
                }
                postOnAnimation(this);
            }
        }
    };

    private void startScrollBack(int scrollBack, int from, int distance) {
        // from is the current height or margin and distance the signed change to reach the target.
        mScrollBack = scrollBack;
        mScroller.startScroll(0, from, 0, distance, SCROLL_DURATION);
        // Removing a pending step keeps two loops from driving the one scroller.
        removeCallbacks(mScrollBackStep);
        postOnAnimation(mScrollBackStep);
    }

    /**
     * Sorts each gesture out: a horizontal one swipes the row under the finger, a vertical one
     * scrolls the list and pulls the header or the footer. A touch outside an open menu only
     * closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_STATE_NONE;
            mSwallowGesture = false;
            // Off any row, pointToPosition gives -1, so getChildAt gets a negative index and
            // returns null; the header, the footer and that case all leave mTouchView null.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View child = getChildAt(position - getFirstVisiblePosition());
            mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            // Closes when the touch lands on another row, or when isOnMenu rejects its x, taken
            // from the open row's left edge.
            if (mOpenView != null && mOpenView.isOpen()
                    && (mOpenView != mTouchView || !mOpenView.isOnMenu(ev.getX() - mOpenView.getLeft()))) {
                mOpenView.smoothCloseMenu();
                mOpenView = null;
                mSwallowGesture = true;
                // The down never reaches the list, and mSwallowGesture drops the rest of the
                // gesture as well.
                return true;
            }
            if (mTouchView != null) {
                // Saved so a swipe goes on from where the row already was, for example from an
                // open menu.
                mTouchStartOffset = mTouchView.getOffset();
            }
            return super.dispatchTouchEvent(ev);
        }
        if (mSwallowGesture) {
            return true;
        }
        // Direction is fixed once per gesture, on the first move past the touch slop; for example,
        // slop 24 with dx 30 and dy 10 on a row with a menu is a swipe.
        if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_NONE) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            if (dx > mTouchSlop && dx > dy && mTouchView != null && mTouchView.hasMenu()) {
                mTouchState = TOUCH_STATE_X;
                // The list and the row's own views drop the gesture from here on.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            } else if (dy > mTouchSlop) {
                mTouchState = TOUCH_STATE_Y;
            }
        }
        if (mTouchState == TOUCH_STATE_X) {
            if (action == MotionEvent.ACTION_MOVE) {
                // mDownX minus x grows as the finger moves left; for example, start offset 0 and a
                // 120 px move left asks swipe for 120.
                mTouchView.swipe(mTouchStartOffset + (int) (mDownX - ev.getX()));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A true result makes this row the open one and closes any other open row; false
                // forgets the row if it was the open one.
                if (mTouchView.settle()) {
                    if (mOpenView != null && mOpenView != mTouchView) {
                        mOpenView.smoothCloseMenu();
                    }
                    mOpenView = mTouchView;
                } else if (mOpenView == mTouchView) {
                    mOpenView = null;
                }
                mTouchState = TOUCH_STATE_NONE;
            }
            // Every event of a swipe is consumed here, so the list doesn't scroll along with it.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event after a reset gets a baseline, so its delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Header first: at the list's top a downward move opens it, and once it is open
                // any move resizes it, upward moves included.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
                    // Divided by OFFSET_RADIO, so a 90 px finger move grows the header by 50 px.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
                    // Negated because an upward move (negative deltaY) lifts the footer.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Up, cancel or any other action ends the pull and drops the baseline.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Released far enough down: refresh.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeader.getVisibleHeight() > mHeader.getContentHeight()) {
                        mPullRefreshing = true;
                        mHeader.setState(RefreshHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Runs even when no refresh starts, so a short pull slides back to 0.
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // Released far enough up: load more.
                    if (mEnablePullLoad && !mPullLoading && mFooter.getBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    // Slides the footer's margin back whether or not a load started.
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onSwipeItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
        if (mOnMenuItemClickListener != null) {
            // The position comes from the layout as getView set it, so it counts from the
            // adapter's first item.
            mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
        }
        // Clicking an item also closes the menu and forgets this row as the open one.
        layout.smoothCloseMenu();
        if (mOpenView == layout) {
            mOpenView = null;
        }
    }

    /**
     * Wraps each row of the caller's adapter in a SwipeMenuLayout holding the row's menu.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnSwipeItemClickListener {
        private final ListAdapter mAdapter;
        private final int mAnchorId;

        SwipeMenuAdapter(ListAdapter adapter, int anchorId) {
            mAdapter = adapter;
            mAnchorId = anchorId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A recycled row is closed before rebinding, so an open menu doesn't move to
                // another item; its old content view goes to the wrapped adapter for reuse.
                layout.closeMenu();
                layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
            } else {
                layout = new SwipeMenuLayout(getContext(), mAdapter.getView(position, null, parent), mAnchorId, this);
            }
            // The creator may be set after the adapter, so rows made before it get their menu now.
            if (layout.getMenu() == null || layout.getMenuCreator() != mMenuCreator) {
                // A new menu is built each time; with no creator it is set empty and the null
                // creator is recorded.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout.setMenu(menu, mMenuCreator);
            }
            // Set on every bind, because a recycled layout moves between positions.
            layout.setPosition(position);
            return layout;
        }

        @Override
        public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
            onSwipeItemClick(layout, menu, index);
        }

        /**
         * The methods from here on pass straight to the wrapped adapter, so counts, ids, enabled
         * states and view types match it; only getView differs.
         */
        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * The first row: out of view (height 0) until the list is pulled down past its top.
     */
    private static class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        private final LinearLayout mContainer;
        private final TextView mHint;
        /**
         * 60 dp: the header's full height, which a release must exceed to start a refresh.
         */
        private final int mContentHeight;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            mContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            mContainer = new LinearLayout(context);
            // The hint is as tall as the content height, so a partly opened container shows the
            // hint's lower part beside the first row.
            mContainer.setGravity(Gravity.BOTTOM);
            mHint = new TextView(context);
            mHint.setGravity(Gravity.CENTER);
            mHint.setTextColor(Color.parseColor("#6D7378"));
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mContainer.addView(mHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));
            // Height 0: the header starts out of view.
            addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        int getContentHeight() {
            return mContentHeight;
        }

        void setState(int state) {
            switch (state) {
                case STATE_READY:
                    mHint.setText("松开刷新");
                    break;
                case STATE_REFRESHING:
                    mHint.setText("正在刷新…");
                    break;
                default:
                    mHint.setText("下拉刷新");
                    break;
            }
        }

        void setContentVisible(boolean visible) {
            // INVISIBLE keeps the hint's space, so pulling still opens the same height.
            mHint.setVisibility(visible ? VISIBLE : INVISIBLE);
        }

        void setVisibleHeight(int height) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
            // Negative heights become 0.
            lp.height = Math.max(0, height);
            mContainer.setLayoutParams(lp);
        }

        int getVisibleHeight() {
            // The container's layout height, as set by setVisibleHeight.
            return mContainer.getLayoutParams().height;
        }
    }

    /**
     * The last row, shown only while loading more is enabled; pulling it up lifts it by its
     * bottom margin.
     */
    private static class LoadMoreFooter extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_LOADING = 2;

        private final TextView mHint;

        LoadMoreFooter(Context context) {
            super(context);
            setOrientation(VERTICAL);
            mHint = new TextView(context);
            mHint.setGravity(Gravity.CENTER);
            mHint.setTextColor(Color.parseColor("#6D7378"));
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 50 dp, the same size as mPullLoadMoreDelta.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            addView(mHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            switch (state) {
                case STATE_READY:
                    mHint.setText("松开加载更多");
                    break;
                case STATE_LOADING:
                    mHint.setText("正在加载…");
                    break;
                default:
                    mHint.setText("上拉加载更多");
                    break;
            }
        }

        void setBottomMargin(int height) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHint.getLayoutParams();
            // Negative margins become 0.
            lp.bottomMargin = Math.max(0, height);
            mHint.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LinearLayout.LayoutParams) mHint.getLayoutParams()).bottomMargin;
        }

        void hide() {
            // GONE also takes the hint's bottom margin out of the layout.
            mHint.setVisibility(GONE);
        }

        void show() {
            mHint.setVisibility(VISIBLE);
        }
    }
}
