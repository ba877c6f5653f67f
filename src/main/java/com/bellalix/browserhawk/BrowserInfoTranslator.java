/*
 * Converts the detection results held in an ExtendedBrowserInfo and its BrowserInfo into readable
 * strings, one property at a time. translate is the single entry point. It gates some names on the
 * license edition and answers a few properties before any JavaScript check. It then walks a long
 * chain of case-insensitive name branches. Most branches first check that the property's lowercase
 * key is in the PropertyHashSet. Branches after the JavaScript exit start from the platform-based
 * fallback given by unsupportedReason and overwrite it only for values they recognise, while the
 * small static helpers format bit rates, comma lists and version or build suffixes.
 */
package com.bellalix.browserhawk;

import java.util.StringTokenizer;

/**
 * Every member is static and the only fields are final strings, so a result depends only on the
 * arguments and on the license edition that translate reads.
 */
public class BrowserInfoTranslator {
	
	/**
	 * Messages shared by translate and unsupportedReason; editing one text changes every branch
	 * that returns that constant.
	 */
	static final String REQUIRES_ENTERPRISE_EDITION = "Requires Enterprise Edition";
	static final String NOT_TESTED = "Not tested";
	static final String NOT_INSTALLED = "Not installed";
	static final String NOT_DETECTABLE = "Not detectable with this browser";
	static final String NOT_DETECTABLE_JS_DISABLED = "Not detectable with JavaScript disabled";
	
	/**
	 * Formats a bit rate with two decimals: Mbps from 1,000,000 upward, Kbps from 1,000 upward,
	 * and plain bps below that, including zero and negatives (for example -1 becomes "-1 bps").
	 */
	static String formatBitsPerSecond(int bps) {
		if(bps >= 1000000) {
			// Mbps
			if(bps < Integer.MAX_VALUE - 5000) {
				// round up if possible
				bps = bps + 5000;
			}
			// Adding 5000, half of the 10,000 bps that one hundredth of a Mbps stands for, rounds
			// to the nearest hundredth before the integer division truncates; the guard skips it
			// near Integer.MAX_VALUE so the sum cannot wrap negative. Example: 1,234,567 becomes
			// 1,239,567, numberA is 1 and numberB is 239,567 / 10,000 = 23, giving "1.23 Mbps".
			int numberA = bps / 1000000;
			int tmp2 = bps % 1000000;
			// tmp2 is below 1,000,000, so numberB already lies in 0 to 99, the range padTwoDigits
			// expects.
			int numberB = tmp2 / 10000;
			numberB = numberB % 100;
			return "" + numberA  + "." + padTwoDigits(numberB) + " Mbps"; 
		}
		if(bps >= 1000) {
			// Kbps
			bps = bps + 5;
			// Same rounding at the Kbps scale: adding 5 rounds to the nearest 10 bps. Example:
			// 1234 becomes 1239, numberA 1, remainder 239, numberB 23, "1.23 Kbps". The Mbps test
			// ran before rounding, so 999,999 becomes 1,000,004 here and prints "1000.00 Kbps".
			int numberA = bps / 1000;
			int tmp2 = bps % 1000;
			int numberB = tmp2 / 10;
			String strB = padTwoDigits(numberB);
			return "" + numberA + "." + strB + " Kbps"; 
		}
		// bps
		return "" + bps + " bps";
	}
	
	/**
	 * Left-pads a value in 0 to 99 so the fractional part keeps two digits, e.g. 5 prints as "05"
	 * and 1,050,000 bps gives "1.05 Mbps".
	 */
	static String padTwoDigits(int number) {
		if(number < 10) {
			return "0" + number;
		}
		return "" +number;
	}
	
	/**
	 * Rejoins a comma-separated list with ", " between items. StringTokenizer drops empty tokens,
	 * so "80,,443" yields "80, 443", an empty input yields an empty string, and whitespace inside
	 * an item is kept as it is.
	 */
	static String formatCommaList(String commaList) {
		StringBuffer formatted = new StringBuffer();
		StringTokenizer st = new StringTokenizer(commaList, ",");
		while(st.hasMoreTokens()) {
			formatted.append(st.nextToken());
			if(st.hasMoreTokens()) {
				formatted.append(", ");
			}
		}
		return formatted.toString();
	}
	
	/**
	 * Builds a suffix with a leading space so it can follow a label directly; a null or empty
	 * version gives a fixed not-detectable text instead of an empty pair of parentheses.
	 */
	static String formatVersion(String fullversion) {
		if(fullversion == null || fullversion.equals("")) {
			return " (Version # Not detectable with this browser)";
		}
		return " (Version " + fullversion + ")";
	}
	
	/**
	 * Same shape as formatVersion, used for the build strings of the RealPlayer branch.
	 */
	static String formatBuild(String build) {
		if(build == null || build.equals("")) {
			return " (build # Not detectable with this browser)";
		}
		return " (build " + build + ")";
	}
	
	/**
	 * Picks the fallback text translate returns when a branch sees a value it does not map. The
	 * checks run in a fixed order and the first match wins. Platform matching is a
	 * case-insensitive substring test on getPlatform, and IE is recognised only by the exact name
	 * "IE". Example: IE at version 4.5 on a platform string containing "Mac", with getJavaScript
	 * true, returns the Mac message.
	 */
	static String unsupportedReason(ExtendedBrowserInfo p) {
		// determine what the reason for unsupported is
		// either platform OR platform & browser
		BrowserInfo bi = p.getBrowserInfo();
		boolean isMac = false;
		boolean isWin = false;
		if(bi.getPlatform().toLowerCase().indexOf("mac") != -1) {
			isMac = true;
		}
		if(bi.getPlatform().toLowerCase().indexOf("win") != -1) {
			isWin = true;
		}
		boolean isIE = false;
		if("IE".equals(bi.getBrowser())) {
			isIE = true;
		}
		boolean jsEnabled = p.getJavaScriptEnabled();
		// Every specific message needs bi.getJavaScript() to be true; when it is false the method
		// goes straight to NOT_DETECTABLE whatever the platform.
		if(bi.getJavaScript() && isIE && isMac && (bi.getVersion() < 5.0)) {
			return "Not detectable with your version of Internet Explorer on the Mac";
		}
		if(bi.getJavaScript() && isIE && !isMac && !isWin) {
			return "Not detectable with Internet Explorer on your platform";
		}
		// Reached only when neither IE case applied; BrowserInfo reporting JavaScript while the
		// extended result says it was off gives the JavaScript-disabled text.
		if(bi.getJavaScript() && !jsEnabled) {
			return NOT_DETECTABLE_JS_DISABLED;
		}
		return NOT_DETECTABLE;
	}
	
	/**
	 * Returns null only for a null property. Property names match case-insensitively, but the PropertyHashSet
	 * lookups below always use the lowercase key. The order of the early exits matters: license
	 * check, then UNSUPPORTED, then properties answered regardless of JavaScript, then the
	 * JavaScript-disabled exit, then the per-property branches.
	 */
	public static String translate(String property, ExtendedBrowserInfo p) {
		if(property == null) {
			return null;
		}
		// returns value or "Not tested" or "Not detectable with this browser" or "Not installed"
		if(BrowserHawk.license.getEdition() < 3) {
			// if they don't have enterprise edition
			// and they do request a restricted property
			// or they request the netmeeting build property
			if(PropertyHashSet.restrictedProperties.contains(property.toLowerCase()) || property.equalsIgnoreCase("plugin_netmeetingbuild")) {
				// Edition values below 3 count as lacking the enterprise tier.
				// "plugin_netmeetingbuild" is listed by name; the alias "NetMeetingBuild" is
				// blocked here only if restrictedProperties holds it. This gate runs before the
				// UNSUPPORTED check, so a restricted name gets the edition message even for an
				// unsupported browser.
				return REQUIRES_ENTERPRISE_EDITION;
			}
		}
		// Compared with equals against the shared UNSUPPORTED value; a match gives NOT_DETECTABLE
		// for every name that passed the license gate, before any per-property logic.
		if(p.equals(ExtendedBrowserInfo.UNSUPPORTED)) {
			return NOT_DETECTABLE;
		}
		BrowserInfo bi = p.getBrowserInfo();
		PropertyHashSet phs = p.getPropertyHashSet();
		// Cookies through Referrer are answered before the JavaScript exit, so they produce a
		// result even with JavaScript off. Each half of Cookies is judged on its own key: a tested
		// value prints as "true" or "false", an untested one as NOT_TESTED, e.g. "Session = true /
		// Persistent = Not tested".
		if(property.equalsIgnoreCase("Cookies")) {
			boolean sessionCookies = p.getSessionCookies();
			boolean persistentCookies = p.getPersistentCookies();
			String strSession = "" + sessionCookies;
			String strPersistent = "" + persistentCookies;
			boolean sessionTested = false;
			boolean persistentTested = false;
			if(phs.contains("sessioncookies")) {
				sessionTested = true;
			}
			if(phs.contains("persistentcookies")) {
				persistentTested = true;
			}
			if(!sessionTested) {
				strSession = NOT_TESTED;
			}
			if(!persistentTested) {
				strPersistent = NOT_TESTED;
			}
			return "Session = " + strSession + " / Persistent = " + strPersistent;
		}
		if(property.equalsIgnoreCase("TextSize")) {
			if(!phs.contains("textsize")) {
				return NOT_TESTED;
			}
			int ts = p.getTextSize();
			// The five text-size steps are coded 5 to 9 and -1 maps to NOT_DETECTABLE; any other
			// code is shown raw, e.g. 4 gives "Unknown (4)".
			switch (ts) {
				case 5:
					return "Smallest";
				case 6:
					return "Smaller";
				case 7:
					return "Medium";
				case 8:
					return "Larger";
				case 9:
					return "Largest";
				case -1:
					return NOT_DETECTABLE;
				default:
					return "Unknown (" + ts + ")";
			}
		}
		if(property.equalsIgnoreCase("sslkeysize")) {
			int bi_sslks = bi.getSSLKeySize();
			int p_sslks = p.getSSLKeySize();
			// The static key size from BrowserInfo wins over the extended one, and either is used
			// only when positive, e.g. 128 gives "128 bits". A positive static value is returned
			// even if the extended key was never requested.
			if(bi_sslks > 0) {
				return bi_sslks + " bits";
			}
			if(p_sslks > 0) {
				return p_sslks + " bits";
			}
			// Without the extended request, the reason for the missing static value is explained:
			// no active SSL is checked first, then -1 for an unrecognised cipher suite, then 0 for
			// no SSL data. Any other static value with SSL active falls through to the browser
			// checks below.
			if(!(phs.contains("sslkeysize"))) {
				if(!bi.getSSLActive()) {
					// static property was not able to test & extended property wasn't set up to be tested
					return "The extended SSLKeySize property wasn't set up to be tested and the static SSLKeySize property requires the page be accessed via HTTPS.";
				}
				else if(bi_sslks == -1) {
					// static test found a cipher suite but did not recognize it
					return "The extended SSLKeySize property wasn't set up to be tested and the static SSLKeySize cipher suite was not recognized";
				}
				else if(bi_sslks == 0) {
					// static test did not find any ssl info
					return "The extended SSLKeySize property wasn't set up to be tested and the static SSLKeySize property found no SSL information available in this environment";
				}
			}
			// Netscape and IE at major version 3 or lower get NOT_DETECTABLE before the JavaScript
			// check, so they never see the JavaScript-disabled text for this property.
			if("Netscape".equals(bi.getBrowser())) {
				if(bi.getMajorver() <= 3) {
					return NOT_DETECTABLE;
				}
			}
			if("IE".equals(bi.getBrowser())) {
				if(bi.getMajorver() <= 3) {
					return NOT_DETECTABLE;
				}
			}
			boolean jsEnabled = p.getJavaScriptEnabled();
			if(!jsEnabled) {
				return NOT_DETECTABLE_JS_DISABLED;
			}
			// Only an extended value of -1 gets the SSL-blocked explanation; every other
			// non-positive extended value ends as "Undeterminable".
			if(p_sslks == -1) {
				return "Not available; SSL may be disabled/blocked or the server may be misconfigured";
			}
			else {
				return "Undeterminable";
			}
		}
		if(property.equalsIgnoreCase("containerbrowser")) {
			// The three container properties share one order. A non-empty static value wins. Next,
			// a missing extended request is reported, then a non-empty extended value is shown;
			// otherwise the result is "No container". For containerversion a value of 0 plays the
			// part of empty.
			String bi_containerbrowser = bi.getContainerBrowser();
			if(bi_containerbrowser != null && !(bi_containerbrowser.equals(""))) {
				return bi_containerbrowser;
			}
			if(!phs.contains("containerbrowser")) {
				return "No container found, but didn't request extended test";
			}
			String p_containerbrowser = p.getContainerBrowser();
			if(p_containerbrowser != null && !(p_containerbrowser.equals(""))) {
				return p_containerbrowser;
			}
			return "No container";
		}
		if(property.equalsIgnoreCase("containerversion")) {
			double bi_containerversion = bi.getContainerVersion();
			if(bi_containerversion != 0) {
				return "" + bi_containerversion;
			}
			if(!phs.contains("containerversion")) {
				return "No container found, but didn't request extended test";
			}
			double p_containerversion = p.getContainerVersion();
			if(p_containerversion == 0) {
				return "No container";
			}
			else {
				return "" + p_containerversion;
			}
		}
		if(property.equalsIgnoreCase("containerfullversion")) {
			String bi_containerfullversion = bi.getContainerFullversion();
			if(bi_containerfullversion != null && !(bi_containerfullversion.equals(""))) {
				return bi_containerfullversion;
			}
			if(!phs.contains("containerfullversion")) {
				return "No container found, but didn't request extended test";
			}
			String p_containerfullversion = p.getContainerFullversion();
			if(p_containerfullversion != null && !(p_containerfullversion.equals(""))) {
				return p_containerfullversion;
			}
			return "No container";
		}
		if(property.equalsIgnoreCase("HighSecurity")) {
			// HighSecurity has no "Not tested" check and always gives "True" or "False" from the
			// extended info.
			boolean highSecurity = p.getHighSecurity();
			if(highSecurity) {
				return "True";
			}
			return "False";
		}
		if(property.equalsIgnoreCase("Referrer")) {
			if(!phs.contains("referrer")) {
				return NOT_TESTED;
			}
			// String concatenation turns a null referrer into the text "null" rather than failing.
			return "" + p.getReferrer();
		}		
		// Browser names must match exactly, while platform matching is a case-insensitive
		// substring test. isIE5plus implies isIE4plus, so isIE5plusWin || isIE4plusWin holds for
		// every IE 4 or later on Windows.
		boolean isWin = false;
		boolean isMac = false;
		if(bi.getPlatform().toLowerCase().indexOf("win") != -1) {
			isWin = true;
		}
		if(bi.getPlatform().toLowerCase().indexOf("mac") != -1) {
			isMac = true;
		}
		int browserMajorVersion = bi.getMajorver();
		double browserVersion = bi.getVersion();
		boolean isNN = "Netscape".equals(bi.getBrowser());
		boolean isMozilla = "Mozilla".equals(bi.getBrowser());
		boolean isFirefox = "Firefox".equals(bi.getBrowser());
		boolean isOpera = "Opera".equals(bi.getBrowser());
		boolean isSafari = "Safari".equals(bi.getBrowser());
		boolean isIE = "IE".equals(bi.getBrowser());
		
		boolean isIE4plus = (isIE && bi.getMajorver() >= 4);
		boolean isIE5plus = (isIE && bi.getMajorver() >= 5);
		boolean isIE4plusWin = (isIE4plus && isWin);
		boolean isIE5plusWin = (isIE5plus && isWin);
		boolean jsEnabled = p.getJavaScriptEnabled();
		// Every property below this point except JavaScriptEnabled reports
		// NOT_DETECTABLE_JS_DISABLED when JavaScript is off. This also applies to names that would
		// otherwise end as "Illegal Property".
		if(!jsEnabled && !property.equalsIgnoreCase("JavaScriptEnabled")) {
			return NOT_DETECTABLE_JS_DISABLED;
		}
		
		// default return result depends on the OS/platform of the user
		String ret = unsupportedReason(p);
		
		// ret already holds the unsupportedReason text here, and branches overwrite it only for
		// codes they know, so an unexpected value such as a Flash code of -1 returns that platform
		// reason. Every branch with a key check returns NOT_TESTED at once when its lowercase key
		// was not requested.
		if (property.equalsIgnoreCase("Plugin_Flash")){
			if(!(phs.contains("plugin_flash"))) {
				return NOT_TESTED;
			}
			// A positive primary code prints with the detailed version, e.g. 9 with an empty
			// secondary gives "Version 9 (Version # Not detectable with this browser)"; 0 means
			// NOT_INSTALLED.
			int fsv_primary = p.getPluginFlash();
			String fsv_secondary = p.getPluginFlashVerEx();
			if(fsv_primary > 0) {
				ret = "Version " + fsv_primary + formatVersion(fsv_secondary);
			}
			else if(fsv_primary == 0) {
				ret = NOT_INSTALLED;
			}
			
		}
		else if (property.equalsIgnoreCase("Plugin_Director")){
			if(!(phs.contains("plugin_director"))) {
				return NOT_TESTED;
			}
			int dir_primary = p.getPluginDirector();
			String dir_secondary = p.getPluginDirectorVerEx();
			if(dir_primary > 0) {
				// Director and MediaPlayer show "Installed" with the detailed version rather than
				// the numeric code; 0 means NOT_INSTALLED and negatives keep the default reason.
				ret = "Installed " + formatVersion(dir_secondary);
			}
			else if(dir_primary == 0) {
				ret = NOT_INSTALLED;
			}
		}
		else if (property.equalsIgnoreCase("Plugin_MediaPlayer")){
			if(!(phs.contains("plugin_mediaplayer"))) {
				return NOT_TESTED;
			}
			int mp_primary = p.getPluginMediaPlayer();
			String mp_secondary = p.getPluginMediaPlayerVerEx();
			if (mp_primary > 0) {
				ret = "Installed " + formatVersion(mp_secondary);
			}
			else if (mp_primary == 0) {
				ret = NOT_INSTALLED;
			}
		}
		else if (property.equalsIgnoreCase("Plugin_RealPlayer")){
			if(!(phs.contains("plugin_realplayer"))) {
				return NOT_TESTED;
			}
			int prv = p.getPluginRealPlayer();
			String prv_s = p.getPluginRealPlayerBuild();
			// RealPlayer codes 1, 2, 3 and 7 to 10 each map to a product name and 0 means not
			// installed; any other code, such as 4 or a negative, leaves the unsupportedReason
			// text.
			if (prv == 1)
				ret = "Early RealPlayer installed " + formatBuild(prv_s);
			else if (prv == 2)
				ret = "RealVideo Player installed " + formatBuild(prv_s);
			else if (prv == 3)
				ret = "RealPlayer G2 installed " + formatBuild(prv_s);
			else if (prv == 7)
				ret = "RealPlayer 7 installed " + formatBuild(prv_s);
			else if (prv == 8)
				ret = "RealPlayer 8 installed " + formatBuild(prv_s);
			else if (prv == 9)
				ret = "RealOne Player installed " + formatBuild(prv_s);
			else if (prv == 10)
				ret = "RealPlayer 10 installed " + formatBuild(prv_s);
			else if (prv == 0)
				ret = NOT_INSTALLED;
		}
		else if (property.equalsIgnoreCase("Plugin_Acrobat")){
			if(!(phs.contains("plugin_acrobat"))) {
				return NOT_TESTED;
			}
			int adv = p.getPluginAcrobat();
			String adv_s = p.getPluginAcrobatVerEx();
			// Acrobat and QuickTime treat only 1 as installed; a code such as 2 keeps the default
			// reason.
			if (adv == 1)
				ret = "Installed " + formatVersion(adv_s);
			else if (adv == 0)
				ret = NOT_INSTALLED;
		}
		else if (property.equalsIgnoreCase("Plugin_QuickTime")){
			if(!(phs.contains("plugin_quicktime"))) {
				return NOT_TESTED;
			}
			int qtv = p.getPluginQuickTime();
			String qtv_s = p.getPluginQuickTimeVerEx();
			if (qtv == 1)
				ret = "Installed " + formatVersion(qtv_s);
			else if (qtv == 0) {
				// we are not able to detect any version of quicktime prior to 4.1.1 on windows
				// we advise the user about this if they're using ie
				if(isWin && isIE) {
					ret = "Not determinable.  Either QT is not installed or a version prior to 4.1.1 is installed.";
				}
				else {
					ret = NOT_INSTALLED;
				}
			}
		}
		else if (property.equalsIgnoreCase("Plugin_iPIXViewer")){
			if(!(phs.contains("plugin_ipixviewer"))) {
				return NOT_TESTED;
			}
			int ip = p.getPluginIPIXViewer();
			// The single-state plugins from iPIX through Mapguide, and Plugin_Custom, share one
			// rule: 1 is "Installed", 0 is NOT_INSTALLED, anything else keeps the default reason.
			if (ip == 1)
				ret = "Installed";
			else if (ip == 0)
				ret = NOT_INSTALLED;
		}
		else if (property.equalsIgnoreCase("Plugin_SVGViewer")){
			if(!(phs.contains("plugin_svgviewer"))) {
				return NOT_TESTED;
			}
			int sv = p.getPluginSVGViewer();
			if (sv == 1)
				ret = "Installed";
			else if (sv == 0)
				ret = NOT_INSTALLED;
		}
		else if (property.equalsIgnoreCase("Plugin_CrystalReports")){
			if(!(phs.contains("plugin_crystalreports"))) {
				return NOT_TESTED;
			}
			int cr = p.getPluginCrystalReports();
			if (cr == 1)
				ret = "Installed";
			else if (cr == 0)
				ret = NOT_INSTALLED;
		}
		else if (property.equalsIgnoreCase("Plugin_Viewpoint")){
			if(!(phs.contains("plugin_viewpoint"))) {
				return NOT_TESTED;
			}
			int vp = p.getPluginViewpoint();
			if (vp == 1)
				ret = "Installed";
			else if (vp == 0)
				ret = NOT_INSTALLED;
		}
		else if (property.equalsIgnoreCase("Plugin_Authorware")){
			if(!(phs.contains("plugin_authorware"))) {
				return NOT_TESTED;
			}
			int avw = p.getPluginAuthorware();
			if (avw == 1)
				ret = "Installed";
			else if (avw == 0)
				ret = NOT_INSTALLED;
		}
		else if (property.equalsIgnoreCase("Plugin_Citrix")){
			if(!(phs.contains("plugin_citrix"))) {
				return NOT_TESTED;
			}
			int ctx = p.getPluginCitrix();
			if (ctx == 1)
				ret = "Installed";
			else if (ctx == 0)
				ret = NOT_INSTALLED;
		}
		else if (property.equalsIgnoreCase("Plugin_Mapguide")){
			if(!(phs.contains("plugin_mapguide"))) {
				return NOT_TESTED;
			}
			int mg = p.getPluginMapguide();
			if (mg == 1)
				ret = "Installed"; 
			else if (mg == 0)
				ret = NOT_INSTALLED;
		}
		else if(property.equalsIgnoreCase("Plugin_JavaVer")) {
			if(!(phs.contains("plugin_javaver"))) {
				return NOT_TESTED;
			}
			String jv = p.getPluginJavaVer();
			// A non-empty Java version is returned as reported. When it is empty, the listed
			// browsers get NOT_INSTALLED and all others NOT_DETECTABLE. Example: IE on Windows
			// needs major version 6, so IE 5 there gives NOT_DETECTABLE, while IE 5 on a Mac gives
			// NOT_INSTALLED.
			if(!(jv == null || jv.equals(""))) {
				ret = jv;
			}
			else if(((isIE) && (isMac) && (browserMajorVersion >= 5)) || 
				((isIE) && (isWin) && (browserMajorVersion >= 6)) ||
				((isSafari) && (browserVersion >= 1.2)) ||
				(isNN) || (isMozilla) || (isFirefox) || (isOpera)) {
				ret = NOT_INSTALLED;
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("Plugin_NetMeetingBuild") || property.equalsIgnoreCase("NetMeetingBuild")){
			// Both names read the same "netmeetingbuild" key; a null or empty build is reported as
			// NOT_INSTALLED.
			if(!(phs.contains("netmeetingbuild"))) {
				return NOT_TESTED;
			}
			String nmb = p.getNetMeetingBuild();
			if(nmb != null && !(nmb.equals(""))) {
				ret = nmb;
			}
			else {
				ret = NOT_INSTALLED;
			}
		}
		else if(property.equalsIgnoreCase("MSXML")) {
			if(!(phs.contains("msxml"))) {
				return NOT_TESTED;
			}
			int ver_msxml = p.getMSXML();
			// An MSXML value of 0 or below leaves the default reason.
			if (ver_msxml > 0)
				ret = "Version " + ver_msxml;
		}
		else if (property.equalsIgnoreCase("ConnectionSpeed")){
			if(!(phs.contains("connectionspeed"))) {
				return NOT_TESTED;
			}
			int bps = p.getConnectionSpeed();
			int lat = p.getConnectionLatency();
			String formatted = formatBitsPerSecond(bps);
			// Latency is appended only when both readings are positive, e.g. 1,234,567 bps and 40
			// ms give "1.23 Mbps, latency 40 ms". Speeds of 0 and -1 have their own messages;
			// other negatives keep the default reason.
			if(bps > 0 && lat > 0) {
				ret = formatted + ", latency " + lat + " ms";
			}
			else if(bps > 0){
				ret = "" + formatted;
			}
			else if(bps == 0){
				ret = "Not detectable due to an invalid reading.  This typically occurs when testing over a local network connection.  Speed detection is meant only for determining speeds around T3 and slower.";
			}
			else if(bps == -1){
				ret = "The test timed out.";
			}
		}
		else if (property.equalsIgnoreCase("ConnectionLatency")){
			if(!(phs.contains("connectionlatency"))) {
				return NOT_TESTED;
			}
			int lat = p.getConnectionLatency();
			// A latency of 0, or a negative other than -1, keeps the default reason.
			if(lat > 0) {
				ret = lat + " ms";
			}
			else if(lat == -1){
				ret = "The test timed out.";
			}
		}
		else if (property.equalsIgnoreCase("ConnectionType")) {
			if(!(phs.contains("connectiontype"))) {
				return NOT_TESTED;
			}
			jsEnabled = p.getJavaScriptEnabled();
			String connectiontype = p.getConnectionType();
			// A null or empty connection type gives NOT_DETECTABLE rather than the default reason.
			if(connectiontype != null && !(connectiontype.equals(""))) {
				ret = connectiontype;
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("ScreenSize")) {
			// ScreenSize and BrowserSize need both of their keys requested, e.g. 1024 and 768 give
			// "1024 x 768". JavaScript is already known to be on here, so a dimension of 0 or
			// below gives NOT_DETECTABLE.
			if(!(phs.contains("width") && phs.contains("height"))) {
				return NOT_TESTED;
			}
			int scrWidth = p.getWidth();
			int scrHeight = p.getHeight();
			jsEnabled = p.getJavaScriptEnabled();
			if(scrWidth > 0 && scrHeight > 0) {
				ret = "" + scrWidth + " x " + scrHeight;
			}
			else if(!jsEnabled){
				ret = NOT_DETECTABLE_JS_DISABLED;
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("BrowserSize")) {
			if(!(phs.contains("widthavail") && phs.contains("heightavail"))) {
				return NOT_TESTED;
			}
			int availWidth = p.getWidthAvail();
			int availHeight = p.getHeightAvail();
			jsEnabled = p.getJavaScriptEnabled();
			if(availWidth > 0 && availHeight > 0) {
				ret = "" + availWidth + " x " + availHeight;
			}
			else if(!jsEnabled){
				ret = NOT_DETECTABLE_JS_DISABLED;
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (
				property.equalsIgnoreCase("JavaApplets") || 
				property.equalsIgnoreCase("JavaEnabled")
				) {
			// JavaApplets and JavaEnabled are two names for one result keyed "javaenabled". The
			// order matters: when BrowserInfo says applets are unsupported the answer is
			// NOT_DETECTABLE even if getJavaEnabled is true, and IE before 3.02 is reported as
			// undetectable rather than "Disabled".
			if(!(phs.contains("javaenabled"))) {
				return NOT_TESTED;
			}
			boolean javaEnabled = p.getJavaEnabled();
			jsEnabled = p.getJavaScriptEnabled();
			boolean appletsSupported = bi.getJavaApplets();
			if(!appletsSupported) {
				ret = NOT_DETECTABLE;
			}
			else if(javaEnabled) {
				ret = "Enabled";
			}
			// if we haven't returned at this point then it is either JS disabled or applets disabled
			else if(!jsEnabled) {
				ret = NOT_DETECTABLE_JS_DISABLED;
			}
			else if("IE".equals(bi.getBrowser()) && bi.getVersion() < 3.02) {
				ret = "Not detectable with IE prior to version 3.02";
			}
			else if(!javaEnabled){
				ret = "Disabled";
			}
		}
		else if (property.equalsIgnoreCase("ColorDepth")) {
			if(!(phs.contains("colordepth"))) {
				return NOT_TESTED;
			}
			int colorDepth = p.getColorDepth();
			jsEnabled = p.getJavaScriptEnabled();
			// Known depths map to named palettes; any other positive depth prints raw, e.g. 15
			// gives "15 bits", and 0 or below gives NOT_DETECTABLE.
			if(colorDepth > 0) {
				switch (colorDepth) {
				case 1:
					ret = "Monochrome (1-bit)";
					break;
				case 4:
					ret = "16 Colors (4-bit)";
					break;
				case 8:
					ret = "256 Colors (8-bit)";
					break;
				case 12:
					ret = "4096 Colors (12-bit)";
					break;
				case 16:
					ret = "65,536 Colors (16-bit High Color)";
					break;
				case 18:
					ret = "262,144 Colors (18-bit High Color)";
					break;
				case 24:
					ret = "16.77 Million Colors (24-bit True Color)";
					break;
				case 32:
					ret = "16.77 Million Colors (32-bit True Color)";
					break;
				default:
					ret = colorDepth + " bits";
				}
			}
			else if(!jsEnabled){
				ret = NOT_DETECTABLE_JS_DISABLED;
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("BrowserBuild")) {
			if(!(phs.contains("browserbuild"))) {
				return NOT_TESTED;
			}
			// BrowserBuild, VBScriptBuild, JavaScriptBuild, LangUser, LangSystem and
			// BrowserDateTime pass a non-empty string through unchanged and turn null or empty
			// into NOT_DETECTABLE.
			String browserBuild = p.getBrowserBuild();
			if(browserBuild != null && !(browserBuild.equals(""))) {
				ret = browserBuild;
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("VBScriptEnabled")) {
			if(!(phs.contains("vbscriptenabled"))) {
				return NOT_TESTED;
			}
			// The extended VBScript flag is shown only for IE 4 or later on Windows; every other
			// browser gets NOT_DETECTABLE whatever the flag holds.
			if(isIE5plusWin || isIE4plusWin) {
				boolean vbSupported = p.getVBScriptEnabled();
				if(vbSupported){
					ret = "True";
				}
				else {
					ret = "False";
				}
			} else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("VBScriptBuild")) {
			if(!(phs.contains("vbscriptbuild"))) {
				return NOT_TESTED;
			}
			String vbScriptBuild = p.getVBScriptBuild();
			if((vbScriptBuild != null) && (!(vbScriptBuild.equals("")))) {
				ret = vbScriptBuild;
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("JavaScriptBuild")) {
			if(!(phs.contains("javascriptbuild"))) {
				return NOT_TESTED;
			}
			String javaScriptBuild = p.getJavaScriptBuild();
			if((javaScriptBuild != null) && (!(javaScriptBuild.equals(""))))
			{
				ret = javaScriptBuild;
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("JavaVersion")) {
			if(!(phs.contains("javaversion"))) {
				return NOT_TESTED;
			}
			// The strings "-1", "-2" and "-3" are matched exactly and turned into the N/A messages
			// below; any other non-empty value is shown verbatim. JavaVendor, OSName, OSVersion
			// and OSArch follow the same pattern with their own prefixes.
			String javaVersion = p.getJavaVersion();
			if(javaVersion != null && !(javaVersion.equals(""))) {
				if(javaVersion.equals("-1")) {
					ret = "Java N/A (applet not accessible)";
				}
				else if(javaVersion.equals("-2")) {
					ret = "Java N/A (applet not scriptable)";
				}
				else if(javaVersion.equals("-3")) {
					ret = "Java N/A (requires Java Plugin, not available)";
				}
				else {
					ret = javaVersion;
				}
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("JavaVendor")) {
			if(!(phs.contains("javavendor"))) {
				return NOT_TESTED;
			}
			String javaVendor = p.getJavaVendor();
			if(javaVendor != null && !(javaVendor.equals(""))) {
				if(javaVendor.equals("-1")) {
					ret = "Java N/A (applet not accessible)";
				}
				else if(javaVendor.equals("-2")) {
					ret = "Java N/A (applet not scriptable)";
				}
				else if(javaVendor.equals("-3")) {
					ret = "Java N/A (requires Java Plugin, not available)";
				}
				else {
					ret = javaVendor;
				}
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("MSJVMBuild")) {
			if(!(phs.contains("msjvmbuild"))) {
				return NOT_TESTED;
			}
			// The MS JVM build is reported only for IE 5 or later; there an empty value means
			// NOT_INSTALLED, and other browsers get NOT_DETECTABLE.
			if(isIE && bi.getMajorver() >= 5) {
				String jvm = p.getMSJVMBuild();
				if(jvm != null && !(jvm.equals(""))) {
					ret = jvm;
				}
				else {
					ret = NOT_INSTALLED;
				}
			} else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("ActiveXEnabled")) {
			if(!(phs.contains("activexenabled"))) {
				return NOT_TESTED;
			}
			boolean activex_enabled = p.getActiveXEnabled();
			if(activex_enabled) {
				ret = "True";
			}
			else {
				ret = "False";
			}
		}
		else if (property.equalsIgnoreCase("LangUser")) {
			if(!(phs.contains("languser"))) {
				return NOT_TESTED;
			}
			String languser = p.getLangUser();
			if((languser != null) && !(languser.equals(""))) {
				ret = languser;
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("LangSystem")) {
			if(!(phs.contains("langsystem"))) {
				return NOT_TESTED;
			}
			String langsystem = p.getLangSystem();
			if((langsystem == null) || langsystem.equals("")) {
				ret = NOT_DETECTABLE;
			}
			else {
				ret = langsystem;
			}
		}
		else if (property.equalsIgnoreCase("TimeZoneDiff")) {
			if(!(phs.contains("timezonediff"))) {
				return NOT_TESTED;
			}
			double tzDiff = p.getTimeZoneDiff();
			// -99.0 is read as not tested even though the key was requested. A nonzero difference
			// prints its absolute value as a double with a singular or plural unit, e.g. -5.0
			// gives "You are 5.0 hours behind" and 1.0 gives "You are 1.0 hour ahead".
			if(tzDiff == -99.0) {
				ret = NOT_TESTED;
			}
			else if(tzDiff == 0) {
				ret = "No difference";
			} else {
				double absTzDiff = Math.abs(tzDiff);
				ret = "You are " + absTzDiff + " hour" + ((absTzDiff == 1) ? "" : "s") + ((tzDiff < 0) ? " behind" : " ahead");
			}
		}
		else if (property.equalsIgnoreCase("BrowserDateTime")) {
			if(!(phs.contains("browserdatetime"))) {
				return NOT_TESTED;
			}
			String browserDateTime = p.getBrowserDateTime();
			if((browserDateTime != null) && !(browserDateTime.equals(""))) {
				ret = browserDateTime;
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("BrowserDateTimeMs")) {
			if(!(phs.contains("browserdatetimems"))) {
				return NOT_TESTED;
			}
			long long_dateTimeMs = p.getBrowserDateTimeMs();
			// -1 is the only value read as not tested; any other value, including 0, prints as
			// milliseconds.
			if(long_dateTimeMs != -1L) {
				ret = "" + long_dateTimeMs + " ms";
			}
			else {
				ret = NOT_TESTED;
			}
		}
		else if (property.equalsIgnoreCase("FontSmoothing")) {
			if(!(phs.contains("fontsmoothing"))) {
				return NOT_TESTED;
			}
			// Font smoothing is reported only for IE 5 or later on Windows, unlike
			// VBScriptEnabled, which also accepts IE 4.
			if(isIE5plusWin) {
				boolean fontSmoothing = p.getFontSmoothing();
				if(fontSmoothing) {
					ret = "True";
				}
				else {
					ret = "False";
				}
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("Plugin_Custom")) {
			if(!(phs.contains("plugin_custom"))) {
				return NOT_TESTED;
			}
			int pcustom = p.getPluginCustom();
			if(pcustom == 1) {
				ret = "Installed";
			}
			else if(pcustom == 0) {
				ret = NOT_INSTALLED;
			}
		}
		else if (property.equalsIgnoreCase("ServicePack")) {
			if(!(phs.contains("servicepack"))) {
				return NOT_TESTED;
			}
			// ServicePack needs IE 4 or later; there an empty value shows "N/A", not
			// NOT_INSTALLED.
			if(isIE && (bi.getMajorver() >= 4)) {
				String servicePack = p.getServicePack();
				if(servicePack != null && !(servicePack.equals(""))) {
					ret = servicePack;
				}
				else {
					ret = "N/A";
				}
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("ImagesEnabled")) {
			if(!(phs.contains("imagesenabled"))) {
				return NOT_TESTED;
			}
			// Netscape through major version 4 and IE through 3 get NOT_DETECTABLE; every other
			// browser shows the boolean as "True" or "False".
			if((isNN && (bi.getMajorver() <= 4)) ||
				(isIE && (bi.getMajorver() <= 3)))
			{
				ret = NOT_DETECTABLE;
			}
			else {
				boolean enabled = p.getImagesEnabled();
				if(enabled) {
					ret = "True";
				}
				else {
					ret = "False";
				}
			}
		}
		else if (property.equalsIgnoreCase("Firewall")) {
			if(!(phs.contains("firewall"))) {
				return NOT_TESTED;
			}
			// Firewall and SSLEnabled exclude only IE 3 or earlier; other browsers, old Netscape
			// included, show the boolean.
			if(isIE && (bi.getMajorver() <= 3)) {
				ret = NOT_DETECTABLE;
			}
			else {
				boolean enabled = p.getFirewall();
				if(enabled) {
					ret = "True";
				}
				else {
					ret = "False";
				}
			}
		}
		else if (property.equalsIgnoreCase("SSLEnabled")) {
			if(!(phs.contains("sslenabled"))) {
				return NOT_TESTED;
			}
			if(isIE && (bi.getMajorver() <= 3)) {
				ret = NOT_DETECTABLE;
			}
			else {
				boolean enabled = p.getSSLEnabled();
				if(enabled) {
					ret = "True";
				}
				else {
					ret = "False";
				}
			}
		}
		else if (property.equalsIgnoreCase("OpenPorts")) {
			if(!(phs.contains("openports"))) {
				return NOT_TESTED;
			}
			String ports = p.getOpenPorts();
			if((ports != null) && !(ports.equals("")))
			{
				// Example: "80,443" becomes "80, 443 are open ports"; a null or empty list gets
				// the blocked-or-misconfigured text.
				ret = formatCommaList(ports) + " are open ports";
			}
			else {
				ret = "Not detectable; either all tested ports are blocked or the server is misconfigured";
			}
		}
		else if (property.equalsIgnoreCase("PopupsBlocked")) {
			if(!(phs.contains("popupsblocked"))) {
				return NOT_TESTED;
			}
			boolean popups_blocked = p.getPopupsBlocked();
			if(popups_blocked) {
				ret = "True";
			}
			else {
				ret = "False";
			}
		}
		else if (property.equalsIgnoreCase("FontsInstalled")) {
			if(!(phs.contains("fontsinstalled"))) {
				return NOT_TESTED;
			}
			// Fonts are listed only for IE 5 or later, e.g. "Arial,Verdana" gives "Arial, Verdana
			// are installed fonts"; a null or empty result there gives the none-installed text.
			if(isIE && (bi.getMajorver() >= 5)) {
				String fontsInstalled = p.getFontsInstalled();
				if((fontsInstalled != null) && !(fontsInstalled.equals(""))) {
					ret = formatCommaList(fontsInstalled) + " are installed fonts";
				}
				else {
					ret = "None of the selected fonts are installed";
				}
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("OSName")) {
			if(!(phs.contains("osname"))) {
				return NOT_TESTED;
			}
			String osname = p.getOSName();
			if(osname != null && !(osname.equals(""))) {
				if(osname.equals("-1")) {
					ret = "OSName N/A (applet not accessible)";
				}
				else if(osname.equals("-2")) {
					ret = "OSName N/A (applet not scriptable)";
				}
				else if(osname.equals("-3")) {
					ret = "OSName N/A (requires Java Plugin, not available)";
				}
				else {
					ret = osname;
				}
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("OSVersion")) {
			if(!(phs.contains("osversion"))) {
				return NOT_TESTED;
			}
			String osver = p.getOSVersion();
			if(osver != null && !(osver.equals(""))) {
				if(osver.equals("-1")) {
					ret = "OSVersion N/A (applet not accessible)";
				}
				else if(osver.equals("-2")) {
					ret = "OSVersion N/A (applet not scriptable)";
				}
				else if(osver.equals("-3")) {
					ret = "OSVersion N/A (requires Java Plugin, not available)";
				}
				else {
					ret = osver;
				}
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("OSArch")) {
			if(!(phs.contains("osarch"))) {
				return NOT_TESTED;
			}
			String osarch = p.getOSArch();
			if(osarch != null && !(osarch.equals(""))) {
				if(osarch.equals("-1")) {
					ret = "OSArch N/A (applet not accessible)";
				}
				else if(osarch.equals("-2")) {
					ret = "OSArch N/A (applet not scriptable)";
				}
				else if(osarch.equals("-3")) {
					ret = "OSArch N/A (requires Java Plugin, not available)";
				}
				else {
					ret = osarch;
				}
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("DisplayXDPIActual")) {
			if(!(phs.contains("displayxdpiactual"))) {
				return NOT_TESTED;
			}
			int x = p.getDisplayXDPIActual();
			// The four DPI properties print a positive value as "N DPI" and treat 0 or below as
			// NOT_DETECTABLE.
			if(x > 0) {
				ret = "" + x + " DPI";
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("DisplayYDPIActual")) {
			if(!(phs.contains("displayydpiactual"))) {
				return NOT_TESTED;
			}
			int x = p.getDisplayYDPIActual();
			if(x > 0) {
				ret = "" + x + " DPI";
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("DisplayXDPILogical")) {
			if(!(phs.contains("displayxdpilogical"))) {
				return NOT_TESTED;
			}
			int x = p.getDisplayXDPILogical();
			if(x > 0) {
				ret = "" + x + " DPI";
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("DisplayYDPILogical")) {
			if(!(phs.contains("displayydpilogical"))) {
				return NOT_TESTED;
			}
			int x = p.getDisplayYDPILogical();
			if(x > 0) {
				ret = "" + x + " DPI";
			}
			else {
				ret = NOT_DETECTABLE;
			}
		}
		else if (property.equalsIgnoreCase("Broadband")) {
			if(!(phs.contains("broadband"))) {
				return NOT_TESTED;
			}
			boolean bb = p.getBroadband();
			if(bb) {
				ret = "True";
			}
			else {
				ret = "False";
			}
		}
		// raw values, without the "Not tested" check
		else if (property.equalsIgnoreCase("JavaScriptEnabled")) {
			// The one branch reachable with JavaScript off, so it can return "False"; it always
			// assigns ret, so the unsupportedReason text is never used here.
			boolean js = p.getJavaScriptEnabled();
			if(js) {
				ret = "True";
			}
			else {
				ret = "False";
			}
		}
		else if (property.equalsIgnoreCase("Height")) {
			// The raw branches print the getter's value directly and never report NOT_TESTED, so
			// ints and booleans appear as Java prints them, e.g. "768" or "true", and a null
			// string becomes "null".
			int height = p.getHeight();
			ret = "" + height;
		}
		else if (property.equalsIgnoreCase("HeightAvail")) {
			int heightAvail = p.getHeightAvail();
			ret = "" + heightAvail;
		}
		else if (property.equalsIgnoreCase("Width")) {
			int width = p.getWidth();
			ret = "" + width;
		}
		else if (property.equalsIgnoreCase("WidthAvail")) {
			int widthAvail = p.getWidthAvail();
			ret = "" + widthAvail;
		}
		else if (property.equalsIgnoreCase("Plugin_FlashVerEx")) {
			ret = "" + p.getPluginFlashVerEx();
		}
		else if (property.equalsIgnoreCase("Plugin_DirectorVerEx")) {
			ret = "" + p.getPluginDirectorVerEx();
		}
		else if (property.equalsIgnoreCase("Plugin_MediaPlayerVerEx")) {
			ret = "" + p.getPluginMediaPlayerVerEx();
		}
		else if (property.equalsIgnoreCase("Plugin_QuickTimeVerEx")) {
			ret = "" + p.getPluginQuickTimeVerEx();
		}
		else if (property.equalsIgnoreCase("Plugin_RealPlayerBuild")) {
			ret = "" + p.getPluginRealPlayerBuild();
		}
		else if (property.equalsIgnoreCase("Plugin_AcrobatVerEx")) {
			ret = "" + p.getPluginAcrobatVerEx();
		}
		else if (property.equalsIgnoreCase("SessionCookies")) {
			ret = "" + p.getSessionCookies();
		}
		else if (property.equalsIgnoreCase("PersistentCookies")) {
			ret = "" + p.getPersistentCookies();
		}
		else if (property.equalsIgnoreCase("Plugin_Custom")) {
			ret = "" + p.getPluginCustom();
		}

		else if (property.equalsIgnoreCase("Plugin_Flip4Mac")) {
			if(!(phs.contains("plugin_flip4mac"))) {
				return NOT_TESTED;
			}
			// A null value counts as not installed; any other value, an empty string included, is
			// returned as reported.
			if(p.getPluginFlip4Mac() == null) {
				ret = NOT_INSTALLED;
			}
			else {
				ret = p.getPluginFlip4Mac();
			}
		}

		else if (property.equalsIgnoreCase("Plugin_Silverlight")){
			if(!(phs.contains("plugin_silverlight"))) {
				return NOT_TESTED;
			}
			// Silverlight follows the Director pattern: a positive code shows "Installed" with the
			// detailed version, 0 shows NOT_INSTALLED, negatives keep the default reason.
			int slv_primary = p.getPluginSilverlight();
			String slv_secondary = p.getPluginSilverlightVerEx();
			if(slv_primary > 0) {
				ret = "Installed " + formatVersion(slv_secondary);
			}
			else if(slv_primary == 0) {
				ret = NOT_INSTALLED;
			}
		}

		else if (property.equalsIgnoreCase("Plugin_SilverlightVerEx")) {
			ret = "" + p.getPluginSilverlightVerEx();
		}

		else if (property.equalsIgnoreCase("UploadConnectionSpeed")) {
			if(!(phs.contains("uploadconnectionspeed"))) {
				return NOT_TESTED;
			}
			// Same rules as ConnectionSpeed, applied to the upload speed and upload latency
			// readings.
			int ucs = p.getUploadConnectionSpeed();
			int ucl = p.getUploadConnectionLatency();
			String formatted = formatBitsPerSecond(ucs);
			if(ucs > 0 && ucl > 0) {
				ret = formatted + ", latency " + ucl + " ms";
			}
			else if(ucs > 0){
				ret = "" + formatted;
			}
			else if(ucs == 0){
				ret = "Not detectable due to an invalid reading.  This typically occurs when testing over a local network connection.  Speed detection is meant only for determining speeds around T3 and slower.";
			}
			else if(ucs == -1){
				ret = "The test timed out.";
			}
		}
		
		else if (property.equalsIgnoreCase("UploadConnectionLatency")) {
			if(!(phs.contains("uploadconnectionlatency"))) {
				return NOT_TESTED;
			}
			// As with ConnectionLatency, only positive values and -1 get their own text.
			int ucl = p.getUploadConnectionLatency();
			if(ucl > 0) {
				ret = ucl + " ms";
			}
			else if(ucl == -1){
				ret = "The test timed out.";
			}
		}

		else {
			// Unknown names reach this only with JavaScript enabled; with it off they already
			// returned the JavaScript-disabled text.
			ret = "Illegal Property: " + property;
		}
		// ret may still hold the unsupportedReason text when a branch met a code it does not map.
		return ret;
	}
}
