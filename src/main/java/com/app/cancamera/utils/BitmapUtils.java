package com.app.cancamera.utils;

import android.os.Environment;

/**
 * Storage location for the images and videos the app saves (last frames, captures, recordings).
 */
public class BitmapUtils {

    /**
     * Root of the shared external storage, under which the app keeps its "cancamera" folders.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
