/*
 * Checked exception that keeps a JSMin reference it never exposes.
 */
package com.bellalix.browserhawk;

@SuppressWarnings("serial")
class MinifyLimitException extends Exception {
	@SuppressWarnings("unused")
	private final JSMin jsMin;

	MinifyLimitException(JSMin jsMin) {
		this.jsMin = jsMin;
	}
}
