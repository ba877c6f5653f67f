package com.bellalix.browserhawk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a data file that is not plain .xml (or an object file that is not .ser), reading at most
 * the given length. It decodes nothing: the bytes pass through as they are, so only plain data
 * can be read through it.
 */
class SizedInputStream extends FilterInputStream {
	private long remaining;

	SizedInputStream(InputStream in, long length) {
		super(in);
		remaining = length;
	}

	public int read() throws IOException {
		if (remaining <= 0) return -1;
		int c = super.read();
		if (c >= 0) remaining--;
		return c;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (remaining <= 0) return -1;
		int n = super.read(b, off, (int)Math.min(len, remaining));
		if (n > 0) remaining -= n;
		return n;
	}
}
