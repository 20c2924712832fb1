/*
 * Binds a list of IPCShareInfo records to list rows. Each row shows the share channel, nickname, a
 * two-part date column, a waiting marker and an expiry note. getView picks the row text from two
 * codes: status 4, 1 or 2 as marked in the existing comments, and type 1, 2 or 3 for the channel.
 * Rows are recycled through a ViewHolder stored as the view's tag. setmData swaps in a new list
 * and notifies observers so the list redraws.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.device.IPCShareInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor argument. getCount and getView read
     * mData without a null check, so the list must not be null.
     */
    public List<IPCShareInfo> mData = new ArrayList<IPCShareInfo>();
    Context mContext;

    public ShareListAdapter(List<IPCShareInfo> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * The list is kept by reference, not copied, so later edits by the caller show up in the rows
     * at the next redraw.
     */
    public void setmData(List<IPCShareInfo> shareData) {
        this.mData = shareData;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Guards only against a null list; a position outside the list still throws from List.get.
        if (mData != null)
            return mData.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            viewholder = new ViewHolder();
            // Inflating with a null parent means layout parameters on the item's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.share_info_list_item_view, null);

            viewholder.type = (TextView) convertView
                    .findViewById(R.id.share_info_list_item_view__type);
            viewholder.nickName = (TextView) convertView
                    .findViewById(R.id.share_info_list_item_view__nickname);

            viewholder.waitinfo = (TextView) convertView
                    .findViewById(R.id.share_info_list_item_view__wait);

            viewholder.year = (TextView) convertView
                    .findViewById(R.id.share_info_list_item_view__time_year);
            viewholder.hour = (TextView) convertView
                    .findViewById(R.id.share_info_list_item_view__time_hour);

            viewholder.expiredInfo = (TextView) convertView
                    .findViewById(R.id.share_info_list_item_view__expired);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Every handled branch sets all five texts and the waiting marker's visibility, so a
        // recycled row carries nothing over from its previous item. A status or type outside the
        // handled values sets nothing and leaves the old row's content on screen.
        IPCShareInfo shareinfo = mData.get(position);
        // Expired rows hide the waiting marker, show the invalid text in the year field, and clear
        // the hour and expiry fields. The three channels differ only in their label.
        if (shareinfo.getStatus() == 4) {// 过期
            if (shareinfo.getType() == 1) {// 微信
                viewholder.type.setText("微信分享");
                viewholder.nickName.setText(shareinfo.getNickName());
                viewholder.waitinfo.setVisibility(View.GONE);

                viewholder.year.setText("分享已失效");
                viewholder.hour.setText("");

                viewholder.expiredInfo.setText("");

            } else if (shareinfo.getType() == 2) {// 手机
                viewholder.type.setText("短信分享");
                viewholder.nickName.setText(shareinfo.getNickName());
                viewholder.waitinfo.setVisibility(View.GONE);

                viewholder.year.setText("分享已失效");
                viewholder.hour.setText("");

                viewholder.expiredInfo.setText("");

            } else if (shareinfo.getType() == 3) {// 二维码
                viewholder.type.setText("二维码分享");
                viewholder.nickName.setText(shareinfo.getNickName());
                viewholder.waitinfo.setVisibility(View.GONE);
                viewholder.year.setText("分享已失效");
                viewholder.hour.setText("");
                viewholder.expiredInfo.setText("");
            }
        } else if (shareinfo.getStatus() == 1) {// 待分享

            // Pending rows show the waiting marker, the creation day and hour, and a fixed
            // 30-minute expiry note that is not computed from the creation time.
            if (shareinfo.getType() == 1) {// 微信
                viewholder.type.setText("微信分享");
                viewholder.nickName.setText(shareinfo.getNickName());
                viewholder.waitinfo.setVisibility(View.VISIBLE);

                viewholder.year.setText(shareinfo.getCreateDay());
                viewholder.hour.setText(shareinfo.getCreateHour());

                viewholder.expiredInfo.setText("30分钟后失效");

            } else if (shareinfo.getType() == 2) {// 手机
                viewholder.type.setText("短信分享");
                viewholder.nickName.setText(shareinfo.getNickName());
                viewholder.waitinfo.setVisibility(View.VISIBLE);

                viewholder.year.setText(shareinfo.getCreateDay());
                viewholder.hour.setText(shareinfo.getCreateHour());

                viewholder.expiredInfo.setText("30分钟后失效");

            } else if (shareinfo.getType() == 3) {// 二维码
                viewholder.type.setText("二维码分享");
                viewholder.nickName.setText(shareinfo.getNickName());
                viewholder.waitinfo.setVisibility(View.VISIBLE);
                viewholder.year.setText(shareinfo.getCreateDay());
                viewholder.hour.setText(shareinfo.getCreateHour());
                viewholder.expiredInfo.setText("30分钟后失效");
            }
        } else if (shareinfo.getStatus() == 2) {// 已分享
            if (shareinfo.getType() == 1) {// 微信
                viewholder.type.setText("微信分享已发送");
                viewholder.nickName.setText(shareinfo.getNickName());
                viewholder.waitinfo.setVisibility(View.GONE);

                viewholder.year.setText("已成功分享");
                viewholder.hour.setText(shareinfo.getCreateDay());

                viewholder.expiredInfo.setText("");

            } else if (shareinfo.getType() == 2) {// 手机
                viewholder.type.setText("短信分享已发送");
                viewholder.nickName.setText(shareinfo.getNickName());
                viewholder.waitinfo.setVisibility(View.GONE);

                viewholder.year.setText("已成功分享");
                viewholder.hour.setText(shareinfo.getCreateDay());

                viewholder.expiredInfo.setText("");

            } else if (shareinfo.getType() == 3) {// 二维码
                viewholder.type.setText("二维码已被扫描");
                viewholder.nickName.setText(shareinfo.getNickName());
                viewholder.waitinfo.setVisibility(View.GONE);

                viewholder.year.setText("已成功分享");
                viewholder.hour.setText(shareinfo.getCreateDay());

                viewholder.expiredInfo.setText("");

            }
        }

        return convertView;
    }

    /**
     * Holds the six text views found once at inflation, so reused rows skip findViewById.
     */
    class ViewHolder {
        TextView type;
        TextView nickName;
        TextView year;
        TextView hour;
        TextView expiredInfo;
        TextView waitinfo;
    }

}
