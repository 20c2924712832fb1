/*
 * Maps each 16-bit sample to one byte and back through the Pcmdata tables, type byte 0.
 */
package com.app.cancamera.record.encoding.impl;

import com.app.cancamera.record.encoding.ISpeechEncoding;
import com.app.cancamera.record.encoding.util.Pcmdata;
import com.app.cancamera.utils.ByteHandle;

public class SpeechEncodingPCMImpl implements ISpeechEncoding {
	public byte getEncoding() {
		return 0;
	}

	public byte[] setEncoding(short[] buff) {
		int use_length = buff.length;
		byte[] buf = new byte[use_length];

		for (int index = 0; index < use_length; index++) {
			// The sample, read as unsigned and shifted right by 3, gives an index from 0 to 8191,
			// e.g. -1 becomes 65535 and then 8191.
			buf[index] = Pcmdata.s2u[(0xFFFF & buff[index]) >> 3];
		}

		return buf;
	}

	public byte[] getEncoding(byte[] bytes) {
		int length = bytes.length;
		byte[] mybuf = new byte[length * 2];
		for (int index = 0; index < length; index++) {
			// Masking turns the signed byte into an index from 0 to 255, and each table entry is
			// written as two bytes.
			ByteHandle.addBytes(Pcmdata.u2s[0xFF & bytes[index]], mybuf,
					index * 2);
		}
		return mybuf;
	}
}
