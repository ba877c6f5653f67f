/*
 * Exception type extending the package's base exception, with an optional message.
 */
package com.bellalix.browserhawk;

public class LE extends BrowserHawkException {

	public LE(String msg) {
		super(msg);
	}

	public LE() {
	}
}
