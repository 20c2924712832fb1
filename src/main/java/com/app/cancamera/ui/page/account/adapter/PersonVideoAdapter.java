/*
 * List adapter for video Captures. Each row shows the capture's date, its duration, a Glide-loaded
 * thumbnail and a selectable check area. The show flag hides or reveals the check area, and the
 * status flag picks the check image. Tapping the area flips status on the Capture and rebinds the
 * list. setVideoData keeps the caller's list, so later changes to it show after the next
 * notifyDataSetChanged.
 */
package com.app.cancamera.ui.page.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.ui.page.account.bean.Capture;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PersonVideoAdapter extends BaseAdapter{
    private Context context ;
    private ArrayList<Capture> captList;
    ViewHolder holder;
    public PersonVideoAdapter(Context context) {
        this.context = context ;
    }
    public void setVideoData(ArrayList<Capture> data) {
        this.captList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // With no list set, the count is 0.
        if (captList != null && captList.size() > 0 ) {
            count = captList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        Object bean = null;
        if (captList != null) {
            bean = captList.get(i);
        }
        return bean;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Inflate only when there is no recycled view; otherwise the holder is taken from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.person_video_view_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        // Same date rule as the photo adapter: the first space-separated token needs at least
        // three "-" parts, or an ArrayIndexOutOfBoundsException is thrown.
        String time = captList.get(i).getTime();
        String[] split = time.split(" ");
        String[] dateParts = split[0].split("-");
        String timeData = dateParts[0] + "年" + dateParts[1] + "月" + dateParts[2] + "日";

        holder.person_video_view_item_date.setText(timeData);
        // A null or empty duration is replaced by fixed fallback text.
        holder.person_video_view_item_time.setText(!TextUtils.isEmpty(captList.get(i).getDuration())?captList.get(i).getDuration():"00秒");
        // The placeholder drawable shows while the thumbnail loads.
        Glide.with(context).load(captList.get(i).getPath()).placeholder(R.drawable.tu2_moren).into(holder.person_video_view_item_img);
        // The show flag controls the whole right area, which is also the click target, so hidden
        // rows cannot be toggled.
        if (captList.get(i).isShow()) {
            holder.person_video_view_item_right.setVisibility(View.VISIBLE);
        } else {
            holder.person_video_view_item_right.setVisibility(View.GONE);
        }
        // A status of true shows the normal check image and false shows the pressed one.
        if (captList.get(i).isStatus()) {
            holder.person_video_view_item_check.setImageResource(R.drawable.icon_xuanzhong_normal);
        } else {
            holder.person_video_view_item_check.setImageResource(R.drawable.icon_xuanzhong_pressed);
        }
        // The listener sits on the surrounding right area rather than on the check image itself.
        holder.person_video_view_item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (captList.get(i).isStatus()) {
                    holder.person_video_view_item_check.setImageResource(R.drawable.icon_xuanzhong_normal);
                } else {
                    holder.person_video_view_item_check.setImageResource(R.drawable.icon_xuanzhong_pressed);
                }
                // The flag is flipped on the Capture, and the rebind then redraws the check image
                // from the new value.
                captList.get(i).setStatus(!captList.get(i).isStatus());
                notifyDataSetChanged();
            }
        });
        return view;
    }
    class ViewHolder {
        TextView person_video_view_item_date,person_video_view_item_time;
        ImageView person_video_view_item_img,person_video_view_item_play,person_video_view_item_check;
        RelativeLayout person_video_view_item_right;

        public ViewHolder(View view) {
            person_video_view_item_date = (TextView) view.findViewById(R.id.person_video_view_item_date);
            person_video_view_item_time = (TextView) view.findViewById(R.id.person_video_view_item_time);
            person_video_view_item_img = view.findViewById(R.id.person_video_view_item_img);
            person_video_view_item_play = view.findViewById(R.id.person_video_view_item_play);
            person_video_view_item_right = (RelativeLayout) view.findViewById(R.id.person_video_view_item_right);
            person_video_view_item_check = (ImageView) view.findViewById(R.id.person_video_view_item_check);

        }
    }
}
