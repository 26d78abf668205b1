/*
 * Caps a file stream at a byte count: every read is clamped to what remains, and the stream
 * returns -1 once the cap is used up.
 */
package com.elnoren.bookshelf.wifi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads no more than limit bytes of a file (after what is skipped).
 */
class LimitedFileInputStream extends FileInputStream {
	private long left;

	LimitedFileInputStream(WifiTransferServer server, File file, long limit) throws FileNotFoundException {
		super(file);
		this.left = limit;
	}

	@Override
	public int read() throws IOException {
		if (left <= 0) {
			return -1;
		}
		int b = super.read();
		if (b >= 0) {
			left--;
		}
		return b;
	}

	@Override
	public int read(byte[] b) throws IOException {
		// Routed through the three-argument read so that the whole-array form is clamped as well.
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (left <= 0) {
			return -1;
		}
		// With limit 100 and len 4096, at most 100 bytes are read, and the next call returns -1.
		int n = super.read(b, off, (int) Math.min(len, left));
		if (n > 0) {
			left -= n;
		}
		return n;
	}
}
