/*
 * Checked exception holding the JSMin instance that raised it, never read.
 */
package com.bellalix.browserhawk;

@SuppressWarnings("serial")
class MinifyAbortException extends Exception {
	@SuppressWarnings("unused")
	private final JSMin jsMin;

	MinifyAbortException(JSMin jsMin) {
		this.jsMin = jsMin;
	}

}
