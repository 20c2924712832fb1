/*
 * Shows a help page for either a camera light problem or a failed Wi-Fi connection, chosen once by
 * the page argument. PAGE_WIFI makes the Wi-Fi help block visible and sets the header title.
 * PAGE_LIGHT, like any other value, leaves the inflated layout and header exactly as they are,
 * since the switch has no default case.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;

/**
 * @description 功能描述 : 摄像机无光或连接WIFI失败
 */
public class ConnectLightWrongView extends RelativeLayout {

    public static final int PAGE_LIGHT = 1;

    public static final int PAGE_WIFI = 2;

    public ConnectLightWrongView(Context context, int page){
        super(context);
        inflate(getContext(), R.layout.connect_lightwrong_view, this);
        HeaderView headerView = (HeaderView) findViewById(R.id.connect_lightwrong_view_head);

        LinearLayout conWiFi = (LinearLayout) findViewById(R.id.connect_lightwrong_view_wifi);

        switch (page) {
            case PAGE_LIGHT:
                // 摄像机无光解决办法
                break;
            case PAGE_WIFI:
                // 连接WIFI失败解决办法
                conWiFi.setVisibility(View.VISIBLE);
                headerView.setCenterTitle(R.string.connect_ipc_gate_list_view_title);
                break;
        }
    }

}
