package com.app.cancamera.ui.core.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: a title over a background, with a width in pixels.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private String title;
    /**
     * Red, as for a delete button, until setBackground gives another.
     */
    private Drawable background = new ColorDrawable(Color.parseColor("#F93F25"));
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * resId is a drawable resource.
     */
    public void setBackground(int resId) {
        this.background = mContext.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
