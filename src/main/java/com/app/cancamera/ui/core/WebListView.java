package com.app.cancamera.ui.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.ui.gesture.Scrollable;
import com.app.ui.view.HatGridView;

/**
 * List of items loaded from the web page by page. It asks its ListAdapter for the next page when
 * the loading cell after the items comes into view, and shows the adapter's empty view once
 * loading is done with no items.
 */
public class WebListView extends FrameLayout {

    /**
     * Colour of the list's own texts (the loading cell): DARK draws them dark, for light
     * backgrounds; LIGHT draws them white, for dark backgrounds.
     */
    public enum UiStyle {
        LIGHT, DARK
    }

    /**
     * The items of a WebListView, fetched page by page. Subclasses fetch in onLoadMoreItems and
     * report the end of each fetch with notifyLoadingDone.
     */
    public abstract static class ListAdapter {
        private WebListView mListView;
        private boolean mHasMore = true;
        private boolean mLoading = false;

        public abstract View getItemView(int position, View convertView, ViewGroup parent);

        public abstract int getItemCount();

        public abstract Object getItem(int position);

        /**
         * Fetches the next page; offset is the number of items already held.
         */
        protected abstract void onLoadMoreItems(int offset);

        /**
         * The view shown when loading is done and there is no item; null shows nothing.
         */
        public View getEmptyView(View convertView, ViewGroup parent) {
            return null;
        }

        /**
         * Drops every item the adapter holds.
         */
        protected void onClearAllItems() {
        }

        public boolean isLoading() {
            return mLoading;
        }

        public boolean hasMoreItems() {
            return mHasMore;
        }

        /**
         * Redraws the list from the adapter's items.
         */
        public void notifyItemsChanged() {
            if (mListView != null) {
                mListView.onItemsChanged();
            }
        }

        /**
         * Ends the fetch started by onLoadMoreItems; hasMore tells whether another page exists.
         */
        public void notifyLoadingDone(boolean hasMore) {
            mLoading = false;
            mHasMore = hasMore;
            notifyItemsChanged();
        }

        /**
         * Drops all items and loads again from the first page.
         */
        public void clearAllItems() {
            onClearAllItems();
            mLoading = false;
            mHasMore = true;
            if (mListView != null) {
                // The first page shows from the top again.
                mListView.mGridView.scrollTo(0, 0);
            }
            notifyItemsChanged();
        }

        /**
         * Starts fetching the next page unless one is being fetched or there is none left.
         */
        public void loadMoreItems() {
            if (!mLoading && mHasMore) {
                mLoading = true;
                onLoadMoreItems(getItemCount());
            }
        }
    }

    private final HatGridView mGridView;
    private final FrameLayout mEmptyFrame;
    private final ItemAdapter mItemAdapter = new ItemAdapter();
    private TextView mLoadingView;
    private ListAdapter mAdapter;
    private HatGridView.OnItemClickListener mOnItemClickListener;
    private UiStyle mUiStyle = UiStyle.LIGHT;

    public WebListView(Context context) {
        super(context);
        mGridView = new HatGridView(context);
        mGridView.setAdapter(mItemAdapter);
        mGridView.setOnItemClickListener(new HatGridView.OnItemClickListener() {
            @Override
            public void onItemClick(HatGridView parent, View itemView, int position) {
                // The loading cell after the items is not an item.
                if (mOnItemClickListener != null && mAdapter != null && position < mAdapter.getItemCount()) {
                    mOnItemClickListener.onItemClick(parent, itemView, position);
                }
            }
        });
        mGridView.setOnScrollListener(new Scrollable.OnScrollListener() {
            @Override
            public void onScrollStateChanged(Scrollable scrollable, Scrollable.ScrollState oldState, Scrollable.ScrollState newState) {
            }

            @Override
            public void onScroll(Scrollable scrollable, boolean isPositionChanged) {
                // Also called after each layout; the fetch waits until that pass is over.
                post(mLoadMoreCheck);
            }
        });
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyFrame = new FrameLayout(context);
        mEmptyFrame.setVisibility(GONE);
        // Added after the grid, so it draws over it.
        addView(mEmptyFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Fetches the next page once the loading cell, in the grid's last row, is in view.
     */
    private final Runnable mLoadMoreCheck = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.hasMoreItems() && !mAdapter.isLoading()
                    && mGridView.getChildCount() > 0 && mGridView.isChildViewable(mGridView.getChildCount() - 1)) {
                mAdapter.loadMoreItems();
            }
        }
    };

    public void setUiStyle(UiStyle uiStyle) {
        mUiStyle = uiStyle;
        if (mLoadingView != null) {
            mLoadingView.setTextColor(getLoadingTextColor());
        }
    }

    public void setNumColumns(int numColumns) {
        mGridView.setNumColumns(numColumns);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.mListView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mListView = this;
        }
        onItemsChanged();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The listener gets the position of the item in the adapter.
     */
    public void setOnItemClickListener(HatGridView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void onItemsChanged() {
        mItemAdapter.notifyItemsChanged();
        boolean showEmpty = mAdapter != null && mAdapter.getItemCount() == 0
                && !mAdapter.isLoading() && !mAdapter.hasMoreItems();
        if (showEmpty) {
            View old = mEmptyFrame.getChildCount() > 0 ? mEmptyFrame.getChildAt(0) : null;
            View emptyView = mAdapter.getEmptyView(old, mEmptyFrame);
            if (emptyView != old) {
                mEmptyFrame.removeAllViews();
                if (emptyView != null) {
                    if (emptyView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                    }
                    mEmptyFrame.addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
            }
            mEmptyFrame.setVisibility(VISIBLE);
        } else {
            mEmptyFrame.setVisibility(GONE);
        }
    }

    private int getLoadingTextColor() {
        return mUiStyle == UiStyle.DARK ? Color.parseColor("#6D7378") : Color.WHITE;
    }

    /**
     * Hands the grid the adapter's items, plus a loading cell after them while more may come.
     */
    private class ItemAdapter extends HatGridView.GridAdapter {

        @Override
        public int getItemCount() {
            if (mAdapter == null) {
                return 0;
            }
            return mAdapter.getItemCount() + (mAdapter.hasMoreItems() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < mAdapter.getItemCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public View getItemView(int index, View oldView, ViewGroup parentView) {
            if (index >= mAdapter.getItemCount()) {
                return getLoadingView();
            }
            return mAdapter.getItemView(index, oldView == mLoadingView ? null : oldView, parentView);
        }

        private View getLoadingView() {
            if (mLoadingView == null) {
                mLoadingView = new TextView(getContext());
                mLoadingView.setGravity(Gravity.CENTER);
                mLoadingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                mLoadingView.setPadding(0, padding, 0, padding);
                mLoadingView.setText("正在加载…");
                mLoadingView.setTextColor(getLoadingTextColor());
            }
            return mLoadingView;
        }
    }
}
