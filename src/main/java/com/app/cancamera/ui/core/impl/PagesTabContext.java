/*
 * A contract for a paged tab container. It selects and reports the showing page, gives viewport
 * and per-item bounds, lists visible item indices, and registers scroll and page-change listeners.
 */
package com.app.cancamera.ui.core.impl;

import android.graphics.Rect;

import com.app.ui.gesture.Scrollable;

import java.util.List;

/**
 * @Title: PagesTabContext.java
 * @Package com.app.cancamera.ui.core.impl
 */
public interface PagesTabContext {

	void showPage(int index);
	
	int getShowingPageIndex();

	Rect getViewportBounds();

	Rect getViewBounds(int itemIndex);

	List<Integer> getVisiableViewIndex();

	int getContentWidth();

	void addOnScrollListener(Scrollable.OnScrollListener scrollListener);

	void addOnPageGoingToListener(OnPageGoingToListener onPageGoingToListener);
}
