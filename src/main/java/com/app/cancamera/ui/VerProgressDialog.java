/*
 * Shows a full-width, non-cancelable dialog with an animated frame image and a message line. The
 * animation starts on show and stops on dismiss.
 */
package com.app.cancamera.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cancamera.R;

public class VerProgressDialog extends Dialog {
    AnimationDrawable ad;

    public VerProgressDialog(Context context) {
        super(context, R.style.general__share__full_screen_dialog);
        // Back and outside taps cannot close it; only dismiss() does.
        setCancelable(false);
        setContentView(R.layout.general__ver_progress_dialog_view);
        getWindow().setWindowAnimations(R.style.general__dialog_down_inout_animation);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ImageView progress = (ImageView) findViewById(R.id.general__ver_progress_dialog_view__progress);
        // The cast requires the layout's progress image to hold an AnimationDrawable, or
        // construction fails with a ClassCastException.
        ad = (AnimationDrawable)progress.getDrawable() ;
    }
    public void setProgressMessage(String msg) {
        TextView msgView = (TextView) findViewById(R.id.general__ver_progress_dialog_view__msg);
        msgView.setText(msg);
    }

    /**
     * Takes a string resource id instead of literal text.
     */
    public void setProgressMessage(int msg) {
        TextView msgView = (TextView) findViewById(R.id.general__ver_progress_dialog_view__msg);
        msgView.setText(msg);
    }

    public void show() {
        super.show();
        // The animation starts after the window is shown, and dismiss stops it again so it does
        // not keep running while hidden.
        ad.start();
        if (isShowing()){;

        }
    }

    public void dismiss() {
        super.dismiss();
        ad.stop() ;
    }
}
