/*
 * Native encoder from 16-bit samples to bytes; its library loads at class initialization.
 */
package com.app.core;

public class AudioEncoder {

	public native byte[] encode(short[] shortArray, int length);
	
	static {
		System.loadLibrary("com_app_core_encoder");
	};
	
}
