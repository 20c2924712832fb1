/*
 * Full-screen swipeable viewer for a list of captured images that opens at a given position. The
 * constructor inflates one item view per Capture and moves the pager to index. When the pager asks
 * for a page, the inner adapter sizes that item's image to the screen width and decodes the
 * capture's file into it. destroyItem only detaches a page: its view stays in viewList and is
 * reused, and its file is decoded again when the page comes back. The page-change callbacks only
 * redraw the pager during a drag.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.account.bean.Capture;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击图标查看大图的作用，可以左右滑动，并且排在第index位
 */

public class ImageIndicIndexView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final List<View> viewList;
    private final ViewPager mPageVp;
    private final int index;
    private final ArrayList<Capture> data;
    private final HeaderView perHead;

    public ImageIndicIndexView(Context context, ArrayList<Capture> data, int index) {
        super(context);
        inflate(context, R.layout.image_indicator_view, this);
        perHead = (HeaderView) findViewById(R.id.image_indicator_view_header);
        perHead.setCenterTitle("图片浏览");
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        this.data = data;
        this.index = index;
        viewList = new ArrayList<View>();
        // An empty list gives a pager with no pages.
        for (int i = 0; i < data.size(); i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.indicator_item_view, null);
            viewList.add(itemView);
        }
        mPageVp.setAdapter(new MyAdapter());
        mPageVp.setOnPageChangeListener(this);
        // Up to three neighbours on each side stay attached, so up to seven decoded bitmaps can be
        // held at once; each is sampled down to about the screen width.
        mPageVp.setOffscreenPageLimit(3);
        // ViewPager clamps an index outside 0 to data.size()-1 into that range.
        mPageVp.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageVp != null) {
            mPageVp.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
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
            img.setMaxHeight(width * 5);

            // Decodes the file each time the page is built, sampled down to no less than the
            // screen width. A missing or unreadable path gives null and a blank page.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(data.get(position).getPath(), options);
            // Example: a 4000-pixel-wide file on a 1080-pixel screen gives 4000/1080 = 3, which
            // the decoder rounds down to the power of two 2. A file narrower than the screen, or
            // one that fails to decode (outWidth -1), gives 0, which is raised to 1.
            options.inSampleSize = Math.max(1, options.outWidth / width);
            // The bounds-only pass returns no bitmap, so the flag must be cleared for this second
            // decode to load pixels.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(data.get(position).getPath(), options);
            img.setImageBitmap(bitmap);
            container.addView(view);
            return viewList.get(position);
        }

    }

}
