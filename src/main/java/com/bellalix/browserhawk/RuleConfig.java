/*
 * Holds per-rule settings as package-visible fields with defaults: pass class "pass", severity
 * "3", no value override, and English labels for status, description, details and the four
 * outcomes.
 */
package com.bellalix.browserhawk;

class RuleConfig {

   String passClass = "pass";
   String valueOverride = null;
   String severityLevel = "3";
   ExtendedOptions extendedOptions = new ExtendedOptions();
   String statusLabel = "Status";
   String descriptionLabel = "Description";
   String detailsLabel = "Details";
   String passLabel = "Pass";
   String failLabel = "Fail";
   String warnLabel = "Warn";
   String infoLabel = "Info";

   RuleConfig() {
   }

}
