package com.app.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A home view with a stack of pages over it, in one FrameLayout. The top page is the active
 * sub-controller; back pops it, and a page's requestDetach removes it.
 */
public abstract class PagesController extends Controller {
    private final FrameLayout mPagesFrame;
    private final List<PageHolder> mHolders = new ArrayList<PageHolder>();
    private View mHomeView = null;

    public PagesController(ManagedContextBase context) {
        super(context);
        mPagesFrame = new FrameLayout(getContext());
        setContentView(mPagesFrame);
    }

    /**
     * Shows page on top of the stack and makes it active; onFinish runs once it is fully shown.
     * Returns whether the page was pushed.
     */
    public abstract boolean pushPageSmoothly(Controller page, Runnable onFinish);

    /**
     * Puts view under all pages, in place of the previous home view.
     */
    public void setHomeView(View view) {
        if (mHomeView != null) {
            mPagesFrame.removeView(mHomeView);
        }
        mHomeView = view;
        if (view != null) {
            mPagesFrame.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public View getHomeView() {
        return mHomeView;
    }

    public Controller getTopPage() {
        return mHolders.isEmpty() ? null : mHolders.get(mHolders.size() - 1).getPage();
    }

    public int getPageCount() {
        return mHolders.size();
    }

    /**
     * The holder at index, 0 being the lowest page; null when out of range.
     */
    public PageHolder getPageHolder(int index) {
        if (index < 0 || index >= mHolders.size()) {
            return null;
        }
        return mHolders.get(index);
    }

    /**
     * Removes the page of holder, view and controller. When it was the top page, the page under
     * it (or the home view) is shown and that page made active.
     */
    public void removeHolder(PageHolder holder) {
        int index = mHolders.indexOf(holder);
        if (index < 0) {
            return;
        }
        boolean wasTop = index == mHolders.size() - 1;
        mHolders.remove(index);
        mPagesFrame.removeView(holder.getView());
        removeSubController(holder.getPage());
        if (wasTop) {
            showTop();
        }
    }

    /**
     * Adds page on top, visible, and makes it the active sub-controller.
     */
    protected PageHolder addPage(Controller page) {
        PageHolder holder = new PageHolder(page);
        View view = holder.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(View.VISIBLE);
        mPagesFrame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mHolders.add(holder);
        activate(page);
        return holder;
    }

    /**
     * Hides everything under the top page, so that only the top is drawn.
     */
    protected void hideUnderTop() {
        if (mHolders.isEmpty()) {
            return;
        }
        if (mHomeView != null) {
            mHomeView.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < mHolders.size() - 1; i++) {
            mHolders.get(i).getView().setVisibility(View.INVISIBLE);
        }
    }

    private void showTop() {
        if (mHolders.isEmpty()) {
            if (mHomeView != null) {
                mHomeView.setVisibility(View.VISIBLE);
            }
            return;
        }
        PageHolder top = mHolders.get(mHolders.size() - 1);
        top.getView().setVisibility(View.VISIBLE);
        activate(top.getPage());
    }

    /**
     * Pops the top page; false when there is none.
     */
    @Override
    protected boolean onBack() {
        if (mHolders.isEmpty()) {
            return false;
        }
        removeHolder(mHolders.get(mHolders.size() - 1));
        return true;
    }

    @Override
    protected boolean onRequestDetach(Controller sub) {
        for (PageHolder each : mHolders) {
            if (each.getPage() == sub) {
                removeHolder(each);
                return true;
            }
        }
        return super.onRequestDetach(sub);
    }

    /**
     * One page of the stack: its controller and the view shown for it.
     */
    public static class PageHolder {
        private final Controller mPage;

        PageHolder(Controller page) {
            mPage = page;
        }

        public Controller getPage() {
            return mPage;
        }

        public View getView() {
            return mPage.getContentView();
        }
    }
}
