/*
 * Grid adapter that shows one thumbnail per Capture, loaded by Glide from its path, together with
 * a selection icon. Each Capture's show flag decides whether the icon is visible, and its status
 * flag picks which icon image appears. Tapping the icon flips status on the Capture object and
 * rebinds the whole grid.
 */
package com.app.cancamera.ui.page.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.cancamera.R;
import com.app.cancamera.ui.page.account.bean.Capture;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CaptureListItemAdapter extends BaseAdapter{
    private Context context ;
    /**
     * The adapter keeps its own list. The constructor and setCaptureData copy references into it,
     * so later changes to the caller's list are not seen until setCaptureData runs again. The
     * Capture objects themselves are shared, so status flips are visible to the caller.
     */
    private List<Capture> captList = new ArrayList<>();
    ViewHolder holder;
    public CaptureListItemAdapter(Context context, ArrayList<Capture> data) {
        this.context = context ;

        captList.clear();
        // Null data leaves the list empty, so getCount returns 0.
        if (data != null) {
            captList.addAll(data);
        }

    }
    public void setCaptureData(List<Capture> data) {
        this.captList.clear();
        if (data != null) {
            this.captList.addAll(data);
        }
        // Rebinds every cell so the grid reflects the replaced list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return captList.size();
    }

    @Override
    public Object getItem(int i) {
        return captList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A view is inflated only when there is no recycled view to reuse; a recycled view keeps
        // its holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.capture_list_item_view, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        // The placeholder drawable shows while Glide loads the path.
        Glide.with(context).load(captList.get(i).getPath()).placeholder(R.drawable.tu_moren).into(holder.capture_list_item_view_img);
        if (captList.get(i).isShow()) {
            holder.capture_list_item_view_status.setVisibility(View.VISIBLE);
        } else {
            holder.capture_list_item_view_status.setVisibility(View.GONE);
        }
        // A status of true shows the normal icon and false shows the pressed icon, and the click
        // handler below uses the same mapping.
        if (captList.get(i).isStatus()) {
            holder.capture_list_item_view_status.setImageResource(R.drawable.icon_xuanzhong_normal);
        } else {
            holder.capture_list_item_view_status.setImageResource(R.drawable.icon_xuanzhong_pressed);
        }
        holder.capture_list_item_view_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (captList.get(i).isStatus()) {
                    holder.capture_list_item_view_status.setImageResource(R.drawable.icon_xuanzhong_normal);
                } else {
                    holder.capture_list_item_view_status.setImageResource(R.drawable.icon_xuanzhong_pressed);
                }
                // The flag is flipped on the shared Capture, and notifyDataSetChanged then rebinds
                // the cell so its icon follows the new value.
                captList.get(i).setStatus(!captList.get(i).isStatus());
                notifyDataSetChanged();

            }
        });


        return view;
    }
    class ViewHolder {
        ImageView capture_list_item_view_img,capture_list_item_view_status;

        public ViewHolder(View view) {
            capture_list_item_view_img = (ImageView) view.findViewById(R.id.capture_list_item_view_img);
            capture_list_item_view_status = (ImageView) view.findViewById(R.id.capture_list_item_view_status);
        }
    }
}
