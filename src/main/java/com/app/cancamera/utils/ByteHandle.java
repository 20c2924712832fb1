package com.app.cancamera.utils;

/**
 * Byte helpers for the audio codecs.
 */
public class ByteHandle {

    /**
     * Writes a 16-bit sample into buf at offset, low byte first (the little-endian order of
     * Android's 16-bit PCM).
     */
    public static void addBytes(short value, byte[] buf, int offset) {
        buf[offset] = (byte) (value & 0xFF);
        buf[offset + 1] = (byte) ((value >> 8) & 0xFF);
    }
}
