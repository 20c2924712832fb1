/*
 * List adapter for photo groups. Each CaptureList row shows its date, a photo count and a nested
 * grid of its Captures. The nested grid gets one CaptureListItemAdapter when the row view is first
 * inflated; rebinding a recycled row only swaps that adapter's data through setCaptureData.
 * Tapping a grid cell opens ImageIndicatorController with the group's captures and the tapped
 * index, pushed through CanCameraFrameFeature.
 */
package com.app.cancamera.ui.page.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.ui.page.account.bean.Capture;
import com.app.cancamera.ui.page.account.bean.CaptureList;
import com.app.cancamera.ui.page.account.controller.ImageIndicatorController;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.CustomGridView;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

import java.util.ArrayList;

public class PersonPhotoAdapter extends BaseAdapter{
    private Context context ;
    private CaptureListItemAdapter captureAdapter;
    /**
     * setPersonPhoto stores the caller's list itself rather than a copy. Until it is set, or while
     * it is null, the adapter shows no rows.
     */
    private ArrayList<CaptureList> captList;
    ViewHolder holder;
    private ArrayList<Capture> data;


    public PersonPhotoAdapter(Context context) {
        this.context = context ;
    }
    public void setPersonPhoto(ArrayList<CaptureList> data) {

        this.captList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (captList != null && captList.size() > 0 ) {
            count = captList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        Object bean = null;
        // Returns null when no list has been set.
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.person_photo_view_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
            // The nested adapter is created once per inflated row. Later binds of the recycled row
            // reach it through the grid's getAdapter instead of building a new one.
            data = new ArrayList<>();

            captureAdapter = new CaptureListItemAdapter(context, data);
            holder.person_photo_view_item_grid.setAdapter(captureAdapter);
        }
        holder = (ViewHolder) view.getTag();
        // The time must start with a token of at least three parts separated by "-", such as
        // "Y-M-D hh:mm". That gives the parts Y, M and D, which are joined with fixed unit
        // characters. Fewer parts throw ArrayIndexOutOfBoundsException.
        String time = captList.get(i).getTime();
        String[] split = time.split(" ");
        String[] dateParts = split[0].split("-");
        String timeData = dateParts[0] + "年" + dateParts[1] + "月" + dateParts[2] + "日";
        holder.person_photo_view_item_date.setText(timeData);
        // With null data the count text is cleared, as the grid below is.
        if (captList.get(i).getData() != null) {
            holder.person_photo_view_item_num.setText("共" + captList.get(i).getData().size() + "张");
        } else {
            holder.person_photo_view_item_num.setText("");
        }

        // The group's list goes to the nested adapter, which copies its references. A null list
        // shows an empty grid.
        data = captList.get(i).getData();
        holder.data = data;
        ((CaptureListItemAdapter)holder.person_photo_view_item_grid.getAdapter()).setCaptureData(data);


        // The listener is set on every bind so that it captures this row's position i rather than
        // that of a recycled row.
        holder.person_photo_view_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int j, long l) {
                // The isFastClick guard stops a quick double tap from pushing the image page
                // twice.
                if (!CanUiUtils.isFastClick()) {

                    ManagedContextBase managedContext = ManagedContext.of(context);
                    CanCameraFrameFeature canCameraFrameFeature = managedContext.queryFeature(CanCameraFrameFeature.class);
                    // j is the tapped cell's index within this group, so the viewer opens at that
                    // photo.
                    ImageIndicatorController imageIndicatorController = new ImageIndicatorController(managedContext, captList.get(i).getData(), j);
                    canCameraFrameFeature.pushPageSmoothly(imageIndicatorController);
                }
            }
        });
        return view;
    }
    class ViewHolder {
        TextView person_photo_view_item_date,person_photo_view_item_num;
        RelativeLayout person_photo_view_item_top,person_photo_view_item_bg;
        CustomGridView person_photo_view_item_grid;
        ArrayList<Capture> data;

        public ViewHolder(View view) {
            person_photo_view_item_date = view.findViewById(R.id.person_photo_view_item_date);
            person_photo_view_item_num = view.findViewById(R.id.person_photo_view_item_num);
            person_photo_view_item_top = view.findViewById(R.id.person_photo_view_item_top);
            person_photo_view_item_grid = (CustomGridView) view.findViewById(R.id.person_photo_view_item_grid);
            person_photo_view_item_bg = (RelativeLayout) view.findViewById(R.id.person_photo_view_item_bg);

        }
    }
}
