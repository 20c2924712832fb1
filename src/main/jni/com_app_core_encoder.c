/*
 * The native side of com.app.core.AudioEncoder (System.loadLibrary("com_app_core_encoder")):
 * G.711 A-law encoding of 16-bit PCM samples, one byte per sample. encode(samples, length)
 * takes length in bytes of input (two per sample), as SpeechEncodingG711Impl passes it.
 */
#include <jni.h>

/* ITU-T G.711 A-law: 13-bit magnitude, segment and 4-bit step, even bits inverted. */
static unsigned char alaw(short sample) {
    static const int segment_end[8] = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
    int value = sample >> 3;
    int mask;
    int seg;
    unsigned char a;
    if (value >= 0) {
        mask = 0xD5;
    } else {
        mask = 0x55;
        value = -value - 1;
    }
    for (seg = 0; seg < 8 && value > segment_end[seg]; seg++) {
    }
    if (seg >= 8) {
        return (unsigned char) (0x7F ^ mask);
    }
    a = (unsigned char) (seg << 4);
    a |= (unsigned char) ((seg < 2 ? value >> 1 : value >> seg) & 0x0F);
    return (unsigned char) (a ^ mask);
}

JNIEXPORT jbyteArray JNICALL Java_com_app_core_AudioEncoder_encode(JNIEnv *env, jobject self,
        jshortArray samples, jint length) {
    jsize count = (*env)->GetArrayLength(env, samples);
    jsize n = length / 2 < count ? length / 2 : count;
    jbyteArray result;
    jshort *in;
    jbyte *out;
    if (n < 0) {
        n = 0;
    }
    result = (*env)->NewByteArray(env, n);
    in = (*env)->GetShortArrayElements(env, samples, NULL);
    out = (*env)->GetByteArrayElements(env, result, NULL);
    for (jsize i = 0; i < n; i++) {
        out[i] = (jbyte) alaw(in[i]);
    }
    (*env)->ReleaseByteArrayElements(env, result, out, 0);
    (*env)->ReleaseShortArrayElements(env, samples, in, JNI_ABORT);
    return result;
}
