// Stand-in for org.videolan.libvlc.Util of the LibVLC Android player library, which no package
// registry serves. Only what this app uses.
package org.videolan.libvlc;

import android.os.Build;

/**
 * Helpers around the player library.
 */
public class Util {

    private Util() {
    }

    /**
     * The process-wide player.
     */
    public static LibVLC getLibVlcInstance() throws LibVlcException {
        return LibVLC.getInstance();
    }

    /**
     * True on Android 4.0 (Ice Cream Sandwich) and later.
     */
    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
