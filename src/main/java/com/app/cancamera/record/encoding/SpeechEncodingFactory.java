/*
 * Builds a codec from a type string: "0x00" gives PCM, "0x01" gives ADPCM, and any other string,
 * including null, gives null.
 */
package com.app.cancamera.record.encoding;

import com.app.cancamera.record.encoding.impl.SpeechEncodingAdPCMImpl;
import com.app.cancamera.record.encoding.impl.SpeechEncodingPCMImpl;

public class SpeechEncodingFactory {
	public ISpeechEncoding buildSpeecEncoding(String value) {

		ISpeechEncoding speechEncoding = null;

		if ("0x00".equals(value)) {
			speechEncoding = new SpeechEncodingPCMImpl();
		} else if ("0x01".equals(value)) {
			speechEncoding = new SpeechEncodingAdPCMImpl();
		}

		return speechEncoding;
	}
}
