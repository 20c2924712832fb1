/*
 * Abstract vertical container that shows a header, then a HatGridView list with an empty-state
 * view layered over it in a FrameLayout. Data is held as a list reference; bindData swaps it in,
 * tells the inner adapter to refresh and toggles the empty view. The adapter reads mData on each
 * call and defers item views to getItemView. Item clicks are turned into data objects and passed
 * to onItemClick; subclasses supply both methods.
 */
package com.app.cancamera.ui.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.cancamera.R;
import com.app.cancamera.utils.LogUtils;
import com.app.ui.gesture.Scrollable;
import com.app.ui.view.HatGridView;

import java.util.List;

public abstract class CustomListView<T> extends LinearLayout {
    private List<T> mData;
    private HatGridView mListView;
    private CustomAdapter mAdapter;
    private FrameLayout mHeaderView, groupView, mEmptyView;

    public List<T> getmData() {
        return mData;
    }

    /**
     * Only replaces the reference; the list does not redraw and the empty view stays as it was
     * until notifyItemsChanged or bindData runs.
     */
    public void setmData(List<T> mData) {
        this.mData = mData;
    }

    public void notifyItemsChanged() {
        mAdapter.notifyItemsChanged();
    }

    public void bindData(List<T> list) {
        mData = list;
        mAdapter.notifyItemsChanged();
        // Null or empty input shows the empty view over the list; otherwise it is made invisible.
        boolean hasData = list != null && list.size() > 0;
        mEmptyView.setVisibility(hasData ? View.INVISIBLE : View.VISIBLE);
    }

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mAdapter = new CustomAdapter();
        mListView = new HatGridView(context);
        mListView.setVerticalOverScrollMode(Scrollable.OverScrollMode.NEVER);//禁止到底部继续摆动
        // HeaderView is held as a FrameLayout, so setHeaderView and setHeaderViewGone can swap its
        // children.
        mHeaderView = new HeaderView(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new HatGridView.OnItemClickListener() {
            @Override
            public void onItemClick(HatGridView parent, View convertView, int position) {
                // The position is turned into the data item through the adapter, so the subclass
                // receives a T rather than an index.
                CustomListView.this.onItemClick(parent, convertView, mAdapter.getItem(position));
            }
        });
        groupView=new FrameLayout(getContext());
        mEmptyView = new FrameLayout(getContext());
        groupView.addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the list, so the empty view draws on top of it when visible.
        groupView.addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(groupView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.general__color__ebebeb));
    }

    private class CustomAdapter extends HatGridView.GridAdapter {
        @Override
        public T getItem(int position) {
            // Null data gives null items here and a count of 0 below, so an unbound list shows no
            // rows.
            return mData == null ? null : mData.get(position);
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public View getItemView(int index, View oldView, ViewGroup parentView) {
            return CustomListView.this.getItemView(getItem(index), oldView, parentView);
        }
    }

    /**
     * Replaces any previous header content with child at full width.
     */
    public void setHeaderView(View child) {
        mHeaderView.removeAllViews();
        mHeaderView.addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEmptyView(View child) {
        mEmptyView.removeAllViews();
        mEmptyView.addView(child, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public abstract View getItemView(T data, View oldView, ViewGroup parent);

    public abstract void onItemClick(HatGridView parent, View convertView, T data);    //实现自己的点击跳转

    /**
     * Works like bindData, then fixes the list area's height to the grid's reported content height
     * instead of filling the parent.
     */
    public void bindDataToSetLayoutHeight(List<T> list) {
        mData = list;
        mAdapter.notifyItemsChanged();
        boolean hasData = list != null && list.size() > 0;
        mEmptyView.setVisibility(hasData ? View.INVISIBLE : View.VISIBLE);
        LogUtils.writeLogD("wuyh","=======bindData=="+mListView.getContentHeight());
        LinearLayout.LayoutParams layoutParams= (LayoutParams) groupView.getLayoutParams();
        layoutParams.height=mListView.getContentHeight();
        groupView.setLayoutParams(layoutParams);
    }

    /**
     * Removes the header's children; the empty header frame stays with wrap-content height.
     */
    public void setHeaderViewGone() {
        mHeaderView.removeAllViews();
    }
}
