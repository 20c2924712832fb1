/*
 * Renders PrivacySafetyTime rows for CustomListView. Each row shows the item's name and a
 * selection mark that is visible only when the item is selected. A row click is passed to the one
 * OnItemClickListener set by the owning screen.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.device.PrivacySafetyTime;
import com.app.cancamera.ui.core.CustomListView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.ui.view.HatGridView;

public class PrivacySafetyTimeListView extends CustomListView<PrivacySafetyTime> {
    OnItemClickListener onItemClickListener;
    Context mContext;

    public PrivacySafetyTimeListView(Context context) {
        super(context);
        mContext = context;
        setHeaderViewGone();
    }

    @Override
    public View getItemView(PrivacySafetyTime data, View convertView, ViewGroup parent) {
        // A new row is inflated only when convertView is null, and its two child views are cached
        // in the tag so recycled rows skip findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.privacy_safety_timelistview_view, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.privacy_safety_timelistview_view_name);
            holder.isSelect = (ImageView) convertView.findViewById(R.id.privacy_safety_timelistview_view_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(data.getName());
        // GONE rather than INVISIBLE, so the mark takes no space on unselected rows.
        holder.isSelect.setVisibility(data.isSelect() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void onItemClick(HatGridView parent, View view, PrivacySafetyTime privacySafetyTime) {
        // Clicks for which CanUiUtils.isFastClick returns true are dropped, and nothing happens
        // while no listener has been set.
        if (CanUiUtils.isFastClick()) {
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(privacySafetyTime);
        }

    }

    /**
     * 设置监听数据
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder {
        TextView name;
        ImageView isSelect;
    }

    interface OnItemClickListener {
        void onItemClick(PrivacySafetyTime privacySafetyTime);
    }
}
