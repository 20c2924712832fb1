/*
 * Lets the user join someone else's camera by typing an invite code and pressing next. A
 * TextWatcher keeps the next button enabled and white only while the field has text. The click
 * handler checks again for an empty field before passing the text to
 * ConnectOtherFeature.AgreeOtherInvite.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.camera.feature.ConnectOtherFeature;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;

public class ConnectOtherCameraView extends RelativeLayout {

    public ConnectOtherCameraView(Context context){
        super(context);
        inflate(getContext(), R.layout.conect_other_camera_view, this);
        HeaderView headerView = (HeaderView) findViewById(R.id.connect_other_view_head);
        headerView.setCenterTitle("连接他人的摄像机");
        final EditText editText=(EditText) findViewById(R.id.connect_other_input_text);
        final TextView next= (TextView)findViewById(R.id.connect_other_view_next);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every edit, so deleting the last character disables the button at once.
                // Before the first edit, the button keeps whatever state the layout gives it,
                // which is why the click handler checks the length too.
                if(s.length()==0){
                    next.setEnabled(false);
                    next.setTextColor(Color.parseColor("#969696"));
                }else{
                    next.setEnabled(true);
                    next.setTextColor(Color.parseColor("#ffffff"));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CanUiUtils.isFastClick()) {
                    // A code made only of spaces counts as non-empty here, and the text is sent
                    // untrimmed.
                    if (editText.getText().length() == 0) {
                        ToastUtils.showLongToast(getContext(), "邀请码不能为空");
                    } else {
                        // Passes the raw text as a String; nothing in this listener waits for or
                        // shows the result of the call.
                        ManagedContext.of(getContext()).queryFeature(ConnectOtherFeature.class)
                        .AgreeOtherInvite(editText.getText().toString());
                    }
                }
            }
        });
    }

}
