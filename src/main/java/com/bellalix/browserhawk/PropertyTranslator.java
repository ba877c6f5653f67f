/*
 * Turns the result of one named browser test into a readable sentence for display. translate is
 * the entry point. It returns null for a null name and withholds restricted names below edition 3
 * of BrowserHawk.license. It then matches the name case-insensitively against a long chain of
 * branches, and the first match wins. Most branches check the PropertyHashSet to see whether that
 * test was requested, then read the getBrowserInfo values and the extended getters on the same
 * ExtendedBrowserInfo. The helper methods format bit rates, comma lists and version or build
 * suffixes, and choose the reason text for a result that cannot be reported.
 */
package com.bellalix.browserhawk;

import java.util.StringTokenizer;

/**
 * PropertyTranslator transforms raw result values into descriptive strings using the ExtendedProperties as well as 
 * the BrowserInfo object.  These translations typically provide a reason for the result in addition to describing what is detected.
 */
public class PropertyTranslator {

	/**
	 * Reply texts shared by many branches of translate and by describeUnsupported; editing one
	 * changes the wording for every property that falls back to it.
	 */
	static final String requiresEnterpriseText  = "Requires Enterprise Edition";
	static final String notTestedText           = "Not tested";
	static final String notInstalledText        = "Not installed";
	static final String notDetectableText       = "Not detectable with this browser";
	/**
	 * Returned both by the general JavaScript gate in translate and inside branches that check
	 * getJavaScriptEnabled themselves.
	 */
	static final String noJavaScriptText        = "Not detectable with JavaScript disabled";
	
    // Converts a bit rate value into a formatted string for output
    static String formatBitRate(int bitRate)
    {
        // BrowserHawkException is caught only to be rethrown unchanged, so it reaches the caller
        // exactly as it would without the try; every method here uses the same wrapper.
        try{
    	// The unit is chosen by magnitude: one million and up is Mbps, one thousand up to 999,999
    	// is Kbps, and everything below, including zero and negatives, is printed raw, so -5 gives
    	// "-5 bps".
    	if (bitRate >= 1000000)
        {
            // Adding half of the 10,000 bps step rounds to two decimals; values within 5000 of
            // Integer.MAX_VALUE skip the rounding because the sum would overflow to a negative
            // number.
            if (bitRate < Integer.MAX_VALUE-5000)
                bitRate += 5000;    // Round off
            // Whole megabits, then the remainder cut to hundredths: 1,234,567 becomes 1,239,567
            // after rounding, giving 1 and 239,567 / 10,000 = 23, so "1.23 Mbps". The trailing %
            // 100 keeps the argument to twoDigits within 0-99.
            return "" + (bitRate / 1000000) + "." + twoDigits(bitRate % 1000000 / 10000 % 100) + " Mbps";
        }
        else if(bitRate >= 1000)
        {
            // Half of the 10 bps step; it cannot overflow because this branch only sees values
            // below one million. A value such as 999,996 rounds up to 1,000,001 here and prints as
            // "1000.00 Kbps" rather than moving to Mbps.
            bitRate += 5;           // Round off
            // 1234 becomes 1239 after rounding, giving 1 and 239 / 10 = 23, so "1.23 Kbps".
            return "" + (bitRate / 1000) + "." + twoDigits(bitRate % 1000 / 10) + " Kbps";
        }
        else
            return "" + bitRate + " bps";
        }
        catch(BrowserHawkException e)
        {throw e;}
    }

    // Converts a value 0-99 into a formatted string for output
    static String twoDigits(int val)
    {
        try{
    	// Pads to two characters for the decimals built in formatBitRate: 5 gives "05", 23 gives
    	// "23". Callers keep the value within 0-99; anything larger is printed in full without
    	// padding.
    	if (val < 10)
            return "0" + val;
        else
            return "" + val;
        }
        catch(BrowserHawkException e)
        {throw e;}
    }

    // Replaces commas in a list with nicer commas for output
    static String formatCommaList(String val)
    {
        try{
        // Callers pass a non-null, non-empty list, since StringTokenizer throws on a null string.
        StringBuffer buf = new StringBuffer();
        // Comma is the only delimiter, so spaces next to commas stay inside the tokens. Empty
        // entries from ",," or from a leading or trailing comma are skipped, so "a,,b," becomes
        // "a, b".
        StringTokenizer tokens = new StringTokenizer(val, ",");
        while(tokens.hasMoreTokens())
        {
            buf.append(tokens.nextToken());
            // The separator is added only between tokens, so the result never ends with ", ", and
            // a single-entry list comes back unchanged.
            if(tokens.hasMoreTokens())
                buf.append(", ");
        }
        return buf.toString();
        }
        catch(BrowserHawkException e)
        {throw e;}
    }

    /**
     * Builds a parenthesised suffix with a leading space, for appending to "Installed " or
     * "Version n". A null or empty version gives " (Version # Not detectable with this browser)",
     * and "7.0" gives " (Version 7.0)".
     */
    static String formatVersion(String verStr)
    {
    	try{
        if (verStr == null || verStr.equals(""))
            return " (Version # " + notDetectableText + ")";
        else
            return " (Version " + verStr + ")";
    	}
    	catch(BrowserHawkException e)
    	{throw e;}
    }

    /**
     * Same pattern as formatVersion, used for the RealPlayer build. An empty or null build still
     * yields a suffix, so each named RealPlayer case returns a complete sentence.
     */
    static String formatBuild(String buildStr)
    {
    	try{
        if (buildStr == null || buildStr.equals(""))
            return " (build # " + notDetectableText + ")";
        else
            return " (build " + buildStr + ")";
    	}
    	catch(BrowserHawkException e)
    	{throw e;}
    }


    // Returns an appropriate string indicating the test is not supported
    static String describeUnsupported(ExtendedBrowserInfo bh)
    {
    	try{
        // Picks the reason shown when an extended test returns a value its branch does not accept;
        // translate computes it once as notAvail before its plugin, connection and device
        // branches.
        BrowserInfo bi = bh.getBrowserInfo();

        // Platform tests are case-insensitive substring matches, so any platform string containing
        // "mac" or "win" counts; a platform containing neither makes both flags false.
        boolean mac = bi.getPlatform().toLowerCase().indexOf("mac") != -1;
        boolean pc=bi.getPlatform().toLowerCase().indexOf("win")!=-1;
        // Browser names are compared exactly, so only "IE" counts here; Edge is not treated as IE
        // in this method.
        boolean IEbrowser = "IE".equals(bi.getBrowser());
        boolean JSEnabled = bh.getJavaScriptEnabled();
        // The order of tests matters. IE below version 5.0 on a Mac gets the Mac text even with
        // JavaScript off. IE on a platform matching neither mac nor win comes next, and only then
        // is disabled JavaScript reported. All three special texts also require bi.getJavaScript()
        // to be true; otherwise notDetectableText is returned. Example: IE 4.5 on a Mac gives the
        // Mac text, and IE 6 on Windows with JavaScript off gives noJavaScriptText.
        if(bi.getJavaScript() && IEbrowser && mac && bi.getVersion()< 5.0)
            return "Not detectable with your version of Internet Explorer on the Mac";
        else if(bi.getJavaScript() && IEbrowser && !mac && !pc)
            return "Not detectable with Internet Explorer on your platform";
        else if(bi.getJavaScript() && !JSEnabled)
            return noJavaScriptText;
        else
            return notDetectableText;
        }
    	catch(BrowserHawkException e)
    	{throw e;}
    }

    /**
     * Converts the result given by a BrowserHawk ExtendedProperties object parameter into a string, and returns that string for output.
     *
     * @return a string, the translated string for the result of the test
     * @param s the name of the test whose value to translate
     * @param bh the BrowserHawk object containing the ExtendedProperties on which the translation is performed
     */

    public static String translate(String s, ExtendedBrowserInfo bh)
    {
    	try{
        // Check if property requested is null
        if(s == null)
            return null;

        // Enterprise-only properties are not available below Enterprise Edition
        if(    (BrowserHawk.license.getEdition() < 3) &&
               (PropertyHashSet.restrictedProperties.contains(s.toLowerCase())) )
            return requiresEnterpriseText;
        // This exact name is checked apart from restrictedProperties, so it is refused below
        // Enterprise Edition whatever the set holds; the alias "NetMeetingBuild" accepted further
        // down is governed only by the set.
        if(    (BrowserHawk.license.getEdition() < 3) &&
               (s.equalsIgnoreCase("plugin_netmeetingbuild")) )
            return requiresEnterpriseText;

        // Check if browser is unsupported
        if(bh.equals(ExtendedBrowserInfo.UNSUPPORTED))
            return notDetectableText;

        // bi supplies the values from getBrowserInfo, and phs tells which extended tests were
        // requested. Most branches below first ask phs with the lowercase property name and return
        // notTestedText when it is absent, before trusting any getter.
        BrowserInfo bi = bh.getBrowserInfo();
        PropertyHashSet phs = bh.getPropertyHashSet();

        // Check for various specific string property names first to avoid calling getJavaScriptEnabled for those that don't need it or handle it specially.
        if(s.equalsIgnoreCase("Cookies"))
        {
            // Both getters are read before phs is consulted; a value whose test is not in phs is
            // replaced by notTestedText rather than reported.
            boolean session = bh.getSessionCookies();
            boolean persistent = bh.getPersistentCookies();
            String sessionStr = ""+session;
            String persistentStr = ""+persistent;
            boolean session_test = false;
            boolean persistent_test = false;
            if(phs.contains("sessioncookies"))
            	session_test = true;
            if(phs.contains("persistentcookies"))
            	persistent_test = true;
            if(!session_test)
            	sessionStr = notTestedText;
            if(!persistent_test)
            	persistentStr = notTestedText;
            // The booleans are concatenated, so tested values appear in lowercase. For example,
            // when only the session test was requested the result is "Session = true / Persistent
            // = Not tested".
            return "Session = " + sessionStr + " / Persistent = "  + persistentStr;
        }
        else if(s.equalsIgnoreCase("TextSize"))
        {
            if(!phs.contains("textsize"))
                return notTestedText;
            int textSize = bh.getTextSize();
            // 5 to 9 map to the five named sizes and -1 to notDetectableText; any other value is
            // echoed, so 4 gives "Unknown (4)".
            switch(textSize)
            {
                case -1: return notDetectableText;
                case 5: return "Smallest";
                case 6: return "Smaller";
                case 7: return "Medium";
                case 8: return "Larger";
                case 9: return "Largest";
                default: return "Unknown (" + textSize + ")";
            }
        }
        else if(s.equalsIgnoreCase("sslkeysize"))
        {
            // The BrowserInfo key size wins whenever it is positive, and the extended value is
            // only a fallback. A positive bi value is therefore shown even when bh reports a
            // different one.
            int sslkeysize = bi.getSSLKeySize();
            int ext_sslkeysize = bh.getSSLKeySize();
            if(sslkeysize > 0)
                return sslkeysize+" bits";
            else if(ext_sslkeysize > 0)	// For when test is forced and static test is unable to run but dynamic test succeeds
                return ext_sslkeysize+" bits";
            // Reached only when neither size is positive. If the extended test was not requested,
            // the reason comes from the BrowserInfo state: inactive SSL first, then -1, then 0.
            // Any other non-positive value with SSL active falls through to the browser checks
            // below.
            if(!phs.contains("sslkeysize"))
            {
                if(!bi.getSSLActive())
                    return "The extended SSLKeySize property wasn't set up to be tested and the static SSLKeySize property requires the page be accessed via HTTPS.";
                else if(sslkeysize == -1)
                    return "The extended SSLKeySize property wasn't set up to be tested and the static SSLKeySize cipher suite was not recognized";
                else if(sslkeysize == 0)
                    return "The extended SSLKeySize property wasn't set up to be tested and the static SSLKeySize property found no SSL information available in this environment";
            }
            // Netscape and IE at major version 3 or lower get notDetectableText before the
            // JavaScript check, so their failure is never reported as disabled JavaScript.
            if ("Netscape".equals(bi.getBrowser()) && bi.getMajorver() <= 3)
                return notDetectableText;
            if ("IE".equals(bi.getBrowser()) && bi.getMajorver() <= 3)
                return notDetectableText;
            // This branch returns before the general JavaScript gate further down, so it checks
            // JavaScript itself. With JavaScript on, -1 from the extended test gives the
            // SSL-blocked text, and any other value is reported as undeterminable.
            if(!bh.getJavaScriptEnabled())
                return noJavaScriptText;
            else if(ext_sslkeysize == -1)
                return "Not available; SSL may be disabled/blocked or the server may be misconfigured";
            else
                return "Undeterminable";
        }
        else if(s.equalsIgnoreCase("containerbrowser"))
        {
            // The three container branches share one pattern. The BrowserInfo value is used if
            // present, the extended value is consulted only when its test was requested, and the
            // two empty cases get different texts.
            String containerBrowser = bi.getContainerBrowser();
            if(containerBrowser != null && !containerBrowser.equals(""))
                return containerBrowser;
            else if(!phs.contains("containerbrowser"))
                return "No container found, but didn't request extended test";
            else
            {
                containerBrowser = bh.getContainerBrowser();
                if(containerBrowser != null && !containerBrowser.equals(""))
                    return containerBrowser;
                else
                    return "No container";
            }
        }
        else if(s.equalsIgnoreCase("containerversion"))
        {
            double containerVersion = bi.getContainerVersion();
            // A version of 0 means no container; a non-zero double is printed with Java's default
            // formatting, so 6 shows as "6.0".
            if(containerVersion != 0)
                return ""+containerVersion;
            else if(!phs.contains("containerversion"))
                return "No container found, but didn't request extended test";
            else
            {
                containerVersion = bh.getContainerVersion();
                if(containerVersion != 0)
                    return ""+containerVersion;
                else
                    return "No container";
            }
        }
        else if(s.equalsIgnoreCase("containerfullversion"))
        {
            String containerFullversion = bi.getContainerFullversion();
            if(containerFullversion != null && !containerFullversion.equals(""))
                return containerFullversion;
            else if(!phs.contains("containerfullversion"))
                return "No container found, but didn't request extended test";
            else
            {
                containerFullversion = bh.getContainerFullversion();
                if(containerFullversion != null && !containerFullversion.equals(""))
                    return containerFullversion;
                else
                    return "No container";
            }
        }
        else if(s.equalsIgnoreCase("HighSecurity"))
        {
            // There is no phs check here, so the getter's value is reported as "True" or "False"
            // whether or not the test was requested.
            boolean HighSecurity = bh.getHighSecurity();
            if(HighSecurity)
                return "True";
            else
                return "False";
        }
        else if(s.equalsIgnoreCase("Referrer"))
        {
            if(!phs.contains("referrer"))
                return notTestedText;
            else
                return ""+bh.getReferrer();
        }

        // Every property below this point except JavaScriptEnabled needs JavaScript at runtime. Properties that report
        // without it, or explain its absence themselves, are handled above and return before this
        // point. An unknown name also gets this text when JavaScript is off, instead of "Illegal
        // Property".
        if(!bh.getJavaScriptEnabled() && !s.equalsIgnoreCase("JavaScriptEnabled"))
            return noJavaScriptText;

        // Computed once before the branches that use it. It is the text returned when a plugin,
        // connection or device result is outside the values that branch accepts.
        String notAvail = describeUnsupported(bh);

        // Same case-insensitive substring platform rules as describeUnsupported.
        boolean windows = bi.getPlatform().toLowerCase().indexOf("win") != -1;
        boolean macintosh = bi.getPlatform().toLowerCase().indexOf("mac") != -1;
        int majorver = bi.getMajorver();
        double version = bi.getVersion();

        // Browser names are matched exactly and case-sensitively against the value from
        // getBrowser.
        boolean ns = "Netscape".equals(bi.getBrowser());
        boolean mozilla = "Mozilla".equals(bi.getBrowser());
        boolean firefox="Firefox".equals(bi.getBrowser());
        boolean opera="Opera".equals(bi.getBrowser());
        boolean safari="Safari".equals(bi.getBrowser());

        boolean ie = "IE".equals(bi.getBrowser());
        boolean edge="Edge".equals(bi.getBrowser());
        // IE and Edge are treated as one family for the version-gated checks below. Edge at major
        // version 4 or higher qualifies for VBScript, and at 5 or higher for font smoothing, on
        // Windows only.
        boolean ie_edge=ie||edge;
        boolean ie_or_edge_4up= (ie_edge) && bi.getMajorver() >= 4;
        boolean ie_or_edge_5up= (ie_edge) && bi.getMajorver() >= 5;
        boolean vbscript_supported = ie_or_edge_4up && windows;
        boolean fontSmoothing_supported = ie_or_edge_5up&& windows;

        if(s.equalsIgnoreCase("Plugin_Flash"))
        {
            if(!phs.contains("plugin_flash"))
                return notTestedText;
            // A positive value is the major version, and the detailed suffix is added only when
            // its own test was requested: 10 with "10.1" gives "Version 10 (Version 10.1)". Zero
            // means not installed, and any negative value gives notAvail.
            int ver = bh.getPluginFlash();
            String verEx = bh.getPluginFlashVerEx();
            if(ver > 0)
                return "Version " + ver + (phs.contains("plugin_flashverex") ? formatVersion(verEx) : "");
            else if(ver == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_Director"))
        {
            if(!phs.contains("plugin_director"))
                return notTestedText;
            // Any positive result counts as installed. The version text comes from the separate
            // VerEx getter and reads as not detectable when empty.
            int installed = bh.getPluginDirector();
            String ver = bh.getPluginDirectorVerEx();
            if(installed > 0)
                return "Installed " + formatVersion(ver);
            else if(installed == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_MediaPlayer"))
        {
            if(!phs.contains("plugin_mediaplayer"))
                return notTestedText;
            // Same three-way mapping as Director: positive is installed with a version suffix,
            // zero is not installed, and a negative value gives notAvail.
            int mp = bh.getPluginMediaPlayer();
            String ver = bh.getPluginMediaPlayerVerEx();
            if(mp > 0)
                return "Installed " + formatVersion(ver);
            else if(mp == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_RealPlayer"))
        {
            if(!phs.contains("plugin_realplayer"))
                return notTestedText;
            int rp = bh.getPluginRealPlayer();
            String build = bh.getPluginRealPlayerBuild();
            // Codes 1-3 and 7-10 name a specific player. Codes 4, 5 and 6 are not listed, and
            // because they are neither above 10 nor zero they return notAvail. Above 10 the build
            // string is shown as the version, so 11 with "12.0.1" gives "Installed (Version
            // 12.0.1)".
            switch(rp)
            {
                case 1: return "Early RealPlayer installed " + formatBuild(build);
                case 2: return "RealVideo Player installed " + formatBuild(build);
                case 3: return "RealPlayer G2 installed " + formatBuild(build);
                case 7: return "RealPlayer 7 installed " + formatBuild(build);
                case 8: return "RealPlayer 8 installed " + formatBuild(build);
                case 9: return "RealOne Player installed " + formatBuild(build);
                case 10: return "RealPlayer 10 installed " + formatBuild(build);
                default:
                    if(rp > 10)
                        return "Installed (Version " + build + ")";
                    else if(rp == 0)
                        return notInstalledText;
                    else
                        return notAvail;
            }

        }

        else if(s.equalsIgnoreCase("Plugin_Acrobat"))
        {
            if(!phs.contains("plugin_acrobat"))
                return notTestedText;
            int at = bh.getPluginAcrobat();
            String ver = bh.getPluginAcrobatVerEx();
            // Only exactly 1 means installed here, unlike Director; 2 or any other non-zero value
            // returns notAvail.
            if(at == 1)
                return "Installed " + formatVersion(ver);
            else if(at == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_QuickTime"))
        {
            if(!phs.contains("plugin_quicktime"))
                return notTestedText;
            int qt = bh.getPluginQuickTime();
            String ver = bh.getPluginQuickTimeVerEx();
            // On Windows with IE or Edge, a zero is reported as ambiguous between QuickTime being
            // absent and a version before 4.1.1. On any other browser or platform, zero means not
            // installed.
            if(qt == 1)
                return "Installed " + formatVersion(ver);
            else if(qt == 0)
                if(windows && ie_edge)
                    return "Not determinable.  Either QT is not installed or a version prior to 4.1.1 is installed.";
                else
                    return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_iPIXViewer"))
        {
            if(!phs.contains("plugin_ipixviewer"))
                return notTestedText;
            int ip = bh.getPluginIPIXViewer();
            // The simple plugins from here on share one mapping: 1 is installed, 0 is not
            // installed, and anything else is notAvail.
            if(ip == 1)
                return "Installed";
            else if(ip == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_SVGViewer"))
        {
            if(!phs.contains("plugin_svgviewer"))
                return notTestedText;
            int svg = bh.getPluginSVGViewer();
            if(svg == 1)
                return "Installed";
            else if(svg == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_CrystalReports"))
        {
            if(!phs.contains("plugin_crystalreports"))
                return notTestedText;
            int crystal = bh.getPluginCrystalReports();
            if(crystal == 1)
                return "Installed";
            else if(crystal == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_Viewpoint"))
        {
            if(!phs.contains("plugin_viewpoint"))
                return notTestedText;
            int vpt = bh.getPluginViewpoint();
            if(vpt == 1)
                return "Installed";
            else if(vpt == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_Authorware"))
        {
            if(!phs.contains("plugin_authorware"))
                return notTestedText;
            int auth = bh.getPluginAuthorware();
            if(auth == 1)
                return "Installed";
            else if(auth == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_Citrix"))
        {
            if(!phs.contains("plugin_citrix"))
                return notTestedText;
            int citrix = bh.getPluginCitrix();
            if(citrix == 1)
                return "Installed";
            else if(citrix == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_Mapguide"))
        {
            if(!phs.contains("plugin_mapguide"))
                return notTestedText;
            int map = bh.getPluginMapguide();
            if(map == 1)
                return "Installed";
            else if(map == 0)
                return notInstalledText;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("Plugin_JavaVer"))
        {
            if(!phs.contains("plugin_javaver"))
                return notTestedText;
            String jver = bh.getPluginJavaVer();
            // An empty Java version is reported as notInstalledText only for the listed browser,
            // platform and version combinations. For the others it is notDetectableText; for
            // example, IE 5 on Windows and Safari 1.1 both fail every listed condition.
            if(jver == null || jver.equals(""))
                if((ie && macintosh && bi.getMajorver() >= 5) || (ie_or_edge_4up && windows && bi.getMajorver() >= 6) || (safari && version >= 1.2) || ns || mozilla || firefox || opera)
                    return notInstalledText;
                else
                    return notDetectableText;
            else
                return jver;
        }

        else if(s.equalsIgnoreCase("Plugin_NetMeetingBuild") || s.equalsIgnoreCase("NetMeetingBuild"))
        {
            // Both accepted names share the request key "netmeetingbuild", and an empty build is
            // read as not installed rather than undetectable.
            if(!phs.contains("netmeetingbuild"))
                return notTestedText;
            String build = bh.getNetMeetingBuild();
            if(build == null || build.equals(""))
                return notInstalledText;
            else
                return build;
        }

        else if(s.equalsIgnoreCase("MSXML"))
        {
            if(!phs.contains("msxml"))
                return notTestedText;
            int msxml = bh.getMSXML();
            // Only a positive value is a version. Zero and negatives both give notAvail, so this
            // branch has no not-installed text.
            if(msxml > 0)
                return "Version " + msxml;
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("ConnectionSpeed"))
        {
            if(!phs.contains("connectionspeed"))
                return notTestedText;
            int speed = bh.getConnectionSpeed();
            int latency = bh.getConnectionLatency();
            // Latency is appended only when it is positive. Example: 1,500,000 bps with 40 ms
            // latency rounds to 1,505,000, giving "1.50 Mbps, latency 40 ms". Zero is an invalid
            // reading, -1 is a timeout, and other negatives give notAvail.
            if(speed > 0 && latency > 0)
                return "" + formatBitRate(speed) + ", latency " + latency + " ms";
            else if(speed > 0)
                return formatBitRate(speed);
            else if(speed == 0)
                return "Not detectable due to an invalid reading.  This typically occurs when testing over a local network connection.  Speed detection is meant only for determining speeds around T3 and slower.";
            else if(speed == -1)
                return "The test timed out.";
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("ConnectionLatency"))
        {
            if(!phs.contains("connectionlatency"))
                return notTestedText;
            int latency = bh.getConnectionLatency();
            // Zero and negatives other than -1 give notAvail.
            if(latency > 0)
                return "" + latency + " ms";
            else if(latency == -1)
                return "The test timed out.";
            else
                return notAvail;
        }

        else if(s.equalsIgnoreCase("ConnectionType"))
        {
            if(!phs.contains("connectiontype"))
                return notTestedText;
            boolean javaScriptEnabled = bh.getJavaScriptEnabled();
            String connectionType = bh.getConnectionType();
            // Any non-empty connection type string is passed through as given.
            if(connectionType != null && !connectionType.equals(""))
                return connectionType;
            return notDetectableText;
        }

        else if(s.equalsIgnoreCase("ScreenSize"))
        {
            // Both dimension tests must have been requested, and both values must be positive to
            // report, for example "1920 x 1080".
            if(!(phs.contains("width") && phs.contains("height")))
                return notTestedText;
            int width = bh.getWidth();
            int height = bh.getHeight();
            boolean javaScriptEnabled = bh.getJavaScriptEnabled();
            if(width > 0 && height > 0)
                return "" + width + " x " + height;
            else if(!javaScriptEnabled)
                return noJavaScriptText;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("BrowserSize"))
        {
            if(!(phs.contains("widthavail") && phs.contains("heightavail")))
                return notTestedText;
            int width = bh.getWidthAvail();
            int height = bh.getHeightAvail();
            boolean javaScriptEnabled = bh.getJavaScriptEnabled();
            if(width > 0 && height > 0)
                return "" + width + " x " + height;
            else if(!javaScriptEnabled)
                return noJavaScriptText;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("JavaApplets") || s.equalsIgnoreCase("JavaEnabled"))
        {
            // Both accepted names use the request key "javaenabled". A false bi.getJavaApplets()
            // returns notDetectableText before the extended value is considered.
            if(!phs.contains("javaenabled"))
                return notTestedText;
            boolean javaEnabled = bh.getJavaEnabled();
            boolean javaScriptEnabled = bh.getJavaScriptEnabled();
            if(!bi.getJavaApplets())
                return notDetectableText;
            else if(javaEnabled)
                return "Enabled";
            else if(!javaScriptEnabled)
                return noJavaScriptText;
            else
            {
                // IE below 3.02 is reported with its own text instead of "Disabled". The version
                // is compared as a double, so 3.01 takes this path and 3.02 does not.
                if("IE".equals(bi.getBrowser()) && (bi.getVersion() < 3.02))
                    return "Not detectable with IE prior to version 3.02";
                return "Disabled";
            }
        }

        else if(s.equalsIgnoreCase("ColorDepth"))
        {
            if(!phs.contains("colordepth"))
                return notTestedText;
            int depth = bh.getColorDepth();
            boolean javaScriptEnabled = bh.getJavaScriptEnabled();
            // The switch is the body of if(depth > 0), and the else after it pairs with that if.
            // Listed depths get a colour count and others print raw, so 15 gives "15 bits"; 24 and
            // 32 report the same colour count.
            if(depth > 0)
                switch(depth)
            {
                case 1: return "Monochrome (1-bit)";
                case 4: return "16 Colors (4-bit)";
                case 8: return "256 Colors (8-bit)";
                case 12: return "4096 Colors (12-bit)";
                case 16: return "65,536 Colors (16-bit High Color)";
                case 18: return "262,144 Colors (18-bit High Color)";
                case 24: return "16.77 Million Colors (24-bit True Color)";
            case 32: return "16.77 Million Colors (32-bit True Color)";
                default: return "" + depth + " bits";
            }
            else if(!javaScriptEnabled)
                return noJavaScriptText;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("BrowserBuild"))
        {
            if(!phs.contains("browserbuild"))
                return notTestedText;
            String build = bh.getBrowserBuild();
            if(build != null && !build.equals(""))
                return build;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("VBScriptEnabled"))
        {
            // The request check comes before the platform check, so an unrequested test reads
            // notTestedText even on browsers where it could never run.
            if(!phs.contains("vbscriptenabled"))
                return notTestedText;
            else if(!vbscript_supported)
                return notDetectableText;
            else if(bh.getVBScriptEnabled())
                return "True";
            else
                return "False";
        }

        else if(s.equalsIgnoreCase("VBScriptBuild"))
        {
            if(!phs.contains("vbscriptbuild"))
                return notTestedText;
            String build = bh.getVBScriptBuild();
            if(build != null && !build.equals(""))
                return build;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("JavaScriptBuild"))
        {
            if(!phs.contains("javascriptbuild"))
                return notTestedText;
            String build = bh.getJavaScriptBuild();
            if(build != null && !build.equals(""))
                return build;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("JavaVersion"))
        {
            if(!phs.contains("javaversion"))
                return notTestedText;
            String javaVer = bh.getJavaVersion();
            // The final else belongs to the outer non-empty check, because the inner
            // if/else-if/else chain is already complete. "-1", "-2" and "-3" are coded results
            // mapped to explanations; any other non-empty text is the version itself. JavaVendor
            // and the OS branches below use the same layout.
            if(javaVer != null && !javaVer.equals(""))
                // This handles error codes
                if(javaVer.equals("-1"))
                    return "Java N/A (applet not accessible)";
            	else if(javaVer.equals("-2"))
                    return "Java N/A (applet not scriptable)";
            	else if(javaVer.equals("-3"))
                    return "Java N/A (requires Java Plugin, not available)";
            	else
                    return javaVer;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("JavaVendor"))
        {
            if(!phs.contains("javavendor"))
                return notTestedText;
            String vend = bh.getJavaVendor();
            if(vend != null && !vend.equals(""))
            	// This handles error codes
                if(vend.equals("-1"))
                    return "Java N/A (applet not accessible)";
            	else if(vend.equals("-2"))
            		return "Java N/A (applet not scriptable)";
            	else if(vend.equals("-3"))
                    return "Java N/A (requires Java Plugin, not available)";
            	else
                    return vend;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("MSJVMBuild"))
        {
            if(!phs.contains("msjvmbuild"))
                return notTestedText;
            else if(!(ie_edge) || bi.getMajorver() < 5)
                return notDetectableText;
            String build = bh.getMSJVMBuild();
            if(build != null && !build.equals(""))
                return build;
            else
                return notInstalledText;
        }

        else if(s.equalsIgnoreCase("ActiveXEnabled"))
        {
            if(!phs.contains("activexenabled"))
                return notTestedText;
            else if(bh.getActiveXEnabled())
                return "True";
            else
                return "False";
        }

        else if(s.equalsIgnoreCase("LangUser"))
        {
            if(!phs.contains("languser"))
                return notTestedText;
            String lang = bh.getLangUser();
            if(lang != null && !lang.equals(""))
                return lang;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("LangSystem"))
        {
            if(!phs.contains("langsystem"))
                return notTestedText;
            String lang = bh.getLangSystem();
            if(lang != null && !lang.equals(""))
                return lang;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("TimeZoneDiff"))
        {
            if(!phs.contains("timezonediff"))
                return notTestedText;
            // -99.0 is reported as not tested even though phs listed the test. Otherwise the sign
            // gives the direction: -1.0 gives "You are 1.0 hour behind" and 5.5 gives "You are 5.5
            // hours ahead". Only an absolute difference of exactly 1 drops the plural.
            double diff = bh.getTimeZoneDiff();
            if(diff == -99.0)
                return notTestedText;
            else if(diff == 0)
                return "No difference";
            else
            {
                double absDiff = Math.abs(diff);
                return "You are " + absDiff + " hour" + (absDiff == 1 ? "" : "s") + (diff < 0 ? " behind" : " ahead");
            }
        }

        else if(s.equalsIgnoreCase("BrowserDateTime"))
        {
            if(!phs.contains("browserdatetime"))
                return notTestedText;
            String dt = bh.getBrowserDateTime();
            if(dt != null && !dt.equals(""))
                return dt;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("BrowserDateTimeMs"))
        {
            if(!phs.contains("browserdatetimems"))
                return notTestedText;
            // -1 is reported as not tested; any other value, including 0 or other negatives, is
            // printed as milliseconds.
            long timems = bh.getBrowserDateTimeMs();
            if(timems == -1)
                return notTestedText;
            else
                return timems + " ms";
        }

        else if(s.equalsIgnoreCase("FontSmoothing"))
        {
            if(!phs.contains("fontsmoothing"))
                return notTestedText;
            else if(!fontSmoothing_supported)
                return notDetectableText;
            else if(bh.getFontSmoothing())
                return "True";
            else
                return "False";
        }

        else if(s.equalsIgnoreCase("Plugin_Custom"))
        {
            if(!phs.contains("plugin_custom"))
                return notTestedText;
            else
            {
                int installed = bh.getPluginCustom();
                if(installed == 1)
                    return "Installed";
                else if(installed == 0)
                    return notInstalledText;
                else
                    return notAvail;
            }
        }

        else if(s.equalsIgnoreCase("ServicePack"))
        {
            if(!phs.contains("servicepack"))
                return notTestedText;
            else if(!(ie_edge) || bi.getMajorver() < 4)
                return notDetectableText;
            String sp = bh.getServicePack();
            if(sp != null && !sp.equals(""))
                return sp;
            else
                return "N/A";
        }

        else if(s.equalsIgnoreCase("ImagesEnabled"))
        {
            if(!phs.contains("imagesenabled"))
                return notTestedText;
            else if((ns && bi.getMajorver() <= 4) || (ie_edge && bi.getMajorver() <= 3))
                return notDetectableText;
            else if(bh.getImagesEnabled())
                return "True";
            else
                return "False";
        }

        else if(s.equalsIgnoreCase("Firewall"))
        {
            if(!phs.contains("firewall"))
                return notTestedText;
            else if((ie_edge) && bi.getMajorver() <= 3)
                return notDetectableText;
            else if(bh.getFirewall())
                return "True";
            else
                return "False";
        }

        else if(s.equalsIgnoreCase("SSLEnabled"))
        {
            if(!phs.contains("sslenabled"))
                return notTestedText;
            else if((ie_edge) && bi.getMajorver() <= 3)
                return notDetectableText;
            else if(bh.getSSLEnabled())
                return "True";
            else
                return "False";
        }

        else if(s.equalsIgnoreCase("OpenPorts"))
        {
            if(!phs.contains("openports"))
                return notTestedText;
            // The comma list is reformatted, so "80,443" gives "80, 443 are open ports".
            String ports = bh.getOpenPorts();
            if(ports != null && !ports.equals(""))
                return formatCommaList(ports) + " are open ports";
            else
                return "Not detectable; either all tested ports are blocked or the server is misconfigured";
        }

        else if(s.equalsIgnoreCase("PopupsBlocked"))
        {
            if(!phs.contains("popupsblocked"))
                return notTestedText;
            else
                if(bh.getPopupsBlocked())
                    return "True";
            else
                return "False";
        }

        else if(s.equalsIgnoreCase("FontsInstalled"))
        {
            if(!phs.contains("fontsinstalled"))
                return notTestedText;
            else if(!(ie_edge) || bi.getMajorver() < 5)
                return notDetectableText;
            String fonts = bh.getFontsInstalled();
            if(fonts != null && !fonts.equals(""))
                return formatCommaList(fonts) + " are installed fonts";
            else
                return "None of the selected fonts are installed";
        }

        else if(s.equalsIgnoreCase("OSName"))
        {
            if(!phs.contains("osname"))
                return notTestedText;
            String name = bh.getOSName();
            // Same coded-result layout as JavaVersion, with the property name in the text, so "-1"
            // gives "OSName N/A (applet not accessible)".
            if(name != null && !name.equals(""))
            	// This handles error codes
                if(name.equals("-1"))
                    return "OSName N/A (applet not accessible)";
            	else if(name.equals("-2"))
                    return "OSName N/A (applet not scriptable)";
            	else if(name.equals("-3"))
                    return "OSName N/A (requires Java Plugin, not available)";
            	else
                    return name;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("OSVersion"))
        {
            if(!phs.contains("osversion"))
                return notTestedText;
            String osVersion = bh.getOSVersion();
            if(osVersion != null && !osVersion.equals(""))
            	// This handles error codes
                if(osVersion.equals("-1"))
                    return "OSVersion N/A (applet not accessible)";
            	else if(osVersion.equals("-2"))
                    return "OSVersion N/A (applet not scriptable)";
            	else if(osVersion.equals("-3"))
                    return "OSVersion N/A (requires Java Plugin, not available)";
            	else
                    return osVersion;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("OSDetails"))
        {
            if(!phs.contains("osdetails"))
                return notTestedText;
            String details = bh.getOSDetails();
            if(details != null && !details.equals(""))
            	// This handles error codes
                if(details.equals("-1"))
                    return "OSDetails N/A (applet not accessible)";
            	else if(details.equals("-2"))
                    return "OSDetails N/A (applet not scriptable)";
            	else if(details.equals("-3"))
                    return "OSDetails N/A (requires Java Plugin, not available)";
            	else
                    return details;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("OSArch"))
        {
            if(!phs.contains("osarch"))
                return notTestedText;
            String arch = bh.getOSArch();
            if(arch != null && !arch.equals(""))
            	// This handles error codes
                if(arch.equals("-1"))
                    return "OSArch N/A (applet not accessible)";
            	else if(arch.equals("-2"))
                    return "OSArch N/A (applet not scriptable)";
            	else if(arch.equals("-3"))
                    return "OSArch N/A (requires Java Plugin, not available)";
            	else
                    return arch;
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("DisplayXDPIActual"))
        {
            if(!phs.contains("displayxdpiactual"))
                return notTestedText;
            int dpi = bh.getDisplayXDPIActual();
            // A non-positive DPI reading gives notDetectableText; the three DPI branches that
            // follow use the same rule.
            if(dpi > 0)
                return "" + dpi + " DPI";
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("DisplayYDPIActual"))
        {
            if(!phs.contains("displayydpiactual"))
                return notTestedText;
            int dpi = bh.getDisplayYDPIActual();
            if(dpi > 0)
                return "" + dpi + " DPI";
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("DisplayXDPILogical"))
        {
            if(!phs.contains("displayxdpilogical"))
                return notTestedText;
            int dpi = bh.getDisplayXDPILogical();
            if(dpi > 0)
                return "" + dpi + " DPI";
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("DisplayYDPILogical"))
        {
            if(!phs.contains("displayydpilogical"))
                return notTestedText;
            int dpi = bh.getDisplayYDPILogical();
            if(dpi > 0)
                return "" + dpi + " DPI";
            else
                return notDetectableText;
        }

        else if(s.equalsIgnoreCase("Broadband"))
        {
            if(!phs.contains("broadband"))
                return notTestedText;
            else if(bh.getBroadband())
                return "True";
            else
                return "False";
        }

        // Check for various specific non-string property names
        else if(s.equalsIgnoreCase("JavaScriptEnabled"))
        {
            // Reachable with JavaScript off because the general gate exempts this name, which is
            // how it can return "False".
            boolean enabled = bh.getJavaScriptEnabled();
            return enabled ? "True" : "False";
        }
        else if(s.equalsIgnoreCase("Height"))
        {
            // These raw size branches have no phs check and print the stored number as it is,
            // whether or not the test was requested.
            int val = bh.getHeight();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("HeightAvail"))
        {
            int val = bh.getHeightAvail();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("Width"))
        {
            int val = bh.getWidth();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("WidthAvail"))
        {
            int val = bh.getWidthAvail();
            return "" + val;
        }

        else if(s.equalsIgnoreCase("Plugin_FlashVerEx"))
        {
            // Raw version and build strings are returned without formatting, and a null value
            // appears as the text "null".
            String val = bh.getPluginFlashVerEx();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("Plugin_DirectorVerEx"))
        {
            String val = bh.getPluginDirectorVerEx();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("Plugin_MediaPlayerVerEx"))
        {
            String val = bh.getPluginMediaPlayerVerEx();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("Plugin_QuickTimeVerEx"))
        {
            String val = bh.getPluginQuickTimeVerEx();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("Plugin_RealPlayerBuild"))
        {
            String val = bh.getPluginRealPlayerBuild();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("Plugin_AcrobatVerEx"))
        {
            String val = bh.getPluginAcrobatVerEx();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("SessionCookies"))
        {
            // Prints lowercase "true" or "false", unlike the capitalised booleans elsewhere, and
            // has no phs check.
            boolean val = bh.getSessionCookies();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("PersistentCookies"))
        {
            boolean val = bh.getPersistentCookies();
            return "" + val;
        }

        else if(s.equalsIgnoreCase("Plugin_Custom"))
        {
            int val = bh.getPluginCustom();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("Plugin_Flip4Mac"))
        {
            if(!phs.contains("plugin_flip4mac"))
                return notTestedText;
            else if (bh.getPluginFlip4Mac() == null)
                return notInstalledText;
            else
                return bh.getPluginFlip4Mac();
        }
        else if(s.equalsIgnoreCase("Plugin_Silverlight"))
        {
            if(!phs.contains("plugin_silverlight"))
                return notTestedText;
            int installed = bh.getPluginSilverlight();
            String ver = bh.getPluginSilverlightVerEx();
            // Mapped like Director: positive is installed with a version suffix, zero is not
            // installed, and negative is notAvail.
            if(installed > 0)
                return "Installed " + formatVersion(ver);
            else if(installed == 0)
                return notInstalledText;
            else
                return notAvail;
        }
        else if(s.equalsIgnoreCase("Plugin_SilverlightVerEx"))
        {
            String val = bh.getPluginSilverlightVerEx();
            return "" + val;
        }
        else if(s.equalsIgnoreCase("UploadConnectionSpeed"))
        {
            if(!phs.contains("uploadconnectionspeed"))
                return notTestedText;
            int speed = bh.getUploadConnectionSpeed();
            int latency = bh.getUploadConnectionLatency();
            // Same mapping as ConnectionSpeed, except that -2 gets its own not-requested text even
            // after the phs check has passed.
            if(speed > 0 && latency > 0)
                return "" + formatBitRate(speed) + ", latency " + latency + " ms";
            else if(speed > 0)
                return formatBitRate(speed);
            else if(speed == 0)
                return "Not detectable due to an invalid reading.  This typically occurs when testing over a local network connection.  Speed detection is meant only for determining speeds around T3 and slower.";
            else if(speed == -1)
                return "The test timed out.";
            else if(speed == -2)
                return "The UploadConnectionSpeed test was not requested.";
            else
                return notAvail;
        }
        else if(s.equalsIgnoreCase("UploadConnectionLatency"))
        {
            if(!phs.contains("uploadconnectionlatency"))
                return notTestedText;
            int latency = bh.getUploadConnectionLatency();
            if(latency > 0)
                return "" + latency + " ms";
            else if(latency == -1)
                return "The test timed out.";
            else
                return notAvail;
        }
        else if(s.equalsIgnoreCase("OSBitSize"))
        {
            if(!phs.contains("osbitsize"))
                return notTestedText;
            int size = bh.getOSBitSize();
            // Positive is the bit size, -1 and -3 have their own explanations, and other values
            // give notAvail. For -3, the blocked-Flash text is used only when the FlashBlocked
            // test was requested and returned 1; otherwise the load-failure text is shown.
            if(size > 0)
                return "" + size + " bits";
            else if(size == -1)
                return "Not detectable without Flash 10 or higher";
            else if(size == -3)
            	if(phs.contains("plugin_flashblocked") && bh.getPluginFlashBlocked() == 1)
                    return "Requires Flash which is blocked or otherwise not working";
            	else
                    return "Unable to load bhawkcap Flash file";
            else
                return notAvail;
        }
        else if(s.equalsIgnoreCase("Plugin_FlashBlocked"))
        {
            if(!phs.contains("plugin_flashblocked"))
                return notTestedText;
            int blocked = bh.getPluginFlashBlocked();
            // The numeric code stays in the output, for example "1 (True)"; -1 gets the Flash 10
            // text and other values give notAvail.
            if(blocked == 1)
                return "" + blocked + " (True)";
            else if(blocked == 0)
                return "" + blocked + " (False)";
            else if(blocked == -1)
                return "Not detectable without Flash 10 or higher";
            else
                return notAvail;
        }
        else if(s.equalsIgnoreCase("BrowserBitSize"))
        {
            if(!phs.contains("browserbitsize"))
                return notTestedText;
            int size = bh.getBrowserBitSize();
            // Any negative value gives the Java text, and only zero falls through to notAvail.
            if(size > 0)
                return "" + size + " bits";
            else if(size < 0)
                return "Not detectable without Java";
            else
                return notAvail;
        }
        else if(s.equalsIgnoreCase("IECompatibilityMode"))
        {
            // This branch and the WindowsUI and WebStorageEnabled branches report the getter
            // directly once requested, with no browser or version gate.
            if(!phs.contains("iecompatibilitymode"))
                return notTestedText;
            else if(bh.getIECompatibilityMode())
                return "True";
            else
                return "False";
        }
        else if(s.equalsIgnoreCase("WindowsUI"))
        {
            if(!phs.contains("windowsui"))
                return notTestedText;
            else if(bh.getWindowsUI())
                return "True";
            else
                return "False";
        }
        else if(s.equalsIgnoreCase("WebStorageEnabled"))
        {
            if(!phs.contains("webstorageenabled"))
                return notTestedText;
            else if(bh.getWebStorageEnabled())
                return "True";
            else
                return "False";
        }
        else if(s.equalsIgnoreCase("OpenWebResources"))
        {
            if(!phs.contains("openwebresources"))
                return notTestedText;
            String resources = bh.getOpenWebResources();
            // Same list handling as OpenPorts, with its own suffix and empty-list text.
            if(resources != null && !resources.equals(""))
                return formatCommaList(resources) + " are open web resources";
            else
                return "Not detectable; likely all tested resources are blocked";
        }
        else if(s.equalsIgnoreCase("Microphone"))
        {
            if(!phs.contains("microphone"))
                return notTestedText;
            // The microphone, webcam and speaker branches report the getter's boolean as "True" or
            // "False" once the test was requested.
            return bh.getMicrophone() ? "True" : "False";
        }
        else if(s.equalsIgnoreCase("MicrophonePermission"))
        {
            if(!phs.contains("microphonepermission"))
                return notTestedText;
            return bh.getMicrophonePermission() ? "True" : "False";
        }
        else if(s.equalsIgnoreCase("Webcam"))
        {
            if(!phs.contains("webcam"))
                return notTestedText;
            return bh.getWebcam() ? "True" : "False";
        }
        else if(s.equalsIgnoreCase("WebcamPermission"))
        {
            if(!phs.contains("webcampermission"))
                return notTestedText;
            return bh.getWebcamPermission() ? "True" : "False";
        }
        else if(s.equalsIgnoreCase("Speakers"))
        {
            if(!phs.contains("speakers"))
                return notTestedText;
            return bh.getSpeakers() ? "True" : "False";
        }
        else if(s.equalsIgnoreCase("IPAddrLocal"))
        {
            if(!phs.contains("ipaddrlocal"))
                return notTestedText;
            String ip = bh.getIPAddrLocal();
            // An empty address gives the plain text "Not detectable", not notDetectableText.
            if(ip != null && !ip.equals(""))
                return ip;
            else
                return "Not detectable";
        }

        else
            return "Illegal Property: " + s;
        }
    	catch(BrowserHawkException e)
    	{throw e;}
    }

}	//  End of class PropertyTranslator
