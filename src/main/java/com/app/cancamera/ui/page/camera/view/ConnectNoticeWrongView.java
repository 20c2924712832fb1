/*
 * Inflates a static page from connect_noticewrong_view and sets its header title from a string
 * resource; it keeps no state and registers no listeners.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;

public class ConnectNoticeWrongView extends RelativeLayout {

    public ConnectNoticeWrongView(Context context){
        super(context);
        inflate(getContext(), R.layout.connect_noticewrong_view, this);
        HeaderView headerView = (HeaderView) findViewById(R.id.connect_noticewrong_view_head);
        headerView.setCenterTitle(R.string.connect_noticewrong_view);
    }

}
