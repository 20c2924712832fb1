package com.app.cancamera.ui.core.swipe;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a PullToRefreshSwipeMenuListView: the adapter's row view, with the row's swipe menu
 * just past its right edge. Swiping the row to the left slides the menu into view.
 */
class SwipeMenuLayout extends ViewGroup {
    private static final int ANIMATION_DURATION = 300;

    /**
     * Told which menu item of which row was clicked.
     */
    interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private View mContentView;
    private final CustomLinearLayout mMenuView;
    private SwipeMenu mMenu;
    private SwipeMenuCreator mMenuCreator;
    /**
     * Id of the view inside the row that the menu stands beside: the menu takes its height and
     * top. View.NO_ID, or an id the row lacks, gives the whole row.
     */
    private final int mAnchorId;
    private final OnSwipeItemClickListener mListener;
    private final Scroller mScroller;
    private int mPosition;
    /**
     * How far the row is moved to the left, from 0 (closed) to the menu width (open).
     */
    private int mOffset = 0;

    SwipeMenuLayout(Context context, View contentView, int anchorId, OnSwipeItemClickListener listener) {
        super(context);
        mAnchorId = anchorId;
        mListener = listener;
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mMenuView = new CustomLinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(mMenuView);
        setContentView(contentView);
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        if (contentView == mContentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Below the menu, so the menu is drawn over it where they meet.
        addView(contentView, 0);
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    /**
     * Shows menu's items, one title per item over its background, at its width.
     */
    void setMenu(SwipeMenu menu, SwipeMenuCreator creator) {
        mMenu = menu;
        mMenuCreator = creator;
        mMenuView.removeAllViews();
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextColor(Color.WHITE);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            itemView.setText(item.getTitle());
            itemView.setBackground(item.getBackground());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(SwipeMenuLayout.this, mMenu, index);
                    }
                }
            });
            mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        closeMenu();
    }

    boolean hasMenu() {
        return mMenu != null && !mMenu.getMenuItems().isEmpty();
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getOffset() {
        return mOffset;
    }

    boolean isOpen() {
        return mOffset > 0;
    }

    /**
     * Whether x, in this row's coordinates, falls on the visible part of the menu.
     */
    boolean isOnMenu(float x) {
        return isOpen() && x >= getWidth() - mOffset;
    }

    private int getMenuWidth() {
        int width = 0;
        if (mMenu != null) {
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
        }
        return width;
    }

    /**
     * Moves the row offset pixels to the left, kept between closed and fully open.
     */
    void swipe(int offset) {
        mScroller.forceFinished(true);
        setOffset(offset);
    }

    /**
     * After a swipe: opens the menu when more than half of it shows, closes it otherwise.
     *
     * @return whether the menu opens
     */
    boolean settle() {
        if (mOffset > getMenuWidth() / 2) {
            smoothOpenMenu();
            return true;
        }
        smoothCloseMenu();
        return false;
    }

    void smoothOpenMenu() {
        mScroller.startScroll(mOffset, 0, getMenuWidth() - mOffset, 0, ANIMATION_DURATION);
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    void smoothCloseMenu() {
        mScroller.startScroll(mOffset, 0, -mOffset, 0, ANIMATION_DURATION);
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    void closeMenu() {
        mScroller.forceFinished(true);
        setOffset(0);
    }

    /**
     * Moves the row one animation frame further until the scroller is done.
     */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                setOffset(mScroller.getCurrX());
                postOnAnimation(this);
            }
        }
    };

    private void setOffset(int offset) {
        mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        layoutChildren();
    }

    private View findAnchor() {
        if (mAnchorId == View.NO_ID || mContentView == null) {
            return null;
        }
        return mContentView.findViewById(mAnchorId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        int contentHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
        int height = mContentView.getMeasuredHeight();
        View anchor = findAnchor();
        int menuHeight = anchor != null ? anchor.getMeasuredHeight() : height;
        mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(menuHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int width = getMeasuredWidth();
        mContentView.layout(-mOffset, 0, width - mOffset, mContentView.getMeasuredHeight());
        // The menu's top is the anchor's top within the row.
        int menuTop = 0;
        View anchor = findAnchor();
        if (anchor != null) {
            View view = anchor;
            while (view != mContentView) {
                menuTop += view.getTop();
                ViewParent parent = view.getParent();
                if (!(parent instanceof View)) {
                    break;
                }
                view = (View) parent;
            }
        }
        mMenuView.layout(width - mOffset, menuTop, width - mOffset + mMenuView.getMeasuredWidth(),
                menuTop + mMenuView.getMeasuredHeight());
    }
}
