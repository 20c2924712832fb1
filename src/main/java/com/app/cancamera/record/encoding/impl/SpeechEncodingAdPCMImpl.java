/*
 * Encodes and decodes ADPCM with separate coder states for recording and playback, type byte 1;
 * each call resets its state, so every block is coded on its own.
 */
package com.app.cancamera.record.encoding.impl;

import com.app.cancamera.record.encoding.ISpeechEncoding;
import com.app.cancamera.record.encoding.util.Adpcm;
import com.app.cancamera.utils.ByteHandle;

public class SpeechEncodingAdPCMImpl implements ISpeechEncoding {
	private Adpcm m_adpcm_recording = new Adpcm();
	private Adpcm m_adpcm_play = new Adpcm();

	public byte getEncoding() {
		return 1;
	}

	public byte[] setEncoding(short[] buff) {

		int use_length = buff.length;
		// Two samples pack into one byte, e.g. 320 samples give 160 bytes.
		byte[] buf = new byte[use_length / 2];
		m_adpcm_recording.InitValue();

		m_adpcm_recording.adpcm_coder(buff, buf, buff.length);

		return buf;
	}

	public byte[] getEncoding(byte[] bytes) {
		int length = bytes.length;
		// Each input byte yields two samples of two bytes each, so 160 bytes give 320 samples and
		// 640 output bytes.
		short[] inpcmdata = new short[length * 2];
		byte[] mybuf = new byte[length * 2 * Short.SIZE / Byte.SIZE];
		m_adpcm_play.InitValue();
		m_adpcm_play.adpcm_decoder(bytes, inpcmdata, inpcmdata.length);
		int j = 0;
		for (short temp : inpcmdata) {
			ByteHandle.addBytes(temp, mybuf, j);
			j += 2;
		}
		return mybuf;
	}
}
