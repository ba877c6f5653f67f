package com.bellalix.browserhawk;

import java.io.FilterOutputStream;
import java.io.OutputStream;

/**
 * Writes an object file that is not .ser, of the given length. It encodes nothing: the bytes pass
 * through as they are.
 */
class SizedOutputStream extends FilterOutputStream {
	SizedOutputStream(OutputStream out, int length) {
		super(out);
	}
}
