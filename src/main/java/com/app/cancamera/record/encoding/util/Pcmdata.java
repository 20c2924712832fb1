package com.app.cancamera.record.encoding.util;

/**
 * G.711 mu-law lookup tables. s2u maps a 16-bit sample shifted right by 3 (read as unsigned, so
 * 0 to 8191) to its mu-law byte; u2s maps a mu-law byte (0 to 255) back to a 16-bit sample.
 */
public class Pcmdata {
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    public static final byte[] s2u = new byte[8192];
    public static final short[] u2s = new short[256];

    static {
        for (int i = 0; i < s2u.length; i++) {
            s2u[i] = linearToUlaw((short) (i << 3));
        }
        for (int i = 0; i < u2s.length; i++) {
            u2s[i] = ulawToLinear(i);
        }
    }

    private static byte linearToUlaw(short pcm) {
        int sample = pcm;
        int sign = (sample >> 8) & 0x80;
        if (sign != 0) {
            sample = -sample;
        }
        if (sample > CLIP) {
            sample = CLIP;
        }
        sample += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (sample >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    private static short ulawToLinear(int ulaw) {
        int u = ~ulaw & 0xFF;
        int sign = u & 0x80;
        int exponent = (u >> 4) & 0x07;
        int mantissa = u & 0x0F;
        int sample = (((mantissa << 3) + BIAS) << exponent) - BIAS;
        return (short) (sign != 0 ? -sample : sample);
    }
}
