/*
 * Turns browser detection results and rule evaluation results into URL query fragments for
 * logging. Small static helpers render each value type in a fixed textual form, and two builders
 * share them. buildResultParams emits a fixed sequence of rule-result keys starting with "test=".
 * generateQueryString walks a caller-supplied property list and maps each recognised name to a
 * short key, reading from BrowserInfo, ExtendedBrowserInfo or both. Both builders end by appending
 * optional extra strings and then session and user IDs, which fall back to request cookies. Apart
 * from warnings written to ErrorLog, the only shared state is one static NumberFormat guarded by
 * the lock on formatDouble, so calls need no particular order.
 */
package com.bellalix.browserhawk;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Converts BrowserInfo and ExtendedBrowserInfo properties, rule engine results and log options to
 * query strings used for logging.  The properties are converted in the order given by the list of
 * properties passed in; the extra strings, extra integers, session ID and user ID from the LogOptions
 * are appended afterwards.  Session and user IDs are read from cookies when they are not set directly.
 * @see BrowserInfo
 */

public class BrowserQueryBuilder {

    /**
     * Locale.US fixes '.' as the decimal separator whatever the server locale. It also groups
     * thousands with ',' and keeps at most three fraction digits, so 1234.5678 formats as
     * "1,234.568" and 6.0 as "6". formatDouble output is appended without URL encoding.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

    // Replaces commas so the value can be placed in a comma separated list
    private static String normalizeDecimal(String instr) {
        // For example, "1,5" becomes "1.5". A null element throws NullPointerException.
        return instr.replace(',', '.');
    }

    /**
     * Joins with "," and adds no trailing separator. {"a","b,c"} gives "a,b.c" and an empty array
     * gives "". A null array throws NullPointerException.
     */
    private static String joinWithCommas(String[] strArray) {
        // The buffer starts empty, so a zero-length array never enters the loop and the method
        // falls straight through to return.
        StringBuffer sb = new StringBuffer();

        // Iterates by index rather than for-each because the position of the last element decides
        // whether a separator follows.
        for (int i = 0; i < strArray.length; i++) {
            // Normalize comma decimal numbers in this string
            sb.append(normalizeDecimal(strArray[i]));
        
            // With a single element {"7,5"} the loop runs once and appends "7.5". The separator
            // test (0 < 0) then fails, so no comma is added.
            if (i < strArray.length - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * NumberFormat instances are not synchronized, and numberFormat is one static instance shared
     * by every thread that builds a query. The class-level lock from static synchronized makes
     * concurrent requests take turns using it. Negative values keep their sign, so -2.25 gives
     * "-2.25".
     */
    private static synchronized String formatDouble(double amount) {
        // Values with more than three fraction digits are rounded rather than cut off, so 0.12345
        // gives "0.123" and 0.9999 gives "1".
        return numberFormat.format(amount);
    }

    private static String formatBoolean(boolean b) {
        // Booleans log as "1" or "0", never as "true" or "false".
        String strBoolean = "0";
        if (b) {
            strBoolean = "1";
        }
        return strBoolean;
    }

    private static String formatInt(int i) {
        // Plain decimal with no grouping, unlike formatDouble. 12345 gives "12345" and -7 gives
        // "-7".
        return "" + i;
    }

    /**
     * Called only for BrowserDateTimeMs. The long keeps values past the int range intact, so
     * 12345678901 prints as "12345678901" with no grouping commas.
     */
    private static String formatLong(long l) {
        return "" + l;
    }

    /**
     * Uses the Charset overload of URLEncoder.encode, which declares no checked exception, so the
     * call needs no try/catch for an unsupported encoding name.
     */
    private static String urlEncode(String url) {
        // A null value still emits its key with an empty value, so a requested key is always
        // present, e.g. "&os=" for a null OSDetails.
        if (url == null) {
           // Returning "" rather than null matters because every caller concatenates the result,
           // and "&os=" + null would put the literal text "null" into the query.
           return "";
        } else {
            // ISO-8859-1, one %XX per character, as the reports service's QueryStringParser
            // decodes; spaces become '+'. For example, "a b&c" becomes "a+b%26c".
            return java.net.URLEncoder.encode(url, StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * Builds the rule-engine log query. Unlike generateQueryString, it starts with "test=" rather
     * than "&". ruleResults and logOptions must be non-null. servletReq may be null, which only
     * disables the cookie fallbacks. acct, sid and ip are always present, empty when null. html,
     * redir, the extra strings, s and u are left out when null.
     */
    static String buildResultParams(RuleEngineResult ruleResults, LogOptions logOptions, HttpServletRequest servletReq, String ruleSet, String regAcctCode, String regSessionCode, String reqIPAddr) {
        // Keys are appended in a fixed order independent of the inputs, so two calls with equal
        // arguments produce identical strings.
        StringBuffer sb = new StringBuffer();

        // A null ruleSet encodes to "", and the query still opens with the pair "test=".
        String encTest = urlEncode(ruleSet);
        sb.append("test=" + encTest);
    
        // Each ID list goes through joinWithCommas and then urlEncode, so {"r1","r2"} appears as
        // "r1%2Cr2" in the query.
        String passList = joinWithCommas(ruleResults.getPassIds());
        // A null ID array from the result throws NullPointerException inside joinWithCommas.
        // Nothing here catches it, so it leaves this method as is, unlike generateQueryString,
        // which turns such exceptions into IllegalArgumentException.
        sb.append("&pass=" + urlEncode(passList));
        String failList = joinWithCommas(ruleResults.getFailIds());
        sb.append("&fail=" + urlEncode(failList));
        String warnList = joinWithCommas(ruleResults.getWarnIds());
        sb.append("&warn=" + urlEncode(warnList));
        String infoList = joinWithCommas(ruleResults.getInfoIds());
        sb.append("&info=" + urlEncode(infoList));
        // All five lists are always appended, even when empty, so a result with no suppressed
        // rules still contributes "&supp=".
        String suppList = joinWithCommas(ruleResults.getSuppressIds());
        sb.append("&supp=" + urlEncode(suppList));
    
        // The counts come from the result's own getters and are not derived from the lengths of
        // the ID lists above.
        sb.append("&pc=" + ruleResults.getPassCount());
        sb.append("&fc=" + ruleResults.getFailCount());
        sb.append("&wc=" + ruleResults.getWarnCount());
        sb.append("&ic=" + ruleResults.getInfoCount());
        // The counts are concatenated directly without urlEncode. A numeric value's digits and
        // sign would come out of URL encoding unchanged anyway.
        sb.append("&sc=" + ruleResults.getSuppressCount());
    
        // These three values come from the method's own arguments, not from ruleResults or
        // logOptions. They sit right after the counts whatever their contents.
        sb.append("&acct=" + urlEncode(regAcctCode));
        sb.append("&sid=" + urlEncode(regSessionCode));
        sb.append("&ip=" + urlEncode(reqIPAddr));
    
        String htmlContent = ruleResults.getHtmlTable();
        if (htmlContent != null) {
            // The HTML is encoded like any other value, so markup such as "<td>" travels as
            // "%3Ctd%3E" and its own '&' and '=' characters do not split the query into extra
            // pairs.
            sb.append("&html=" + urlEncode(htmlContent));
        }
        String redirectUrl = ruleResults.getRedirect();
        if (redirectUrl != null) {
            // A redirect URL's own '/', '?' and '=' are percent-encoded here, so its query
            // survives as a single redir value. For example, "/a?b=1" becomes "%2Fa%3Fb%3D1".
            sb.append("&redir=" + urlEncode(redirectUrl));
        }
    
        // Extra strings map to bhud and bhu2 through bhu5, the same keys generateQueryString uses.
        // The extra ints are never read here, so udi1 to udi3 never appear in this query.
        String extra1 = logOptions.getExtraString1();
        String extra2 = logOptions.getExtraString2();
        String extra3 = logOptions.getExtraString3();
        String extra4 = logOptions.getExtraString4();
        String extra5 = logOptions.getExtraString5();
        // The five checks are independent, so extra3 can appear without extra1 or extra2, giving
        // only "&bhu3=x" for an extra3 of "x".
        if (extra1 != null) {
            sb.append("&bhud=" + urlEncode(extra1));
        }
        if (extra2 != null) {
            sb.append("&bhu2=" + urlEncode(extra2));
        }
        if (extra3 != null) {
            sb.append("&bhu3=" + urlEncode(extra3));
        }
        if (extra4 != null) {
            sb.append("&bhu4=" + urlEncode(extra4));
        }
        if (extra5 != null) {
            sb.append("&bhu5=" + urlEncode(extra5));
        }
    
        // A session ID set directly takes precedence. The cookie is read only when that ID is
        // null, a cookie name is set and a request is available. If the value is still null, &s is
        // left out.
        String sessionValue = logOptions.getSessionID();
        if (sessionValue == null) {
            if ((logOptions.getSessionIDCookieName() != null) && (servletReq != null)) {
                // A new CookieParser is built for each lookup, so when both IDs come from cookies
                // the request is handed to two separate parsers.
                CookieParser cp = new CookieParser(servletReq);
                sessionValue = cp.getCookie(logOptions.getSessionIDCookieName());
            }
        }
        if (sessionValue != null) {
            // The value is URL-encoded whether it came from LogOptions or from a cookie, so a
            // percent sign already in it is encoded again. For example, "a%20b" is logged as
            // "a%2520b".
            sb.append("&s=" + urlEncode(sessionValue));
        }
    
        // The user ID follows the same precedence and is logged as &u.
        String userValue = logOptions.getUserID();
        if (userValue == null) {
            if ((logOptions.getUserIDCookieName() != null) && (servletReq != null)) {
                CookieParser cp = new CookieParser(servletReq);
                userValue = cp.getCookie(logOptions.getUserIDCookieName());
            }
        }
        if (userValue != null) {
            sb.append("&u=" + urlEncode(userValue));
        }
    
        // Example: ruleSet "t1", one pass ID "r1", all other lists empty, counts 1,0,0,0,0 and
        // null account, session and IP give
        // "test=t1&pass=r1&fail=&warn=&info=&supp=&pc=1&fc=0&wc=0&ic=0&sc=0&acct=&sid=&ip=" before
        // any optional pairs.
        return sb.toString();
    }

    /**
     * Builds the property log query as one "&key=value" pair per requested property. The extra
     * strings, the extra ints, the session ID and the user ID follow. The result starts with "&"
     * whenever anything is appended and is "" when nothing is. browserInfo must be non-null for
     * BrowserInfo properties. extBrowserInfo may be null only when no requested property reads it.
     * logOptions must be non-null.
     */
    public static String generateQueryString(BrowserInfo browserInfo, ExtendedBrowserInfo extBrowserInfo, String properties, LogOptions logOptions, HttpServletRequest servletReq) {
        // Pairs collect here in the order the keys are read. The buffer is discarded whenever an
        // exception leaves the loop, so a caller never receives a partial query.
        StringBuffer sb = new StringBuffer();

        // phs stays null when no ExtendedBrowserInfo is given. A branch that reads extBrowserInfo
        // then fails on the getter first, and the catch turns that into the "requires an
        // ExtendedBrowserInfo" message.
        PropertyHashSet phs = null;
        // The set is fetched once, before the loop, so every key in this call is checked against
        // the same PropertyHashSet.
        if (extBrowserInfo != null) {
            // If this returns null, the first warning check that reads phs throws
            // NullPointerException. Because both info objects are present in that case, the catch
            // reports it as an unexpected null reference.
            phs = extBrowserInfo.getPropertyHashSet();
        }

        // Properties are separated by commas, spaces or tabs, and empty tokens are skipped, so
        // "Browser, Platform,,Version" yields three keys. Keys match case-insensitively and are
        // emitted in the given order. A repeated key is emitted twice. A null properties string
        // fails here, outside the try, so it is not turned into IllegalArgumentException.
        StringTokenizer st = new StringTokenizer(properties, ", \t");
        // key holds the raw token with its case preserved, so the message for an unknown property
        // quotes the name exactly as the caller wrote it.
        String key = null;
        while (st.hasMoreTokens()) {
            key = st.nextToken();
            // The try covers one key at a time, but a NullPointerException in any key still ends
            // the whole call through the catch.
            try {
                // equalsIgnoreCase compares character by character without consulting the default
                // locale, so "majorver" and "MAJORVER" both match whatever the server's locale
                // settings are.
                if (key.equalsIgnoreCase("Majorver")) {
                    // Majorver is an int and goes through formatInt, so 11 logs as vm=11. Minorver
                    // below is a double and goes through formatDouble instead.
                    sb.append("&vm=" + formatInt(browserInfo.getMajorver()));
                }
                else if (key.equalsIgnoreCase("Minorver")) {
                    // Minorver 0.01 logs as vmn=0.01, and 0.01234 logs as vmn=0.012 under the
                    // three-fraction-digit limit.
                    sb.append("&vmn=" + formatDouble(browserInfo.getMinorver()));
                }
                else if (key.equalsIgnoreCase("Minorverlet")) {
                    // String properties keep their key even when the getter returns null, whereas
                    // an unknown key throws. So "vml=" with no value means the property was
                    // requested but empty, not that it was unrecognised.
                    sb.append("&vml=" + urlEncode(browserInfo.getMinorverlet()));
                }
                else if (key.equalsIgnoreCase("Version")) {
                    // Doubles pass through formatDouble, so 6.0 logs as "6" and 10.5 as "10.5".
                    sb.append("&v=" + formatDouble(browserInfo.getVersion()));
                }
                else if (key.equalsIgnoreCase("Fullversion")) {
                    // The value is logged whole after encoding, so a value such as "1.2 beta"
                    // arrives as "1.2+beta".
                    sb.append("&vf=" + urlEncode(browserInfo.getFullversion()));
                }
                else if (key.equalsIgnoreCase("Browser")) {
                    sb.append("&brow=" + urlEncode(browserInfo.getBrowser()));
                }
                else if (key.equalsIgnoreCase("Frames")) {
                    // Boolean properties read from BrowserInfo, such as Frames and Tables, log as
                    // 1 or 0 and never consult the PropertyHashSet, so they produce no
                    // untested-property warning.
                    sb.append("&fram=" + formatBoolean(browserInfo.getFrames()));
                }
                else if (key.equalsIgnoreCase("Tables")) {
                    sb.append("&tab=" + formatBoolean(browserInfo.getTables()));
                }
                else if (key.equalsIgnoreCase("MobileDevice")) {
                    sb.append("&bhmd=" + formatBoolean(browserInfo.getMobileDevice()));
                }
                else if (key.equalsIgnoreCase("DeviceName")) {
                    sb.append("&bhdn=" + urlEncode(browserInfo.getDeviceName()));
                }
                else if (key.equalsIgnoreCase("Cookies")) {
                    // Cookies reads BrowserInfo under cook. That is a different key and source
                    // from the bhce value logged for SessionCookies below, and both may be
                    // requested in one call.
                    sb.append("&cook=" + formatBoolean(browserInfo.getCookies()));
                }
                else if (key.equalsIgnoreCase("SessionCookies") || key.equalsIgnoreCase("CookiesEnabled")) {
                    // SessionCookies and CookiesEnabled both log under bhce and are checked
                    // against "sessioncookies".
                    sb.append("&bhce=" + formatBoolean(extBrowserInfo.getSessionCookies()));
                        // The value is appended before this check, so an untested property is
                        // still logged and only a warning is written. The set is queried with
                        // lower-case property names. phs.contains runs before the UNSUPPORTED
                        // comparison, so phs must be non-null even for the UNSUPPORTED instance.
                        // Otherwise the NullPointerException goes to the catch below. Every
                        // ExtendedBrowserInfo branch with a warning follows this pattern.
                        if (!phs.contains("sessioncookies") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test SessionCookies";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("PersistentCookies")) {
                    // PersistentCookies logs under bhcf and is checked only against
                    // "persistentcookies", so a test of session cookies does not silence this
                    // warning.
                    sb.append("&bhcf=" + formatBoolean(extBrowserInfo.getPersistentCookies()));
                        if (!phs.contains("persistentcookies") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test PersistentCookies";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("BackgroundSounds")) {
                    sb.append("&bgs=" + formatBoolean(browserInfo.getBackgroundSounds()));
                }
                else if (key.equalsIgnoreCase("VBScript")) {
                    sb.append("&vbs=" + formatBoolean(browserInfo.getVBScript()));
                }
                else if (key.equalsIgnoreCase("JavaScript")) {
                    sb.append("&js=" + formatBoolean(browserInfo.getJavaScript()));
                }
                else if (key.equalsIgnoreCase("JavaScriptEnabled")) {
                    // JavaScriptEnabled reads ExtendedBrowserInfo under bhjs, while JavaScript
                    // above reads BrowserInfo under js. Requesting JavaScriptEnabled without an
                    // ExtendedBrowserInfo ends the call with the "requires an ExtendedBrowserInfo"
                    // message.
                    sb.append("&bhjs=" + formatBoolean(extBrowserInfo.getJavaScriptEnabled()));
                        if (!phs.contains("javascriptenabled") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test JavaScriptEnabled";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("JavaApplets")) {
                    sb.append("&ja=" + formatBoolean(browserInfo.getJavaApplets()));
                }
                else if (key.equalsIgnoreCase("JavaEnabled")) {
                    // JavaEnabled follows the same split: bhje comes from ExtendedBrowserInfo with
                    // a warning check, while JavaApplets above logs ja from BrowserInfo with none.
                    sb.append("&bhje=" + formatBoolean(extBrowserInfo.getJavaEnabled()));
                        if (!phs.contains("javaenabled") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test JavaEnabled";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("ActiveXControls")) {
                    sb.append("&ax=" + formatBoolean(browserInfo.getActiveXControls()));
                }
                else if (key.equalsIgnoreCase("AOL")) {
                    sb.append("&aol=" + formatBoolean(browserInfo.getAOL()));
                }
                else if (key.equalsIgnoreCase("AOLVersion")) {
                    // AOLVersion is a double, so 9.0 logs as aolv=9 and 9.5 as aolv=9.5.
                    sb.append("&aolv=" + formatDouble(browserInfo.getAOLVersion()));
                }
                else if (key.equalsIgnoreCase("Beta")) {
                    sb.append("&bhbta=" + formatBoolean(browserInfo.getBeta()));
                }
                else if (key.equalsIgnoreCase("Win16")) {
                    sb.append("&w16=" + formatBoolean(browserInfo.getWin16()));
                }
                else if (key.equalsIgnoreCase("Crawler")) {
                    sb.append("&craw=" + formatBoolean(browserInfo.getCrawler()));
                }
                else if (key.equalsIgnoreCase("CDF")) {
                    sb.append("&cdf=" + formatBoolean(browserInfo.getCDF()));
                }
                else if (key.equalsIgnoreCase("Platform")) {
                    sb.append("&plat=" + urlEncode(browserInfo.getPlatform()));
                }
                else if (key.equalsIgnoreCase("Language")) {
                    sb.append("&bhlng=" + urlEncode(browserInfo.getLanguage()));
                }
                else if (key.equalsIgnoreCase("SSL")) {
                    sb.append("&ssl=" + formatBoolean(browserInfo.getSSL()));
                }
                else if (key.equalsIgnoreCase("AuthenticodeUpdate")) {
                    // AuthenticodeUpdate is an int and is logged as plain digits, so 1234 gives
                    // auth=1234, whereas a double of the same size would pass through formatDouble
                    // and gain a grouping comma.
                    sb.append("&auth=" + formatInt(browserInfo.getAuthenticodeUpdate()));
                }
                else if (key.equalsIgnoreCase("StyleSheets")) {
                    sb.append("&ss=" + formatBoolean(browserInfo.getStyleSheets()));
                }
                else if (key.equalsIgnoreCase("Proxy")) {
                    sb.append("&prox=" + formatBoolean(browserInfo.getProxy()));
                }
                else if (key.equalsIgnoreCase("OSDetails")) {
                    String osVal = null;
                    // Here the ExtendedBrowserInfo is optional. Its value wins when non-null and
                    // BrowserInfo fills in otherwise. The warning fires only when both are null
                    // and osdetails was not tested. With no ExtendedBrowserInfo, BrowserInfo alone
                    // is used and no warning is possible.
                    if (extBrowserInfo != null) {
                        osVal = extBrowserInfo.getOSDetails();
                        if (osVal == null) {
                            osVal = browserInfo.getOSDetails();
                        }
                        // phs is read only when osVal is still null. A value found in either
                        // source never touches the set, but with both sources null and a null
                        // PropertyHashSet the call fails through the catch.
                        if ((osVal == null) && !phs.contains("osdetails") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                            String errorText = "Warning: logged but did not test OSDetails";
                            ErrorLog.log(errorText);
                        }
                    } else {
                        osVal = browserInfo.getOSDetails();
                    }
                    sb.append("&os=" + urlEncode(osVal));
                }
                else if (key.equalsIgnoreCase("MSN")) {
                    sb.append("&msn=" + formatBoolean(browserInfo.getMSN()));
                }
                else if (key.equalsIgnoreCase("Gold")) {
                    sb.append("&gold=" + formatBoolean(browserInfo.getGold()));
                }
                else if (key.equalsIgnoreCase("DHTML")) {
                    sb.append("&bhdh=" + formatBoolean(browserInfo.getDHTML()));
                }
                else if (key.equalsIgnoreCase("FileUpload")) {
                    // FileUpload goes through urlEncode, so its getter yields a string and is
                    // logged as text rather than as 1 or 0.
                    sb.append("&fupl=" + urlEncode(browserInfo.getFileUpload()));
                }
                else if (key.equalsIgnoreCase("MouseOver")) {
                    sb.append("&mou=" + formatBoolean(browserInfo.getMouseOver()));
                }
                else if (key.equalsIgnoreCase("PNG")) {
                    sb.append("&png=" + formatBoolean(browserInfo.getPNG()));
                }
                else if (key.equalsIgnoreCase("FontColor")) {
                    sb.append("&fcl=" + formatBoolean(browserInfo.getFontColor()));
                }
                else if (key.equalsIgnoreCase("FontSize")) {
                    sb.append("&fs=" + formatBoolean(browserInfo.getFontSize()));
                }
                else if (key.equalsIgnoreCase("TableBGColor")) {
                    sb.append("&tbgc=" + formatBoolean(browserInfo.getTableBGColor()));
                }
                else if (key.equalsIgnoreCase("JavaScriptVer")) {
                    // JavaScriptVer is a double, so 1.5 logs as jsv=1.5 and 1.0 as jsv=1.
                    sb.append("&jsv=" + formatDouble(browserInfo.getJavaScriptVer()));
                }
                else if (key.equalsIgnoreCase("IPAddr")) {
                    // IPAddr logs under "ip", the same key buildResultParams uses for the request
                    // address.
                    sb.append("&ip=" + urlEncode(browserInfo.getIPAddr()));
                }
                else if (key.equalsIgnoreCase("SSLActive")) {
                    // SSLActive reads BrowserInfo under ssla. It is separate from SSL (ssl) above
                    // and from SSLEnabled (bhsl) further down.
                    sb.append("&ssla=" + formatBoolean(browserInfo.getSSLActive()));
                }
                else if (key.equalsIgnoreCase("TableBGImage")) {
                    sb.append("&tbgi=" + formatBoolean(browserInfo.getTableBGImage()));
                }
                else if (key.equalsIgnoreCase("CompressGZip")) {
                    sb.append("&gz=" + formatBoolean(browserInfo.getCompressGZip()));
                }
                else if (key.equalsIgnoreCase("EmailCrawler")) {
                    sb.append("&em=" + formatBoolean(browserInfo.getEmailCrawler()));
                }
                else if (key.equalsIgnoreCase("XML")) {
                    sb.append("&xml=" + formatBoolean(browserInfo.getXML()));
                }
                else if (key.equalsIgnoreCase("HDML")) {
                    sb.append("&hdml=" + formatBoolean(browserInfo.getHDML()));
                }
                else if (key.equalsIgnoreCase("WAPSubscriberID") || key.equalsIgnoreCase("WAP_SubscriberID")) {
                    // The WAP properties accept their names with or without the underscore after
                    // "WAP", and both forms log under the same key.
                    sb.append("&waps=" + urlEncode(browserInfo.getWAPSubscriberID()));
                }
                else if (key.equalsIgnoreCase("WAPGateway") || key.equalsIgnoreCase("WAP_Gateway")) {
                    // Each WAP alias pair maps to one key, so listing both spellings in one call
                    // emits the pair twice. For example, "WAPGateway,WAP_Gateway" appends &wapg=
                    // two times.
                    sb.append("&wapg=" + urlEncode(browserInfo.getWAPGateway()));
                }
                else if (key.equalsIgnoreCase("WAPDeviceModel") || key.equalsIgnoreCase("WAP_DeviceModel")) {
                    sb.append("&wapd=" + urlEncode(browserInfo.getWAPDeviceModel()));
                }
                else if (key.equalsIgnoreCase("PDA")) {
                    sb.append("&pda=" + formatBoolean(browserInfo.getPDA()));
                }
                else if (key.equalsIgnoreCase("WAP")) {
                    sb.append("&wap=" + formatBoolean(browserInfo.getWAP()));
                }
                else if (key.equalsIgnoreCase("WAPMaxDeckSize") || key.equalsIgnoreCase("WAP_MaxDeckSize")) {
                    // WAPMaxDeckSize is an int logged as plain digits, so 1400 gives wapz=1400.
                    sb.append("&wapz=" + formatInt(browserInfo.getWAPMaxDeckSize()));
                }
                else if (key.equalsIgnoreCase("WebKit")) {
                    sb.append("&bhwk=" + formatBoolean(browserInfo.getWebKit()));
                }
                else if (key.equalsIgnoreCase("WebKitVersion")) {
                    // WebKitVersion is a string from BrowserInfo and needs no ExtendedBrowserInfo,
                    // whereas WebKit just above logs a 1 or 0 flag under bhwk.
                    sb.append("&bhwe=" + urlEncode(browserInfo.getWebKitVersion()));
                }
                else if (key.equalsIgnoreCase("DeviceType")) {
                    sb.append("&bhdy=" + urlEncode(browserInfo.getDeviceType()));
                }
                else if (key.equalsIgnoreCase("Height")) {
                    // Height, HeightAvail, Width and WidthAvail each check only their own
                    // lower-case name, so a test of Height alone still warns when Width is logged.
                    sb.append("&bhsh=" + formatInt(extBrowserInfo.getHeight()));
                        if (!phs.contains("height") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Height";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("HeightAvail")) {
                    sb.append("&bhih=" + formatInt(extBrowserInfo.getHeightAvail()));
                        if (!phs.contains("heightavail") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test HeightAvail";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Width")) {
                    sb.append("&bhsw=" + formatInt(extBrowserInfo.getWidth()));
                        if (!phs.contains("width") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Width";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("WidthAvail")) {
                    sb.append("&bhiw=" + formatInt(extBrowserInfo.getWidthAvail()));
                        if (!phs.contains("widthavail") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test WidthAvail";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("ColorDepth")) {
                    // ColorDepth is an int from ExtendedBrowserInfo logged as digits, so 24 gives
                    // bhcd=24. It warns when "colordepth" is absent from the set.
                    sb.append("&bhcd=" + formatInt(extBrowserInfo.getColorDepth()));
                        if (!phs.contains("colordepth") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test ColorDepth";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("CharHeightAvail")) {
                    // CharHeightAvail and CharWidthAvail read BrowserInfo, so they log without any
                    // warning check, even though HeightAvail and WidthAvail above do check.
                    sb.append("&cha=" + formatInt(browserInfo.getCharHeightAvail()));
                }
                else if (key.equalsIgnoreCase("CharWidthAvail")) {
                    sb.append("&cwa=" + formatInt(browserInfo.getCharWidthAvail()));
                }
                else if (key.equalsIgnoreCase("ActiveXEnabled")) {
                    // ActiveXEnabled uses bhax from ExtendedBrowserInfo and warns when untested.
                    // The BrowserInfo flag ActiveXControls logs separately under ax with no check.
                    sb.append("&bhax=" + formatBoolean(extBrowserInfo.getActiveXEnabled()));
                        if (!phs.contains("activexenabled") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test ActiveXEnabled";
                        ErrorLog.log(errorText);
                    }
                        }
                else if (key.equalsIgnoreCase("VBScriptEnabled")) {
                    sb.append("&bhvb=" + formatBoolean(extBrowserInfo.getVBScriptEnabled()));
                        if (!phs.contains("vbscriptenabled") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test VBScriptEnabled";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_Flash")) {
                    // Plugin_Flash logs an int under bhfv, while its companion Plugin_FlashVerEx
                    // logs a string under bhfx. Each is checked against its own name, so testing
                    // one does not silence the other's warning.
                    sb.append("&bhfv=" + formatInt(extBrowserInfo.getPluginFlash()));
                        if (!phs.contains("plugin_flash") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_Flash";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_FlashVerEx")) {
                    sb.append("&bhfx=" + urlEncode(extBrowserInfo.getPluginFlashVerEx()));
                        if (!phs.contains("plugin_flashverex") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_FlashVerEx";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_Director")) {
                    // The Director pair follows the Flash pattern: an int under bhdv and a string
                    // under bhdx, with separate set names.
                    sb.append("&bhdv=" + formatInt(extBrowserInfo.getPluginDirector()));
                        if (!phs.contains("plugin_director") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_Director";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_DirectorVerEx")) {
                    sb.append("&bhdx=" + urlEncode(extBrowserInfo.getPluginDirectorVerEx()));
                        if (!phs.contains("plugin_directorverex") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_DirectorVerEx";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_iPIXViewer")) {
                    // Plugin names keep their underscore in the set lookup, so the check here is
                    // "plugin_ipixviewer", which is the property name lower-cased in full.
                    sb.append("&bhip=" + formatInt(extBrowserInfo.getPluginIPIXViewer()));
                        if (!phs.contains("plugin_ipixviewer") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_iPIXViewer";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_SVGViewer")) {
                    sb.append("&bhsv=" + formatInt(extBrowserInfo.getPluginSVGViewer()));
                        if (!phs.contains("plugin_svgviewer") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_SVGViewer";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_CrystalReports")) {
                    sb.append("&bhcr=" + formatInt(extBrowserInfo.getPluginCrystalReports()));
                        if (!phs.contains("plugin_crystalreports") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_CrystalReports";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_Citrix")) {
                    sb.append("&bhcx=" + formatInt(extBrowserInfo.getPluginCitrix()));
                        if (!phs.contains("plugin_citrix") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_Citrix";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_Viewpoint")) {
                    sb.append("&bhvp=" + formatInt(extBrowserInfo.getPluginViewpoint()));
                        if (!phs.contains("plugin_viewpoint") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_Viewpoint";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_Authorware")) {
                    sb.append("&bhaw=" + formatInt(extBrowserInfo.getPluginAuthorware()));
                        if (!phs.contains("plugin_authorware") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_Authorware";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_Mapguide")) {
                    sb.append("&bhmg=" + formatInt(extBrowserInfo.getPluginMapguide()));
                        if (!phs.contains("plugin_mapguide") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_Mapguide";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_JavaVer")) {
                    // Plugin_JavaVer logs a string under bhjp. JavaVersion and JavaVendor further
                    // down are separate properties with their own keys and checks.
                    sb.append("&bhjp=" + urlEncode(extBrowserInfo.getPluginJavaVer()));
                        if (!phs.contains("plugin_javaver") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_JavaVer";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("ConnectionSpeed")) {
                    sb.append("&bhsp=" + formatInt(extBrowserInfo.getConnectionSpeed()));
                        // Either name in the set counts as tested. A test that ran only
                        // ConnectionLatency still suppresses this warning.
                        if (!phs.contains("connectionspeed") && !phs.contains("connectionlatency") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test ConnectionSpeed";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("ConnectionLatency")) {
                    sb.append("&bhlt=" + formatInt(extBrowserInfo.getConnectionLatency()));
                        // Same rule as ConnectionSpeed: a test of either connectionspeed or
                        // connectionlatency suppresses the warning.
                        if (!phs.contains("connectionspeed") && !phs.contains("connectionlatency") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test ConnectionLatency";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_MediaPlayer")) {
                    sb.append("&bhmp=" + formatInt(extBrowserInfo.getPluginMediaPlayer()));
                        if (!phs.contains("plugin_mediaplayer") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_MediaPlayer";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_MediaPlayerVerEx")) {
                    sb.append("&bhmx=" + urlEncode(extBrowserInfo.getPluginMediaPlayerVerEx()));
                        if (!phs.contains("plugin_mediaplayerverex") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_MediaPlayerVerEx";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_QuickTimeVerEx")) {
                    // Plugin_QuickTimeVerEx is tested before Plugin_QuickTime in this chain.
                    // equalsIgnoreCase needs a full match, so neither name can shadow the other.
                    sb.append("&bhqx=" + urlEncode(extBrowserInfo.getPluginQuickTimeVerEx()));
                        if (!phs.contains("plugin_quicktimeverex") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_QuickTimeVerEx";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_RealPlayer")) {
                    sb.append("&bhrl=" + formatInt(extBrowserInfo.getPluginRealPlayer()));
                        if (!phs.contains("plugin_realplayer") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_RealPlayer";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_Acrobat")) {
                    sb.append("&bhab=" + formatInt(extBrowserInfo.getPluginAcrobat()));
                        if (!phs.contains("plugin_acrobat") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_Acrobat";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_AcrobatVerEx")) {
                    sb.append("&bhav=" + urlEncode(extBrowserInfo.getPluginAcrobatVerEx()));
                        if (!phs.contains("plugin_acrobatverex") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_AcrobatVerEx";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_QuickTime")) {
                    sb.append("&bhqt=" + formatInt(extBrowserInfo.getPluginQuickTime()));
                        if (!phs.contains("plugin_quicktime") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_QuickTime";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("ConnectionType")) {
                    // ConnectionType is a string checked only against "connectiontype". Unlike
                    // ConnectionSpeed and ConnectionLatency, a test of either of those names does
                    // not suppress this warning.
                    sb.append("&bhct=" + urlEncode(extBrowserInfo.getConnectionType()));
                        if (!phs.contains("connectiontype") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test ConnectionType";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("MSXML")) {
                    sb.append("&bhxm=" + formatInt(extBrowserInfo.getMSXML()));
                        if (!phs.contains("msxml") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test MSXML";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("TextSize")) {
                    sb.append("&bhtx=" + formatInt(extBrowserInfo.getTextSize()));
                        if (!phs.contains("textsize") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test TextSize";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("VBScriptBuild")) {
                    // VBScriptBuild and JavaScriptBuild below are strings from
                    // ExtendedBrowserInfo. They are distinct from the BrowserInfo flags VBScript
                    // and JavaScript and from the JavaScriptVer double.
                    sb.append("&bhvr=" + urlEncode(extBrowserInfo.getVBScriptBuild()));
                        if (!phs.contains("vbscriptbuild") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test VBScriptBuild";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("JavaScriptBuild")) {
                    sb.append("&bhjr=" + urlEncode(extBrowserInfo.getJavaScriptBuild()));
                        if (!phs.contains("javascriptbuild") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test JavaScriptBuild";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("TimeZoneDiff")) {
                    // The cast truncates toward zero when the getter returns a fractional value,
                    // so -3.5 is logged as -3.
                    sb.append("&bhtz=" + formatInt((int)extBrowserInfo.getTimeZoneDiff()));
                        if (!phs.contains("timezonediff") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test TimeZoneDiff";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("BrowserBuild")) {
                    sb.append("&bhbd=" + urlEncode(extBrowserInfo.getBrowserBuild()));
                        if (!phs.contains("browserbuild") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test BrowserBuild";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("FontSmoothing")) {
                    sb.append("&bhfs=" + formatBoolean(extBrowserInfo.getFontSmoothing()));
                        if (!phs.contains("fontsmoothing") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test FontSmoothing";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("LangSystem")) {
                    // LangSystem and LangUser read ExtendedBrowserInfo and are checked separately.
                    // Language above reads BrowserInfo under bhlng and never warns.
                    sb.append("&bhls=" + urlEncode(extBrowserInfo.getLangSystem()));
                        if (!phs.contains("langsystem") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test LangSystem";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("LangUser")) {
                    sb.append("&bhlu=" + urlEncode(extBrowserInfo.getLangUser()));
                        if (!phs.contains("languser") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test LangUser";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("BrowserDateTime")) {
                    sb.append("&bhdt=" + urlEncode(extBrowserInfo.getBrowserDateTime()));
                        if (!phs.contains("browserdatetime") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test BrowserDateTime";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("BrowserDateTimeMs")) {
                    // The millisecond value is a long and goes through formatLong, so every digit
                    // is kept with no grouping. BrowserDateTime just above logs the string form
                    // under bhdt.
                    sb.append("&bhdm=" + formatLong(extBrowserInfo.getBrowserDateTimeMs()));
                        if (!phs.contains("browserdatetimems") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test BrowserDateTimeMs";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("JavaVersion")) {
                    sb.append("&bhjm=" + urlEncode(extBrowserInfo.getJavaVersion()));
                        if (!phs.contains("javaversion") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test JavaVersion";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("JavaVendor")) {
                    sb.append("&bhjv=" + urlEncode(extBrowserInfo.getJavaVendor()));
                        if (!phs.contains("javavendor") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test JavaVendor";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("MSJVMBuild")) {
                    sb.append("&bhmj=" + urlEncode(extBrowserInfo.getMSJVMBuild()));
                        if (!phs.contains("msjvmbuild") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test MSJVMBuild";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_NetMeetingBuild") || key.equalsIgnoreCase("NetMeetingBuild")) {
                    sb.append("&bhnm=" + urlEncode(extBrowserInfo.getNetMeetingBuild()));
                        // Both spellings are checked against "plugin_netmeetingbuild" only, and
                        // the warning names that form.
                        if (!phs.contains("plugin_netmeetingbuild") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_NetMeetingBuild";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_RealPlayerBuild")) {
                    sb.append("&bhrx=" + urlEncode(extBrowserInfo.getPluginRealPlayerBuild()));
                        if (!phs.contains("plugin_realplayerbuild") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_RealPlayerBuild";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Referrer") || key.equalsIgnoreCase("Referer")) {
                    // Both spellings log under bhrf and are checked against "referrer".
                    sb.append("&bhrf=" + urlEncode(extBrowserInfo.getReferrer()));
                        if (!phs.contains("referrer") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Referrer";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("ServicePack")) {
                    sb.append("&bhse=" + urlEncode(extBrowserInfo.getServicePack()));
                        if (!phs.contains("servicepack") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test ServicePack";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Firewall")) {
                    // Firewall logs 1 or 0, and OpenPorts below logs an encoded string. Each warns
                    // only on its own name.
                    sb.append("&bhfw=" + formatBoolean(extBrowserInfo.getFirewall()));
                        if (!phs.contains("firewall") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Firewall";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("OpenPorts")) {
                    sb.append("&bhop=" + urlEncode(extBrowserInfo.getOpenPorts()));
                        if (!phs.contains("openports") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test OpenPorts";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("ImagesEnabled")) {
                    sb.append("&bhim=" + formatBoolean(extBrowserInfo.getImagesEnabled()));
                        if (!phs.contains("imagesenabled") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test ImagesEnabled";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("SSLEnabled")) {
                    // SSLEnabled reads ExtendedBrowserInfo under bhsl and warns when untested,
                    // while SSL and SSLActive from BrowserInfo never warn.
                    sb.append("&bhsl=" + formatBoolean(extBrowserInfo.getSSLEnabled()));
                        if (!phs.contains("sslenabled") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test SSLEnabled";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("SSLKeySize")) {
                    int sslKeySize = browserInfo.getSSLKeySize();
                    // A BrowserInfo size of zero or less falls back to the ExtendedBrowserInfo
                    // value. For example, 0 from BrowserInfo and 128 from ExtendedBrowserInfo logs
                    // sslk=128. A positive BrowserInfo value is used even when the extended one
                    // differs.
                    if (sslKeySize <= 0) {
                        if (extBrowserInfo != null) {
                            // Because extBrowserInfo is null-checked here, SSLKeySize works with
                            // BrowserInfo alone. For example, BrowserInfo 256 with no
                            // ExtendedBrowserInfo logs sslk=256, and 0 with none logs sslk=0.
                            sslKeySize = extBrowserInfo.getSSLKeySize();
                        }
                    }
                    sb.append("&sslk=" + formatInt(sslKeySize));
                        // When an ExtendedBrowserInfo is given, the warning check runs whichever
                        // source supplied the value.
                        if ((extBrowserInfo != null) && !phs.contains("sslkeysize") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test SSLKeySize";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("ContainerBrowser")) {
                    String sval = browserInfo.getContainerBrowser();
                    // A null or empty BrowserInfo value falls back to ExtendedBrowserInfo, which
                    // must then be non-null.
                    if ((sval == null) || sval.equals("")) {
                        // If BrowserInfo gives "" and no ExtendedBrowserInfo was passed, this
                        // getter call throws NullPointerException, and the catch reports the
                        // ExtendedBrowserInfo as missing. A non-empty BrowserInfo value never
                        // reaches this line.
                        sval = extBrowserInfo.getContainerBrowser();
                    }
                    sb.append("&bhwb=" + urlEncode(sval));
                }
                else if (key.equalsIgnoreCase("ContainerVersion")) {
                    double dval = browserInfo.getContainerVersion();
                    // Only exactly 0.0 triggers the fallback. Any other value, including a
                    // negative one, is kept.
                    if (dval == 0.0) {
                        // For example, BrowserInfo 0.0 and ExtendedBrowserInfo 8.0 log bhwv=8.
                        // With no ExtendedBrowserInfo, a 0.0 here ends the call through the catch.
                        dval = extBrowserInfo.getContainerVersion();
                    }
                    sb.append("&bhwv=" + formatDouble(dval));
                }
                else if (key.equalsIgnoreCase("ContainerFullversion")) {
                    String sval = browserInfo.getContainerFullversion();
                    // Same fallback as ContainerBrowser: null or "" from BrowserInfo reads the
                    // ExtendedBrowserInfo value.
                    if ((sval == null) || sval.equals("")) {
                        sval = extBrowserInfo.getContainerFullversion();
                    }
                    sb.append("&bhwf=" + urlEncode(sval));
                }
                else if (key.equalsIgnoreCase("Plugin_Custom")) {
                    // Plugin_Custom logs an int from ExtendedBrowserInfo under bhpc and warns
                    // unless "plugin_custom" is in the set.
                    sb.append("&bhpc=" + formatInt(extBrowserInfo.getPluginCustom()));
                        if (!phs.contains("plugin_custom") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_Custom";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("IFrames")) {
                    // IFrames through Country read only BrowserInfo, so none of them needs an
                    // ExtendedBrowserInfo or checks the set.
                    sb.append("&bhif=" + formatBoolean(browserInfo.getIFrames()));
                }
                else if (key.equalsIgnoreCase("NETCLRInstalled")) {
                    sb.append("&bhci=" + formatBoolean(browserInfo.getNETCLRInstalled()));
                }
                else if (key.equalsIgnoreCase("NETCLRVersion")) {
                    sb.append("&bhcv=" + urlEncode(browserInfo.getNETCLRVersion()));
                }
                else if (key.equalsIgnoreCase("ProxyString")) {
                    sb.append("&bhps=" + urlEncode(browserInfo.getProxyString()));
                }
                else if (key.equalsIgnoreCase("Gecko")) {
                    sb.append("&bhgk=" + formatBoolean(browserInfo.getGecko()));
                }
                else if (key.equalsIgnoreCase("GeckoBuildDate")) {
                    sb.append("&bhgb=" + urlEncode(browserInfo.getGeckoBuildDate()));
                }
                else if (key.equalsIgnoreCase("Country")) {
                    sb.append("&bhcy=" + urlEncode(browserInfo.getCountry()));
                }
                else if (key.equalsIgnoreCase("SSLCipherSuite")) {
                    // Accepted but not logged
                }
                else if (key.equalsIgnoreCase("WinInstallerMinVer")) {
                    // WinInstallerMinVer is a double, so 3.1 logs as bhiv=3.1 and 2.0 as bhiv=2.
                    sb.append("&bhiv=" + formatDouble(browserInfo.getWinInstallerMinVer()));
                }
                else if (key.equalsIgnoreCase("PopupsBlocked")) {
                    sb.append("&bhpb=" + formatBoolean(extBrowserInfo.getPopupsBlocked()));
                        if (!phs.contains("popupsblocked") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test PopupsBlocked";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("FontsInstalled")) {
                    // The list is a single encoded string, so commas and spaces inside it cannot
                    // split the query. A value such as "A, B" becomes "A%2C+B".
                    sb.append("&bhfi=" + urlEncode(extBrowserInfo.getFontsInstalled()));
                        if (!phs.contains("fontsinstalled") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test FontsInstalled";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("HighSecurity")) {
                    // HighSecurity, the microphone, webcam and speaker properties and IPAddrLocal
                    // read ExtendedBrowserInfo without the untested-property warning.
                    sb.append("&bhhs=" + formatBoolean(extBrowserInfo.getHighSecurity()));
                }
                else if (key.equalsIgnoreCase("OSName")) {
                    String osVal = null;
                    // Same precedence and warning rule as OSDetails, keyed on "osname".
                    if (extBrowserInfo != null) {
                        // ExtendedBrowserInfo's OSName is preferred, and BrowserInfo is read only
                        // when it is null, not when it is empty. So "" from ExtendedBrowserInfo is
                        // logged as bhon= even if BrowserInfo has a name.
                        osVal = extBrowserInfo.getOSName();
                        if (osVal == null) {
                            osVal = browserInfo.getOSName();
                        }
                        if ((osVal == null) && !phs.contains("osname") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                            String errorText = "Warning: logged but did not test OSName";
                            ErrorLog.log(errorText);
                        }
                    } else  {
                        osVal = browserInfo.getOSName();
                    }
                    sb.append("&bhon=" + urlEncode(osVal));
                }
                else if (key.equalsIgnoreCase("OSVersion")) {
                    String osVal = null;
                    // Same precedence as OSName, but no warning is ever logged for OSVersion.
                    if (extBrowserInfo != null) {
                        osVal = extBrowserInfo.getOSVersion();
                        if (osVal == null) {
                            osVal = browserInfo.getOSVersion();
                        }
                    } else {
                        osVal = browserInfo.getOSVersion();
                    }
                    sb.append("&bhov=" + urlEncode(osVal));
                }
                else if (key.equalsIgnoreCase("OSArch")) {
                    // OSArch has no BrowserInfo fallback, unlike OSName and OSVersion, so it
                    // always needs an ExtendedBrowserInfo.
                    sb.append("&bhoa=" + urlEncode(extBrowserInfo.getOSArch()));
                        if (!phs.contains("osarch") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test OSArch";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("XMLHttpRequest")) {
                    sb.append("&bhxh=" + formatBoolean(browserInfo.getXMLHttpRequest()));
                }
                else if (key.equalsIgnoreCase("DisplayXDPIActual")) {
                    // The four DPI properties each log an int and check only their own lower-case
                    // name. For example, 96 for DisplayXDPILogical gives bhlx=96.
                    sb.append("&bhsx=" + formatInt(extBrowserInfo.getDisplayXDPIActual()));
                        if (!phs.contains("displayxdpiactual") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test DisplayXDPIActual";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("DisplayYDPIActual")) {
                    sb.append("&bhsy=" + formatInt(extBrowserInfo.getDisplayYDPIActual()));
                        if (!phs.contains("displayydpiactual") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test DisplayYDPIActual";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("DisplayXDPILogical")) {
                    sb.append("&bhlx=" + formatInt(extBrowserInfo.getDisplayXDPILogical()));
                        if (!phs.contains("displayxdpilogical") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test DisplayXDPILogical";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("DisplayYDPILogical")) {
                    sb.append("&bhly=" + formatInt(extBrowserInfo.getDisplayYDPILogical()));
                        if (!phs.contains("displayydpilogical") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test DisplayYDPILogical";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Broadband")) {
                    sb.append("&bhbb=" + formatBoolean(extBrowserInfo.getBroadband()));
                        if (!phs.contains("broadband") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Broadband";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_Flip4Mac")) {
                    // Plugin_Flip4Mac logs a string through urlEncode, unlike Plugin_Flash or
                    // Plugin_Silverlight, which log ints through formatInt.
                    sb.append("&bhfm=" + urlEncode(extBrowserInfo.getPluginFlip4Mac()));
                        if (!phs.contains("plugin_flip4mac") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_Flip4Mac";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_Silverlight")) {
                    sb.append("&bhsi=" + formatInt(extBrowserInfo.getPluginSilverlight()));
                        if (!phs.contains("plugin_silverlight") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_Silverlight";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_SilverlightVerEx")) {
                    sb.append("&bhsg=" + urlEncode(extBrowserInfo.getPluginSilverlightVerEx()));
                        if (!phs.contains("plugin_silverlightverex") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_SilverlightVerEx";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("UploadConnectionSpeed")) {
                    sb.append("&bhus=" + formatInt(extBrowserInfo.getUploadConnectionSpeed()));
                        // Same rule as ConnectionSpeed, applied to the upload pair: either upload
                        // name in the set suppresses the warning.
                        if (!phs.contains("uploadconnectionspeed") && !phs.contains("uploadconnectionlatency") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test UploadConnectionSpeed";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("UploadConnectionLatency")) {
                    sb.append("&bhul=" + formatInt(extBrowserInfo.getUploadConnectionLatency()));
                        // Either upload name in the set suppresses this warning, as for
                        // UploadConnectionSpeed.
                        if (!phs.contains("uploadconnectionspeed") && !phs.contains("uploadconnectionlatency") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test UploadConnectionLatency";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("OSBitSize")) {
                    // OSBitSize and BrowserBitSize are separate ints, so 64 gives bhob=64. Each
                    // checks only its own name.
                    sb.append("&bhob=" + formatInt(extBrowserInfo.getOSBitSize()));
                        if (!phs.contains("osbitsize") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test OSBitSize";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("Plugin_FlashBlocked")) {
                    sb.append("&bhfb=" + formatInt(extBrowserInfo.getPluginFlashBlocked()));
                        if (!phs.contains("plugin_flashblocked") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test Plugin_FlashBlocked";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("BrowserBitSize")) {
                    sb.append("&bhbi=" + formatInt(extBrowserInfo.getBrowserBitSize()));
                        if (!phs.contains("browserbitsize") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test BrowserBitSize";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("IECompatibilityMode")) {
                    // IECompatibilityMode and WindowsUI log 1 or 0 from ExtendedBrowserInfo, and
                    // each warns on its own name.
                    sb.append("&bhic=" + formatBoolean(extBrowserInfo.getIECompatibilityMode()));
                        if (!phs.contains("iecompatibilitymode") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test IECompatibilityMode";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("WindowsUI")) {
                    sb.append("&bhwu=" + formatBoolean(extBrowserInfo.getWindowsUI()));
                        if (!phs.contains("windowsui") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test WindowsUI";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("CORSSupport")) {
                    // CORSSupport is an int from BrowserInfo, so it logs digits rather than 1 or
                    // 0, and no warning applies.
                    sb.append("&bhcs=" + formatInt(browserInfo.getCORSSupport()));
                }
                else if (key.equalsIgnoreCase("WebStorageEnabled")) {
                    sb.append("&bhws=" + formatBoolean(extBrowserInfo.getWebStorageEnabled()));
                        if (!phs.contains("webstorageenabled") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test WebStorageEnabled";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("OpenWebResources")) {
                    sb.append("&bhwr=" + urlEncode(extBrowserInfo.getOpenWebResources()));
                        if (!phs.contains("openwebresources") && extBrowserInfo != ExtendedBrowserInfo.UNSUPPORTED) {
                        String errorText = "Warning: logged but did not test OpenWebResources";
                        ErrorLog.log(errorText);
                    }
                }
                else if (key.equalsIgnoreCase("TLSVersion")) {
                    // TLSVersion and TLSVersionMax read BrowserInfo strings, so they work without
                    // an ExtendedBrowserInfo.
                    sb.append("&bhtl=" + urlEncode(browserInfo.getTLSVersion()));
                }
                else if (key.equalsIgnoreCase("TLSVersionMax")) {
                    sb.append("&bhtm=" + urlEncode(browserInfo.getTLSVersionMax()));
                }
                else if (key.equalsIgnoreCase("Microphone")) {
                    sb.append("&bhmi=" + formatBoolean(extBrowserInfo.getMicrophone()));
                }
                else if (key.equalsIgnoreCase("MicrophonePermission")) {
                    // Each permission flag logs under its device key plus "p": bhmi and bhmip,
                    // bhca and bhcap.
                    sb.append("&bhmip=" + formatBoolean(extBrowserInfo.getMicrophonePermission()));
                }
                else if (key.equalsIgnoreCase("Webcam")) {
                    sb.append("&bhca=" + formatBoolean(extBrowserInfo.getWebcam()));
                }
                else if (key.equalsIgnoreCase("WebcamPermission")) {
                    sb.append("&bhcap=" + formatBoolean(extBrowserInfo.getWebcamPermission()));
                }
                else if (key.equalsIgnoreCase("Speakers")) {
                    sb.append("&bhsr=" + formatBoolean(extBrowserInfo.getSpeakers()));
                }
                else if (key.equalsIgnoreCase("IPAddrLocal")) {
                    // IPAddrLocal logs under bhli, a different key from the ip key used by IPAddr,
                    // so both can appear in one query.
                    sb.append("&bhli=" + urlEncode(extBrowserInfo.getIPAddrLocal()));
                } else {
                    // An unrecognised key aborts the whole call, and nothing from earlier keys is
                    // returned. Every accepted name, including each alias, needs its own branch
                    // above.
                    throw new IllegalArgumentException("Property '" + key + "' is not a legal property");
                }
            }
            catch (NullPointerException npe) {
                // The null checks run in this order, so a null BrowserInfo is reported even when
                // the failing property reads only the ExtendedBrowserInfo. Any
                // NullPointerException inside the try ends up here and is rethrown as
                // IllegalArgumentException without the original as its cause. That includes one
                // from a null PropertyHashSet or from a getter. Nothing built for earlier keys is
                // returned.
                if (browserInfo == null) {
                    // The catch handles only NullPointerException. The IllegalArgumentException
                    // from an unknown key passes through it untouched, as would any other runtime
                    // exception thrown by a getter.
                    throw new IllegalArgumentException("Cannot log data; passed in BrowserInfo is null");
                }
                if (extBrowserInfo == null) {
                    // For example, properties "Browser,Height" with no ExtendedBrowserInfo append
                    // the brow pair and then fail on getHeight. This message is then thrown, and
                    // nothing is returned.
                    throw new IllegalArgumentException("Cannot log data; passed in ExtendedBrowserInfo is null and one or more properties to be logged requires an ExtendedBrowserInfo object");
                } else {
                    // Reached only when both info objects are present, for example when the
                    // PropertyHashSet is null and a warning check reads it.
                    throw new IllegalArgumentException("Cannot log data; encountered an unexpected null reference");
                }
            }
        }

        // The extras are read after the loop, so a bad property key throws before logOptions is
        // used. A null logOptions throws NullPointerException here, outside the translation above.
        String extra1 = logOptions.getExtraString1();
        String extra2 = logOptions.getExtraString2();
        String extra3 = logOptions.getExtraString3();
        String extra4 = logOptions.getExtraString4();
        String extra5 = logOptions.getExtraString5();
        
        // User defined ints
        int udi1 = logOptions.getExtraInt1();
        int udi2 = logOptions.getExtraInt2();
        int udi3 = logOptions.getExtraInt3();
        
        if (extra1 != null) {
            sb.append("&bhud=" + urlEncode(extra1));
        }
        if (extra2 != null) {
            sb.append("&bhu2=" + urlEncode(extra2));
        }
        // An empty extra string is not null and still emits its key, as in "&bhu3=", while a null
        // one is left out entirely.
        if (extra3 != null) {
            sb.append("&bhu3=" + urlEncode(extra3));
        }
        if (extra4 != null) {
            sb.append("&bhu4=" + urlEncode(extra4));
        }
        if (extra5 != null) {
            sb.append("&bhu5=" + urlEncode(extra5));
        }
        // Integer.MIN_VALUE marks an unset user defined int
        if (udi1 != Integer.MIN_VALUE) {
            // A genuine value of Integer.MIN_VALUE cannot be told apart from unset and is never
            // logged.
            sb.append("&udi1=" + formatInt(udi1));
        }
        // Each int is checked separately, so udi2 can be logged while udi1 is unset. For example,
        // unset, 5, unset gives only "&udi2=5".
        if (udi2 != Integer.MIN_VALUE) {
            sb.append("&udi2=" + formatInt(udi2));
        }
        if (udi3 != Integer.MIN_VALUE) {
            sb.append("&udi3=" + formatInt(udi3));
        }
    
        // Same lookup as in buildResultParams: the directly set ID first, then a cookie only when
        // a cookie name and a non-null request are both present.
        String sessionValue = logOptions.getSessionID();
        // A session ID set to "" is not null, so it takes precedence over the cookie and logs
        // "&s=".
        if (sessionValue == null) {
            if ((logOptions.getSessionIDCookieName() != null) && (servletReq != null)) {
                CookieParser cp = new CookieParser(servletReq);
                sessionValue = cp.getCookie(logOptions.getSessionIDCookieName());
            }
        }
        if (sessionValue != null) {
            sb.append("&s=" + urlEncode(sessionValue));
        }
    
        String userValue = logOptions.getUserID();
        if (userValue == null) {
            if ((logOptions.getUserIDCookieName() != null) && (servletReq != null)) {
                CookieParser cp = new CookieParser(servletReq);
                userValue = cp.getCookie(logOptions.getUserIDCookieName());
            }
        }
        if (userValue != null) {
            sb.append("&u=" + urlEncode(userValue));
        }
    
        // Example: properties "Browser,Frames" with Browser "IE" and Frames true, no extras, unset
        // ints, no session or user ID and no cookie names, return "&brow=IE&fram=1". An empty
        // properties string with the same options returns "".
        return sb.toString();
    }
}
