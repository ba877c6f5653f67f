/*
 * Turns browser-detection results into URL query strings for logging. generateQueryString reads a
 * comma-, space- or tab-separated list of property names. It matches each name case-insensitively
 * in one long if-else chain and appends a short key with the value taken from the BrowserInfo or
 * the ExtendedBrowserInfo. It then adds the caller's extra strings and ints, plus a session id and
 * a user id taken from LogOptions or from cookies. buildRequestParams builds a similar string from
 * a RuleEngineResult: its id lists, its counts and the account data. Both use the private
 * formatters below, which decide how booleans, numbers, lists and text appear on the wire; the
 * only state they share is one NumberFormat, used under a lock.
 */
package com.bellalix.browserhawk;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * All members are static, so callers use the class without an instance, and the formatter field
 * below is the one piece of state shared between threads.
 */
public class RL {
    /**
     * One US-locale formatter serves every call to formatDouble. NumberFormat instances are not
     * synchronized, so every use of this field must hold its monitor, as formatDouble does.
     * Formatting through it anywhere else without the lock would race with other requests.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

    /**
     * Turns every comma into a point, so a decimal written with a comma, such as 4,5, reads as
     * 4.5. joinList needs this because it uses the comma as its list separator; without it, the
     * single value 4,5 would read as two items.
     */
    private static String toDecimalPoint(String value) {
        return value.replace(',', '.');
    }

    /**
     * Joins the ids with commas in array order after passing each one through toDecimalPoint. For
     * example, {"12", "3,5"} gives 12,3.5, and an empty array gives the empty string. The array
     * and each element must be non-null, because the length and every element are read without a
     * check.
     */
    private static String joinList(String[] values) {
        try {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                buffer.append(toDecimalPoint(values[i]));
                // The separator is skipped after the last element, so there is no trailing comma,
                // and a one-element array gives just that element.
                if (i < values.length - 1) {
                    buffer.append(",");
                }

            }

            return buffer.toString();
        } catch (PassThroughException ex) {
            throw ex;
        }
    }

    /**
     * Rounds to the formatter's default of at most three fraction digits, drops trailing zeros and
     * adds a grouping comma from 1000 up. For example, 4.0 gives 4, 2.12345 gives 2.123 and 1234.5
     * gives 1,234.5. The result is appended to the query as is, without going through
     * urlEncodeValue.
     */
    private static String formatDouble(double d) {
        // The US locale keeps the decimal separator a point, whatever the default locale is.
        synchronized (numberFormat) {
            return numberFormat.format(d);
        }
    }

    /**
     * Writes true as 1 and false as 0, the form every yes/no key in both query strings uses. The
     * output is a single digit, so it needs no URL encoding.
     */
    private static String booleanToFlag(boolean b) {
        return (!b) ? "0" : "1";
    }

    /**
     * Plain decimal form with a leading minus for negatives, such as -300. Unlike formatDouble, it
     * adds no grouping, so 1920 stays 1920.
     */
    private static String intToString(int v) {
        try {
            return "" + v;
        } catch (PassThroughException ex) {
            throw ex;
        }
    }

    /**
     * Same as intToString but for long values, such as the one logged under bhdm, so the value is
     * never narrowed to an int on its way into the query.
     */
    private static String longToString(long v) {
        try {
            return "" + v;
        } catch (PassThroughException ex) {
            throw ex;
        }
    }

    private static String urlEncodeValue(String s) {
        try {
            // A null value becomes the empty string rather than the text null, so the key is still
            // written with nothing after it, for example &brow= alone.
            if (s == null) {
                return "";
            }

            // ISO-8859-1, one %XX per character, as the reports service's QueryStringParser
            // decodes. It turns a space into '+' and ',' into "%2C".
            return URLEncoder.encode(s, StandardCharsets.ISO_8859_1);
        } catch (PassThroughException ex) {
            throw ex;
        }
    }

    /**
     * Builds the parameter string for a rule-engine result. ertn and options must be non-null
     * because both are read without a check. req may be null, which only turns off the two cookie
     * lookups. Unlike generateQueryString, the result starts with test= rather than an ampersand,
     * and it carries none of the extra ints.
     */
    static String buildRequestParams(RuleEngineResult ertn, LogOptions options,
                                     HttpServletRequest req,
                                     String serverRelativeTestURI,
                                     String utaccount,
                                     String bhsid,
                                     String ipaddress) {
        try {
            StringBuffer buff = new StringBuffer();

            // The fourteen keys from test to ip are always written, in this fixed order. A null
            // string value still produces its key, with the empty value that urlEncodeValue gives.
            buff.append("test=" + urlEncodeValue(serverRelativeTestURI));
            // Each id list is joined with commas first and then encoded as one value, so the whole
            // list travels as a single parameter that the receiver splits after decoding.
            buff.append("&pass=" + urlEncodeValue(joinList(ertn.getPassIds())));
            buff.append("&fail=" + urlEncodeValue(joinList(ertn.getFailIds())));
            buff.append("&warn=" + urlEncodeValue(joinList(ertn.getWarnIds())));
            buff.append("&info=" + urlEncodeValue(joinList(ertn.getInfoIds())));
            buff.append("&supp=" + urlEncodeValue(joinList(ertn.getSuppressIds())));
            // Counts are numbers, so they are appended by plain string concatenation without
            // urlEncodeValue. They are read separately from the id lists above.
            buff.append("&pc=" + ertn.getPassCount());
            buff.append("&fc=" + ertn.getFailCount());
            buff.append("&wc=" + ertn.getWarnCount());
            buff.append("&ic=" + ertn.getInfoCount());
            buff.append("&sc=" + ertn.getSuppressCount());
            // Account, sid and ip come straight from the caller's arguments and are encoded like
            // the id lists. Unlike the s key below, sid is never looked up in a cookie.
            buff.append("&acct=" + urlEncodeValue(utaccount));
            buff.append("&sid=" + urlEncodeValue(bhsid));
            buff.append("&ip=" + urlEncodeValue(ipaddress));

            // html and redir are left out entirely when null, so an absent table or redirect
            // differs on the wire from an empty one: an empty string is still written as html=
            // with no value.
            String html = ertn.getHtmlTable();
            if (html != null) {
                buff.append("&html=" + urlEncodeValue(html));
            }

            // Unlike the fixed fields above, the redirect key appears only when the result carries
            // a redirect.
            String redir = ertn.getRedirect();
            if (redir != null) {
                buff.append("&redir=" + urlEncodeValue(redir));
            }

            // The five extra strings are optional keys. Each is written only when non-null, always
            // in the order bhud, then bhu2 to bhu5, after the fixed fields.
            String bhud = options.getExtraString1();
            String bhu2 = options.getExtraString2();
            String bhu3 = options.getExtraString3();
            String bhu4 = options.getExtraString4();
            String bhu5 = options.getExtraString5();

            if (bhud != null)
                buff.append("&bhud=" + urlEncodeValue(bhud));
            if (bhu2 != null)
                buff.append("&bhu2=" + urlEncodeValue(bhu2));
            if (bhu3 != null)
                buff.append("&bhu3=" + urlEncodeValue(bhu3));
            if (bhu4 != null)
                buff.append("&bhu4=" + urlEncodeValue(bhu4));
            if (bhu5 != null)
                buff.append("&bhu5=" + urlEncodeValue(bhu5));

            // The session id from the options wins. The cookie is read only when that id is null,
            // a cookie name is set and a request is present. If neither source gives a value, the
            // s key is left out rather than sent empty.
            String u1 = options.getSessionID();
            if (u1 == null &&
                options.getSessionIDCookieName() != null &&
                req != null) {
                CookieParser cp = new CookieParser(req);
                u1 = cp.getCookie(options.getSessionIDCookieName());
            }
            // Only a non-null id is written, so a cookie lookup that finds nothing adds no key.
            if (u1 != null) {
                buff.append("&s=" + urlEncodeValue(u1));
            }

            // The user id follows the same rule as the session id, using its own cookie name, and
            // a separate CookieParser is built for it over the same request.
            String u2 = options.getUserID();
            if (u2 == null &&
                options.getUserIDCookieName() != null &&
                req != null) {
                CookieParser cp = new CookieParser(req);
                u2 = cp.getCookie(options.getUserIDCookieName());
            }
            if (u2 != null) {
                buff.append("&u=" + urlEncodeValue(u2));
            }
            return buff.toString();
        } catch (PassThroughException ex) {
            throw ex;
        }
    }


    //----------------------------
    // generateQueryString method
    //----------------------------
    public static String generateQueryString(BrowserInfo b,
                                             ExtendedBrowserInfo ebi,
                                             String serverRelativeTestURI,
                                             LogOptions options,
                                             HttpServletRequest req) {
        try {
            // Stays null when ebi is null. Every branch that reads it then throws a
            // NullPointerException, which the catch at the end of the loop body turns into the
            // message that names ExtendedBrowserInfo.
            PropertyHashSet ebiPropertyHashSet = null;

            if (ebi != null) {
                ebiPropertyHashSet = ebi.getPropertyHashSet();
            }

            // Assemble the query string
            StringBuffer buff = new StringBuffer();
            // This argument is read as a list of property names split on commas, spaces and tabs.
            // Runs of separators give no empty tokens, so "Browser,  Majorver" yields two names.
            // Each name appends one key in list order, and every key starts with an ampersand. An
            // empty list, or one with only separators, appends no property keys; only the extras
            // below can then be added.
            StringTokenizer st = new StringTokenizer(serverRelativeTestURI, ", \t");

            // Names are handled one at a time with no duplicate check, so a name listed twice
            // appends its key twice. The first unknown name throws out of the method and discards
            // everything built so far.
            while (st.hasMoreTokens()) {
                // The token keeps the case the caller used, and that exact text appears in the
                // unknown-property message.
                String currentProperty = st.nextToken();

                // The try covers one name. A NullPointerException from any branch is caught before
                // the next name and rethrown as an IllegalArgumentException. The
                // IllegalArgumentException for an unknown name is not caught here and leaves the
                // method directly.
                try {
                    // Names are compared with equalsIgnoreCase, so majorver and MAJORVER match
                    // too. The chain tests names in order and the first match wins. Branches that
                    // read b only append the value; most branches that read ebi also check whether
                    // the property was tested.
                    if (currentProperty.equalsIgnoreCase("Majorver"))
                        buff.append("&vm=" + intToString(b.getMajorver()));
                    else if (currentProperty.equalsIgnoreCase("Minorver"))
                        buff.append("&vmn=" + formatDouble(b.getMinorver()));
                    else if (currentProperty.equalsIgnoreCase("Minorverlet"))
                        buff.append("&vml=" + urlEncodeValue(b.getMinorverlet()));
                    else if (currentProperty.equalsIgnoreCase("Version"))
                        buff.append("&v=" + formatDouble(b.getVersion()));
                    else if (currentProperty.equalsIgnoreCase("Fullversion"))
                        buff.append("&vf=" + urlEncodeValue(b.getFullversion()));
                    else if (currentProperty.equalsIgnoreCase("Browser"))
                        buff.append("&brow=" + urlEncodeValue(b.getBrowser()));
                    else if (currentProperty.equalsIgnoreCase("Frames"))
                        buff.append("&fram=" + booleanToFlag(b.getFrames()));
                    else if (currentProperty.equalsIgnoreCase("Tables"))
                        buff.append("&tab=" + booleanToFlag(b.getTables()));
                    else if (currentProperty.equalsIgnoreCase("MobileDevice"))
                        buff.append("&bhmd=" + booleanToFlag(b.getMobileDevice()));
                    else if (currentProperty.equalsIgnoreCase("DeviceName"))
                        buff.append("&bhdn=" + urlEncodeValue(b.getDeviceName()));
                    else if (currentProperty.equalsIgnoreCase("Cookies"))
                        buff.append("&cook=" + booleanToFlag(b.getCookies()));
                    else if (currentProperty.equalsIgnoreCase("SessionCookies")) {
                        // The ebi value is appended even when the property was never tested.
                        // Looking up its lowercase name in the property set only decides whether a
                        // warning goes to ErrorLog, and the loop carries on either way.
                        buff.append("&bhce=" + booleanToFlag(ebi.getSessionCookies()));
                        if (!ebiPropertyHashSet.contains("sessioncookies")) {
                            ErrorLog.log("Warning: logged but did not test SessionCookies");
                        }
                    } else if (currentProperty.equalsIgnoreCase("CookiesEnabled")) {
                        // This branch writes the same bhce key and checks the same sessioncookies
                        // entry as SessionCookies, so the two names give the same output, and
                        // listing both writes bhce twice.
                        buff.append("&bhce=" + booleanToFlag(ebi.getSessionCookies()));
                        if (!ebiPropertyHashSet.contains("sessioncookies")) {
                            ErrorLog.log("Warning: logged but did not test SessionCookies");
                        }
                    } else if (currentProperty.equalsIgnoreCase("PersistentCookies")) {
                        // Persistent cookies have their own key, bhcf, and their own tested-entry,
                        // separate from the session-cookie pair above.
                        buff.append("&bhcf=" + booleanToFlag(ebi.getPersistentCookies()));
                        if (!ebiPropertyHashSet.contains("persistentcookies")) {
                            ErrorLog.log("Warning: logged but did not test PersistentCookies");
                        }
                    } else if (currentProperty.equalsIgnoreCase("BackgroundSounds"))
                        buff.append("&bgs=" + booleanToFlag(b.getBackgroundSounds()));
                    else if (currentProperty.equalsIgnoreCase("VBScript"))
                        buff.append("&vbs=" + booleanToFlag(b.getVBScript()));
                    else if (currentProperty.equalsIgnoreCase("JavaScript"))
                        buff.append("&js=" + booleanToFlag(b.getJavaScript()));
                    else if (currentProperty.equalsIgnoreCase("JavaScriptEnabled")) {
                        // JavaScript above reads the BrowserInfo flag under js, while this name
                        // reads the tested value from ebi under bhjs. The same split holds for
                        // JavaApplets and JavaEnabled, ActiveXControls and ActiveXEnabled, and
                        // VBScript and VBScriptEnabled.
                        buff.append("&bhjs=" + booleanToFlag(ebi.getJavaScriptEnabled()));
                        if (!ebiPropertyHashSet.contains("javascriptenabled")) {
                            ErrorLog.log("Warning: logged but did not test JavaScriptEnabled");
                        }
                    } else if (currentProperty.equalsIgnoreCase("JavaApplets"))
                        buff.append("&ja=" + booleanToFlag(b.getJavaApplets()));
                    else if (currentProperty.equalsIgnoreCase("JavaEnabled")) {
                        buff.append("&bhje=" + booleanToFlag(ebi.getJavaEnabled()));
                        if (!ebiPropertyHashSet.contains("javaenabled")) {
                            ErrorLog.log("Warning: logged but did not test JavaEnabled");
                        }
                    } else if (currentProperty.equalsIgnoreCase("ActiveXControls"))
                        buff.append("&ax=" + booleanToFlag(b.getActiveXControls()));
                    else if (currentProperty.equalsIgnoreCase("AOL"))
                        buff.append("&aol=" + booleanToFlag(b.getAOL()));
                    else if (currentProperty.equalsIgnoreCase("AOLVersion"))
                        buff.append("&aolv=" + formatDouble(b.getAOLVersion()));
                    else if (currentProperty.equalsIgnoreCase("Beta"))
                        buff.append("&bhbta=" + booleanToFlag(b.getBeta()));
                    else if (currentProperty.equalsIgnoreCase("Win16"))
                        buff.append("&w16=" + booleanToFlag(b.getWin16()));
                    else if (currentProperty.equalsIgnoreCase("Crawler"))
                        buff.append("&craw=" + booleanToFlag(b.getCrawler()));
                    else if (currentProperty.equalsIgnoreCase("CDF"))
                        buff.append("&cdf=" + booleanToFlag(b.getCDF()));
                    else if (currentProperty.equalsIgnoreCase("Platform"))
                        buff.append("&plat=" + urlEncodeValue(b.getPlatform()));
                    else if (currentProperty.equalsIgnoreCase("Language"))
                        buff.append("&bhlng=" + urlEncodeValue(b.getLanguage()));
                    else if (currentProperty.equalsIgnoreCase("SSL"))
                        buff.append("&ssl=" + booleanToFlag(b.getSSL()));
                    else if (currentProperty.equalsIgnoreCase("AuthenticodeUpdate"))
                        buff.append("&auth=" + intToString(b.getAuthenticodeUpdate()));
                    else if (currentProperty.equalsIgnoreCase("StyleSheets"))
                        buff.append("&ss=" + booleanToFlag(b.getStyleSheets()));
                    else if (currentProperty.equalsIgnoreCase("Proxy"))
                        buff.append("&prox=" + booleanToFlag(b.getProxy()));
                    else if (currentProperty.equalsIgnoreCase("OSDetails"))
                        buff.append("&os=" + urlEncodeValue(b.getOSDetails()));
                    else if (currentProperty.equalsIgnoreCase("MSN"))
                        buff.append("&msn=" + booleanToFlag(b.getMSN()));
                    else if (currentProperty.equalsIgnoreCase("Gold"))
                        buff.append("&gold=" + booleanToFlag(b.getGold()));
                    else if (currentProperty.equalsIgnoreCase("DHTML"))
                        buff.append("&bhdh=" + booleanToFlag(b.getDHTML()));
                    else if (currentProperty.equalsIgnoreCase("FileUpload"))
                        buff.append("&fupl=" + urlEncodeValue(b.getFileUpload()));
                    else if (currentProperty.equalsIgnoreCase("MouseOver"))
                        buff.append("&mou=" + booleanToFlag(b.getMouseOver()));
                    else if (currentProperty.equalsIgnoreCase("PNG"))
                        buff.append("&png=" + booleanToFlag(b.getPNG()));
                    else if (currentProperty.equalsIgnoreCase("FontColor"))
                        buff.append("&fcl=" + booleanToFlag(b.getFontColor()));
                    else if (currentProperty.equalsIgnoreCase("FontSize"))
                        buff.append("&fs=" + booleanToFlag(b.getFontSize()));
                    else if (currentProperty.equalsIgnoreCase("TableBGColor"))
                        buff.append("&tbgc=" + booleanToFlag(b.getTableBGColor()));
                    else if (currentProperty.equalsIgnoreCase("JavaScriptVer"))
                        buff.append("&jsv=" + formatDouble(b.getJavaScriptVer()));
                    else if (currentProperty.equalsIgnoreCase("IPAddr"))
                        buff.append("&ip=" + urlEncodeValue(b.getIPAddr()));
                    else if (currentProperty.equalsIgnoreCase("SSLActive"))
                        buff.append("&ssla=" + booleanToFlag(b.getSSLActive()));
                    else if (currentProperty.equalsIgnoreCase("TableBGImage"))
                        buff.append("&tbgi=" + booleanToFlag(b.getTableBGImage()));
                    else if (currentProperty.equalsIgnoreCase("CompressGZip"))
                        buff.append("&gz=" + booleanToFlag(b.getCompressGZip()));
                    else if (currentProperty.equalsIgnoreCase("EmailCrawler"))
                        buff.append("&em=" + booleanToFlag(b.getEmailCrawler()));
                    else if (currentProperty.equalsIgnoreCase("XML"))
                        buff.append("&xml=" + booleanToFlag(b.getXML()));
                    else if (currentProperty.equalsIgnoreCase("HDML"))
                        buff.append("&hdml=" + booleanToFlag(b.getHDML()));
                    else if (currentProperty.equalsIgnoreCase("WAPSubscriberID") ||
                             currentProperty.equalsIgnoreCase("WAP_SubscriberID"))
                        buff.append("&waps=" + urlEncodeValue(b.getWAPSubscriberID()));
                    else if (currentProperty.equalsIgnoreCase("WAPGateway") ||
                             currentProperty.equalsIgnoreCase("WAP_Gateway"))
                        buff.append("&wapg=" + urlEncodeValue(b.getWAPGateway()));
                    else if (currentProperty.equalsIgnoreCase("WAPDeviceModel") ||
                             currentProperty.equalsIgnoreCase("WAP_DeviceModel"))
                        buff.append("&wapd=" + urlEncodeValue(b.getWAPDeviceModel()));
                    else if (currentProperty.equalsIgnoreCase("PDA"))
                        buff.append("&pda=" + booleanToFlag(b.getPDA()));
                    else if (currentProperty.equalsIgnoreCase("WAP"))
                        buff.append("&wap=" + booleanToFlag(b.getWAP()));
                    else if (currentProperty.equalsIgnoreCase("WAPMaxDeckSize") ||
                             currentProperty.equalsIgnoreCase("WAP_MaxDeckSize"))
                        buff.append("&wapz=" + intToString(b.getWAPMaxDeckSize()));
                    else if (currentProperty.equalsIgnoreCase("Height")) {
                        // Screen height, available height, width, available width and color depth
                        // all come from ebi as ints. Each checks its own lowercase entry, and an
                        // untested value is still logged as ebi returns it.
                        buff.append("&bhsh=" + intToString(ebi.getHeight()));
                        if (!ebiPropertyHashSet.contains("height")) {
                            ErrorLog.log("Warning: logged but did not test Height");
                        }
                    } else if (currentProperty.equalsIgnoreCase("HeightAvail")) {
                        buff.append("&bhih=" + intToString(ebi.getHeightAvail()));
                        if (!ebiPropertyHashSet.contains("heightavail")) {
                            ErrorLog.log("Warning: logged but did not test HeightAvail");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Width")) {
                        buff.append("&bhsw=" + intToString(ebi.getWidth()));
                        if (!ebiPropertyHashSet.contains("width")) {
                            ErrorLog.log("Warning: logged but did not test Width");
                        }
                    } else if (currentProperty.equalsIgnoreCase("WidthAvail")) {
                        buff.append("&bhiw=" + intToString(ebi.getWidthAvail()));
                        if (!ebiPropertyHashSet.contains("widthavail")) {
                            ErrorLog.log("Warning: logged but did not test WidthAvail");
                        }
                    } else if (currentProperty.equalsIgnoreCase("ColorDepth")) {
                        buff.append("&bhcd=" + intToString(ebi.getColorDepth()));
                        if (!ebiPropertyHashSet.contains("colordepth")) {
                            ErrorLog.log("Warning: logged but did not test ColorDepth");
                        }
                    } else if (currentProperty.equalsIgnoreCase("CharHeightAvail"))
                        buff.append("&cha=" + intToString(b.getCharHeightAvail()));
                    else if (currentProperty.equalsIgnoreCase("CharWidthAvail"))
                        buff.append("&cwa=" + intToString(b.getCharWidthAvail()));
                    else if (currentProperty.equalsIgnoreCase("ActiveXEnabled")) {
                        buff.append("&bhax=" + booleanToFlag(ebi.getActiveXEnabled()));
                        if (!ebiPropertyHashSet.contains("activexenabled")) {
                            ErrorLog.log("Warning: logged but did not test ActiveXEnabled");
                        }
                    } else if (currentProperty.equalsIgnoreCase("VBScriptEnabled")) {
                        buff.append("&bhvb=" + booleanToFlag(ebi.getVBScriptEnabled()));
                        if (!ebiPropertyHashSet.contains("vbscriptenabled")) {
                            ErrorLog.log("Warning: logged but did not test VBScriptEnabled");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_Flash")) {
                        // Several plugins have two names, an int form and a separately named VerEx
                        // or Build string form. Each name checks only its own entry, so testing
                        // Plugin_Flash does not count as testing Plugin_FlashVerEx.
                        buff.append("&bhfv=" + intToString(ebi.getPluginFlash()));
                        if (!ebiPropertyHashSet.contains("plugin_flash")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_Flash");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_FlashVerEx")) {
                        buff.append("&bhfx=" + urlEncodeValue(ebi.getPluginFlashVerEx()));
                        if (!ebiPropertyHashSet.contains("plugin_flashverex")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_FlashVerEx");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_Director")) {
                        buff.append("&bhdv=" + intToString(ebi.getPluginDirector()));
                        if (!ebiPropertyHashSet.contains("plugin_director")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_Director");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_DirectorVerEx")) {
                        buff.append("&bhdx=" + urlEncodeValue(ebi.getPluginDirectorVerEx()));
                        if (!ebiPropertyHashSet.contains("plugin_directorverex")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_DirectorVerEx");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_iPIXViewer")) {
                        buff.append("&bhip=" + intToString(ebi.getPluginIPIXViewer()));
                        if (!ebiPropertyHashSet.contains("plugin_ipixviewer")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_iPIXViewer");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_SVGViewer")) {
                        buff.append("&bhsv=" + intToString(ebi.getPluginSVGViewer()));
                        if (!ebiPropertyHashSet.contains("plugin_svgviewer")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_SVGViewer");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_CrystalReports")) {
                        buff.append("&bhcr=" + intToString(ebi.getPluginCrystalReports()));
                        if (!ebiPropertyHashSet.contains("plugin_crystalreports")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_CrystalReports");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_Citrix")) {
                        buff.append("&bhcx=" + intToString(ebi.getPluginCitrix()));
                        if (!ebiPropertyHashSet.contains("plugin_citrix")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_Citrix");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_Viewpoint")) {
                        buff.append("&bhvp=" + intToString(ebi.getPluginViewpoint()));
                        if (!ebiPropertyHashSet.contains("plugin_viewpoint")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_Viewpoint");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_Authorware")) {
                        buff.append("&bhaw=" + intToString(ebi.getPluginAuthorware()));
                        if (!ebiPropertyHashSet.contains("plugin_authorware")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_Authorware");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_Mapguide")) {
                        buff.append("&bhmg=" + intToString(ebi.getPluginMapguide()));
                        if (!ebiPropertyHashSet.contains("plugin_mapguide")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_Mapguide");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_JavaVer")) {
                        buff.append("&bhjp=" + urlEncodeValue(ebi.getPluginJavaVer()));
                        if (!ebiPropertyHashSet.contains("plugin_javaver")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_JavaVer");
                        }
                    } else if (currentProperty.equalsIgnoreCase("ConnectionSpeed")) {
                        buff.append("&bhsp=" + intToString(ebi.getConnectionSpeed()));
                        // Speed and latency share one test: the warning is logged only when
                        // neither entry is in the property set, so testing either one counts for
                        // both keys.
                        if (!ebiPropertyHashSet.contains("connectionspeed")
                                && !ebiPropertyHashSet.contains("connectionlatency")) {
                            ErrorLog.log("Warning: logged but did not test ConnectionSpeed");
                        }
                    } else if (currentProperty.equalsIgnoreCase("ConnectionLatency")) {
                        buff.append("&bhlt=" + intToString(ebi.getConnectionLatency()));
                        if (!ebiPropertyHashSet.contains("connectionspeed")
                                && !ebiPropertyHashSet.contains("connectionlatency")) {
                            ErrorLog.log("Warning: logged but did not test ConnectionLatency");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_MediaPlayer")) {
                        buff.append("&bhmp=" + intToString(ebi.getPluginMediaPlayer()));
                        if (!ebiPropertyHashSet.contains("plugin_mediaplayer")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_MediaPlayer");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_MediaPlayerVerEx")) {
                        buff.append("&bhmx=" + urlEncodeValue(ebi.getPluginMediaPlayerVerEx()));
                        if (!ebiPropertyHashSet.contains("plugin_mediaplayerverex")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_MediaPlayerVerEx");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_QuickTimeVerEx")) {
                        buff.append("&bhqx=" + urlEncodeValue(ebi.getPluginQuickTimeVerEx()));
                        if (!ebiPropertyHashSet.contains("plugin_quicktimeverex")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_QuickTimeVerEx");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_RealPlayer")) {
                        buff.append("&bhrl=" + intToString(ebi.getPluginRealPlayer()));
                        if (!ebiPropertyHashSet.contains("plugin_realplayer")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_RealPlayer");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_Acrobat")) {
                        buff.append("&bhab=" + intToString(ebi.getPluginAcrobat()));
                        if (!ebiPropertyHashSet.contains("plugin_acrobat")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_Acrobat");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_AcrobatVerEx")) {
                        buff.append("&bhav=" + urlEncodeValue(ebi.getPluginAcrobatVerEx()));
                        if (!ebiPropertyHashSet.contains("plugin_acrobatverex")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_AcrobatVerEx");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_QuickTime")) {
                        buff.append("&bhqt=" + intToString(ebi.getPluginQuickTime()));
                        if (!ebiPropertyHashSet.contains("plugin_quicktime")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_QuickTime");
                        }
                    } else if (currentProperty.equalsIgnoreCase("ConnectionType")) {
                        buff.append("&bhct=" + urlEncodeValue(ebi.getConnectionType()));
                        if (!ebiPropertyHashSet.contains("connectiontype")) {
                            ErrorLog.log("Warning: logged but did not test ConnectionType");
                        }
                    } else if (currentProperty.equalsIgnoreCase("MSXML")) {
                        buff.append("&bhxm=" + intToString(ebi.getMSXML()));
                        if (!ebiPropertyHashSet.contains("msxml")) {
                            ErrorLog.log("Warning: logged but did not test MSXML");
                        }
                    } else if (currentProperty.equalsIgnoreCase("TextSize")) {
                        buff.append("&bhtx=" + intToString(ebi.getTextSize()));
                        if (!ebiPropertyHashSet.contains("textsize")) {
                            ErrorLog.log("Warning: logged but did not test TextSize");
                        }
                    } else if (currentProperty.equalsIgnoreCase("VBScriptBuild")) {
                        buff.append("&bhvr=" + urlEncodeValue(ebi.getVBScriptBuild()));
                        if (!ebiPropertyHashSet.contains("vbscriptbuild")) {
                            ErrorLog.log("Warning: logged but did not test VBScriptBuild");
                        }
                    } else if (currentProperty.equalsIgnoreCase("JavaScriptBuild")) {
                        buff.append("&bhjr=" + urlEncodeValue(ebi.getJavaScriptBuild()));
                        if (!ebiPropertyHashSet.contains("javascriptbuild")) {
                            ErrorLog.log("Warning: logged but did not test JavaScriptBuild");
                        }
                    } else if (currentProperty.equalsIgnoreCase("TimeZoneDiff")) {
                        // The time-zone value is narrowed with an int cast before intToString, so
                        // only its int form reaches the log.
                        buff.append("&bhtz=" + intToString((int) ebi.getTimeZoneDiff()));
                        if (!ebiPropertyHashSet.contains("timezonediff")) {
                            ErrorLog.log("Warning: logged but did not test TimeZoneDiff");
                        }
                    } else if (currentProperty.equalsIgnoreCase("BrowserBuild")) {
                        buff.append("&bhbd=" + urlEncodeValue(ebi.getBrowserBuild()));
                        if (!ebiPropertyHashSet.contains("browserbuild")) {
                            ErrorLog.log("Warning: logged but did not test BrowserBuild");
                        }
                    } else if (currentProperty.equalsIgnoreCase("FontSmoothing")) {
                        buff.append("&bhfs=" + booleanToFlag(ebi.getFontSmoothing()));
                        if (!ebiPropertyHashSet.contains("fontsmoothing")) {
                            ErrorLog.log("Warning: logged but did not test FontSmoothing");
                        }
                    } else if (currentProperty.equalsIgnoreCase("LangSystem")) {
                        buff.append("&bhls=" + urlEncodeValue(ebi.getLangSystem()));
                        if (!ebiPropertyHashSet.contains("langsystem")) {
                            ErrorLog.log("Warning: logged but did not test LangSystem");
                        }
                    } else if (currentProperty.equalsIgnoreCase("LangUser")) {
                        buff.append("&bhlu=" + urlEncodeValue(ebi.getLangUser()));
                        if (!ebiPropertyHashSet.contains("languser")) {
                            ErrorLog.log("Warning: logged but did not test LangUser");
                        }
                    } else if (currentProperty.equalsIgnoreCase("BrowserDateTime")) {
                        buff.append("&bhdt=" + urlEncodeValue(ebi.getBrowserDateTime()));
                        if (!ebiPropertyHashSet.contains("browserdatetime")) {
                            ErrorLog.log("Warning: logged but did not test BrowserDateTime");
                        }
                    } else if (currentProperty.equalsIgnoreCase("BrowserDateTimeMs")) {
                        // The browser time in milliseconds goes through longToString, so it keeps
                        // its full long range on the wire.
                        buff.append("&bhdm=" + longToString(ebi.getBrowserDateTimeMs()));
                        if (!ebiPropertyHashSet.contains("browserdatetimems")) {
                            ErrorLog.log("Warning: logged but did not test BrowserDateTimeMs");
                        }
                    } else if (currentProperty.equalsIgnoreCase("JavaVersion")) {
                        buff.append("&bhjm=" + urlEncodeValue(ebi.getJavaVersion()));
                        if (!ebiPropertyHashSet.contains("javaversion")) {
                            ErrorLog.log("Warning: logged but did not test JavaVersion");
                        }
                    } else if (currentProperty.equalsIgnoreCase("JavaVendor")) {
                        buff.append("&bhjv=" + urlEncodeValue(ebi.getJavaVendor()));
                        if (!ebiPropertyHashSet.contains("javavendor")) {
                            ErrorLog.log("Warning: logged but did not test JavaVendor");
                        }
                    } else if (currentProperty.equalsIgnoreCase("MSJVMBuild")) {
                        buff.append("&bhmj=" + urlEncodeValue(ebi.getMSJVMBuild()));
                        if (!ebiPropertyHashSet.contains("msjvmbuild")) {
                            ErrorLog.log("Warning: logged but did not test MSJVMBuild");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_NetMeetingBuild") ||
                               currentProperty.equalsIgnoreCase("NetMeetingBuild")) {
                        buff.append("&bhnm=" + urlEncodeValue(ebi.getNetMeetingBuild()));
                        // Both spellings read the same value and always check the
                        // plugin_netmeetingbuild entry, whichever name the caller used.
                        if (!ebiPropertyHashSet.contains("plugin_netmeetingbuild")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_NetMeetingBuild");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_RealPlayerBuild")) {
                        buff.append("&bhrx=" + urlEncodeValue(ebi.getPluginRealPlayerBuild()));
                        if (!ebiPropertyHashSet.contains("plugin_realplayerbuild")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_RealPlayerBuild");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Referrer") ||
                               currentProperty.equalsIgnoreCase("Referer")) {
                        // Both spellings of the name write bhrf and check the single referrer
                        // entry.
                        buff.append("&bhrf=" + urlEncodeValue(ebi.getReferrer()));
                        if (!ebiPropertyHashSet.contains("referrer")) {
                            ErrorLog.log("Warning: logged but did not test Referrer");
                        }
                    } else if (currentProperty.equalsIgnoreCase("ServicePack")) {
                        buff.append("&bhse=" + urlEncodeValue(ebi.getServicePack()));
                        if (!ebiPropertyHashSet.contains("servicepack")) {
                            ErrorLog.log("Warning: logged but did not test ServicePack");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Firewall")) {
                        buff.append("&bhfw=" + booleanToFlag(ebi.getFirewall()));
                        if (!ebiPropertyHashSet.contains("firewall")) {
                            ErrorLog.log("Warning: logged but did not test Firewall");
                        }
                    } else if (currentProperty.equalsIgnoreCase("OpenPorts")) {
                        buff.append("&bhop=" + urlEncodeValue(ebi.getOpenPorts()));
                        if (!ebiPropertyHashSet.contains("openports")) {
                            ErrorLog.log("Warning: logged but did not test OpenPorts");
                        }
                    } else if (currentProperty.equalsIgnoreCase("ImagesEnabled")) {
                        buff.append("&bhim=" + booleanToFlag(ebi.getImagesEnabled()));
                        if (!ebiPropertyHashSet.contains("imagesenabled")) {
                            ErrorLog.log("Warning: logged but did not test ImagesEnabled");
                        }
                    } else if (currentProperty.equalsIgnoreCase("SSLEnabled")) {
                        buff.append("&bhsl=" + booleanToFlag(ebi.getSSLEnabled()));
                        if (!ebiPropertyHashSet.contains("sslenabled")) {
                            ErrorLog.log("Warning: logged but did not test SSLEnabled");
                        }
                    } else if (currentProperty.equalsIgnoreCase("SSLKeySize")) {
                        // The BrowserInfo size is used when it is positive. Zero or a negative
                        // value falls back to the extended size when ebi is present. With ebi
                        // present, the tested-check below reads the property set, whichever
                        // object supplied the size.
                        int keysize = b.getSSLKeySize();
                        if (keysize <= 0) {
                            // Fall back to the extended information, if there is any.
                            if (ebi != null) {
                                keysize = ebi.getSSLKeySize();
                            }
                        }
                        // Example: a BrowserInfo size of 0 with an ebi size of 128 logs &sslk=128,
                        // while a BrowserInfo size of 40 logs 40 and ebi is never read. With ebi
                        // null, the BrowserInfo value is logged as is, even when it is 0 or
                        // negative.
                        buff.append("&sslk=" + intToString(keysize));
                        // The ebi null test comes first, so the null property set is never read
                        // here. That lets SSLKeySize be logged from b alone, which most ebi-based
                        // names cannot do.
                        if (ebi != null && !ebiPropertyHashSet.contains("sslkeysize")) {
                            ErrorLog.log("Warning: logged but did not test SSLKeySize");
                        }
                    } else if (currentProperty.equalsIgnoreCase("ContainerBrowser")) {
                        // A null or empty container browser from b is replaced by the ebi value.
                        // This name and the two container names after it make no tested-check. ebi
                        // is read only when b has nothing, so a null ebi causes a failure only in
                        // that case.
                        String cbs = b.getContainerBrowser();
                        if (cbs == null ||
                            cbs.equals("")) {
                            /* Fall back to the extended information */
                            cbs = ebi.getContainerBrowser();
                        }
                        buff.append("&bhwb=" + urlEncodeValue(cbs));
                    } else if (currentProperty.equalsIgnoreCase("ContainerVersion")) {
                        double d = b.getContainerVersion();
                        // Only an exact 0.0 triggers the fallback. Any other value from b, such as
                        // 5.5, is kept even if ebi holds a different one.
                        if (d == 0.0) {
                            /* Fall back to the extended information */
                            d = ebi.getContainerVersion();
                        }
                        // The container version goes through formatDouble, so it is written with a
                        // point as the decimal separator and at most three fraction digits.
                        buff.append("&bhwv=" + formatDouble(d));
                    } else if (currentProperty.equalsIgnoreCase("ContainerFullVersion")) {
                        String cbs = b.getContainerFullversion();
                        if (cbs == null ||
                            cbs.equals("")) {
                            /* Fall back to the extended information */
                            cbs = ebi.getContainerFullversion();
                        }
                        // As with the container browser, an empty string from b counts as missing,
                        // so the ebi full version is used instead.
                        buff.append("&bhwf=" + urlEncodeValue(cbs));
                    } else if (currentProperty.equalsIgnoreCase("Plugin_Custom")) {
                        buff.append("&bhpc=" + intToString(ebi.getPluginCustom()));
                        if (!ebiPropertyHashSet.contains("plugin_custom")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_Custom");
                        }
                    } else if (currentProperty.equalsIgnoreCase("IFrames"))
                        buff.append("&bhif=" + booleanToFlag(b.getIFrames()));
                    else if (currentProperty.equalsIgnoreCase("NETCLRInstalled"))
                        buff.append("&bhci=" + booleanToFlag(b.getNETCLRInstalled()));
                    else if (currentProperty.equalsIgnoreCase("NETCLRVersion"))
                        buff.append("&bhcv=" + urlEncodeValue(b.getNETCLRVersion()));
                    else if (currentProperty.equalsIgnoreCase("ProxyString"))
                        buff.append("&bhps=" + urlEncodeValue(b.getProxyString()));
                    else if (currentProperty.equalsIgnoreCase("Gecko"))
                        buff.append("&bhgk=" + booleanToFlag(b.getGecko()));
                    else if (currentProperty.equalsIgnoreCase("GeckoBuildDate"))
                        buff.append("&bhgb=" + urlEncodeValue(b.getGeckoBuildDate()));
                    else if (currentProperty.equalsIgnoreCase("Country"))
                        buff.append("&bhcy=" + urlEncodeValue(b.getCountry()));
                    else if (currentProperty.equalsIgnoreCase("SSLCipherSuite"))
                        // Accepted, but nothing is logged for it.
                    {
                    } else if (currentProperty.equalsIgnoreCase("WinInstallerMinVer"))
                        buff.append("&bhiv=" + formatDouble(b.getWinInstallerMinVer()));
                    else if (currentProperty.equalsIgnoreCase("PopupsBlocked")) {
                        // The b-based names just above, from IFrames to WinInstallerMinVer, read b
                        // and never warn. PopupsBlocked and most names after it read ebi and warn
                        // when the property is untested.
                        buff.append("&bhpb=" + booleanToFlag(ebi.getPopupsBlocked()));
                        if (!ebiPropertyHashSet.contains("popupsblocked")) {
                            ErrorLog.log("Warning: logged but did not test PopupsBlocked");
                        }
                    } else if (currentProperty.equalsIgnoreCase("FontsInstalled")) {
                        // The installed-fonts value is a string, so it goes through
                        // urlEncodeValue, and a null list is written as an empty bhfi value.
                        buff.append("&bhfi=" + urlEncodeValue(ebi.getFontsInstalled()));
                        if (!ebiPropertyHashSet.contains("fontsinstalled")) {
                            ErrorLog.log("Warning: logged but did not test FontsInstalled");
                        }
                    } else if (currentProperty.equalsIgnoreCase("HighSecurity")) {
                        // HighSecurity reads ebi but makes no tested-check, so no warning is
                        // written for it and the property set is not read. With ebi null, the
                        // getter call still throws and is reported by the catch below.
                        buff.append("&bhhs=" + booleanToFlag(ebi.getHighSecurity()));
                    } else if (currentProperty.equalsIgnoreCase("OSName")) {
                        buff.append("&bhon=" + urlEncodeValue(ebi.getOSName()));
                        if (!ebiPropertyHashSet.contains("osname")) {
                            ErrorLog.log("Warning: logged but did not test OSName");
                        }
                    } else if (currentProperty.equalsIgnoreCase("OSVersion")) {
                        buff.append("&bhov=" + urlEncodeValue(ebi.getOSVersion()));
                        if (!ebiPropertyHashSet.contains("osversion")) {
                            ErrorLog.log("Warning: logged but did not test OSVersion");
                        }
                    } else if (currentProperty.equalsIgnoreCase("OSArch")) {
                        buff.append("&bhoa=" + urlEncodeValue(ebi.getOSArch()));
                        if (!ebiPropertyHashSet.contains("osarch")) {
                            ErrorLog.log("Warning: logged but did not test OSArch");
                        }
                    } else if (currentProperty.equalsIgnoreCase("XMLHttpRequest")) {
                        // XMLHttpRequest is read from b, not ebi, so it needs no property-set
                        // check and works with a null ebi.
                        buff.append("&bhxh=" + booleanToFlag(b.getXMLHttpRequest()));
                    } else if (currentProperty.equalsIgnoreCase("DisplayXDPIActual")) {
                        // The four DPI names each log their own ebi value and check their own
                        // entry. Actual DPI goes under bhsx and bhsy, and logical DPI under bhlx
                        // and bhly.
                        buff.append("&bhsx=" + intToString(ebi.getDisplayXDPIActual()));
                        if (!ebiPropertyHashSet.contains("displayxdpiactual")) {
                            ErrorLog.log("Warning: logged but did not test DisplayXDPIActual");
                        }
                    } else if (currentProperty.equalsIgnoreCase("DisplayYDPIActual")) {
                        buff.append("&bhsy=" + intToString(ebi.getDisplayYDPIActual()));
                        if (!ebiPropertyHashSet.contains("displayydpiactual")) {
                            ErrorLog.log("Warning: logged but did not test DisplayYDPIActual");
                        }
                    } else if (currentProperty.equalsIgnoreCase("DisplayXDPILogical")) {
                        buff.append("&bhlx=" + intToString(ebi.getDisplayXDPILogical()));
                        if (!ebiPropertyHashSet.contains("displayxdpilogical")) {
                            ErrorLog.log("Warning: logged but did not test DisplayXDPILogical");
                        }
                    } else if (currentProperty.equalsIgnoreCase("DisplayYDPILogical")) {
                        buff.append("&bhly=" + intToString(ebi.getDisplayYDPILogical()));
                        if (!ebiPropertyHashSet.contains("displayydpilogical")) {
                            ErrorLog.log("Warning: logged but did not test DisplayYDPILogical");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Broadband")) {
                        // Broadband is a yes/no value from ebi, written as 1 or 0 with its own
                        // tested-check.
                        buff.append("&bhbb=" + booleanToFlag(ebi.getBroadband()));
                        if (!ebiPropertyHashSet.contains("broadband")) {
                            ErrorLog.log("Warning: logged but did not test Broadband");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_Flip4Mac")) {
                        buff.append("&bhfm=" + urlEncodeValue(ebi.getPluginFlip4Mac()));
                        if (!ebiPropertyHashSet.contains("plugin_flip4mac")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_Flip4Mac");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_Silverlight")) {
                        buff.append("&bhsi=" + intToString(ebi.getPluginSilverlight()));
                        if (!ebiPropertyHashSet.contains("plugin_silverlight")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_Silverlight");
                        }
                    } else if (currentProperty.equalsIgnoreCase("Plugin_SilverlightVerEx")) {
                        buff.append("&bhsg=" + urlEncodeValue(ebi.getPluginSilverlightVerEx()));
                        if (!ebiPropertyHashSet.contains("plugin_silverlightverex")) {
                            ErrorLog.log("Warning: logged but did not test Plugin_SilverlightVerEx");
                        }
                    } else if (currentProperty.equalsIgnoreCase("UploadConnectionSpeed")) {
                        buff.append("&bhus=" + intToString(ebi.getUploadConnectionSpeed()));
                        // As with download speed, upload speed and upload latency share one test,
                        // so the warning needs both upload entries to be missing.
                        if (!ebiPropertyHashSet.contains("uploadconnectionspeed")
                                && !ebiPropertyHashSet.contains("uploadconnectionlatency")) {
                            ErrorLog.log("Warning: logged but did not test UploadConnectionSpeed");
                        }
                    } else if (currentProperty.equalsIgnoreCase("UploadConnectionLatency")) {
                        buff.append("&bhul="
                                + intToString(ebi.getUploadConnectionLatency()));
                        if (!ebiPropertyHashSet.contains("uploadconnectionspeed")
                                && !ebiPropertyHashSet.contains("uploadconnectionlatency")) {
                            ErrorLog.log("Warning: logged but did not test UploadConnectionLatency");
                        }
                    } else {
                        // The property asked for is not a known one.
                        throw new IllegalArgumentException("Property '"
                                                           + currentProperty
                                                           + "' is not a legal property");
                    }
                } catch (NullPointerException ex) {
                    // The property may be valid while 'b' or 'ebi' is null;
                    // report which of the two was missing.
                    if (b == null) {
                        // b is checked first, so when both objects are null the message names
                        // BrowserInfo. A null b is found only when a b-based name is reached, so a
                        // list of ebi-only names still works with b null.
                        throw new IllegalArgumentException("Cannot log data; passed in BrowserInfo is null");
                    }
                    
                    // Reached only when b is present. A null ebi also leaves the property set
                    // null, so failures in both the ebi getters and the tested-checks end up here.
                    if (ebi == null) {
                        throw new IllegalArgumentException("Cannot log data; passed in ExtendedBrowserInfo is null and one or more properties to be logged requires an ExtendedBrowserInfo object");
                    }
                    
                    // Both objects are present here, so the null came from elsewhere in the
                    // branch, such as a getter or the property set itself. The original exception
                    // is not attached as the cause of the new one.
                    throw new IllegalArgumentException("Cannot log data; encountered an unexpected null reference");
                }
            }

            // After the last name, the extras are appended in a fixed order: five strings, then
            // three ints, then the session id and user id. They therefore always follow the
            // property keys.
            String bhud = options.getExtraString1();
            String bhu2 = options.getExtraString2();
            String bhu3 = options.getExtraString3();
            String bhu4 = options.getExtraString4();
            String bhu5 = options.getExtraString5();

            int udi1 = options.getExtraInt1();
            int udi2 = options.getExtraInt2();
            int udi3 = options.getExtraInt3();

            if (bhud != null)
                buff.append("&bhud=" + urlEncodeValue(bhud));
            if (bhu2 != null)
                buff.append("&bhu2=" + urlEncodeValue(bhu2));
            if (bhu3 != null)
                buff.append("&bhu3=" + urlEncodeValue(bhu3));
            if (bhu4 != null)
                buff.append("&bhu4=" + urlEncodeValue(bhu4));
            if (bhu5 != null)
                buff.append("&bhu5=" + urlEncodeValue(bhu5));
            // Integer.MIN_VALUE marks an unset extra int. Any other value, including 0 and
            // negatives, is written, so MIN_VALUE itself can never be logged through these keys.
            if (udi1 != Integer.MIN_VALUE)
                buff.append("&udi1=" + intToString(udi1));
            if (udi2 != Integer.MIN_VALUE)
                buff.append("&udi2=" + intToString(udi2));
            if (udi3 != Integer.MIN_VALUE)
                buff.append("&udi3=" + intToString(udi3));

            // Same session-id rule as in buildRequestParams: the option wins, and the cookie is
            // read only when a cookie name and a request are both present.
            String u1 = options.getSessionID();
            if (u1 == null &&
                options.getSessionIDCookieName() != null &&
                req != null) {
                CookieParser cp = new CookieParser(req);
                u1 = cp.getCookie(options.getSessionIDCookieName());
            }
            if (u1 != null) {
                buff.append("&s=" + urlEncodeValue(u1));
            }

            // The user id uses the same fallback with its own cookie name. When neither source
            // gives a value, the u key is left out.
            String u2 = options.getUserID();
            if (u2 == null &&
                options.getUserIDCookieName() != null &&
                req != null) {
                CookieParser cp = new CookieParser(req);
                u2 = cp.getCookie(options.getUserIDCookieName());
            }
            if (u2 != null) {
                buff.append("&u=" + urlEncodeValue(u2));
            }

            // The result has no leading question mark and begins with an ampersand whenever any
            // key was written. For example, the list Majorver Cookies with session id abc gives
            // &vm=6&cook=1&s=abc when the major version is 6 and cookies are on.
            return buff.toString();
        } catch (PassThroughException ex) {
            throw ex;
        }
    }


    //----------------------------
    // End generateQueryString method
    //----------------------------
}
