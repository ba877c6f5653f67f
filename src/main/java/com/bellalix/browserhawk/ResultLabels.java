/*
 * Holds display text for result headings and status values, with defaults set in the constructor;
 * emptyLabel starts null and options starts as a new ExtendedOptions.
 */
package com.bellalix.browserhawk;

class ResultLabels {
	String detailsLabel;
	String statusLabel;
	String descriptionLabel = "Description";
	String passLabel;
	String failLabel;
	String warnLabel;
	String infoLabel;
	String passKey;
	ExtendedOptions options;
	String emptyLabel;

	ResultLabels() {
		statusLabel = "Status";
		detailsLabel = "Details";
		passLabel = "Pass";
		failLabel = "Fail";
		warnLabel = "Warn";
		infoLabel = "Info";
		passKey = "pass";
		emptyLabel = null;
		options = new ExtendedOptions();
	}
}
