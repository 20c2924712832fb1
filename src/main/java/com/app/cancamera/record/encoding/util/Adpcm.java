package com.app.cancamera.record.encoding.util;

/**
 * IMA (DVI) ADPCM codec: 16-bit samples to 4-bit codes, two codes a byte with the first sample in
 * the high nibble. The predictor state carries over between calls until InitValue resets it.
 */
public class Adpcm {
    private static final int[] INDEX_TABLE = {
            -1, -1, -1, -1, 2, 4, 6, 8,
            -1, -1, -1, -1, 2, 4, 6, 8
    };

    private static final int[] STEPSIZE_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17,
            19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118,
            130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796,
            876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358,
            5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
    };

    /** Last predicted sample. */
    private int valprev;
    /** Index into the step size table. */
    private int index;

    /**
     * Resets the predictor, as at the start of a stream.
     */
    public void InitValue() {
        valprev = 0;
        index = 0;
    }

    /**
     * Encodes len samples of indata into outdata, which needs (len + 1) / 2 bytes.
     */
    public void adpcm_coder(short[] indata, byte[] outdata, int len) {
        int valpred = valprev;
        int idx = index;
        int step = STEPSIZE_TABLE[idx];
        int outputbuffer = 0;
        boolean highNibble = true;
        int outp = 0;

        for (int i = 0; i < len; i++) {
            int diff = indata[i] - valpred;
            int sign = diff < 0 ? 8 : 0;
            if (sign != 0) {
                diff = -diff;
            }

            // delta = 4 * diff / step, computed with shifts; vpdiff is the change it decodes to.
            int delta = 0;
            int vpdiff = step >> 3;
            if (diff >= step) {
                delta = 4;
                diff -= step;
                vpdiff += step;
            }
            step >>= 1;
            if (diff >= step) {
                delta |= 2;
                diff -= step;
                vpdiff += step;
            }
            step >>= 1;
            if (diff >= step) {
                delta |= 1;
                vpdiff += step;
            }

            if (sign != 0) {
                valpred -= vpdiff;
            } else {
                valpred += vpdiff;
            }
            if (valpred > 32767) {
                valpred = 32767;
            } else if (valpred < -32768) {
                valpred = -32768;
            }

            delta |= sign;
            idx += INDEX_TABLE[delta];
            if (idx < 0) {
                idx = 0;
            } else if (idx > 88) {
                idx = 88;
            }
            step = STEPSIZE_TABLE[idx];

            if (highNibble) {
                outputbuffer = (delta << 4) & 0xF0;
            } else {
                outdata[outp++] = (byte) ((delta & 0x0F) | outputbuffer);
            }
            highNibble = !highNibble;
        }
        // An odd sample count leaves its last code in the high nibble of one more byte.
        if (!highNibble && outp < outdata.length) {
            outdata[outp] = (byte) outputbuffer;
        }

        valprev = valpred;
        index = idx;
    }

    /**
     * Decodes len samples into outdata from indata, which holds (len + 1) / 2 bytes.
     */
    public void adpcm_decoder(byte[] indata, short[] outdata, int len) {
        int valpred = valprev;
        int idx = index;
        int step = STEPSIZE_TABLE[idx];
        int inputbuffer = 0;
        boolean lowNibble = false;
        int inp = 0;

        for (int i = 0; i < len; i++) {
            int delta;
            if (lowNibble) {
                delta = inputbuffer & 0x0F;
            } else {
                inputbuffer = indata[inp++];
                delta = (inputbuffer >> 4) & 0x0F;
            }
            lowNibble = !lowNibble;

            idx += INDEX_TABLE[delta];
            if (idx < 0) {
                idx = 0;
            } else if (idx > 88) {
                idx = 88;
            }

            int sign = delta & 8;
            delta = delta & 7;

            int vpdiff = step >> 3;
            if ((delta & 4) != 0) {
                vpdiff += step;
            }
            if ((delta & 2) != 0) {
                vpdiff += step >> 1;
            }
            if ((delta & 1) != 0) {
                vpdiff += step >> 2;
            }

            if (sign != 0) {
                valpred -= vpdiff;
            } else {
                valpred += vpdiff;
            }
            if (valpred > 32767) {
                valpred = 32767;
            } else if (valpred < -32768) {
                valpred = -32768;
            }

            step = STEPSIZE_TABLE[idx];
            outdata[i] = (short) valpred;
        }

        valprev = valpred;
        index = idx;
    }
}
