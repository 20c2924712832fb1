// Stand-in for org.videolan.libvlc.BitmapCache of the LibVLC Android player library, which no
// package registry serves. Only what this app uses.
package org.videolan.libvlc;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The player's in-memory cache of thumbnails, one per process.
 */
public class BitmapCache {
    private static BitmapCache sInstance;

    private final LruCache<String, Bitmap> mMemCache;

    private BitmapCache() {
        // An eighth of the heap, counted in kilobytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapCache();
        }
        return sInstance;
    }

    /**
     * Drops every cached bitmap.
     */
    public void clear() {
        mMemCache.evictAll();
    }
}
