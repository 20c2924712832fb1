/*
 * Defines a speech codec with a type byte, an encoder for 16-bit samples and a byte decoder.
 */
package com.app.cancamera.record.encoding;

public abstract interface ISpeechEncoding {
	public byte getEncoding();

	public byte[] setEncoding(short[] paramArrayOfShort);

	public byte[] getEncoding(byte[] paramArrayOfByte);
}
