/*
 * Shows online people as list rows with a name and a rounded avatar; Glide loads each icon through
 * GlideRoundTransform and shows account_default_icon until it arrives. The header is hidden in the
 * constructor, and item clicks do nothing.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.account.OnlinePerson;
import com.app.cancamera.ui.core.CustomListView;
import com.app.cancamera.ui.page.account.view.GlideRoundTransform;
import com.app.ui.view.HatGridView;
import com.bumptech.glide.Glide;

public class OnlinePersonView extends CustomListView<OnlinePerson> {


    Context mContext;

    public OnlinePersonView(Context context) {
        super(context);
        mContext = context;
        setHeaderViewGone();
    }

    /**
     * Holds a row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
    }

    @Override
    public void onItemClick(HatGridView hatGridView, View itemView, OnlinePerson data) {

    }

    @Override
    public View getItemView(OnlinePerson item, View itemView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag. A recycled row reads its holder
        // back from the tag.
        if (itemView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.online_person_item_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) itemView.findViewById(R.id.online_person_item_view_icon);
            viewHolder.name = (TextView) itemView.findViewById(R.id.online_person_item_view_name);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }
        viewHolder.name.setText(item.getName());
        Glide.with(mContext).load(item.getIcon()).placeholder(R.drawable.account_default_icon).transform(new GlideRoundTransform(mContext)).into(viewHolder.icon);
        return itemView;
    }
}
