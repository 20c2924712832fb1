/*
 * A horizontally scrolling row of tabs that follows a paged container through PagesTabContext.
 * Tapping a tab asks the context to show that page. The context's scroll callbacks redraw a
 * sliding indicator and update the selected tab once paging settles. The indicator's centre and
 * width are interpolated between the two pages in view, so it slides and resizes during a swipe.
 * setPagesTabContext must come before the first draw or tab selection, since both read from the
 * context.
 */
package com.app.cancamera.ui.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.impl.OnPageGoingToListener;
import com.app.cancamera.ui.core.impl.PagesTabContext;
import com.app.ui.gesture.Scrollable;
import com.app.ui.view.LinearScrollView;

import java.util.List;

public class PagesTabBar extends LinearScrollView implements Scrollable.OnScrollListener, OnPageGoingToListener {

	private PagesTabContext mPagesTabContext;

	private Paint mPaint;

	private int mIndicatorHeight;

	private int mOldTabIndex = 0; // 上一个
	private int mSelectedTabIndex; // 当前
	private onSelectedTabChangeListener mListener;
	/** 选中Tab的背景图片 */
	private int mTabBarBG = 0;

	public PagesTabBar(Context context) {
		this(context, null);
	}

	public PagesTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		setWillNotDraw(false);
		setOrientation(LinearLayout.HORIZONTAL);
		setStaticTransformationsEnabled(true);
	}

	/**
	 * 
	 * @param bgResIcon
	 *            当前选中tab的背景图片
	 */
	public void setSelectedTabBG(int bgResIcon) {
		mTabBarBG = bgResIcon;
		// A selected-tab background replaces the underline: a zero height makes the drawn
		// indicator empty unless setIndicatorAttr runs later. Call this before addPagesTabView so
		// new tabs get the placeholder background.
		mIndicatorHeight = 0;
	}

	/**
	 * @param index
	 *            设置选中Tab的角标
	 */
	public void setSelectedTab(int index) {
		this.index = index;
		// index must be a valid child position, since getChildAt returns null otherwise and these
		// calls fail. The old tab loses its selection and background before the new tab receives
		// them.
		getChildAt(mOldTabIndex).setSelected(false);
		if (mTabBarBG != 0) {
			getChildAt(mOldTabIndex).setBackgroundResource(0);
		}
		getChildAt(index).setSelected(true);
		// 切换到页面index
		mPagesTabContext.showPage(index);
		makeTabVisiable(index);

		if (mTabBarBG != 0) {
			getChildAt(index).setBackgroundResource(mTabBarBG);
		}
	}

	public int getSelectedTabIndex() {
		return mOldTabIndex;
	}

	/**
	 * 设置Tab上下文操作接口实现类
	 * 
	 * @param tabContext
	 */
	public void setPagesTabContext(PagesTabContext tabContext) {
		mPagesTabContext = tabContext;
		mPagesTabContext.addOnScrollListener(this);
		mPagesTabContext.addOnPageGoingToListener(this);
	}

	public void setIndicatorAttr(int color, int indicatorHeight) {
		mPaint.setColor(color);
		mIndicatorHeight = indicatorHeight;
	}

	public void addPagesTabView(TextView firstTab) {
		PagesTabView v = new PagesTabView(getContext(), firstTab);

		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A tab's position among the children is used as its page index, so tabs must be
				// added in page order.
				setSelectedTab(indexOfChild(arg0));
			}
		});
		if (mTabBarBG != 0) {
			v.setBackgroundResource(R.drawable.zhanweitu);
		}
		addView(v, getChildCount(), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public interface onSelectedTabChangeListener {
		/**
		 * 选中Tab变化时回调
		 * 
		 * @param newTab
		 * @param oldTab
		 */
		void onSelectedTabChanged(int newTab, int oldTab);

		/**
		 * 在Tab切换过程中，Tab即将切换到哪个index时回调
		 * 
		 * @param index
		 */
		void onSelectedTabGoingTo(int index);
	}

	public void setOnSelectedTabChangeListener(onSelectedTabChangeListener l) {
		mListener = l;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int indicatorWidth = calcIndicatorDrawingWidth();
		int indicatorCenter = calcIndicatorDrawingCenter();
		int indicatorTop = getHeight() - mIndicatorHeight;
		int indicatorBottom = getHeight();
		// 指示条首尾留白
		indicatorWidth = indicatorWidth + 170;
		int color = mPaint.getColor();
		mPaint.setColor(color);
		canvas.drawRect(indicatorCenter - (indicatorWidth >> 2), indicatorTop, indicatorCenter + (indicatorWidth >> 2), indicatorBottom, mPaint);
	}

	@Override
	public void onPageGoingTo(int nextTabIndex) {
		if (mListener != null)
			mListener.onSelectedTabGoingTo(nextTabIndex);
	}

	@Override
	public void onScrollStateChanged(Scrollable who, Scrollable.ScrollState oldState, Scrollable.ScrollState newState) {
		invalidate();
		if (newState == oldState)
			return;
		// When scrolling settles, the previous tab is cleared (a negative index falls back to 0).
		// The context's current page is then selected and scrolled into view, and the listener
		// gets the new and old indices.
		if (newState == Scrollable.ScrollState.IDLE) {
			int oldTabIndex = mSelectedTabIndex;
			getChildAt(oldTabIndex > 0 ? oldTabIndex : 0).setSelected(false);
			mSelectedTabIndex = mPagesTabContext.getShowingPageIndex();
			if (getChildAt(mSelectedTabIndex) != null) {

				getChildAt(mSelectedTabIndex).setSelected(true);
				makeTabVisiable(mSelectedTabIndex);

				if (mListener != null)
					mListener.onSelectedTabChanged(mSelectedTabIndex, oldTabIndex);
			}
		}
	}

	@Override
	public void onScroll(Scrollable who, boolean hasOnScroll) {
		invalidate();
	}

	private int calcIndicatorDrawingCenter() {
		// Any list size other than 1 or 2 leaves the centre at 0.
		List<Integer> showingTabIndex = mPagesTabContext.getVisiableViewIndex();
		int tabCenter = 0;
		if (showingTabIndex.size() == 2) {

			int startIndex = Math.min(showingTabIndex.get(0), showingTabIndex.get(1));
			int endIndex = Math.max(showingTabIndex.get(0), showingTabIndex.get(1));

			Rect viewportBounds = mPagesTabContext.getViewportBounds();

			PagesTabView startTabview = (PagesTabView) getChildAt(startIndex);
			PagesTabView endTabView = (PagesTabView) getChildAt(endIndex);
			// ws is how far the viewport has moved past the start page, taking pages as one
			// viewport width each, side by side. With width 1080, start page 1 and viewport left
			// 1350, ws = 270, a quarter of the way. Tab centres at 200 and 400 then give 200 + 200
			// * 0.25 = 250.
			float ws = viewportBounds.left * 1.0f - viewportBounds.width() * startIndex;
			int ss = startTabview.getLeft() + startTabview.getTabCenter();
			int es = endTabView.getLeft() + endTabView.getTabCenter();
			tabCenter = ss + Math.round((es - ss) * ws / viewportBounds.width());
		} else if (showingTabIndex.size() == 1) {
			PagesTabView tabView = (PagesTabView) getChildAt(showingTabIndex.get(0));
			tabCenter = tabView.getLeft() + tabView.getTabCenter();
		}

		return tabCenter;
	}

	private int calcIndicatorDrawingWidth() {
		int tabwidth = 0;
		Rect viewportBounds = mPagesTabContext.getViewportBounds();

		List<Integer> showingTabIndex = mPagesTabContext.getVisiableViewIndex();
		if (showingTabIndex.size() == 2) {
			PagesTabView startTab = (PagesTabView) getChildAt(showingTabIndex.get(0));
			PagesTabView endTab = (PagesTabView) getChildAt(showingTabIndex.get(1));

			int swidth = startTab.getTabWidth();
			int ewidth = endTab.getTabWidth();
			// Equal widths need no blending. Otherwise the width moves from the narrower tab's
			// width toward the wider one in proportion to how much of the wider tab's page is on
			// screen. Widths 80 and 120 with 270 of 1080 pixels showing give 80 + 40 * 0.25 = 90.
			if (swidth == ewidth)
				return swidth;
			int maxidx = swidth < ewidth ? showingTabIndex.get(1) : showingTabIndex.get(0);
			Rect bounds = mPagesTabContext.getViewBounds(maxidx);
			int wv = bounds.left < viewportBounds.left ? bounds.right - viewportBounds.left : viewportBounds.right - bounds.left;
			float cw = 1.0f * wv / viewportBounds.width();
			tabwidth = Math.round(Math.min(swidth, ewidth) + Math.abs(swidth - ewidth) * cw);
		} else if (showingTabIndex.size() == 1) {
			tabwidth = ((PagesTabView) getChildAt(showingTabIndex.get(0))).getTabWidth();
		}
		return tabwidth;
	}

	/**
	 * 滚动使tabIndex相邻的Tab可见
	 * 
	 * @param tabIndex
	 */
	private void makeTabVisiable(int tabIndex) {
		if (tabIndex < 0 || tabIndex >= getChildCount())
			return;
		Rect outRect = getViewportBounds();
		// This targets the neighbour in the direction of travel (left when moving to a lower
		// index), clamped to the first and last tab, so one more tab past the selected one is
		// revealed. The bar then scrolls by that neighbour's overflow past its own viewport edge.
		int nextIndex = tabIndex + (mOldTabIndex > tabIndex ? -1 : 1);
		nextIndex = Math.max(nextIndex, 0);
		nextIndex = Math.min(nextIndex, getChildCount() - 1);
		int leftEdge = getChildAt(nextIndex).getLeft();
		int rightEdge = getChildAt(nextIndex).getRight();
		if (leftEdge < outRect.left)
			scrollSmoothlyBy(leftEdge - outRect.left, 0, 200, null, null);
		else if (rightEdge > outRect.right) {
			scrollSmoothlyBy(rightEdge - outRect.right, 0, 200, null, null);
		}
		mOldTabIndex = tabIndex;
	}

	/**
	 * Wraps each tab's content, centred in a cell that fills the bar's height. Width and centre
	 * measure the content rather than the cell, so the indicator follows the content.
	 */
	private class PagesTabView extends FrameLayout {

		private View mContentView;

		private PagesTabView(Context context, View view) {
			super(context);
			mContentView = view;

			addView(mContentView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}

		private int getTabWidth() {
			return mContentView.getWidth();
		}

		private int getTabCenter() {
			// This is relative to the cell, so callers add the cell's getLeft to get a position in
			// the bar.
			return mContentView.getLeft() + (mContentView.getWidth() / 2);
		}
	}

	private int index;
}
