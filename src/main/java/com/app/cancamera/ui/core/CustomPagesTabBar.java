/*
 * Tab bar built on PagesTabBar with a white indicator 2 dp thick; tabs are inflated from a shared
 * TextView layout. The two-argument addPagesTab spreads up to three tabs evenly across the screen
 * width.
 */
package com.app.cancamera.ui.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.ui.utils.UiUtils;

public class CustomPagesTabBar extends PagesTabBar {
    /**
     * A threshold, not the tab count itself: at most this many tabs get an equal share of the
     * screen width.
     */
    int tabCount = 3;

    public CustomPagesTabBar(Context context) {
        this(context, null);
    }

    public CustomPagesTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicatorAttr(Color.parseColor("#ffffff"), UiUtils.dip2px(context, 2));
    }

    public TextView addPagesTab(String title) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.general__linear_tab_item_view, this, false);
        tv.setText(title);
        addPagesTabView(tv);
        return tv;
    }

    public TextView addPagesTab(String title, int tabCount) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.general__linear_tab_item_view, this, false);
        int widthPixels = UiUtils.getScreenWidth(getContext());
        // On a 1080 px screen with tabCount 3, each tab is 360 px wide. Above 3 the layout's own
        // width stays, and a tabCount of 0 would divide by zero.
        if (tabCount <= this.tabCount) {
            tv.setWidth(widthPixels / tabCount);
        } else if (tabCount > this.tabCount) {

        }

        tv.setText(title);
        addPagesTabView(tv);
        return tv;
    }
}
