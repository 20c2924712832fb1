package com.app.cancamera.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used for all of the app's logging, one method per level.
 */
public class LogUtils {

    public static void writeLogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void writeLogW(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void writeLogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
