// Stand-in for org.videolan.libvlc.IVideoPlayer of the LibVLC Android player library, which no
// package registry serves. Only what this app uses.
package org.videolan.libvlc;

/**
 * Implemented by the view that shows the video; the player tells it the size of the picture.
 */
public interface IVideoPlayer {

    /**
     * Called by the player when the video output knows its size.
     */
    void setSurfaceSize(int width, int height, int visible_width, int visible_height,
                        int sar_num, int sar_den);
}
