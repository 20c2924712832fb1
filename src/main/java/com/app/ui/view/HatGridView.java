package com.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertically scrolling grid: the items of a GridAdapter laid out in rows of getNumColumns()
 * equal cells. A click on a cell is reported with the item's position.
 */
public class HatGridView extends LinearScrollView {
    private GridAdapter mAdapter = null;
    private OnItemClickListener mOnItemClickListener = null;
    private int mNumColumns = 1;
    private final List<View> mItemViews = new ArrayList<View>();

    public HatGridView(Context context) {
        this(context, null);
    }

    public HatGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(GridAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.mGridViews.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mGridViews.add(this);
        }
        rebuildItems();
    }

    public GridAdapter getAdapter() {
        return mAdapter;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = Math.max(1, numColumns);
        rebuildItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Height of all rows. Right after a change of items, before the next layout, the rows are
     * measured at the current width (the screen width before the first layout).
     */
    @Override
    public int getContentHeight() {
        if (!isLayoutRequested()) {
            return super.getContentHeight();
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row.getVisibility() != GONE) {
                row.measure(widthSpec, heightSpec);
                height += row.getMeasuredHeight();
            }
        }
        return height;
    }

    private void rebuildItems() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        List<View> oldViews = new ArrayList<View>(mItemViews);
        mItemViews.clear();
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % mNumColumns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View oldView = i < oldViews.size() ? oldViews.get(i) : null;
            if (oldView != null && oldView.getParent() instanceof ViewGroup) {
                ((ViewGroup) oldView.getParent()).removeView(oldView);
            }
            View itemView = mAdapter.getItemView(i, oldView, this);
            if (itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            mItemViews.add(itemView);
            row.addView(newCell(itemView, i), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // The last row is padded with empty cells so that every column keeps its width.
        if (row != null) {
            for (int i = count % mNumColumns; i != 0 && i < mNumColumns; i++) {
                row.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        requestLayout();
        invalidate();
    }

    private View newCell(final View itemView, final int position) {
        FrameLayout cell = new FrameLayout(getContext());
        cell.addView(itemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(HatGridView.this, itemView, position);
                }
            }
        });
        return cell;
    }

    public interface OnItemClickListener {
        void onItemClick(HatGridView parent, View itemView, int position);
    }

    /**
     * The items of a HatGridView. notifyItemsChanged rebuilds the grids that show it.
     */
    public abstract static class GridAdapter {
        private final List<HatGridView> mGridViews = new ArrayList<HatGridView>();

        public abstract int getItemCount();

        public abstract Object getItem(int position);

        /**
         * The view for the item at index; oldView is the one shown there before, for reuse, or
         * null.
         */
        public abstract View getItemView(int index, View oldView, ViewGroup parentView);

        public void notifyItemsChanged() {
            for (HatGridView each : new ArrayList<HatGridView>(mGridViews)) {
                each.rebuildItems();
            }
        }
    }
}
