/*
 * Pairs a fixed-length array of 16-bit samples with a flag; the constructor allocates max_size
 * samples and stores its second argument as the flag.
 */
package com.app.cancamera.record;

public class Buffer {
    public Buffer(int max_size, boolean is_free) {
        setIs_cur(is_free);
        buf = new short[max_size];
    }
    public short[] getBuf() {
        return buf;
    }
    public void setBuf(short[] buf) {
        this.buf = buf;
    }
    private short[] buf;

    public boolean isIs_cur() {
        return is_cur;
    }
    public void setIs_cur(boolean is_cur) {
        this.is_cur = is_cur;
    }
    private boolean is_cur;
}
