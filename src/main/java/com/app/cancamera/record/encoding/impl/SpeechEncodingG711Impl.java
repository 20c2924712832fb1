/*
 * Encodes through the core AudioEncoder with type byte 2, passing the sample count times two,
 * which is the byte size of the 16-bit input.
 */
package com.app.cancamera.record.encoding.impl;

import com.app.cancamera.record.encoding.ISpeechEncoding;
import com.app.core.AudioEncoder;

public class SpeechEncodingG711Impl implements ISpeechEncoding {
	AudioEncoder audioEncoder = new AudioEncoder();

	public byte getEncoding() {
		return 2;
	}

	public byte[] setEncoding(short[] buff) {
		return audioEncoder.encode(buff, buff.length * 2);
	}

	// Decoding is not supported for G.711.
	public byte[] getEncoding(byte[] bytes) {
		return null;
	}
}
