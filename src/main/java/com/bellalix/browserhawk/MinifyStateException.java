/*
 * Checked exception carrying the raising JSMin instance, stored but unread.
 */
package com.bellalix.browserhawk;

@SuppressWarnings("serial")
class MinifyStateException extends Exception {
	@SuppressWarnings("unused")
	private final JSMin jsMin;

	MinifyStateException(JSMin jsMin) {
		this.jsMin = jsMin;
	}
}
