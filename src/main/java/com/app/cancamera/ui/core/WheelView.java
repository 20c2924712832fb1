package com.app.cancamera.ui.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: a column of texts that scrolls and settles with one item in the middle.
 * The offset is how many items show above and below the selected one.
 */
public class WheelView extends ScrollView {
    /**
     * Receives the item that settles in the middle. A class, so callers override only what they
     * need.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * How long to wait between two checks of whether a fling has stopped, in milliseconds.
     */
    private static final int SETTLE_CHECK_DELAY = 50;

    private LinearLayout views;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int selectedIndex = 0;
    private int itemHeight = 0;
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Runs while the wheel is still moving after a touch; once the scroll position stops changing
     * it snaps to the nearest item.
     */
    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            if (lastScrollY != newY) {
                lastScrollY = newY;
                postDelayed(this, SETTLE_CHECK_DELAY);
                return;
            }
            if (itemHeight == 0) {
                return;
            }
            int index = Math.round((float) newY / itemHeight);
            index = Math.max(0, Math.min(index, items.size() - 1));
            smoothScrollTo(0, index * itemHeight);
            select(index);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setItems(List<String> list) {
        items = new ArrayList<String>(list);
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
        initData();
    }

    public List<String> getItems() {
        return items;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        initData();
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Moves the wheel to the item at position and reports it to the listener.
     */
    public void setSeletion(final int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        select(position);
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Rebuilds the column: offset empty rows, then the items, then offset empty rows, so the first
     * and the last item can reach the middle.
     */
    private void initData() {
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        refreshItemView();
        final int y = selectedIndex * itemHeight;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
        requestLayout();
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = dip2px(15);
        tv.setPadding(padding, padding, padding, padding);
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
        }
        return tv;
    }

    private void select(int index) {
        selectedIndex = index;
        refreshItemView();
        if (onWheelViewListener != null && index < items.size()) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }

    /**
     * Draws the selected item in blue and the others in grey.
     */
    private void refreshItemView() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            itemView.setTextColor(i == selectedIndex + offset ? Color.parseColor("#1E88E5") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Exactly 2 * offset + 1 rows are visible.
        int height = itemHeight * (offset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight == 0) {
            return;
        }
        // While scrolling, the item nearest the middle is highlighted.
        int index = Math.round((float) t / itemHeight);
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            itemView.setTextColor(i == index + offset ? Color.parseColor("#1E88E5") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            removeCallbacks(settleTask);
            postDelayed(settleTask, SETTLE_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        // A third of the speed, so a fling moves a few items rather than the whole list.
        super.fling(velocityY / 3);
    }

    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
