/*
 * Shows a pick-one dialog whose rows are string resource IDs, and reports the tapped ID to a
 * listener. The caller sets the data with setShowData and the callback with
 * setOnDialogItemClickListener, then calls show(). show() builds a CustomListDialog around an
 * anonymous CustomListView that inflates and recycles each row through a ViewHolder. A click
 * closes the dialog before the listener runs.
 */
package com.app.cancamera.ui.page.personal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.CustomListDialog;
import com.app.cancamera.ui.core.CustomListView;
import com.app.ui.view.HatGridView;

import java.util.ArrayList;

public class CustomStringListDialog {
    Context context;
    CustomListDialog customListDialog;
    /**
     * Row data as string resource IDs. It starts empty and is replaced, not copied, by
     * setShowData.
     */
    ArrayList<Integer> mData = new ArrayList<>();
    OnDialogItemClickListener listener;
    /**
     * Holds the ViewHolder of whichever row getItemView bound last. It stays null until the first
     * row is bound.
     */
    ViewHolder holder = null;

    public CustomStringListDialog(Context context) {
        this.context = context;
        if (mData.size() == 0) {
        }
    }

    public void setShowData(ArrayList d){
        mData =d;
    }


    public void setTextColor(){
        holder.showTxt.setTextColor(Color.RED);
    }

    public void show() {
        customListDialog = new CustomListDialog(context, new CustomListView<Integer>(context) {
            @SuppressLint("InflateParams")
            @Override
            public View getItemView(Integer cur, View convertView, ViewGroup container) {
                // Standard view recycling: a fresh row is inflated only when the list has no old
                // view to reuse. A reused view carries its ViewHolder in its tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.update_icon_dialog_view, null);
                    holder.showTxt = (TextView) convertView.findViewById(R.id.update_icon_dialog_view_txt);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The Integer is unboxed, so TextView.setText(int) treats it as a string resource
                // ID, not as a number. A null element would throw on unboxing.
                holder.showTxt.setText(cur);
                return convertView;
            }

            @Override
            public void onItemClick(HatGridView hatGridView, android.view.View view, Integer cur) {
                // The dialog is dismissed first, so a listener that opens another screen does not
                // leave this dialog on top.
                customListDialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(cur);
                }
            }
        }, mData);

        customListDialog.show();
    }

    class ViewHolder {
        TextView showTxt;
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogItemClickListener {
        void onItemClick(Integer data);
    }


}
