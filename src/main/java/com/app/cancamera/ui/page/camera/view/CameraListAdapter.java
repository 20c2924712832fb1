/*
 * Shows a list of cameras in which each row is either one of the user's own devices (UDevice) or a
 * camera shared by another user (ShareCamera), and forwards the settings and share taps of each
 * row to one registered listener. setData copies the entries into the adapter's own list, and
 * getView rebinds a recycled row from a ViewHolder, branching on the entry's runtime type to set
 * name, online label, icons and upgrade tip. The preview image of each row comes from a last-frame
 * PNG on external storage, keyed by MAC for own devices and by device id for shared ones. It falls
 * back to the drawable held in back, which setBackground can swap.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.device.CameraSet;
import com.app.cancamera.domain.device.ShareCamera;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.manager.CameraSetManager;
import com.app.cancamera.ui.page.account.view.GlideRoundTransform;
import com.app.cancamera.utils.BitmapUtils;
import com.app.cancamera.utils.CanUiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;

import java.io.File;
import java.util.ArrayList;

public class CameraListAdapter extends BaseAdapter {
    /**
     * Raw list that may hold UDevice and ShareCamera objects side by side; getView tells them
     * apart with instanceof, and an entry of any other type gets only its click listeners and
     * divider set.
     */
    ArrayList mData = new ArrayList();
    Context mContext;
    /**
     * Drawable shown in the preview when no saved frame exists, also used as the Glide
     * placeholder; setBackground replaces it.
     */
    int back = R.drawable.camera_default_bg;

    public CameraListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list
     * show only after another setData call.
     */
    public void setData(ArrayList<UDevice> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated once and its child views are looked up into a holder kept as the
        // view's tag; recycled rows read the holder back instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.camera_listview_item_view, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.camera_listview_item_view_name);
            holder.iconAdmin = convertView.findViewById(R.id.camera_listview_item_view_icon_jizhu);
            holder.iconShare = convertView.findViewById(R.id.camera_listview_item_view_icon_share);
            holder.online = convertView.findViewById(R.id.camera_listview_item_view_online);
            holder.setting = convertView.findViewById(R.id.camera_listview_item_view_setting);
            holder.share = convertView.findViewById(R.id.camera_listview_item_view_share);
            holder.loc = convertView.findViewById(R.id.camera_listview_item_view_loc);
            holder.shareTag = convertView.findViewById(R.id.camera_listview_item_view_tag);
            holder.rel = convertView.findViewById(R.id.camera_listview_item_view_play_rela);
            holder.upgradeTips = convertView.findViewById(R.id.camera_listview_item_view_setting_upgrade_tips);
            holder.previewPic = convertView.findViewById(R.id.camera_listview_item_view_preview_pic);
            holder.line = convertView.findViewById(R.id.camera_listview_item_view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Object obj = mData.get(position);
        // Listeners are set again on every bind so a recycled row reports its current position,
        // and the entry is read from mData when the tap happens, not when the row is bound.
        holder.setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that isFastClick reports as too quick is dropped without reaching the
                // listener.
                if (CanUiUtils.isFastClick()) {
                    return;
                }
                if (onItemOnClickListener != null) {
                    onItemOnClickListener.onSetOnClick(mData.get(position));
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CanUiUtils.isFastClick()) {
                    return;
                }
                if (onItemOnClickListener != null) {
                    onItemOnClickListener.onShareOnClick(mData.get(position));
                }

            }
        });
        // Each branch sets every visibility and image it relies on, because a recycled row may
        // last have shown the other kind of entry.
        if (obj instanceof UDevice) {
            UDevice device = ((UDevice) obj);
            holder.name.setText(device.getDevice().getName());
            holder.loc.setVisibility(View.GONE);
            // Own devices use 17 sp for this text and shared cameras 14 sp, so the size must be
            // reset on each bind.
            holder.loc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            holder.share.setVisibility(View.VISIBLE);
            holder.setting.setImageResource(R.drawable.icon_shezhi);
            holder.iconAdmin.setImageResource(R.drawable.icon_jizhu);
            holder.iconShare.setVisibility(View.GONE);
            holder.iconAdmin.setVisibility(View.VISIBLE);
            holder.shareTag.setVisibility(View.GONE);
            setPreView(holder, device.getDevice().getMac());
            // An empty online status hides the label entirely; any other value shows one of two
            // texts, with background and text colour picked by isOnline().
            if (!"".equals(device.getIsOnline())) {
                holder.online.setVisibility(View.VISIBLE);
                holder.online.setText(device.isOnline() ? "在线" : "离线");
                holder.online.setBackgroundColor(ContextCompat.getColor(mContext, device.isOnline() ? R.color.general__color_1E88E5 : R.color.general__color_CDCCCA));
                holder.online.setTextColor(ContextCompat.getColor(mContext, device.isOnline() ? R.color.general__color_FFFFFF : R.color.general__color__2e373e));
            } else {
                holder.online.setVisibility(View.GONE);
            }
            // The upgrade tip shows only when stored settings exist for this MAC and report
            // isUpdate(); without stored settings it stays hidden.
            CameraSet cameraSet = CameraSetManager.getSetCamera(device.getDevice().getMac());
            if (cameraSet != null && cameraSet.isUpdate()) {
                holder.upgradeTips.setVisibility(View.VISIBLE);
            } else {
                holder.upgradeTips.setVisibility(View.GONE);
            }
        } else if (obj instanceof ShareCamera) {
            // Shared rows show the sharing user's name as the title and the device name below it,
            // hide the share button, and swap the settings icon for another drawable while keeping
            // the same onSetOnClick callback.
            holder.upgradeTips.setVisibility(View.GONE);
            holder.name.setText(((ShareCamera) obj).getShareUserName());
            holder.loc.setVisibility(View.VISIBLE);
            holder.iconAdmin.setVisibility(View.GONE);
            holder.loc.setText(((ShareCamera) obj).getDevName());
            holder.loc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.share.setVisibility(View.GONE);
            holder.setting.setImageResource(R.drawable.icon_shanchu);
            holder.iconShare.setVisibility(View.VISIBLE);
            holder.shareTag.setVisibility(View.VISIBLE);
            // Shared cameras look up their saved frame by device id rather than by MAC.
            setPreView(holder, ((ShareCamera) obj).getDevID());
            if (!"".equals(((ShareCamera) obj).getIsOnline())) {
                holder.online.setVisibility(View.VISIBLE);
                holder.online.setText(((ShareCamera) obj).isOnline() ? "在线" : "离线");
                holder.online.setBackgroundColor(ContextCompat.getColor(mContext, ((ShareCamera) obj).isOnline() ? R.color.general__color_1E88E5 : R.color.general__color_CDCCCA));
                holder.online.setTextColor(ContextCompat.getColor(mContext, ((ShareCamera) obj).isOnline() ? R.color.general__color_FFFFFF : R.color.general__color__2e373e));
            } else {
                holder.online.setVisibility(View.GONE);
            }
            // The sharer's avatar loads asynchronously into iconShare with rounded corners,
            // showing a placeholder until it arrives.
            Glide.with(mContext).load(((ShareCamera) obj).getIcons()).placeholder(R.drawable.touxiang).transform(new GlideRoundTransform(mContext)).into(holder.iconShare);
        }
        // Only the last row hides its divider, e.g. with 4 entries the row at position 3 gets GONE
        // and positions 0 to 2 keep it.
        holder.line.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Builds the last-frame path under the external storage root plus the id and .png; a missing
     * file sets the default drawable right away, otherwise Glide loads the file.
     */
    private void setPreView(ViewHolder holder, String mId) {
        String path = BitmapUtils.getSDPath() + "/cancamera/lastframe/" + mId + ".png";
        File file = new File(BitmapUtils.getSDPath() + "/cancamera/lastframe/" + mId + ".png");
        if (!file.exists()) {
            holder.previewPic.setImageResource(back);
        } else {
            // The signature carries the file length in its date-modified slot, so Glide's cached
            // image is reused until a new frame of a different size replaces the file; a new frame
            // of the same length keeps the cached image.
            Glide.with(mContext).load(path).placeholder(back). signature(new MediaStoreSignature("", file.length(), 0)).into(holder.previewPic);
        }
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView name;
        ImageView iconAdmin;
        ImageView iconShare;
        TextView online;
        ImageView setting;
        ImageView share;
        TextView loc;
        ImageView shareTag;
        RelativeLayout rel;
        ImageView upgradeTips;
        ImageView previewPic;
        View line;
    }

    /**
     * Stays null until set, in which case both settings and share taps do nothing.
     */
    OnItemOnClickListener onItemOnClickListener;

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }

    /**
     * Both callbacks receive the raw entry, a UDevice or a ShareCamera, so the receiver has to
     * check its type; onShareOnClick can only come from own-device rows, since shared rows hide
     * that button.
     */
    public interface OnItemOnClickListener {
        void onSetOnClick(Object obj);

        void onShareOnClick(Object obj);
    }

    /**
     * Redraws all rows so both the fallback image and Glide's placeholder switch to the new
     * drawable.
     */
    public void setBackground(int res) {
        back = res;
        notifyDataSetChanged();
    }
}
