/*
 * Binds a list of IPCShareInfo records to rows that show an invite label, a nickname, a creation
 * day and an avatar, each with an optional checkbox. The adapter keeps no selection of its own.
 * Each bind asks the OncheckListener whether a record is ticked, and each checkbox tap reports the
 * new state back through onCheck. setmData, setIsShow and setAllCheck each call
 * notifyDataSetChanged so the list redraws. The listener must be set before any row is drawn,
 * because getView calls it without a null check.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.device.IPCShareInfo;
import com.app.cancamera.ui.page.account.view.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

public class ShareSuccessListAdapter extends BaseAdapter {
    /**
     * Rows index straight into this list reference; setmData swaps the reference rather than
     * copying the contents.
     */
    public List<IPCShareInfo> mData;
    Context mContext;
    /**
     * When true, every row shows its checkbox; when false, the checkbox is GONE.
     */
    boolean isShow;
    OncheckListener listener;
    boolean allCheck=false;

    public ShareSuccessListAdapter(List<IPCShareInfo> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    public void setListener(OncheckListener listener){
        this.listener=listener;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    public void setmData(List<IPCShareInfo> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void setIsShow(boolean isShow){
        this.isShow=isShow;
        notifyDataSetChanged();
    }

    /**
     * Every row is rebound, ticked as the listener's selection holds it, which replaces whatever
     * each row showed before.
     */
    public void setAllCheck(boolean isCheck){
        allCheck=isCheck;
        notifyDataSetChanged();
    }


    @Override
    public Object getItem(int i) {
        return mData != null ? mData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Recycled rows reuse the ViewHolder kept in the view's tag, so the five findViewById
        // lookups run only when a row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.share_suc_info_list_item_view, null);
            holder.type =  view.findViewById(R.id.share_success_type);
            holder.nickName = view.findViewById(R.id.share_success_name);
            holder.imageView = view.findViewById(R.id.share_success_head);
            holder.day = view.findViewById(R.id.share_success_time);
            holder.checkBox = view.findViewById(R.id.share_success_switch_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        IPCShareInfo info = mData.get(i);
        // Only type codes 1, 2 and 3 set a label text here.
        if (info.getType() == 2) {
            holder.type.setText("短信邀请");
        } else if (info.getType() == 3) {
            holder.type.setText("二维码邀请");
        } else if (info.getType() == 1) {
            holder.type.setText("微信邀请");
        }
        holder.nickName.setText(info.getNickName());
        holder.day.setText(info.getCreateDay());

        if(isShow){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The tick comes from the listener's selection rather than from the checkbox itself, so a
        // recycled checkbox shows this record's state and not the previous row's.
        if(listener.isCheck(info)){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }


        // A null URL shows the default avatar directly. Otherwise Glide loads the image with
        // rounded corners and shows the same avatar until it arrives.
        if(info.getImage_url()!=null){
            Glide.with(mContext).load(info.getImage_url()).placeholder(R.drawable.touxiang).transform(new BitmapTransformation[]{new GlideRoundTransform(mContext)}).into(holder.imageView);
        }else {
            holder.imageView.setImageResource(R.drawable.touxiang);
        }

        ViewHolder finalHolder = holder;
        // The listener is set again on every bind, so a click reports this row's info. By the time
        // onClick runs the CheckBox has already toggled, so isChecked() gives the new state. The
        // box is disabled for 800 ms to drop repeated taps.
        holder.checkBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finalHolder.checkBox.setEnabled(false);
                listener.onCheck(finalHolder.checkBox.isChecked(),info);
                finalHolder.checkBox.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalHolder.checkBox.setEnabled(true);
                    }
                },800);
            }
        });

        return view;
    }

    class ViewHolder {
        TextView type;
        TextView nickName;
        TextView day;
        ImageView imageView;
        CheckBox checkBox;
    }

    /**
     * Implemented by ShareSuccessView, whose selection list these two methods write and read.
     */
    public interface OncheckListener{
        void onCheck(boolean isCheck,IPCShareInfo info);
        boolean isCheck(IPCShareInfo info);
    }

}
