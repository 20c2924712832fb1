/*
 * Shows a four-page swipeable guide of fixed drawables in a ViewPager, with a close image that is
 * visible only on the last page and backs out of the top activity when tapped. The constructor
 * inflates one item view per drawable up front. When the pager attaches a page, the inner adapter
 * sizes that item's image to the screen width, and it detaches the page when the pager drops it.
 * onPageSelected records the current index, which getPagerPosition reports, and shows or hides the
 * close image.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.R;

import java.util.ArrayList;
import java.util.List;

public class AccountGuideView extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Last selected page; it starts at 0 and changes only in onPageSelected, not during a drag.
     */
    private int position = 0;
    private final List<View> viewList;
    private final ViewPager mPageVp;
    private int[] imgIdArray;
    private final ImageView guideClick;

    public AccountGuideView(Context context) {
        super(context);
        inflate(context, R.layout.account_guide_view, this);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        imgIdArray = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
        viewList = new ArrayList<View>();
        // The number of drawables sets the page count, since one item view is inflated per entry.
        for (int i = 0; i < imgIdArray.length; i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.indicator_item_view, null);
            viewList.add(itemView);
        }
        mPageVp.setAdapter(new MyAdapter());
        mPageVp.setOnPageChangeListener(this);
        // With four pages, a limit of 3 keeps every created page attached, because no page is more
        // than three away from another.
        mPageVp.setOffscreenPageLimit(3);
        guideClick = (ImageView) findViewById(R.id.account_guide_click);
        guideClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CanCameraApp.get().getTopActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageVp != null) {
            mPageVp.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // 3 is the index of the fourth and last guide image.
        if (position == 3) {
            guideClick.setVisibility(View.VISIBLE);
        } else {
            guideClick.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public int getPagerPosition() {
        return position;
    }

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in viewList, so a later instantiateItem re-adds the same instance.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ImageView img = (ImageView) view.findViewById(R.id.indicator_item_view_img);
            ViewGroup.LayoutParams lp = img.getLayoutParams();
            lp.width = width;
            lp.height = LayoutParams.WRAP_CONTENT;
            img.setLayoutParams(lp);
            img.setMaxWidth(width);
            // Height follows the image's aspect ratio, capped at five screen widths.
            img.setMaxHeight(width * 5);
            img.setImageResource(imgIdArray[position]);
            container.addView(view);
            return viewList.get(position);
        }

    }
}
