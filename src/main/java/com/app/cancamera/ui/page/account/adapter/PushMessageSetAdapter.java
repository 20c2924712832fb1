/*
 * List adapter for push messages. Each PushMessage's info is cast to IPCMessageInfo, which
 * supplies the avatar URL, a numeric status for the right-hand icon, the time, and the content
 * shown before a fixed suffix. Tapping the icon while the status is 1 asks PushMessageSetFeature,
 * found through the context's ManagedContext, to agree to the invite by its code. Taps at any
 * other status do nothing.
 */
package com.app.cancamera.ui.page.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.ui.page.account.bean.IPCMessageInfo;
import com.app.cancamera.ui.page.account.bean.PushMessage;
import com.app.cancamera.ui.page.account.feature.PushMessageSetFeature;
import com.app.cancamera.ui.page.account.view.GlideRoundTransform;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.bumptech.glide.Glide;

import java.util.List;

public class PushMessageSetAdapter extends BaseAdapter{
    private Context context ;
    private List<PushMessage> pushList;
    ViewHolder holder ;

    public PushMessageSetAdapter(Context context) {
        this.context = context ;

    }
    /**
     * Stores the list reference without calling notifyDataSetChanged, so the caller must refresh
     * the list after setting data.
     */
    public void setListViewData(List<PushMessage> data) {
        this.pushList = data;
    }

    @Override
    public int getCount() {

        // A null list gives 0 rows.
        return pushList != null ? pushList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        Object bean = null;
        if (pushList != null) {
            bean = pushList.get(i);
        }
        return bean;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view and holder are made only when there is nothing to recycle; otherwise the
        // stored holder is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.push_message_item_view, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every message's info must be an IPCMessageInfo, or this cast throws ClassCastException.
        final IPCMessageInfo ipcMessageInfo = (IPCMessageInfo)pushList.get(i).getMessageInfo();
        // An empty or null URL sets the default drawable directly and skips Glide.
        if (TextUtils.isEmpty(ipcMessageInfo.getImageUrls())) {
            holder.push_message_item_view_img.setImageResource(R.drawable.touxiang);
        } else {
            // The avatar is loaded with a rounded transform, and the default drawable serves as
            // placeholder while it loads.
            Glide.with(context).load(ipcMessageInfo.getImageUrls()).placeholder(R.drawable.touxiang).transform(new GlideRoundTransform(context)).into(holder.push_message_item_view_img);
        }
        // Statuses 1, 4 and 2 each have their own icon. Other values show none.
        if (ipcMessageInfo.getStatus_ipc() == 1) {
            holder.push_message_item_view_right.setImageResource(R.drawable.icon_tongyi);
        } else if (ipcMessageInfo.getStatus_ipc() == 4) {
            holder.push_message_item_view_right.setImageResource(R.drawable.icon_shixiao);
        } else if (ipcMessageInfo.getStatus_ipc() == 2) {
            holder.push_message_item_view_right.setImageResource(R.drawable.icon_yitongyi);
        } else {
            // Clearing the image matters for recycled rows; without it the previous row's icon
            // would stay visible.
            holder.push_message_item_view_right.setImageDrawable(null);
        }
        // A new listener is attached on each bind and captures this row's ipcMessageInfo. The
        // status is read again when the tap happens.
        holder.push_message_item_view_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            if (ipcMessageInfo.getStatus_ipc() == 1) {
                ManagedContextBase managedContext = ManagedContext.of(context);
                PushMessageSetFeature pushMessageSetFeature =  managedContext.queryFeature(PushMessageSetFeature.class);
                // The invite is accepted using this message's code.
                pushMessageSetFeature.agreeInvite(ipcMessageInfo.getCode());
            }
            }
        });
        holder.push_message_item_view_time.setText(ipcMessageInfo.getTime());
        // The message content is shown followed by a fixed suffix.
        holder.push_message_item_view_msg.setText(ipcMessageInfo.getContent() + "向您共享设备");
        return view;
    }

    class ViewHolder {
        TextView push_message_item_view_name,push_message_item_view_time,push_message_item_view_msg;
        ImageView push_message_item_view_img,push_message_item_view_right;

        public ViewHolder(View view) {
            push_message_item_view_img = (ImageView) view.findViewById(R.id.push_message_item_view_img);
            push_message_item_view_right = (ImageView) view.findViewById(R.id.push_message_item_view_right);
            push_message_item_view_msg = (TextView) view.findViewById(R.id.push_message_item_view_msg);
            push_message_item_view_time = (TextView) view.findViewById(R.id.push_message_item_view_time);
            push_message_item_view_name = (TextView) view.findViewById(R.id.push_message_item_view_name);
        }
    }
}
