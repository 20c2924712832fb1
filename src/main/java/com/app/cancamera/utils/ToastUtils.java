/*
 * Shows text toasts through one shared Toast built once from a custom layout, skipping a repeat of
 * the same text within a second. Every public overload ends in showCommonToast, which owns the
 * static toast, its TextView, and the last text and time shown. The int overloads resolve the
 * string resource first.
 */
package com.app.cancamera.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.cancamera.R;

public class ToastUtils {
    /**
     * Created on the first call with the application context and reused afterwards, so later calls
     * only change its text and duration.
     */
    public static Toast toast;
    static long startTime = 0;
    static long nextTime;
    static String lastShowTxt = "";
    private static TextView mShowTxt;

    public static void showShortToast(Context context, int stringId) {
        showToast(context, context.getString(stringId), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String toastText) {
        showCommonToast(context, toastText, Toast.LENGTH_SHORT);
    }

    // The same text is not shown again within one second
    private static void showCommonToast(Context context, String toastText, int len) {

        // Example: "A" at 0 ms is shown; "A" again at 500 ms is skipped; "B" at 600 ms is shown
        // and restarts the window; "B" at 1600 ms is shown again because 1000 ms have passed.
        nextTime = System.currentTimeMillis();
        if (toast == null) {

            toast = new Toast(context.getApplicationContext());
            View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toastutils, null);
            mShowTxt = view.findViewById(R.id.toastutil_text);
            mShowTxt.setText(toastText);
            toast.setView(view);
            toast.setDuration(len);
            // Setting lastShowTxt here does not suppress the first show, because startTime is
            // still 0 on the first call.
            lastShowTxt = toastText;
        }
        if (startTime == 0 || (nextTime - startTime >= 1000) || !lastShowTxt.equals(toastText)) {
            mShowTxt.setText(toastText);
            toast.setDuration(len);
            toast.show();
            lastShowTxt = toastText;
            startTime = System.currentTimeMillis();
        }

    }

    public static void showLongToast(Context context, int stringId) {
        showCommonToast(context, context.getString(stringId), Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, String toastText) {
        showCommonToast(context, toastText, Toast.LENGTH_LONG);
    }


    public static void showToast(Context context, int stringId, int showTime) {
        showCommonToast(context, context.getString(stringId), showTime);
    }

    public static void showToast(Context context, String toastText, int showTime) {
        showCommonToast(context, toastText, showTime);
    }
}
