/*
 * Cycles through a fixed ring of 50 buffers, each created with its flag true; getRecBuffer hands
 * them out in order and clears the flag, and deRecBuffer sets the flags back in the same order.
 */
package com.app.cancamera.record.encoding;

import com.app.cancamera.record.Buffer;

import java.util.ArrayList;
import java.util.List;

public class RecBufferPool {
	private List<Buffer> bufferList;
	private int index = 0;
	private int deIndex = 0;

	public RecBufferPool(int max_size) {
		for (int i = 0; i < 50; i++) {

			Buffer buf = new Buffer(max_size, true);
			getBufferList().add(buf);
		}
	}

	public List<Buffer> getBufferList() {
		if (bufferList == null) {
			bufferList = new ArrayList<Buffer>();
		}
		return bufferList;
	}

	public Buffer getRecBuffer() {
		// The index wraps only at the start of the next call, so between calls it may rest at 50.
		if (index == 50) {
			index = 0;
		}
		Buffer buffer = null;
		// When the slot's flag is already false, this returns null without advancing, so the next
		// call tries the same slot.
		if (bufferList.get(index).isIs_cur()) {
			bufferList.get(index).setIs_cur(false);
			buffer = bufferList.get(index++);
		}
		return buffer;
	}

	public void deRecBuffer() {
		if (deIndex == 50) {
			deIndex = 0;
		}
		if (!bufferList.get(deIndex).isIs_cur()) {
			bufferList.get(deIndex++).setIs_cur(true);
		}
	}
}
