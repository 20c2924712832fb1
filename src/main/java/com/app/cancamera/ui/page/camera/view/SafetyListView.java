package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.CustomListView;
import com.app.ui.view.HatGridView;

import java.util.ArrayList;

/**
 * Read-only list of the protections the play page lists, one text per row. Rows are fixed at
 * construction and clicks do nothing.
 */
public class SafetyListView extends CustomListView<String> {

    public SafetyListView(Context context, ArrayList<String> data) {
        super(context);
        setHeaderViewGone();
        // The list takes the height of its rows inside the play page's layout.
        bindDataToSetLayoutHeight(data);
    }

    @Override
    public View getItemView(String data, View oldView, ViewGroup parent) {
        TextView itemView;
        if (oldView instanceof TextView) {
            itemView = (TextView) oldView;
        } else {
            itemView = new TextView(getContext());
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            itemView.setTextColor(getResources().getColor(R.color.general__color__2e373e));
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            itemView.setPadding(padding * 2, padding, padding * 2, padding);
        }
        itemView.setText(data);
        return itemView;
    }

    @Override
    public void onItemClick(HatGridView parent, View convertView, String data) {
    }
}
