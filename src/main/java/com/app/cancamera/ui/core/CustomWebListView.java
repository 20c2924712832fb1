/*
 * Abstract paged list on WebListView that keeps loaded items in mDataList along with a 1-based
 * page counter. When the adapter asks for more items, fetchMoreData receives the current page. The
 * subclass answers with onFetchMoreDataDone, which appends the page, advances the counter and
 * reports whether more remain. Clearing resets the page to 1 and empties the list.
 */
package com.app.cancamera.ui.core;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.cancamera.R;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.ui.view.HatGridView;

import java.util.LinkedList;
import java.util.List;

public abstract class CustomWebListView<T> extends WebListView {
    private int mPageIndex = 1;
    /**
     * The adapter reads this field on every call, so a list installed with setDataList is seen at
     * once.
     */
    private List<T> mDataList = new LinkedList<T>();

    public CustomWebListView(Context context) {
        super(context);

        setUiStyle(UiStyle.DARK);
        setNumColumns(1);
        setBackgroundColor(Color.parseColor("#eeeeee"));

        ListAdapter adapter = new ListAdapter() {
            @Override
            public View getItemView(int position, View convertView, ViewGroup parent) {
                return CustomWebListView.this.getItemView(convertView, parent, getItem(position));
            }

            @Override
            public int getItemCount() {
                return mDataList.size();
            }

            @Override
            public T getItem(int position) {
                return mDataList.get(position);
            }

            @Override
            protected void onLoadMoreItems(int offset) {
                // The offset is ignored; paging is driven by mPageIndex alone.
                CustomWebListView.this.fetchMoreData(mPageIndex);
            }

            @Override
            public View getEmptyView(View convertView, ViewGroup parent) {
                return CustomWebListView.this.getEmptyView();
            }

            @Override
            protected void onClearAllItems() {
                // Page and data are reset here and then cleared again by the outer
                // onClearAllItems, which also notifies the adapter.
                mPageIndex = 1;
                mDataList.clear();
                CustomWebListView.this.onClearAllItems();
            }
        };
        setAdapter(adapter);

        setOnItemClickListener(new HatGridView.OnItemClickListener() {
            @Override
            public void onItemClick(HatGridView parent, View convertView, int position) {
                CustomWebListView.this.onListItemClick((T) adapter.getItem(position));
            }
        });
        getEmptyView();
    }

    /**
     * Replaces the reference without resetting mPageIndex or refreshing the list.
     */
    public void setDataList(List<T> list) {
        mDataList = list;
    }

    protected abstract void fetchMoreData(int pageIndex);

    protected abstract View getItemView(View convertView, ViewGroup parent, T data);

    protected abstract void onListItemClick(T data);

    protected abstract View setEmptyView();

    /**
     * setEmptyView is called a second time when it returns non-null, so a subclass that inflates
     * on each call gets its second view used. Without a subclass view, a connected device shows
     * the empty-content layout and an offline one shows the web empty layout.
     */
    public View getEmptyView() {
        if (setEmptyView() != null) {
            return setEmptyView();
        } else {
            if (NetWorkUtils.isNetworkConnected(getContext())) {
                return LayoutInflater.from(getContext()).inflate(R.layout.general__empty_content, CustomWebListView.this, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.general__web_empty_view, CustomWebListView.this, false);
            }
        }
    }
    /**
     * Removes the first element equal to t by equals; the adapter is refreshed even when nothing
     * was removed.
     */
    public void refreshByRemove(T t) {
        if (mDataList.contains(t)) {
            mDataList.remove(t);
        }
        getAdapter().notifyItemsChanged();
    }

    protected void onFetchMoreDataDone(List<T> list, boolean hasMore) {
        // A null list leaves mPageIndex unchanged, so the next load asks for the same page again;
        // after pages 1 and 2 load, mPageIndex is 3.
        if (list != null) {
            mDataList.addAll(list);
            ++mPageIndex;
        }
        getAdapter().notifyLoadingDone(hasMore);
    }

    protected void onClearAllItems() {
        mDataList.clear();
        getAdapter().notifyItemsChanged();
    }
}
