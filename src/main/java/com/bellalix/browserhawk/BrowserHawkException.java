package com.bellalix.browserhawk;

/**
 * Exception class for actual <code>BrowserHawk</code> runtime errors.
 */

public class BrowserHawkException extends RuntimeException {
	/**
	 * Unchecked, so callers of BrowserHawk methods need not declare or catch it.
	 */
	public BrowserHawkException(String s) {
		super(s);
	}
	public BrowserHawkException() {
		super();
	}
}
