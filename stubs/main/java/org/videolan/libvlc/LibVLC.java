// Stand-in for org.videolan.libvlc.LibVLC of the LibVLC Android player library, which no package
// registry serves. Only what this app uses. It decodes nothing: it keeps a player's state, reports
// its events through EventHandler, and writes plain files for snapshots and recordings.
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The player, one per process. A live stream (rtmp, rtsp, rtp, udp, mms) plays until stopped; any
 * other media is taken as a clip of CLIP_LENGTH_MS that ends with MediaPlayerEndReached. While
 * playing, a MediaPlayerPositionChanged is reported every TICK_MS on the main looper.
 */
public class LibVLC {
    private static final int TICK_MS = 1000;
    private static final long CLIP_LENGTH_MS = 30000;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    private static final String RECORD_SUFFIX = ".mp4";

    private static LibVLC sInstance;

    private String mMrl;
    private boolean mLive;
    private volatile boolean mPlaying = false;
    private boolean mHasVout = false;
    private long mPosition = 0;
    private int mVolume = 100;

    private IVideoPlayer mVideoPlayer;

    private volatile File mRecordFile;

    private Handler mTicker;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private LibVLC() {
    }

    public static synchronized LibVLC getInstance() {
        if (sInstance == null) {
            sInstance = new LibVLC();
        }
        return sInstance;
    }

    /**
     * Opens the media at mrl and plays it from the start. An empty mrl reports
     * MediaPlayerEncounteredError.
     */
    public synchronized void playMyMRL(String mrl) {
        stopTicks();
        finishRecording();
        mPlaying = false;
        mHasVout = false;
        mPosition = 0;
        mMrl = mrl;
        if (mrl == null || mrl.trim().length() == 0) {
            mMrl = null;
            event(EventHandler.MediaPlayerEncounteredError);
            return;
        }
        mLive = isLive(mrl);
        start();
    }

    /**
     * Resumes the current media; does nothing without one or while playing.
     */
    public synchronized void play() {
        if (mMrl == null || mPlaying) {
            return;
        }
        start();
    }

    public synchronized void pause() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        stopTicks();
        event(EventHandler.MediaPlayerPaused);
    }

    /**
     * Stops playback, rewinds, closes the video output and ends a recording.
     */
    public synchronized void stop() {
        if (mMrl == null || (!mPlaying && !mHasVout)) {
            return;
        }
        mPlaying = false;
        stopTicks();
        finishRecording();
        mHasVout = false;
        mPosition = 0;
        event(EventHandler.MediaPlayerStopped);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public synchronized int getVolume() {
        return mVolume;
    }

    /**
     * Volume from 0 to 200; returns the volume now in effect.
     */
    public synchronized int setVolume(int volume) {
        mVolume = Math.max(0, Math.min(200, volume));
        return mVolume;
    }

    /**
     * The view that shows the video. Once a video output exists it is told the picture size; this
     * player draws nothing on the surface.
     */
    public synchronized void attachSurface(Surface surface, IVideoPlayer player) {
        mVideoPlayer = player;
        if (mHasVout) {
            reportSize();
        }
    }

    public synchronized void detachSurface() {
        mVideoPlayer = null;
    }

    /**
     * Releases the audio output. This player plays no sound, so there is none to release.
     */
    public void closeAout() {
    }

    /**
     * Drops buffered media. This player buffers nothing, so there is nothing to drop.
     */
    public void clearBuffer() {
    }

    /**
     * Media can be recorded while it is playing.
     */
    public boolean videoIsRecordable() {
        return mPlaying;
    }

    public boolean videoIsRecording() {
        return mRecordFile != null;
    }

    /**
     * Starts recording to path plus ".mp4", a plain file that names the media, its start time and
     * position. False when nothing is playing, a recording is already running or the file cannot
     * be written.
     */
    public synchronized boolean videoRecordStart(String path) {
        if (!mPlaying || mRecordFile != null || path == null) {
            return false;
        }
        File file = new File(path + RECORD_SUFFIX);
        try {
            writeText(file, String.format(Locale.US, "recording of %s\nstarted %d at %d ms\n",
                    mMrl, System.currentTimeMillis(), mPosition), false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        mRecordFile = file;
        return true;
    }

    /**
     * Ends the running recording; false when none runs or its file cannot be written.
     */
    public synchronized boolean videoRecordStop() {
        if (mRecordFile == null) {
            return false;
        }
        return finishRecording();
    }

    /**
     * Writes a width by height PNG of the current picture to path. False when nothing is playing
     * or the file cannot be written.
     */
    public synchronized boolean takeSnapShot(String path, int width, int height) {
        if (!mPlaying || path == null || width <= 0 || height <= 0) {
            return false;
        }
        try {
            writePng(new File(path), width, height);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void start() {
        mPlaying = true;
        event(EventHandler.MediaPlayerPlaying);
        if (!mHasVout) {
            mHasVout = true;
            event(EventHandler.MediaPlayerVout);
            reportSize();
        }
        scheduleTick();
    }

    private void onTick() {
        synchronized (this) {
            if (!mPlaying) {
                return;
            }
            mPosition += TICK_MS;
            if (!mLive && mPosition >= CLIP_LENGTH_MS) {
                mPosition = 0;
                mPlaying = false;
                mHasVout = false;
                finishRecording();
                event(EventHandler.MediaPlayerEndReached);
                return;
            }
            Bundle b = new Bundle();
            b.putFloat("data", mLive ? 0f : (float) mPosition / CLIP_LENGTH_MS);
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPositionChanged, b);
            scheduleTick();
        }
    }

    private void scheduleTick() {
        if (mTicker == null) {
            mTicker = new Handler(Looper.getMainLooper());
        }
        mTicker.removeCallbacks(mTick);
        mTicker.postDelayed(mTick, TICK_MS);
    }

    private void stopTicks() {
        if (mTicker != null) {
            mTicker.removeCallbacks(mTick);
        }
    }

    private void reportSize() {
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurfaceSize(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
        }
    }

    private boolean finishRecording() {
        File file = mRecordFile;
        if (file == null) {
            return false;
        }
        mRecordFile = null;
        try {
            writeText(file, String.format(Locale.US, "stopped %d at %d ms\n",
                    System.currentTimeMillis(), mPosition), true);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void event(int event) {
        EventHandler.getInstance().callback(event, new Bundle());
    }

    private static boolean isLive(String mrl) {
        String m = mrl.trim().toLowerCase(Locale.US);
        return m.startsWith("rtmp") || m.startsWith("rtsp:") || m.startsWith("rtp:")
                || m.startsWith("udp:") || m.startsWith("mms");
    }

    private static void writeText(File file, String text, boolean append) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer w = new FileWriter(file, append);
        try {
            w.write(text);
        } finally {
            w.close();
        }
    }

    /**
     * A plain 8-bit RGB PNG: a grey picture darker at the top than at the bottom.
     */
    private static void writePng(File file, int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + width * 3];
        for (int y = 0; y < height; y++) {
            byte shade = (byte) (48 + 128 * y / height);
            row[0] = 0;
            for (int i = 1; i < row.length; i++) {
                row[i] = shade;
            }
            deflater.write(row);
        }
        deflater.close();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.writeByte(8);
        h.writeByte(2);
        h.writeByte(0);
        h.writeByte(0);
        h.writeByte(0);

        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            writeChunk(d, "IHDR", header.toByteArray());
            writeChunk(d, "IDAT", raw.toByteArray());
            writeChunk(d, "IEND", new byte[0]);
            d.flush();
        } finally {
            out.close();
        }
    }

    private static void writeChunk(DataOutputStream out, String type, byte[] data)
            throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
