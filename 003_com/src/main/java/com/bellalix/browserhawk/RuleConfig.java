/*
 * Holds label texts, a "pass" value, a null default value and an ExtendedOptions instance, each
 * preset.
 */
package com.bellalix.browserhawk;

class RuleConfig {
	String statusLabel = "Status";
	String detailsLabel = "Details";
	String descriptionLabel = "Description";
	String passLabel = "Pass";
	String failLabel = "Fail";
	String warnLabel = "Warn";
	String infoLabel = "Info";
	String passValue = "pass";
	String defaultValue = null; 
	ExtendedOptions options = new ExtendedOptions();
}
